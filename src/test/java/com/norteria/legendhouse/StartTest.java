package com.norteria.legendhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.webkit.WebSettings;

import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.controler.service.BoxService;
import com.norteria.legendhouse.model.Constant;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsFindPageAndStartsBoxService() {
        start();
        assertTrue(activity.getApplication() instanceof SampleApplicationLike);
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertTrue(fragment.isResumed());
        assertEquals(Constant.FIND, RecordingWebView.urls.get(0));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        assertEquals(BoxService.class.getName(), service.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageStillLoadingAfterTwoSecondsIsReloaded() {
        start();
        ShadowWebView shadow = Shadow.extract(webView.getView());
        idle(2500);
        assertEquals(0, shadow.getReloadInvocations());
        webView.getWebViewBaseClient().onPageStarted(webView, Constant.FIND, null);
        idle(2500);
        assertEquals(1, shadow.getReloadInvocations());
    }
}
