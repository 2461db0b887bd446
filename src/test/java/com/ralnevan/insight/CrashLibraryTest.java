/*
 * Robolectric tests of the crash library once it is started. The first test to run installs a
 * default handler that keeps the exception it is handed, then starts the library with the
 * local_test channel. The library's statics keep it started for the tests that follow. Each test
 * then causes a crash, ANR, caught exception, error or event, and record() polls the app's files
 * folder for a record of that kind holding a marker, since some records are written on the
 * library's own thread. config() gives the common params and device id and is also used by
 * CrashBeforeInitTest.
 */
package com.ralnevan.insight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLibraryTest {
    /**
     * Set by the handler on the crashing thread and read on the test thread after join.
     */
    private static volatile Throwable handedOn;
    private final ExceptionReporter reporter = ExceptionHelper.getInstance();

    static AttachConfig config(String channel) {
        return new AttachConfig() {
            public Map<String, Object> getCommonParams() {
                // update_version_code is an Integer here; records show it as 7 both under common.
                // and as version_code.
                return Map.of("aid", "1234", "update_version_code", 7, "app_version", "1.2", "channel", channel);
            }

            public String getDeviceId() {
                return "dev-1";
            }
        };
    }

    /** The library's statics outlive a test: the first test to run starts it. */
    @Before
    public void start() {
        // The handler goes in before init, so the uncaught test can see the library hand the
        // exception on to it.
        if (!CrashInitializer.isCrashInited()) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn = e);
            CrashInitializer.init(RuntimeEnvironment.getApplication(), config("local_test"), true, true, false, true, 300);
        }
    }

    /** Name and content of a record of that kind holding the marker, or null after 2 s. */
    static String record(String kind, String marker) throws Exception {
        // 40 passes with 50 ms sleeps between them give up after about 2 s.
        for (int i = 0; i < 40; i++, Thread.sleep(50)) {
            for (File f : AppInfoProvider.getContext().getFilesDir().listFiles()) {
                // The file name comes first, so a marker can match the name as well as the
                // content, which the name pattern check relies on.
                String s = f.getName() + "\n" + new String(Files.readAllBytes(f.toPath()));
                // The kind is the second underscore field, e.g. "1712_caught_..." gives "caught";
                // a name without an underscore would throw here.
                if (f.getName().split("_")[1].equals(kind) && s.contains(marker)) return s;
            }
        }
        return null;
    }

    static void crash(String message) throws Exception {
        // Thrown on its own thread, it is uncaught and goes to the library's handler; join waits
        // until that handling ends.
        Thread t = new Thread(() -> { throw new IllegalStateException(message); }, "worker");
        t.start();
        t.join();
    }

    @Test
    public void startsOnceAndSaysSo() throws Exception {
        // Both later inits leave the first start as it was: the record still shows the first
        // channel, local_test.
        CrashInitializer.init(RuntimeEnvironment.getApplication(), config("second"));
        CrashInitializer.init(RuntimeEnvironment.getApplication(), config("second"), true, true, false);
        assertTrue(CrashInitializer.isCrashInited() && CrashInitializer.isCrashStarted());
        assertTrue(CrashInitializer.isCrashEnabled() && CrashInitializer.isCrashReady());
        ExceptionHelper.logException(new RuntimeException("b1"), "b1");
        assertTrue(record("caught", "event: b1").contains("channel: local_test\n"));
    }

    @Test
    public void uncaughtCrashIsRecordedThenHandedOn() throws Exception {
        crash("b2");
        assertTrue(record("java", "Exception: b2\n").contains("thread: worker\n"));
        // The handler set before init received the same exception, so the library passes crashes
        // on.
        assertEquals("b2", handedOn.getMessage());
    }

    @Test
    public void blockedMainThreadIsAnAnr() throws Exception {
        // Lets the main looper run for about 1 s, then sleeps 1 s without idling it, so the main
        // thread, which runs this test under Robolectric, looks blocked; the marker is this
        // method's name in its stack.
        for (int i = 0; i < 20; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        assertNotNull(record("anr", "blockedMainThreadIsAnAnr"));
    }

    @Test
    public void userDataGoesToItsTypeOnly() throws Exception {
        // Registered for JAVA only, so the java record carries user.who while the caught record
        // has no user. lines.
        CrashInitializer.addAttachUserData(type -> Map.of("who", "b4"), CrashType.JAVA);
        crash("b4");
        ExceptionHelper.logException(new RuntimeException(), "b4");
        assertTrue(record("java", "Exception: b4\n").contains("user.who: b4\n"));
        assertFalse(record("caught", "event: b4").contains("user."));
    }

    @Test
    public void caughtAndErrorsAreRecordedUnlessIgnored() throws Exception {
        // A null throwable writes nothing, matching shouldCatch(null) being false.
        ExceptionHelper.logException(null, "b5-ignored");
        reporter.catchException(new RuntimeException(), "b5-caught");
        reporter.reportError("b5-error", new RuntimeException());
        assertNotNull(record("caught", "event: b5-caught\n"));
        assertNotNull(record("error", "event: b5-error\n"));
        assertNull(record("caught", "b5-ignored"));
        assertFalse(reporter.shouldCatch(null));
    }

    @Test
    public void eventsHoldTheCallersStack() throws Exception {
        reporter.logEvent("b6", "opened", Map.of("k", "v"));
        reporter.ensureNotReached("b6-never");
        String r = record("event", "category: b6\nevent: opened\nparam.k: v\n");
        // The stack starts at the caller: JUnit runner frames appear, and ExceptionReporter's own
        // frames do not.
        assertTrue(r.contains("org.junit.runners.") && !r.contains("ExceptionReporter"));
        // ensureNotReached writes an event with its argument as category and EnsureNotReachHere as
        // event.
        assertNotNull(record("event", "category: b6-never\nevent: EnsureNotReachHere\n"));
    }

    @Test
    public void appInfoNamesSessionsAndRecords() throws Exception {
        String session = AppInfoProvider.getSessionId();
        // Each generated id is the session id, an underscore and a part that differs on every
        // call.
        assertTrue(AppInfoProvider.generateSessionId().startsWith(session + "_"));
        assertNotEquals(AppInfoProvider.generateSessionId(), AppInfoProvider.generateSessionId());
        assertTrue(AppInfoProvider.isLocalTest());
        ExceptionHelper.logException(new RuntimeException(), "b7");
        String r = record("caught", "event: b7");
        // Name fields: a leading number, the kind, the session, the start time and fixed parts as
        // in the pattern; the content follows the newline.
        assertTrue(r.matches("(?s)\\d+_caught_" + session + "_normal_" + AppInfoProvider.getStartTime() + "_normal_\\w+G\n.*"));
        assertTrue(r.contains("session: " + session + "\n") && r.contains("common.update_version_code: 7\n"));
        assertTrue(r.contains("aid: 1234\nversion_code: 7\nversion_name: 1.2\ndevice_id: dev-1\nchannel: local_test\n"));
    }
}
