/*
 * Drives the Apps tab through AppHost step strings and checks both the screen text and the
 * singleton DataManager that stores apps and their events. Overriding picked makes the file picker
 * return a temporary CSV. Because write rewrites that same file, each later import reads whatever
 * was written last. Each test starts from the controller that ControllerTestBase launches.
 */
package com.teltario.zenboControl.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teltario.zenboControl.App;
import com.teltario.zenboControl.LoopbackRobot;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;
import com.teltario.zenboControl.Server.Event.UpdateListViewEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C4 to C6: apps, the CSV import and the events of an app, in the Apps tab. */
public class AppsTabTest extends ControllerTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File csv;

    @Override
    File picked() throws Exception {
        // The file must exist before launch because the base class calls picked while it builds
        // the host; its first content imports app csvapp with three events.
        csv = folder.newFile("script.csv");
        write("Hello CSV", "wave,Wave both arms", "sing,Sing the song", "bow,Bow");
        return csv;
    }

    /** The layout DataManager.ReadCSV reads: title row, name row, ID row, two rows skipped, events. */
    private void write(String appName, String... events) throws Exception {
        // The rows are a title, 'App name,<name>', 'App ID,csvapp', an empty row and the 'Event
        // ID,Content' header, then one 'id,content' row per event. The ID is always csvapp, so a
        // second write makes the next import clash with the stored app.
        String text = "ShowTime script,\nApp name," + appName + "\nApp ID,csvapp\n,\nEvent ID,Content\n"
                + String.join("\n", events) + "\n";
        Files.write(csv.toPath(), text.getBytes(StandardCharsets.US_ASCII));
    }

    private static List<String> appIDs() {
        // Keeps the order of getAppList, because the tests compare against ordered lists.
        List<String> ids = new ArrayList<>();
        for (App app : DataManager.getManager().getAppList()) {
            ids.add(app.mAppID);
        }
        return ids;
    }

    private static List<String> events(String appID) {
        return DataManager.getManager().getEventListByAppID(appID);
    }

    @Test
    public void aRefreshThatOutlivesTheDataShowsTheEmptyList() {
        host.steps("click:appList_toolbar_addAPP;click:btn_infoCheck;text:editTextAppID=app1"
                + ";text:editTextAppName=Hello;click:btnAddIDAdd");
        View noApps = host.front().findViewById(R.id.layout_noitem);
        assertEquals(View.GONE, noApps.getVisibility());
        // The refresh is posted before onDestroy, and the host only runs afterwards, so the list
        // handles it with the data already gone and must fall back to the empty view.
        EventBus.getDefault().post(new UpdateListViewEvent(UpdateListViewEvent.APP_LIST));
        DataManager.getManager().onDestroy();
        host.run(300);
        assertEquals(View.VISIBLE, noApps.getVisibility());
    }

    @Test
    public void addsAppsRefusesADuplicateIdAndAnEmptyNameAndDeletesOne() {
        host.steps("click:appList_toolbar_addAPP");
        // With no linked robot, opening the add dialog first shows this hint, and btn_infoCheck
        // dismisses it before the fields are filled.
        assertTrue(shows(string(R.string.info_hint_appid_no_link)));
        // app2 is submitted with the keyboard's done action instead of the Add button. The third
        // entry repeats app1 so that only the ID warning appears.
        host.steps("click:btn_infoCheck;text:editTextAppID=app1;text:editTextAppName=Hello;click:btnAddIDAdd"
                + ";click:appList_toolbar_addAPP;click:btn_infoCheck;text:editTextAppID=app2;text:editTextAppName=World"
                + ";done:editTextAppName;click:appList_toolbar_addAPP;click:btn_infoCheck;text:editTextAppID=app1"
                + ";text:editTextAppName=Again;click:btnAddIDAdd");
        assertTrue(shows(string(R.string.warn_app_id)));
        assertFalse(shows(string(R.string.warn_app_name)));
        // In the same dialog, a fresh ID with an empty name flips the warnings so that only the
        // name warning shows.
        host.steps("text:editTextAppID=app3;text:editTextAppName=;click:btnAddIDAdd");
        assertTrue(shows(string(R.string.warn_app_name)));
        assertFalse(shows(string(R.string.warn_app_id)));
        host.steps("click:btnAddIDCancel");
        assertEquals(Arrays.asList("app1", "app2"), appIDs());
        assertTrue(shows("Hello | app1 | Run | Delete | World | app2 | Run | Delete |"));

        // The popup naming app2 shows that this click lands on the app2 row.
        host.steps("click:btnDelete");
        assertTrue(shows(string(R.string.deleteAppPopup_context, "app2")));
        host.steps("click:btnDeleteApp");
        assertEquals(Arrays.asList("app1"), appIDs());
        assertFalse(shows("World"));
    }

    @Test
    public void importsACsvAndResolvesTheConflictBothWays() throws Exception {
        // This is the first import, with no stored csvapp, so no conflict popup appears and the
        // app and its three events are added; imgExpand opens the row so the events show.
        host.steps("click:appList_toolbar_importExcel;wait:1;click:imgExpand");
        assertEquals(Arrays.asList("csvapp"), appIDs());
        assertEquals("Hello CSV", DataManager.getManager().getAppName("csvapp"));
        assertEquals("Sing the song", content("sing", "csvapp"));
        assertTrue(shows("Hello CSV | csvapp | Run | Delete | wave | Delete | sing | Delete | bow | Delete |"));

        write("Hello again", "wave,Wave one arm", "jump,Jump");
        // Importing the same ID again opens the conflict popup, listing the stored name and events
        // beside those of the file.
        host.steps("click:appList_toolbar_importExcel;wait:1");
        assertEquals("App Name:\nHello CSV\n\nEvent:\nwave\nsing\nbow\n", text("tv_oldFileConflict"));
        assertEquals("App Name:\nHello again\n\nEvent:\nwave\njump\n", text("tv_newFileConflict"));
        // Keeping the old file leaves wave, sing and bow untouched.
        host.steps("click:btnKeepOldFile");
        assertEquals(Arrays.asList("wave", "sing", "bow"), events("csvapp"));

        // Taking the new file replaces the name, the event list and the content: sing and bow go,
        // jump is added, and the text of wave becomes 'Wave one arm'.
        host.steps("click:appList_toolbar_importExcel;wait:1;click:btnImportNewFile");
        assertEquals("Hello again", DataManager.getManager().getAppName("csvapp"));
        assertEquals(Arrays.asList("wave", "jump"), events("csvapp"));
        assertEquals("Wave one arm", content("wave", "csvapp"));
    }

    @Test
    public void attachesAReportedEventAddsOneByNameAndRemovesOne() {
        LoopbackRobot robot = robot();
        // With a robot linked, the add dialog opens without the hint that the other tests dismiss.
        // Adding the app makes the controller ask the robot for the event IDs of app1; endsWith
        // allows earlier askEventIDList messages before it.
        host.steps("click:appList_toolbar_addAPP;text:editTextAppID=app1;text:editTextAppName=Hello;click:btnAddIDAdd");
        assertTrue(robot.take("askEventIDList").endsWith("{'cmd':'askEventIDList','appIDs':['app1']}\n"));
        host.steps("click:imgExpand;click:spinnerList");
        assertTrue(shows("Select… | hello | dance | AddNew |"));
        // Index 0 is hello. Once it is attached it leaves the spinner, so in the next list index 0
        // is dance and index 1 is AddNew, which opens the name field where jump is typed.
        host.steps("item:recycler_list=0;click:imgExpand;click:spinnerList");
        assertTrue(shows("Select… | dance | AddNew |"));
        host.steps("item:recycler_list=1;text:editTextEventName=jump;click:btnEventAdd");
        assertEquals(Arrays.asList("hello", "jump"), events("app1"));

        // Deleting asks for confirmation naming jump, and confirming leaves only hello.
        host.steps("click:imgExpand;click:btnDelete");
        assertTrue(shows(string(R.string.popupDeleteEventContent, "jump")));
        host.steps("click:btnDeleteEvent");
        assertEquals(Arrays.asList("hello"), events("app1"));
    }
}
