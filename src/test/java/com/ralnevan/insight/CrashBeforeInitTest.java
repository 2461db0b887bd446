package com.ralnevan.insight;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Plain JUnit: these classes are not the Robolectric sandbox's, so here the library starts only at the end. */
public class CrashBeforeInitTest {
    @Test
    public void nothingIsRecordedBeforeInitWhichStartsOnlyWhatIsAsked() throws Exception {
        File dir = Files.createTempDirectory("records").toFile();
        Context base = new ContextWrapper(null) {
            @Override
            public File getFilesDir() {
                return dir;
            }

            @Override
            public Context getApplicationContext() {
                return new Application();
            }
        };
        AppInfoProvider.init(null, base);
        ExceptionHelper.logException(new RuntimeException(), "e");
        ExceptionHelper.getInstance().logEvent("c", "e", null);
        ExceptionHelper.getInstance().reportError("e", new RuntimeException());
        // Gives any off-thread write time to land before the folder is checked empty.
        Thread.sleep(300);
        assertEquals(0, dir.list().length);
        // Before init, the channel reads "unknown".
        assertEquals("unknown", AppInfoProvider.getChannel());
        assertFalse(AppInfoProvider.isLocalTest() || CrashInitializer.isCrashInited());
        // A bare Application, with no base context, is refused rather than started.
        assertThrows(IllegalArgumentException.class, () -> CrashInitializer.init(new Application(), CrashLibraryTest.config("c")));

        // Java and ANR monitoring off: no handler is put in, and no ANR watch needs a main looper.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        CrashInitializer.init(base, CrashLibraryTest.config("c"), false, false, true);
        assertTrue(CrashInitializer.isCrashStarted());
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
    }
}
