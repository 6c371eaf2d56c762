/*
 * Stores and loads download records and their items through Room on two SQLite tables. Each
 * DownloadProgress is a row of `course` keyed by its bytesDownloaded value, and each DownloadItem
 * is a row of `classes` keyed by classId and linked to a course row through its downloadedBytes
 * value in `course_id`. The constructor builds one prepared-statement adapter per table and
 * operation, and each write method runs its adapter inside its own transaction. findAll reads
 * every course row, gives each DownloadState a list per course key, then fills those lists with
 * matching classes rows in one or more IN queries. The three finders over `classes` map rows
 * straight into DownloadItem objects.
 */
package com.sylatec.lesson.persistence;

import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import app.player.download.DownloadItem;
import app.player.download.DownloadProgress;
import app.player.download.DownloadState;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every query and transaction goes through the RoomDatabase handed to the constructor; the adapter
 * fields are built once there and reused for each call.
 */
public class CourseDaoImpl implements LessonDao {
    private final RoomDatabase __db;
    /**
     * Each adapter compiles the SQL from its createQuery and rebinds it per entity, so the
     * positions used in its bind must follow the column order written in that SQL.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDownloadProgress;
    private final EntityInsertionAdapter __insertionAdapterOfDownloadItem;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadProgress;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadItem;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadProgress;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadItem;

    public CourseDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfDownloadProgress = new EntityInsertionAdapter<DownloadProgress>(database) {
            @Override
            public String createQuery() {
                // Column `id` receives bytesDownloaded, `title` taskId, `description` fileName,
                // `logo` filePath, `update` percent and `sellCount` completedCount. OR ABORT makes
                // a constraint violation fail the statement with an exception instead of replacing
                // the existing row.
                return "INSERT OR ABORT INTO `course`(`id`,`title`,`description`,`logo`,`update`,`sellCount`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadProgress value) {
                stmt.bindLong(1, value.getBytesDownloaded());
                // The three string getters may be null, and those values are stored as SQL NULL
                // through bindNull; numeric getters are bound directly, so they always store a
                // number.
                if (value.getTaskId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTaskId());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFileName());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFilePath());
                }
                stmt.bindLong(5, value.getPercent());
                stmt.bindLong(6, value.getCompletedCount());
            }
        };
        this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(database) {
            @Override
            public String createQuery() {
                // Mapping into `classes`: id←classId, course_id←downloadedBytes, title←title,
                // type←lessonType, resource←startPosition, resource_size←endPosition,
                // start_time←fileSize, read_count←downloadStatus, comment_count←sectionCount,
                // learn_progress←priority. The readers below use the same pairs in reverse.
                return "INSERT OR ABORT INTO `classes`(`id`,`course_id`,`title`,`type`,`resource`,`resource_size`,`start_time`,`read_count`,`comment_count`,`learn_progress`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
                stmt.bindLong(1, value.getClassId());
                stmt.bindLong(2, value.getDownloadedBytes());
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                stmt.bindLong(4, value.getLessonType());
                stmt.bindLong(5, value.getStartPosition());
                stmt.bindLong(6, value.getEndPosition());
                stmt.bindLong(7, value.getFileSize());
                stmt.bindLong(8, value.getDownloadStatus());
                stmt.bindLong(9, value.getSectionCount());
                stmt.bindLong(10, value.getPriority());
            }
        };
        this.__deletionAdapterOfDownloadProgress = new EntityDeletionOrUpdateAdapter<DownloadProgress>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `course` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadProgress value) {
                // The row is matched on bytesDownloaded, the value the insert stored in `id`, so a
                // record is found only while that value equals what was written.
                stmt.bindLong(1, value.getBytesDownloaded());
            }
        };
        this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `classes` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
                // Matches the `id` column, which holds classId from the insert.
                stmt.bindLong(1, value.getClassId());
            }
        };
        this.__updateAdapterOfDownloadProgress = new EntityDeletionOrUpdateAdapter<DownloadProgress>(database) {
            @Override
            public String createQuery() {
                // The key appears both in SET and in WHERE. For a record whose bytesDownloaded is
                // 42 the statement becomes SET `id` = 42, ... WHERE `id` = 42, so this update
                // rewrites the other five columns but can never move a row to a new key; if no row
                // has id 42, nothing changes.
                return "UPDATE OR ABORT `course` SET `id` = ?,`title` = ?,`description` = ?,`logo` = ?,`update` = ?,`sellCount` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadProgress value) {
                stmt.bindLong(1, value.getBytesDownloaded());
                if (value.getTaskId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTaskId());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFileName());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFilePath());
                }
                stmt.bindLong(5, value.getPercent());
                stmt.bindLong(6, value.getCompletedCount());
                // Position 7 is the WHERE placeholder and repeats the value bound at position 1.
                stmt.bindLong(7, value.getBytesDownloaded());
            }
        };
        this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(database) {
            @Override
            public String createQuery() {
                // As with the course update, classId fills both the SET `id` and the WHERE
                // placeholder, so the row key stays fixed and only the other nine columns change.
                return "UPDATE OR ABORT `classes` SET `id` = ?,`course_id` = ?,`title` = ?,`type` = ?,`resource` = ?,`resource_size` = ?,`start_time` = ?,`read_count` = ?,`comment_count` = ?,`learn_progress` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
                stmt.bindLong(1, value.getClassId());
                stmt.bindLong(2, value.getDownloadedBytes());
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                stmt.bindLong(4, value.getLessonType());
                stmt.bindLong(5, value.getStartPosition());
                stmt.bindLong(6, value.getEndPosition());
                stmt.bindLong(7, value.getFileSize());
                stmt.bindLong(8, value.getDownloadStatus());
                stmt.bindLong(9, value.getSectionCount());
                stmt.bindLong(10, value.getPriority());
                // Position 11 is the WHERE placeholder.
                stmt.bindLong(11, value.getClassId());
            }
        };
    }

    @Override
    public void insertRecord(DownloadProgress downloadProgress) {
        // setTransactionSuccessful must run before endTransaction for the insert to commit; if
        // insert throws, the finally block ends the transaction without that mark and the change
        // is rolled back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfDownloadProgress.insert(downloadProgress);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertLesson(DownloadItem downloadItem) {
        this.__db.beginTransaction();
        try {
            // Same commit-or-rollback pattern as insertRecord, here writing one `classes` row.
            this.__insertionAdapterOfDownloadItem.insert(downloadItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteRecords(List<DownloadProgress> downloadProgress) {
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the delete once per element inside this single transaction, so
            // an exception on any element rolls back the rows already deleted; an empty list runs
            // no statement and commits an empty transaction.
            this.__deletionAdapterOfDownloadProgress.handleMultiple(downloadProgress);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteLessons(List<DownloadItem> downloadItem) {
        this.__db.beginTransaction();
        try {
            // All listed lessons are deleted under one transaction, each matched by classId.
            this.__deletionAdapterOfDownloadItem.handleMultiple(downloadItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateRecord(DownloadProgress downloadProgress) {
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is discarded here; an update that
            // matches no row is not reported to the caller.
            this.__updateAdapterOfDownloadProgress.handle(downloadProgress);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<DownloadState> findAll() {
        // The statement comes from Room's pool and has no arguments; it is returned to the pool by
        // release in the inner finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM course", 0);
        // The transaction spans the course query and the later classes queries, so the items
        // attached to each state come from the same database view as the course rows.
        this.__db.beginTransaction();
        try {
            Cursor cursor = this.__db.query(_statement);
            try {
                // Maps each course key to the list that the DownloadState for that key will hold;
                // the lists are filled only later, by the relation pass.
                ArrayMap<Long, ArrayList<DownloadItem>> _mapOfCurrentStates = new ArrayMap<>();
                int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
                int _cursorIndexOfDescription = cursor.getColumnIndexOrThrow("description");
                int _cursorIndexOfLogo = cursor.getColumnIndexOrThrow("logo");
                int _cursorIndexOfUpdate = cursor.getColumnIndexOrThrow("update");
                int _cursorIndexOfSellCount = cursor.getColumnIndexOrThrow("sellCount");
                // getCount sizes the list up front; every cursor row adds exactly one
                // DownloadState, so the result has one entry per course row.
                List<DownloadState> _result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    DownloadProgress _item = null;
                    // A DownloadProgress is built only if at least one of the six columns is
                    // non-null; a row that is NULL in all of them yields a DownloadState whose
                    // progress is null.
                    if (!cursor.isNull(_cursorIndexOfId) || !cursor.isNull(_cursorIndexOfTitle) || !cursor.isNull(_cursorIndexOfDescription) || !cursor.isNull(_cursorIndexOfLogo) || !cursor.isNull(_cursorIndexOfUpdate) || !cursor.isNull(_cursorIndexOfSellCount)) {
                        _item = new DownloadProgress();
                        _item.setBytesDownloaded(cursor.getLong(_cursorIndexOfId));
                        _item.setTaskId(cursor.getString(_cursorIndexOfTitle));
                        _item.setFileName(cursor.getString(_cursorIndexOfDescription));
                        _item.setFilePath(cursor.getString(_cursorIndexOfLogo));
                        _item.setPercent(cursor.getInt(_cursorIndexOfUpdate));
                        _item.setCompletedCount(cursor.getInt(_cursorIndexOfSellCount));
                    }
                    DownloadState _item_1 = new DownloadState();
                    // Only rows with a non-null id get an item list. Two rows with the same id get
                    // the same list instance from the map, so both states would later see the same
                    // items.
                    if (!cursor.isNull(_cursorIndexOfId)) {
                        Long _tmpKey = cursor.getLong(_cursorIndexOfId);
                        ArrayList<DownloadItem> _tmpClassesCollection = _mapOfCurrentStates.get(_tmpKey);
                        if (_tmpClassesCollection == null) {
                            _tmpClassesCollection = new ArrayList<>();
                            _mapOfCurrentStates.put(_tmpKey, _tmpClassesCollection);
                        }
                        // The list is empty at this point; it becomes populated only by the
                        // relation call after the loop, through this shared reference.
                        _item_1.setItems(_tmpClassesCollection);
                    }
                    _item_1.setProgress(_item);
                    _result.add(_item_1);
                }
                // Must run after the loop, once every key is in the map, and before
                // setTransactionSuccessful, so the classes rows are read inside the same
                // transaction and the returned states already hold their items.
                this.__fetchRelationshipclassesAscomDxyLessonLessonProgress(_mapOfCurrentStates);
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the statement released before the outer finally ends
                // the transaction, on both the success and the exception paths.
                cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public DownloadItem findByLessonIdAndId(long lessonId, long id) {
        DownloadItem _result;
        // lessonId is compared with course_id, which holds a DownloadItem's downloadedBytes, and
        // id with the row key, which holds classId. No transaction is opened because only one
        // query runs.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM classes WHERE course_id = ? AND id = ?", 2);
        _statement.bindLong(1, lessonId);
        _statement.bindLong(2, id);
        Cursor cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCourseId = cursor.getColumnIndexOrThrow("course_id");
            int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfResource = cursor.getColumnIndexOrThrow("resource");
            int _cursorIndexOfResourceSize = cursor.getColumnIndexOrThrow("resource_size");
            int _cursorIndexOfStartTime = cursor.getColumnIndexOrThrow("start_time");
            int _cursorIndexOfReadCount = cursor.getColumnIndexOrThrow("read_count");
            int _cursorIndexOfCommentCount = cursor.getColumnIndexOrThrow("comment_count");
            int _cursorIndexOfLearnProgress = cursor.getColumnIndexOrThrow("learn_progress");
            // Only the first matching row is read; when nothing matches the method returns null
            // rather than throwing.
            if (cursor.moveToFirst()) {
                DownloadItem _item = new DownloadItem();
                _item.setClassId(cursor.getLong(_cursorIndexOfId));
                // The course_id column goes back into downloadedBytes, mirroring the insert
                // binding.
                _item.setDownloadedBytes(cursor.getLong(_cursorIndexOfCourseId));
                _item.setTitle(cursor.getString(_cursorIndexOfTitle));
                _item.setLessonType(cursor.getInt(_cursorIndexOfType));
                _item.setStartPosition(cursor.getLong(_cursorIndexOfResource));
                _item.setEndPosition(cursor.getLong(_cursorIndexOfResourceSize));
                _item.setFileSize(cursor.getLong(_cursorIndexOfStartTime));
                _item.setDownloadStatus(cursor.getInt(_cursorIndexOfReadCount));
                _item.setSectionCount(cursor.getInt(_cursorIndexOfCommentCount));
                _item.setPriority(cursor.getInt(_cursorIndexOfLearnProgress));
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DownloadItem> findByLessonId(long lessonId) {
        // Returns every classes row linked to lessonId; when none match, the loop never runs and
        // the result is an empty list, not null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM classes WHERE course_id = ?", 1);
        _statement.bindLong(1, lessonId);
        Cursor cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCourseId = cursor.getColumnIndexOrThrow("course_id");
            int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfResource = cursor.getColumnIndexOrThrow("resource");
            int _cursorIndexOfResourceSize = cursor.getColumnIndexOrThrow("resource_size");
            int _cursorIndexOfStartTime = cursor.getColumnIndexOrThrow("start_time");
            int _cursorIndexOfReadCount = cursor.getColumnIndexOrThrow("read_count");
            int _cursorIndexOfCommentCount = cursor.getColumnIndexOrThrow("comment_count");
            int _cursorIndexOfLearnProgress = cursor.getColumnIndexOrThrow("learn_progress");
            // Sized to the row count so the list does not grow while rows are appended in cursor
            // order.
            List<DownloadItem> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem _item = new DownloadItem();
                _item.setClassId(cursor.getLong(_cursorIndexOfId));
                _item.setDownloadedBytes(cursor.getLong(_cursorIndexOfCourseId));
                _item.setTitle(cursor.getString(_cursorIndexOfTitle));
                _item.setLessonType(cursor.getInt(_cursorIndexOfType));
                _item.setStartPosition(cursor.getLong(_cursorIndexOfResource));
                _item.setEndPosition(cursor.getLong(_cursorIndexOfResourceSize));
                _item.setFileSize(cursor.getLong(_cursorIndexOfStartTime));
                _item.setDownloadStatus(cursor.getInt(_cursorIndexOfReadCount));
                _item.setSectionCount(cursor.getInt(_cursorIndexOfCommentCount));
                _item.setPriority(cursor.getInt(_cursorIndexOfLearnProgress));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DownloadItem> findByLessonIdAndStatus(long lessonId, int status) {
        // status is compared with the `type` column, which is the column read into lessonType;
        // read_count, which feeds downloadStatus, is not part of the filter.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM classes WHERE course_id = ? AND type= ?", 2);
        _statement.bindLong(1, lessonId);
        _statement.bindLong(2, status);
        Cursor cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCourseId = cursor.getColumnIndexOrThrow("course_id");
            int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfResource = cursor.getColumnIndexOrThrow("resource");
            int _cursorIndexOfResourceSize = cursor.getColumnIndexOrThrow("resource_size");
            int _cursorIndexOfStartTime = cursor.getColumnIndexOrThrow("start_time");
            int _cursorIndexOfReadCount = cursor.getColumnIndexOrThrow("read_count");
            int _cursorIndexOfCommentCount = cursor.getColumnIndexOrThrow("comment_count");
            int _cursorIndexOfLearnProgress = cursor.getColumnIndexOrThrow("learn_progress");
            // Empty when no row has both the given course_id and type.
            List<DownloadItem> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem _item = new DownloadItem();
                _item.setClassId(cursor.getLong(_cursorIndexOfId));
                _item.setDownloadedBytes(cursor.getLong(_cursorIndexOfCourseId));
                _item.setTitle(cursor.getString(_cursorIndexOfTitle));
                _item.setLessonType(cursor.getInt(_cursorIndexOfType));
                _item.setStartPosition(cursor.getLong(_cursorIndexOfResource));
                _item.setEndPosition(cursor.getLong(_cursorIndexOfResourceSize));
                _item.setFileSize(cursor.getLong(_cursorIndexOfStartTime));
                _item.setDownloadStatus(cursor.getInt(_cursorIndexOfReadCount));
                _item.setSectionCount(cursor.getInt(_cursorIndexOfCommentCount));
                _item.setPriority(cursor.getInt(_cursorIndexOfLearnProgress));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Appends to each list in _map the classes rows whose course_id equals that list's key. The
     * lists are changed in place, so the DownloadState objects already holding them see the new
     * items without any return value.
     */
    private void __fetchRelationshipclassesAscomDxyLessonLessonProgress(ArrayMap<Long, ArrayList<DownloadItem>> _map) {
        Set<Long> __mapKeySet = _map.keySet();
        // An empty map sends no query.
        if (!__mapKeySet.isEmpty()) {
            // Large key sets are fetched in chunks of 999 keys
            if (_map.size() > 999) {
                // Keeps each query at 999 bound arguments or fewer, the limit SQLite applies to
                // host parameters by default. With 2500 keys the loop sends chunks of 999 and 999,
                // then the remaining 502 from the check after the loop. Chunk maps hold the same
                // list objects as _map, so filling them fills the originals, and the recursion
                // goes only one level deep because a chunk never exceeds 999 keys.
                ArrayMap<Long, ArrayList<DownloadItem>> _tmpInnerMap = new ArrayMap<>(999);
                int _tmpIndex = 0;
                int _mapIndex = 0;
                int _limit = _map.size();
                while (_mapIndex < _limit) {
                    _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                    _tmpIndex++;
                    _mapIndex++;
                    if (_tmpIndex == 999) {
                        __fetchRelationshipclassesAscomDxyLessonLessonProgress(_tmpInnerMap);
                        // Starts a fresh chunk once the previous one has been queried.
                        _tmpInnerMap = new ArrayMap<>(999);
                        _tmpIndex = 0;
                    }
                }
                // Sends the last partial chunk; when the key count is an exact multiple of 999
                // this count is zero and nothing more is queried.
                if (_tmpIndex > 0) {
                    __fetchRelationshipclassesAscomDxyLessonLessonProgress(_tmpInnerMap);
                    return;
                }
                return;
            }
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            // The IN list is built from one placeholder per key: for keys 3 and 7 the SQL ends in
            // IN (?,?), with 3 bound at position 1 and 7 at position 2.
            _stringBuilder.append("SELECT `id`,`course_id`,`title`,`type`,`resource`,`resource_size`,`start_time`,`read_count`,`comment_count`,`learn_progress` FROM `classes` WHERE `course_id` IN (");
            int _inputSize = __mapKeySet.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
            int _argIndex = 1;
            // Binding follows the key set's iteration order; the order is unimportant because IN
            // matches any listed value.
            for (Long _item : __mapKeySet) {
                // A null key is bound as SQL NULL, which matches no row under IN.
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindLong(_argIndex, _item.longValue());
                }
                _argIndex++;
            }
            Cursor cursor = this.__db.query(_statement);
            try {
                // getColumnIndex returns -1 rather than throwing when the column is absent; in
                // that case no row is attached to any list.
                int _itemKeyIndex = cursor.getColumnIndex("course_id");
                if (_itemKeyIndex != -1) {
                    int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfCourseId = cursor.getColumnIndexOrThrow("course_id");
                    int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
                    int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
                    int _cursorIndexOfResource = cursor.getColumnIndexOrThrow("resource");
                    int _cursorIndexOfResourceSize = cursor.getColumnIndexOrThrow("resource_size");
                    int _cursorIndexOfStartTime = cursor.getColumnIndexOrThrow("start_time");
                    int _cursorIndexOfReadCount = cursor.getColumnIndexOrThrow("read_count");
                    int _cursorIndexOfCommentCount = cursor.getColumnIndexOrThrow("comment_count");
                    int _cursorIndexOfLearnProgress = cursor.getColumnIndexOrThrow("learn_progress");
                    while (cursor.moveToNext()) {
                        // Rows with a NULL course_id cannot be matched to a key and are skipped.
                        if (!cursor.isNull(_itemKeyIndex)) {
                            Long _tmpKey = cursor.getLong(_itemKeyIndex);
                            // The list found here is the same object stored in a DownloadState, so
                            // appending to it attaches the item to that state.
                            ArrayList<DownloadItem> _tmpRelation = _map.get(_tmpKey);
                            if (_tmpRelation != null) {
                                DownloadItem _item1 = new DownloadItem();
                                // The item is added before its fields are set; since the list
                                // holds a reference, the values set afterwards are the ones the
                                // caller sees.
                                _tmpRelation.add(_item1);
                                _item1.setClassId(cursor.getLong(_cursorIndexOfId));
                                _item1.setDownloadedBytes(cursor.getLong(_cursorIndexOfCourseId));
                                _item1.setTitle(cursor.getString(_cursorIndexOfTitle));
                                _item1.setLessonType(cursor.getInt(_cursorIndexOfType));
                                _item1.setStartPosition(cursor.getLong(_cursorIndexOfResource));
                                _item1.setEndPosition(cursor.getLong(_cursorIndexOfResourceSize));
                                _item1.setFileSize(cursor.getLong(_cursorIndexOfStartTime));
                                _item1.setDownloadStatus(cursor.getInt(_cursorIndexOfReadCount));
                                _item1.setSectionCount(cursor.getInt(_cursorIndexOfCommentCount));
                                _item1.setPriority(cursor.getInt(_cursorIndexOfLearnProgress));
                            }
                        }
                    }
                }
            } finally {
                // Closes the cursor even when row mapping throws.
                cursor.close();
            }
        }
    }
}
