// Stand-in for the game's Gui: the in-game HUD, a plain hotbar with the selected slot and a
// crosshair.
package net.minecraft;

public class class_329 {
    public void render(class_332 graphics, float partialTick) {
        class_310 minecraft = class_310.method_1551();
        int width = minecraft.method_22683().method_4486();
        int height = minecraft.method_22683().method_4502();
        graphics.method_25294(width / 2 - 91, height - 22, width / 2 + 91, height, 0x90000000);
        int slot = width / 2 - 91 + minecraft.hotbarSlot() * 20;
        graphics.method_25294(slot, height - 22, slot + 22, height, 0x80FFFFFF);
        graphics.method_25294(width / 2 - 4, height / 2, width / 2 + 5, height / 2 + 1, 0xFFFFFFFF);
        graphics.method_25294(width / 2, height / 2 - 4, width / 2 + 1, height / 2 + 5, 0xFFFFFFFF);
    }
}
