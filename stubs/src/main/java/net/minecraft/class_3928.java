// Stand-in for the game's LevelLoadingScreen: shows how far the spawn area has been prepared.
package net.minecraft;

public class class_3928 extends class_437 {
    private final class_3949 progressListener;

    public class_3928(class_3949 progressListener) {
        super("Preparing spawn area");
        this.progressListener = progressListener;
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        class_310 minecraft = class_310.method_1551();
        // Only the percentage shows; the game also paints a chunk status grid.
        graphics.method_25300(minecraft.field_1772, progressListener.progress() + "%",
                minecraft.method_22683().method_4486() / 2, minecraft.method_22683().method_4502() / 2, 0xFFFFFF);
    }

    @Override
    public String name() {
        return "LevelLoadingScreen";
    }
}
