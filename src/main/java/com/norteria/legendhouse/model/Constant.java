/*
 * Collects shared values: server endpoints built on HOST, preference keys, intent extra names,
 * callback codes and SDK identifiers. The four SP_ keys declared before DOWNLOADINSTALL are static
 * but not final, so any code can reassign them at runtime.
 */
package com.norteria.legendhouse.model;

public class Constant {


    public static final String HOST = "https://api.box.example/api/v1/";
    public static final String BOX = "https://api.box.example/";
    /**
     * Each endpoint is HOST followed by a path, so PLAYER is HOST plus coreindex. Changing HOST
     * moves every endpoint built from it.
     */
    public static final String PLAYER = HOST + "coreindex";
    public static final String FIND = HOST + "discovers";
    public static final String GAME = HOST + "games/gameList";
    public static final String MSG = HOST + "msag";
    public static final String REPORT_DATA_APP = HOST + "report/data_app";
    public static final String H5_CACHE_KEY = "h5_cache_key";

    public static String SP_EXTENT = "sp_extent";
    public static String SP_SHOW_FREQUENCY = "sp_show_frequency";
    public static String SP_SHOW_DAY = "sp_show_day";
    public static String SP_HOME_IMG_URL = "sp_home_img_url"; //首页主图


    public static final String DOWNLOADINSTALL = HOST + "report/downloadInstall";


    public static final String START_TYPE = "start_type";
    public static final String START_LOGIN = "login";
    public static final String START_GETCUSTOMSIGN = "customSign"; //请求签名
    public static final String START_GIFT = "gift";
    public static final String START_ACCOUNT = "account";
    public static final String START_CUSTOMER = "customer";



    //自发的包传递的参数
    public static final String CUSTOM_SIGN = "custom_sign";
    public static final String GAME_APPKEY = "game_appkey"; //游戏appKey
    public static final String USER_BOX_ACCOUNT = "user_boxAccount";
    public static final String USER_BOX_CODE = "user_boxCode";

    public static final String SP_ISSY_SUCC = "isSYSucc";

    public static final String FILE_PATH = "/Andriod/system/legendhouse/systemFile.txt";


    //校验返回值  账号信息
    public static final int CALLBACK_SUCC = 1;
    /**
     * Together with CALLBACK_SUCC, these are the 1 and -1 codes that AppCommonCallback.onFinish
     * documents.
     */
    public static final int CALLBACK_ERROR = -1;
    public static final String CHECK_UPDATE = HOST + "version/info";
    public static final String GET_CODE = HOST + "user/getCode";
    public static final String APP_ACTIVATION = HOST + "report/activation";  //应用激活
    public static final String GET_MAIN_PAGE = HOST + "home_popup/info";  //主页弹窗
    public static final String GET_SPLASH = HOST + "first_screen/info";  //获取闪屏页

    /**
     * OAID and the keys that follow are plain string keys, and each must stay identical wherever
     * the same value is written and read.
     */
    public static final String OAID = "OAID";//应用OAID

    public static final String APP_ACTIVATIONED = "isAppActivationed";//应用已激活

    public static final String UNKNOWN = "unknown";
    public static final String SY_ID = "YOUR_SY_APP_ID"; //神源APPID
    public static final String SY_REG = HOST + "user/login"; //神源注册


    public static final String BUG_ID = "YOUR_BUGLY_APP_ID";

    public final static String SP_IS_FIRST_START_APP = "is_first_start_app";//是否第一次启动应用
    public final static String BOX_TOKEN = "box_token";
    public final static String SP_LOGIN_TYPE = "LoginType";
    public final static int RESULT_CODE_CUSTOM = 890528;
    public final static int RESULT_CODE = 900415;
    public final static String URI = "content://com.norteria.legendhouse.account/account";
    public static final String NET_SALT = "YOUR_NET_SALT";
    /**
     * ApkInfo.getChannel caches the rewritten channel string under this key and reads it back from
     * the same key.
     */
    public static final String CHANNEL = "channel_id";
}
