// Stand-in for the game's QuartPos: block coordinates to 4-block biome cells.
package net.minecraft;

public final class class_5742 {
    private class_5742() {
    }

    public static int method_33100(int blockCoordinate) {
        return blockCoordinate >> 2;
    }
}
