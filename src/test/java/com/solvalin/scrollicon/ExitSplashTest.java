/*
 * Checks the back-button dialog, the splash BootActivity and the lifecycle hooks from the ad SDK's
 * side. queueCallback plants a callback in the SDK instance's pending queue to record which
 * activity the app hands over. Events records the MobBootEvent codes posted on the default
 * EventBus, and logs reads what SessionTracker and AdDisplayUtils wrote. Each test unregisters its
 * Events in finally, because EventBus.getDefault() outlives the test.
 */
package com.solvalin.scrollicon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import com.mob.bean.MobBootEvent;
import com.mob.boot.BootActivity;
import com.mob.lifecycle.ActivityCallback;
import com.mob.lifecycle.ActivityQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 11 and 12: the splash, the exit dialog, and the session and ad hooks. */
public class ExitSplashTest extends AppTestBase {

    /** What the ad SDK would queue: a callback that keeps the activity it is given. */
    private final List<Activity> given = new ArrayList<>();

    private void queueCallback() throws Exception {
        // Reflection replaces the private pending field of MainApplication.sdkInstance with a
        // fresh list holding one callback.
        Field pending = ActivityQueue.class.getDeclaredField("pending");
        pending.setAccessible(true);
        LinkedList<ActivityCallback> callbacks = new LinkedList<>();
        callbacks.add(new ActivityCallback() {
            // Left empty, because these tests expect only activities.
            public void onNoActivity() {
            }

            public void onActivity(Activity activity) {
                given.add(activity);
            }
        });
        pending.set(MainApplication.sdkInstance, callbacks);
    }

    private static void choose(Activity main, int button) {
        // Back on the main screen shows the dialog, and getLatestDialog returns the most recent
        // one shown.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button's click runs its listener, and idle then runs whatever that listener posted.
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void backOnTheMainScreenAsksToExitOpenTheStorePageOrStay() throws Exception {
        Activity main = launch().get();
        queueCallback();
        // Empties the started intents, so the next one taken is the store's.
        startedBy(main);
        choose(main, DialogInterface.BUTTON_NEUTRAL);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is for the app's own package.
        assertEquals("market://details?id=com.solvalin.scrollicon", store.getDataString());

        choose(main, DialogInterface.BUTTON_NEGATIVE);
        // Stay hands the main activity to the queued callback exactly once, as the same instance.
        assertEquals(1, given.size());
        assertSame(main, given.get(0));

        choose(main, DialogInterface.BUTTON_POSITIVE);
        // Exit kills the app's own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The splash's events, as the ad SDK would receive them. */
    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(MobBootEvent event) {
            codes.add(event.getCode());
        }
    }

    private long started;

    private ActivityController<BootActivity> splash() throws Exception {
        Activity main = launch().get();
        // The main screen starts BootActivity first; the test builds it, since Robolectric does
        // not start activities from intents.
        assertEquals(BootActivity.class, startedBy(main).get(0));
        // The time is taken just before the splash is built, so the timeout is measured from
        // there.
        started = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(BootActivity.class).setup();
    }

    @Test
    public void splashClosesAfterItsTimeoutAndTellsItsStates() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            ActivityController<BootActivity> boot = splash();
            assertEquals(List.of(MobBootEvent.NOTF_BOOT_ACTIVITY_VISIABLE), events.codes);
            // Moves the clock to 1 ms before the timeout: with a timeout of 3000, started at 1000
            // and the clock at 1010, it idles 1989 ms and stops at 3999.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(started + BootActivity.timeoutMillis - 1 - SystemClock.uptimeMillis()));
            assertFalse(boot.get().isFinishing());
            // One more second passes the timeout.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(boot.get().isFinishing());
            // Destroying the splash must unregister it from EventBus and post GONE last.
            boot.pause().stop().destroy();
            assertFalse(EventBus.getDefault().isRegistered(boot.get()));
            assertEquals(List.of(MobBootEvent.NOTF_BOOT_ACTIVITY_VISIABLE, MobBootEvent.NOTF_REQUEST_AD_TIMEOUT,
                    MobBootEvent.NOTF_BOOT_ACTIVITY_GONE), events.codes);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void onlyAFinishEventWithCodeOneClosesTheSplashAndThenNoTimeoutFollows() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            BootActivity boot = splash().get();
            // Code 2 leaves the splash open, and code 1 closes it.
            EventBus.getDefault().post(new BootActivity.FinishEvent(2));
            assertFalse(boot.isFinishing());
            EventBus.getDefault().post(new BootActivity.FinishEvent(1));
            assertTrue(boot.isFinishing());
            // A full timeout later, no timeout event has come, so closing by event stops the
            // timer's event.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(BootActivity.timeoutMillis));
            assertFalse(events.codes.contains(MobBootEvent.NOTF_REQUEST_AD_TIMEOUT));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps log lines by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void mainScreenLifecycleReachesTheSessionTrackerAndTheAdHooks() throws Exception {
        ActivityController<? extends Activity> main = launch();
        // Launch resumes both; the application's line comes before the main activity's.
        assertEquals(List.of("onResume " + MainApplication.class.getName(), "onResume " + MainActivity.class.getName()),
                logs("SessionTracker"));
        // One AdDisplayUtils is made, for the main activity.
        assertEquals(List.of("made for " + MainActivity.class.getName()), logs("AdDisplayUtils"));
        queueCallback();
        // Posting the main activity itself on EventBus hands it to the queued callback.
        EventBus.getDefault().post(main.get());
        assertEquals(List.of(main.get()), given);

        main.pause().stop().destroy();
        // Indexes 2 and 3 follow the two resume lines.
        assertEquals("onPause " + MainApplication.class.getName(), logs("SessionTracker").get(2));
        assertEquals("onPause " + MainActivity.class.getName(), logs("SessionTracker").get(3));
        // After "made for", the next AdDisplayUtils line comes from destroying the main activity.
        assertEquals("destroyed", logs("AdDisplayUtils").get(1));
    }
}
