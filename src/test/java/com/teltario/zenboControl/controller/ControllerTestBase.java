/*
 * Base for the controller tests. Before each test it resets statics, builds a controller AppHost
 * with the file from picked, launches it and runs it for 300; after each test it closes the host.
 * Helpers link a LoopbackRobot, query the screen and views, format string resources and read event
 * content straight from DataManager.
 */
package com.teltario.zenboControl.controller;

import com.teltario.zenboControl.AppHost;
import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.EventObj;
import com.teltario.zenboControl.LoopbackRobot;
import com.teltario.zenboControl.Server.DataManager;
import com.teltario.zenboControl.Server.RobotManipulationFragment;
import com.teltario.zenboControl.Server.ServerLinkInfo;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * One controller start a test, past the first-use guide, with the statics of a fresh process;
 * robots link in-process on loopback (LoopbackRobot).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class ControllerTestBase {
    AppHost host;

    @Before
    public void start() throws Exception {
        // Zeroing these statics and clearing the reserved run keeps a face switch, volume or
        // reservation from an earlier test out of this one.
        RobotManipulationFragment.switchFace = false;
        RobotManipulationFragment.mediaVolumeValue = 0;
        RobotManipulationFragment.ttsVolumeValue = 0;
        ServerLinkInfo.setReservedGroupRunCalender(null);
        // picked runs before AppHost is built, so a subclass's file is ready for the picker from
        // launch on.
        host = new AppHost(false, picked());
        BaseMethod.setBeUsed(host.app);
        host.launch();
        host.run(300);
    }

    /** The file that the file picker returns. */
    File picked() throws Exception {
        return null;
    }

    @After
    public void close() {
        host.close();
    }

    LoopbackRobot robot() {
        // Each robot: step links one more robot, and the newest one is last in host.robots.
        host.steps("robot:");
        return host.robots.get(host.robots.size() - 1);
    }

    boolean shows(String text) {
        // This is a plain substring test of host.screen(), so the expected text must match
        // exactly, separators included.
        return host.screen().contains(text);
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    String string(int id, Object... args) {
        return host.app.getString(id, args);
    }

    /** The stored content of an app's event, null when it has none. */
    static String content(String event, String appID) {
        // Returns the first content whose event name and app ID both match. An event with no entry
        // for that app is passed over, and null comes back when nothing matches.
        for (EventObj eventObj : DataManager.getManager().getEventList()) {
            for (EventObj.EventContent content : eventObj.contextList) {
                if (eventObj.eventName.equals(event) && content.appID.equals(appID)) {
                    return content.content;
                }
            }
        }
        return null;
    }
}
