/*
 * Defines and creates the local SQLite database of apps, events and groups used by the server
 * side. TABLE_INFO holds the table and column names plus one CREATE statement per table, and
 * onCreate runs those three statements in order when the helper first opens a new database file.
 * Events and groups point to apps only through text app_id columns, with no foreign key, so
 * keeping them in step is left to the code that writes the rows.
 */
package com.teltario.zenboControl.Server;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShowTimeHelper extends SQLiteOpenHelper {

    private Context mContext;

    /**
     * Version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
     * existing databases instead of onCreate.
     */
    public final static int _DB_VERSION = 1;
    public final static String _DB_NAME = "ShowTimeData.db";

    public static class TABLE_INFO {
        public final static String APP_TABLE_NAME = "app_info";
        public final static String APP_COLUMN_PRIMARY_ID = "_id";
        public final static String APP_COLUMN_APP_ID = "app_id";
        public final static String APP_COLUMN_APP_NAME = "app_name";

        public final static String EVENT_TABLE_NAME = "event_info";
        public final static String EVENT_COLUMN_PRIMARY_ID = "_id";
        public final static String EVENT_COLUMN_EVENT_NAME = "event_name";
        public final static String EVENT_COLUMN_APP_ID = "app_id";
        public final static String EVENT_COLIMN_EVENT_CONTENT = "event_content";

        public final static String GROUP_TABLE_NAME = "group_infi";
        public final static String GROUP_COLUMN_PRIMARY_ID = "_id";
        public final static String GROUP_COLUMN_GROUP_NAME = "group_name";
        public final static String GROUP_COLUMN_GROUP_LINK_APP_ID = "link_app_id";

        /**
         * UNIQUE ON CONFLICT REPLACE makes an insert with an app_id already present delete the old
         * row and add the new one, so the app keeps a single row but gets a fresh _id.
         */
        public final static String CREATE_APP_TABLE_CMD =
                "CREATE TABLE IF NOT EXISTS " + APP_TABLE_NAME +
                        "( " + APP_COLUMN_PRIMARY_ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + APP_COLUMN_APP_ID + " TEXT UNIQUE ON CONFLICT REPLACE,"
                        + APP_COLUMN_APP_NAME + " TEXT);";

        /**
         * Event rows have no uniqueness rule, so the same event name may appear more than once for
         * one app.
         */
        public final static String CREATE_EVENT_TABLE_CMD =
                "CREATE TABLE IF NOT EXISTS " + EVENT_TABLE_NAME +
                        "( " + EVENT_COLUMN_PRIMARY_ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + EVENT_COLUMN_EVENT_NAME + " TEXT,"
                        + EVENT_COLUMN_APP_ID + " TEXT,"
                        + EVENT_COLIMN_EVENT_CONTENT + " TEXT"
                        + ");";
        public final static String CREATE_GROUP_TABLE_CMD =
                    "CREATE TABLE IF NOT EXISTS " + GROUP_TABLE_NAME +
                            "( " + GROUP_COLUMN_PRIMARY_ID
                            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + GROUP_COLUMN_GROUP_NAME + " TEXT,"
                            + GROUP_COLUMN_GROUP_LINK_APP_ID + " TEXT"
                            + ");";
    }


    public ShowTimeHelper(Context context) {
        super(context, _DB_NAME, null, _DB_VERSION);
        mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so running this list against tables that already
        // exist leaves them as they are.
        String[] createTable = new String[]{
                TABLE_INFO.CREATE_APP_TABLE_CMD,
                TABLE_INFO.CREATE_EVENT_TABLE_CMD,
                TABLE_INFO.CREATE_GROUP_TABLE_CMD,
        };
        int size = createTable.length;
        for (int i = 0; i < size; i++) {
            db.execSQL(createTable[i]);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
