/*
 * Drives the controller's start through an AppHost on a landscape 1280 by 800 screen: each test
 * launches it, lets it run 300 ms, then feeds it steps such as page, click and launch and reads
 * views and screen text. The first test walks the four-page guide to its start button and checks
 * that a second launch skips it; the second switches tabs, links a real ClientService over
 * loopback to watch the robot count, and checks that the clock ticks until a relaunch; the third
 * checks the sync round with no robot and with one robot that has not yet acknowledged.
 */
package com.teltario.zenboControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.zenboControl.Client.ClientService;
import com.teltario.zenboControl.Server.ControllerActivity;
import com.teltario.zenboControl.Server.FirstUseActivity;
import com.teltario.zenboControl.Server.ServerLinkInfo;
import com.teltario.zenboControl.Server.ServerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C1, C2 and C10: the controller's start up to its main screen, and the time sync round. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ControllerStartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(false, null);
        host.launch();
        // Lets the launched app settle for 300 ms, so front() already returns the first activity
        // it shows.
        host.run(300);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void firstStartShowsTheGuideOnceThenTheMainScreen() {
        FirstUseActivity guide = (FirstUseActivity) host.front();
        ImageView dot1 = (ImageView) host.find("page_icon_1");
        ImageView dot4 = (ImageView) host.find("page_icon_4");
        assertEquals(4, ((ViewPager) host.find("mViewPager")).getAdapter().getCount());
        // The start button stays hidden until the guide has been paged through.
        assertEquals(View.GONE, guide.findViewById(R.id.btn_start).getVisibility());
        // Pages to index 3, the last of the four pages, after which the last page's dot no longer
        // draws like the first one.
        host.steps("page:mViewPager=3");
        assertNotEquals(dot1.getDrawable().getConstantState(), dot4.getDrawable().getConstantState());
        host.steps("click:btn_start");
        assertTrue(host.front() instanceof ControllerActivity);
        // An empty launch step starts the app again; the main screen comes back and the guide is
        // gone, so the guide shows only on the first start.
        host.steps("launch:");
        assertTrue(host.front() instanceof ControllerActivity);
        assertFalse(host.screen().contains("FirstUseActivity"));
    }

    @Test
    public void mainScreenSwitchesTabsAndFollowsRobotsAndTheClock() throws Exception {
        host.steps("page:mViewPager=3;click:btn_start");
        ControllerActivity controller = (ControllerActivity) host.front();
        assertTrue(((TextView) host.find("ip")).getText().toString().startsWith("IP : "));
        // Nothing has linked yet, so the count reads 0 over the limit that ServerService defines.
        assertEquals("Robots linked: 0 / " + ServerService.MAX_LINK_COUNT, ((TextView) host.find("dev")).getText());

        host.steps("click:sec_2");
        assertTrue(controller.getFragmentManager().findFragmentByTag("fragment1").isHidden());
        assertFalse(controller.getFragmentManager().findFragmentByTag("fragment2").isHidden());
        host.steps("click:sec_1");
        assertFalse(controller.getFragmentManager().findFragmentByTag("fragment1").isHidden());

        ClientService robot = Robolectric.buildService(ClientService.class).create().get();
        robot.connectServer("127.0.0.1");
        // waitFor idles the main looper while the link is made on the socket threads, so the count
        // text can update.
        LinkTest.waitFor(() -> ((TextView) host.find("dev")).getText().toString().startsWith("Robots linked: 1 /"));
        robot.stopConnect();
        LinkTest.waitFor(() -> ((TextView) host.find("dev")).getText().toString().startsWith("Robots linked: 0 /"));

        String time = ((TextView) host.find("time")).getText().toString();
        host.run(1200);
        // 1200 ms is more than one second, so a running clock must show a different time.
        assertNotEquals(time, ((TextView) host.find("time")).getText().toString());

        TextView clock = (TextView) host.find("time");
        TextView robotClock = (TextView) host.front().findViewById(R.id.time_2);
        // The views were taken before the relaunch; over 1200 ms their text stays the same, so the
        // screen left behind stops updating.
        host.steps("launch:");
        String shown = clock.getText().toString();
        String robotShown = robotClock.getText().toString();
        host.run(1200);
        assertEquals(shown, clock.getText().toString());
        assertEquals(robotShown, robotClock.getText().toString());
    }

    @Test
    public void syncRoundWaitsForEveryLinkedRobot() throws Exception {
        host.steps("page:mViewPager=3;click:btn_start;click:btnSync");
        // With no robot linked, the round is refused with a message, which btn_infoCheck
        // dismisses.
        assertTrue(host.screen().contains("No robot is linked"));
        host.steps("click:btn_infoCheck");

        ClientService robot = Robolectric.buildService(ClientService.class).create().get();
        robot.connectServer("127.0.0.1");
        // A RawRobot links but never answers on its own, so the round cannot finish until it sends
        // the acknowledgement by hand below.
        LinkTest.RawRobot silent = new LinkTest.RawRobot();
        assertTrue(silent.connectBlocking());
        LinkTest.waitFor(() -> ServerLinkInfo.getZenboLinkCount() == 2);
        host.steps("click:btnSync");
        // The ClientService acknowledges by itself; the syncing message stays until the silent
        // end's acknowledgement also arrives.
        assertTrue(host.screen().contains("Syncing the time"));
        silent.send(ServerService.message(ServerService.CMD_SYNC_TIME_ACK).toString());
        LinkTest.waitFor(() -> !host.screen().contains("Syncing the time"));
        robot.stopConnect();
        silent.close();
    }
}
