package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * activities like the system's back stack, plays the camera app (a capture intent gets a small photo back) and the
 * gallery (a pick of an image gets a picture file), delivers activity and permission results, and lets the paused main looper run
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
    private final Map<Activity, Intent> requests = new HashMap<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new HashMap<>();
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

    /** Switches the phone's Bluetooth on or off, as the user does in the system settings: the adapter's state and its broadcast. */
    public void setBluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
        run(100); // its links go up or down with the radio, before the system tells of the new state
        // Only the final state is broadcast, with no EXTRA_PREVIOUS_STATE and none of the
        // TURNING_ON or TURNING_OFF steps that Android sends.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, adapter.getState()));
        run(100);
    }

    /** Presses the system's back key on the current screen. */
    public void back() {
        // The key event is skipped, so onKeyDown and onKeyUp overrides never see it, unlike a real
        // back press.
        current().onBackPressed();
        run(100);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        // finished screens below the top are destroyed at once, even while the app keeps starting others
        for (ActivityController<? extends Activity> below : stack.toArray(new ActivityController[0])) {
            if (below != stack.peek() && below.get().isFinishing()) {
                stack.remove(below);
                below.destroy();
            }
        }
        Activity top = current();
        if (top != null) {
            // the system's permission dialog: what was granted at install is answered granted at once
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && answered.put(top, asked) != asked) {
                int[] results = new int[asked.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = top.checkSelfPermission(asked.requestedPermissions[i]);
                }
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                return;
            }
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            if (forResult != null) {
                shadowOf(app).getNextStartedActivity();
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(forResult.intent.getAction())) {
                    // the phone's camera app, asked without an output file: a small photo in the "data" extra
                    Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
                    photo.eraseColor(Color.rgb(200, 120, 40));
                    shadowOf(top).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
                    return;
                }
                if (Intent.ACTION_PICK.equals(forResult.intent.getAction()) && "image/*".equals(forResult.intent.getType())) {
                    // the phone's gallery: the user picks a picture, handed back as a file the app can open
                    shadowOf(top).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().setData(picture()));
                    return;
                }
                open(forResult.intent);
                if (current() != top) {
                    requests.put(current(), forResult.intent);
                }
                return;
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            open(next);
            return;
        }
        while (current() != null && current().isFinishing()) {
            shown();
            ActivityController<? extends Activity> done = stack.pop();
            Activity finished = done.get();
            done.pause().stop().destroy();
            Intent request = requests.remove(finished);
            if (current() != null) {
                if (request != null) {
                    ShadowActivity shadow = shadowOf(finished);
                    shadowOf(current()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
                }
                stack.peek().restart().resume();
            }
        }
    }

    /** A 100 x 100 picture in the gallery. */
    private Uri picture() {
        File file = new File(app.getCacheDir(), "gallery.png");
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                // A service is built once and kept: nothing here destroys it after stopSelf or
                // stopService, unlike Android.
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
            // The first match is taken, where Android shows a chooser when several activities
            // answer and none is the default.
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
