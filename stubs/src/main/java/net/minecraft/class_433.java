// Stand-in for the game's PauseScreen; Escape closes it again.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433() {
        super("Game Menu");
    }

    @Override
    public boolean closesOnEscape() {
        return true;
    }

    @Override
    public String name() {
        return "PauseScreen";
    }
}
