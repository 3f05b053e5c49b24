// Stand-in for the game's RenderSystem: keeps the blend, depth and shader state that draws read.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

public final class RenderSystem {
    private static boolean blend;
    private static boolean depthTest = true;
    private static class_5944 shader;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    /** Source alpha over one minus source alpha, the only blending the stand-in does. */
    public static void defaultBlendFunc() {
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void setShader(Supplier<class_5944> supplier) {
        shader = supplier.get();
    }

    public static class_5944 shader() {
        return shader;
    }

    public static boolean blending() {
        return blend;
    }
}
