/*
 * Checks what the first setup of the find page does. Activation stores a sign and the activated
 * flag and sends device info to the page, while a failed or sign-less activation offers a retry
 * dialog. The home popup follows the stored frequency and day, and the update check opens
 * UpdateFragment as forced or optional, depending on the server data. Each test changes the server
 * or SPStaticUtils before start, because this work runs during start.
 */
package com.norteria.legendhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.norteria.legendhouse.model.Constant;
import com.norteria.legendhouse.view.AppLoadingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Activation, the home popup and the update check, which run when the find page is set up.
 */
public class FirstRunTest extends AppTestBase {

    @Test
    public void activationStoresSignAndSendsDeviceInfoToPage() throws Exception {
        start();
        // Activation answers through the network client, so the page call is waited for rather
        // than read at once.
        waitFor("device info sent", () -> !toPage("registJSInitial2H5").isEmpty());
        String sign = SPStaticUtils.getString(Constant.CUSTOM_SIGN);
        // The sign must be 16 characters long, and the same value must appear in the device info
        // sent to the page.
        assertEquals(16, sign.length());
        assertTrue(SPStaticUtils.getBoolean(Constant.APP_ACTIVATIONED));
        Map<String, String> activation = requests("report/activation").get(0);
        JSONObject info = new JSONObject(toPage("registJSInitial2H5").get(0).getString("data"));
        assertEquals(activation.get("device_id"), info.getJSONObject("extra_data").getString("device_id"));
        assertEquals(sign, info.getJSONObject("extra_data").getString("custom_sign"));
        assertEquals("com.norteria.legendhouse", info.getJSONObject("attributeReportParams").getString("bundleid"));
        // No loading dialog may still be showing once activation is done.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AppLoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void failedActivationOffersRetry() {
        // With the server stopped, the activation request fails.
        server.stop();
        start();
        waitFor("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败，请检查网络并重试~", shadowOf(dialog).getMessage().toString());
        assertFalse(SPStaticUtils.getBoolean(Constant.APP_ACTIVATIONED));
        assertTrue(toPage("registJSInitial2H5").isEmpty());
    }

    @Test
    public void activationAnswerWithoutSignOffersRetry() {
        // Code 1 with an empty data object looks like success but carries no sign, and it must
        // also end in a retry with nothing stored.
        reply("report/activation", "{\"code\":1,\"data\":{}}");
        start();
        waitFor("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(SPStaticUtils.getBoolean(Constant.APP_ACTIVATIONED));
        // SPStaticUtils gives an empty string for a key that was never stored.
        assertEquals("", SPStaticUtils.getString(Constant.CUSTOM_SIGN));
    }

    @Test
    public void newPopupIsShownAndItsClickReportedAndOpened() throws Exception {
        start();
        // The popup's identifier from the server is saved under SP_EXTENT once the popup is
        // handled.
        waitFor("popup stored", () -> "popup-2026-12".equals(SPStaticUtils.getString(Constant.SP_EXTENT)));
        Dialog popup = popup();
        assertNotNull(popup);
        popup.findViewById(R.id.iv_home).performClick();
        waitFor("click reported", () -> !requests("report/data_app").isEmpty());
        Map<String, String> report = requests("report/data_app").get(0);
        assertEquals("10", report.get("type"));
        // The report is signed with the MD5 of the integral field followed by a salt string, in
        // the hex form md5 below gives.
        assertEquals(md5(report.get("integral") + "YOUR_SIGN_SALT"), report.get("sign"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.gamebox.example/event", opened.getDataString());
        assertFalse(popup.isShowing());
    }

    /** Instrumenting the app's utils lets their clock follow Robolectric's. */
    @Test
    @Config(instrumentedPackages = "com.norteria.legendhouse.utils")
    public void seenPopupIsShownAgainTheDayAfterEvenAcrossNewYear() throws Exception {
        // Robolectric's clock is set to midday on the first day of a year while the stored show
        // day is the last day of the year before, so the popup has to count as due on a new day.
        SystemClock.setCurrentTimeMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2027-01-01 12:00").getTime());
        SPStaticUtils.put(Constant.SP_EXTENT, "popup-2026-12");
        SPStaticUtils.put(Constant.SP_SHOW_FREQUENCY, 2);
        SPStaticUtils.put(Constant.SP_SHOW_DAY, "2026-12-31");
        start();
        waitFor("popup shown again", () -> popup() != null);
        assertEquals("2027-01-01", SPStaticUtils.getString(Constant.SP_SHOW_DAY));
    }

    @Test
    public void forcedUpdateCannotBeClosed() {
        // Properties of server.data shape the server's answers; "1" turns the version answer into
        // a forced update.
        server.data.setProperty("version.is_force_update", "1");
        start();
        DialogFragment update = waitForUpdateDialog();
        assertFalse(update.isCancelable());
        assertEquals(View.GONE, update.getView().findViewById(R.id.btn_update_close).getVisibility());
        assertEquals("发现新版本 1.4 / New version 1.4",
                ((TextView) update.getView().findViewById(R.id.tv_update_title)).getText().toString());
    }

    @Test
    public void optionalUpdateCanBeClosed() {
        start();
        DialogFragment update = waitForUpdateDialog();
        assertTrue(update.isCancelable());
        update.getView().findViewById(R.id.btn_update_close).performClick();
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("UpdateFragment") == null);
    }

    private DialogFragment waitForUpdateDialog() {
        waitFor("update dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("UpdateFragment") != null);
        // The dialog's view only exists after the fragment transaction runs, so the looper is
        // advanced once more.
        idle(100);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateFragment");
    }

    private static Dialog popup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The popup is recognised by its iv_home view, since it has no dialog class of its own
            // here.
            if (dialog.isShowing() && dialog.findViewById(R.id.iv_home) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // %032x pads the unsigned digest to 32 hex digits, keeping any leading zeros.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
