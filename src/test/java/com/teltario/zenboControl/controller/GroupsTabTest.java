/*
 * Exercises the Groups tab: creating, refusing, linking, running, stopping and deleting groups,
 * and reserving a timed run of every group. Groups are read back from DataManager as
 * 'name>linkedAppID' strings. The commands each action sends are read from a LoopbackRobot. The
 * reservation test pins the default time zone while it runs and restores it afterwards.
 */
package com.teltario.zenboControl.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.GroupObj;
import com.teltario.zenboControl.LoopbackRobot;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;
import com.teltario.zenboControl.Server.ServerLinkInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

/** C9 and C11: groups, and the reserved run of all groups. */
public class GroupsTabTest extends ControllerTestBase {
    private static List<String> groups() {
        List<String> names = new ArrayList<>();
        for (GroupObj group : DataManager.getManager().getGroupList()) {
            // An unlinked group yields an empty part after '>', as in 'G1>'.
            names.add(group.groupName + ">" + group.linkAppID);
        }
        return names;
    }

    @Test
    public void addsFiveGroupsRefusesASixthLinksRunsStopsAndDeletesOne() {
        // appA is stored directly so that the group spinner has an app to link.
        DataManager.getManager().addAppID("App A", "appA");
        LoopbackRobot robot = robot();
        // Tab 2 is Groups. The empty view's button creates G1, and a second G1 stays in the dialog
        // with the repeat warning.
        host.steps("child:tabs=2;click:tv_btn_emptyView_newGroup;text:editTextGroupName=G1;click:btnGroupAdd"
                + ";click:appList_toolbar_addGroup;text:editTextGroupName=G1;click:btnGroupAdd");
        assertTrue(shows(string(R.string.warn_repeat)));
        // The 30 typed characters are stored as the first 26, 'abcdefghijklmnopqrstuvwxyz',
        // submitted with the done action in the still-open dialog.
        host.steps("text:editTextGroupName=abcdefghijklmnopqrstuvwxyz0123;done:editTextGroupName");
        for (String name : new String[]{"G3", "G4", "G5"}) {
            host.steps("click:appList_toolbar_addGroup;text:editTextGroupName=" + name + ";click:btnGroupAdd");
        }
        assertEquals(Arrays.asList("G1>", "abcdefghijklmnopqrstuvwxyz>", "G3>", "G4>", "G5>"), groups());
        // Five groups is the cap: a sixth add shows the over-create popup instead, and
        // btn_infoCheck closes it with the count unchanged.
        host.steps("click:appList_toolbar_addGroup");
        assertTrue(shows(string(R.string.groupPopup_overCreate_content)));
        host.steps("click:btn_infoCheck");
        assertEquals(5, groups().size());

        // Picking spinner item 0 links appA to the group in this row, which the next check shows
        // is G5. Running, stopping and the group stop then send openGroupAppID, stopGroup and
        // stopApp.
        host.steps("click:spinnerList;item:recycler_list=0;click:btnExecute;click:btnStop;click:btnStopGroup");
        assertEquals("G5>appA", groups().get(4));
        // Linking resyncs every group to the robot, and endsWith skips the syncs sent earlier.
        assertTrue(robot.take("syncGroup").endsWith("{'cmd':'syncGroup','group':{'G1':'','abcdefghijklmnopqrstuvwxyz':'',"
                + "'G3':'','G4':'','G5':'appA'}}\n"));
        assertEquals("{'cmd':'openGroupAppID','group':'G5','appID':'appA'}\n", robot.take("openGroupAppID"));
        assertEquals("{'cmd':'stopGroup','group':'G5'}\n", robot.take("stopGroup"));
        assertEquals("{'cmd':'stopApp'}\n", robot.take("stopApp"));

        host.steps("click:btnDelete");
        assertTrue(shows(string(R.string.deleteGroupPopup_context, "G5")));
        // After G5 is deleted the sync lists four groups, and btnExecute finds no group linked to
        // an app, so it shows the no-link info.
        host.steps("click:btnDeleteGroup;click:btnExecute");
        assertEquals(4, groups().size());
        assertEquals("{'cmd':'syncGroup','group':{'G1':'','abcdefghijklmnopqrstuvwxyz':'','G3':'','G4':''}}\n",
                robot.take("syncGroup"));
        assertTrue(shows(string(R.string.info_group_no_link_app)));
    }

