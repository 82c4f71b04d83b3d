/*
 * Holds a fixed pool of three threads for background work; extra tasks wait in a queue until a
 * thread is free. MainThreadExecutor runs each command on the UI thread by posting it to a Handler
 * bound to the main Looper.
 */
package app.select;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public final Executor backgroundExecutor;

    public AppExecutors() {
        backgroundExecutor = Executors.newFixedThreadPool(3);
        // The main-thread executor is created but not kept
        new MainThreadExecutor();
    }

    public static class MainThreadExecutor implements Executor {
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    }
}
