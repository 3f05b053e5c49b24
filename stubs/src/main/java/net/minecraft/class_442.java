// Stand-in for the game's TitleScreen.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super("Title Screen");
    }

    @Override
    public String name() {
        return "TitleScreen";
    }
}
