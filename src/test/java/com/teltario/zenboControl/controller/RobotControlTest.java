/*
 * Checks the Robot control tab, reached with click:sec_2 after one LoopbackRobot is linked. Each
 * test clicks, seeks or picks widgets, then compares what robot.take returns for a command: every
 * message of that command, one JSON line each, in sending order. The volume test also relaunches
 * to check that the stored values come back.
 */
package com.teltario.zenboControl.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.teltario.zenboControl.Adapter.FaceAdapter;
import com.teltario.zenboControl.LoopbackRobot;
import com.teltario.zenboControl.Server.RobotManipulationFragment;

import org.junit.Test;

/** C12 to C15: the Robot control tab. */
public class RobotControlTest extends ControllerTestBase {
    @Test
    public void drivesTheBodyAndTheHeadAndTurnsTheHeadToZero() {
        LoopbackRobot robot = robot();
        // The arrows drive the body and the head. Clicking txtBody and txtHead, long-pressing
        // txtHead and clicking imgHeadtoZero send the stop and zero commands.
        host.steps("click:sec_2;click:imgBodyUp;click:imgBodyDown;click:imgBodyLeft;click:imgBodyRight;click:txtBody"
                + ";click:imgHeadUp;click:imgHeadDown;click:imgHeadLeft;click:imgHeadRight;click:txtHead;long:txtHead"
                + ";click:imgHeadtoZero");
        // The body stop, the head stop and the turn to zero all travel as remoteControlBody
        // commands, which gives seven body messages against only the four head arrows under
        // remoteControlHead.
        assertEquals("FORWARD BACKWARD TURN_LEFT TURN_RIGHT STOP STOP_HEAD TO_ZERO ",
                robot.take("remoteControlBody").replaceAll("\\{'cmd':'remoteControlBody','command':'(\\w+)'}\n", "$1 "));
        assertEquals("UP DOWN LEFT RIGHT ",
                robot.take("remoteControlHead").replaceAll("\\{'cmd':'remoteControlHead','command':'(\\w+)'}\n", "$1 "));
        assertEquals("{'cmd':'moveHead2Zero'}\n", robot.take("moveHead2Zero"));
    }

    @Test
    public void storesTheVolumesAndRestoresThemAfterARestart() {
        LoopbackRobot robot = robot();
        // Each seek sends the volume and writes it to the 'vol' preferences under media and tts.
        host.steps("click:sec_2;seek:skBarMediaVolume=7;seek:skBarTtsVolume=9");
        assertEquals("{'cmd':'setMediaVolume','volume':7}\n", robot.take("setMediaVolume"));
        assertEquals("{'cmd':'setTtsVolume','volume':9}\n", robot.take("setTtsVolume"));
        SharedPreferences vol = host.app.getSharedPreferences("vol", 0);
        assertEquals(7, vol.getInt("media", 0));
        assertEquals(9, vol.getInt("tts", 0));

        // With the statics zeroed, values seen after the relaunch can only come from the stored
        // preferences.
        RobotManipulationFragment.mediaVolumeValue = 0;
        RobotManipulationFragment.ttsVolumeValue = 0;
        host.steps("launch:;click:sec_2");
        assertEquals(7, ((SeekBar) host.find("skBarMediaVolume")).getProgress());
        assertEquals(9, ((SeekBar) host.find("skBarTtsVolume")).getProgress());
    }

    @Test
    public void showsAndHidesTheFaceAndSetsTheOnePickedInTheGrid() {
        LoopbackRobot robot = robot();
        // Toggling the switch twice and picking grid item 8 changes the demo image to
        // facePicIds[8].
        host.steps("click:sec_2;click:switchShowFace;click:switchShowFace;item:faceView=8");
        assertEquals(FaceAdapter.facePicIds[8],
                shadowOf(((ImageView) host.find("imgDemoFace")).getDrawable()).getCreatedFromResId());
        // Only setFace sends the picked face, as setFaces with the name 'Happy'.
        host.steps("click:setFace");
        assertEquals("{'cmd':'setOpenFace'}\n{'cmd':'setOpenFace'}\n", robot.take("setOpenFace"));
        assertEquals("{'cmd':'setHideFace'}\n", robot.take("setHideFace"));
        assertEquals("{'cmd':'setFaces','face':'Happy'}\n", robot.take("setFaces"));
        assertTrue(((Switch) host.find("switchShowFace")).isChecked());
    }

    @Test
    public void speaksATypedSentenceAndRepeatsOneFromTheHistory() {
        LoopbackRobot robot = robot();
        // Each sentence is typed and sent with the done action; the final clicks open the history
        // through mode_change_icon.
        host.steps("click:sec_2;click:speakLayout;text:et_zenboSay=Hello there;done:et_zenboSay"
                + ";click:speakLayout;text:et_zenboSay=Good morning;done:et_zenboSay;click:speakLayout;click:mode_change_icon");
        // The history lists the newest sentence first, so item 1 is 'Hello there', which is spoken
        // a third time.
        assertTrue(shows("| Good morning | Hello there |"));
        host.steps("item:historySay=1");
        assertEquals("{'cmd':'callZenboSpeak','text':'Hello there'}\n{'cmd':'callZenboSpeak','text':'Good morning'}\n"
                + "{'cmd':'callZenboSpeak','text':'Hello there'}\n", robot.take("callZenboSpeak"));
    }
}
