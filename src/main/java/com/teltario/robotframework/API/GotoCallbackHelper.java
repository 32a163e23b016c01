/*
 * Sends a go-to command to the coordinator, then watches a coordinator content provider row and
 * resends that command with the same serial when a manual position result appears. The constructor
 * starts a looper thread and builds a ContentObserver on its handler. Then start sends the
 * command, stores its serial and hands the helper to the intercom, and registerContentObserver
 * begins watching. Each change runs query on the looper thread, and onChangeHandle rewrites the
 * shared data message and resends it. Finally stop turns the foreground watch dog back on, stops
 * watching and ends the looper thread.
 */
package com.teltario.robotframework.API;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.teltario.robotframework.API.results.Location;
import com.google.gson.Gson;

import java.util.Locale;

public class GotoCallbackHelper{
    private static void log(String message, Object... args)
    {
        // The tag is the method name found at depth 3 of the current stack trace, prefixed to each
        // message before RobotAPI.log.
        String tag = Thread.currentThread().getStackTrace()[3].getMethodName() + ": ";
        RobotAPI.log(tag + message, args);
    }
    interface Columns {
        String ID = "_id";
        String HASH = "hash";
        String LOCATION = "location";
        String RESULT = "result";
    }
    /**
     * Values of the result column that onChangeHandle acts on; any other value, including the -1
     * from query, is ignored.
     */
    private final static int ACTION_SUCCEEDED = 1;
    private final static int ACTION_RETURN = 2;
    private final static String INTENTION = "relocation";
    private final static Uri CONTENT_URI = Uri.parse("content://com.teltario.robotframework.coordinator.provider");
    private final static Uri uri = Uri.withAppendedPath(GotoCallbackHelper.CONTENT_URI, "position_manual_set");
    private boolean observerRegistered = false;
    private RobotIntercom intercom;
    private RobotCommand cmd;
    private RobotMessage.GoToSomeWhere data;
    private ContentObserver contentObserver;
    private ContentResolver cr;
    private Location location;
    private int serial;
    private volatile Handler handler;
    /**
     * Owns the looper on which observer callbacks run; handler is volatile so the constructor's
     * wait loop sees the value this thread assigns.
     */
    private Thread handleThread = new Thread() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                handler = new Handler();
                Looper.loop();
            }catch (Throwable t){
                GotoCallbackHelper.log( "halted due to an error");
            }
        }
    };

    GotoCallbackHelper(RobotIntercom intercom, RobotCommand cmd, RobotMessage.GoToSomeWhere data) {
        this.intercom = intercom;
        this.cmd = cmd;
        this.data = data;
        handleThread.start();
        // The observer delivers on the looper thread's handler, so wait until that thread has made it.
        while (handler == null) Thread.yield();
        contentObserver =  new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                GotoCallbackHelper.log( "onChange %s", selfChange);
                onChangeHandle();
            }
        };
        cr = intercom.getContentResolver();
    }

    public int getSerial(){
        return this.serial;
    }
    public void registerContentObserver()
    {
        // The flag is never cleared, not even by unregisterContentObserver, so a helper registers
        // its observer at most once.
        if(!observerRegistered) {
            observerRegistered = true;
            cr.registerContentObserver(uri, true, contentObserver);
        }
    }

    public void unregisterContentObserver()
    {
        cr.unregisterContentObserver(contentObserver);
    }

    public int start() {
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));
        // The serial is stored before the helper is handed to the intercom, so getSerial already
        // returns it from then on.
        serial =  intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(cmd), d);
        intercom.setGotoCallbackHelper(this);
        return this.serial;
    }

    /**
     * Turns the foreground watch dog back on, stops observing, then ends the looper thread, so no
     * further changes are handled after this.
     */
    public void stop() {
        ForegroundCheck.getInstance(intercom.getContext()).setWatchDogEnable(true);
        unregisterContentObserver();
        // The helper is done, so its looper thread ends.
        handler.getLooper().quitSafely();
    }

    /**
     * Sends the same data to the Commander as a map labeling request with its own command info,
     * leaving the stored go-to serial unchanged.
     */
    public int sendRequestLabelingCommand() {
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));
        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.UTILITY_REQUEST_MAP_LABELING), d);
    }


    private int sendCommand(int serial) {
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));
        // A serial of 0 gets a fresh command info; any other value is reused, so a resend after a
        // change keeps the serial returned by start.
        if(serial == 0) {
            return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                    intercom.setCommandInfo(cmd), d);
        }else{
            return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                    intercom.setCommandInfo(cmd, serial), d);
        }
    }

    /**
     * Returns -1 when the cursor is null or has no rows. Every row is read and the last one wins:
     * rows with results 2 then 1 give 1, with the location from the second row. The location field
     * is left set as a side effect for onChangeHandle.
     */
    private int query(){
        int result = -1;
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null){
            log( "ContentResolver cursor is null");
            return result;
        }
        while(cursor.moveToNext()) {
            log(String.format(Locale.getDefault(), "cursor count:%d, position%d, hash:%d, location:%s, result:%d",
                    cursor.getCount(),
                    cursor.getPosition(),
                    cursor.getInt(cursor.getColumnIndex(Columns.HASH)),
                    cursor.getString(cursor.getColumnIndex(Columns.LOCATION)),
                    cursor.getInt(cursor.getColumnIndex(Columns.RESULT))
            ));
            String jsonString = cursor.getString(cursor.getColumnIndex(Columns.LOCATION));
            location = (new Gson()).fromJson(jsonString, Location.class);
            result = cursor.getInt(cursor.getColumnIndex(Columns.RESULT));
        }
        cursor.close();
        return result;
    }

    private void onChangeHandle() {
        switch (query()){
            case ACTION_SUCCEEDED:
                log( "ACTION_SUCCEEDED");
                // A success reuses the provider's location as the reference location and clears
                // the intention before resending.
                data.referenceLocation = location;
                data.intention = "";
                data.callFromCommander = false;
                sendCommand(this.serial);
                break;
            case ACTION_RETURN:
                log( "ACTION_RETURN");
                // A return drops any reference location and sets the intention to the relocation
                // constant before resending.
                data.referenceLocation = null;
                data.intention = INTENTION;
                data.callFromCommander = false;
                sendCommand(this.serial);
                break;
        }
    }
}
