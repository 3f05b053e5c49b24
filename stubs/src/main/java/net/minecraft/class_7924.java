// Stand-in for the game's Registries: the registry keys the mod asks for.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1959>> field_41236 =
            new class_5321<>("root", "worldgen/biome");

    private class_7924() {
    }
}
