// Stand-in for the game's GuiGraphics: paints one frame into an image. Fills and gradients blend by
// their alpha; text is drawn as a plain mark (a block per character) and listed, so each frame can
// say what it showed. Not a renderer: no textures, no lighting.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** Set by the game's own screen drawing, so a frame can tell whether that drawing ran. */
    public boolean gameDrew;

    private final BufferedImage image;
    private final int[] pixels;
    private final class_4587 pose = new class_4587();
    private final List<String> texts = new ArrayList<>();
    private int quads;

    public class_332(BufferedImage image) {
        this.image = image;
        this.pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        class_286.target = this;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        method_25296(x1, y1, x2, y2, color, color);
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        for (int y = Math.max(0, y1); y < Math.min(image.getHeight(), y2); y++) {
            float delta = y2 - y1 <= 1 ? 0.0F : (y - y1) / (float) (y2 - y1 - 1);
            int color = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                int from = (colorFrom >>> shift) & 0xFF;
                int to = (colorTo >>> shift) & 0xFF;
                color |= Math.round(from + (to - from) * delta) << shift;
            }
            for (int x = Math.max(0, x1); x < Math.min(image.getWidth(), x2); x++) {
                blend(x, y, color);
            }
        }
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        texts.add(text);
        // A text with no alpha byte is drawn opaque.
        int textColor = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        int left = centerX - font.width(text) / 2;
        for (int index = 0; index < text.length(); index++) {
            if (!Character.isWhitespace(text.charAt(index))) {
                method_25294(left + index * 6, y, left + index * 6 + 5, y + 7, textColor);
            }
        }
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }

    public class_4587 method_51448() {
        return pose;
    }

    /** Nothing is batched here, so there is nothing to flush. */
    public void method_51452() {
    }

    /** Blends an ARGB colour over the pixel. */
    public void blend(int x, int y, int color) {
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return;
        }
        int alpha = color >>> 24;
        int index = y * image.getWidth() + x;
        int under = pixels[index];
        int mixed = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int top = (color >> shift) & 0xFF;
            int bottom = (under >> shift) & 0xFF;
            mixed |= (top * alpha + bottom * (255 - alpha) + 127) / 255 << shift;
        }
        pixels[index] = mixed;
    }

    public void countQuad() {
        quads++;
    }

    public List<String> texts() {
        return texts;
    }

    public int quads() {
        return quads;
    }
}
