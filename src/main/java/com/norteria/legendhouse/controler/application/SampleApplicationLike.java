/*
 * Sets up app-wide libraries once per process and exposes the database session statically. The
 * session is created in onCreate, so getDaoSession returns null before the application has been
 * created. One-key login initializes asynchronously, and its listener stores true under
 * Constant.SP_ISSY_SUCC only when the result code equals 1022.
 */
package com.norteria.legendhouse.controler.application;

import android.app.Application;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norteria.legendhouse.model.Constant;
import com.norteria.legendhouse.model.bean.DaoMaster;
import com.norteria.legendhouse.model.bean.DaoSession;

/**
 * 应用入口：初始化数据库、工具库、下载器和一键登录
 */
public class SampleApplicationLike extends Application {

    /**
     * A static field, so one session is shared by all callers for the life of the process.
     */
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        FileDownloader.setup(this);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "legendhouse.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        //闪验初始化,成功后才可一键登录
        OneKeyLoginManager.getInstance().init(this, Constant.SY_ID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                // Every result, success or not, overwrites the flag.
                SPStaticUtils.put(Constant.SP_ISSY_SUCC, code == 1022);
            }
        });
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
