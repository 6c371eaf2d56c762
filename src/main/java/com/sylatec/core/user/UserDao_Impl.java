/*
 * Maps UserBean objects to and from rows of the t_user table through Room's adapter and query
 * classes. The constructor builds three statement adapters once, all bound to the given database.
 * insertUser, deleteUser and updateUser pass their varargs beans to those adapters. getLoginUser
 * and getAllUsers run fixed SELECT statements and rebuild beans from the cursor. Both boolean
 * fields are stored as integers, written as 1 or 0, and read back as true for any nonzero value.
 */
package com.sylatec.core.user;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the t_user table. Each write runs in its own transaction, and each read builds
 * UserBean objects from column positions looked up by name.
 */
public class UserDao_Impl implements UserDao {
  /**
   * The single database that every adapter and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Inserts with the INSERT OR REPLACE statement below, so a conflicting row is replaced instead
   * of failing the insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserBean;

  /**
   * Deletes one row per bean, matched only on userId.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserBean;

  /**
   * Rewrites all ten columns of the row whose userId matches the bean's.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserBean;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(__db) {
      public String createQuery() {
        // SQLite's REPLACE conflict policy deletes the conflicting row and inserts the new one.
        // Placeholder order must match the column list and the bind indexes below.
        return "INSERT OR REPLACE INTO `t_user`(`userId`,`nickname`,`avatar`,`cellphone`,`sex`,`registerTime`,`babyStatus`,`bindCellphone`,`token`,`isLogin`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Indexes 1 to 10 follow the column order in createQuery, so reordering either one silently
      // misbinds columns. Null strings are bound as SQL NULL rather than passed to bindString.
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getCellphone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellphone());
        }
        if (value.getSex() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSex());
        }
        // Both values are primitives, so they are bound directly with no null branch.
        stmt.bindLong(6, value.getRegisterTime());
        stmt.bindLong(7, value.getBabyStatus());
        final int _tmp;
        // The boolean is stored as an integer, so true binds 1 and false binds 0.
        _tmp = value.getBindCellphone() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getToken());
        }
        final int _tmp_1;
        _tmp_1 = value.isLogin() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
      }
    };
    this.__deletionAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      public String createQuery() {
        return "DELETE FROM `t_user` WHERE `userId` = ?";
      }

      // Only the key is bound. A bean with a null userId binds NULL, and `userId = NULL` matches
      // no row in SQL, so nothing is deleted.
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
      }
    };
    this.__updateAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      public String createQuery() {
        // UPDATE OR ABORT undoes this statement's changes on a constraint violation. Placeholders
        // 1 to 10 are the SET values and placeholder 11 is the WHERE key.
        return "UPDATE OR ABORT `t_user` SET `userId` = ?,`nickname` = ?,`avatar` = ?,`cellphone` = ?,`sex` = ?,`registerTime` = ?,`babyStatus` = ?,`bindCellphone` = ?,`token` = ?,`isLogin` = ? WHERE `userId` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getCellphone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellphone());
        }
        if (value.getSex() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSex());
        }
        stmt.bindLong(6, value.getRegisterTime());
        stmt.bindLong(7, value.getBabyStatus());
        final int _tmp;
        _tmp = value.getBindCellphone() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getToken());
        }
        final int _tmp_1;
        _tmp_1 = value.isLogin() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // The WHERE key is the bean's own userId, which is also written as the SET value, so this
        // update cannot change a row's key.
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
      }
    };
  }

  @Override
  public void insertUser(final UserBean... user) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the whole
    // batch back. For example, if the second of three beans fails, none of the three is stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserBean.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(final UserBean... user) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per bean, inside the same transaction. Beans that
      // match no row are skipped without error.
      __deletionAdapterOfUserBean.handleMultiple(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final UserBean... user) {
    __db.beginTransaction();
    try {
      // Same pattern as deleteUser. A bean whose userId matches no row changes nothing, and a
      // failure part way rolls back the earlier beans too.
      __updateAdapterOfUserBean.handleMultiple(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserBean getLoginUser() {
    // The query has no parameters, so it is acquired with zero bind arguments.
    final String _sql = "SELECT * FROM t_user WHERE t_user.isLogin = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once, before any row is read. getColumnIndexOrThrow throws
      // if the table lacks a column, for example after a schema change.
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCellphone = _cursor.getColumnIndexOrThrow("cellphone");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfRegisterTime = _cursor.getColumnIndexOrThrow("registerTime");
      final int _cursorIndexOfBabyStatus = _cursor.getColumnIndexOrThrow("babyStatus");
      final int _cursorIndexOfBindCellphone = _cursor.getColumnIndexOrThrow("bindCellphone");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfIsLogin = _cursor.getColumnIndexOrThrow("isLogin");
      final UserBean _result;
      // Only the first matching row is read. If no row has isLogin = 1, the result is null. If
      // several do, the row returned depends on SQLite's row order.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpCellphone;
        _tmpCellphone = _cursor.getString(_cursorIndexOfCellphone);
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        final long _tmpRegisterTime;
        _tmpRegisterTime = _cursor.getLong(_cursorIndexOfRegisterTime);
        final int _tmpBabyStatus;
        _tmpBabyStatus = _cursor.getInt(_cursorIndexOfBabyStatus);
        final boolean _tmpBindCellphone;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBindCellphone);
        // Any nonzero stored value reads as true, which mirrors the 1/0 encoding used when
        // binding.
        _tmpBindCellphone = _tmp != 0;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final boolean _tmpIsLogin;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLogin);
        _tmpIsLogin = _tmp_1 != 0;
        _result = new UserBean(_tmpUserId,_tmpNickname,_tmpAvatar,_tmpCellphone,_tmpSex,_tmpRegisterTime,_tmpBabyStatus,_tmpBindCellphone,_tmpToken,_tmpIsLogin);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both steps run in finally, even if a column lookup throws. release hands the query object
      // back to Room's pool, so it must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserBean> getAllUsers() {
    final String _sql = "SELECT * from t_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCellphone = _cursor.getColumnIndexOrThrow("cellphone");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfRegisterTime = _cursor.getColumnIndexOrThrow("registerTime");
      final int _cursorIndexOfBabyStatus = _cursor.getColumnIndexOrThrow("babyStatus");
      final int _cursorIndexOfBindCellphone = _cursor.getColumnIndexOrThrow("bindCellphone");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfIsLogin = _cursor.getColumnIndexOrThrow("isLogin");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<UserBean> _result = new ArrayList<UserBean>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0. The loop
      // ends after the last row.
      while(_cursor.moveToNext()) {
        final UserBean _item;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpCellphone;
        _tmpCellphone = _cursor.getString(_cursorIndexOfCellphone);
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        final long _tmpRegisterTime;
        _tmpRegisterTime = _cursor.getLong(_cursorIndexOfRegisterTime);
        final int _tmpBabyStatus;
        _tmpBabyStatus = _cursor.getInt(_cursorIndexOfBabyStatus);
        final boolean _tmpBindCellphone;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBindCellphone);
        _tmpBindCellphone = _tmp != 0;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final boolean _tmpIsLogin;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLogin);
        _tmpIsLogin = _tmp_1 != 0;
        _item = new UserBean(_tmpUserId,_tmpNickname,_tmpAvatar,_tmpCellphone,_tmpSex,_tmpRegisterTime,_tmpBabyStatus,_tmpBindCellphone,_tmpToken,_tmpIsLogin);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
