/*
 * Maps GameInfo objects to rows of the SQLite table GAME_INFO through greenDAO's AbstractDao.
 * Properties gives each column an ordinal and a name, and createTable builds the schema in that
 * same order. bindValues writes an entity into statement slots 1 to 24, one slot above each
 * ordinal. readEntity reads cursor columns at offset plus the ordinal, into a new object or into
 * an existing one. These four places and the GameInfo all-args constructor must list columns in
 * the same order: moving a column in one and not the others shifts every value after it into the
 * wrong field.
 */
package com.norteria.legendhouse.model.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GAME_INFO".
 */
public class GameInfoDao extends AbstractDao<GameInfo, Long> {

    /**
     * The same name is written out literally inside createTable and dropTable, so renaming the
     * table means changing those strings as well.
     */
    public static final String TABLENAME = "GAME_INFO";

    /**
     * Properties of entity GameInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column ordinal. readEntity reads at offset plus it, and
         * bindValues binds at it plus one. For example, Game_name has ordinal 1, is read from
         * offset + 1 and is bound to slot 2. The true flag marks Id as the primary key, and it is
         * stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Game_name = new Property(1, String.class, "game_name", false, "GAME_NAME");
        public final static Property Game_version = new Property(2, String.class, "game_version", false, "GAME_VERSION");
        public final static Property Download_time = new Property(3, String.class, "download_time", false, "DOWNLOAD_TIME");
        public final static Property Game_package_name = new Property(4, String.class, "game_package_name", false, "GAME_PACKAGE_NAME");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public final static Property Is_installed = new Property(5, boolean.class, "is_installed", false, "IS_INSTALLED");
        public final static Property Download_id = new Property(6, String.class, "download_id", false, "DOWNLOAD_ID");
        /**
         * Game_size and Real_size are both long and are stored as INTEGER. They are two separate
         * columns, 7 and 11, and are not kept in step with each other here.
         */
        public final static Property Game_size = new Property(7, long.class, "game_size", false, "GAME_SIZE");
        public final static Property Game_path = new Property(8, String.class, "game_path", false, "GAME_PATH");
        public final static Property Download_ur = new Property(9, String.class, "download_ur", false, "DOWNLOAD_UR");
        public final static Property Game_icon = new Property(10, String.class, "game_icon", false, "GAME_ICON");
        public final static Property Real_size = new Property(11, long.class, "real_size", false, "REAL_SIZE");
        public final static Property Game_type = new Property(12, int.class, "game_type", false, "GAME_TYPE");
        public final static Property Game_id = new Property(13, String.class, "game_id", false, "GAME_ID");
        public final static Property Game_main_page = new Property(14, String.class, "game_main_page", false, "GAME_MAIN_PAGE");
        public final static Property App_type = new Property(15, int.class, "app_type", false, "APP_TYPE");
        public final static Property Score = new Property(16, String.class, "score", false, "SCORE");
        public final static Property Category = new Property(17, String.class, "category", false, "CATEGORY");
        public final static Property Labels = new Property(18, String.class, "labels", false, "LABELS");
        public final static Property Service_info = new Property(19, String.class, "service_info", false, "SERVICE_INFO");
        public final static Property Download_complete = new Property(20, boolean.class, "download_complete", false, "DOWNLOAD_COMPLETE");
        public final static Property IsUnstalled = new Property(21, boolean.class, "isUnstalled", false, "IS_UNSTALLED");
        public final static Property IsFirstInstall = new Property(22, boolean.class, "isFirstInstall", false, "IS_FIRST_INSTALL");
        public final static Property IsUpdataInstall = new Property(23, boolean.class, "isUpdataInstall", false, "IS_UPDATA_INSTALL");
    }


    /**
     * Builds the DAO without a session.
     */
    public GameInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the owning DaoSession to the base class.
     */
    public GameInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when the table already exists, instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GAME_NAME, GAME_VERSION, DOWNLOAD_TIME and GAME_MAIN_PAGE are NOT NULL text columns, as
        // are all the primitive columns. GAME_PACKAGE_NAME is UNIQUE, so inserting a second row
        // with the same non-null package name breaks the constraint. Several rows may still hold
        // NULL there. AUTOINCREMENT keeps SQLite from reusing the rowid of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GAME_NAME\" TEXT NOT NULL ," + // 1: game_name
                "\"GAME_VERSION\" TEXT NOT NULL ," + // 2: game_version
                "\"DOWNLOAD_TIME\" TEXT NOT NULL ," + // 3: download_time
                "\"GAME_PACKAGE_NAME\" TEXT UNIQUE ," + // 4: game_package_name
                "\"IS_INSTALLED\" INTEGER NOT NULL ," + // 5: is_installed
                "\"DOWNLOAD_ID\" TEXT," + // 6: download_id
                "\"GAME_SIZE\" INTEGER NOT NULL ," + // 7: game_size
                "\"GAME_PATH\" TEXT," + // 8: game_path
                "\"DOWNLOAD_UR\" TEXT," + // 9: download_ur
                "\"GAME_ICON\" TEXT," + // 10: game_icon
                "\"REAL_SIZE\" INTEGER NOT NULL ," + // 11: real_size
                "\"GAME_TYPE\" INTEGER NOT NULL ," + // 12: game_type
                "\"GAME_ID\" TEXT," + // 13: game_id
                "\"GAME_MAIN_PAGE\" TEXT NOT NULL ," + // 14: game_main_page
                "\"APP_TYPE\" INTEGER NOT NULL ," + // 15: app_type
                "\"SCORE\" TEXT," + // 16: score
                "\"CATEGORY\" TEXT," + // 17: category
                "\"LABELS\" TEXT," + // 18: labels
                "\"SERVICE_INFO\" TEXT," + // 19: service_info
                "\"DOWNLOAD_COMPLETE\" INTEGER NOT NULL ," + // 20: download_complete
                "\"IS_UNSTALLED\" INTEGER NOT NULL ," + // 21: isUnstalled
                "\"IS_FIRST_INSTALL\" INTEGER NOT NULL ," + // 22: isFirstInstall
                "\"IS_UPDATA_INSTALL\" INTEGER NOT NULL );"); // 23: isUpdataInstall
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GameInfo entity) {
        // The statement can be reused from one entity to the next. Clearing it first means that
        // any nullable field skipped below is bound as NULL, not as the value left over from the
        // previous entity.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so it is NULL, and SQLite assigns a new rowid on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Game name, version, download time and main page are bound with no null check. They must
        // be set before the entity is inserted or updated, and their columns reject NULL anyway.
        stmt.bindString(2, entity.getGame_name());
        stmt.bindString(3, entity.getGame_version());
        stmt.bindString(4, entity.getDownload_time());
 
        // A null package name stays NULL, and NULL does not collide with other rows under the
        // UNIQUE constraint.
        String game_package_name = entity.getGame_package_name();
        if (game_package_name != null) {
            stmt.bindString(5, game_package_name);
        }
        // true becomes 1 and false becomes 0. readEntity turns any non-zero value back into true.
        stmt.bindLong(6, entity.getIs_installed() ? 1L: 0L);
 
        String download_id = entity.getDownload_id();
        if (download_id != null) {
            stmt.bindString(7, download_id);
        }
        // Primitive longs and ints are always bound; an unset field is stored as 0, not NULL.
        stmt.bindLong(8, entity.getGame_size());
 
        String game_path = entity.getGame_path();
        if (game_path != null) {
            stmt.bindString(9, game_path);
        }
 
        String download_ur = entity.getDownload_ur();
        if (download_ur != null) {
            stmt.bindString(10, download_ur);
        }
 
        String game_icon = entity.getGame_icon();
        if (game_icon != null) {
            stmt.bindString(11, game_icon);
        }
        stmt.bindLong(12, entity.getReal_size());
        stmt.bindLong(13, entity.getGame_type());
 
        String game_id = entity.getGame_id();
        if (game_id != null) {
            stmt.bindString(14, game_id);
        }
        stmt.bindString(15, entity.getGame_main_page());
        stmt.bindLong(16, entity.getApp_type());
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(17, score);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(18, category);
        }
 
        String labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(19, labels);
        }
 
        String service_info = entity.getService_info();
        if (service_info != null) {
            stmt.bindString(20, service_info);
        }
        // The four flags at the end follow the same 1/0 encoding in slots 21 to 24, matching
        // ordinals 20 to 23.
        stmt.bindLong(21, entity.getDownload_complete() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsUnstalled() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsFirstInstall() ? 1L: 0L);
        stmt.bindLong(24, entity.getIsUpdataInstall() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GameInfo entity) {
        // This is the same binding as the DatabaseStatement version, but for a raw Android
        // SQLiteStatement. Both must change together whenever a column is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getGame_name());
        stmt.bindString(3, entity.getGame_version());
        stmt.bindString(4, entity.getDownload_time());
 
        String game_package_name = entity.getGame_package_name();
        if (game_package_name != null) {
            stmt.bindString(5, game_package_name);
        }
        stmt.bindLong(6, entity.getIs_installed() ? 1L: 0L);
 
        String download_id = entity.getDownload_id();
        if (download_id != null) {
            stmt.bindString(7, download_id);
        }
        stmt.bindLong(8, entity.getGame_size());
 
        String game_path = entity.getGame_path();
        if (game_path != null) {
            stmt.bindString(9, game_path);
        }
 
        String download_ur = entity.getDownload_ur();
        if (download_ur != null) {
            stmt.bindString(10, download_ur);
        }
 
        String game_icon = entity.getGame_icon();
        if (game_icon != null) {
            stmt.bindString(11, game_icon);
        }
        stmt.bindLong(12, entity.getReal_size());
        stmt.bindLong(13, entity.getGame_type());
 
        String game_id = entity.getGame_id();
        if (game_id != null) {
            stmt.bindString(14, game_id);
        }
        stmt.bindString(15, entity.getGame_main_page());
        stmt.bindLong(16, entity.getApp_type());
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(17, score);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(18, category);
        }
 
        String labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(19, labels);
        }
 
        String service_info = entity.getService_info();
        if (service_info != null) {
            stmt.bindString(20, service_info);
        }
        stmt.bindLong(21, entity.getDownload_complete() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsUnstalled() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsFirstInstall() ? 1L: 0L);
        stmt.bindLong(24, entity.getIsUpdataInstall() ? 1L: 0L);
    }

    /**
     * Reads only the primary key, from the first column of this entity's block, and returns null
     * when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GameInfo readEntity(Cursor cursor, int offset) {
        // Builds a new instance through the all-args constructor, whose parameters follow the
        // column order. Nullable text columns are checked with isNull first. NOT NULL text columns
        // and numeric columns are read directly. With offset 0, game_size comes from column 7 and
        // real_size from column 11.
        GameInfo entity = new GameInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // game_name
            cursor.getString(offset + 2), // game_version
            cursor.getString(offset + 3), // download_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // game_package_name
            cursor.getShort(offset + 5) != 0, // is_installed
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // download_id
            cursor.getLong(offset + 7), // game_size
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // game_path
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // download_ur
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // game_icon
            cursor.getLong(offset + 11), // real_size
            cursor.getInt(offset + 12), // game_type
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // game_id
            cursor.getString(offset + 14), // game_main_page
            cursor.getInt(offset + 15), // app_type
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // score
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // category
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // labels
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // service_info
            cursor.getShort(offset + 20) != 0, // download_complete
            cursor.getShort(offset + 21) != 0, // isUnstalled
            cursor.getShort(offset + 22) != 0, // isFirstInstall
            cursor.getShort(offset + 23) != 0 // isUpdataInstall
        );
        // The new object is returned to the caller, which decides whether to cache it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameInfo entity, int offset) {
        // Overwrites every field of the given instance instead of allocating a new one, using the
        // same column mapping as the constructor-based readEntity. Any reference already held to
        // this object sees the new values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGame_name(cursor.getString(offset + 1));
        entity.setGame_version(cursor.getString(offset + 2));
        entity.setDownload_time(cursor.getString(offset + 3));
        entity.setGame_package_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getShort(...) != 0 treats any stored non-zero value as true.
        entity.setIs_installed(cursor.getShort(offset + 5) != 0);
        entity.setDownload_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGame_size(cursor.getLong(offset + 7));
        entity.setGame_path(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownload_ur(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGame_icon(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReal_size(cursor.getLong(offset + 11));
        entity.setGame_type(cursor.getInt(offset + 12));
        entity.setGame_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGame_main_page(cursor.getString(offset + 14));
        entity.setApp_type(cursor.getInt(offset + 15));
        entity.setScore(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCategory(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLabels(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setService_info(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDownload_complete(cursor.getShort(offset + 20) != 0);
        entity.setIsUnstalled(cursor.getShort(offset + 21) != 0);
        entity.setIsFirstInstall(cursor.getShort(offset + 22) != 0);
        entity.setIsUpdataInstall(cursor.getShort(offset + 23) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GameInfo entity, long rowId) {
        // Stores the rowid SQLite generated back into the entity, so that later updates and
        // deletes through this object target the right row. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GameInfo entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GameInfo entity) {
        // Unlike getKey, this reads entity directly, so the caller must pass a non-null object. A
        // null id means the entity has no row yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class write the generated key back into the entity after insert,
        // which updateKeyAfterInsert does.
        return true;
    }
    
}
