/*
 * Exercises the floating ball and its panel over the game Activity from SdkTestBase. The private
 * helpers show the ball after login(), send it synthetic touch events and run the main looper's
 * queued work so that posted steps happen. The tests check four things: the ball snaps to the
 * nearer screen edge on release and slides after three seconds at rest; a tap opens the panel on
 * the personal page, filled from the ball/userinfo reply; closing the panel brings the ball back;
 * and the customer and more-games rows open their pages.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;

import java.time.Duration;

import org.junit.Test;

public class BallTest extends SdkTestBase {

    private DYFloatViewManager showBall() {
        login();
        DouYou.getInstance().showFloatBall(game);
        return DYFloatViewManager.getInstance(game);
    }

    private void touch(DYFloatViewManager ball, int action, float x) {
        // The down and event times are 0 and y stays at 10, so only the action and x vary between
        // calls.
        ball.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private int ballX(DYFloatViewManager ball) {
        // The ball's position lives in its WindowManager.LayoutParams, where x is its left offset
        // in the window.
        return ((WindowManager.LayoutParams) ball.getLayoutParams()).x;
    }

    /** Taps the ball, which opens the panel, and returns the panel's rows. */
    private ListView openPanel() {
        DYFloatViewManager ball = showBall();
        // The move goes to the same x as the down, so the ball does not travel and the release
        // counts as a tap.
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 10);
        touch(ball, MotionEvent.ACTION_UP, 10);
        // Runs the work the tap queued before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return find(game, "dy_ball_func_list");
    }

    private void clickRow(ListView rows, int position) {
        // ListView makes its row views only during layout, so the list is laid out before
        // getChildAt is called.
        laidOut(rows).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ballSnapsToTheNearerEdgeOnReleaseAndSlidesAfterThreeSeconds() {
        DYFloatViewManager ball = showBall();
        assertTrue(DYFloatViewManager.isShow);
        int width = game.getWindow().getDecorView().getWidth();
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        // Released 20 px right of the middle: with a width of 480 the release is at 260, and the
        // ball must end at x = 480, the right edge.
        touch(ball, MotionEvent.ACTION_MOVE, width / 2 + 20);
        touch(ball, MotionEvent.ACTION_UP, width / 2 + 20);
        assertEquals(width, ballX(ball));
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        // Released exactly at the middle (240 of 480), which snaps the ball left to 0, so a tie
        // goes to the left edge.
        touch(ball, MotionEvent.ACTION_MOVE, width / 2);
        touch(ball, MotionEvent.ACTION_UP, width / 2);
        assertEquals(0, ballX(ball));

        // The ball's first child is the image that slides. No animation at 2.9 s but one at 3.0 s
        // pins the delay at three seconds after the release.
        View image = ball.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(image.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(image.getAnimation());
    }

    @Test
    public void tapOpensThePanelOnMyPageWithTheUserInfoAndClosingBringsTheBallBack() throws Exception {
        // The user-info reply is set up before showFloatBall, which requests user info when a
        // player is signed in.
        ok("ball/userinfo", "{\"en_phone\":\"138****0000\",\"en_id_name\":\"Z*\",\"en_id_card\":\"110****1234\"}");
        showBall();
        // Waits until the reply has filled Constant.user_info_phone, because PersonalFragment
        // reads it only when its view is built.
        waitFor(() -> Constant.user_info_phone.equals("138****0000"));
        ListView rows = openPanel();
        // The ball stays hidden while the panel is open.
        assertFalse(DYFloatViewManager.isShow);
        // Three rows while openMoreGame is off; the more-games test below sees a fourth.
        assertEquals(3, rows.getAdapter().getCount());
        TextView uid = find(game, "dy_personal_uid");
        assertTrue(uid.isShown());
        // The UID line is its label followed by the signed-in uid, here u1.
        assertTrue(uid.getText().toString().endsWith("u1"));
        assertTrue(this.<TextView>find(game, "dy_personal_phone").getText().toString().endsWith("138****0000"));
        assertTrue(this.<TextView>find(game, "dy_personal_name").getText().toString().endsWith("Z*"));
        assertTrue(this.<TextView>find(game, "dy_personal_idcard").getText().toString().endsWith("110****1234"));

        // right_back closes the panel: the panel's layout is gone afterwards and the ball shows
        // again.
        find(game, "right_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(game, "douyou_ball_func_ll"));
        assertTrue(DYFloatViewManager.isShow);
        // The panel's pages, the notice page's own included, go with it.
        assertTrue(game.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void customerRowShowsKfInfoSwapsItsIconAndContacts() {
        // Set before the panel opens, because CustomerFragment copies it when its view is built.
        Constant.kf_info = "QQ 123";
        ListView rows = openPanel();
        // Row 1 is the customer row, after the personal row at 0.
        clickRow(rows, 1);
        TextView info = find(game, "dy_customer_info");
        assertTrue(info.isShown());
        assertEquals("QQ 123", info.getText().toString());
        // The clicked row's icon switches to the douyou_customer drawable, which is checked
        // through the resource id it was made from.
        ImageView icon = rows.getChildAt(1).findViewById(ResourceUtil.getId(game, "dy_ball_item_image"));
        assertEquals(ResourceUtil.getDrawableId(game, "douyou_customer"), shadowOf(icon.getDrawable()).getCreatedFromResId());

        Constant.kf_link = "https://kf.sdkhost.example/";
        installBrowser();
        // With a browser installed, the contact button opens kf_link through a chooser.
        find(game, "dy_customer_contact").performClick();
        assertChooserOpensKfLink();
    }

    @Test
    public void moreGamesRowOnlyWithOpenMoreGameShowsItsUrl() {
        // openMoreGame adds a fourth row, at position 3.
        Constant.openMoreGame = true;
        Constant.MoreGameUrl = "https://games.sdkhost.example/";
        ListView rows = openPanel();
        assertEquals(4, rows.getAdapter().getCount());
        clickRow(rows, 3);
        // The pages with a view: 我的, 客服, 公告, 更多游戏.
        WebView web = (WebView) ((ViewGroup) find(game, "dy_ball_func_frame")).getChildAt(3);
        assertTrue(web.isShown());
        // The WebView loads MoreGameUrl as it stood when the view was created.
        assertEquals("https://games.sdkhost.example/", shadowOf(web).getLastLoadedUrl());
    }
}
