/*
 * Reads app records from an Android content provider through the Context's ContentResolver. One
 * method queries the whole app table and collects each row's app id. The other queries a single
 * row path built by appending an id, and returns that row's event id column. Each call opens its
 * own cursor and closes it before returning, and no state is shared between calls.
 */
package com.teltario.zenboControl.Client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class ClientContentResolver {

    /**
     * Authority and table name build the query URIs, and the column names look up cursor columns;
     * only app_id and event_id_array are read here.
     */
    public static final String AUTHORITY = "com.teltario.robot.appbuilder";
    public static final String TABLE_NAME = "app_info";
    public static final String COLUMN_PRIMARY_ID = "_id";
    public static final String COLUMN_APP_ID = "app_id";
    public static final String COLUMN_PKG_NAME = "pkg_name";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_APP_NAME = "app_name";
    public static final String COLUMN_DOMAIN_UUID = "domain_uuid";
    public static final String COLUMN_DOMAIN_VERSION = "domain_version";
    public static final String COLUMN_APP_VERSION = "app_version";
    public static final String COLUMN_APP_VERSION_CODE = "app_version_code";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_FOLDER = "folder";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_IMPORT_DATE = "import_date";
    public static final String COLUMN_USE_DATE = "use_date";
    public static final String COLUMN_CROSSINTENT = "cross_intent";
    public static final String COLUMN_IDE_VERSION = "ide_version";
    public static final String COLUMN_SLAM_VALUES = "slam_values";
    public static final String COLUMN_AUTHORIZATION = "app_authorization";
    public static final String COLUMN_SLAM_KEY = "slam_key";
    public static final String COLUMN_EVENT_ID_ARRAY = "event_id_array";
    public static final String COLUMN_ZBA_BUILD_TIME = "zba_build_time";

    public static final String LANGUAGE_TABLE = "app_language_info";

    public static ArrayList<String> getZbaIdList(Context context){

        ArrayList<String> idList = new ArrayList<>();

        // The URI has no id segment, and null projection, selection and sort order mean all
        // columns of all rows the provider returns are fetched.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        Cursor cursor = context
                .getContentResolver().query(uri, null, null, null, null);

        // A null cursor or zero rows yields an empty list rather than null.
        if(cursor != null && cursor.getCount() > 0){
            while (cursor.moveToNext()) {
                String val = cursor.getString(cursor.getColumnIndex(COLUMN_APP_ID));
                idList.add(val);
            }

        }
        if(cursor != null) cursor.close();

        return idList;

    }

    public static String getEventIdList(Context context, String zbaId){

        ArrayList<String> idList = new ArrayList<>();

        // Appending zbaId as a final path segment targets one row.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/" + zbaId);
        Cursor cursor = context
                .getContentResolver().query(uri, null, null, null, null);

        if(cursor != null && cursor.getCount() > 0){
            while (cursor.moveToNext()) {
                // Only the first row's value is used, so the cursor is closed here because the
                // later close is skipped by the return.
                String val = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_ID_ARRAY));
                cursor.close();
                return val;
            }

        }
        if(cursor != null) cursor.close();

        // Reached only when the cursor is null or empty.
        return "";

    }



}
