/*
 * Compares the time since construction or the last reset with a fixed interval, using the
 * elapsedRealtime clock, which also counts deep sleep.
 */
package lib.toolkit.core.time;

import android.os.SystemClock;

/**
 * Tells whether the given interval has passed since it was made or last reset.
 */
public class IntervalTimer {
    private final long intervalMs;
    private long startMs;

    public IntervalTimer(long intervalMs) {
        this.intervalMs = intervalMs;
        reset();
    }

    public boolean isElapsed() {
        // True once the gap reaches the interval; for example, an interval of 0 is elapsed at
        // once.
        return SystemClock.elapsedRealtime() - startMs >= intervalMs;
    }

    public void reset() {
        startMs = SystemClock.elapsedRealtime();
    }
}
