// Stand-in for the Shanyan one-key-login SDK (not served by any registry): init always
// succeeds, and openLoginAuth reports the auth page opened and then a login with a new token.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) {
            listener.getInitStatus(1022, "init success");
        }
    }

    /**
     * These configs are only stored and never read, so no auth page is styled or shown as the real
     * SDK does.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        this.portraitConfig = portraitConfig;
        this.landscapeConfig = landscapeConfig;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(1000, "auth page opened");
        }
        if (loginListener != null) {
            String result;
            try {
                // The token is a random UUID, not one issued by the Shanyan service.
                result = new JSONObject().put("token", UUID.randomUUID().toString()).toString();
            } catch (JSONException e) {
                result = "{}";
            }
            loginListener.getOneKeyLoginStatus(1000, result);
        }
    }
}
