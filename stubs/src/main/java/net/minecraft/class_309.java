// Stand-in for the game's KeyboardHandler: key events with the game's key codes. Escape opens the
// pause screen when no screen is open, or closes a screen that closes on Escape; other presses are
// held and queued for the keybinds.
package net.minecraft;

import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_309 {
    public static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("escape", 256), Map.entry("w", 87),
            Map.entry("a", 65), Map.entry("s", 83), Map.entry("d", 68), Map.entry("space", 32),
            Map.entry("shift", 340), Map.entry("1", 49), Map.entry("2", 50), Map.entry("3", 51),
            Map.entry("4", 52), Map.entry("5", 53), Map.entry("6", 54), Map.entry("7", 55), Map.entry("8", 56),
            Map.entry("9", 57));

    private final Set<Integer> held = ConcurrentHashMap.newKeySet();
    private final Queue<Integer> clicks = new ConcurrentLinkedQueue<>();

    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (action == 0) {
            held.remove(key);
            return;
        }
        class_310 minecraft = class_310.method_1551();
        if (key == 256) {
            if (minecraft.screen() == null) {
                minecraft.setScreen(new class_433());
            } else if (minecraft.screen().closesOnEscape()) {
                minecraft.screen().onClose();
            }
            return;
        }
        held.add(key);
        clicks.add(key);
    }

    public boolean isDown(int key) {
        return held.contains(key);
    }

    public Integer nextClick() {
        return clicks.poll();
    }
}
