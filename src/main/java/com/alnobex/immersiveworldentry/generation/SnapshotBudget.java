/*
 * Tracks reserved snapshot bytes against a fixed cap using lock-free compare-and-set updates.
 * Callers reserve before keeping a snapshot and release the same estimate when dropping it. The
 * default cap is 67108864 bytes.
 */
package com.alnobex.immersiveworldentry.generation;

import java.util.concurrent.atomic.AtomicLong;

/** Atomically enforces the aggregate memory budget for chunk snapshots. */
public final class SnapshotBudget {
    public static final long DEFAULT_MAX_BYTES = 64L * 1024L * 1024L;

    private final long maxBytes;
    private final AtomicLong usedBytes = new AtomicLong();

    public SnapshotBudget(long maxBytes) {
        if (maxBytes < 0L) {
            throw new IllegalArgumentException("Snapshot budget cannot be negative");
        }
        this.maxBytes = maxBytes;
    }

    public boolean tryReserve(long bytes) {
        if (bytes < 0L) {
            throw new IllegalArgumentException("Reservation cannot be negative");
        }
        while (true) {
            long current = usedBytes.get();
            // Compares against the remaining room instead of adding, so current + bytes cannot
            // overflow; for example, with a cap of 100, 90 used and a request of 20, the request
            // is rejected.
            if (bytes > maxBytes - current) {
                return false;
            }
            long updated = current + bytes;
            if (usedBytes.compareAndSet(current, updated)) {
                return true;
            }
        }
    }

    public void release(long bytes) {
        if (bytes < 0L) {
            throw new IllegalArgumentException("Release cannot be negative");
        }
        // Clamped at zero, so an over-release never drives the count negative.
        usedBytes.updateAndGet(current -> Math.max(0L, current - bytes));
    }

    public long maxBytes() {
        return maxBytes;
    }

    public long usedBytes() {
        return usedBytes.get();
    }

    public long remainingBytes() {
        return maxBytes - usedBytes();
    }
}
