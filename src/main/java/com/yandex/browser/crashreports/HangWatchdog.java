package com.yandex.browser.crashreports;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/*
* ANR Watchdog
* Detects hangs of the main thread
* Reports to listener if hang detected
* */
public class HangWatchdog {

    public interface HangListener {
        @WorkerThread
        void onHang();
    }

    /**
     * One ping per interval; a hang is reported after four intervals with no reply, so about four
     * seconds at this value.
     */
    private static final long checkIntervalMs = TimeUnit.SECONDS.toMillis(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Thread watchdogThread = new WatchdogThread();
    /**
     * Written by the main thread in pingTask and read by the watchdog thread, hence atomic.
     */
    private final AtomicBoolean responded = new AtomicBoolean();
    private final HangListener listener;

    private class WatchdogThread extends Thread {
        WatchdogThread() {
        }

        @Override
        public void run() {
            // True while a ping is still queued unanswered; no new ping is posted then, so a slow
            // main thread never piles up pings.
            boolean sent = false;
            int timeouts = 0;
            while (!isInterrupted()) {
                if (!sent) {
                    responded.set(false);
                    mainHandler.post(pingTask);
                    // The count restarts only when a fresh ping goes out, so one hang yields one
                    // report however long it lasts.
                    timeouts = 0;
                }
                try {
                    Thread.sleep(checkIntervalMs);
                } catch (InterruptedException e) {
                    // Terminate the thread even if inside the "timeout" state.
                    return;
                }
                if (!responded.get()) {
                    // Report once after four intervals without a response; no new ping until the pending one runs.
                    if (++timeouts == 4) {
                        // Skipped under a debugger, since breakpoints stop the main thread and
                        // would look like hangs.
                        if(!Debug.isDebuggerConnected()) {
                            notifyHang();
                        }
                    }
                    sent = true;
                } else {
                    // A reply arrived, so the next pass posts a new ping.
                    sent = false;
                }
            }
        }
    }

    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            responded.set(true);
        }
    };

    public HangWatchdog(HangListener listener) {
        this.listener = listener;
    }

    /**
     * Call once only: starting the same Thread twice throws IllegalThreadStateException.
     */
    public void start() {
        try {
            watchdogThread.setName("CR-WatchDog");
        } catch (SecurityException e) {
            // Don't rename the thread if it's immutable.
        }
        watchdogThread.start();
    }

    @VisibleForTesting
    public void notifyHang() {
        listener.onHang();
    }
}
