// Stand-in for the game's ReceivingLevelScreen: stays until the chunk under the player is there.
package net.minecraft;

public class class_434 extends class_437 {
    public class_434() {
        super("Loading terrain...");
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void tick() {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null && player.method_37908().chunks().loaded(new class_1923(new class_2338(
                (int) Math.floor(player.method_19538().field_1352), 0,
                (int) Math.floor(player.method_19538().field_1350)))) != null) {
            onClose();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public String name() {
        return "ReceivingLevelScreen";
    }
}
