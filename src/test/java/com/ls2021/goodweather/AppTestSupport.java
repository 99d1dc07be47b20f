package com.ls2021.goodweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.goodweather.local.DBHelper;
import com.ls2021.goodweather.local.DBImageHelper;
import com.ls2021.stubs.StubServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import cn.jzvd.Jzvd;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the job tests and of the console: the host they run on, and waits for the app's work. */
public abstract class AppTestSupport {

    /** The stand-in server answers; the device is on Wi-Fi, plays any video (15 s long), keeps an album (LegacyMediaStore) and has an app store. */
    @Before
    public void startHost() throws Exception {
        StubServer.start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(15000, 0);
            // As a device's player, once it plays: the first frame is on the surface.
            video.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return video;
        });
        forgetDatabaseHelpers();
        LegacyMediaStore.install();
        // As on a phone with an app store: a market:// link opens its page.
        ComponentName store = new ComponentName("host.appstore", "host.appstore.DetailsActivity");
        IntentFilter storePages = new IntentFilter(Intent.ACTION_VIEW);
        storePages.addCategory(Intent.CATEGORY_DEFAULT);
        storePages.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, storePages);
        // The libraries' static state belongs to a process, and each test is a new one: the video
        // player's current player, and ButterKnife's pause after a click, whose end a test may not reach.
        Jzvd.CURRENT_JZVD = null;
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }

    /**
     * The app's favourites helpers keep their database helper in a static field, made with the
     * first context given: right for one app per process, but each test has an app of its own.
     */
    public static void forgetDatabaseHelpers() throws ReflectiveOperationException {
        for (Class<?> helper : new Class<?>[]{DBHelper.class, DBImageHelper.class}) {
            Field field = helper.getDeclaredField("helper");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Lets the main thread and the app's worker threads run until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The next activity the app started, waiting for it. */
    public static Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The first activity of this type that the activity started, skipping the others; null if none. */
    public static Intent startedBy(Activity activity, Class<? extends Activity> type) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started(next, type)) {
                return next;
            }
        }
        return null;
    }

    /** The host's fragment of this type. */
    public static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static boolean started(Intent intent, Class<? extends Activity> type) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }
}
