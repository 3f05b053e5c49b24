// Stand-in for the game's KeyboardInput: reads the held movement keys each tick.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_309 keyboard;

    public class_743(class_309 keyboard) {
        this.keyboard = keyboard;
    }

    public void tick(boolean slowDown, float slowDownFactor) {
        // Fixed key codes are read, not the game's configurable key bindings.
        field_3910 = keyboard.isDown(87);
        field_3909 = keyboard.isDown(83);
        field_3908 = keyboard.isDown(65);
        field_3906 = keyboard.isDown(68);
        field_3904 = keyboard.isDown(32);
        field_3903 = keyboard.isDown(340);
        field_3905 = (field_3910 ? 1.0F : 0.0F) - (field_3909 ? 1.0F : 0.0F);
        field_3907 = (field_3908 ? 1.0F : 0.0F) - (field_3906 ? 1.0F : 0.0F);
        if (slowDown) {
            field_3905 *= slowDownFactor;
            field_3907 *= slowDownFactor;
        }
    }
}
