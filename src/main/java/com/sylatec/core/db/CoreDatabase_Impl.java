package com.sylatec.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.sylatec.core.user.UserDao;
import com.sylatec.core.user.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Written by hand in the form Room 1.1.1's compiler generates (no annotation processor runs in this build); Room.databaseBuilder
 * finds it by name. The table matches UserBean (@Entity t_user) and the SQL in UserDao_Impl.
 */
public class CoreDatabase_Impl extends CoreDatabase {
    private volatile UserDao userDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`userId` TEXT NOT NULL, `nickname` TEXT, `avatar` TEXT, `cellphone` TEXT, `sex` TEXT, `registerTime` INTEGER NOT NULL, `babyStatus` INTEGER NOT NULL, `bindCellphone` INTEGER NOT NULL, `token` TEXT, `isLogin` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5eae1ee22782e815ce12789746c9060c\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `t_user`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTUser = new HashMap<>(10);
                _columnsTUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
                _columnsTUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsTUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
                _columnsTUser.put("cellphone", new TableInfo.Column("cellphone", "TEXT", false, 0));
                _columnsTUser.put("sex", new TableInfo.Column("sex", "TEXT", false, 0));
                _columnsTUser.put("registerTime", new TableInfo.Column("registerTime", "INTEGER", true, 0));
                _columnsTUser.put("babyStatus", new TableInfo.Column("babyStatus", "INTEGER", true, 0));
                _columnsTUser.put("bindCellphone", new TableInfo.Column("bindCellphone", "INTEGER", true, 0));
                _columnsTUser.put("token", new TableInfo.Column("token", "TEXT", false, 0));
                _columnsTUser.put("isLogin", new TableInfo.Column("isLogin", "INTEGER", true, 0));
                final TableInfo _infoTUser = new TableInfo("t_user", _columnsTUser, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingTUser = TableInfo.read(_db, "t_user");
                if (!_infoTUser.equals(_existingTUser)) {
                    throw new IllegalStateException("Migration didn't properly handle t_user(com.sylatec.core.user.UserBean).\n"
                            + " Expected:\n" + _infoTUser + "\n"
                            + " Found:\n" + _existingTUser);
                }
            }
        }, "5eae1ee22782e815ce12789746c9060c", "5eae1ee22782e815ce12789746c9060c");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "t_user");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_user`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UserDao getUserDao() {
        if (userDao != null) {
            return userDao;
        }
        synchronized (this) {
            if (userDao == null) {
                userDao = new UserDao_Impl(this);
            }
            return userDao;
        }
    }
}
