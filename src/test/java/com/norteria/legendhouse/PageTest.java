package com.norteria.legendhouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;

/**
 * The page's cache, its file chooser and the back key.
 */
public class PageTest extends AppTestBase {

    @Test
    public void pageCacheKeepsValuesBeforeAndAfterActivation() throws Exception {
        start();
        waitFor("activated", () -> !toPage("registJSInitial2H5").isEmpty());
        assertEquals("true", call("saveCache2Box", "{\"key\":\"last_tab\",\"value\":\"gift\"}"));
        assertEquals("gift", call("getCache2Box", "last_tab"));
        callFromPage("setCache2Box", "{\"tab\":2}");
        assertEquals("{\"tab\":2}", call("getCache2Box", null));

        // once activated, the two getCache2Box handlers are registered in the other order
        controller.pause().stop().destroy();
        start();
        assertEquals("gift", call("getCache2Box", "last_tab"));
        assertEquals("{\"tab\":2}", call("getCache2Box", null));
    }

    @Test
    public void chosenFileReachesThePage() {
        start();
        Uri[][] chosen = new Uri[1][];
        webView.getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                chosen[0] = uris;
            }
        }, null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, request.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() {
        start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_bacl_out), toastText());
        idle(1600);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            activity.onBackPressed();
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, exitStatus[0]);
    }
}
