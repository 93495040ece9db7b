/*
 * Connects the app's native side with an H5 page running in a JsWebviewBase. The constructor
 * adjusts the WebView settings, then initInterface posts work onto the fragment: that work first
 * runs the permission check and device activation, then registers the named bridge handlers the
 * page calls for install checks, downloads, uninstalls, login, game launch and cache. In the other
 * direction, native code calls page handlers such as registJSInitial2H5, openGift2H5 and the
 * goCheckInstall family. Download state is held in three static maps keyed by package name
 * (download id, active flag, progress), which all instances share and which the public static put
 * and remove methods fill. Game records are read and written through downloadData and its
 * GameInfoDao. Small settings such as LoginType, custom_sign and box_token go through
 * SPStaticUtils keys.
 */
package com.norteria.legendhouse.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.JsWebviewBase;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.sdk.WebSettings;
import com.norteria.legendhouse.R;
import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.controler.fragment.BaseWebFragment;
import com.norteria.legendhouse.controler.fragment.FindFragment;
import com.norteria.legendhouse.event.LoadUrlEvent;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;
import com.norteria.legendhouse.utils.CommonUtils;
import com.norteria.legendhouse.utils.NetWorkUtils;
import com.norteria.legendhouse.view.AppLoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewInterface {
    private static final String TAG ="WebviewInterface";
    /**
     * Bridge WebView on which every handler is registered and through which every page call is
     * made; it is set once in the constructor.
     */
    private JsWebviewBase webView;
    private Activity mActivity;
    /**
     * Query helper over the stored GameInfo rows; its gameInfoDao field is used directly to write
     * updated rows back.
     */
    private DownloadData downloadData;
    private final BaseWebFragment baseWebFragment;
    /**
     * Static, so shared by every instance: maps a package name to the FileDownloader id returned
     * when its download started. getDownloadId turns a missing entry into 0.
     */
    private static final HashMap<String,Integer> packageName2DownloadId=new HashMap<>();
    /**
     * Maps a package name to whether its download is flagged as active. checkInstall2Box reads it
     * to tell a stored status 3 that is still running from one it reports as 5.
     */
    private static final HashMap<String,Boolean> packageNameIsDownload=new HashMap<>();
    /**
     * Maps a package name to its download progress as a fraction. checkInstall2Box reports it as
     * floor(fraction*100), so 0.427 is sent as 42.0.
     */
    private static final HashMap<String,Double> packageName2Progress=new HashMap<>();
    /**
     * Bound to the looper of the thread that builds this object; it only carries the delayed
     * install recheck that onResume schedules.
     */
    private Handler handler;
    /**
     * Loading dialog shown during activation; it is only created when activation has not yet been
     * stored as done, so otherwise it stays null.
     */
    private AppLoadingDialog progressDialog;
    //app激活失败时候需要
    private AppCommonCallback activaCallback;

    @SuppressLint("HandlerLeak")
    public WebviewInterface(JsWebviewBase webView, Activity activity, BaseWebFragment baseWebFragment) {
        this.webView = webView;
        this.baseWebFragment = baseWebFragment;
        //https页面可混合加载http图片等被动内容,不加载http脚本
        WebSettings webSettings=this.webView.getSettings();
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //字体不会随着系统设置改变而改变
        webSettings.setTextZoom(100);
        downloadData=new DownloadData();
        this.mActivity=activity;
        // Every message triggers the same six goCheckInstall page calls with empty data and no
        // callback, whatever its what value.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(webView!=null) {
                    Log.i(TAG, "goCheckInstall: ");
                    webView.callHandler("goCheckInstall", "", null);
                    webView.callHandler("goCheckInstalls", "", null);
                    webView.callHandler("goCheckInstalld", "", null);
                    webView.callHandler("goCheckInstallf", "", null);
                    webView.callHandler("goCheckInstallg", "", null);
                    webView.callHandler("goCheckInstallh", "", null);
                }
            }
        };
        initInterface();
    }


    /**
     * Marks a package's download as active or inactive; getDownload treats an absent key as false.
     */
    public static void putDownload(String packageName,boolean isDownload){
        packageNameIsDownload.put(packageName,isDownload);
    }
    private static boolean getDownload(String packageName){
        // Returns false for a missing key instead of unboxing a null Boolean.
        return packageNameIsDownload.get(packageName)==null?false:packageNameIsDownload.get(packageName);
    }
    public static void removeDownload(String packageName){
        packageNameIsDownload.remove(packageName);
    }

    /**
     * Stores the downloader id so later pause and delete calls can find the task by package name.
     */
    public static void putDownloadId(String packageName,int downloadId){
        packageName2DownloadId.put(packageName,downloadId);
    }

    public static void putDownloadProgress(String packageName,double progress){
        packageName2Progress.put(packageName,progress);
    }


    /**
     * Returns 0 for packages that have no stored progress.
     */
    private static double getDownloadProgress(String packageName){
         if(packageName2Progress.containsKey(packageName)){
             return packageName2Progress.get(packageName);
         }
         return 0;
    }
    /**
     * Returns 0 when no id is stored; pauseGame takes 0 to mean that no task is known.
     */
    public static int getDownloadId(String packageName){
        if(packageName2DownloadId.containsKey(packageName)){
            return packageName2DownloadId.get(packageName);
        }
        return 0;
    }
    /**
     * Clears the id and progress entries together. The active flag in packageNameIsDownload stays
     * until removeDownload is called.
     */
    public static void removeDownloadId(String packageName){
        packageName2DownloadId.remove(packageName);
        packageName2Progress.remove(packageName);
    }

    /**
     * Posts a FindFragment.SYToken2H5Event carrying the token on the default EventBus, so callers
     * that hold no instance can still reach the subscriber.
     */
    public static void sendSYToken2H5(String syToken) {
        EventBus.getDefault().post(new FindFragment.SYToken2H5Event().setToken(syToken));
    }

    /**
     * Posts an empty FindFragment.RushGameStatusEvent on the default EventBus for any subscriber
     * that refreshes game state.
     */
    public static void rushGameStatus() {
        EventBus.getDefault().post(new FindFragment.RushGameStatusEvent());
    }

    /**
     * Picks the page login flow from the stored LoginType. A value of 1 calls backAppLogin2H5; any
     * other value, including the default returned when the key is unset, calls flashLogin2H5. Both
     * calls send no data and only log the reply.
     */
    public  void showOtherLogin() {
        Log.i(TAG, "showOtherLogin: 1");
        int loginType = SPStaticUtils.getInt("LoginType");
        if (loginType == 1) {
            webView.callHandler("backAppLogin2H5", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.i(TAG, "showOtherLogin: 2"+data);
                }
            });
        }else {
            webView.callHandler("flashLogin2H5", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.i(TAG, "showOtherLogin: 3"+data);
                }
            });
        }
    }

    //将闪验token数据直接传给H5
    public  void sendSYToken2H5(Activity activity, String syToken) {
        try {
            JSONObject sumObj = new JSONObject();
            sumObj.put("token", syToken);
            webView.callHandler("getFlashToken2H5", sumObj.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.i(TAG, "syToken send Ok");
                    int loginType = SPStaticUtils.getInt("LoginType");
                    if (loginType == 1) {
                        String boxAccount = SPStaticUtils.getString("user_boxAccount");
                        String customSign = SPStaticUtils.getString("custom_sign");
                        Map<String, String> params = new HashMap<>();
                        params.put("user_boxAccount", boxAccount);
                        params.put("box_token", syToken);
                        params.put("custom_sign", customSign);
                        params.put("channel_id", ApkInfo.getChannel(activity));
                        // LoginType is reset before finishing, so a later acknowledgement cannot
                        // hand the account over a second time.
                        SPStaticUtils.put("LoginType", -1);
                        CommonUtils.finishApp2Game(activity, params, Constant.RESULT_CODE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the customer page on the H5 side; initObjSucc2Box calls it when start_type is
     * "customer".
     */
    public  void openCustomer2H5() {
        webView.callHandler("openCustomer2H5", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i(TAG, "openCustomer2H5" );
            }
        });
    }

    /**
     * Opens the page's person centre; initObjSucc2Box calls it when start_type is "account".
     */
    public  void openPerson2H5() {
        webView.callHandler("openPersonCenter2H5", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i(TAG, "openPersonCenter2H5 Ok");
            }
        });
    }

    /**
     * Sends the stored game_appkey to the page's openGift2H5 as {"app_key": ...}.
     * callStartGame2Box saves that key, and an empty string is sent when it was never set.
     */
    public  void openGift2H5() {
        try {
            String app_key = SPStaticUtils.getString("game_appkey", "");
            JSONObject sumObj = new JSONObject();
            sumObj.put("app_key", app_key);
            Log.i(TAG, "openGift2H5: " + app_key);
            webView.callHandler("openGift2H5", sumObj.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.i(TAG, "openGift2H5 Ok");
                }
            });
        }catch (JSONException e){
            Log.i(TAG, "openGift2H5 Ok");
            e.printStackTrace();
        }
    }


    /**
     * Asks the page to recheck install states and then refresh its game list. It returns without
     * doing anything when there is no WebView. The uninstall handler calls it after a deletion
     * succeeds.
     */
    public  void callH5CheckGameStatus() {
        if(webView==null)return;
        webView.callHandler("checkInstall2H5", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i(TAG, "checkInstall2H5 Ok");
            }
        });
        webView.callHandler("refreshGameList2H5", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i(TAG, "refreshGameList2H5 Ok");
            }
        });
    }

    /**
     * All registration happens inside a Runnable posted to the fragment, so it runs after the
     * constructor has returned. initObj is started first: if permission is already granted,
     * initObjAfter runs right away inside this runnable; otherwise it runs later from the
     * permission callback.
     */
    public void initInterface(){
        baseWebFragment.post(new Runnable() {
            @Override
            public void run() {
                initObj();
                // Replies {packageName, status[, progress]} for one game, looked up by download
                // URL and package name. Installed on the device gives 1. A row flagged installed
                // but absent from the device gives 0. A finished download gives 4. Otherwise the
                // stored game type is sent, with 3 changed to 5 when no active flag is set. No row
                // and not installed gives 0.
                webView.registerHandler("checkInstall2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            Log.i(TAG, "checkInstall2Box");
                            JSONObject jsonObj = new JSONObject(data);
                            String packageName = jsonObj.getString("package_name");
                            String downloadUrl = jsonObj.getString("download_url");
                            List<GameInfo> list = downloadData.getList(GameInfoDao.Properties.Download_ur.eq(downloadUrl), GameInfoDao.Properties.Game_package_name.eq(packageName));
                            JSONObject sumObj = new JSONObject();
                            sumObj.put("packageName", packageName);
                            GameInfo gameInfo=null;
                            // Only the first matching row is used when several match.
                            if(list!=null&&list.size()>0)gameInfo=list.get(0);
                            int status = 1;
                            // Presence on the device is checked first and overrides any stored
                            // download state; the row's installed flag is set so it can be saved
                            // below.
                            List<String> allPkgNameInPhone = CommonUtils.getAllPkgNameInPhone(mActivity);
                            if (allPkgNameInPhone.contains(packageName)) {
                                if(gameInfo!=null) {
                                    gameInfo.setIs_installed(true);
                                }
                            } else {
                                if (list.size() > 0) {
                                    if (gameInfo.getIs_installed() && !CommonUtils.getAllPkgNameInPhone(mActivity).contains(packageName)) {
                                        //已经被卸载
                                        status = 0;
                                    } else if (gameInfo.isDownload_complete()) {
                                        status = 4;
                                    } else {
                                        // The stored game_type is sent as the status. For example,
                                        // a stored 3 with putDownload(pkg, true) stays 3 and gets
                                        // a progress field, while a stored 3 without that flag
                                        // becomes 5.
                                        status = gameInfo.getGame_type();
                                        String game_package_name = gameInfo.getGame_package_name();
                                        if (status == 3 && !getDownload(game_package_name)) {
                                            status = 5;
                                        }
                                    }
                                } else {
                                    status = 0;//既不在维护的集合中，也无app，应为未安装
                                }
                            }
                            sumObj.put("status", status);
                            if (status == 3) {
                                // Progress is a floored percentage of the stored fraction: the
                                // 0.01 seeded when a download starts is sent as 1.0, and a missing
                                // entry sends 0.
                                sumObj.put("progress", packageName2Progress.get(packageName)==null?0:Math.floor(packageName2Progress.get(packageName)*100));
                            }
                            if (gameInfo!=null) {
                                // Writes back the is_installed flag that may have been set above.
                                downloadData.gameInfoDao.update(gameInfo);
                            }
                            // The page may call without a callback, so the reply is only sent when
                            // a callback was given.
                            if (function != null) {
                                function.onCallBack(sumObj.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // When the stored isSYSucc flag is true, runs CommonUtils.sYanLogin and replies
                // "false" for result 1 and "true" for any other result. When the flag is false, it
                // replies "true" at once, showing a toast unless the request type is 1.
                webView.registerHandler("callflashLogin2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        boolean isSySucc=SPStaticUtils.getBoolean("isSYSucc",false);
                        Log.i(TAG, "handler: "+data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt gives 0 when type is missing, so a request with no type still
                            // shows the toast.
                            int type = jsonObject.optInt("type");
                            if(isSySucc) {
                                CommonUtils.sYanLogin(mActivity, new AppCommonCallback() {
                                    @Override
                                    public void onFinish(int result, String msg) {
                                        if(result==1){
                                            function.onCallBack("false");
                                        }else{
                                            function.onCallBack("true");
                                        }
                                    }
                                });
                            }else{
                                if(type!=1){
                                    ToastUtils.showShort(R.string.no_get_phoneNum);
                                }
                                function.onCallBack("true");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
                // Parses the request and passes it to downloadGame, which deals with the storage
                // permission before starting. A malformed body is only logged and the page gets no
                // reply.
                webView.registerHandler("callDownload2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            downloadGame(jsonObject,function);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                });
                // Type 1 removes download data for the package instead of uninstalling it. For
                // finished downloads the APK file is deleted; for unfinished ones with a known
                // real size, the task is paused and deleted and the row is removed. Any other type
                // asks the system to uninstall the package. No reply is sent in either case.
                webView.registerHandler("unstallApp2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String package_name = jsonObject.optString("package_name");
                            int type = jsonObject.optInt("type");
                            if (type == 1) {
                                //下载数据管理
                                List<GameInfo> downLoadList = downloadData.getList(GameInfoDao.Properties.Game_package_name.eq(package_name));
                                if(downLoadList.size()>0){
                                    for (GameInfo gameInfo : downLoadList) {
                                        String gamePath = gameInfo.getGame_path();
                                        boolean isExist = FileUtils.isFileExists(gamePath);//是否存在这个文件
                                        // For a finished download only the file on disk is
                                        // deleted, and only if it exists; the database row is
                                        // kept.
                                        if (gameInfo.getDownload_complete()) {
                                            if (isExist) {
                                                CommonUtils.deleteFile(mActivity, gamePath, new AppCommonCallback() {
                                                    @Override
                                                    public void onFinish(int code, String msg) {
                                                        if (code == 1) {
                                                            callH5CheckGameStatus();
                                                        }
                                                    }
                                                });
                                            }
                                        } else {//没下载完  1.下载到一半 2.启动了下载，但还没记录到数据库 3.手动删除文件了
                                            long totalSize = gameInfo.getReal_size();
                                            // Rows with no recorded real size are skipped, so
                                            // their task and row are left as they are.
                                            if (totalSize > 0) {
                                                // Uses the id stored under the requested package
                                                // name; 0 when none was recorded.
                                                int downloadId = getDownloadId(package_name);
                                                FileDownloaderManager.getInstance(mActivity).pauseAndDelete(downloadId, gameInfo.getGame_path(), true);
                                                // The row is deleted 500 ms after pauseAndDelete is
                                                // issued. Only a successful delete (code 1)
                                                // refreshes the page and shows the cleanup toast.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CommonUtils.deleteDataInGreenDao(gameInfo, new AppCommonCallback() {
                                                            @Override
                                                            public void onFinish(int code, String msg) {
                                                                if (code == 1) {
                                                                    callH5CheckGameStatus();
                                                                    Utils.show(mActivity, "停止下载,下载缓存清理成功~");
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, 500);
                                            }
                                        }
                                    }
                                }
                            }else{
                                CommonUtils.unstallApp(mActivity,package_name);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                webView.registerHandler("showHideBottom", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction callBackFunction) {
                        try{
                            JSONObject jsonObject = new JSONObject(data);
                            int type = jsonObject.getInt("type");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
                //修改box_token
                webView.registerHandler("otherLoginSucc2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String box_account = jsonObject.optString("box_account");
                            String token = jsonObject.optString("token");
                            SPStaticUtils.put("user_boxAccount", box_account);
                            SPStaticUtils.put("box_token", token);
                            // The save callback finishes back to the game only when LoginType is 1
                            // and the save result is 1; it resets LoginType to -1 first so this
                            // happens once.
                            AppCommonCallback callback = new AppCommonCallback() {
                                @Override
                                public void onFinish(int result, String msg) {
                                    int loginType = SPStaticUtils.getInt("LoginType", 0);
                                    if (loginType == 1) {
                                        if (result == 1) {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("user_boxAccount", box_account);
                                            params.put("box_token", token);
                                            params.put("custom_sign", SPStaticUtils.getString("custom_sign"));
                                            SPStaticUtils.put("LoginType", -1);
                                            CommonUtils.finishApp2Game(mActivity, params, Constant.RESULT_CODE);
                                        }
                                    }

                                }
                            };
                            CommonUtils.saveAccount2Provider(mActivity, box_account, token, callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            function.onCallBack(null);//防止中断h5端
                        }
                    }
                });

                // Turns every stored GameInfo row into a JSON array for the page, works out a
                // simpler type for each row and writes back its installed flag. The app_key field
                // is filled from the row's download_id.
                webView.registerHandler("getGameList2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.i(TAG, "getGameList2Box: "+downloadData);
                        List<GameInfo> gameList=downloadData.getAllList();
                        try{
                            JSONArray jsonArray = new JSONArray();
                            Log.i(TAG, "getGameList2Box: "+gameList.toString());
                            for(GameInfo gameInfo:gameList){
                                JSONObject json = new JSONObject();
                                json.put("app_key",gameInfo.getDownload_id());
                                json.put("name",gameInfo.getGame_name());
                                json.put("package_name",gameInfo.getGame_package_name());
                                json.put("main_page",gameInfo.getGame_main_page());
                                json.put("download_url",gameInfo.getDownload_ur());
                                json.put("app_type",gameInfo.getApp_type());
                                json.put("score",gameInfo.getScore());
                                json.put("version",gameInfo.getGame_version());
                                json.put("category",gameInfo.getCategory());
                                json.put("icon",gameInfo.getGame_icon());
                                json.put("labels",gameInfo.getLabels());
                                json.put("service_info",gameInfo.getService_info());

                                int type=1;
                                // The stored flag or presence on the device both count as
                                // installed, and the flag is then saved. A game once seen
                                // installed keeps reporting type 3 here even after it is removed.
                                if(gameInfo.getIs_installed()||CommonUtils.getAllPkgNameInPhone(mActivity).contains(gameInfo.getGame_package_name())){
                                    type=3;
                                    gameInfo.setIs_installed(true);
                                }else{
                                    if(gameInfo.isDownload_complete()){
                                        type=2;
                                    }else{
                                        // For example, a row that is neither installed nor
                                        // complete, with game_type 5, reports type 4, while
                                        // game_type 3 reports 1.
                                        if(gameInfo.getGame_type()==5||gameInfo.getGame_type()==6||gameInfo.getGame_type()==2){
                                            type=4;
                                        }
                                    }
                                }

                                json.put("type",type);//已安装为3，下载完成为2，游戏状态为2/5/6时为4，其余为1
                                jsonArray.put(json);
                                // Rows are updated one by one inside the loop, so a JSONException
                                // part way leaves the earlier rows updated and sends no reply.
                                downloadData.gameInfoDao.update(gameInfo);
                            }
                            Log.i(TAG, "getGameList2Box: "+jsonArray.toString());
                            function.onCallBack(jsonArray.toString());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
                // Runs when the page reports that its object is ready. The stored start_type
                // ("customer", "account" or "gift") chooses which page to open. An empty or
                // unknown value does nothing, and no reply is sent.
                webView.registerHandler("initObjSucc2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String start_type = SPStaticUtils.getString("start_type");
                        Log.i(TAG, "handler: initObjSucc2Box");
                        if(!TextUtils.isEmpty(start_type)){
                            if(start_type.equals("customer")){
                                Log.i(TAG, "initObjSucc2Box: 客服");
                                openCustomer2H5();
                            }else if(start_type.equals("account")){
                                Log.i(TAG, "initObjSucc2Box: 个人");
                                openPerson2H5();
                            }else if(start_type.equals("gift")){
                                Log.i(TAG, "initObjSucc2Box: 礼包");
                                openGift2H5();
                            }
                        }
                    }
                });
                // Launches a game's main page through CommonUtils.startGame, passing the name,
                // icon, channel and custom_sign in a map. No reply is sent, and failures are only
                // logged.
                webView.registerHandler("callStartGame2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try{
                            JSONObject jsonObject = new JSONObject(data);
                            String package_name = jsonObject.optString("package_name");
                            String main_page = jsonObject.optString("main_page");
                            String appKey = jsonObject.optString("app_key");
                            String game_name = jsonObject.optString("name");
                            String game_icon = jsonObject.optString("icon");
                            String game_token = jsonObject.optString("token");
                            String game_account = jsonObject.optString("account");
                            Log.i(TAG, "callStartGame2Box: "+data);
                            HashMap<String, String> map=new HashMap<>();
                            map.put("gameName",game_name);
                            map.put("gameIcon",game_icon);
                            map.put("channelId",ApkInfo.getChannel(mActivity));
                            map.put("custom_sign",SPStaticUtils.getString("custom_sign"));
                            // Stored before the launch, so openGift2H5 later sends the key of the
                            // most recently started game.
                            SPStaticUtils.put("game_appkey",appKey);
                            CommonUtils.startGame(mActivity,package_name,main_page,map,false);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                // Finds the row by URL and package name. If no row matches or its APK file is
                // missing, installFail replies with status 5 and a toast; otherwise it starts the
                // system install and replies with status 1.
                webView.registerHandler("callInstallGame2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try{
                            JSONObject jsonObject = new JSONObject(data);
                            String package_name = jsonObject.optString("package_name");
                            String download_url = jsonObject.optString("download_url");
                            List<GameInfo> gameInfos = downloadData.getList(GameInfoDao.Properties.Download_ur.eq(download_url), GameInfoDao.Properties.Game_package_name.eq(package_name));
                            if(gameInfos.size()<1){
                                installFail(function);
                            }else {
                                GameInfo gameInfo = gameInfos.get(0);
                                String game_path = gameInfo.getGame_path();
                                if (FileUtils.isFileExists(game_path)) {
                                    CommonUtils.installNormal(mActivity, game_path, package_name);
                                    JSONObject sumObj = new JSONObject();
                                    sumObj.put("status", 1);
                                    function.onCallBack(sumObj.toString());

                                } else {
                                    installFail(function);
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
                // Resets LoginType to 0 and stores empty account, sign and token values, then
                // clears the provider's account through an empty callback. Nothing is sent back to
                // the page.
                webView.registerHandler("callAppLogout2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction callBackFunction) {
                        SPStaticUtils.put("LoginType", 0);
                        SPStaticUtils.put("user_boxAccount", "");
                        SPStaticUtils.put("customSign", "");
                        SPStaticUtils.put("box_token", "");
                        CommonUtils.saveAccount2Provider(mActivity, "", "", new AppCommonCallback() {
                            @Override
                            public void onFinish(int result, String msg) {
                            }
                        });
                    }
                });
                // Expects JSON {key, value} mapped onto WebBean. It stores the value under that
                // key and replies "true"; it replies "false" when parsing throws or gives null.
                webView.registerHandler("saveCache2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction callBackFunction) {
                        try {
                            WebBean cacheKeyValue = GsonUtils.fromJson(data, WebBean.class);
                            if (cacheKeyValue != null) {
                                SPStaticUtils.put(cacheKeyValue.getKey(),cacheKeyValue.getValue());
                                callBackFunction.onCallBack("true");
                                Log.d(TAG,String.format("save cache: %s = %s",cacheKeyValue.getKey(),cacheKeyValue.getValue()));
                                // Returning here skips the trailing "false" reply, so the page
                                // gets exactly one answer.
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        callBackFunction.onCallBack("false");
                    }
                });
                // Empty request data reads the h5_cache_key entry that setCache2Box fills; any
                // other data is used as the key itself. For example, data "theme" returns the
                // value that saveCache2Box stored under key theme.
                webView.registerHandler("getCache2Box", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction callBackFunction) {
                        String result = SPStaticUtils.getString(TextUtils.isEmpty(data) ? "h5_cache_key" : data);
                        Log.e(TAG,String.format("get cache : %s = %s",data,result));
                        callBackFunction.onCallBack(result);
                    }
                });
            }
        });
    }

    /**
     * Gson target for saveCache2Box bodies; the field names key and value must match the JSON
     * property names.
     */
    public static class WebBean{
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }



    /**
     * Shared failure reply for install requests: a missing-file toast plus {"status":5}.
     */
    private void installFail(CallBackFunction function) {
        try{
            ToastUtils.showShort(R.string.no_apk_file);
            JSONObject sumObj = new JSONObject();
            sumObj.put("status", 5);
            function.onCallBack(sumObj.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

    }



    /**
     * Checks whether an APK for this URL already exists in the app's external "game apk" folder,
     * with the file name taken from Utils.getFileName on the URL. startDownLoadGame builds the
     * same path, so the two must stay in step.
     */
    private boolean checkApkFile(String downloadUrl) {
        String apkSavePath = mActivity.getExternalFilesDir("game apk").getAbsolutePath();
        String fileName = Utils.getFileName(downloadUrl);
        String filePath = apkSavePath + "/" + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }




    /**
     * Requests phone-state and storage permissions only when phone state is not yet granted. Setup
     * continues through initObjAfter whether the user grants or denies them.
     */
    public void initObj(){
        if (!PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            initObjAfter();
                        }

                        @Override
                        public void onDenied() {
                            initObjAfter();
                        }
                    }).request();
        }else{
            initObjAfter();
        }

    }
    /**
     * Posts a LoadUrlEvent with url "dialog". If isAppActivationed is not stored as true, it runs
     * network activation behind a non-cancelable loading dialog; otherwise it sends device info
     * straight away with the stored custom_sign.
     */
    private void initObjAfter() {
        EventBus.getDefault().post(new LoadUrlEvent().setUrl("dialog"));
        boolean isAppActivationed = SPStaticUtils.getBoolean("isAppActivationed", false);
        //激活接口，本地化之后就不用访问啦！
        if (!isAppActivationed) {
            progressDialog = new AppLoadingDialog.Builder(baseWebFragment.getActivity())
                    .setMessage("加载中...")
                    .setCancelable(false) // 设置点击屏幕Dialog不消失
                    .setCancelOutside(false)// 设置点击Dialog外部区域不关闭Dialog
                    .create();
            progressDialog.show();
            // A result of -1 opens the retry dialog with this same callback, so retries repeat
            // until activation reports another result. Any other result dismisses the dialog and
            // sends device info with the returned sign.
            activaCallback = new AppCommonCallback() {
                @Override
                public void onFinish(int result, String customSign) {
                    //-1代表失败,重试的回调
                    if (result == -1) {
                        showActivaFail(this);
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        sendDeviceInfo2H5(customSign);
                    }
                }
            };

            NetWorkUtils.appActivation(mActivity, activaCallback);
        } else {
            sendDeviceInfo2H5(SPStaticUtils.getString("custom_sign"));
        }
    }
    
    /**
     * Dismisses the loading dialog and shows a non-cancelable error whose only button runs
     * activation again with the given callback. The loading dialog is not shown again while the
     * retry runs.
     */
    private void showActivaFail(AppCommonCallback activaCallback) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("错误")
                .setMessage("初始化失败，请检查网络并重试~")
                .setCancelable(false)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetWorkUtils.appActivation(mActivity, activaCallback);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Gathers the channel, device identifiers, network, screen and version data into one JSON
     * payload: attributeReportParams, extra_data and top-level app fields. After starting an
     * update check, it sends the payload to the page's registJSInitial2H5 one second later and
     * registers the cache handlers.
     */
    private void sendDeviceInfo2H5(String customSign) {
        JSONObject sumObj = new JSONObject();
        JSONObject attributeReportParams = new JSONObject();
        JSONObject extra_data = new JSONObject();
        String channel = ApkInfo.getChannel(mActivity);
        String imei = DeviceInfo.getIMEI(mActivity);
        String localIpAddress = DeviceInfo.getLocalIpAddress(mActivity);
        String isPad = String.valueOf(DeviceInfo.isPad(mActivity));
        String macAddress = DeviceInfo.getMACAddress();
        String network = DeviceInfo.getNetwork(mActivity);
        String operator = DeviceInfo.getOperator(mActivity);
        Point realResolution = ScreenUtils.getRealResolution(mActivity);
        // Resolution is written as width*height of the real display size, for example 1080*2340.
        String resolution=realResolution.x+"*"+realResolution.y;
        String packageName = mActivity.getPackageName();
        String systemModel = DeviceInfo.getSystemModel();
        String androidVersion = DeviceInfo.getAndroidVersion();
        String time = String.valueOf(System.currentTimeMillis());
        String oaid = CommonUtils.getOaid(mActivity);
        String deviceUUID = DeviceInfo.getDeviceUUID(mActivity);
        String androidId = DeviceInfo.getAndroidId(mActivity);
        String apkVersion = ApkInfo.getApkVersion(mActivity);
        String app_key=AppInfo.getAppKey(mActivity);
        try {
            attributeReportParams.put("appid", app_key);
            attributeReportParams.put("bundleid", packageName);
            attributeReportParams.put("channelid", channel);
            // Several fields carry the literal string "NULL" rather than JSON null, so those keys
            // are always present with text values.
            attributeReportParams.put("currencyamount", "NULL");
            attributeReportParams.put("device_id", imei);
            attributeReportParams.put("devicetype", systemModel);
            attributeReportParams.put("idfv", "NULL");
            attributeReportParams.put("inip", localIpAddress);
            attributeReportParams.put("istablet", isPad);
            attributeReportParams.put("network", network);
            attributeReportParams.put("op", operator);
            attributeReportParams.put("os", "android");
            attributeReportParams.put("osversion", androidVersion);
            attributeReportParams.put("resolution", resolution);
            attributeReportParams.put("sdkVersion", "1.0.1");
            attributeReportParams.put("time", time);
            attributeReportParams.put("transactionid", "NULL");
            attributeReportParams.put("uuid", deviceUUID);
            attributeReportParams.put("what", "attribute");
            attributeReportParams.put("who", "NULL");
            attributeReportParams.put("zfmenttype", "NULL");
            attributeReportParams.put("zftype", "NULL");

            boolean emulator = DeviceUtils.isEmulator();
            extra_data.put("device_id", deviceUUID);
            extra_data.put("imei", DeviceInfo.getIMEI(mActivity));
            extra_data.put("oaid", oaid);
            extra_data.put("device_type", systemModel);
            extra_data.put("os_version", androidVersion);
            extra_data.put("ad_tactics", ApkInfo.getChannel(mActivity));
            extra_data.put("wifiname", CommonUtils.getWifiName(mActivity));
            // The emulator flag is sent as the string "1" or "0".
            extra_data.put("is_simulator", emulator ? "1" : "0");
            extra_data.put("custom_sign", customSign);
            sumObj.put("attributeReportParams", attributeReportParams);
            sumObj.put("extra_data", extra_data);
            sumObj.put("game_version", apkVersion);
            sumObj.put("jh_app_id", app_key);
            sumObj.put("jh_channel", channel);
            sumObj.put("sdk_version", "1.0.1");
        } catch (JSONException e) {
            // A JSON failure is only logged; sumObj is still sent with whatever was added before
            // the exception.
            e.printStackTrace();
            Log.i(TAG, "initObjAfter: fail");
        }
        Log.i(TAG, "initObjAfter succ:" + sumObj.toString());
        //检测更新
        NetWorkUtils.checkAppUpdate(mActivity);
        // The payload reaches the page 1000 ms later through a new Handler bound to the current
        // thread's looper; the page's reply is only logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.callHandler("registJSInitial2H5", sumObj.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.i(TAG, "initObjAfter: succ1");
                    }
                });
            }
        }, 1000);
        // Stores the raw request data under h5_cache_key without replying; getCache2Box returns it
        // when called with empty data.
        webView.registerHandler("setCache2Box", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                SPStaticUtils.put("h5_cache_key",data);
            }
        });
        // Uses the same key lookup as the getCache2Box registered in initInterface, but without
        // logging.
        webView.registerHandler("getCache2Box", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                callBackFunction.onCallBack(SPStaticUtils.getString(TextUtils.isEmpty(data) ? "h5_cache_key" : data));
            }
        });
    }

    /**
     * Starts the download directly when storage permission is already held. Otherwise it asks for
     * it: on grant it starts the download and stores custom_sign with CommonUtils.storeCustomSign;
     * on denial it only shows a toast and the page gets no reply.
     */
    private void downloadGame(JSONObject jsonObject,CallBackFunction function){
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            startDownLoadGame(function,jsonObject);
                            String customSign = SPStaticUtils.getString("custom_sign", "");
                            CommonUtils.storeCustomSign(mActivity, customSign);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showShort(R.string.no_external_per);
                        }
                    }).request();
        }else{
            startDownLoadGame(function,jsonObject);
        }
    }

    /**
     * Every field is read with getString or getInt, so a missing key throws JSONException and
     * aborts before any download starts. If the APK is already on disk, it is installed instead
     * and the method returns without replying.
     */
    private   void startDownLoadGame(CallBackFunction function,JSONObject jsonObject) {
        try {
            String download_url = jsonObject.getString("download_url");
            String package_name = jsonObject.getString("package_name");
            String game_name = jsonObject.getString("name");
            String game_version = jsonObject.getString("version");
            String game_id = jsonObject.getString("app_key");
            String game_icon = jsonObject.getString("icon");
            String download_id = jsonObject.getString("app_key");
            String game_main_page = jsonObject.getString("main_page");
            int app_type = jsonObject.getInt("app_type");
            String score = jsonObject.getString("score");
            String category = jsonObject.getString("category");
            String labels = jsonObject.getString("labels");
            String service_info = jsonObject.getString("service_info");
            String gameApkSavePath = mActivity.getExternalFilesDir("game apk").getAbsolutePath();
            String apkSavePathName = gameApkSavePath + "/" + Utils.getFileName(download_url);
            if (checkApkFile(download_url)) {
                InstallUtils.installNormal(mActivity, apkSavePathName);
                return;
            }
            // An existing row for the package gives its database id to the new GameInfo, so later
            // writes go to the same record.
            List<GameInfo> downloadList = downloadData.getList(GameInfoDao.Properties.Game_package_name.eq(package_name));
            GameInfo gameInfo = new GameInfo(null, game_name, game_version, Utils.getDate(), package_name,
                    false, null, 0, apkSavePathName, download_url, game_icon, 0, 0, download_id,game_main_page,app_type,score,category,labels,service_info,false,false,false,false);
            if(downloadList.size()>0 ){
                GameInfo oldGameInfo=downloadList.get(0);
                gameInfo.setId(oldGameInfo.getId());
                // An installed old row takes the new app_key as its download id. An uninstalled
                // one keeps its old id and gets game_type 3, which checkInstall2Box reports as
                // downloading while the active flag is set.
                if(oldGameInfo.getIs_installed()){
                     gameInfo.setDownload_id(game_id);
                }else{
                    gameInfo.setDownload_id(oldGameInfo.getDownload_id());//安装了就用新的，没安装还是旧的
                    gameInfo.setGame_type(3);
                }
            }else{
                gameInfo.setDownload_id(game_id);
            }
            //启动下载
            int downloadId = FileDownloaderManager.getInstance(mActivity).startDownLoadFileSingle(download_url, apkSavePathName,
                    download_url, new FileDownloadCallbackDo(mActivity, webView, gameInfo));
            //启动下载向服务器推送数据
            NetWorkUtils.downloadInstall(mActivity, 1, download_id);
            // The page receives the package name as its reply 1000 ms after the download starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(function!=null){
                        function.onCallBack(package_name);
                    }
                }
            },1000);
            //存下载id
            putDownloadId(package_name,downloadId);
            //存下载进度
            putDownloadProgress(package_name, 0.01);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Schedules the handler message 2000 ms later, which triggers the page's goCheckInstall calls.
     * Each resume within that window queues another message.
     */
    public void onResume() {
        //延迟检测app是否安装
        Loger.i("before go check");
        handler.sendEmptyMessageDelayed(0,2000);
    }

    /**
     * Launches a game by package name alone through Utils.startGame; it expects the key
     * packageName.
     */
    private void startGame(JSONObject jsonObject) throws JSONException{
        String packageName = jsonObject.getString("packageName");
        Utils.startGame(mActivity,packageName);
    }
    /**
     * Looks up the row by packageName. With a known download id, a pause that returns 0 marks the
     * row user-paused (5) and calls downloadGame again, and any other return marks it 2. With no
     * id it marks 5 and calls downloadGame. The row is then saved with insertOrReplace through the
     * application's DAO session.
     */
    private void pauseGame(JSONObject jsonObject,CallBackFunction function)throws JSONException{
        String packageName =jsonObject.getString("packageName");
        List<GameInfo> list = downloadData.getList(GameInfoDao.Properties.Game_package_name.eq(packageName));
        // Shows a toast and returns without replying when no row exists for the package.
        if(list.size()<=0){
            ToastUtils.showShort("未找该游戏数据");
            return;
        }
        GameInfo gameInfo=list.get(0);
        int id=getDownloadId(packageName);
        if(id!=0){
            if(FileDownloader.getImpl().pause(id)==0){
                gameInfo.setGame_type(5);//用户暂停
                downloadGame(jsonObject,function);
            }else{
                gameInfo.setGame_type(2);
            }
        }else{
            gameInfo.setGame_type(5);//用户暂停
            downloadGame(jsonObject,function);
        }
        SampleApplicationLike.getDaoSession().getGameInfoDao().insertOrReplace(gameInfo);
    }

}
