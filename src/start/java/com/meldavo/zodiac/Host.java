package com.meldavo.zodiac;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host steps that Robolectric leaves out when it runs the app as Android would: the
 * manifest's content providers (WorkManager's and ProcessLifecycleOwner's initialisers) are
 * created at start, and the app's background work (executors, Room, WorkManager) gets time while
 * the main looper runs.
 */
public final class Host {

    private Host() {
    }

    @SuppressWarnings("unchecked")
    static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * The app's start: the providers, then MainActivity created, started and resumed.
     */
    static ActivityController<MainActivity> start() throws Exception {
        createProviders();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the main looper while the background work goes on, until the condition holds or ten
     * seconds have passed; tells which.
     */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
