// Stand-in for the game's Heightmap; its Types (class_2903) name which blocks count.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        /** Any block that is not air. */
        field_13194
    }
}
