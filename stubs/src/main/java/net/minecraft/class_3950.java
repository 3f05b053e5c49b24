// Stand-in for the game's ChunkProgressListenerFactory.
package net.minecraft;

public class class_3950 {
    public class_3949 create(int total) {
        return new class_3949(total);
    }
}
