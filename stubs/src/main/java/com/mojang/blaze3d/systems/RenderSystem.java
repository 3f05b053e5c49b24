// Stand-in for the game's RenderSystem: keeps the blend and shader state that draws read; the
// stand-in draws in call order, with no depth buffer to test.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

public final class RenderSystem {
    private static boolean blend;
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
    }

    public static void enableDepthTest() {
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
