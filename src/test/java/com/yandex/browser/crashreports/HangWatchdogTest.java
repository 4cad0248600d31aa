package com.yandex.browser.crashreports;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HangWatchdogTest {
    /**
     * JUnit creates a new instance for each test, so each test counts only its own hangs.
     */
    private final AtomicInteger hangs = new AtomicInteger();

    @Test
    public void aBlockedMainThreadIsReportedOnce() throws Exception {
        new HangWatchdog(hangs::incrementAndGet).start();
        // The paused main looper never runs the watchdog's ping: a hang of six and a half seconds.
        Thread.sleep(6500);
        assertEquals(1, hangs.get());
    }

    @Test
    public void aResponsiveMainThreadIsNotReported() throws Exception {
        new HangWatchdog(hangs::incrementAndGet).start();
        // settle idles the main looper every 20 ms, so the watchdog's ping is answered. Over 5.5 s
        // no hang may be reported.
        TestSupport.settle(5500);
        assertEquals(0, hangs.get());
    }
}
