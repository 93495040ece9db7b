/*
 * Base for Robolectric tests that run the whole app against BoxApiServer. Each test gets a fresh
 * server with its own files folder, and OkHttpUtils is pointed at it; start then builds
 * MainActivity and replays the find page's load events. The page side of the JS bridge is played
 * in two ways: callFromPage feeds messages in through the bridge's URL scheme, and
 * RecordingWebView captures the javascript: URLs the app loads, which toPage decodes back into
 * messages. idle and waitFor advance the main looper while letting server and download threads
 * run.
 */
package com.norteria.legendhouse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import boxapi.BoxApiServer;

import com.blankj.utilcode.util.SPStaticUtils;

import com.github.lzyzsd.jsbridge.JsWebviewBase;
import com.norteria.legendhouse.controler.fragment.FindFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would, with the box API replacement on 127.0.0.1, and drives the
 * find page's bridge the way the page script does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWebView.class)
public abstract class AppTestBase {

    /** Keeps every URL the web view was asked to load, javascript: ones included. */
    @Implements(android.webkit.WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric makes a shadow per WebView; startServer clears it, so each
         * test sees only its own URLs.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /**
     * Prefix of the script the bridge loads to hand a message to the page; toPage strips it to
     * reach the JSON.
     */
    private static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected BoxApiServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected FindFragment fragment;
    protected JsWebviewBase webView;
    /**
     * Numbers callbackIds per test instance, so they run cb_1, cb_2 and so on and never repeat
     * within a test.
     */
    private int callbackSeq;

    @Before
    public void startServer() throws Exception {
        RecordingWebView.urls.clear();
        server = new BoxApiServer(tmp.newFolder("files"));
        // Every request OkHttpUtils makes now goes to the local server; reply later swaps in a
        // client derived from the server's own.
        OkHttpUtils.initClient(server.client());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        // the activity and its page leave the static EventBus
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // blankj keeps its preferences object in a static field, so the next test would see them
        SPStaticUtils.clear(true);
    }

    /** Starts MainActivity with the intent a game would send, and loads the find page. */
    protected MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        fragment = (FindFragment) activity.getTopFragment();
        webView = activity.findViewById(R.id.yw_find_webview);
        String url = webView.getUrl();
        // Robolectric's WebView loads no page, so the started, 100 percent and finished callbacks
        // are replayed by hand in the order a real load gives them, to trigger the page-ready
        // work.
        webView.getWebViewBaseClient().onPageStarted(webView, url, null);
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        webView.getWebViewBaseClient().onPageFinished(webView, url);
        idle(100);
        return activity;
    }

    protected MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Runs the main looper for the given time of its clock, letting other threads answer. */
    protected void idle(long millis) {
        // Steps in slices of 50 ms of looper time, each followed by 10 ms of real sleep. idle(100)
        // runs two slices, a millis below 50 still runs one, and 0 runs none.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        // At most 400 rounds of idle(50), i.e. 20 seconds of looper time, before the assertion
        // fails with the given text.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The page calls a handler of the app; returns the callbackId its answer will carry. */
    protected String callFromPage(String handlerName, Object data) throws Exception {
        String callbackId = "cb_" + (++callbackSeq);
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("callbackId", callbackId);
        if (data != null) {
            // The bridge carries data as a string, so a JSONObject is sent in its text form.
            message.put("data", data.toString());
        }
        // The same two-step exchange the page script makes: the queue URL tells the app that
        // messages are waiting, and the return/_fetchQueue URL carries them as a URL-encoded JSON
        // array.
        webView.getWebViewBaseClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        webView.getWebViewBaseClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    /** Calls a handler and waits for the app's answer to it. */
    protected String call(String handlerName, Object data) throws Exception {
        String callbackId = callFromPage(handlerName, data);
        waitFor("answer to " + handlerName, () -> answer(callbackId) != null);
        // Gives null when the answer carries no responseData.
        return answer(callbackId).optString("responseData", null);
    }

    protected JSONObject answer(String callbackId) {
        for (JSONObject m : toPage()) {
            if (callbackId.equals(m.optString("responseId"))) {
                return m;
            }
        }
        return null;
    }

    /** Every message the app sent to the page, in order. */
    protected List<JSONObject> toPage() {
        List<JSONObject> messages = new ArrayList<>();
        for (String url : new ArrayList<>(RecordingWebView.urls)) {
            if (url.startsWith(FROM_NATIVE)) {
                // Drops the prefix and the three characters that close the call after the JSON
                // string, then turns %25 back into %.
                String js = url.substring(FROM_NATIVE.length(), url.length() - 3).replace("%25", "%");
                StringBuilder json = new StringBuilder();
                for (int i = 0; i < js.length(); i++) {
                    // Undoes one level of backslash escaping: a backslash is dropped and the
                    // character after it kept as is, so a backslash-quote pair becomes a quote.
                    json.append(js.charAt(i) == '\\' ? js.charAt(++i) : js.charAt(i));
                }
                try {
                    messages.add(new JSONObject(json.toString()));
                } catch (Exception e) {
                    // A message that is not valid JSON fails the test and reports the URL that
                    // carried it.
                    throw new AssertionError(url, e);
                }
            }
        }
        return messages;
    }

    /** The calls of one handler that the app made on the page. */
    protected List<JSONObject> toPage(String handlerName) {
        List<JSONObject> calls = new ArrayList<>();
        for (JSONObject m : toPage()) {
            if (handlerName.equals(m.optString("handlerName"))) {
                calls.add(m);
            }
        }
        return calls;
    }

    /** The text of the latest toast shown through blankj's ToastUtils, which puts it in its view. */
    protected static String toastText() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Makes the package manager list the package as installed. */
    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Has the API answer one path, e.g. "user/login", with the given JSON from now on. */
    protected void reply(String path, String json) {
        // Each call builds on the server's base client, so every other path still reaches the
        // server, but only the latest reply override stays in force. For example, "user/login"
        // matches any path ending in /api/v1/user/login.
        OkHttpUtils.initClient(server.client().newBuilder().addInterceptor(chain ->
                !chain.request().url().encodedPath().endsWith("/api/v1/" + path) ? chain.proceed(chain.request())
                        : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create(MediaType.get("application/json"), json)).build())
                .build());
    }

    /** The requests the API replacement got on one path. */
    protected List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : server.requests()) {
            if (path.equals(r.get("path"))) {
                list.add(r);
            }
        }
        return list;
    }
}
