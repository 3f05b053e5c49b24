// Stand-in for the game's BlockGetter.
package net.minecraft;

public interface class_1922 {
    class_2248 blockAt(int x, int y, int z);
}
