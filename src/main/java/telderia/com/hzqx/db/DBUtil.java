/*
 * Gives one shared handle to the app's SQLite database and wraps insert, update, query and
 * bulk-delete calls on the channel, tenderchannel and area tables, whose names come from
 * SQLHelper. getInstance builds the single instance on its first call, and building it opens a
 * writable database, which is when SQLHelper creates or upgrades the schema. Later calls reuse
 * that one open SQLiteDatabase until close(). close() also clears the instance, so the next
 * getInstance opens a fresh one.
 */
package telderia.com.hzqx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {

    private Context mContext;
    private SQLHelper mSQLHelp;
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * Shared instance; it is null before the first getInstance call and again after close().
     */
    private static DBUtil mInstance;

    private DBUtil(Context context) {
        mContext = context;
        mSQLHelp = new SQLHelper(context);
        // Opening the database here runs SQLHelper.onCreate or onUpgrade when needed, so table
        // setup happens inside the first getInstance call.
        mSQLiteDatabase = mSQLHelp.getWritableDatabase();
    }

    public static DBUtil getInstance(Context context) {
        // Only the context from the call that builds the instance is kept; contexts passed on
        // later calls are ignored while the instance exists.
        if (mInstance == null)
            mInstance = new DBUtil(context);
        return mInstance;
    }

    public void close() {
        mSQLHelp.close();
        mSQLHelp = null;
        mSQLiteDatabase.close();
        mSQLiteDatabase = null;

        // With the instance cleared, the next getInstance builds a new helper and database instead
        // of returning this closed object.
        mInstance = null;
    }

    public void insertData(ContentValues values) {
        // With no null-column hack, an empty ContentValues cannot form a row; Android's insert
        // then returns -1 and logs the error, and that result is dropped here.
        mSQLiteDatabase.insert(SQLHelper.TABLE_CHANNEL, null, values);
    }

    public void updateData(ContentValues values, String whereClause,
                           String[] whereArgs) {
        // A null whereClause updates every row in the table; the row count returned by update is
        // dropped.
        mSQLiteDatabase.update(SQLHelper.TABLE_CHANNEL, values, whereClause, whereArgs);
    }

    /**
     * Empties these tables one statement at a time; rows in listinfostate are left in place.
     */
    public void deleteData() {
        mSQLiteDatabase.execSQL("delete from " + SQLHelper.TABLE_CHANNEL);
        mSQLiteDatabase.execSQL("delete from " + SQLHelper.TABLE_TENDERCHANNEL);
        mSQLiteDatabase.execSQL("delete from " + SQLHelper.TABLE_AREA);
        mSQLiteDatabase.execSQL("delete from " + SQLHelper.TABLE_HISTORYSEARCH);
        mSQLiteDatabase.execSQL("delete from " + SQLHelper.TABLE_TYPEMASTER);
        mSQLiteDatabase.execSQL("delete from " + SQLHelper.TABLE_HOME_CHANNEL);
    }

    public Cursor selectData(String[] columns, String selection,
                             String[] selectionArgs, String groupBy, String having,
                             String orderBy) {
        // The caller owns the returned cursor and must close it.
        return mSQLiteDatabase.query(SQLHelper.TABLE_CHANNEL, columns, selection,
                selectionArgs, groupBy, having, orderBy);
    }

    // TableClum
    public void insertDataClum(ContentValues values) {
        mSQLiteDatabase.insert(SQLHelper.TABLE_TENDERCHANNEL, null, values);
    }

    public void updateDataClum(ContentValues values, String whereClause,
                               String[] whereArgs) {
        mSQLiteDatabase.update(SQLHelper.TABLE_TENDERCHANNEL, values, whereClause, whereArgs);
    }

    /**
     * A null whereClause deletes every row of tenderchannel.
     */
    public void deleteDataClum(String whereClause, String[] whereArgs) {
        mSQLiteDatabase.delete(SQLHelper.TABLE_TENDERCHANNEL, whereClause, whereArgs);
    }

    public Cursor selectDataClum(String[] columns, String selection,
                                 String[] selectionArgs, String groupBy, String having,
                                 String orderBy) {
        return mSQLiteDatabase.query(SQLHelper.TABLE_TENDERCHANNEL, columns, selection,
                selectionArgs, groupBy, having, orderBy);
    }

    // AreaTable
    public void insertAreaData(ContentValues values) {
        mSQLiteDatabase.insert(SQLHelper.TABLE_AREA, null, values);
    }

    public void updateAreaData(ContentValues values, String whereClause,
                               String[] whereArgs) {
        mSQLiteDatabase.update(SQLHelper.TABLE_AREA, values, whereClause, whereArgs);
    }

    public Cursor selectAreaData(String[] columns, String selection,
                                 String[] selectionArgs, String groupBy, String having,
                                 String orderBy) {
        return mSQLiteDatabase.query(SQLHelper.TABLE_AREA, columns, selection,
                selectionArgs, groupBy, having, orderBy);
    }
}
