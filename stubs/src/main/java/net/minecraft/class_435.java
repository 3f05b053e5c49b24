// Stand-in for the game's ProgressScreen.
package net.minecraft;

public class class_435 extends class_437 {
    public class_435(String title) {
        super(title);
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Title only; no stage or percent.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public String name() {
        return "ProgressScreen";
    }
}
