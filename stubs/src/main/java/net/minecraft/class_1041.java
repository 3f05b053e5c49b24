// Stand-in for the game's Window: a fixed 640 x 360 GUI-scaled frame, kept as the last drawn image.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_1041 {
    private BufferedImage lastFrame;

    public int method_4486() {
        return 640;
    }

    public int method_4502() {
        return 360;
    }

    public BufferedImage lastFrame() {
        return lastFrame;
    }

    public void show(BufferedImage frame) {
        lastFrame = frame;
    }
}
