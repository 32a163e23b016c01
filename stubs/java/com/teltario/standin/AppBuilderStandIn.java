package com.teltario.standin;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.teltario.zenboControl.Client.ClientContentResolver;
import com.teltario.zenboControl.Client.ClientService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the robot's app host, the other app on the robot that owns the app-builder
 * provider: its provider lists the installed apps with their event IDs (app_info and
 * app_info/<app_id>), and its receiver takes the open, stop and event requests and records them.
 */
public class AppBuilderStandIn extends ContentProvider {
    /** app_id -> event_id_array (a JSON array as text) of the installed apps. */
    public static final Map<String, String> apps = new LinkedHashMap<>();
    /** Every request the app host got, in order, e.g. "open app1". */
    public static final List<String> requests = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{ClientContentResolver.COLUMN_PRIMARY_ID,
                ClientContentResolver.COLUMN_APP_ID, ClientContentResolver.COLUMN_EVENT_ID_ARRAY});
        List<String> path = uri.getPathSegments();
        int id = 0;
        for (Map.Entry<String, String> app : apps.entrySet()) {
            id++;
            if (path.size() < 2 || path.get(1).equals(app.getKey())) {
                cursor.addRow(new Object[]{id, app.getKey(), app.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The app host's receiver of open, stop and event requests. */
    public static class Requests extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String request;
            if (ClientService.ACTION_OPEN_APP.equals(intent.getAction())) {
                request = "open " + intent.getStringExtra(ClientService.EXTRA_APP_ID);
            } else if (ClientService.ACTION_STOP_APP.equals(intent.getAction())) {
                String appId = intent.getStringExtra(ClientService.EXTRA_APP_ID);
                request = "stop " + (appId == null ? "all" : appId);
            } else {
                request = "event " + intent.getStringExtra(ClientService.EXTRA_EVENT_ID);
            }
            requests.add(request);
            System.out.println("[app host] " + request);
        }
    }
}
