// Stand-in for the game's Level: a dimension and the chunk map holding its chunks.
package net.minecraft;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> OVERWORLD = new class_5321<>("dimension", "overworld");

    private final class_5321<class_1937> dimension;

    protected class_1937(class_5321<class_1937> dimension) {
        this.dimension = dimension;
    }

    public abstract class_3898 chunks();

    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    @Override
    public class_2248 blockAt(int x, int y, int z) {
        class_2791 chunk = chunks().loaded(new class_1923(x >> 4, z >> 4));
        return chunk == null ? class_2248.AIR : chunk.block(x & 15, y, z & 15);
    }

    /** The y of the top block that is not air, in a loaded chunk, else of the generated terrain. */
    public int surfaceY(int x, int z) {
        class_2791 chunk = chunks().loaded(new class_1923(x >> 4, z >> 4));
        return chunk == null ? chunks().generator().terrainHeight(x, z)
                : chunk.method_12005(class_2902.class_2903.field_13194, x & 15, z & 15);
    }
}
