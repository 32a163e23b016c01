package com.teltario.standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.teltario.robotframework.API.ForegroundCheck;
import com.teltario.robotframework.robotcontactsservice.IRobotContactsService;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Puts the stand-ins of the robot's services (stubs/java) behind the intents that RobotIntercom
 * and PModuleRemoteClient bind, under Robolectric. Each register call makes fresh stand-ins for a
 * fresh application.
 */
public final class RobotServicesHost {
    public static CoordinatorStandIn coordinator;
    public static CommanderStandIn commander;
    public static VisionProxyStandIn vision;
    public static ContactsServiceStandIn contacts;
    public static PerceptionServiceStandIn perception;

    private RobotServicesHost() {
    }

    public static void register(Application app) {
        // The SDK's foreground watchdog is one per process and keeps the first application it saw;
        // Robolectric makes a new application for each test in the same process.
        ReflectionHelpers.setStaticField(ForegroundCheck.class, "instance", null);
        coordinator = new CoordinatorStandIn();
        commander = new CommanderStandIn();
        vision = new VisionProxyStandIn();
        contacts = new ContactsServiceStandIn();
        perception = new PerceptionServiceStandIn();
        ShadowApplication host = Shadows.shadowOf(app);
        bind(host, new Intent("robotframework.coordinator.RobotCoordinator")
                .setPackage("com.teltario.robotframework.coordinator"), coordinator.binder());
        bind(host, new Intent("robotframework.commander.RobotCommander")
                .setPackage("com.teltario.robotframework.commander"), commander.binder());
        bind(host, new Intent("robotvisionproxy.VisionProxy")
                .setPackage("com.teltario.robotvisionproxy"), vision.binder());
        bind(host, new Intent(IRobotContactsService.class.getName())
                .setPackage("com.teltario.robotframework.robotcontactsservice"), remote(contacts));
        bind(host, new Intent().setClassName("com.teltario.ctc.irp", "com.teltario.ctc.irp.PerceptionService"),
                remote(perception));
    }

    private static void bind(ShadowApplication host, Intent intent, IBinder binder) {
        String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        host.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(pkg, binder.getClass().getName()), binder);
    }

    /**
     * A binder that hides the service's local interface, so the client calls it through its Proxy
     * and every call is marshalled, as across processes.
     */
    private static IBinder remote(Binder service) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Runs the main looper until done holds; replies of the services arrive from other threads.
     */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
