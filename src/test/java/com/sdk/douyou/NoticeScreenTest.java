/*
 * Covers the notice list screen and the float-ball panel's notice page: a list of notice rows,
 * each with a red unread dot, beside a page fragment per notice, of which one is visible at a
 * time. The helpers find a row's dot, open the panel on the game activity, and walk fragment
 * managers to read the text of the page that is shown. Notices come either from notice/game
 * through getGameNotice or from Constant.douyou_more_notice_msg through the panel. The tests click
 * rows and check the dots, the visible page and what closing does.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouBallFuncActivity;
import com.sdk.douyou.activity.DouYouLoginMoreNoticecActivity;
import com.sdk.douyou.dialog.news.fragment.DouYouMoreNoticecFragment;
import com.sdk.douyou.dialog.news.fragment.MoreNoticeFragment;
import com.sdk.douyou.dialog.news.fragment.NoticeFragment;
import com.sdk.douyou.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeScreenTest extends SdkTestBase {
    /**
     * Two notices in the backend's JSON form: row 0 holds "first" and row 1 "second".
     */
    private static final String TWO_NOTICES = "[{\"id\":1,\"title\":\"A\",\"content\":\"first\"},{\"id\":2,\"title\":\"B\",\"content\":\"second\"}]";

    /**
     * The list must be laid out first, since getChildAt only returns rows that exist as child
     * views.
     */
    private View dot(ListView rows, int position) {
        return rows.getChildAt(position).findViewById(ResourceUtil.getId(game, "dy_ball_notice_list_red"));
    }

    private void openPanel() {
        DouYouBallFuncActivity panel = new DouYouBallFuncActivity(game);
        // The panel draws into the game activity, so its views are looked up on game afterwards.
        panel.setViews("");
        panel.show();
        // Idling runs the UI work the panel posted while showing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the visible notice page, and only that one. */
    private String shownPage(android.app.FragmentManager pages) {
        StringBuilder shown = new StringBuilder();
        for (android.app.Fragment page : pages.getFragments()) {
            // Pages nested under DouYouMoreNoticecFragment live in its child manager, so the
            // search recurses there.
            if (page instanceof DouYouMoreNoticecFragment) {
                shown.append(shownPage(page.getChildFragmentManager()));
            }
            // isShown skips pages that are added but hidden; with one visible page the result is
            // that page's text alone.
            if (page instanceof MoreNoticeFragment && page.getView().isShown()) {
                TextView text = page.getView().findViewById(ResourceUtil.getId(game, "douyou_hongbao_login_notice_tv"));
                shown.append(text.getText());
            }
        }
        return shown.toString();
    }

    @Test
    public void gameNoticesOpenTheScreenWithAnUnreadRowEachAndAPageEach() throws Exception {
        login();
        ok("notice/game", TWO_NOTICES);
        DouYouManage.getInstance().getGameNotice();
        // getGameNotice fetches notice/game asynchronously, and the screen is started only after
        // the reply is handled.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(DouYouLoginMoreNoticecActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started intents, so the recorded intent is built into a real
        // activity to inspect its views.
        DouYouLoginMoreNoticecActivity screen = Robolectric.buildActivity(DouYouLoginMoreNoticecActivity.class, started).setup().get();
        ListView rows = laidOut(find(screen, "dy_more_notice_list"));
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, dot(rows, 1).getVisibility());
        // The first notice's page is shown by default.
        assertEquals("first", shownPage(screen.getFragmentManager()));

        // Clicking row 1 switches the visible page to the second notice and hides that row's dot.
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", shownPage(screen.getFragmentManager()));
        // The list is laid out again so that its child rows reflect the adapter's updated state.
        // Row 0 keeps its dot even though its page was shown first: only clicking a row marks it
        // read.
        assertEquals(View.GONE, dot(laidOut(rows), 1).getVisibility());
        assertEquals(View.VISIBLE, dot(rows, 0).getVisibility());

        find(screen, "dy_more_notice_close").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noNoticesShowOnePlaceholderRowWithoutADotOnTheScreenAndInThePanel() {
        // douyou_more_notice_msg is empty from the base setup, so both the screen and the panel
        // fall back to one placeholder row.
        DouYouLoginMoreNoticecActivity screen = Robolectric.buildActivity(DouYouLoginMoreNoticecActivity.class).setup().get();
        openPanel();
        // The same checks run on the screen and on game, where the panel's views are.
        for (Activity activity : new Activity[] {screen, game}) {
            ListView rows = laidOut(find(activity, "dy_more_notice_list"));
            assertEquals(1, rows.getAdapter().getCount());
            // The placeholder row's title is compared against a fixed text.
            assertEquals("\u6682\u65e0\u516c\u544a", ((TextView) rows.getChildAt(0).findViewById(ResourceUtil.getId(game, "dy_ball_notice_list_title"))).getText().toString());
            assertEquals(View.GONE, dot(rows, 0).getVisibility());
        }
    }

    @Test
    public void panelNoticePageOpensAPageGoesBackAndCloseAsksForTheLoginNotice() throws Exception {
        login();
        // The panel reads its notices from this Constant field, not from the backend.
        Constant.douyou_more_notice_msg = TWO_NOTICES;
        openPanel();
        // The third entry of the panel's function list opens the notice page.
        laidOut(find(game, "dy_ball_func_list")).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = laidOut(find(game, "dy_more_notice_list"));
        assertTrue(rows.isShown());
        // In the panel, opening a page hides the list and shows a back button in its place.
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rows.isShown());
        assertTrue(find(game, "dy_more_notice_back").isShown());
        assertEquals("second", shownPage(game.getFragmentManager()));

        // Back restores the list and hides the button, and the read row's dot stays hidden.
        find(game, "dy_more_notice_back").performClick();
        assertTrue(rows.isShown());
        assertFalse(find(game, "dy_more_notice_back").isShown());
        assertEquals(View.GONE, dot(laidOut(rows), 1).getVisibility());
        assertEquals(View.VISIBLE, dot(rows, 0).getVisibility());

        // Closing the panel's notice page is expected to request notice/login, which
        // waitForRequests confirms reached the backend.
        find(game, "dy_more_notice_close").performClick();
        waitForRequests("notice/login", 1);
    }

    @Test
    public void noticePageShowsTheCurrentNoticeTitleAndContent() {
        // NoticeFragment takes its title and content from these Constant fields. The content is
        // HTML, so the tags are rendered away and the text reads "Body".
        Constant.douyou_notice_title = "Title";
        Constant.douyou_notice_content = "<b>Body</b>";
        NoticeFragment page = new NoticeFragment();
        // commitNow attaches the fragment synchronously, so getView is already set on the next
        // line.
        game.getFragmentManager().beginTransaction().add(page, null).commitNow();
        assertEquals("Title", ((TextView) page.getView().findViewById(ResourceUtil.getId(game, "douyou_login_notice_title"))).getText().toString());
        assertEquals("Body", ((TextView) page.getView().findViewById(ResourceUtil.getId(game, "douyou_hongbao_login_notice_tv"))).getText().toString());
    }
}
