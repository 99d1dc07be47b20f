/*
 * Drives the app from a terminal. run opens the launcher activity, then loops: it reads a line,
 * acts on it through command, lets time pass with settle and prints the screen with show. Open
 * activities sit in a stack of Robolectric controllers. start pushes a controller for each intent
 * that names an activity, and holds an intent with no component as a system request until grant,
 * deny or answer replies to it. settle picks up the activities started and finished, so a
 * command's effects show only after settle runs.
 */
package com.ls2021.goodweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * The start command (README): opens the launcher activity under Robolectric and reads typed
 * commands from standard input, printing after each the activity in front and the texts on screen.
 * As a device's display would, it draws the screen every 50 ms and gives a video's TextureView its
 * surface. It is run by the start script, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole extends AppTestSupport {

    /**
     * The usage text, printed at start and for any unknown command.
     */
    private static final String HELP = "commands: tap <id name or text> [n] | type <id name> <text> | search <id name>"
            + " | scroll <id name> | swipe <id name> | pull <id name> | choose <id name> <item> | set <id name> <value>"
            + " | grant | deny | answer <words or image file> | locate <longitude> <latitude> | back | wait [ms] | shot <file.png> | launch | quit";
    /**
     * Controllers of the open activities, with the front one on top; an empty stack means the app
     * has closed.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * How many toasts show has already printed, so each toast is printed once.
     */
    private int toastsShown;
    /** The request to the system (a permission prompt, the speech recogniser, the gallery, …) that the app waits on, and who asked. */
    private Intent waiting;
    /**
     * The activity whose result path receives the answer; start sets it together with waiting.
     */
    private Activity waitingFor;

    public static void main(String[] args) {
        // Runs the run test through JUnit from a plain main method and prints each failure's stack
        // trace. System.exit then ends the process even while app threads still run.
        for (Failure failure : new JUnitCore().run(AppConsole.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("console.log") != null) {
            // Setting the system property console.log sends Robolectric's log output to the
            // console as well.
            ShadowLog.stream = System.out;
        }
        launch();
        // The first 1.5 s let the launcher activity start, draw and open whatever it starts
        // straight away.
        settle(1500);
        show();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // Splitting into at most three parts keeps the rest of the line whole in words[2], so
            // "type some_id two words" types "two words".
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (!command(words)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            // "wait 3000" settles for 3 s instead of the default 1.5 s.
            settle(words[0].equals("wait") && words.length > 1 ? Long.parseLong(words[1]) : 1500);
            show();
        }
    }

    private boolean command(String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                // A numeric third word is a count, not part of the name: "tap Delete 2" taps the
                // second view called Delete, while "tap Sign in" looks for the text "Sign in".
                boolean nth = words.length > 2 && words[2].matches("\\d+");
                tap(find(nth || words.length < 3 ? words[1] : words[1] + " " + words[2], nth ? Integer.parseInt(words[2]) : 1));
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "search":
                ((TextView) find(words[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "scroll":
                // Scrolls far down in one step; a view that limits its scroll stops at its end.
                find(words[1]).scrollBy(0, 100000);
                break;
            case "swipe":
                swipe(find(words[1]));
                break;
            case "choose":
                Spinner spinner = (Spinner) find(words[1]);
                for (int i = 0; i < spinner.getCount(); i++) {
                    // Items are matched by the text they show. With no match the selection stays,
                    // and with duplicates the last match wins.
                    if (words[2].equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                        spinner.setSelection(i);
                    }
                }
                break;
            case "set":
                ((Slider) find(words[1])).setValue(Float.parseFloat(words[2]));
                break;
            case "pull":
                // What a pull-down gesture ends in: the layout tells its listener to refresh.
                SwipeRefreshLayout layout = (SwipeRefreshLayout) find(words[1]);
                // The refresh listener has no getter, so the private field mListener is read by
                // reflection.
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                // The spinner shows first, as during a real pull, before the app's refresh code
                // runs.
                layout.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
                break;
            case "grant":
            case "deny":
                // Both answers go to the permission prompt that start recorded.
                answerPermissions(words[0].equals("grant"));
                break;
            case "answer":
                // Rejoins the split parts, so an answer of several words reaches answer whole.
                answer(words.length > 2 ? words[1] + " " + words[2] : words[1]);
                break;
            case "locate":
                // A GPS fix with longitude first and latitude second, as the command takes them,
                // stamped with the current time.
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLongitude(Double.parseDouble(words[1]));
                fix.setLatitude(Double.parseDouble(words[2]));
                fix.setTime(System.currentTimeMillis());
                // simulateLocation hands the fix to the app's location listeners, as the location
                // manager would.
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
                break;
            case "back":
                Dialog dialog = dialog();
                // A showing dialog takes the back press first, as on a device; otherwise the front
                // activity gets a key-down and key-up pair.
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    Activity front = front();
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "shot":
                try (FileOutputStream out = new FileOutputStream(words[1])) {
                    // The frame shows the dialog in front if there is one, else the activity; the
                    // quality of 100 has no effect on PNG, which is lossless.
                    draw(dialog() != null ? dialog().getWindow().getDecorView() : front().getWindow().getDecorView())
                            .compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + words[1]);
                break;
            case "launch":
                // Reopens the app only when its stack is empty.
                launch();
                break;
            case "wait":
                // Nothing to do here, because run's settle reads the duration.
                break;
            case "quit":
                return false;
            default:
                // An unknown command prints the usage, and the loop goes on.
                System.out.println(HELP);
        }
        return true;
    }

    private Activity front() {
        if (stack.isEmpty()) {
            // Once every activity has finished, any command that needs a screen fails with this
            // message, which the loop prints.
            throw new IllegalStateException("the app has closed: launch it again, or quit");
        }
        return stack.peek().get();
    }

    /** As a tap on the launcher icon: the launcher activity opens, in the same process, so the app's data stays; an open app stays as it is. */
    private void launch() {
        // Not launching onto an open app keeps a second launcher activity off the stack.
        if (!stack.isEmpty()) {
            System.out.println("(the app is open)");
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity, so start builds that activity instead of
        // holding the intent as a system request.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The dialog in front: the last one shown that still shows, of the activity in front (or of a tab's activity in it). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is walked newest first, so a dialog shown over another one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // A dialog's context can be a wrapper, such as a themed one, so unwrapping reaches the
            // activity beneath it.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner instanceof Activity
                    && ((Activity) owner).getWindow().getDecorView().getRootView() == front().getWindow().getDecorView()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View find(String key) {
        return find(key, 1);
    }

    /** The n-th view with this id name or this text, those on screen first: in the dialog in front, else in the activity. */
    private View find(String key, int n) {
        // Views are looked for in one window only, so a dialog in front hides the activity's views
        // from commands.
        View root = dialog() != null ? dialog().getWindow().getDecorView() : front().getWindow().getDecorView();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The key is tried first as one of the app's id names, then as one of the platform's; 0
        // means no such id name.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", pkg);
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", "android");
        }
        List<View> onScreen = new ArrayList<>();
        List<View> outOfSight = new ArrayList<>();
        for (View view : shown(root, new ArrayList<>())) {
            // A view matches by id, by shown text or by content description, and since && binds
            // tighter than ||, the id test needs id != 0.
            if (id != 0 && view.getId() == id || view instanceof TextView && key.contentEquals(((TextView) view).getText())
                    || key.equals(view.getContentDescription())) {
                (view.getGlobalVisibleRect(new Rect()) ? onScreen : outOfSight).add(view);
            }
        }
        // Matches out of sight come after those on screen, each group in layout order, so n counts
        // the on-screen matches first.
        onScreen.addAll(outOfSight);
        // For example, n of 2 with one match throws here, and the message names the count only
        // when n > 1.
        if (onScreen.size() < n) {
            throw new IllegalArgumentException("nothing on screen is called " + key + (n > 1 ? " " + n : ""));
        }
        return onScreen.get(n - 1);
    }

    /** The view and those inside it that show, in the order they are laid out. */
    private static List<View> shown(View view, List<View> out) {
        // A hidden view is skipped together with everything inside it, so hidden parts of the
        // screen are never matched or printed.
        if (view.isShown()) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A finger on the middle of the view reaches what lies there; one scrolled out of sight, the nearest view around it that listens. */
    private static void tap(View view) {
        Rect spot = new Rect();
        // When part of the view is on screen, the touch goes through the root view to the centre
        // of that part, so whatever lies on top there receives it, as with a real finger.
        if (view.getGlobalVisibleRect(spot)) {
            long now = SystemClock.uptimeMillis();
            touch(view, now, now, MotionEvent.ACTION_DOWN, spot.exactCenterX(), spot.exactCenterY());
            // The up event follows the down event by 50 ms, so the touch counts as a tap and not a
            // long press.
            touch(view, now, now + 50, MotionEvent.ACTION_UP, spot.exactCenterX(), spot.exactCenterY());
            return;
        }
        // With no visible point to touch, the nearest clickable ancestor gets a click, or the
        // outermost view reached if none is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger drags a pager or a paged list one page on: 60% of its length, in a third of a second. */
    private static void swipe(View view) {
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        // A view that can scroll further down is swiped vertically, and any other view
        // horizontally.
        boolean vertical = view.canScrollVertically(1);
        long start = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            // Eleven points run from 80% to 20% of the length, 6% per step and 30 ms apart, so the
            // finger travels back 60% in 300 ms.
            float along = 0.8f - 0.06f * step;
            touch(view, start, start + 30 * step, step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    vertical ? area.exactCenterX() : area.left + along * area.width(), vertical ? area.top + along * area.height() : area.exactCenterY());
        }
    }

    /** A touch on the screen that shows the view, at a point of that screen. */
    private static void touch(View view, long down, long at, int action, float x, float y) {
        // All events of one gesture share the same down time, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A frame of the screen; a TextureView that shows gets its surface, as from a device's display. */
    private static Bitmap draw(View root) {
        // createBitmap throws on a zero size, which is why settle draws only once the width is
        // above 0.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        for (View view : shown(root, new ArrayList<>())) {
            // Only a TextureView that has a listener and no surface yet gets a new surface, once,
            // and its listener is told, with the view's size, as the system would tell it.
            if (view instanceof TextureView && !((TextureView) view).isAvailable() && ((TextureView) view).getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(false);
                ((TextureView) view).setSurfaceTexture(surface);
                ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
            }
        }
        return frame;
    }

    /** Lets the main thread and the app's own threads work, draws the screen, and follows the activities started or finished. */
    private void settle(long millis) throws InterruptedException {
        // Works in 50 ms slices until the time is up or the app has closed.
        long end = System.currentTimeMillis() + millis;
        do {
            // Moves the main looper's clock on by 50 ms and runs the tasks due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!stack.isEmpty() && front().getWindow().getDecorView().getWidth() > 0) {
                // Drawing in each slice lets views that act on draw act, as they would on a
                // device's display.
                draw(front().getWindow().getDecorView());
            }
            Intent next;
            // Activities the app started are picked up here, and each becomes the front activity
            // after the one before it pauses.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(next);
            }
            // Finished activities are torn down from the front, the one beneath resumes, and the
            // loop repeats if that one has finished too.
            while (!stack.isEmpty() && front().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().resume();
                }
            }
            // Real time passes as well, so the app's background threads, such as those waiting on
            // network answers, can work.
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    /** What the system's permission prompt would answer. */
    private void answerPermissions(boolean grant) {
        // Throws unless the app waits on a permission prompt.
        String[] asked = waiting(true).getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        // One answer covers every permission asked.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also records the permissions, so the app's later permission checks find
            // them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The result carries the names and results, as the system's prompt returns them.
        reply(new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** What the speech recogniser heard, or the picture picked in the gallery: a file, which the album hands back as a content URI. */
    private void answer(String answer) throws Exception {
        // A speech request gets the words as its single result, and any other request is treated
        // as a gallery pick.
        if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(waiting(false).getAction())) {
            reply(new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(answer))));
            return;
        }
        ContentResolver album = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, new File(answer).getName());
        // The picture is added to the media store under the file's name and its bytes are copied
        // in, so the app gets a content URI, as from a gallery.
        Uri uri = album.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        try (OutputStream out = album.openOutputStream(uri)) {
            Files.copy(Paths.get(answer), out);
        }
        reply(new Intent().setData(uri));
    }

    /** The request the app waits on: a permission prompt, or another. */
    private Intent waiting(boolean permission) {
        // Throws when nothing waits or the waiting request is of the other kind: a permission
        // prompt needs grant or deny, and any other request needs answer.
        if (waiting == null || permission != PackageManager.ACTION_REQUEST_PERMISSIONS.equals(waiting.getAction())) {
            throw new IllegalStateException("the app waits on no " + (permission ? "permission" : "answer but grant or deny"));
        }
        return waiting;
    }

    /** The system's answer goes back through the asking activity's own result path. */
    private void reply(Intent result) {
        // The result code is always RESULT_OK, and clearing the request means one request cannot
        // be answered twice.
        shadowOf(waitingFor).receiveResult(waiting, Activity.RESULT_OK, result);
        waiting = null;
    }

    private void start(Intent intent) {
        // An intent with no component is meant for the system, not for one of the app's
        // activities. It is kept for grant, deny or answer, replacing any earlier request, and
        // printed.
        if (intent.getComponent() == null) {
            waiting = intent;
            waitingFor = front();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("(the app asks for " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                        + ": answer grant or deny)");
                return;
            }
            StringBuilder request = new StringBuilder("(the app asks the system for " + intent.getAction());
            // The data and type are printed only when they are set.
            for (Object part : new Object[]{intent.getDataString(), intent.getType()}) {
                request.append(part != null ? " " + part : "");
            }
            Bundle extras = intent.getExtras();
            for (String key : extras != null ? extras.keySet() : Collections.<String>emptySet()) {
                request.append(", ").append(key).append('=').append(extras.get(key));
            }
            System.out.println(request.append(')'));
            return;
        }
        try {
            // asSubclass throws ClassCastException for a class that is not an Activity, and the
            // loop prints it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The activity beneath pauses, as when a new activity covers it.
                stack.peek().pause();
            }
            // setup takes the new activity through create, start, post-create, resume and visible,
            // so it is ready and shown.
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            // An intent for an unknown class is reported and otherwise dropped.
            System.out.println("(no activity " + intent.getComponent().getClassName() + ")");
        }
    }

    /** The screen: its texts, and how far a progress bar is. */
    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== " + front().getClass().getSimpleName());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toastsShown moves past each toast printed, so later calls print only new toasts.
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
        }
        for (String utterance : HostShadows.HostTextToSpeech.utterances) {
            System.out.println("speaks " + utterance);
        }
        // Clearing the list after printing means each utterance is printed once.
        HostShadows.HostTextToSpeech.utterances.clear();
        List<String> texts = new ArrayList<>();
        // The front activity's texts are printed even while a dialog shows, and the dialog's own
        // texts follow on a line of their own.
        texts(front().getWindow().getDecorView(), texts);
        System.out.println(String.join(" | ", texts));
        if (dialog() != null) {
            texts.clear();
            texts(dialog().getWindow().getDecorView(), texts);
            System.out.println("dialog: " + String.join(" | ", texts));
        }
    }

    private static void texts(View root, List<String> out) {
        for (View view : shown(root, new ArrayList<>())) {
            // Empty texts are skipped, and line breaks become spaces, so the screen prints as one
            // line.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString().replace('\n', ' '));
            } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
                // Progress prints as a whole percentage: for example, 37 of a maximum of 200 gives
                // 3700 / 200 = 18%, because multiplying before dividing keeps the fraction;
                // indeterminate bars carry no amount and are skipped.
                out.add("[" + ((ProgressBar) view).getProgress() * 100 / ((ProgressBar) view).getMax() + "%]");
            }
        }
    }
}
