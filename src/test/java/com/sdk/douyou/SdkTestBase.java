/*
 * Prepares each test: it starts an HTTP server on a free loopback port, points Constant.GAME_URL
 * at it and resets the static Constant fields. It then builds a game activity and inits DouYou
 * with this class as both game callbacks. The server records each non-PNG request as "path?body"
 * in requests and answers from replies. The callbacks append one line per call to calls, so tests
 * can assert both on what the SDK sent and on what it told the game. The wait helpers alternate
 * between draining Robolectric's main looper and real sleeps, because replies arrive on network
 * threads while the UI and timers run on the looper.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.util.ResourceUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game Activity with DouYou started on it, and a backend of the test's own on 127.0.0.1: it
 * answers each path with what the test put in replies, and GET /WxH.png with a PNG of that size.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements GameCallback, GameHomeCallback {
    /**
     * Keyed by path without the leading slash; it is a concurrent map because the server thread
     * reads it while tests write to it.
     */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists, because the server thread and the callbacks append to them while the
     * test thread iterates.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected HttpServer server;
    protected String base;
    protected Activity game;

    @Before
    public void startGame() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getPath excludes any query string, so the text recorded after "?" is always the
            // request body.
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            if (path.endsWith(".png")) {
                // For example, "40x30.png" gives "40x30", which is split into a 40 by 30 image;
                // PNG requests are not recorded.
                String[] size = path.replace(".png", "").split("x");
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB), "png", png);
                body = png.toByteArray();
            } else {
                requests.add(path + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // A path with no reply set gets a code 500 "no reply" envelope.
                body = replies.getOrDefault(path, "{\"code\":500,\"msg\":\"no reply\"}").getBytes(StandardCharsets.UTF_8);
            }
            // The HTTP status is always 200; success or failure is carried by the code field in
            // the JSON.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Constant.GAME_URL = base;
        // Constant fields are static and outlive each test, so they are reset before init reads
        // them.
        Constant.openMoreGame = false;
        Constant.openAD = false;
        Constant.IsFirstTBall = false;
        Constant.douyou_more_notice_msg = "";
        Constant.douyou_notice_title = "";
        Constant.douyou_notice_content = "";
        Constant.user_info_phone = "";
        Constant.kf_type = 0;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any login left by an earlier test before init runs.
        DouYou.getInstance().loginSuccessBean = null;
        DouYou.getInstance().init(game, "ad1", this, this);
    }

    @After
    public void stopGame() {
        DouYou.getInstance().hideFloatBall();
        server.stop(0);
    }

    protected void ok(String path, String data) {
        // data is inserted as it stands, so it must itself be valid JSON, such as an object or an
        // array.
        replies.put(path, "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    protected void fail(String path, String msg) {
        // msg is inserted without escaping, so it must not contain quotes or backslashes.
        replies.put(path, "{\"code\":400,\"msg\":\"" + msg + "\",\"data\":null}");
    }

    protected void login() {
        // u1 and t1 are the values tests look for, such as token=t1 in order/status request
        // bodies.
        DouYou.getInstance().loginSuccessBean = new LoginSuccessBean("u1", "t1");
    }

    /** Makes a browser resolve Constant.kf_link. */
    protected void installBrowser() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.name = "Browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.packageName = browser.activityInfo.applicationInfo.packageName = "browser";
        // The browser resolves only the exact ACTION_VIEW intent for the current kf_link, so
        // kf_link must be set before this is called.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.kf_link)), browser);
    }

    /** Checks that the last started screen is a chooser for Constant.kf_link. */
    protected void assertChooserOpensKfLink() {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Constant.kf_link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /** A view of the activity's, looked up by name as the SDK does. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(Activity activity, String id) {
        return (T) activity.findViewById(ResourceUtil.getId(activity, id));
    }

    /** Lays a list out as on screen, so that its rows exist as children. */
    protected ListView laidOut(View list) {
        // Measuring with 0, which is UNSPECIFIED, then laying out at 100 by 1000 makes the
        // ListView create child views for the rows that fit.
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);
        return (ListView) list;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The timeout is checked before each idle, so a condition that never holds fails with
        // "timed out" after about five seconds; the 10 ms sleeps give network threads time to
        // deliver.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the backend has had n requests on path, and their replies have been handled. */
    protected void waitForRequests(String path, int n) throws InterruptedException {
        waitFor(() -> count(path) >= n);
        // A request can be counted before its reply is handled, so idleFor(0) gives the reply time
        // to arrive and runs what it posted.
        idleFor(0);
    }

    /** Moves the clock on, then gives a request that this started the time to reach the backend. */
    protected void idleFor(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The 200 ms real sleep lets a request fired by the clock advance travel to the server and
        // back before the looper runs again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected long count(String path) {
        // Matching on path plus "?" keeps a path from counting requests to longer paths that start
        // with the same text.
        return requests.stream().filter(r -> r.startsWith(path + "?")).count();
    }

    @Override
    public void enter(String uid, String token) {
        calls.add("enter " + uid + " " + token);
    }

    @Override
    public void onResult(int code, String msg) {
        calls.add("result " + code + " " + msg);
    }

    @Override
    public void onPayResult(int code, OrderInfoBean order) {
        // Only the order id is recorded, so pay entries read as "pay code id".
        calls.add("pay " + code + " " + order.getOrderId());
    }

    @Override
    public void home() {
        calls.add("home");
    }
}
