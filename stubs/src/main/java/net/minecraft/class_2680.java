// Stand-in for the game's BlockState: the stand-in blocks have one state each.
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block == class_2248.AIR;
    }

    @Override
    public String toString() {
        return block.name();
    }
}
