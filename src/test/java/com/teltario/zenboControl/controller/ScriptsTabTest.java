/*
 * Covers the Scripts tab: listing, filtering, editing, deleting and reordering events, and running
 * apps and events on a linked robot, plus one direct check of EventAdapter. store fills
 * DataManager with two apps, their events and a group before the steps. The tests read results
 * from the screen, from DataManager and from the LoopbackRobot.
 */
package com.teltario.zenboControl.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.teltario.zenboControl.Adapter.EventAdapter;
import com.teltario.zenboControl.AppEvent;
import com.teltario.zenboControl.LoopbackRobot;
import com.teltario.zenboControl.R;
import com.teltario.zenboControl.Server.DataManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** C7 and C8: the Scripts tab, and running apps and events on the linked robots. */
public class ScriptsTabTest extends ControllerTestBase {
    /** appA (wave, sing) run by group G1, appB (jump). */
    private void store() {
        DataManager data = DataManager.getManager();
        data.addAppID("App A", "appA");
        data.addAppID("App B", "appB");
        data.insertOrUpdateEventContent("wave", "appA", "Wave both arms");
        data.insertOrUpdateEventContent("sing", "appA", "Sing the song");
        data.insertOrUpdateEventContent("jump", "appB", "Jump");
        data.addGroup("G1");
        data.updateGroup("G1", "appA");
        // Runs the host so that the views reflect the stored data before any step.
        host.run(500);
    }

    @Test
    public void eventAdapterShowsTheAppOfAnExpandedEvent() {
        // One parent event, wave, gets one child for app1. Expanding the parent puts that child at
        // adapter position 1.
        AppEvent content = new AppEvent();
        content.mAppID = "app1";
        content.mContent = "hello";
        AppEvent event = new AppEvent();
        event.mEventName = "wave";
        event.setChildItemList(new ArrayList<>(List.of(content)));
        EventAdapter adapter = new EventAdapter(host.front(), new ArrayList<Parent>(List.of(event)));
        adapter.expandParent(0);
        RecyclerView list = new RecyclerView(host.front());
        list.setLayoutManager(new LinearLayoutManager(host.front()));
        // The view type of position 1 selects the child row layout, which the bind then fills with
        // the content.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("hello", ((TextView) row.itemView.findViewById(R.id.eventContent)).getText().toString());
    }

    @Test
    public void listsMyAndRunningEventsFiltersEditsDeletesAndReorders() {
        store();
        // Tab 1 is Scripts, and with no filter the events of every app show.
        host.steps("child:tabs=1");
        assertEquals(string(R.string.event_filter_icon_show_all), text("filter_text"));
        assertTrue(shows("| wave | Run | Stop | sing | Run | Stop | jump | Run | Stop |"));
        // Filter item 1 keeps one app, appB, which leaves only jump; null_view closes the filter.
        host.steps("click:eventList_filter;item:recycler_list=1;click:null_view");
        assertEquals(string(R.string.event_filter_icon_show_number, 1), text("filter_text"));
        assertTrue(shows("| jump | Run | Stop |"));
        assertFalse(shows("wave"));
        // The running tab lists only the events of appA, the app G1 links, even with the appB
        // filter on.
        host.steps("click:eventList_toolbar_tabRunningEvent_layout");
        assertTrue(shows("| wave | Run | Stop | sing | Run | Stop |"));
        assertFalse(shows("jump"));

        // Back on My events the filter still leaves only jump, so the expanded row and its editor
        // hold the content of appB.
        host.steps("click:eventList_toolbar_tabMyEvent_layout;click:imgExpand;click:edit_icon");
        assertEquals("Jump", text("et_edit_content"));
        host.steps("text:et_edit_content=Jump twice;click:btn_edit_save");
        assertEquals("Jump twice", content("jump", "appB"));
        // Deleting from the editor asks for confirmation, and confirming removes the content of
        // jump for appB.
        host.steps("click:imgExpand;click:edit_icon;click:btn_edit_delete");
        assertTrue(shows(string(R.string.popupDeleteEventContent, "jump")));
        host.steps("click:btnDeleteEvent");
        assertNull(content("jump", "appB"));

        // Dragging row 0 onto row 1 swaps wave and sing.
        host.steps("drag:eventList_recycleView=0,1");
        assertTrue(shows("| sing | Run | Stop | wave | Run | Stop |"));
    }

    @Test
    public void runsAnAppExecutesAnEventAndStopsAllOnTheLinkedRobots() {
        store();
        // Running with no linked robot only shows the no-link info.
        host.steps("click:btnRun");
        assertTrue(shows(string(R.string.info_no_link)));
        host.steps("click:btn_infoCheck");
        LoopbackRobot robot = robot();
        host.steps("click:btnRun");
        // The run click opens appB by ID on the robot, so it lands on the row of appB.
        assertEquals("{'cmd':'openZenboByID','appID':'appB'}\n", robot.take("openZenboByID"));
        host.steps("child:tabs=1");
        // In the Scripts tab the Execute button lies to the right of the event name.
        assertTrue(host.find("btnExecute").getLeft() > host.find("eventName").getLeft());
        // Execute broadcasts jump, and the two stop clicks send one stopApp each.
        host.steps("click:btnExecute;click:btnStop;click:btnStopGroup");
        assertEquals("{'cmd':'broadcastZbaEvent','eventID':'jump'}\n", robot.take("broadcastZbaEvent"));
        assertEquals("{'cmd':'stopApp'}\n{'cmd':'stopApp'}\n", robot.take("stopApp"));
    }
}
