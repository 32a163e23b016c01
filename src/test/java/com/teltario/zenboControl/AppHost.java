/*
 * Hosts the app under Robolectric for scripted runs. The constructor optionally sets the device
 * property MainActivity checks, builds each service declared in the manifest, makes it bindable
 * and calls StandIns.register. launch then starts the launcher activity. run advances the main
 * looper in 50 ms slices; after each slice it follows newly started activities, answers file
 * pickers and prints the screen text when that changes. steps drives views by their id names
 * through a small command language, and screenshot draws the windows into a PNG. close shuts down
 * robots, activities and services, in that order.
 */
package com.teltario.zenboControl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.zenboControl.Server.ServerLinkInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Android host's part of the app's start under Robolectric: it sets the device property that
 * MainActivity reads for the robot role, creates the app's services and the stand-ins of the
 * robot's own services and apps, launches MainActivity from the launcher intent, follows the
 * activities it opens (the file picker is answered with a file given on the command line), keeps
 * the main looper running, prints the activity in front and its visible texts each time that
 * changes, and draws the screen into a PNG.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities in the order they were started; the last one counts as the front.
     */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Connections opened by the robot step; close shuts them first.
     */
    public final List<LoopbackRobot> robots = new ArrayList<>();
    /**
     * File returned to each for-result start that has no component; when null, pickers are left
     * unanswered.
     */
    private final File pickedFile;
    /**
     * Last printed screen text, so print writes only on a change; it starts empty, so the first
     * screen is always printed.
     */
    private String lastSnapshot = "";

    public AppHost(boolean robot, File pickedFile) throws Exception {
        this.pickedFile = pickedFile;
        if (robot) {
            // The device value is read by reflection from MainActivity's ZENBO_TAG, so the
            // property holds exactly the string the activity compares against.
            Field tag = MainActivity.class.getDeclaredField("ZENBO_TAG");
            tag.setAccessible(true);
            ShadowSystemProperties.override("ro.product.device", (String) tag.get(null));
        }
        // The services come from the package's manifest; when there are none the field is null,
        // which the empty array covers.
        ServiceInfo[] infos = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, cls);
            // Each service is created once here, and a bind with this exact intent gets the binder
            // its onBind returned.
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            services.add(controller);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, cls), controller.get().onBind(intent));
        }
        StandIns.register(app);
    }

    public void launch() {
        // Same intent a launcher would use, so the app starts at its launcher activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
    }

    private void start(Intent intent) {
        try {
            // Needs an explicit component; follow passes on only intents that have one.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[activity] " + cls.getSimpleName());
            // setup runs create, start, postCreate, resume and visible, so the new activity is in
            // front at once.
            activities.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity front() {
        // Null before launch and after every activity has closed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the main looper for millis of looper time and at least as much real time, following activities. */
    public void run(long millis) {
        // Runs in 50 ms slices, and max with 1 makes run(0) still do one slice; for example,
        // run(120) runs slices at 0, 50 and 100, which is 150 ms of looper time.
        for (long ran = 0; ran < Math.max(millis, 1); ran += 50) {
            // idleFor advances the looper clock, while the sleep below gives other threads real
            // time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            print();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the run early without an error.
                return;
            }
        }
    }

    private void follow() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            // A for-result start with no component is an implicit request, taken as a file picker
            // and answered RESULT_OK with the picked file's URI.
            ShadowActivity.IntentForResult forResult = shadowOf(controller.get()).getNextStartedActivityForResult();
            if (forResult != null && forResult.intent.getComponent() == null && pickedFile != null) {
                System.out.println("[host] picker " + forResult.intent.getAction() + " -> " + pickedFile);
                shadowOf(controller.get()).receiveResult(forResult.intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(pickedFile)));
            }
        }
        Intent next;
        // Drains every started intent; only explicit ones into this package start activities, and
        // all others are dropped.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            }
        }
        // Iterates over a copy because finished controllers are removed from the list inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                // A finishing activity is taken through the rest of its lifecycle before being
                // dropped, so front moves back to the activity below.
                controller.pause().stop().destroy();
                activities.remove(controller);
            }
        }
    }

    /** Every window's root view, the front one last (activities and popups). */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // Reads WindowManagerGlobal's mViews, which holds the window root views in the order
            // they were added, and returns a copy, so later window changes do not touch the
            // caller's list.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity in front and the visible texts of every window. */
    public String screen() {
        Activity front = front();
        StringBuilder texts = new StringBuilder();
        for (View root : windows()) {
            collectTexts(root, texts);
        }
        // The front activity's simple name, or "-", followed by " text |" for each visible
        // non-empty TextView, for example "MainActivity | Connect |".
        return (front == null ? "-" : front.getClass().getSimpleName()) + " |" + texts;
    }

    private void print() {
        String snapshot = screen();
        if (!snapshot.equals(lastSnapshot)) {
            lastSnapshot = snapshot;
            System.out.println("[screen] " + snapshot);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(' ').append(((TextView) view).getText()).append(" |");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** The visible view with that id name in the front-most window that has one. */
    public View find(String idName) {
        // The app's ids are tried first, then the framework's, so ids of system dialogs such as
        // button1 are found too.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = windows();
        // Windows are searched front first, so a popup's view wins over a view in the activity
        // below.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = findVisible(roots.get(i), id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no visible view " + idName);
    }

    private static View findVisible(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched last to first, which prefers the view drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findVisible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs steps separated by ';', each "action:id[=value]" with the views' id names: click, long
     * (long click), text (set text), done (IME action done), page (ViewPager page), item (click the
     * RecyclerView row at that position), child (click the n-th child of a view), wait (seconds),
     * launch (close the activities, then start MainActivity again from the launcher, "launch:"),
     * seek (touch a SeekBar where it shows that value), drag (long-press a RecyclerView row and drag
     * it onto another, "drag:list=from,to"), pick (turn a NumberPicker to that value), robot (link a
     * LoopbackRobot to the controller, "robot:").
     * The looper runs half a second after each step.
     */
    public void steps(String steps) {
        // Steps are split on ';', so a value cannot contain a semicolon.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("[step] " + step);
            // Every step needs a ':'; "launch:" gives an empty target. For example,
            // "text:title=Hi" gives action text, target title and value Hi.
            String action = step.substring(0, step.indexOf(':'));
            String target = step.substring(step.indexOf(':') + 1);
            String value = null;
            // Only the first '=' splits, so a value may itself contain '='.
            if (target.contains("=")) {
                value = target.substring(target.indexOf('=') + 1);
                target = target.substring(0, target.indexOf('='));
            }
            switch (action) {
                case "wait":
                    // "wait:1.5" runs 1500 ms, and continue skips the half-second run that follows
                    // other steps.
                    run((long) (Double.parseDouble(target) * 1000));
                    continue;
                case "launch":
                    closeActivities();
                    launch();
                    break;
                case "click":
                    find(target).performClick();
                    break;
                case "long":
                    find(target).performLongClick();
                    break;
                case "text":
                    ((TextView) find(target)).setText(value);
                    break;
                case "done":
                    ((TextView) find(target)).onEditorAction(EditorInfo.IME_ACTION_DONE);
                    break;
                case "page":
                    ((ViewPager) find(target)).setCurrentItem(Integer.parseInt(value));
                    break;
                case "item":
                    RecyclerView list = (RecyclerView) find(target);
                    // Scrolls first and lets layout run, so that the row's view holder exists
                    // before it is clicked.
                    list.scrollToPosition(Integer.parseInt(value));
                    run(100);
                    list.findViewHolderForAdapterPosition(Integer.parseInt(value)).itemView.performClick();
                    break;
                case "drag":
                    RecyclerView rows = (RecyclerView) find(target);
                    // Both rows must already be laid out; the value gives "from,to" positions.
                    View from = rows.findViewHolderForAdapterPosition(Integer.parseInt(value.split(",")[0])).itemView;
                    View onto = rows.findViewHolderForAdapterPosition(Integer.parseInt(value.split(",")[1])).itemView;
                    float dragX = from.getWidth() / 2f;
                    float fromY = from.getTop() + from.getHeight() / 2f;
                    // The target lies just inside the far edge of the destination row: one pixel
                    // above its bottom when moving down, one pixel below its top when moving up.
                    float ontoY = onto.getTop() > from.getTop() ? onto.getBottom() - 1 : onto.getTop() + 1;
                    long down = SystemClock.uptimeMillis();
                    // Touch down, then a second of looper time, so the long press starts the drag.
                    rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, dragX, fromY, 0));
                    run(1000);
                    // Ten moves in equal steps; for example, fromY 50 and ontoY 249 give 69.9,
                    // 89.8 and so on, ending at 249.
                    for (int i = 1; i <= 10; i++) {
                        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                                dragX, fromY + (ontoY - fromY) * i / 10, 0));
                        run(50);
                    }
                    rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, dragX, ontoY, 0));
                    break;
                case "pick":
                    ((NumberPicker) find(target)).setValue(Integer.parseInt(value));
                    break;
                case "robot":
                    LoopbackRobot robot = new LoopbackRobot();
                    try {
                        // Blocks until the loopback connection is open, then waits up to 100
                        // slices of 50 ms for the app's link count to reach the number of robots.
                        robot.connectBlocking();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    robots.add(robot);
                    for (int i = 0; i < 100 && ServerLinkInfo.getZenboLinkCount() < robots.size(); i++) {
                        run(50);
                    }
                    break;
                case "child":
                    ((ViewGroup) find(target)).getChildAt(Integer.parseInt(value)).performClick();
                    break;
                case "seek":
                    SeekBar bar = (SeekBar) find(target);
                    // x lies inside the padded track; for example, padding 10 on each side, width
                    // 220, max 100 and value 50 give x = 10 + 200 × 50 / 100 = 110.
                    float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                            * Integer.parseInt(value) / (float) bar.getMax();
                    // A down and an up at the same spot make a tap that sets the bar to that
                    // position.
                    for (int touch : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        MotionEvent event = MotionEvent.obtain(0, 0, touch, x, bar.getHeight() / 2f, 0);
                        bar.dispatchTouchEvent(event);
                        event.recycle();
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            // Half a second of looper time lets the app react before the next step.
            run(500);
        }
    }

    /** Draws the front activity's window and the popups over it into a PNG. */
    public void screenshot(File file) throws Exception {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return;
        }
        // Starts from the first window and switches to the front activity's decor view when it is
        // among the roots; windows added after it are drawn on top.
        View base = roots.get(0);
        for (View root : roots) {
            if (front() != null && root == front().getWindow().getDecorView()) {
                base = root;
            }
        }
        // At least 1×1, so a view that has not been laid out still gives a valid bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        // Only windows after the base are drawn, each translated to its own screen position.
        for (View root : roots.subList(roots.indexOf(base) + 1, roots.size())) {
            if (root.getVisibility() == View.VISIBLE && root.getWidth() > 0) {
                int[] location = new int[2];
                root.getLocationOnScreen(location);
                canvas.save();
                canvas.translate(location[0], location[1]);
                root.draw(canvas);
                canvas.restore();
            }
        }
        // Creates missing parent directories, so the path can point to a new folder.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen written to " + file);
    }

    private void closeActivities() {
        // Destroys from the front back to the first activity.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        activities.clear();
    }

    public void close() {
        for (LoopbackRobot robot : robots) {
            robot.close();
        }
        closeActivities();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        // Runs the main-looper work that the destroy calls left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
