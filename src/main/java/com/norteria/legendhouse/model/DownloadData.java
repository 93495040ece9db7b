/*
 * Reads stored GameInfo rows through the greenDAO session, either filtered by where conditions or
 * all at once.
 */
package com.norteria.legendhouse.model;

import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DownloadData {

    public GameInfoDao gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();

    public List<GameInfo> getList(WhereCondition cond, WhereCondition... condMore) {
        return gameInfoDao.queryBuilder()
                .where(cond, condMore).list();
    }

    /**
     * For each row whose file at game_path exists and which is not installed, marks the download
     * complete and sets both sizes to the file length. A 5000-byte file gives 5000 for real and
     * total size. The changes are made only on the returned objects, because update is never
     * called here.
     */
    public List<GameInfo> getAllList() {
        List<GameInfo> list = gameInfoDao.loadAll();
        for (GameInfo item : list) {
            String gamePath = item.getGame_path();
            File file = new File(gamePath);
            if (file.exists() && !item.getIs_installed()) {
                item.setDownload_complete(true);
                item.setReal_size(file.length());
                item.setGame_size(file.length());


            }
        }
        return list;
    }

}
