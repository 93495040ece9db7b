// Stand-in for the MSA OAID SDK's ContextKeeper (not served by any registry): hands back the
// application context kept by blankj's utilcode (the app calls Utils.init at start).
package com.bun.miitmdid.content;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class ContextKeeper {

    private ContextKeeper() {
    }

    public static Context getApplicationContext() {
        return Utils.getApp();
    }
}
