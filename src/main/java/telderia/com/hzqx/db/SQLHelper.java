/*
 * Defines the app's SQLite schema as table and column name constants, and creates or resets the
 * tables through Android's SQLiteOpenHelper. Opening the database runs onCreate for a new file, or
 * onUpgrade when the stored version is below VERSION. onUpgrade reuses onCreate to add any missing
 * tables and then calls clearTable to empty all seven. DBUtil builds its table names from these
 * constants, so renaming one changes the table it reads and writes.
 */
package telderia.com.hzqx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    private Context context;
    public static final String DB_NAME = "hzqxDB.db";
    /**
     * Raising this number makes the next open run onUpgrade, which deletes all stored rows in
     * every table, including the listinfostate rows that DBUtil.deleteData keeps.
     */
    public static final int VERSION = 8;

    public static final String TABLE_CHANNEL = "channel";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ORDERID = "orderId";
    public static final String SELECTED = "selected";

    // TABLE_LIST_STATE

    public static final String TABLE_LIST_STATE = "listinfostate";
    public static final String LIST_STATE_PKID = "liststatePkid";
    public static final String LIST_STATE_TITLE = "liststateName";
    public static final String LIST_STATE_TIME = "liststateTime";
    public static final String LIST_STATE_CLUM = "liststateClum";
    public static final String LIST_STATE_SOURCEURL = "liststateSourceurl";
    public static final String LIST_STATE_SOURCENAME = "liststateSourcename";
    public static final String LIST_STATE_PUBLISHTIME = "liststatePublishtime";
    public static final String LIST_STATE_PKIDINFO = "liststatePkidinfo";
    public static final String LIST_STATE_INFOTYPE = "liststateInfotype";

    // TABLE_AREA

    public static final String TABLE_AREA = "area";
    public static final String AREA_ID = "areaid";
    public static final String AREA_NAME = "areaname";
    public static final String AREA_ORDERID = "areaorderId";
    public static final String AREA_SELECTED = "areaselected";

    // TABLE_TENDERCHANNEL

    public static final String TABLE_TENDERCHANNEL = "tenderchannel";
    public static final String ID_DATA = "id_data";
    public static final String NAME_DATA = "name_data";
    public static final String ORDERID_DATA = "orderId_data";
    public static final String SELECTED_DATA = "selected_data";

    // TABLE_HISTORYSEARCH

    public static final String TABLE_HISTORYSEARCH = "historysearch";
    public static final String HISTORYSEARCH_ID = "historysearchid";
    public static final String HISTORYSEARCH_NAME = "historysearchname";
    public static final String HISTORYSEARCH_TIME = "historysearchtime";

    // TABLE_TYPEMASTER

    public static final String TABLE_TYPEMASTER = "typemaster";
    public static final String TYPEMASTER_ID = "typemasterid";
    public static final String TYPEMASTER_NAME = "typemastername";
    public static final String TYPEMASTER_PARENTID = "typemasterparentid";

    // TABLE_HOME_CHANNEL

    public static final String TABLE_HOME_CHANNEL = "homechannel";
    public static final String HOMEID = "homeid";
    public static final String HOMENAME = "homename";
    public static final String HOMEORDERID = "homeorderId";
    public static final String HOMESELECTED = "homeselected";
    public static final String HOMEISNEW = "homeisnew";

    /**
     * 构造函数，传入上下文信息作为参数
     *
     * @param context
     */
    public SQLHelper(Context context) {
        // A null cursor factory means queries use the default cursor.
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建Table_Channel表
        String sql = "create table if not exists " + TABLE_CHANNEL
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + ID + " INTEGER " + ", " + NAME + " TEXT " + ", "
                + ORDERID + " INTEGER " + ", " + SELECTED + " SELECTED)";
        // Every CREATE here uses "if not exists", which lets onUpgrade call this method on a
        // database that already has these tables; a table that already exists keeps its old
        // columns, because nothing here alters it.
        db.execSQL(sql);

        // 创建Table_Area表
        String addSql = "create table if not exists " + TABLE_AREA
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + AREA_ID + " INTEGER " + ", " + AREA_NAME + " TEXT "
                + ", " + AREA_ORDERID + " INTEGER " + ", " + AREA_SELECTED + " SELECTED)";
        // SELECTED is not a standard SQLite type name. Under SQLite's affinity rules, a type name
        // containing none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB gets NUMERIC
        // affinity, so a text value such as '1' is stored as the integer 1.
        db.execSQL(addSql);

        // 创建Table_TenderChannel表
        String addSqlClum = "create table if not exists " + TABLE_TENDERCHANNEL
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + ID_DATA + " INTEGER " + ", " + NAME_DATA + " TEXT "
                + ", " + ORDERID_DATA + " INTEGER " + ", " + SELECTED_DATA + " SELECTED)";
        // tenderchannel copies channel's layout with _data-suffixed column names; DBUtil's *Clum
        // methods read and write it.
        db.execSQL(addSqlClum);

        // 创建Table_HistorySearch表
        String addCreateHistory = "create table if not exists " + TABLE_HISTORYSEARCH
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + HISTORYSEARCH_ID + " INTEGER " + ", "
                + HISTORYSEARCH_NAME + " TEXT " + ", " + HISTORYSEARCH_TIME + " TEXT)";
        // The search time is stored as TEXT, so ordering by it compares strings; for example "9"
        // sorts after "10".
        db.execSQL(addCreateHistory);

        // 创建Table_TypeMaster表
        String addCreateMaster = "create table if not exists " + TABLE_TYPEMASTER
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + TYPEMASTER_ID + " INTEGER " + ", "
                + TYPEMASTER_NAME + " TEXT " + ", " + TYPEMASTER_PARENTID + " TEXT)";
        db.execSQL(addCreateMaster);

        // 创建Table_HomeChannel表
        String addHomeChannel = "create table if not exists " + TABLE_HOME_CHANNEL
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + HOMEID + " INTEGER " + ", " + HOMENAME + " TEXT "
                + ", " + HOMEORDERID + " INTEGER " + ", " + HOMEISNEW + " INTEGER " + ", " + HOMESELECTED
                + " SELECTED)";
        // homechannel adds homeisnew, an INTEGER column, to the channel layout.
        db.execSQL(addHomeChannel);

        // create liststatetable
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(TABLE_LIST_STATE)
                .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ").append(LIST_STATE_PKID).append(" TEXT , ")
                .append(LIST_STATE_TITLE).append(" TEXT , ").append(LIST_STATE_TIME).append(" TEXT , ")
                .append(LIST_STATE_CLUM).append(" TEXT , ").append(LIST_STATE_SOURCEURL).append(" TEXT , ")
                .append(LIST_STATE_SOURCENAME).append(" TEXT , ").append(LIST_STATE_PUBLISHTIME).append(" TEXT , ")
                .append(LIST_STATE_PKIDINFO).append(" TEXT , ").append(LIST_STATE_INFOTYPE).append(" TEXT);");
        // Every listinfostate column, the pkid included, is TEXT, and only _id is unique, so
        // inserting the same pkid twice stores two rows.
        db.execSQL(sb.toString());
    }

    /**
     * Removes rows but keeps the tables and their schema. DELETE does not reset the AUTOINCREMENT
     * counters kept in sqlite_sequence, so new _id values continue past the old highest.
     */
    public void clearTable(SQLiteDatabase db) {
        db.execSQL("delete from " + TABLE_CHANNEL);
        db.execSQL("delete from " + TABLE_AREA);
        db.execSQL("delete from " + TABLE_TENDERCHANNEL);
        db.execSQL("delete from " + TABLE_HISTORYSEARCH);
        db.execSQL("delete from " + TABLE_TYPEMASTER);
        db.execSQL("delete from " + TABLE_HOME_CHANNEL);
        db.execSQL("delete from " + TABLE_LIST_STATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any missing tables are created first, then rows are cleared. The version numbers are not
        // read, so every upgrade, from any old version, takes this same path.
        onCreate(db);
        clearTable(db);
    }
}
