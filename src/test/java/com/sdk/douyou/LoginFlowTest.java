/*
 * Drives the SDK's session lifecycle against the local backend from SdkTestBase: init fetching the
 * float-ball config, enterBefore after a login, register, and homeBefore logging out. Each test
 * puts its replies and login in place before triggering the SDK, because the backend answers from
 * replies when the request arrives. It then waits on the main looper for the asynchronous effects
 * and compares the game callbacks recorded in calls.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.sdk.douyou.activity.DouYouLoginMoreNoticecActivity;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.util.ball.DYFloatViewManager;

import java.util.Arrays;

import org.junit.Test;

public class LoginFlowTest extends SdkTestBase {

    @Test
    public void initFetchesTheBallConfig() throws Exception {
        // This second init, with ad id ad9, sends a fresh ball/config request; a more_game_status
        // of 1 is expected to become openMoreGame true.
        ok("ball/config", "{\"more_game_status\":1,\"more_game_url\":\"https://g.example/\",\"kf_type\":2,\"kf_link\":\"https://kf.example/\",\"kf_info\":\"QQ 1\"}");
        DouYou.getInstance().init(game, "ad9", this, this);
        // kf_type starts at 0 from the base setup, so reaching 2 shows that the ad9 reply has been
        // applied.
        waitFor(() -> Constant.kf_type == 2);
        assertTrue(requests.contains("ball/config?ad_id=ad9"));
        assertTrue(Constant.openMoreGame);
        assertEquals("https://g.example/", Constant.MoreGameUrl);
        assertEquals("https://kf.example/", Constant.kf_link);
        assertEquals("QQ 1", Constant.kf_info);
    }

    @Test
    public void enterBeforeShowsTheBallChecksTheHeadOrderTellsTheGameAndOpensNotices() throws Exception {
        ok("order/status", "{\"is_pay\":0}");
        ok("notice/game", "[{\"title\":\"A\",\"content\":\"a\"}]");
        login();
        // Both queued orders have three checks left; only the head o1 is expected to be checked,
        // as the request assertions below show.
        DouYou.getInstance().setOrders(new OrderInfoBean("o1", 3));
        DouYou.getInstance().setOrders(new OrderInfoBean("o2", 3));
        // The base setup resets openAD to false, so it is turned on here for enterBefore.
        Constant.openAD = true;
        DouYouManage.getInstance().enterBefore();
        assertTrue(Constant.isLogin);
        assertTrue(DYFloatViewManager.isShow);
        assertEquals(Arrays.asList("enter u1 t1"), calls);
        // The login-count preference, read with a default of 0, is expected to be 1 after one
        // enterBefore.
        assertEquals(1, game.getSharedPreferences("douyou", Context.MODE_PRIVATE).getInt(Constant.USER_LOGIN_TIME, 0));

        // The notice screen starts only once the notice/game reply has been handled, so the test
        // polls for it instead of checking at once.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(DouYouLoginMoreNoticecActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        waitForRequests("order/status", 1);
        assertTrue(requests.contains("order/status?token=t1&order_id=o1"));
        // o2 never being requested shows that enterBefore checks only the first queued order.
        assertFalse(requests.contains("order/status?token=t1&order_id=o2"));
    }

    @Test
    public void registerReportsThirtyNine() {
        // register needs no backend reply: the code 39 result reaches onResult before the method
        // returns.
        DouYouManage.getInstance().register();
        assertTrue(Constant.is_register);
        assertEquals(Arrays.asList("result 39 \u6ce8\u518c\u6210\u529f"), calls);
    }

    @Test
    public void homeBeforeLogsOutHidesTheBallAndTellsTheGame() {
        login();
        DouYou.getInstance().showFloatBall(game);
        // Each flag is set to true so that homeBefore's clearing of it can be observed.
        Constant.isLogin = true;
        Constant.is_register = true;
        Constant.openAD = true;
        DouYouManage.getInstance().homeBefore();
        assertFalse(DYFloatViewManager.isShow);
        assertFalse(Constant.isLogin);
        assertFalse(Constant.is_register);
        assertNull(DouYou.getInstance().loginSuccessBean);
        assertEquals(Arrays.asList("home"), calls);
    }
}
