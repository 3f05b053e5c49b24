// Stand-in for the game's Connection: singleplayer's is in memory.
package net.minecraft;

public class class_2535 {
    private final boolean memory;

    public class_2535(boolean memory) {
        this.memory = memory;
    }

    public boolean method_10756() {
        return memory;
    }
}
