/*
 * main stores its arguments as launch extras and runs Session through JUnit, so that Robolectric
 * loads the app. Session builds one Device and passes each line of standard input to command until
 * quit or end of input, printing each result. Every command ends with settle, so the next command
 * sees the screen after requests and activity changes have run.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The device's stand-in: Robolectric runs the app the way a phone would. It launches the
 * manifest's launcher activity and does what a user's finger does, one command at a time; after
 * each, it lets pending requests and posted work finish, starts the activities that the app starts
 * and goes back to the previous one when an activity finishes. It holds no app logic.
 *
 * Commands: type ID TEXT | tap ID-OR-TEXT | swipe ID left|right|up|down | back | screen |
 * screenshot FILE | wait SECONDS |
 * restart [KEY=VALUE ...] (closes the app's screens and opens it again from the launcher, with
 * those extras) | quit.
 * Run from stubs/device/start, which passes its arguments on as launch extras (KEY=VALUE).
 */
public class Device {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final StringBuilder out = new StringBuilder();
    private final Intent launcher;

    /**
     * Launches the launcher activity with the given extras, each KEY=VALUE.
     */
    public Device(List<String> extras) {
        ExecutorService pool = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            requests.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    requests.decrementAndGet();
                }
            });
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        dalvik.system.CloseGuard.setEnabled(false);
        launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, info.activityInfo.name);
        putExtras(launcher, extras.toArray(new String[0]));
        start(launcher);
        settle();
    }

    /**
     * Extras given as KEY=VALUE ("true" and "false" are booleans).
     */
    private static void putExtras(Intent intent, String[] extras) {
        for (String extra : extras) {
            String[] pair = extra.split("=", 2);
            String value = pair.length > 1 ? pair[1] : "true";
            if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(pair[0], Boolean.parseBoolean(value));
            } else {
                intent.putExtra(pair[0], value);
            }
        }
    }

    public Activity activity() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs one command line and returns what it printed.
     */
    public String command(String line) {
        out.setLength(0);
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        if (stack.isEmpty() && !words[0].equals("restart")) {
            return "[the app is closed: restart opens it]\n";
        }
        switch (words[0]) {
            case "type": {
                String[] parts = arg.split("\\s+", 2);
                View view = find(parts[0]);
                if (view instanceof EditText) {
                    ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
                } else {
                    out.append("no field ").append(parts[0]).append('\n');
                }
                break;
            }
            case "tap": {
                View view = find(arg);
                if (view == null) {
                    out.append("nothing to tap: ").append(arg).append('\n');
                } else {
                    tap(view);
                }
                break;
            }
            case "swipe": {
                String[] parts = arg.split("\\s+");
                View view = find(parts[0]);
                if (view == null) {
                    out.append("nothing to swipe: ").append(parts[0]).append('\n');
                } else {
                    swipe(view, parts.length > 1 ? parts[1] : "left");
                }
                break;
            }
            case "back": {
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity().onBackPressed();
                }
                break;
            }
            case "restart": {
                Intent intent = new Intent(launcher).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (!arg.isEmpty()) {
                    intent.replaceExtras((Bundle) null);
                    putExtras(intent, arg.split("\\s+"));
                }
                start(intent);
                break;
            }
            case "screen":
                screen();
                break;
            case "screenshot":
                screenshot(arg);
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                break;
            case "":
                break;
            default:
                out.append("unknown command: ").append(words[0]).append('\n');
        }
        settle();
        return out.toString();
    }

    // Activities
    // *********************************************************************************************

    private void start(Intent intent) {
        // Only FLAG_ACTIVITY_CLEAR_TASK is honoured here, and every other intent pushes a new
        // activity. Android also applies launch modes and flags such as FLAG_ACTIVITY_CLEAR_TOP or
        // FLAG_ACTIVITY_SINGLE_TOP.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets requests and posted work finish, then follows the activities started and finished.
     */
    private void settle() {
        long last = System.nanoTime();
        for (int round = 0; round < 2000; round++) {
            // The device's clock keeps pace with the real one while it waits.
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(now - last, 1_000_000)));
            last = now;
            if (requests.get() > 0) {
                sleep();
                continue;
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                if (started.getComponent() != null
                        && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(started);
                } else {
                    // An intent for another package is only printed, never delivered, whereas a
                    // phone hands it to the app that handles it.
                    out.append("[sent to another app: ").append(started.toUri(0));
                    if (started.getExtras() != null) {
                        for (String key : started.getExtras().keySet()) {
                            out.append(' ').append(key).append('=').append(started.getExtras().get(key));
                        }
                    }
                    out.append("]\n");
                }
                continue;
            }
            boolean finished = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    (top ? gone.pause().stop() : gone).destroy();
                    if (top && !stack.isEmpty()) {
                        // The activity brought back is restarted and resumed, but no result set by
                        // the finished one reaches its onActivityResult, unlike Android after
                        // startActivityForResult.
                        stack.get(stack.size() - 1).restart().start().resume();
                    }
                    finished = true;
                }
            }
            if (stack.isEmpty()) {
                out.append("[the app closed]\n");
                return;
            }
            if (!finished && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Views
    // *********************************************************************************************

    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    /**
     * The shown view with this id name, else the first whose text or description is the given one.
     */
    private View find(String name) {
        int id = activity().getResources().getIdentifier(name, "id", activity().getPackageName());
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View view : views) {
            if (id != 0 && view.getId() == id) {
                return view;
            }
        }
        for (View view : views) {
            if (name.equals(label(view))) {
                return view;
            }
        }
        // Not in sight: scroll each list through its rows, as a finger would, and look again.
        for (View view : views) {
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                for (int position = 0; position < list.getCount(); position++) {
                    list.setSelection(position);
                    shadowOf(Looper.getMainLooper()).idle();
                    for (int i = 0; i < list.getChildCount(); i++) {
                        List<View> rows = new ArrayList<>();
                        collect(list.getChildAt(i), rows);
                        for (View row : rows) {
                            if (name.equals(label(row))) {
                                return row;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The views a user sees, in drawing order: shown, on the screen, and not under a sibling with a
     * background that is drawn over them.
     */
    private static void collect(View view, List<View> views) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<Rect> covers = new ArrayList<>();
            List<List<View>> children = new ArrayList<>();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect area = new Rect();
                List<View> seen = new ArrayList<>();
                if (child.getGlobalVisibleRect(area) && covers.stream().noneMatch(cover -> cover.contains(area))) {
                    collect(child, seen);
                    if (child.isShown() && child.getBackground() != null) {
                        covers.add(area);
                    }
                }
                children.add(0, seen);
            }
            children.forEach(views::addAll);
        }
    }

    private static String label(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text == null || text.length() == 0) {
            text = view.getContentDescription();
        }
        return text == null ? "" : text.toString().trim();
    }

    /**
     * A row of a list is tapped as a list item; any other view through itself or the nearest
     * clickable view that holds it.
     */
    private static void tap(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                // A list row is clicked through performItemClick rather than by touch events, so
                // the row's touch listeners and pressed state are not exercised, unlike a real
                // tap.
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.isClickable()) {
                child.performClick();
                return;
            }
        }
        view.performClick();
    }

    /**
     * A finger's drag across the view: "left" and "right" across its middle, "down" from its top
     * and "up" from its bottom.
     */
    private static void swipe(View view, String direction) {
        float w = view.getWidth();
        float h = view.getHeight();
        float[] from = {w / 2, h / 10};
        float[] to = {w / 2, h * 0.9f};
        if (direction.equals("up")) {
            from = new float[] {w / 2, h * 0.9f};
            to = new float[] {w / 2, h / 10};
        } else if (direction.equals("left") || direction.equals("right")) {
            from = new float[] {w * 0.9f, h / 2};
            to = new float[] {w * 0.1f, h / 2};
            if (direction.equals("right")) {
                float[] swap = from;
                from = to;
                to = swap;
            }
        }
        long start = SystemClock.uptimeMillis();
        // The events go straight to the view in its own coordinates, so its parents never get to
        // intercept them. On a phone, touches come down from the window through every parent.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int step = 1; step <= 10; step++) {
            float x = from[0] + (to[0] - from[0]) * step / 10;
            float y = from[1] + (to[1] - from[1]) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, to[0], to[1], 0));
        // A scroll moves a frame at a time, as the screen is drawn.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    private void screen() {
        Dialog dialog = dialog();
        out.append("--- ").append(dialog != null ? "dialog" : activity().getClass().getSimpleName()).append(" ---\n");
        List<View> views = new ArrayList<>();
        collect(root(), views);
        String idName;
        for (View view : views) {
            String label = label(view);
            if (view instanceof EditText) {
                idName = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "field";
                out.append(idName).append(": ").append(((EditText) view).getText()).append('\n');
            } else if (view instanceof CompoundButton && !label.isEmpty()) {
                out.append(((CompoundButton) view).isChecked() ? "(x) " : "( ) ").append(label).append('\n');
            } else if (!label.isEmpty() && (view instanceof Button || view instanceof ImageView || view.hasOnClickListeners())) {
                out.append('[').append(label).append("]\n");
            } else if (!label.isEmpty() && view instanceof TextView) {
                out.append(label).append('\n');
            }
        }
    }

    private void screenshot(String file) {
        View view = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((view.getWidth() - dialogView.getWidth()) / 2f, (view.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            out.append("saved ").append(file).append('\n');
        } catch (IOException e) {
            out.append("cannot save ").append(file).append(": ").append(e.getMessage()).append('\n');
        }
    }

    // The start
    // *********************************************************************************************

    private static final List<String> launchExtras = new ArrayList<>();

    /**
     * One session, read from standard input; JUnit runs it so that Robolectric can load the app.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws IOException {
            Device device = new Device(launchExtras);
            System.out.print(device.command("screen"));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
                System.out.println("> " + line);
                System.out.print(device.command(line));
                System.out.flush();
            }
        }
    }

    public static void main(String[] args) {
        launchExtras.addAll(List.of(args));
        for (Failure failure : JUnitCore.runClasses(Session.class).getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(0);
    }
}
