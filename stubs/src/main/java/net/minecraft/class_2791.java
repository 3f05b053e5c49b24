// Stand-in for the game's ChunkAccess: one 16 x 16 column of blocks from y -64 up to 192 (none
// held until one is placed), its biomes, and the index of the last generation status done on it.
package net.minecraft;

public class class_2791 {
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 256;

    private final class_1923 pos;
    private byte[] blocks;
    private final class_1959[] biomes = new class_1959[16];
    private int status = -1;

    public class_2791(class_1923 pos) {
        this(pos, null);
    }

    public class_2791(class_1923 pos, byte[] blocks) {
        this.pos = pos;
        this.blocks = blocks;
    }

    public class_1923 method_12004() {
        return pos;
    }

    public int method_31607() {
        return MIN_Y;
    }

    public int method_31605() {
        return HEIGHT;
    }

    public int method_31600() {
        return MIN_Y + HEIGHT;
    }

    /** The y of the column's top block that is not air; one below the floor when there is none. */
    public int method_12005(class_2902.class_2903 type, int localX, int localZ) {
        int y = method_31600() - 1;
        while (y >= MIN_Y && block(localX & 15, y, localZ & 15) == class_2248.AIR) {
            y--;
        }
        return y;
    }

    public class_2680 method_8320(class_2338 pos) {
        return block(pos.x() & 15, pos.y(), pos.z() & 15).defaultState();
    }

    public class_6880<class_1959> method_16359(int quartX, int quartY, int quartZ) {
        return new class_6880<>(biomes[(quartZ & 3) * 4 + (quartX & 3)]);
    }

    public class_2248 block(int localX, int y, int localZ) {
        if (blocks == null || y < MIN_Y || y >= method_31600()) {
            return class_2248.AIR;
        }
        return class_2248.method_9531(blocks[index(localX, y, localZ)]).method_26204();
    }

    public void setBlock(int localX, int y, int localZ, class_2248 block) {
        if (y >= MIN_Y && y < method_31600()) {
            if (blocks == null) {
                blocks = new byte[16 * 16 * HEIGHT];
            }
            blocks[index(localX, y, localZ)] = (byte) class_2248.method_9507(block.defaultState());
        }
    }

    public void setBiome(int quartX, int quartZ, class_1959 biome) {
        biomes[quartZ * 4 + quartX] = biome;
    }

    public int status() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] blocks() {
        return blocks;
    }

    private static int index(int localX, int y, int localZ) {
        return ((y - MIN_Y) * 16 + localZ) * 16 + localX;
    }
}
