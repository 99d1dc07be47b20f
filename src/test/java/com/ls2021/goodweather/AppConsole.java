package com.ls2021.goodweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls2021.goodweather.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The start command (README): opens the launcher activity under Robolectric and reads typed
 * commands from standard input, printing after each the activity in front and the texts on screen.
 * It is run by the start script, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole extends AppTestSupport {

    private static final String HELP = "commands: tap <id name or text> | type <id name> <text> | search <id name>"
            + " | scroll <id name> | pull <id name> | grant | deny | back | wait [ms] | shot <file.png> | quit";
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private CharSequence lastToast;
    /** A permission prompt the app is waiting on: its permissions, request code and the activity or fragment that asked. */
    private String[] asked;
    private int askedCode;
    private Object asker;
    private Object lastActivityRequest;

    public static void main(String[] args) {
        for (Failure failure : new JUnitCore().run(AppConsole.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("console.log") != null) {
            ShadowLog.stream = System.out;
        }
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle(1500);
        show();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (!command(words)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle(words[0].equals("wait") && words.length > 1 ? Long.parseLong(words[1]) : 1500);
            show();
        }
    }

    private boolean command(String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                find(words.length > 2 ? words[1] + " " + words[2] : words[1]).performClick();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "search":
                ((TextView) find(words[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "scroll":
                find(words[1]).scrollBy(0, 100000);
                break;
            case "pull":
                // What a pull-down gesture ends in: the layout tells its listener to refresh.
                SwipeRefreshLayout layout = (SwipeRefreshLayout) find(words[1]);
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                layout.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
                break;
            case "grant":
            case "deny":
                answerPermissions(words[0].equals("grant"));
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    Activity front = front();
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "shot":
                View root = dialog() != null ? dialog().getWindow().getDecorView() : front().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                // The first drawing starts the cross-fades of newly loaded images; the second shows them done.
                root.draw(new Canvas(bitmap));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + words[1]);
                break;
            case "wait":
                break;
            case "quit":
                return false;
            default:
                System.out.println(HELP);
        }
        return true;
    }

    private Activity front() {
        return stack.peek().get();
    }

    /** The dialog in front: the last one shown that still shows. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view with this id name or this text: in the dialog in front, else in the activity. */
    private View find(String key) {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : front().getWindow().getDecorView();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", pkg);
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", "android");
        }
        View view = find(root, key, id, true);
        if (view == null) {
            // Scrolled out of sight: a tap still reaches it.
            view = find(root, key, id, false);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing on screen is called " + key);
        }
        return view;
    }

    /** The shown view with this id or text (on screen, if asked); for a text, the nearest clickable view around it. */
    private static View find(View view, String text, int id, boolean onScreen) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (id != 0 && view.getId() == id) {
            return view;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.equals(view.getContentDescription())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.isClickable() ? target : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, id, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main thread and the app's own threads work, and follows the activities started or finished. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(next);
            }
            while (!stack.isEmpty() && front().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().resume();
                }
            }
            if (!stack.isEmpty()) {
                notePermissionRequest(null);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    /** What the system's permission prompt would answer, to whoever asked. */
    private void answerPermissions(boolean grant) {
        if (asked == null) {
            throw new IllegalStateException("no permission is being asked for");
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        if (asker instanceof android.app.Fragment) {
            ((android.app.Fragment) asker).onRequestPermissionsResult(askedCode, asked, results);
        } else {
            ((Activity) asker).onRequestPermissionsResult(askedCode, asked, results);
        }
        asked = null;
    }

    /** Notes a permission prompt: asked by a fragment (a started request) or by the activity itself. */
    private void notePermissionRequest(Intent request) {
        if (request != null) {
            asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            askedCode = 42;
            asker = front().getFragmentManager().findFragmentByTag("RxPermissions");
        } else {
            ShadowActivity.PermissionsRequest last = shadowOf(front()).getLastRequestedPermission();
            if (last == null || last == lastActivityRequest) {
                return;
            }
            lastActivityRequest = last;
            asked = last.requestedPermissions;
            askedCode = last.requestCode;
            asker = front();
        }
        System.out.println("(the app asks for " + String.join(", ", asked) + ": answer grant or deny)");
    }

    private void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            notePermissionRequest(intent);
            return;
        }
        if (intent.getComponent() == null) {
            System.out.println("(the app asked the system for " + intent.getAction() + " " + intent.getDataString() + ")");
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.peek().pause();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("(no activity " + intent.getComponent().getClassName() + ")");
        }
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== " + front().getClass().getSimpleName());
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
        List<String> texts = new ArrayList<>();
        texts(front().getWindow().getDecorView(), texts);
        System.out.println(String.join(" | ", texts));
        if (dialog() != null) {
            texts.clear();
            texts(dialog().getWindow().getDecorView(), texts);
            System.out.println("dialog: " + String.join(" | ", texts));
        }
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
