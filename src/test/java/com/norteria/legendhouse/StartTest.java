package com.norteria.legendhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norteria.legendhouse.controler.service.BoxService;
import com.norteria.legendhouse.model.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsFindPageAndStartsBoxService() {
        start();
        assertTrue(fragment.isResumed());
        assertEquals(Constant.FIND, RecordingWebView.urls.get(0));
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        assertEquals(BoxService.class.getName(), service.getComponent().getClassName());
        assertFalse(ShadowDialog.getShownDialogs().toString(), ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog));
    }
}
