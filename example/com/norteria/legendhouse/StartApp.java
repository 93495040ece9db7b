/*
 * Boots the app's launcher activity under Robolectric against a local server, then prints the
 * texts left on screen. The server and its OkHttp client are set up before any activity exists, so
 * every request the app makes while starting goes to that server. After setup() the find web
 * view's page callbacks are fired by hand and the main looper is advanced in small steps so that
 * posted work and timers run. Shown dialogs and toasts are then turned into text by texts() and
 * printed.
 */
package com.norteria.legendhouse;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import boxapi.BoxApiServer;

import com.github.lzyzsd.jsbridge.JsWebviewBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here (an example, not a test): the box API
 * replacement serves on 127.0.0.1, the OkHttp client handed to the app points the API host at it,
 * the permissions a user would grant are granted, the launcher activity of the manifest is started
 * and the web view reports the find page loaded; then it prints what the screen holds.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The directory handed to the server; mkdirs leaves an existing directory as it is.
        File files = new File("target/box-files");
        files.mkdirs();
        BoxApiServer server = new BoxApiServer(files);
        // This runs before the activity is built so that requests made while the activity is
        // created already use the server's client.
        OkHttpUtils.initClient(server.client());
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front so the app's permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked because Class.forName returns Class<?>; the name comes from the
        // manifest's launch intent.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and becoming visible before
        // returning it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        JsWebviewBase webView = activity.findViewById(R.id.yw_find_webview);
        String url = webView.getUrl();
        // The page-load callbacks are invoked by hand in the order a real load reports them
        // (started, progress 100, finished), so listeners waiting for the page run.
        webView.getWebViewBaseClient().onPageStarted(webView, url, null);
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        webView.getWebViewBaseClient().onPageFinished(webView, url);
        // Sixty rounds of 50 ms advance the paused main looper by 3 s in total. Each 20 ms sleep
        // gives real time to work on other threads, so its results can be posted back to the main
        // thread.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        System.out.println("Web view: " + url);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were dismissed, so only those still showing
            // are printed.
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + texts(dialog instanceof AlertDialog
                        ? ((AlertDialog) dialog).getWindow().getDecorView() : dialog.getWindow().getDecorView()));
            }
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // A toast without a custom view has no view to walk, so its text is taken from
            // ShadowToast's latest toast.
            System.out.println("Toast: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView())));
        }
        server.stop();
    }

    /**
     * Walks the view tree depth first and returns each TextView's text followed by one space. A
     * TextView, Button included, is returned without looking further; other leaf views give "".
     * Example: a LinearLayout holding TextView "Hi" and Button "OK" gives "Hi OK ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
