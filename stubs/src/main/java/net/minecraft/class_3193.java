// Stand-in for the game's ChunkHolder; class_3724 stands for a chunk load failure.
package net.minecraft;

public final class class_3193 {
    private class_3193() {
    }

    public interface class_3724 {
    }
}
