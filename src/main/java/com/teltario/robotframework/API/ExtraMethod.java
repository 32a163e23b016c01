/*
 * Turns single robot requests (navigation bar lock, voice listen settings, sentence input, wheel
 * light override) into commands sent through the shared RobotIntercom. Each method builds one
 * RobotMessage object, serializes it with Gson into a Bundle under the key "DATA", and passes it
 * with a command info from setCommandInfo to commandDistributor. It returns the serial that call
 * yields. The wheel light methods go to the Coordinator destination and all the others to the
 * Commander. No state is kept besides the intercom given at construction.
 */
package com.teltario.robotframework.API;

import android.os.Bundle;

import com.teltario.ctc.tool.DSAPI_Config;
import com.google.gson.Gson;

import org.json.JSONArray;

public class ExtraMethod {

    /**
     * Set once by the constructor; every command goes out through it, so each returned serial is
     * whatever its commandDistributor yields.
     */
    private final RobotIntercom intercom;

    protected ExtraMethod(RobotIntercom intercom) {
        this.intercom = intercom;
    }

    /**
     * Lock Navigation Bar
     * @param enable true/false
     * @return serial command serial number
     */
    public int lockNavigationBar(boolean enable) {
        RobotMessage.LockNavigationBar data = new RobotMessage.LockNavigationBar(enable);
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));

        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.EXTRA_LOCK_NAVIGATION_BAR), d);
    }

    public int voiceTriggerListen(String app_id, String ACTION_ID) {
        DSAPI_Config mEditCsrConfig = new DSAPI_Config();
        // Sets the listen context from the app id and action id before naming the designated
        // application; the one-argument overload skips this step and only sets the designated
        // applications.
        mEditCsrConfig.slu.set_StateListenContext(app_id /* App ID */, ACTION_ID);
        // The designated applications list holds exactly one entry, the given app id.
        JSONArray extraContext = new JSONArray() ;
        extraContext.put(app_id);
        mEditCsrConfig.slu.set_DesignatedApplications(extraContext);

        // The whole config is first turned into a JSON string, so the payload carries that JSON
        // nested as a string inside Gson's JSON.
        RobotMessage.DsConfigAutoTriggerCsrSlu data = new RobotMessage.DsConfigAutoTriggerCsrSlu(mEditCsrConfig.toJson().toString());
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));

        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.DS_CONFIG_AUTO_TRIGGER_CSR_SLU), d);
    }
    public int voiceTriggerListen(String appID) {
        DSAPI_Config mEditCsrConfig = new DSAPI_Config();
        JSONArray extraContext = new JSONArray() ;
        extraContext.put(appID);
        mEditCsrConfig.slu.set_DesignatedApplications(extraContext);

        RobotMessage.DsConfigAutoTriggerCsrSlu data = new RobotMessage.DsConfigAutoTriggerCsrSlu(mEditCsrConfig.toJson().toString());
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));

        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.DS_CONFIG_AUTO_TRIGGER_CSR_SLU), d);
    }

    public int enableAlwaysListenMode(boolean enable) {
        // The flag is sent as an integer: true becomes 1 and false becomes 0.
        RobotMessage.SetValue data = new RobotMessage.SetValue(enable ? 1 : 0);
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));

        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.DS_ENABLE_ALWAYS_LISTEN_MODE), d);
    }

    public int sentenceInput(String sentence) {
        RobotMessage.DialogAppContext appContext = new RobotMessage.DialogAppContext(null, sentence, 0);
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(appContext));
        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.DS_SENTENCE_INPUT), d);
    }

    public int wheelLightOverrideAcquire() {
        // The package name's hashCode is the value sent, and release computes it the same way, so
        // acquire and release from one app carry matching values.
        RobotMessage.SetValue data = new RobotMessage.SetValue(intercom.getAppPackageName().hashCode());
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));

        return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.WHEEL_LIGHTS_OVERRIDE_ACQUIRE), d);
    }

    public int wheelLightOverrideRelease() {
        RobotMessage.SetValue data = new RobotMessage.SetValue(intercom.getAppPackageName().hashCode());
        Bundle d = new Bundle();
        d.putString("DATA", new Gson().toJson(data));

        return intercom.commandDistributor(RobotIntercom.Destination.Coordinator,
                intercom.setCommandInfo(RobotCommand.WHEEL_LIGHTS_OVERRIDE_RELEASE), d);
    }
}
