package com.sylatec.lesson.persistence;

import e.f_2;
import e.h_2;

import java.util.HashMap;
import java.util.HashSet;

public class LessonsDatabase_Impl extends LessonsDatabase {
    /**
     * Volatile so the unlocked read in getLessonDao sees a fully built DAO published by another
     * thread.
     */
    private volatile LessonDao lessonDao;

    @Override
    protected c.c_2 b(e.a_2 config) {
        h_2 _openHelper = new h_2(config, new h_2.a_2(1) {
            @Override
            public void b(c.b_2 _db) {
                // Columns here must match the expected maps in e(), or the schema check throws.
                // `update` is backquoted because UPDATE is an SQL keyword.
                _db.c("CREATE TABLE IF NOT EXISTS `course` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `logo` TEXT NOT NULL, `update` INTEGER NOT NULL, `sellCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.c("CREATE TABLE IF NOT EXISTS `classes` (`id` INTEGER NOT NULL, `course_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `resource` INTEGER NOT NULL, `resource_size` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `read_count` INTEGER NOT NULL, `comment_count` INTEGER NOT NULL, `learn_progress` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps one row, so rerunning overwrites the hash
                // instead of adding rows. The same hash is passed to the helper below.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1c56846b1d0daf1429764da7214e0692\")");
            }

            @Override
            public void a(c.b_2 _db) {
                // Drops both tables outright; their rows are discarded, not migrated.
                _db.c("DROP TABLE IF EXISTS `course`");
                _db.c("DROP TABLE IF EXISTS `classes`");
            }

            @Override
            protected void d(c.b_2 _db) {
                // Skipped when the list is null; each element is cast, so an element of another
                // type throws ClassCastException.
                if (LessonsDatabase_Impl.this.c_4 != null) {
                    int _size = LessonsDatabase_Impl.this.c_4.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f_2.b_2) LessonsDatabase_Impl.this.c_4.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void c(c.b_2 _db) {
                LessonsDatabase_Impl.this.a_5 = _db;
                LessonsDatabase_Impl.this.a(_db);
                if (LessonsDatabase_Impl.this.c_4 != null) {
                    int _size = LessonsDatabase_Impl.this.c_4.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f_2.b_2) LessonsDatabase_Impl.this.c_4.get(_i)).b(_db);
                    }
                }
            }

            // Checks that the existing tables match the expected schema.
            @Override
            protected void e(c.b_2 _db) {
                // The boolean is true for every column, matching NOT NULL; the last argument is 1
                // only for id, the PRIMARY KEY, and 0 elsewhere.
                HashMap<String, g.b_2.a_2> _columnsCourse = new HashMap<>(6);
                _columnsCourse.put("id", new g.b_2.a_2("id", "INTEGER", true, 1));
                _columnsCourse.put("title", new g.b_2.a_2("title", "TEXT", true, 0));
                _columnsCourse.put("description", new g.b_2.a_2("description", "TEXT", true, 0));
                _columnsCourse.put("logo", new g.b_2.a_2("logo", "TEXT", true, 0));
                _columnsCourse.put("update", new g.b_2.a_2("update", "INTEGER", true, 0));
                _columnsCourse.put("sellCount", new g.b_2.a_2("sellCount", "INTEGER", true, 0));
                // Empty sets because no foreign key or index is declared, so any found on the
                // existing table fails the comparison.
                HashSet<g.b_2.b_3> _foreignKeysCourse = new HashSet<>(0);
                HashSet<g.b_2.d_2> _indicesCourse = new HashSet<>(0);
                g.b_2 _infoCourse = new g.b_2("course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
                g.b_2 _existingCourse = g.b_2.a(_db, "course");
                // A mismatch throws with both descriptions; classes is then never checked.
                if (!_infoCourse.equals(_existingCourse)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Migration didn't properly handle course(com.sylatec.lesson.persistence.tables.LocalCourse).\n Expected:\n");
                    stringBuilder.append(_infoCourse);
                    stringBuilder.append("\n Found:\n");
                    stringBuilder.append(_existingCourse);
                    throw new IllegalStateException(stringBuilder.toString());
                }
                HashMap<String, g.b_2.a_2> _columnsClasses = new HashMap<>(10);
                _columnsClasses.put("id", new g.b_2.a_2("id", "INTEGER", true, 1));
                _columnsClasses.put("course_id", new g.b_2.a_2("course_id", "INTEGER", true, 0));
                _columnsClasses.put("title", new g.b_2.a_2("title", "TEXT", true, 0));
                _columnsClasses.put("type", new g.b_2.a_2("type", "INTEGER", true, 0));
                _columnsClasses.put("resource", new g.b_2.a_2("resource", "INTEGER", true, 0));
                _columnsClasses.put("resource_size", new g.b_2.a_2("resource_size", "INTEGER", true, 0));
                _columnsClasses.put("start_time", new g.b_2.a_2("start_time", "INTEGER", true, 0));
                _columnsClasses.put("read_count", new g.b_2.a_2("read_count", "INTEGER", true, 0));
                _columnsClasses.put("comment_count", new g.b_2.a_2("comment_count", "INTEGER", true, 0));
                _columnsClasses.put("learn_progress", new g.b_2.a_2("learn_progress", "INTEGER", true, 0));
                HashSet<g.b_2.b_3> _foreignKeysClasses = new HashSet<>(0);
                HashSet<g.b_2.d_2> _indicesClasses = new HashSet<>(0);
                g.b_2 _infoClasses = new g.b_2("classes", _columnsClasses, _foreignKeysClasses, _indicesClasses);
                g.b_2 _existingClasses = g.b_2.a(_db, "classes");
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
        return config.a.a(c.c_2.b_2.a(config.b).a(config.c).a(_openHelper).a());
    }

    @Override
    protected e.d_2 c() {
        // Must list the same two table names the create statements use.
        return new e.d_2(this, "course", "classes");
    }

    @Override
    public LessonDao getLessonDao() {
        // Double-checked locking: the fast path skips the lock, and the recheck inside ensures
        // only one CourseDaoImpl is created.
        if (this.lessonDao != null) {
            return this.lessonDao;
        }
        synchronized (this) {
            if (this.lessonDao == null) {
                this.lessonDao = new CourseDaoImpl(this);
            }
        }
        return this.lessonDao;
    }
}
