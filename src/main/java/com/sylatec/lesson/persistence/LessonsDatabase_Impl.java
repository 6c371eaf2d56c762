/*
 * Room database implementation over two tables, course and classes. createOpenHelper supplies a
 * delegate that creates, drops and validates both tables, and on open it publishes mDatabase and
 * starts the invalidation tracker. createInvalidationTracker watches the same two tables.
 * clearAllTables empties both tables in one transaction and then checkpoints and vacuums the file,
 * and getLessonDao lazily builds a single shared CourseDaoImpl. Table names, column lists and the
 * identity string each appear in several places here, so a change to one must be made in all of
 * them.
 */
package com.sylatec.lesson.persistence;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class LessonsDatabase_Impl extends LessonsDatabase {
    private volatile LessonDao lessonDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 is handed to the delegate. RoomOpenHelper calls back into the methods below
        // when the database file is created, opened or migrated.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL and id is the only primary key, matching the TableInfo
                // that validateMigration builds for course. A change here needs the same change
                // there, or validation throws IllegalStateException. `update` is backquoted
                // because UPDATE is an SQL keyword.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `logo` TEXT NOT NULL, `update` INTEGER NOT NULL, `sellCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // course_id is a plain INTEGER with no foreign key or index, which is why
                // validateMigration expects empty foreign-key and index sets for classes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `classes` (`id` INTEGER NOT NULL, `course_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `resource` INTEGER NOT NULL, `resource_size` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `read_count` INTEGER NOT NULL, `comment_count` INTEGER NOT NULL, `learn_progress` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The string stored here is the same one passed as the first extra argument to
                // RoomOpenHelper below, so the two must be edited together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1c56846b1d0daf1429764da7214e0692\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the two entity tables are dropped; room_master_table stays, and
                // createAllTables later overwrites its row with INSERT OR REPLACE.
                _db.execSQL("DROP TABLE IF EXISTS `course`");
                _db.execSQL("DROP TABLE IF EXISTS `classes`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Skipped when the list is null.
                if (LessonsDatabase_Impl.this.mCallbacks != null) {
                    int _size = LessonsDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LessonsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned first, so tracker setup and every callback run after the
                // handle is already published.
                LessonsDatabase_Impl.this.mDatabase = _db;
                LessonsDatabase_Impl.this.internalInitInvalidationTracker(_db);
                // Callbacks run in list order, and each one receives the same database handle.
                if (LessonsDatabase_Impl.this.mCallbacks != null) {
                    int _size = LessonsDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LessonsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Checks that the existing tables match the expected schema.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsCourse = new HashMap<>(6);
                // The last argument is the column's position in the primary key: 1 for id and 0
                // for every other column. A table whose id is not the key therefore fails the
                // equals check below.
                _columnsCourse.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCourse.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsCourse.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                _columnsCourse.put("logo", new TableInfo.Column("logo", "TEXT", true, 0));
                _columnsCourse.put("update", new TableInfo.Column("update", "INTEGER", true, 0));
                _columnsCourse.put("sellCount", new TableInfo.Column("sellCount", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysCourse = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCourse = new HashSet<>(0);
                TableInfo _infoCourse = new TableInfo("course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
                // TableInfo.read loads the live schema from the file. Any difference from the
                // expected description, such as an extra, renamed or nullable column, makes equals
                // return false.
                TableInfo _existingCourse = TableInfo.read(_db, "course");
                if (!_infoCourse.equals(_existingCourse)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Migration didn't properly handle course(com.sylatec.lesson.persistence.tables.LocalCourse).\n Expected:\n");
                    stringBuilder.append(_infoCourse);
                    stringBuilder.append("\n Found:\n");
                    stringBuilder.append(_existingCourse);
                    // The message holds both the expected and the found description. Because
                    // course is checked first, a bad course table throws before classes is
                    // examined.
                    throw new IllegalStateException(stringBuilder.toString());
                }
                HashMap<String, TableInfo.Column> _columnsClasses = new HashMap<>(10);
                _columnsClasses.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsClasses.put("course_id", new TableInfo.Column("course_id", "INTEGER", true, 0));
                _columnsClasses.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsClasses.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsClasses.put("resource", new TableInfo.Column("resource", "INTEGER", true, 0));
                _columnsClasses.put("resource_size", new TableInfo.Column("resource_size", "INTEGER", true, 0));
                _columnsClasses.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
                _columnsClasses.put("read_count", new TableInfo.Column("read_count", "INTEGER", true, 0));
                _columnsClasses.put("comment_count", new TableInfo.Column("comment_count", "INTEGER", true, 0));
                _columnsClasses.put("learn_progress", new TableInfo.Column("learn_progress", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysClasses = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesClasses = new HashSet<>(0);
                TableInfo _infoClasses = new TableInfo("classes", _columnsClasses, _foreignKeysClasses, _indicesClasses);
                TableInfo _existingClasses = TableInfo.read(_db, "classes");
                if (!_infoClasses.equals(_existingClasses)) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("Migration didn't properly handle classes(com.sylatec.lesson.persistence.tables.LocalClass).\n Expected:\n");
                    stringBuilder2.append(_infoClasses);
                    stringBuilder2.append("\n Found:\n");
                    stringBuilder2.append(_existingClasses);
                    throw new IllegalStateException(stringBuilder2.toString());
                }
            }
        }, "1c56846b1d0daf1429764da7214e0692", "be56e7e9742fb1c3501d7e10d8421648");
        // The returned helper comes from config's factory, named by config.name and driven by the
        // RoomOpenHelper built above.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // This must list the same tables that createAllTables creates, so that writes to either
        // one notify observers.
        return new InvalidationTracker(this, "course", "classes");
    }

    @Override
    public void clearAllTables() {
        // Calling this on the main thread throws, because the deletes and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction. If either throws, setTransactionSuccessful is
            // skipped and endTransaction rolls both back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `course`");
            _db.execSQL("DELETE FROM `classes`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, after the transaction ends, whether or not the deletes
            // succeeded. The checkpoint cursor is closed at once because only its side effect is
            // wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while an enclosing
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LessonDao getLessonDao() {
        // This path takes no lock. Because the field is volatile, a DAO assigned by another thread
        // is visible here.
        if (this.lessonDao != null) {
            return this.lessonDao;
        }
        synchronized (this) {
            // The field is checked again under the lock, so two threads that both pass the first
            // check still create only one CourseDaoImpl.
            if (this.lessonDao == null) {
                this.lessonDao = new CourseDaoImpl(this);
            }
        }
        return this.lessonDao;
    }
}
