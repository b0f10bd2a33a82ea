/*
 * Writes a three-alert JSON file and fixes the Joda clock. It builds an AlertManager on that file,
 * with proxy fakes for every collaborator, and records the id of each alert it publishes. The
 * tests then emit a player property change and wait, for a bounded time, until a given number of
 * alerts appear. The first test checks order and one-at-a-time release; the second checks that a
 * delay postpones all alerts.
 */
package com.renrovo.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrovo.advertising.IAdvertisingManager;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.common.TimeSpanMillisecondsParser;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.pocket.AppDriver;

import org.joda.time.DateTimeUtils;
import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** When an alert shows: from its time code plus the delay, until its validity ends, the earliest first, one at a time. */
@RunWith(RobolectricTestRunner.class)
public class AlertManagerTest {

    /**
     * The goal alert's time code in epoch milliseconds. Clocks are set relative to it: GOAL +
     * 20000 is 20 s after goal and 10 s after card.
     */
    private static final long GOAL = new Instant("2016-08-05T12:00:30Z").getMillis();

    /**
     * Ids in publication order, filled by the subscription made in watch and read by shows.
     */
    private final List<String> shown = new ArrayList<String>();
    private AlertManager alerts;

    @After
    public void stop() {
        // Restoring the system clock keeps the fixed time set by watch from leaking into later
        // tests.
        alerts.dispose();
        DateTimeUtils.setCurrentMillisSystem();
    }

    // an interface answering the given methods with the given values (name, value, ...), and any other with nothing
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final Object... answers) {
        return (T) Proxy.newProxyInstance(AlertManagerTest.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method called, Object[] args) {
                // Answers are read in pairs: an even index holds a method name and the next index
                // its return value. The first matching name wins.
                for (int i = 0; i < answers.length; i += 2)
                    if (called.getName().equals(answers[i]))
                        return answers[i + 1];
                // An unanswered compose gives back its first argument, so any path passed to the
                // composer comes back as it was.
                if (called.getName().equals("compose"))
                    return args[0];
                // Methods returning primitive boolean get false, because a proxy returning null
                // there throws. Every other unanswered method, void ones included, gets null.
                return called.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        });
    }

    /** the alerts file's alerts as a player at its video's ready state sees them at the given time, with the given delay */
    @SuppressWarnings("unchecked")
    private void watch(long now, int delay) throws Exception {
        // Every DateTimeUtils-based time read sees this fixed instant until stop restores the
        // system clock.
        DateTimeUtils.setCurrentMillisFixed(now);
        File file = File.createTempFile("alerts", ".json");
        // goal is at GOAL and card 10 s later, both valid ten minutes. old is an hour earlier and
        // valid one minute, so it is long past its validity at the times the tests use.
        Files.write(file.toPath(), ("[" + alert("goal", "2016-08-05T12:00:30Z", "00:10:00") + ", " + alert("card", "2016-08-05T12:00:40Z", "00:10:00")
                + ", " + alert("old", "2016-08-05T11:00:00Z", "00:01:00") + "]").getBytes(StandardCharsets.UTF_8));
        Subject<String> playerChanges = new Subject<String>();
        AlertManager.initialiseManager();
        // The player fake hands out playerChanges for onPropertyChanged and reports VideoReady.
        // getEntry gives an empty string, and the wizard and midroll fakes hand out subjects that
        // never emit.
        alerts = new AlertManager(fake(IDivaPlayerControl.class, "onPropertyChanged", playerChanges, "getPlayerStatus", PlayerStatus.VideoReady), new AlertParser(), file.toURI().toString(), 1000, delay,
                new TimeSpanMillisecondsParser(), fake(ILifeCycleManager.class), fake(IPathComposer.class, "getEntry", ""),
                fake(IWizardManager.class, "getSubjectWizardOpen", new Subject<Boolean>()), fake(IAdvertisingManager.class, "getSubjectMidrollStarted", new Subject<Boolean>()),
                new ProductLogger(false, "standard"));
        // The subscription is in place before the change below, so any alert published in response
        // to it is recorded.
        alerts.getAlertSubject().subscribe(new Observer<Alerts>() {
            @Override
            public void onNext(Alerts alert) {
                shown.add(alert.Id);
            }
        });
        // Emits the playerstatus property name on the player's change subject. This is the only
        // change the tests send.
        playerChanges.onNext("playerstatus");
    }

    private static String alert(String id, String timeCode, String validity) {
        return "{\"Id\": \"" + id + "\", \"TimeCode\": \"" + timeCode + "\", \"Type\": \"alert\", \"Body\": {\"Text\": \"" + id + "\", \"SeekTime\": \"" + timeCode
                + "\", \"VideoId\": \"v2\", \"Validity\": \"" + validity + "\"}}";
    }

    /**
     * Polls through AppDriver.runUntil, with 3000 as its limit, and returns whether at least count
     * alerts were recorded. A negative check therefore waits out the whole limit.
     */
    private boolean shows(final int count) throws Exception {
        return AppDriver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.size() >= count;
            }
        }, 3000);
    }

    @Test
    public void theEarliestAlertDueShowsAloneUntilTheManagerIsFreedAgain() throws Exception {
        // With no delay both goal and card are due, and old is past its validity. goal is earlier,
        // so it is published first.
        watch(GOAL + 20000, 0);
        assertTrue(shows(1));
        assertEquals("goal", shown.get(0));
        // card stays held while goal occupies the manager, and setEnabled(true) releases it.
        assertTrue(!shows(2));
        alerts.setEnabled(true);
        assertTrue(shows(2));
        assertEquals("card", shown.get(1));
    }

    @Test
    public void noAlertShowsBeforeItsTimeCodeAndDelayNorAfterItsValidity() throws Exception {
        // Adding the 60000 delay puts goal at GOAL + 60000 and card at GOAL + 70000. Both are
        // later than the clock at GOAL + 20000, so nothing is published.
        watch(GOAL + 20000, 60000);
        assertTrue(!shows(1));
    }
}
