// Stand-in for the game's ChunkProgressListener: counts the chunks brought to their status around
// the spawn, for the game's own loading screen.
package net.minecraft;

import java.util.concurrent.atomic.AtomicInteger;

public class class_3949 {
    private final int total;
    private final AtomicInteger done = new AtomicInteger();

    public class_3949(int total) {
        this.total = total;
    }

    public void onStatusChange() {
        done.incrementAndGet();
    }

    public int progress() {
        return Math.min(100, done.get() * 100 / total);
    }
}
