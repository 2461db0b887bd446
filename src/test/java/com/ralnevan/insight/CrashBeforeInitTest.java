package com.ralnevan.insight;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Plain JUnit: these classes are not the Robolectric sandbox's, so here the library never starts. */
public class CrashBeforeInitTest {
    @Test
    public void nothingIsRecordedBeforeInit() throws Exception {
        File dir = Files.createTempDirectory("records").toFile();
        AppInfoProvider.init(null, new ContextWrapper(null) {
            @Override
            public File getFilesDir() {
                return dir;
            }
        });
        ExceptionHelper.logException(new RuntimeException(), "e");
        ExceptionHelper.getInstance().logEvent("c", "e", null);
        ExceptionHelper.getInstance().reportError("e", new RuntimeException());
        Thread.sleep(300);
        assertEquals(0, dir.list().length);
        assertEquals("unknown", AppInfoProvider.getChannel());
        assertFalse(AppInfoProvider.isLocalTest() || CrashInitializer.isCrashInited());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unattachedApplicationIsRejected() {
        CrashInitializer.init(new Application(), CrashLibraryTest.config("c"));
    }
}
