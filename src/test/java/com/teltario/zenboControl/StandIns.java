package com.teltario.zenboControl;

import android.app.Application;
import android.content.IntentFilter;

import com.teltario.standin.AppBuilderStandIn;
import com.teltario.standin.RobotServicesHost;
import com.teltario.zenboControl.Client.ClientContentResolver;
import com.teltario.zenboControl.Client.ClientService;

import org.robolectric.Robolectric;

/**
 * Registers the stand-ins (stubs/) of the robot's own services and apps with the Android host.
 * The app host's apps come from -Dapps="id:[\"event\",...];id2:[...]" (empty: none), else two
 * sample apps.
 */
public class StandIns {
    public static void register(Application app) {
        RobotServicesHost.register(app);
        AppBuilderStandIn.apps.clear();
        AppBuilderStandIn.requests.clear();
        String apps = System.getProperty("apps", "app1:[\"hello\",\"dance\"];app2:[\"bye\"]");
        for (String entry : apps.split(";")) {
            if (entry.contains(":")) {
                AppBuilderStandIn.apps.put(entry.substring(0, entry.indexOf(':')), entry.substring(entry.indexOf(':') + 1));
            }
        }
        Robolectric.setupContentProvider(AppBuilderStandIn.class, ClientContentResolver.AUTHORITY);
        IntentFilter filter = new IntentFilter(ClientService.ACTION_OPEN_APP);
        filter.addAction(ClientService.ACTION_STOP_APP);
        filter.addAction(ClientService.ACTION_APP_EVENT);
        app.registerReceiver(new AppBuilderStandIn.Requests(), filter);
    }
}
