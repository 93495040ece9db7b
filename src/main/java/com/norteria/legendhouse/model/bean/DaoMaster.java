/*
 * Registers GameInfoDao with greenDAO, creates its table and hands out sessions. DevOpenHelper
 * opens the database, creates the table on first use and rebuilds it on any version change.
 * newSession without arguments gives sessions with no identity cache.
 */
package com.norteria.legendhouse.model.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, from which every DaoSession clones its GameInfoDao
        // settings, so a session built before this would find no config.
        registerDaoClass(GameInfoDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        GameInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Entities are not cached: every query reads the rows as stored.
     */
    @Override
    public DaoSession newSession() {
        return newSession(IdentityScopeType.None);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first use; upgrades drop and create them again.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // With ifExists true the drop succeeds even when the table is missing, and no stored
            // GameInfo row survives an upgrade.
            GameInfoDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
