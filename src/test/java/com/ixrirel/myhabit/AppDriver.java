/*
 * Drives the whole app in Robolectric from scripted steps and records what a user would see. run()
 * opens the launcher activity, then applies each step to the top activity, its dialogs, popups or
 * a placed widget, and calls settle() after every step. Activities live in the stack deque, whose
 * head is the visible one; settle opens activities the app starts in its own package and removes
 * finishing ones. widgetId, widgetHost and permissionRequest carry host state between steps, so
 * widget must come before widget:ID, and allow or deny needs an earlier permission request.
 */
package com.ixrirel.myhabit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;
import com.ixrirel.myhabit.widget.HabitWidgetConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;

/**
 * The start command: launches the manifest's launcher activity under Robolectric, as the host would,
 * follows the activities it starts and runs the steps given in -Dsteps (comma-separated):
 * shot:NAME, click:ID[@N], longclick:ID[@N], touch:ID=X/Y, swipe:ID=X1/Y1/X2/Y2, drag:LIST:ID[@N]=DY, text:ID=VALUE,
 * menu:ID, back, wait:MS, and the host's own parts: alarm:NAME, notification, allow, deny, widget, widget:ID[@N].
 * IDs are view id names (android:NAME for the system's own); @N picks the N-th view with that id (rows of a
 * list), counting from 0. Popup menus and dialogs are searched before the activity. Screenshots go to target/screenshots/.
 * An intent that leaves the app is printed as "outside: INTENT". A calendar provider stands in for the device's.
 * Not named *Test, so `mvn test` skips it: run it with -Dtest=AppDriver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppDriver {

    /**
     * The head is the top, visible activity; push, peek and pop all work on the head, so the deque
     * acts as a stack.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File dir = new File("target/screenshots");
    /**
     * Screenshot counter. It is incremented before use, so the first file is 01-NAME.png.
     */
    private int shots;
    /**
     * Null until a widget configure screen finishes with RESULT_OK in settle; widget:ID steps need
     * it to be set.
     */
    private WidgetHost widgetHost;
    /** The widget id the launcher bound, 0 until the first widget step. */
    private int widgetId;
    /** The permission request that the system's dialog shows, until allow or deny answers it. */
    private Intent permissionRequest;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        dir.mkdirs();
        // Removes the pictures of an earlier run so the folder holds only this run's numbered
        // files.
        for (File old : dir.listFiles()) old.delete();
        // Registered under the authority com.android.calendar before the app starts, so the app's
        // calendar queries reach CalendarProvider.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        // Without -Dsteps the run takes a single picture named start. Because steps are split on
        // commas, a text: value cannot contain a comma.
        for (String step : System.getProperty("steps", "shot:start").split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("step " + step);
            // Everything after the first colon. For drag:list:row@2=120, arg is list:row@2=120,
            // which the drag branch splits again.
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("shot:")) {
                shot(arg);
            } else if (step.startsWith("click:")) {
                click(find(arg));
            } else if (step.startsWith("longclick:")) {
                find(arg).performLongClick();
            } else if (step.startsWith("touch:") || step.startsWith("swipe:")) {
                // a touch (X/Y) or a drag (X1/Y1/X2/Y2) at pixel positions inside the view
                View view = find(arg.substring(0, arg.indexOf('=')));
                String[] p = arg.substring(arg.indexOf('=') + 1).split("/");
                float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]);
                // With only X/Y the end point equals the start point, so gesture sends no moves:
                // the result is a plain tap with hold 0.
                gesture(view, x1, y1, p.length > 2 ? Float.parseFloat(p[2]) : x1, p.length > 2 ? Float.parseFloat(p[3]) : y1, 0);
            } else if (step.startsWith("drag:")) {
                // long-press the row holding ID in list LIST, move the finger DY pixels down, lift it, let it drop
                String[] p = arg.split("[:=]");
                // Splitting on ':' or '=' turns LIST:ID=DY into three parts; for example,
                // list:title@1=200 gives list, title@1 and 200.
                View list = find(p[0]), row = find(p[1], list);
                while (row.getParent() != list) row = (View) row.getParent();
                // After the climb above, row is a direct child of the list, so its left and top
                // are in the list's coordinates and x/y is the row's centre.
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                // The hold lasts 100 ms past the long-press timeout, so the list starts the drag
                // before the finger moves.
                gesture(list, x, y, x, y + Float.parseFloat(p[2]), ViewConfiguration.getLongPressTimeout() + 100);
                // Gives the drop half a second of main-looper time to finish its animations.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            } else if (step.startsWith("menu:")) {
                // a tap on that item in the toolbar's overflow, in the options menu the activity made
                shadowOf(top()).getOptionsMenu().performIdentifierAction(id(arg, top().getPackageName()), 0);
            } else if (step.startsWith("alarm:")) {
                alarm(arg);
            } else if (step.equals("notification")) {
                notification();
            } else if (step.equals("allow") || step.equals("deny")) {
                answerPermissionRequest(step.equals("allow"));
            } else if (step.equals("widget")) {
                widget();
            } else if (step.startsWith("widget:")) {
                if (widgetHost == null) System.out.println("the widget was not placed"); else click(find(arg, widgetHost.widget));
            } else if (step.startsWith("text:")) {
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                // A dialog of the top activity gets the back key instead of the activity, as on a
                // device.
                Dialog dialog = topDialog();
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) dialog.dispatchKeyEvent(key); else top().dispatchKeyEvent(key);
                }
            } else if (step.startsWith("wait:")) {
                // background threads (Rx io timers) run on real time, the main looper on its own clock
                for (long t = 0; t < Long.parseLong(arg); t += 50) {
                    // Steps are 50 ms each, so wait:120 loops for t = 0, 50 and 100: 150 ms of
                    // real sleep and of looper time, rounded up to whole steps.
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            // After every step, activity starts and finishes are followed, so the next step looks
            // for its views on the right screen.
            settle();
        }
        System.out.println("screenshots in " + dir.getAbsolutePath());
    }

    /**
     * Only explicit intents work, because the class comes from the component. The current top is
     * paused before the new activity is pushed, and setup() takes the new one through create,
     * start and resume with this intent, so getIntent sees its extras.
     */
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("activity " + cls.getSimpleName());
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        settle();
    }

    /** Runs what is due on the main looper, then follows started and finished activities. */
    private void settle() throws ClassNotFoundException {
        // Runs every main-looper task that is due now; these tasks may finish activities or start
        // new ones.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // Takes at most one started activity per call; the start() below calls settle again, which
        // picks up the next one.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Pops every finishing activity from the top down, destroying each one and resuming the
        // activity beneath it.
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity finished = stack.pop().pause().stop().destroy().get();
            // the launcher keeps a widget only when its configure screen finishes with RESULT_OK
            if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(finished.getIntent().getAction())) {
                if (shadowOf(finished).getResultCode() == Activity.RESULT_OK) widgetHost = new WidgetHost(widgetId);
                else System.out.println("the widget was not placed");
            }
            if (!stack.isEmpty()) stack.peek().resume();
        }
        // Only an explicit intent aimed at the app's own package is opened here; implicit intents
        // and intents for other packages are just printed.
        if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            start(next);
        } else if (next != null) {
            System.out.println("outside: " + next);
            // The permission request is kept so that a later allow or deny step can answer it.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) permissionRequest = next;
        }
        if (stack.isEmpty()) System.out.println("the app closed");
    }

    /**
     * Requires a non-empty stack: on an empty deque peek returns null and get() throws.
     */
    private Activity top() {
        return stack.peek().get();
    }

    /**
     * Of the dialogs Robolectric lists as shown, the last one that belongs to the top activity
     * counts as the front-most.
     */
    private Dialog topDialog() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (onTop(d)) shown.add(d);
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /**
     * A showing dialog of the top activity (a context menu's carries its decor view's window token): one left open
     * by an activity below is hidden by the top one.
     */
    private boolean onTop(Dialog d) {
        IBinder token = d.getWindow().getAttributes().token;
        // When no activity is left, every dialog that is showing counts as on top.
        return d.isShowing() && (stack.isEmpty() || token == top().getWindow().getAttributes().token
                || token == top().getWindow().getDecorView().getWindowToken());
    }

    /** The view with that id name (the N-th with @N) inside the given views, or else on screen. */
    private View find(String spec, View... within) {
        // card@2 gives the name card and index 2; without '@' the index is 0.
        String name = spec.contains("@") ? spec.substring(0, spec.indexOf('@')) : spec;
        int index = spec.contains("@") ? Integer.parseInt(spec.substring(spec.indexOf('@') + 1)) : 0;
        int androidId = id(name, "android");
        int id = id(name, RuntimeEnvironment.getApplication().getPackageName());
        // An app id is preferred; when the app defines no id of that name, the android id of that
        // name is used instead.
        if (id == 0) id = androidId;
        List<View> found = new ArrayList<>();
        // When roots are given, only those are searched. Otherwise the order is popups, then the
        // top dialog, then the activity, and views found earlier come first in the @N count.
        for (View view : within) collect(view, id, found);
        if (within.length == 0) {
            for (View popup : popups()) collect(popup, id, found);
            Dialog dialog = topDialog();
            // the system's dialogs (menus, pickers) name their views with android ids
            if (dialog != null) collect(dialog.getWindow().getDecorView(), id, found);
            // A second pass over the dialog uses the android id, but only when the first pass
            // found too few matches, for example when the app's id of the same name does not
            // appear in a system dialog.
            if (dialog != null && found.size() <= index && androidId != 0) collect(dialog.getWindow().getDecorView(), androidId, found);
            // The activity is searched only when popups and the dialog gave too few matches, so a
            // view in a dialog hides a view with the same id behind it.
            if (found.size() <= index && !stack.isEmpty()) collect(top().getWindow().getDecorView(), id, found);
        }
        // @N counts matches from 0: with two matches, @2 fails here.
        if (found.size() <= index) throw new IllegalStateException("no view " + spec + " on screen");
        return found.get(index);
    }

    private int id(String name, String pkg) {
        // getIdentifier returns 0 when pkg has no id of that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", pkg);
    }

    /** Shown popup windows (popup menus, spinners), which are neither dialogs nor the activity. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Popup roots are recognised by a class name ending in PopupDecorView and are counted
            // only while shown.
            if (root.getClass().getName().endsWith("PopupDecorView") && root.isShown()) popups.add(root);
        }
        return popups;
    }

    /** Taps a view as a finger would: a view that takes no taps passes them to the row or list item holding it. */
    private void click(View view) {
        // a view that takes touches itself (a calendar's days) gets a touch at its centre
        if (!view.isClickable() && touch(view)) return;
        // Climbs to the nearest clickable ancestor but stops below an AdapterView, whose rows are
        // clicked through the list itself.
        View row = view;
        while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!row.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            // The list maps the row to its adapter position, and performItemClick passes that
            // position and its item id to the list's item-click listener.
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            (row.isClickable() ? row : view).performClick();
        }
    }

    /** A finger down on the view at x1/y1, held for hold ms, moved to x2/y2 in ten steps (if it moves) and lifted. */
    private void gesture(View view, float x1, float y1, float x2, float y2, long hold) {
        // All events share the down time t, which makes them one gesture; the looper clock
        // advances during the hold and before each move.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        // When start and end are equal the loop is skipped. Otherwise there are ten moves 16 ms
        // apart; for example, from y=100 to y=300 the moves go to 120, 140, and so on up to 300.
        for (int i = 1; (x1 != x2 || y1 != y2) && i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        // The up event is stamped 50 ms past the current clock, but the clock is not advanced.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The alarm clock's part: sends the next alarm aimed at a receiver named ...NAME, then runs the services started. */
    private void alarm(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(a.operation).getSavedIntent();
            boolean named = target.getComponent() != null && target.getComponent().getClassName().endsWith(name);
            if (named && (next == null || a.triggerAtTime < next.triggerAtTime)) next = a;
        }
        if (next == null) throw new IllegalStateException("no alarm " + name + " is set");
        System.out.println("alarm " + shadowOf(next.operation).getSavedIntent().getComponent().getShortClassName()
                + " set for " + new Date(next.triggerAtTime));
        // Firing delivers the alarm's PendingIntent; the idle below runs the receiver, which asks
        // for its service to be started.
        alarms.fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records startService calls instead of running them, so each recorded service
        // is built here and given one start command with flags 0 and start id 1. Services that
        // these services start in turn are handled in the same loop.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("service " + service.getComponent().getShortClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the newest notification that opens something; one that cancels itself on a tap goes away. */
    private void notification() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification newest = null;
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            // Only notifications with a content intent count. Because of >=, a tie on when goes to
            // the one listed later.
            if (n.contentIntent != null && (newest == null || n.when >= newest.getNotification().when)) newest = posted;
        }
        if (newest == null) throw new IllegalStateException("no notification to tap");
        Notification n = newest.getNotification();
        System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        // Auto-cancel is applied by hand before sending, as the system would do on a tap.
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(newest.getTag(), newest.getId());
        // Sending may start an activity; the settle after this step opens it.
        n.contentIntent.send();
    }

    /**
     * The system's permission dialog: grants or refuses all that the pending request asks for and delivers the
     * result to the top activity, as a tap on allow or deny does.
     */
    private void answerPermissionRequest(boolean allow) {
        if (permissionRequest == null) throw new IllegalStateException("no permission request to answer");
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per requested name, all with the same value.
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Application app = RuntimeEnvironment.getApplication();
        // Also updates the app's own permission state, so later permission checks agree with the
        // answer.
        if (allow) shadowOf(app).grantPermissions(names); else shadowOf(app).denyPermissions(names);
        System.out.println((allow ? "allowed " : "denied ") + Arrays.toString(names));
        // Delivered to the top activity as the result of that exact request intent, carrying the
        // names and the matching results.
        shadowOf(top()).receiveResult(permissionRequest, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Cleared, so a second answer without a new request fails the check above.
        permissionRequest = null;
    }

    /**
     * The launcher's part: the first time, binds a widget id and opens the configure screen that habit_widget_info.xml
     * names (settle places the widget once it finishes with RESULT_OK); later, redraws the placed widget after the
     * app's refresh and saves a picture.
     */
    private void widget() throws Exception {
        // A widgetId of 0 means no widget is bound yet. The first widget step binds id 1 and opens
        // the configure screen, and settle handles that screen when it finishes.
        if (widgetId == 0) {
            Application app = RuntimeEnvironment.getApplication();
            widgetId = 1;
            WidgetHost.widgets().bindAppWidgetId(widgetId, new ComponentName(app, HabitAppWidgetProvider.class));
            start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, HabitWidgetConfigureActivity.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        } else if (widgetHost == null) {
            System.out.println("the widget was not placed");
        }
        // During the first widget step the configure screen is still open, so widgetHost is null
        // and nothing is drawn yet.
        if (widgetHost == null) return;
        widgetHost.redraw();
        // 720x400 px at xhdpi is 360x200 dp; the dark gray background shows where the widget's
        // edges are.
        Bitmap bitmap = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        widgetHost.widget.draw(canvas);
        save(bitmap, "widget");
    }

    /**
     * Sends a down event at the view's centre, and sends an up 50 ms later only if the view took
     * the down; the return value tells click() whether to stop there.
     */
    private boolean touch(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = view.dispatchTouchEvent(down);
        if (taken) view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return taken;
    }

    /** The visible views with that id under view (a placed widget shows, though it has no window). */
    private void collect(View view, int id, List<View> found) {
        // A view that is not VISIBLE hides its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
        }
    }

    private void shot(String name) throws Exception {
        // 720x1280 px is the 360x640 dp screen from @Config at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Layers are drawn in screen order: the activity first, then each top dialog over a
        // translucent dim, then the popups at their window offsets.
        if (!stack.isEmpty()) top().getWindow().getDecorView().draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!onTop(d)) continue;
            // Paints translucent black over everything drawn so far, including any earlier
            // dialogs.
            canvas.drawColor(0x99000000);
            View decor = d.getWindow().getDecorView();
            canvas.save();
            // Dialogs are centred: a dialog 600 px wide is drawn starting at x = 60.
            canvas.translate((720 - decor.getWidth()) / 2f, (1280 - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        for (View popup : popups()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popup.getLayoutParams();
            canvas.save();
            // Shifts the canvas by the popup window's layout position before drawing it.
            canvas.translate(lp.x, lp.y);
            popup.draw(canvas);
            canvas.restore();
        }
        save(bitmap, name);
    }

    private void save(Bitmap bitmap, String name) throws Exception {
        // The name is the two-digit counter followed by the step's name; for example, a third
        // picture named list becomes 03-list.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file.getPath());
    }
}