    /** Turns the time picker to about that many seconds from now (whole 5 s). */
    private Calendar pick(int seconds) {
        // For example, 10:07:43 plus 60 s is 10:08:43, so the pickers get 10, 8 and 43 / 5 = 8,
        // and the returned time is set to 10:08:40; its milliseconds stay those of now.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, seconds);
        host.steps("pick:hourPicker=" + at.get(Calendar.HOUR_OF_DAY) + ";pick:minutePicker=" + at.get(Calendar.MINUTE)
                + ";pick:secondPicker=" + at.get(Calendar.SECOND) / 5);
        at.set(Calendar.SECOND, at.get(Calendar.SECOND) / 5 * 5);
        return at;
    }

    private static String sent(Calendar at) {
        // atTime is sent in milliseconds. The quoted prefix holds the whole seconds and \d{3}
        // accepts any millisecond digits, so only the second has to agree.
        return Pattern.quote("{'cmd':'openAppAtTime','appIDs':['appA'],'atTime':" + at.getTimeInMillis() / 1000) + "\\d{3}"
                + Pattern.quote(",'readyWait':20}\n");
    }

    @Test
    public void reservesAllGroupsShowsTheClashAndCountsDown() {
        // The zone is saved for the finally block. The offset set below is 12 minus the current
        // UTC hour, so 15 UTC gives GMT-03:00 through %+03d.
        TimeZone zone = TimeZone.getDefault();
        // A local noon, so that the picked times never pass midnight.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - System.currentTimeMillis() / 3600000 % 24)));
        try {
            DataManager.getManager().addAppID("App A", "appA");
            DataManager.getManager().addGroup("G1");
            DataManager.getManager().updateGroup("G1", "appA");
            // With G1 linked to appA but no robot linked yet, reserving shows the no-link info,
            // which btn_infoCheck closes.
            host.steps("child:tabs=2;click:btnReservedExecutionAllGroup");
            assertTrue(shows(string(R.string.info_no_link)));
            host.steps("click:btn_infoCheck");
            LoopbackRobot robot = robot();

            host.steps("click:btnReservedExecutionAllGroup");
            // Opening the reservation asks the robot for its time, and with nothing reserved the
            // next-time field shows the not-set text.
            assertEquals("{'cmd':'requestSyncTime'}\n", robot.take("requestSyncTime"));
            assertEquals(string(R.string.popup_reserved_noSetNextTime), text("txtNextTime"));
            Calendar first = pick(60);
            host.steps("click:btnReserve");
            assertTrue(robot.take("openAppAtTime").matches(sent(first)));
            // Up to 4 s are lost by rounding to 5 s, and the elapsed time is lost as well, so the
            // countdown falls between 50 and 60 s.
            assertTrue(text("btnReservedExecutionAllGroup").matches("Groups run in (5\\d|60) s"));

            host.steps("click:btnReservedExecutionAllGroup");
            assertEquals(BaseMethod.calendarToString(first), text("txtNextTime"));
            Calendar second = pick(120);
            host.steps("click:btnReserve");
            // The second reservation clashes with the first. Confirming replaces it, sends the new
            // time and stores it in ServerLinkInfo.
            assertTrue(shows("A run is already scheduled at " + BaseMethod.calendarToString(first)));
            host.steps("click:btnTimeClashConfirm");
            assertTrue(robot.take("openAppAtTime").matches(sent(second)));
            assertEquals(second.getTimeInMillis() / 1000, ServerLinkInfo.getReservedGroupRunCalender().getTimeInMillis() / 1000);
            // The countdown regex accepts 100 to 119 s, which is 120 s less the rounding and the
            // elapsed time.
            assertTrue(text("btnReservedExecutionAllGroup").matches("Groups run in 1[01]\\d s"));
            // Syncing and waiting a second must leave no sync-time info and must close the popup,
            // whose back window is then gone.
            host.steps("click:btnSync;wait:1");
            assertFalse(shows(string(R.string.info_sync_time)));
            assertEquals(View.GONE, host.front().findViewById(R.id.popWindowBackWindow).getVisibility());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
