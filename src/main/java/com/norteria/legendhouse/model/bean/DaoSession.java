/*
 * Creates a GameInfoDao for each session and registers it for the GameInfo entity, so the
 * session's generic entity calls reach it.
 */
package com.norteria.legendhouse.model.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of DAO: hands out the GameInfoDao bound to this session.
 */
public class DaoSession extends AbstractDaoSession {

    private final GameInfoDao gameInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone lets each session set its own identity scope without touching the config
        // shared in DaoMaster's map.
        DaoConfig gameInfoDaoConfig = daoConfigMap.get(GameInfoDao.class).clone();
        gameInfoDaoConfig.initIdentityScope(type);
        gameInfoDao = new GameInfoDao(gameInfoDaoConfig, this);
        registerDao(GameInfo.class, gameInfoDao);
    }

    public GameInfoDao getGameInfoDao() {
        return gameInfoDao;
    }
}
