/*
 * Exercises the SDK's dialogs over the game Activity: the permission dialog's settings button, the
 * plain message dialog, login and pay notices fetched from the backend, notices built from HTML
 * with images, and the contact and shield buttons. The local find and text helpers look views up
 * inside a dialog by resource name in the game's package. Tests that need a backend reply set it
 * up with ok or fail first, then use waitFor until the dialog or request they expect shows up.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DialogTest extends SdkTestBase {

    private View find(Dialog dialog, String id) {
        // Resolves the id by name in the game's package, the same way the SDK does through
        // ResourceUtil.
        return dialog.findViewById(ResourceUtil.getId(game, id));
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) find(dialog, id)).getText().toString();
    }

    @Test
    public void missingPermissionSettingsOpensTheAppDetails() {
        DouYouManage.getInstance().showMissingPermissionDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button sets toSetpremission and starts the app-details settings screen for
        // this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DouYou.getInstance().toSetpremission);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is "package:" followed by the app's own package name.
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    public void normalDialogShowsTheMessageUntilConfirmed() {
        DouYouManage.getInstance().showNormalDialog("hello");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("hello", text(dialog, "dy_dialog_ios_content"));
        find(dialog, "dy_dialog_ios_confirm").performClick();
        // Pressing confirm dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginNoticeShowsOnceItsFirstImageLoadsWithImagesFittedToTheWidth() throws Exception {
        login();
        // The notice carries id 7 and two images served from base; the assertions below expect
        // 1000x200.png to be scaled and 40x30.png to keep its size.
        ok("notice/login", "{\"id\":7,\"title\":\"T\",\"content\":\"<p>hi</p><img src='" + base + "1000x200.png'><img src='" + base + "40x30.png'>\"}");
        DouYouManage.getInstance().getLoginNotice();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The notice id is kept as text in Constant.douyou_notice_id.
        assertEquals("7", Constant.douyou_notice_id);
        assertEquals("T", text(dialog, "douyou_login_notice_title"));
        assertTrue(text(dialog, "douyou_hongbao_login_notice_tv").startsWith("hi"));
        // A login notice shows its more-notice row.
        assertEquals(View.VISIBLE, find(dialog, "dy_activity_more_notice_ll").getVisibility());

        TextView content = (TextView) find(dialog, "douyou_hongbao_login_notice_tv");
        ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
        // Expected image width: on a screen 1080 px wide, 1080 / 3 = 360 (integer division), times
        // 2.5 is 900, minus 20 gives 880. The 1000x200 image then becomes 880 x 176, while the
        // 40x30 image is narrower and keeps its size.
        int width = (int) (game.getResources().getDisplayMetrics().widthPixels / 3 * 2.5 - 20);
        // Images load in the background, so the test waits until the second image has its bounds
        // before checking both images.
        waitFor(() -> images[1].getDrawable().getBounds().width() == 40);
        assertEquals(width, images[0].getDrawable().getBounds().width());
        assertEquals(200 * width / 1000, images[0].getDrawable().getBounds().height());
        assertEquals(30, images[1].getDrawable().getBounds().height());

        // Clicking douyou_hongbao_login_notice_img dismisses the dialog.
        find(dialog, "douyou_hongbao_login_notice_img").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeWithImagesWaitsForOneToLoad() throws Exception {
        // Called directly, with no fetch. A notice holding an image is shown only after an image
        // loads, so at first there is no dialog.
        DouYouManage.getInstance().showLoginNotice("T", "<img src='" + base + "40x30.png'>");
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payNoticeTurnsTheBallRedThenShowsTheNotice() throws Exception {
        // Set before the ball is shown. The test expects the float_ball image first and
        // float_ball_red once the pay notice arrives.
        Constant.IsFirstTBall = true;
        login();
        DouYou.getInstance().showFloatBall(game);
        ImageView ball = (ImageView) DYFloatViewManager.getInstance(game).getChildAt(0);
        assertEquals(ResourceUtil.getDrawableId(game, "float_ball"), shadowOf(ball.getDrawable()).getCreatedFromResId());
        ok("notice/pay", "{\"id\":8,\"title\":\"Paid\",\"content\":\"thanks\"}");
        DouYouManage.getInstance().getPayNotice();
        // Waits only for the dialog to exist, then checks that the ball changed before checking
        // that the dialog shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(ResourceUtil.getDrawableId(game, "float_ball_red"), shadowOf(ball.getDrawable()).getCreatedFromResId());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Paid", text(ShadowDialog.getLatestDialog(), "douyou_login_notice_title"));
        assertEquals("8", Constant.douyou_notice_id);
    }

    @Test
    public void contactOpensKfLinkThroughAChooserOnlyWhenABrowserResolvesIt() {
        Constant.kf_link = "https://kf.sdkhost.example/";
        // With no browser installed nothing resolves kf_link, so no Activity starts.
        DouYouManage.getInstance().JustContactSetvice();
        assertNull(shadowOf(game).getNextStartedActivity());
        installBrowser();
        // A text-only notice with no image shows at once, which gives a dialog with the contact
        // button.
        DouYouManage.getInstance().showLoginNotice("T", "text");
        find(ShadowDialog.getLatestDialog(), "dy_activity_contact_service").performClick();
        assertChooserOpensKfLink();
    }

    @Test
    public void shieldClosesTheNoticeOnlyWhenTheBackendAccepts() throws Exception {
        login();
        Constant.douyou_notice_id = "7";
        DouYouManage.getInstance().showLoginNotice("T", "text");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first shield request is refused with msg "busy", and the dialog must stay open after
        // that reply.
        fail("notice/shield", "busy");
        find(dialog, "dy_activity_shield_notice").performClick();
        waitForRequests("notice/shield", 1);
        assertTrue(dialog.isShowing());
        // The second attempt is accepted, so the dialog closes, and the last request carries
        // notice_id=7, the id set above.
        ok("notice/shield", "{}");
        find(dialog, "dy_activity_shield_notice").performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(requests.get(requests.size() - 1).contains("notice_id=7"));
    }
}
