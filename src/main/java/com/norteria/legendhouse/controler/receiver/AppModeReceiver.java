/*
 * Keeps stored game records in step with package install, removal and replacement broadcasts.
 * onReceive takes the package name from the intent data and looks up the matching GameInfo row
 * through the greenDAO session. It then sets the row's installed flag, saves the row and deletes
 * the stored game path. One second later it asks WebviewInterface to refresh game status and
 * re-checks downloads. BoxService registers it at runtime, and a package with no stored row is
 * ignored.
 */
package com.norteria.legendhouse.controler.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.model.BasePreference;
import com.norteria.legendhouse.model.DownloadNotifyModel;
import com.norteria.legendhouse.model.WebviewInterface;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;
import com.norteria.legendhouse.utils.CommonUtils;
import com.norteria.legendhouse.utils.NetWorkUtils;

import java.util.List;

public class AppModeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {
        GameInfoDao gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        String intentAction = intent.getAction();
        // The package name comes from the part of the data URI after the scheme, as traced at
        // getRealPackageName.
        String packageName = getRealPackageName(intent.getDataString());
        List<GameInfo> gameInfos = gameInfoDao.queryBuilder().where(GameInfoDao.Properties.Game_package_name.eq(packageName)).list();
        // Only the first row is used when several share a package name. With no row, nothing is
        // written, deleted or scheduled.
        if (gameInfos.size() > 0) {
            GameInfo bean = gameInfos.get(0);
            if (Intent.ACTION_PACKAGE_ADDED.equals(intentAction)) {
                // Cancels the notification that DownloadNotifyModel.onPending recorded for this
                // package, if any was recorded.
                DownloadNotifyModel.removeNotify(packageName);
                bean.setIs_installed(true);
                // Type 3 marks an install here, while DownloadNotifyModel.onComplete passes 2 for
                // the same game id after a finished download.
                NetWorkUtils.downloadInstall(context, 3, bean.getGame_id());
                Log.i("RECEIVER","ACTION_PACKAGE_ADDED");

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intentAction)) {
                bean.setIs_installed(false);
                Log.i("RECEIVER","ACTION_PACKAGE_REMOVED");
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intentAction)) {
                DownloadNotifyModel.removeNotify(packageName);
                bean.setIs_installed(true);
                Log.i("RECEIVER","ACTION_PACKAGE_REPLACED");
            }
            // This runs for every matched action, so the record is written and deleteFile is called
            // on its game path after each of them.
            gameInfoDao.update(bean);
            CommonUtils.deleteFile(context, gameInfos.get(0).getGame_path(), null);

            // A Handler built in onReceive uses the main looper, so the refresh runs on the main
            // thread 1000 ms after the row has been updated.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebviewInterface.rushGameStatus();
                    CommonUtils.checkGameIsDowned(context);
                }
            }, 1000);

        }
    }

    /**
     * Returns everything after the first colon, so package:com.a.b gives com.a.b. With no colon,
     * indexOf returns -1 and the whole string comes back.
     */
    private String getRealPackageName(String dataString) {
        return dataString.substring(dataString.indexOf(":") + 1);
    }

    private boolean needDelete(Context context){
        BasePreference preference  = new BasePreference(context);
        return preference.getBoolean("apk_need_delete");
    }


}
