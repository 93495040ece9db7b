/*
 * Hosts a single FindFragment and routes each launch intent to one of three things: a login
 * hand-back, a custom-sign hand-back, or a personal or gift H5 page. The intent extras are read
 * into fields that initData and onNewIntent share. The stored "user_boxAccount" is compared with
 * the incoming game account to decide between opening a page and showing a toast. An EventBus
 * subscription lets the web layer request the splash ad dialog. Whether that dialog shows depends
 * on the persisted extend, frequency and last-shown-day values. Back must be pressed twice within
 * 1.5 seconds to end the whole process.
 */
package com.norteria.legendhouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norteria.base.WebViewBaseChromeClient;
import com.ycbjie.ycupdatelib.ExitApp;
import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.controler.fragment.BaseWebFragment;
import com.norteria.legendhouse.controler.fragment.FindFragment;
import com.norteria.legendhouse.controler.receiver.AppModeReceiver;
import com.norteria.legendhouse.controler.service.BoxService;
import com.norteria.legendhouse.event.LoadUrlEvent;
import com.norteria.legendhouse.model.ApkInfo;
import com.norteria.legendhouse.model.AppCommonCallback;
import com.norteria.legendhouse.model.Constant;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;
import com.norteria.legendhouse.utils.CommonUtils;
import com.norteria.legendhouse.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SupportActivity {

    private FindFragment findFragment;
    private FrameLayout yw_main_activity_container;
    private AppModeReceiver receiver;
    public String type = "";
    private String gameAccount;
    private boolean isFirst = true;
    private boolean quit = false;
    private String appkey;
    private GameInfoDao infoDao;
    /**
     * Delayed message target for the double-back exit. onBackPressedSupport sets quit and posts
     * message 0 after 1500 ms. When it arrives here, quit is cleared, so a second press after that
     * window only shows the toast again.
     */
    private Handler quitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            quit = false;
        }
    };
    private int jump_mode;
    private int show_frequency;
    private String urlOrKey;
    private String imgUrl;
    private String TAG = "MainAct";
    private int from;
    /**
     * Result of CommonUtils.sYanLogin started from doLogin. Code 1 stores the returned token as
     * "box_token", and the token is toasted unless the launch type is "login". Any other code
     * falls back to the fragment's alternative login view.
     */
    private AppCommonCallback shanyanRegCallback = new AppCommonCallback() {
        @Override
        public void onFinish(int code, String token) {//一键登录返回
            if (code == 1) {
                SPStaticUtils.put("box_token", token);
                if (!type.equals("login")) {
                    ToastUtils.showShort(token);
                }

            } else {
                if (findFragment != null) {
                    findFragment.showOtherLogin();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册活动事件总线
        EventBus.getDefault().register(this);
        //启动盒子服务
        startService(new Intent(this, BoxService.class));
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //加载布局
        setContentView(R.layout.yw_activity_main);
        //设置当前窗口为透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        //检测OAID
        CommonUtils.checkOaid(this);
        //初始化View
        initView();
        //初始化Data
        initData();
        //初始化广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package add/remove/replace receiver is registered at runtime only on Android O
            // and later; onDestroy unregisters it only when it exists.
            initReceiver();
        }
        //关闭其他所有活动，只剩下主页面
        List<Activity> list = ActivityUtils.getActivityList();
        // Finishes every other activity in the task so this one is the only screen left. The
        // current instance is recognised by comparing hashCode values.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).hashCode() != this.hashCode()) {
                list.get(i).finish();
            }
        }
        // The warning dialog appears only when either the API host or the new-box host plus
        // "api/v1/" lacks the substring "boxhost".
        if (!BuildConfig.HOST_API.contains("boxhost") || !(BuildConfig.HOST_API_NEW_BOX + "api/v1/").contains("boxhost")) {
            showWarningDialog();
        }
    }

    private void showWarningDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.tips)
                .setMessage("当前非线上环境\n" + BuildConfig.HOST_API + "\n" + BuildConfig.HOST_API_NEW_BOX + "api/v1/")
                .setCancelable(false)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("打错包了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dialog.create().show();
    }

    /**
     * Reads the launch intent, persists the values the web layer reads back, and decides what to
     * open. It also refreshes the installed flag of cached games on a worker thread. It runs after
     * initView, so findFragment already exists when the posted runnables fire.
     */
    private void initData() {
        //获取图标布局
        yw_main_activity_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Only flips isFirst on the first layout pass; later passes do nothing.
                if (isFirst) {
                    isFirst = false;
                }
            }
        });
        //启动页面是否打开个人或者礼包
        type = getIntent().getStringExtra("type");
        // Stored even when null, so the type from the latest launch always replaces the previous
        // one.
        SPStaticUtils.put(Constant.START_TYPE, type);
        //当前游戏的appkey
        appkey = getIntent().getStringExtra("appkey");
        //默认进入这个游戏的帐号
        gameAccount = getIntent().getStringExtra("gameAccount");
        //平台帐号
        String boxAccount = SPStaticUtils.getString("user_boxAccount");
        Log.i(TAG, "initData: " + boxAccount + "," + gameAccount + "," + type + ",appkey:" + appkey);


        if (!TextUtils.isEmpty(appkey)) {
            // An empty appkey leaves the previously saved "game_appkey" untouched.
            SPStaticUtils.put("game_appkey", appkey);
        }
        //是否自平台进入某页？ 默认-1
        from = getIntent().getIntExtra("from", -1);

        // Shows an immediate not-logged-in prompt when no platform account is stored. This applies
        // only to page requests: it does not fire for an empty type, "login", "customSign" or from
        // == 1.
        if (TextUtils.isEmpty(boxAccount)
                && !TextUtils.isEmpty(type) && !"login".equals(type)
                && !"customSign".equals(type)
                && from != 1) {
            ToastUtils.showShort(R.string.app_no_login);
            // Posting with 0 ms delay runs the fragment call on the main looper after onCreate
            // returns, not inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (findFragment != null) {
                        findFragment.loadType("");
                    }
                }
            }, 0);
            //0秒执行
        }


        if (!TextUtils.isEmpty(type)) {
            // Dispatch waits 1500 ms, presumably so the fragment's web page has loaded before its
            // bridge is called. The order is login, then customSign, then from == 1, which opens
            // the gift page for any type. Everything else goes to openOtherPageNewPlan.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("login".equals(type)) {
                        doLogin(boxAccount);
                    } else if ("customSign".equals(type)) {
                        getCustom(boxAccount);
                    } else if (1 == from) {
                        if (findFragment != null) {
                            findFragment.getWebViewInterface().openGift2H5();
                        }
                    } else {
                        openOtherPageNewPlan(boxAccount);
                    }
                }
            }, 1500);
            //延迟1.5秒后执行
        }
        // Runs the database query and package scan off the main thread. Each GameInfo row is
        // updated with whether its package name appears in the installed list, so a game removed
        // since last run is marked not installed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                infoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
                List<GameInfo> infos = infoDao.queryBuilder().list();
                if (infos == null) {
                    return;
                }
                //查询手机上全部软件
                List<String> pkgName = CommonUtils.getAllPkgNameInPhone(MainActivity.this);
                //按手机上是否包含,更新Bean对象的安装状态
                for (GameInfo info : infos) {
                    info.setIs_installed(pkgName.contains(info.getGame_package_name()));
                    infoDao.update(info);
                }

            }
        }).start();
    }

    /**
     * Fetches the splash ad config and decides whether to show the ad dialog. It returns
     * immediately when the activity was launched with a type, so the ad only follows a plain
     * launch. It is triggered by a "dialog" LoadUrlEvent.
     */
    public void getHomePageData() {
        if (!TextUtils.isEmpty(type)) {
            return;
        }
        NetWorkUtils.getSplashImg(2, new AppCommonCallback() {
            @Override
            public void onFinish(int code, String msg) {
                // Code 1 from the callback means the request succeeded; the body's own "code" must
                // also be 1.
                if (1 == code) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int responseCode = jsonObject.optInt("code");
                        if (responseCode == 1) {
                            String data = jsonObject.optString("data");
                            // "data" is read as a string and parsed again, so it must hold a JSON
                            // object. getInt, getString, getJSONArray and get(0) throw on a
                            // missing field or an empty materials array. The catch below then
                            // skips the dialog.
                            JSONObject splashObject = new JSONObject(data);
                            String extend = splashObject.optString("extend");
                            jump_mode = splashObject.getInt("jump_mode");
                            //跳转方式为2是跳转到外部页面
                            show_frequency = splashObject.getInt("show_frequency");
                            urlOrKey = splashObject.getString("implement");
                            JSONArray materialsArray = splashObject.getJSONArray("materials");
                            imgUrl = String.valueOf(materialsArray.get(0));
                            //获取extend，如果当地extend为空，保存extend并展示，如果extend和当地的数据不一样，
                            //展示新的,展示后，记录展示的日期和次数
                            String oldExtend = SPStaticUtils.getString(Constant.SP_EXTENT);
                            // Show rules. With no stored extend, or a changed extend, the new
                            // values are saved and shown. With the same extend, a saved frequency
                            // of 1 means never show again. For any other frequency, including the
                            // default -1, the dialog shows only if the last-shown day is judged to
                            // be yesterday by CommonUtils.isYesterday.
                            if (!TextUtils.isEmpty(oldExtend)) {
                                //如果不空判断，看是否一样
                                if (!oldExtend.equals(extend)) {
                                    //不一样保存数据
                                    saveHomePageInfo(extend);
                                } else {//若一样,判断频次,从缓存中获取
                                    int savedShowFrequency = SPStaticUtils.getInt(Constant.SP_SHOW_FREQUENCY, -1);
                                    Log.i("getSplash", "show_frequency: " + savedShowFrequency);
                                    if (savedShowFrequency != 1) {
                                        //频次不为1时获取之前保存的日期
                                        String nowDay = SPStaticUtils.getString(Constant.SP_SHOW_DAY);
                                        boolean isDay = CommonUtils.isYesterday(nowDay);
                                        Log.i("getSplash", "yesterday: " + isDay);
                                        if (isDay) {
                                            Log.i("getSplash", "CommonUtils.isYesterday(nowDay): " + CommonUtils.isYesterday(nowDay));
                                            //展示后保存day
                                            showHomeDialog();
                                        }
                                    }
                                }

                            } else {
                                //保存历史数据
                                saveHomePageInfo(extend);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * An empty extend is not stored, so the next fetch again finds no stored extend and shows the
     * dialog again. The frequency from this response is always saved.
     */
    private void saveHomePageInfo(String extend) {
        if (!TextUtils.isEmpty(extend)) {
            SPStaticUtils.put(Constant.SP_EXTENT, extend);
        }
        SPStaticUtils.put(Constant.SP_SHOW_FREQUENCY, show_frequency);
        showHomeDialog();
    }

    /**
     * Builds the ad dialog from imgUrl, jump_mode and urlOrKey, which getHomePageData set just
     * before. It records today as the last-shown day before showing, which feeds the next
     * isYesterday check.
     */
    private void showHomeDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        //加载布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.yw_dialog, null);
        dialog.setContentView(inflate);
        //关闭按钮
        inflate.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //图片点击框
        ImageView ivHome = inflate.findViewById(R.id.iv_home);
        // Loaded with DiskCacheStrategy.SOURCE so the downloaded source image is cached on disk
        // for later shows.
        Glide.with(this).load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivHome);
        //若为目的跳转页则打开浏览器页面
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里上报广告点击记录
                NetWorkUtils.reportDataApp(MainActivity.this);
                // jump_mode 2 treats "implement" as a URI and hands it to any app that can view
                // it. Any other mode treats it as a game appkey: it is stored as "game_appkey",
                // then the gift page is opened after 100 ms.
                if (jump_mode == 2) {//绑定目标地址 jump_mode 1,2
                    Uri uri = Uri.parse(urlOrKey);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);

                } else {

                    SPStaticUtils.put("game_appkey", urlOrKey);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //延迟100毫秒打开礼包页
                            if (findFragment != null) {
                                findFragment.getWebViewInterface().openGift2H5();
                            }
                        }
                    }, 100);
                }

                dialog.dismiss();
            }
        });
        //保存展示的时间
        SPStaticUtils.put(Constant.SP_SHOW_DAY, CommonUtils.nowDay());
        dialog.show();
    }

    /**
     * With both an account and a "box_token" stored, it returns the account, token, custom sign
     * and channel to the calling game via finishApp2Game with RESULT_CODE. Otherwise it marks
     * LoginType 1 and starts a login. CommonUtils.sYanLogin is used when "isSYSucc" is true;
     * otherwise the fragment's other login view is shown.
     */
    private void doLogin(String boxAccount) {

        String sign = SPStaticUtils.getString("custom_sign");
        String boxToken = SPStaticUtils.getString("box_token");
        //若帐号和token都不为空
        if (!TextUtils.isEmpty(boxAccount) && !TextUtils.isEmpty(boxToken)) {
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("user_boxAccount", boxAccount);
            resultMap.put("box_token", boxToken);
            resultMap.put("custom_sign", sign);
            resultMap.put("channel_id", ApkInfo.getChannel(this));
            CommonUtils.finishApp2Game(this, resultMap, Constant.RESULT_CODE);
        } else {
            // LoginType is reset to 0 in onDestroy.
            SPStaticUtils.put("LoginType", 1);
            if (SPStaticUtils.getBoolean("isSYSucc", false)) {
                CommonUtils.sYanLogin(this, shanyanRegCallback);
            } else {
                if (findFragment != null)
                    findFragment.showOtherLogin();//显示其他登陆方式
            }
        }
    }

    /**
     * Unlike doLogin, it never checks for empty values. It always returns the stored account,
     * token, sign, OAID and channel to the game with RESULT_CODE_CUSTOM.
     */
    private void getCustom(String boxAccount) {
        String sign = SPStaticUtils.getString("custom_sign");
        String boxToken = SPStaticUtils.getString("box_token");
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("user_boxAccount", boxAccount);
        resultMap.put("box_token", boxToken);
        resultMap.put("custom_sign", sign);
        String oaid = CommonUtils.getOaid(this);
        Log.i(TAG, "getCustom: " + oaid);
        resultMap.put("OAID", oaid);
        resultMap.put("channel_id", ApkInfo.getChannel(this));

        CommonUtils.finishApp2Game(this, resultMap, Constant.RESULT_CODE_CUSTOM);
    }

    /**
     * Opens the page named by type, but only when the stored account matches the game's account or
     * the request came from the platform itself. Example: boxAccount "a" and gameAccount "a" with
     * type "account" open the personal page. With gameAccount "b" it shows the two_account toast
     * instead. A matching request with a type other than "account" or "gift" does nothing.
     */
    private void openOtherPageNewPlan(final String boxAccount) {

        Log.i(TAG, "openOtherPageNewPlan: " + appkey);

        //(1)如果缓存到的账号为空，则提示未登录，并且显示登陆按钮
        if ((TextUtils.isEmpty(boxAccount)) && from != 1) {
            ToastUtils.showShort(R.string.app_no_login);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //0秒执行
                    if (findFragment != null) {
                        findFragment.loadType("");
                    }

                }
            }, 0);


        } else if ((gameAccount != null && gameAccount.equals(boxAccount))
                || (from == 1 && "gift".equals(type))) {//(2)缓存账号存在，并且等于gameaccount或者自平台进入显示指定页
            //若缓存账号存在，并且等于gameaccount,为显示个人或者礼包
            if ("account".equals(type)) {
                Log.i(TAG, "run: 个人");
                if (findFragment != null) {
                    findFragment.getWebViewInterface().openPerson2H5();
                }


            } else if ("gift".equals(type)) {
                Log.i(TAG, "run: 礼包");
                if (findFragment != null) {
                    findFragment.getWebViewInterface().openGift2H5();
                }

            }

        } else {
            ToastUtils.showShort(R.string.two_account);
        }


    }


    private void initView() {
        yw_main_activity_container = findViewById(R.id.yw_main_activity_container);
        //加载游戏发现界面
        findFragment = FindFragment.newInstance();
        loadRootFragment(R.id.yw_main_activity_container, findFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The file-chooser result is passed on to the top fragment, which is cast to
        // BaseWebFragment. Any other request code is ignored here.
        super.onActivityResult(requestCode, resultCode, intent);
        //文件选择结果交给当前页面处理
        if (requestCode == WebViewBaseChromeClient.FILE_CHOOSER_REQUEST_CODE) {
            ((BaseWebFragment) getTopFragment()).clearFileChooser(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on the main thread. The event's url field carries a command, not an address. "dialog"
     * starts the splash ad check, and "mine" shows the other login only when the event asks for
     * it. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadWebView(LoadUrlEvent event) {
        String load_type = event.getUrl();
        switch (load_type) {
            case "dialog":
                getHomePageData();
                break;
            case "mine":
                if (findFragment != null && event.getShowLogin()) {
                    findFragment.getWebViewInterface().showOtherLogin();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to the foreground has the H5 page recheck game status. The CommonUtils
        // checks then look for downloaded, installed and removed games.
        if (findFragment != null) {
            findFragment.getWebViewInterface().callH5CheckGameStatus();
        }

        CommonUtils.checkGameIsDowned(this);
        CommonUtils.checkGameIsInstalled(this);
        CommonUtils.checkGameIsRemoved(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Package broadcasts carry a package: data URI, so the filter needs the "package" scheme to
     * match them.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        receiver = new AppModeReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Resets the login marker set by doLogin so a later launch starts from 0.
        SPStaticUtils.put("LoginType", 0);
    }

    /**
     * Handles a new launch while this activity already exists. The fragment is already loaded, so
     * routing happens without initData's 1500 ms delay. The new extras overwrite gameAccount,
     * type, appkey and from, even with null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: ");

        if (intent == null) {
            return;
        }

        if (findFragment != null) {
            findFragment.getWebViewInterface().callH5CheckGameStatus();
        }

        gameAccount = intent.getStringExtra("gameAccount");
        type = intent.getStringExtra("type");
        appkey = intent.getStringExtra("appkey");
        from = intent.getIntExtra("from", -1);

        if (!TextUtils.isEmpty(appkey)) {
            SPStaticUtils.put("game_appkey", appkey);
        }
        String boxAccount = SPStaticUtils.getString("user_boxAccount");

        Log.i(TAG, "onNewIntent type : " + type);
        // An empty type does nothing beyond the status refresh above.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "login":
                    doLogin(boxAccount);
                    break;
                case "customSign":
                    getCustom(boxAccount);
                    break;
                case "gift":
                    // A gift request from the platform opens the gift page directly. Any other
                    // gift request breaks out and goes through openOtherPageNewPlan.
                    if (1 == from) {//直接打开显示礼包
                        if (findFragment != null) {
                            findFragment.getWebViewInterface().openGift2H5();
                        }
                        return;
                    }
                    break;
                default:
                    // For other types, an empty gameAccount ends silently. A missing platform
                    // account, or the literal string "null", shows the not-logged-in prompt. A
                    // different account shows two_account. Only a matching account reaches
                    // openOtherPageNewPlan.
                    if (TextUtils.isEmpty(gameAccount)) {
                        return;
                    } else {
                        if (TextUtils.isEmpty(boxAccount) || "null".equals(gameAccount)) {
                            //无帐号情况
                            ToastUtils.showShort(R.string.app_no_login);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //0秒执行
                                    if (findFragment != null) {
                                        findFragment.loadType("");
                                    }

                                }
                            }, 0);
                            return;
                        } else if (!boxAccount.equals(gameAccount)) {
                            //若缓存账号存在，但是和游戏需求不符合
                            ToastUtils.showShort(R.string.two_account);
                            return;
                        }
                    }
                    break;
            }
            Log.i(TAG, "initData 2: " + boxAccount + "," + gameAccount + "," + type + ",appkey:" + appkey);
            // login and customSign were already handled in the switch, so they skip the page
            // routing.
            if (!TextUtils.isEmpty(type) && ("login".equals(type) || "customSign".equals(type))) {

            } else {//打开自平台具体页面规范
                Log.i(TAG, "onNewIntent: openOther");
                openOtherPageNewPlan(boxAccount);
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (!quit) {
            ToastUtils.showShort(R.string.press_bacl_out);
            quit = true;
            quitHandler.sendEmptyMessageDelayed(0, 1500);
        } else {
            finish();
            ExitApp.exitGameProcess(this);
        }
    }

}
