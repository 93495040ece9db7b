/*
 * Sends the app's account and reporting requests to the game-box server and turns its JSON replies
 * into results for the caller through AppCommonCallback. Every request carries device details such
 * as the UUID, IMEI (or "unknown"), OAID, model, SDK version, channel and custom_sign. The calls
 * share state through SPStaticUtils. appActivation stores "custom_sign", and the login path stores
 * "box_token" and "user_boxAccount". Later calls such as getCode, downloadInstall, checkAppUpdate
 * and reportDataApp read those keys back, so they send empty or stale values until activation and
 * login have succeeded. Requests are asynchronous, and each method returns before its reply
 * arrives.
 */
package com.norteria.legendhouse.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.model.ApkInfo;
import com.norteria.legendhouse.model.AppCommonCallback;
import com.norteria.legendhouse.model.DeviceInfo;
import com.norteria.legendhouse.model.WebviewInterface;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from lastInstalledReportTime and the SPStaticUtils keys, so every method is
 * static and callers never create an instance.
 */
public class NetWorkUtils {

    private static String TAG = "NetWorkUtils";

    /**
     * @Description: 闪验登录
     */
    @SuppressLint("MissingPermission")
    public static void shanyanLogin(final String token, final Activity ctx, final AppCommonCallback callback) {
        // The IMEI is read once here, before the OAID lookup starts, and is captured by the
        // callback below. Only the OAID is waited for. Login always goes through upSyLogin with
        // type "1".
        Log.i(TAG, " getOaid onFinish: shanyanLogin");
        final String imei = PhoneUtils.getIMEI();
        CommonUtils.getOaid(ctx, new AppCommonCallback() {
            @Override
            public void onFinish(int type, String data) {
                Log.i(TAG, " getOaid onFinish: " + data);
                // The OAID arrives asynchronously as the callback's data string and is sent as-is.
                // The type argument of that callback is ignored, so whatever OAID result comes
                // back is used for login.
                NetWorkUtils.upSyLogin("1", token, imei, data,ctx,callback);
            }
        });
    }

