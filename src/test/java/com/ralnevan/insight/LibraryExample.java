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
                Map<String, Object> p = new HashMap<>();
                p.put("aid", 2024);
                p.put("update_version_code", "31");
                p.put("app_version", "3.1.0");
                p.put("channel", "example_store");
                return p;
            }

            public String getDeviceId() {
                return "device-42";
            }
        }, true, true, false, true, 0);
        CrashInitializer.addAttachUserData(type -> Collections.singletonMap("user", "alice"), CrashType.JAVA);

        try {
            Integer.parseInt("twelve");
        } catch (NumberFormatException e) {
            ExceptionHelper.logException(e, "parse_settings");
        }
        ExceptionHelper.getInstance().logEvent("player", "video_opened", Collections.singletonMap("episode", "3"));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker crashed");
        }, "worker");
        worker.start();
        worker.join();
        Thread.sleep(500); // caught and event records are written on the library's own thread

        File[] records = app.getFilesDir().listFiles();
        Arrays.sort(records);
        for (File f : records) {
            System.out.println("=== " + f.getName());
            System.out.println(new String(Files.readAllBytes(f.toPath())));
        }
    }
}
