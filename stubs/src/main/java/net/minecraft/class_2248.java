// Stand-in for the game's Block and its raw-id state registry: the few blocks the stand-in world
// generator places, each with a map colour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2248 {
    private static final List<class_2680> STATES = new ArrayList<>();

    public static final class_2248 AIR = new class_2248("air", 0);
    public static final class_2248 STONE = new class_2248("stone", 0x707070);
    public static final class_2248 DIRT = new class_2248("dirt", 0x976D4D);
    public static final class_2248 GRASS_BLOCK = new class_2248("grass_block", 0x7FB238);
    public static final class_2248 SAND = new class_2248("sand", 0xF7E9A3);
    public static final class_2248 WATER = new class_2248("water", 0x4040FF);
    public static final class_2248 SNOW = new class_2248("snow", 0xFFFFFF);
    public static final class_2248 BEDROCK = new class_2248("bedrock", 0x707070);
    public static final class_2248 OAK_LOG = new class_2248("oak_log", 0x8F7748);
    public static final class_2248 OAK_LEAVES = new class_2248("oak_leaves", 0x007C00);
    public static final class_2248 GRASS = new class_2248("grass", 0x007C00);
    public static final class_2248 CACTUS = new class_2248("cactus", 0x007C00);
    public static final class_2248 NETHERRACK = new class_2248("netherrack", 0x700200);
    public static final class_2248 LAVA = new class_2248("lava", 0xFF0000);

    private final String name;
    private final class_3620 mapColor;
    private final class_2680 state;
    private final int rawId;

    private class_2248(String name, int mapColor) {
        this.name = name;
        this.mapColor = new class_3620(mapColor);
        this.state = new class_2680(this);
        // One state and so one raw id per block here, numbered in declaration order; the game
        // gives each property combination its own state and id.
        this.rawId = STATES.size();
        STATES.add(state);
    }

    public static int method_9507(class_2680 state) {
        return state == null ? 0 : state.method_26204().rawId;
    }

    public static class_2680 method_9531(int rawId) {
        // An id outside the list gives null here; the game's lookup falls back to air's default
        // state.
        return rawId >= 0 && rawId < STATES.size() ? STATES.get(rawId) : null;
    }

    public class_3620 method_26403() {
        return mapColor;
    }

    public class_2680 defaultState() {
        return state;
    }

    public String name() {
        return name;
    }
}
