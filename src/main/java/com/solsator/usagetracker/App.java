/*
 * Application subclass that holds the state the screens read: the paid flag and the launcher
 * setting loaded from AppMessageModule, plus lazily made executors. attachBaseContext wraps the
 * base context with LocaleManager. onCreate then publishes the instance, loads the flags and
 * applies the saved dark mode. markUserPaid keeps the in-memory flag and the stored one in step.
 */
package com.solsator.usagetracker;

import android.app.Application;
import android.content.Context;

import app.locale.LocaleManager;
import app.select.AppExecutors;
import app.storage.AppMessageModule;
import app.theme.DarkModeManager;
import app.usage2.UsageData;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application: the state that the screens share, loaded from what the settings screen stores.
 */
public class App extends Application implements androidx.work.Configuration.Provider {

    public static App instance;

    public boolean userPaid;
    /**
     * Starts true, and loadState's stored default is also true, so launcher exclusion is on until
     * the user turns it off.
     */
    public boolean excludeLauncher = true;
    public boolean skipLockScreen;
    public UsageData sessionStore;
    public AppExecutors executors;

    private AppMessageModule preferences;
    private Tracker tracker;

    /** Background executors of the usage queries. */
    public static final class Tracker {
        public final Executor executor = Executors.newSingleThreadExecutor();
        public final Executor shortTaskExecutor = Executors.newCachedThreadPool();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new LocaleManager().wrapApplication(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the state loads; screens and tests reach the flags through this static
        // handle.
        instance = this;
        executors = new AppExecutors();
        loadState();
        DarkModeManager.INSTANCE.applyDarkMode(DarkModeManager.INSTANCE.savedDarkMode());
    }

    public void loadState() {
        userPaid = getPreferences().getBoolean("KEY_USER_PAID", false);
        // Each call rereads the stored values, so calling onCreate again restores what was saved.
        excludeLauncher = getPreferences().getBoolean("KEY_EXCLUDE_LAUNCHER", true);
    }

    public void markUserPaid() {
        userPaid = true;
        // Stored as well as set in memory, so a later loadState keeps the flag true.
        getPreferences().put("KEY_USER_PAID", true);
    }

    public AppMessageModule getPreferences() {
        // Made on first use, which is loadState during onCreate; getSettings returns this same
        // object.
        if (preferences == null) preferences = new AppMessageModule(this);
        return preferences;
    }

    public AppMessageModule getSettings() {
        return getPreferences();
    }

    public Tracker getTracker() {
        // Lazy, so neither pool exists until some caller first asks for it.
        if (tracker == null) tracker = new Tracker();
        return tracker;
    }

    /** WorkManager starts on demand with this configuration (NotificationHandler's schedule). */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Default configuration; because App is a Configuration.Provider, WorkManager uses it when
        // it first initialises on demand.
        return new androidx.work.Configuration.Builder().build();
    }
}