    /**
     * @Describe 将token和设备信息 ，设备号传给服务器 ，返回用户信息
     */
    private static void upSyLogin(String type, String flashToken, String imei,String oaid,final Activity ctx, final AppCommonCallback syCallback) {
        Log.i(TAG, "upSyLogin shanyan: 1");
        // Computed once and captured for the request. Unlike getCode, a null or empty imei here
        // becomes "unknown" in the request, but the IMEI lookup itself is not guarded by a
        // try/catch.
        final String uuid = DeviceInfo.getDeviceUUID(ctx);
        OkHttpUtils.post().url("https://api.gamebox.example/api/v1/user/login")
                .addParams("is_simulator", (DeviceUtils.isEmulator() ? "1" : "0"))
                .addParams("type", type)
                .addParams("flash_token", flashToken)
                .addParams("device_id", uuid)
                .addParams("imei", TextUtils.isEmpty(imei) ? "unknown" : imei)
                .addParams("oaid",oaid)
                .addParams("device_type", DeviceUtils.getModel())
                .addParams("os_version", DeviceUtils.getSDKVersionName())
                .addParams("ad_tactics", ApkInfo.getChannel(ctx))
                .addParams("wifiname", CommonUtils.getWifiName(ctx))
                .addParams("wifiname", CommonUtils.getWifiName(ctx))
                .addParams("custom_sign", SPStaticUtils.getString("custom_sign"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures and JSON parse failures below both report -1 with the
                        // same text prefix. Only the parse path appends the raw response, which
                        // lets a caller tell the two apart.
                        syCallback.onFinish(-1,"upSyLoginJsonError");
                        Log.i(TAG, "upSyLogin shanyan: 2");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "upSyLogin shanyan: 3");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final int code = jsonObject.optInt("code");
                            // Only code 1 counts as success. Codes 555 and any other value both
                            // hand the server's "message" to the caller with -1, so callers see no
                            // difference between them.
                            if (code == 1) {
                                String data = jsonObject.optString("data");
                                // If "data" is missing, optString yields "" and this constructor
                                // throws JSONException. That lands in the catch below and reports
                                // an error, even though the code was 1.
                                JSONObject jsonObjectData = new JSONObject(data);
                                final String token = jsonObjectData.optString("token");
                                String account = jsonObjectData.optString("account");

                                // Stored before the provider save so later requests, such as
                                // downloadInstall, checkAppUpdate and reportDataApp, can already
                                // read "box_token" while the provider write is still pending.
                                SPStaticUtils.put("user_boxAccount", account);
                                SPStaticUtils.put("box_token", token);

                                // The caller's callback fires only from inside the provider-save
                                // callback, and always with (1, token). The type and data passed
                                // back by saveAccount2Provider are ignored.
                                CommonUtils.saveAccount2Provider(ctx, account, token, new AppCommonCallback() {
                                    @Override
                                    public void onFinish(int type, String data) {
                                        syCallback.onFinish(1,token);
                                        Log.i(TAG, "onFinish: account token 存储成功");
                                    }

                                });
                                // Runs right after the provider save is started, without waiting
                                // for it. The H5 page may therefore get the token before the
                                // caller's callback has run.
                                WebviewInterface.sendSYToken2H5(token);
                            } else if(code == 555) {
                                Log.i(TAG, "upSyLogin shanyan onResponse: 555");
                                syCallback.onFinish(-1,jsonObject.optString("message"));
                            } else {
                                String message = jsonObject.optString("message");
                                syCallback.onFinish(-1,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "supSyLogin shanyan: 4");
                            syCallback.onFinish(-1,"upSyLoginJsonError"+response);
                        }
                    }
                });
    }

    /**
     * On success this hands startCallback straight to saveAccount2Provider, so the caller's final
     * result comes from that save rather than from this method. The stored account is paired with
     * the server's one-time "code" instead of the login token.
     */
    @Deprecated
    @SuppressLint("MissingPermission")
    public static void getCode(final Context ctx, String appKey, String token, final AppCommonCallback startCallback) {
        Log.i(TAG, "otherLoginSucc2Box : 1");
        String imei;
        try {
            // PhoneUtils.getIMEI is called twice here: once to test for emptiness and once for the
            // value. Any exception from it, such as a permission failure, falls back to "unknown".
            imei = TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "unknown" : PhoneUtils.getIMEI();
        } catch (Exception e) {
            imei = "unknown";
        }
        OkHttpUtils.get()
                .url("https://api.gamebox.example/api/v1/user/getCode")
                .addHeader("token", token)
                .addParams("app_key", appKey)
                .addParams("oaid",CommonUtils.getOaid(ctx))
                .addParams("device_id", DeviceInfo.getDeviceUUID(ctx))
                .addParams("imei",imei)
                .addParams("device_type", DeviceUtils.getModel())
                .addParams("os_version", DeviceUtils.getSDKVersionName())
                .addParams("ad_tactics", ApkInfo.getChannel(ctx))
                .addParams("wifiname", CommonUtils.getWifiName(ctx))
                .addParams("custom_sign", SPStaticUtils.getString("custom_sign"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, "otherLoginSucc2Box : 2");
                        startCallback.onFinish(-1,"onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "otherLoginSucc2Box : 5");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                String data = jsonObject.optString("data");
                                JSONObject jsonObjectData = new JSONObject(data);
                                String boxCode = jsonObjectData.optString("code");
                                // The account comes from the value stored by a previous upSyLogin.
                                // If no login has happened, SPStaticUtils returns its default and
                                // that value is saved alongside boxCode.
                                String user_boxAccount = SPStaticUtils.getString("user_boxAccount");
                                CommonUtils.saveAccount2Provider(ctx, user_boxAccount, boxCode,startCallback);
                            }else if(code == 555){
                                startCallback.onFinish(-1,"token过期");
                            }else{
                                startCallback.onFinish(-1,jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            startCallback.onFinish(-1,"onResponse Exception");
                        }
                    }
                });
    }


    /**
     * @param ctx           上下文
     * @param activaCallback 用户回调
     * @Description: APP激活
     */
    @SuppressLint("MissingPermission")
    public static void appActivation(final Context ctx, final AppCommonCallback activaCallback) {
        // Once activation has succeeded, later calls return at once and never invoke
        // activaCallback. A caller must not rely on a callback to continue its flow.
        boolean isAppActivation = SPStaticUtils.getBoolean("isAppActivationed", false);
        if (isAppActivation) {
            return;
        }

        String imei;
        try {
            imei = TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "unknown" : PhoneUtils.getIMEI();
        } catch (Exception e) {
            imei = "unknown";
        }
        String channel = ApkInfo.getChannel(ctx);
        // This value is read again inside onResponse rather than captured. Any custom sign stored
        // between sending the request and getting the reply therefore wins over the server's
        // value.
        String customSign = CommonUtils.getCustomSign(ctx);
        Log.i(TAG, "appActivation channel: " + channel);
        OkHttpUtils
                .post()
                .url("https://api.gamebox.example/api/v1/report/activation")
                .addParams("device_id", DeviceInfo.getDeviceUUID(ctx))
                .addParams("imei",imei)
                .addParams("oaid",CommonUtils.getOaid(ctx))
                .addParams("device_type", DeviceUtils.getModel())
                .addParams("os_version", DeviceUtils.getSDKVersionName())
                .addParams("ad_tactics", channel)
                .addParams("custom_sign", TextUtils.isEmpty(customSign) ? "" : customSign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activaCallback.onFinish(-1,"appActivation onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i(TAG, "appActivation onResponse: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                String data = jsonObject.optString("data");
                                JSONObject jsonObjectData = new JSONObject(data);
                                String customSign = CommonUtils.getCustomSign(ctx);
                                Log.i(TAG, "onResponse : custom_sign：" + customSign);
                                // A locally stored sign always takes precedence. The server's
                                // "custom_sign" is used only when nothing local exists, and a JSON
                                // null counts as empty.
                                if (TextUtils.isEmpty(customSign)) {
                                    customSign = jsonObjectData.isNull("custom_sign") ? "" : jsonObjectData.optString("custom_sign");
                                }
                                // All activation flags are written only when a non-empty sign is
                                // known. If neither side supplies one, nothing is persisted, so
                                // the next call sends the activation request again.
                                if (!TextUtils.isEmpty(customSign)) {
                                    SPStaticUtils.put("custom_sign", customSign);
                                    // Setting is_first_start_app together with isAppActivationed
                                    // ties the first-start state to a successful activation, not
                                    // to the first launch of the app.
                                    SPStaticUtils.put("is_first_start_app", false);
                                    SPStaticUtils.put("isAppActivationed", true);
                                    CommonUtils.storeCustomSign(ctx, customSign);
                                    activaCallback.onFinish(1,customSign);
                                } else {
                                    activaCallback.onFinish(-1,"appActivation no custom_sign");
                                }
                            } else {
                                activaCallback.onFinish(-1,"appActivation " + jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activaCallback.onFinish(-1,"appActivation JsonException");
                        }
                    }
                });
    }

    /**
     * @Describe 上报下载安装; type=3 的调用在 1.5 秒内只处理一次
     */
    private static long lastInstalledReportTime ;
    @SuppressLint("MissingPermission")
    public static void downloadInstall(Context context,int type, String app_key) {
        // Example: lastInstalledReportTime starts at 0, so the first type-3 call passes and
        // records its time t. A call at t+1000 is dropped, a call at t+1500 is still dropped
        // because the test is <=, and one at t+1501 goes through. Other types are never throttled
        // and do not touch the timestamp.
        if(type == 3){
            long currentTimeMillis = System.currentTimeMillis();
            if(currentTimeMillis - lastInstalledReportTime <= 1500){
                return;
            }
            // The time is recorded before the request is sent. A type-3 report that later fails
            // still blocks repeats for the next 1.5 seconds.
            lastInstalledReportTime = currentTimeMillis;
        }
        String token = SPStaticUtils.getString("box_token", "");
        // integral is a fresh random value on every request. The sign is the MD5 of integral
        // followed by the fixed salt, and the server receives both integral and sign in the same
        // request.
        String integral = CommonUtils.getRandomStrinAndNum(10);
        String imei;
        try {
            imei = TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "unknown" : PhoneUtils.getIMEI();
        } catch (Exception e) {
            imei = "unknown";
        }
        String customSign = SPStaticUtils.getString("custom_sign");
        Log.i(TAG, "downloadInstall integral: " + integral +",type:"+type+",cusm,"+customSign);

        String md5String = CommonUtils.generateMD5String(integral + "YOUR_SIGN_SALT"); //加密签名

        Log.i(TAG, "downloadInstall sign: " + md5String+",type:"+type);

        OkHttpUtils.post()
                .url("https://api.gamebox.example/api/v1/report/downloadInstall")
                .addHeader("token", token)
                .addParams("app_key", app_key)
                .addParams("type", String.valueOf(type))
                .addParams("device_id", DeviceInfo.getDeviceUUID(context))
                .addParams("imei", imei)
                .addParams("oaid", CommonUtils.getOaid(context))
                .addParams("device_type", DeviceUtils.getModel())
                .addParams("os_version", DeviceUtils.getSDKVersionName())
                .addParams("ad_tactics", ApkInfo.getChannel(context))
                .addParams("wifiname", CommonUtils.getWifiName(context))
                .addParams("integral", integral)
                .addParams("custom_sign", customSign)
                .addParams("sign", md5String)
                .build()
                .execute(new StringCallback(){

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG,"downloadInstall onResponse: " + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 1) {
                                    Log.i(TAG,"downloadInstall succ :"+type);
                                    // Only a successful type-3 report marks the game in the local
                                    // database. The lookup assumes at most one row per Game_id. A
                                    // missing row is skipped, and other exceptions are caught and
                                    // only printed.
                                    if(type == 3){ //将数据库中该游戏标记为已上报安装
                                        GameInfoDao gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
                                        GameInfo gameInfo = gameInfoDao.queryBuilder().where(GameInfoDao.Properties.Game_id.eq(app_key)).unique();
                                        if(gameInfo != null){
                                            gameInfo.setIsUpdataInstall(true);
                                            gameInfoDao.update(gameInfo);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    }

                    // Failures are ignored. For type 3 the GameInfo flag therefore stays unset,
                    // and the report can be sent again once the 1.5-second window has passed.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    public static void checkAppUpdate(final Activity activity) {

        String token = SPStaticUtils.getString("box_token");
        String integral = CommonUtils.getRandomStrinAndNum(10);
        String sign = CommonUtils.generateMD5String(integral + "YOUR_SIGN_SALT");
        // The installed version is captured when the request is sent and compared as an integer
        // against the server's "code" field.
        final int versionCode = AppUtils.getAppVersionCode();

        OkHttpUtils.get()
                .url("https://api.gamebox.example/api/v1/version/info")
                .addHeader("token", TextUtils.isEmpty(token)?"":token)
                .addParams("app_key", CommonUtils.getMetaData(activity, "YW_APPKEY"))
                .addParams("integral", integral)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                String apkInfo = jsonObject.optString("data");
                                if(!TextUtils.isEmpty(apkInfo)){
                                    String apkNetCode = new JSONObject(apkInfo).optString("code");
                                    // Example: if the installed versionCode is 12, a server code
                                    // of "13" shows the update dialog, while "12" or "11" does
                                    // nothing. A missing or non-numeric code throws
                                    // NumberFormatException here, which the catch below swallows,
                                    // so no dialog appears.
                                    int apkNetVersion = Integer.parseInt(apkNetCode); //服务端返回的code就是版本号
                                    if(versionCode < apkNetVersion){
                                        // The whole "data" JSON text is passed on, so
                                        // showUpdateDialog gets every field the server sent, not
                                        // only the version number.
                                        CommonUtils.showUpdateDialog(activity,apkInfo);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static void getSplashImg(int type, final AppCommonCallback callback) {

        String splashUrl;
        // Only type 1 selects the first-screen image. Any other value, including 0 or a negative
        // number, falls through to the home-popup endpoint.
        if(type == 1){
            splashUrl = "https://api.gamebox.example/api/v1/first_screen/info"; //开屏图
        }else {
            splashUrl = "https://api.gamebox.example/api/v1/home_popup/info"; //推荐弹窗图
        }

        String integral = CommonUtils.getRandomStrinAndNum(10);
        String sign = CommonUtils.generateMD5String(integral + "YOUR_SIGN_SALT");
        OkHttpUtils.get()
                .url(splashUrl)
                .addParams("integral", integral)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFinish(-1,e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.i(TAG, "getSplash onResponse: " + response);

                        // The raw body is passed through unparsed with status 1. The callback
                        // reports 1 even when the server's own "code" shows a failure, so the
                        // caller must check the JSON itself.
                        callback.onFinish(1,response);
                    }
                });

    }

    /**
     * A fire-and-forget report with type fixed at 10. It uses the same integral/sign scheme and
     * device fields as downloadInstall, and the result is only logged, never returned to the
     * caller.
     */
    @SuppressLint("MissingPermission")
    public static void reportDataApp(Context context){

        // If no login has stored "box_token", the default "" is sent in the token header, and the
        // report is still made without a user session.
        String token = SPStaticUtils.getString("box_token","");
        String integral = CommonUtils.getRandomStrinAndNum(10);
        String imei;
        try {
            imei = TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "unknown" : PhoneUtils.getIMEI();
        } catch (Exception e) {
            imei = "unknown";
        }
        String customSign = SPStaticUtils.getString("custom_sign");
        String md5String = CommonUtils.generateMD5String(integral + "YOUR_SIGN_SALT"); //加密签名
        Log.i(TAG, "downloadInstall sign: " + md5String);

        OkHttpUtils.post()
                .url("https://api.gamebox.example/api/v1/report/data_app")
                .addHeader("token", token)
                .addParams("type", String.valueOf(10)) //type=10
                .addParams("device_id",DeviceInfo.getDeviceUUID(context))
                .addParams("imei",imei)
                .addParams("oaid",CommonUtils.getOaid(context))
                .addParams("custom_sign",customSign)
                .addParams("device_type", DeviceUtils.getModel())
                .addParams("os_version", DeviceUtils.getSDKVersionName())
                .addParams("ad_tactics", ApkInfo.getChannel(context))
                .addParams("wifiname", CommonUtils.getWifiName(context))
                .addParams("integral", integral)
                .addParams("sign", md5String)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, "onError: REPORT_DATA_APP");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "onResponse REPORT_DATA_APP : " + response);
                    }
                });
    }
}
