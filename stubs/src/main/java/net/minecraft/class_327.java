// Stand-in for the game's Font: every character is 6 pixels wide.
package net.minecraft;

public class class_327 {
    public int width(String text) {
        return text.length() * 6;
    }

    public int method_27525(class_2561 text) {
        return width(text.getString());
    }
}
