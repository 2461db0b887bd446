/*
 * Shows how an app uses the library: it starts the library with its own ids and channel and
 * attaches user data for Java crashes. It then logs a caught exception and an event and lets a
 * worker thread crash. Last, it waits and prints each record in the files folder, sorted by name.
 */
package com.ralnevan.insight;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's caller, an app: mvn -B test -Dtest=LibraryExample */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashInitializer.init(app, new AttachConfig() {
            public Map<String, Object> getCommonParams() {
                return Map.of("aid", 2024, "update_version_code", "31", "app_version", "3.1.0", "channel", "example_store");
            }

            public String getDeviceId() {
                return "device-42";
            }
        }, true, true, false, true, 0);
        // Only JAVA crash records get the user line.
        CrashInitializer.addAttachUserData(type -> Map.of("user", "alice"), CrashType.JAVA);

        try {
            Integer.parseInt("twelve");
        } catch (NumberFormatException e) {
            // Becomes a caught record with parse_settings as its event.
            ExceptionHelper.logException(e, "parse_settings");
        }
        ExceptionHelper.getInstance().logEvent("player", "video_opened", Map.of("episode", "3"));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker crashed");
        }, "worker");
        // Nothing catches this, so it ends as an uncaught Java crash record.
        worker.start();
        worker.join();
        Thread.sleep(500); // caught and event records are written on the library's own thread

        File[] records = app.getFilesDir().listFiles();
        // Sorting File objects orders them by path; names start with a number, which is compared
        // as text.
        Arrays.sort(records);
        for (File f : records) {
            System.out.println("=== " + f.getName());
            System.out.println(new String(Files.readAllBytes(f.toPath())));
        }
    }
}
