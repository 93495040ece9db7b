/*
 * Static helpers for a game-box app. They read and cache the device OAID, launch installed games
 * with the box account and token as extras, hand login results back to a calling game, and keep
 * the GameInfo table in step with the packages actually installed on the phone. State is shared in
 * three places: SharedPreferences keys such as "OAID", "user_boxAccount", "box_token" and
 * "custom_sign"; the GameInfo table reached through the application's DAO session; and one text
 * file on external storage that holds the custom sign. The check methods compare that table
 * against the package list from getAllPkgNameInPhone, and may start an install, a network call or
 * a web-page refresh. Callback-based methods pass 1 on success and -1 on failure, and some skip
 * the callback entirely when they fail.
 */
package com.norteria.legendhouse.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bun.miitmdid.content.ContextKeeper;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.ycbjie.ycupdatelib.UpdateFragment;
import com.norteria.legendhouse.R;
import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.model.ApkInfo;
import com.norteria.legendhouse.model.AppCommonCallback;
import com.norteria.legendhouse.model.DownloadData;
import com.norteria.legendhouse.model.InstallUtils;
import com.norteria.legendhouse.model.Utils;
import com.norteria.legendhouse.model.WebviewInterface;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;
import com.norteria.legendhouse.view.AppLoadingDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * @return 如果wifi没有建立连接，返回null，否则返回wifi名称
     * @Title: wifi名字
     */
    public static String getWifiName(Context ctx) {
        // Null comes back only when getConnectionInfo itself returns null; otherwise the SSID
        // string from WifiInfo is passed through unchanged.
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            return info.getSSID();
        }
        return null;
    }

    /**
     * Cache first. A stored OAID that is neither empty nor "unknown" goes to the callback at once
     * with code 1. Otherwise the identifier SDK is initialised and the callback fires later from
     * its listener, if at all.
     */
    public static void getOaid(Context mContext, AppCommonCallback appCommonCallback) {
        Log.i("getOaid", "getOaid:1 ");
        String spOaid = SPStaticUtils.getString("OAID");
        Log.i("getOaid", "getOaid:2 ");
        if (TextUtils.isEmpty(spOaid) || "unknown".equals(spOaid)) {
            Log.i("getOaid", "getOaid:3 ");
            // The listener stores the SDK's OAID under "OAID" before notifying, so later getOaid()
            // calls see it. A null IdSupplier leaves storage untouched and never reaches the
            // callback.
            int errCode = MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    Log.i("getOaid", "getOaid:4 " + idSupplier);
                    if (idSupplier == null) {
                        Log.i("getOaid", "getOaid:5 " + idSupplier);
                        return;
                    } else {
                        Log.i("getOaid", "getOaid:6 " + idSupplier);
                    }
                    String oaid = idSupplier.getOAID();
                    Log.i("getOaid", "getOaid:7 " + idSupplier);
                    SPStaticUtils.put("OAID", oaid);
                    if (appCommonCallback != null) {
                        Log.i("getOaid", "getOaid:8 " + oaid);
                        appCommonCallback.onFinish(1, oaid);
                    }
                }
            });
            // The InitSdk return code is only logged; no error is passed to the callback from
            // here.
            switch (errCode) {
                default:
                    Log.i("getOaid", "getOaid:aaa " + errCode);
            }
        } else {
            Log.i("getOaid", "getOaid:9 " + spOaid);
            if (appCommonCallback != null) {
                Log.i("getOaid", "getOaid:10 " + spOaid);
                appCommonCallback.onFinish(1, spOaid);
            }
        }
    }

    /**
     * Starts the same lookup with an empty callback and then returns the stored value straight
     * away. It reflects a fresh SDK result only if the listener has already run; otherwise the
     * older stored value or the "unknown" default comes back.
     */
    public static String getOaid(Context mContext) {
        getOaid(mContext, new AppCommonCallback() {
            @Override
            public void onFinish(int resultCode, String str) {
            }
        });
        return getOaid();
    }

    public static String getOaid() {
        // Falls back to "unknown" only when the key is absent. A stored empty string is returned
        // as is, unlike getLocalOaid.
        return SPStaticUtils.getString("OAID", "unknown");
    }

    public static String getLocalOaid() {
        // Maps both a missing and an empty stored value to "unknown": "" becomes "unknown", while
        // any non-empty value is returned unchanged.
        String oaid = SPStaticUtils.getString("OAID");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        } else {
            return "unknown";
        }
    }

    //启动游戏
    public static void startGame(Activity act, String gamePackage, String gameAction, HashMap<String, String> hashMap, boolean isCcx) {
        // The package must appear in the installed-package list; otherwise a toast is shown and
        // nothing is launched.
        if (!isAppInPhone(act, gamePackage)) {
            Toast.makeText(act, "请从桌面启动或联系客服~", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The intent is explicit: gameAction serves both as the activity class name in the
        // component and, parsed as a URI, as the intent data.
        ComponentName component = new ComponentName(gamePackage, gameAction);
        Uri data = Uri.parse(gameAction);
        intent.setComponent(component);
        intent.setData(data);
        // String.valueOf turns a missing map entry into the text "null", so the game receives
        // "null" rather than no extra. hashMap itself must not be null.
        intent.putExtra("gameName", String.valueOf(hashMap.get("gameName")));
        intent.putExtra("gameIcon", String.valueOf(hashMap.get("gameIcon")));
        intent.putExtra("gameChannelId", String.valueOf(hashMap.get("channelId")));
        intent.putExtra("custom_sign", String.valueOf(hashMap.get("custom_sign")));
        // Account and token come from SharedPreferences, not from the map.
        intent.putExtra("account", SPStaticUtils.getString("user_boxAccount"));
        intent.putExtra("token", SPStaticUtils.getString("box_token"));
        // This call may start the SDK lookup, but the extra carries only the value stored at this
        // moment.
        String oaid = getOaid(act);
        intent.putExtra("OAID", oaid);
        act.startActivity(intent);
    }

    //判断app是否在当前手机上
    public static boolean isAppInPhone(Context context, String pkName) {
        // Null or empty names are rejected before the package scan.
        if (TextUtils.isEmpty(pkName)) return false;
        // Each call rebuilds the full package list, so callers that loop per game
        // (checkGameIsDowned, checkGameIsRemoved) scan every installed package once per row.
        List<String> pkNameList = getAllPkgNameInPhone(context);
        return pkNameList.contains(pkName);
    }

    //获取指定手机上所有app对应的包名
    public static List<String> getAllPkgNameInPhone(Context context) {
        PackageManager pManager = context.getPackageManager();
        // Flag 0 requests basic PackageInfo; only packageName is read from each entry, and a null
        // list yields an empty result.
        List<PackageInfo> packageInfo = pManager.getInstalledPackages(0);
        List<String> pkNameList = new ArrayList<String>();
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                pkNameList.add(pn);
            }
        }
        return pkNameList;
    }

    //保存账号到provider
    public static void saveAccount2Provider(Context mContext, String accountName, String token, AppCommonCallback appCommonCallback) {
        // The sign read from the external file wins. The SharedPreferences copy is used when that
        // read gives null or empty text, which includes the case where the storage permission is
        // missing.
        String customSign = CommonUtils.getCustomSign(mContext);
        String customSignSP;
        if (TextUtils.isEmpty(customSign)) {
            customSignSP = SPStaticUtils.getString("custom_sign");
        } else {
            customSignSP = customSign;
        }
        ContentValues values = new ContentValues();
        values.put("account", String.valueOf(accountName));
        values.put("token", token);
        values.put("channelId", ApkInfo.getChannel(mContext));
        values.put("customSign", customSignSP);
        // upTime is Unix time in seconds; for example 1,700,000,000,123 ms becomes 1,700,000,000.
        values.put("upTime", System.currentTimeMillis() / 1000);
        Uri uri = Uri.parse("content://com.norteria.legendhouse.account/account");
        // The query only decides between update and insert. If at least one row exists, the row
        // with _id 1 is updated; otherwise a new row is inserted.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            int update = mContext.getContentResolver().update(uri, values, "_id=?", new String[]{"1"});
            // The callback runs only when a row was changed. Zero updated rows, like a null insert
            // result, produce no callback. The callback must be non-null whenever a write
            // succeeds.
            if (update != 0) {
                Log.i("CommonUtils", "saveAccount2Provider update succ");
                appCommonCallback.onFinish(1, null);
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Uri insert = mContext.getContentResolver().insert(uri, values);
            if (insert != null) {
                Log.i("CommonUtils", "saveAccount2Provider insert succ");
                appCommonCallback.onFinish(1, null);
            }
        }
    }

    //返回盒子登录成功数据
    private static void returnBoxLoginData(String account, String token, AppCommonCallback appCommonCallback) {
        // The token is stored under "user_boxCode". The JSON text goes to the callback with code
        // 1, and a JSONException skips the callback.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_boxAccount", account);
            jsonObject.put("user_boxCode", token);
            appCommonCallback.onFinish(1, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //卸载应用
    public static void unstallApp(Activity mContext, String packageName) {
        // Opens the system app-details screen for the package through an explicit Settings
        // component; the uninstall itself is left to the user on that screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        intent.setComponent(componentName);
        intent.setData(Uri.parse("package:" + packageName));
        // Only the first GameInfo row with this package name is flagged isUnstalled, and this
        // happens before the screen opens. checkGameIsDowned skips flagged rows for auto install,
        // and clears the flag whenever it finds the package installed.
        GameInfoDao gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        List<GameInfo> list = gameInfoDao.queryBuilder().where(GameInfoDao.Properties.Game_package_name.eq(packageName)).list();
        if (list.size() > 0) {
            GameInfo gameInfo = list.get(0);
            gameInfo.setIsUnstalled(true);
            gameInfoDao.update(gameInfo);
        }
        mContext.startActivity(intent);
    }

    public static void installNormal(Context context, String apkPath, String packName) {
        // Nothing happens unless the app's MainActivity is the top activity of the most recent
        // task.
        boolean foreground = isForeground(context, "com.norteria.legendhouse.MainActivity");
        if (!foreground) {
            return;
        }
        Intent intent = InstallUtils.getInstallIntent(context, apkPath);
        Log.i("installNormal", "installNormal: 1");
        GameInfoDao gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        // unique() expects at most one row for the package. Setting isFirstInstall keeps
        // checkGameIsDowned from starting this install again on later passes.
        GameInfo gameInfo = gameInfoDao.queryBuilder().where(GameInfoDao.Properties.Game_package_name.eq(packName)).unique();
        gameInfo.setIsFirstInstall(true);
        gameInfoDao.update(gameInfo);
        Log.i("installNormal", "installNormal: 2");

        context.startActivity(intent);
    }

    /**
     * Compares the class name of the top activity in the most recent task. A null context, an
     * empty name or an empty task list all give false.
     */
    public static boolean isForeground(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager aManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = aManager.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
            if (activityName.equals(componentInfo.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 游戏登录成功 返回数据给游戏
     */
    public static void finishApp2Game(Activity activity, Map<String, String> loginSuccMap, int reqCode) {
        Log.i("TAG", "otherLoginSucc2Box 007:" + loginSuccMap);
        String userBoxAccount;
        String boxToken;
        String boxCustomSign;
        String boxOAID;
        // With a map, every value comes from it, and missing keys give null, which is then
        // skipped. Without a map, the saved SharedPreferences values are used.
        if (loginSuccMap != null) {
            userBoxAccount = loginSuccMap.get("user_boxAccount");
            boxToken = loginSuccMap.get("box_token");
            boxCustomSign = loginSuccMap.get("custom_sign");
            boxOAID = loginSuccMap.get("OAID");
        } else {
            userBoxAccount = SPStaticUtils.getString("user_boxAccount");
            boxToken = SPStaticUtils.getString("box_token");
            boxCustomSign = SPStaticUtils.getString("custom_sign");
            boxOAID = SPStaticUtils.getString("OAID");
        }
        // Only non-empty values become extras, so the receiving game must treat boxAccount,
        // boxToken, boxCustomSign and OAID as optional. boxChannel is set every time.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(userBoxAccount))
            intent.putExtra("boxAccount", userBoxAccount);
        if (!TextUtils.isEmpty(boxToken))
            intent.putExtra("boxToken", boxToken);
        if (!TextUtils.isEmpty(boxCustomSign))
            intent.putExtra("boxCustomSign", boxCustomSign);
        if (!TextUtils.isEmpty(boxOAID)) {
            intent.putExtra("OAID", boxOAID);
        }
        intent.putExtra("boxChannel", ApkInfo.getChannel(activity));
        // reqCode is passed as the result code, and the activity finishes right after so the
        // caller receives this intent.
        activity.setResult(reqCode, intent);
        activity.finish();
    }

    /**
     * Each position is a letter or a digit with equal odds, and each letter is upper or lower case
     * with equal odds. The whole string is redrawn recursively until it contains at least one
     * digit and is not all digits.
     */
    public static String getRandomStrinAndNum(int length) {
        String instrCharset = "instr";
        String charOrNum = "";
        char randomLetter;
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // 输出字母还是数字
            if (random.nextInt(1 + 1) % 2 == 0) {
                instrCharset = "char";
            } else {
                instrCharset = "num";
            }
            if ("char".equalsIgnoreCase(instrCharset)) {
                // 输出是大写字母还是小写字母
                if (random.nextInt(1 + 1) % 2 == 0) {
                    // 65 is 'A' and 97 is 'a' in ASCII, so nextInt(26) plus the offset spans A-Z
                    // or a-z.
                    randomLetter = (char) (random.nextInt(26) + 65);// 大写26个英文字母
                } else {
                    randomLetter = (char) (random.nextInt(26) + 97);// 小写26个英文字母
                }
                charOrNum = charOrNum + randomLetter;
            } else if ("num".equalsIgnoreCase(instrCharset)) {
                charOrNum = charOrNum + String.valueOf(random.nextInt(10));
            }
        }
        // For length 4, "a7Bc" is returned, while "4821" (all digits) and "abCd" (no digit) each
        // cause a fresh draw. Only strings that mix both kinds pass.
        String regex = ".*\\d+.*";
        Pattern p = Pattern.compile(regex);
        boolean allDigits = charOrNum.matches("^\\d+$");
        boolean hasDigit = p.matcher(charOrNum).matches();
        if (allDigits) {
            return getRandomStrinAndNum(length);
        } else if (hasDigit) {
            //String charOrNum中不是纯数字
            return charOrNum;
        } else {
            return getRandomStrinAndNum(length);
        }
    }

    /**
     * The toast and the callback happen only when the file existed and delete() returned true. A
     * missing file or a failed delete produces no callback at all.
     */
    public static void deleteFile(Context mContext, String apkPath, AppCommonCallback appCommonCallback) {
        File delefile = new File(apkPath);
        if (delefile.exists()) {
            if (delefile.delete()) {
                ToastUtils.showShort(R.string.apk_dele_succ);
                if (appCommonCallback != null) {
                    appCommonCallback.onFinish(1, "delete file succ");
                }
            }
        }
    }

    /**
     * Hashes the UTF-8 bytes of content, which must not be null, and returns 32 lowercase hex
     * characters. Without an MD5 provider, the empty buffer would give an empty string.
     */
    public static String generateMD5String(String content) {
        byte[] buffer = new byte[0];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                digest.update(content.getBytes(StandardCharsets.UTF_8));
            } else {
                digest.update(content.getBytes(StandardCharsets.UTF_8));
            }
            buffer = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return bytesToHex(buffer);
    }

    private static String bytesToHex(byte[] bytes) {
        // Each byte yields two characters, high nibble first. For 0xAB: v = 171, 171 >>> 4 = 10
        // gives 'a', and 171 & 0xF = 11 gives 'b'.
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns negative bytes into 0..255, so v >>> 4 stays within 0..15
            // and indexes the 16-entry table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0xF];
        }
        return new String(hexChars);
    }

    public static void sYanLogin(Activity mAct, AppCommonCallback shanyanRegCallback) {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCConfig(ContextKeeper.getApplicationContext()), null);
        final AppLoadingDialog appLoadingDialog = new AppLoadingDialog.Builder(mAct)
                .setMessage("处理中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        // The non-cancelable dialog is dismissed in both listeners, so the first status from
        // either of them closes it.
        appLoadingDialog.show();
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            /**
             * 拉起授权页回调
             *
             * @param code    状态码
             * @param reason  原因
             */
            @Override
            public void getOpenLoginAuthStatus(int code, String reason) {
                Log.e("SY0", "getOneKeyLoginStatus: " + code + "," + reason);
                appLoadingDialog.dismiss();
                // Any open-page status other than 1000 counts as failure: the innerDesc field of
                // the JSON reason is toasted and the callback gets -1. If reason is not valid
                // JSON, the exception is printed and the callback is not called.
                if (code != 1000) {
                    JSONObject reasonJson = null;
                    try {
                        reasonJson = new JSONObject(reason);
                        AbScreenUtils.showToast(ContextKeeper.getApplicationContext(), reasonJson.optString("innerDesc"));
                        shanyanRegCallback.onFinish(-1, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                appLoadingDialog.dismiss();
                Log.i("NetWorkUtils", "upSyLogin shanyan code:" + code + ",result," + result);
                // Code 1000 passes the returned token and the callback to
                // NetWorkUtils.shanyanLogin. Code 1011 only closes the dialog and reports nothing.
                // Every other code shows a failure toast and reports -1.
                if (code == 1000) {
                    try {
                        JSONObject csjResult = new JSONObject(result);
                        String token = csjResult.getString("token");
                        NetWorkUtils.shanyanLogin(token, mAct, shanyanRegCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == 1011) {

                } else {
                    try {
                        ToastUtils.showShort(R.string.onekey_login_fail);
                        shanyanRegCallback.onFinish(-1, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The package-name lookup only decides whether to delete; the entity passed in is what gets
     * deleted. The callback fires one second later on a Handler bound to the calling thread's
     * Looper, and not at all when no row matches.
     */
    public static void deleteDataInGreenDao(GameInfo info, AppCommonCallback deleteDataCallback) {
        GameInfoDao gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        List<GameInfo> list = gameInfoDao.queryBuilder().where(GameInfoDao.Properties.Game_package_name.eq(info.getGame_package_name())).list();
        if (list.size() > 0) {
            gameInfoDao.delete(info);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (deleteDataCallback != null) {
                        deleteDataCallback.onFinish(1, "delete succ");
                    }
                }
            }, 1 * 1000);
        }
    }

    public static void storeCustomSign(Context context, String sign) {
        // Without WRITE_EXTERNAL_STORAGE the sign is not written, just as getCustomSign returns
        // null in the same case.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //外部存储可用
            String path = Environment.getExternalStorageDirectory() + "/Andriod/system" + "/legendhouse" + "/systemFile.txt";
            // The write result is only logged; the caller learns nothing about a failure.
            if (FileIOUtils.writeFileFromString(path, sign)) {
                Log.i("storeCustomSign", "succ");
            }
        }
    }

    //获取custom_sign
    public static String getCustomSign(Context context) {
        // Returns null without the permission; otherwise returns whatever FileIOUtils reads from
        // the shared file.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/Andriod/system" + "/legendhouse" + "/systemFile.txt");
        return FileIOUtils.readFile2String(file);
    }

    /**
     * 读取配置用户 manifest 配置的标签数据
     *
     * @param context 上下文
     * @param name    标签
     * @return 配置数据内容
     */
    public static String getMetaData(Context context, String name) {
        try {
            // The name is trimmed before the lookup. String.valueOf makes an absent key come back
            // as the text "null" rather than null; a real null is returned only when the app's own
            // package cannot be found.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(appInfo.metaData.get(name.trim()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void showUpdateDialog(final Activity activity, String apkInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        try {
            // optString and optInt give "" and 0 for missing fields, so an absent is_force_update
            // means an optional update; only exactly 1 forces it.
            JSONObject jsonObject = new JSONObject(apkInfo);
            String name = jsonObject.optString("name");
            String title = jsonObject.optString("title");
            String app_url = jsonObject.optString("url");
            String content = jsonObject.optString("content");
            int is_force_update = jsonObject.optInt("is_force_update");
            String apkPath = activity.getExternalFilesDir("game apk").getAbsolutePath() + "/" + Utils.getFileName(app_url);

            if (is_force_update == 1) {
                // The activity must be a FragmentActivity. A failed cast, malformed JSON or a null
                // external files dir is caught and printed, and then no dialog appears.
                UpdateFragment.showFragment((FragmentActivity) activity, true, app_url, AppUtils.getAppName(), title, content, AppUtils.getAppPackageName(), null);
            } else {
                UpdateFragment.showFragment((FragmentActivity) activity, false, app_url, AppUtils.getAppName(), title, content, AppUtils.getAppPackageName(), null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查游戏的下载状态
     *
     * @param context
     */
    public static void checkGameIsDowned(Context context) {
        // Walks every stored GameInfo and starts at most one install per call, because the loop
        // breaks after the first eligible game whose APK file still exists.
        DownloadData downloadData = new DownloadData();
        List<GameInfo> list = downloadData.getAllList();
        for (int i = 0; i < list.size(); i++) {
            //已经下载好了
            boolean download_complete = list.get(i).getDownload_complete();
            //是否已经安装好，如果已经手动安装过
            boolean isInstalled = list.get(i).getIs_installed();
            String gamePkName = list.get(i).getGame_package_name();
            boolean isUnstalled = list.get(i).getIsUnstalled();
            boolean isFirstInstall = list.get(i).getIsFirstInstall();
            boolean appInPhone = isAppInPhone(context, gamePkName);
            // A game found on the phone has its uninstall flag cleared and saved, and is skipped
            // for auto install in this pass.
            if (appInPhone) {
                list.get(i).setUnstalled(false);
                SampleApplicationLike.getDaoSession().getGameInfoDao().update(list.get(i));
                continue;
            }
            //同时满足下面4个条件，应该自动安装
            if (download_complete && !isInstalled && !isUnstalled && !isFirstInstall) {
                // installNormal may still return without installing when the main activity is not
                // in front, yet the loop stops here either way.
                String apkPath = list.get(i).getGame_path();
                File apkFile = new File(apkPath);
                //如果下载失败或其他导致的apk文件被删除，则不立刻安装，而是等用户手动开始下载
                if (apkFile.exists()) {
                    installNormal(context, apkPath, gamePkName);
                    break;
                }
            }

        }
    }

    /**
     * 检查桌面上已安装的游戏，是否是官网的包，如果不是则应该更新所有字段
     * */
    public static void checkGameIsInstalled(Activity act) {
        //桌面上安装的包名
        List<String> allPkgNameInPhone = getAllPkgNameInPhone(act);
        // For each installed package that has a GameInfo row whose getIsUpdataInstall is false,
        // NetWorkUtils.downloadInstall is called with the constant 3 and the game id.
        GameInfoDao gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        for (int i = 0; i < allPkgNameInPhone.size(); i++) {
            // unique() expects at most one row per package name; packages with no row are ignored.
            GameInfo gameInfo = gameInfoDao.queryBuilder().where(GameInfoDao.Properties.Game_package_name.eq(allPkgNameInPhone.get(i))).unique();
            if (gameInfo != null) {
                boolean upDataInstall = gameInfo.getIsUpdataInstall();
                if (!upDataInstall) {
                    String gameId = gameInfo.getGame_id();
                    NetWorkUtils.downloadInstall(act, 3, gameId);
                }
            }
        }
    }

    /**
     * 检测是否游戏已被删除，如果被删除，则删除数据库里的数据，同时告诉前端，则需要显示下载
     *
     * @param activity
     */
    public static void checkGameIsRemoved(Activity activity) {
        Log.i("TAG", "checkGameIsRemoved: 1");
        // Only rows marked Is_installed are checked; a row whose package is no longer on the phone
        // is deleted from the table.
        GameInfoDao gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        List<GameInfo> list = gameInfoDao.queryBuilder()
                .where(GameInfoDao.Properties.Is_installed.eq(true)).list();
        for (int i = 0; i < list.size(); i++) {
            String packageName = list.get(i).getGame_package_name();
            boolean appInPhone = isAppInPhone(activity, packageName);
            if (!appInPhone) {
                gameInfoDao.delete(list.get(i));
            }
            // A new Handler posts a rushGameStatus refresh 500 ms later for every row checked,
            // deleted or not. N installed rows therefore produce N refreshes, and a table with no
            // installed rows produces none.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "checkGameIsRemoved: 2");
                    WebviewInterface.rushGameStatus();
                    Log.i("TAG", "checkGameIsRemoved: 3");
                }
            }, 500);
        }
    }

    public static String nowDay() {
        // The day is taken in the GMT+8 zone whatever the device zone is, and formatted as
        // zero-padded year-month-day, the same shape getDateFormat parses.
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d");
    }

    public static boolean isYesterday(String addTime) {
        // Parses addTime with getDateFormat, adds one day, and compares year and day of year with
        // now. A date on day 100 becomes day 101, which matches only if today is day 101 of the
        // same year. An unparsable string is printed and gives false.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar startTime = Calendar.getInstance();
        try {
            startTime.setTime(getDateFormat().parse(addTime));
            // The day after the given date is compared with today, so the last day of a year is
            // yesterday on the first day of the next.
            startTime.add(Calendar.DAY_OF_YEAR, 1);
            if (startTime.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                int dayOfYear = startTime.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
                if (dayOfYear == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static SimpleDateFormat getDateFormat() {
        // The ThreadLocal is created anew on each call, so every call builds and returns its own
        // SimpleDateFormat for "yyyy-MM-dd".
        ThreadLocal<SimpleDateFormat> logThreadLocal = new ThreadLocal<>();
        if (logThreadLocal.get() == null) {
            logThreadLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return logThreadLocal.get();
    }

    public static void checkOaid(Context mContext) {
        // Synchronous fallback: when the stored OAID is empty or "unknown",
        // DeviceIdentifier.getOAID is asked and its result is stored unchanged. If that result is
        // also empty, getOaid(Context, callback) will try the SDK again next time.
        String spOaid = SPStaticUtils.getString("OAID");
        Log.w("getOaid", "checkOaid spOaid 1: " + spOaid);
        if (TextUtils.isEmpty(spOaid) || "unknown".equals(spOaid)) {
            spOaid = DeviceIdentifier.getOAID(mContext);
            Log.w("getOaid", "checkOaid spOaid 2: " + spOaid);
            SPStaticUtils.put("OAID", spOaid);
        }
    }
}
