/*
 * Runs the example game end to end. It points the SDK at the backend address passed as a system
 * property, takes the first user listed in stubs/douyou_server.json and creates MainActivity,
 * whose onCreate calls DouYou.init. It then sets loginSuccessBean and calls
 * DouYouManage.enterBefore() as a finished sign-in would. Finally it runs the main looper until
 * the SDK starts an Activity or ten seconds pass, and prints that Activity's class and the notice
 * message.
 */
package com.sdk.dybaseapplication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric against the backend stand-in (example/run.sh starts
 * it and passes its address as -Ddouyou.game_url), then plays the sign-in service's part.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // IApi.post reads GAME_URL each time it builds a request, so it is set before the game
        // starts sending any.
        Constant.GAME_URL = System.getProperty("douyou.game_url");
        JSONObject users = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/douyou_server.json")), StandardCharsets.UTF_8)).getJSONObject("users");
        // Any user will do; keys().next() throws if the file lists no users.
        String token = users.keys().next();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

        DouYou.getInstance().loginSuccessBean = new LoginSuccessBean(users.getJSONObject(token).getString("uid"), token);
        DouYouManage.getInstance().enterBefore();

        Intent started;
        // Polls every 10 ms. Each pass first checks for a started Activity, then runs the main
        // looper's queued tasks so that posted callbacks, such as network replies, can run.
        for (long end = System.currentTimeMillis() + 10000; (started = shadowOf(game).getNextStartedActivity()) == null; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the SDK started no screen");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("sdk: started " + started.getComponent().getClassName());
        System.out.println("sdk: game notices " + Constant.douyou_more_notice_msg);
    }
}
