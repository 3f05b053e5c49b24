// Stand-in for the game's Screen: drawn over the frame; its own drawing is a plain backdrop and
// title, and marks the frame as drawn by the game.
package net.minecraft;

public abstract class class_437 {
    private final String title;

    protected class_437(String title) {
        this.title = title;
    }

    public void render(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.gameDrew = true;
        int width = class_310.method_1551().method_22683().method_4486();
        int height = class_310.method_1551().method_22683().method_4502();
        graphics.method_25294(0, 0, width, height, 0xC0202020);
        graphics.method_25300(class_310.method_1551().field_1772, title, width / 2, height / 2 - 20, 0xFFFFFF);
    }

    public void tick() {
    }

    public void onClose() {
        class_310.method_1551().setScreen(null);
    }

    public boolean closesOnEscape() {
        return false;
    }

    public String name() {
        return getClass().getSimpleName();
    }
}
