package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android system that hosts the app (Robolectric records starts but runs nothing by itself):
 * it launches a launcher activity, builds each service and activity that the app starts, finishes and resumes
 * activities like the system's back stack, delivers activity results, and lets the paused main looper run
 * in step with real time, so that the app's own threads and delays play out.
 */
public class Host {

    /** Told of each screen as it is shown last: before another screen covers it, and at the end of a run. */
    public interface ScreenListener {
        void onScreen(Activity activity);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private ScreenListener screenListener;
    private int startId;

    public void setScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
    }

    /** The launcher activities that the manifest declares, "app" for the app's and "demo" for the SDK's demo. */
    public static String launcher(String which) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo info : found) {
            boolean demo = info.activityInfo.name.startsWith("com.solmeza.multi.");
            if (demo == "demo".equals(which)) {
                return info.activityInfo.name;
            }
        }
        throw new IllegalArgumentException("no launcher " + which);
    }

    /** Starts the launcher activity as the system does from the home screen, then runs for the given time. */
    public Activity launch(String which, long millis) throws Exception {
        // Installed as with `adb install -g`: the permissions that the manifest asks for are granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, launcher(which)));
        open(intent);
        run(millis);
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the main looper and the app's threads run for this long, serving what the app starts. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
        step();
        shown();
    }

    /** Presses the system's back key on the current screen. */
    public void back() {
        current().onBackPressed();
        run(100);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        Activity top = current();
        if (top != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            if (forResult != null) {
                shadowOf(app).getNextStartedActivity();
                open(forResult.intent);
                requestCodes.put(current(), forResult.requestCode);
                return;
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            open(next);
            return;
        }
        for (ActivityController<? extends Activity> below : stack.toArray(new ActivityController[0])) {
            if (below != stack.peek() && below.get().isFinishing()) {
                stack.remove(below);
                below.destroy();
            }
        }
        while (current() != null && current().isFinishing()) {
            shown();
            ActivityController<? extends Activity> done = stack.pop();
            Activity finished = done.get();
            done.pause().stop().destroy();
            Integer requestCode = requestCodes.remove(finished);
            if (current() != null) {
                if (requestCode != null) {
                    ShadowActivity shadow = shadowOf(finished);
                    shadowOf(current()).receiveResult(new Intent(app, finished.getClass()), shadow.getResultCode(), shadow.getResultIntent());
                    shadowOf(current()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                stack.peek().restart().resume();
            }
        }
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                controller = Robolectric.buildService(type, intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                return; // no activity on this device answers the intent
            }
            intent.setClassName(app, found.get(0).activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            shown();
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void shown() {
        shadowOf(Looper.getMainLooper()).idle();
        if (screenListener != null && current() != null) {
            screenListener.onScreen(current());
        }
    }
}
