// Stand-in for the game's ChunkGenerator: a small seeded world generator. Each status's work is
// done on the chunk it is given: biomes, stone terrain (NOISE), grass, sand or water (SURFACE),
// caves (CARVERS), trees and plants (FEATURES).
package net.minecraft;

import java.util.Random;

public class class_2794 {
    /**
     * A fixed 62 in this stub, whereas the game's generator reads its sea level from its noise
     * settings, 63 in the overworld.
     */
    public static final int SEA_LEVEL = 62;
    public static final class_1959 PLAINS = new class_1959("plains");
    public static final class_1959 FOREST = new class_1959("forest");
    public static final class_1959 DESERT = new class_1959("desert");
    public static final class_1959 OCEAN = new class_1959("ocean");
    public static final class_1959 MOUNTAINS = new class_1959("mountains");
    public static final class_1959 NETHER_WASTES = new class_1959("nether_wastes");
    public static final class_2378<class_1959> BIOMES =
            new class_2378<>(PLAINS, FOREST, DESERT, OCEAN, MOUNTAINS, NETHER_WASTES);

    private final long seed;
    private final boolean nether;

    public class_2794(long seed, boolean nether) {
        this.seed = seed;
        this.nether = nether;
    }

    /** The y of the top terrain block (stone or netherrack) at a block column. */
    public int terrainHeight(int x, int z) {
        double height = nether
                ? 48 + noise(x, z, 24, 20, 7) + noise(x, z, 8, 4, 8)
                : 68 + noise(x, z, 96, 64, 1) + noise(x, z, 32, 24, 2) + noise(x, z, 12, 6, 3);
        return (int) Math.max(class_2791.MIN_Y + 8, Math.min(180, height));
    }

    public class_1959 biomeAt(int x, int z) {
        // Every nether column is nether wastes in this stub, unlike the game's nether, which mixes
        // several biomes.
        if (nether) {
            return NETHER_WASTES;
        }
        int height = terrainHeight(x, z);
        double warmth = noise(x, z, 128, 1, 4);
        if (height < SEA_LEVEL - 1) {
            return OCEAN;
        }
        if (height > 120) {
            return MOUNTAINS;
        }
        if (warmth > 0.35) {
            return DESERT;
        }
        return warmth < -0.15 ? FOREST : PLAINS;
    }

    /** Does the work of the status with this index on the chunk. */
    public void generate(int status, class_2791 chunk) {
        switch (status) {
            case 3 -> biomes(chunk);
            case 4 -> terrain(chunk);
            case 5 -> surface(chunk);
            case 6 -> caves(chunk);
            case 7 -> features(chunk);
            // Structure, light, spawn and full statuses change nothing in this stub, unlike the
            // game, which places structures and computes light at those steps.
            default -> {
                // The other statuses change no block.
            }
        }
    }

    public void biomes(class_2791 chunk) {
        for (int quartZ = 0; quartZ < 4; quartZ++) {
            for (int quartX = 0; quartX < 4; quartX++) {
                // This stub gives one biome to each 4 x 4 column at every height, while the game
                // stores biomes in 4 x 4 x 4 cells that can differ with height.
                chunk.setBiome(quartX, quartZ, biomeAt(chunk.method_12004().method_8326() + quartX * 4 + 2,
                        chunk.method_12004().method_8328() + quartZ * 4 + 2));
            }
        }
    }

    private void terrain(class_2791 chunk) {
        class_2248 rock = nether ? class_2248.NETHERRACK : class_2248.STONE;
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int top = terrainHeight(chunk.method_12004().method_8326() + x, chunk.method_12004().method_8328() + z);
                // This stub places one bedrock layer at the floor, unlike the game's overworld,
                // whose floor is an uneven band of bedrock a few blocks thick.
                chunk.setBlock(x, class_2791.MIN_Y, z, class_2248.BEDROCK);
                for (int y = class_2791.MIN_Y + 1; y <= top; y++) {
                    chunk.setBlock(x, y, z, rock);
                }
            }
        }
    }

    private void surface(class_2791 chunk) {
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int worldX = chunk.method_12004().method_8326() + x;
                int worldZ = chunk.method_12004().method_8328() + z;
                int top = terrainHeight(worldX, worldZ);
                if (nether) {
                    for (int y = top + 1; y <= 31; y++) {
                        chunk.setBlock(x, y, z, class_2248.LAVA);
                    }
                    continue;
                }
                class_1959 biome = biomeAt(worldX, worldZ);
                class_2248 cover = top <= SEA_LEVEL + 1 || biome == DESERT ? class_2248.SAND
                        : top > 140 ? class_2248.SNOW : class_2248.GRASS_BLOCK;
                class_2248 under = cover == class_2248.SAND ? class_2248.SAND : class_2248.DIRT;
                for (int depth = 0; depth < 4; depth++) {
                    chunk.setBlock(x, top - depth, z, depth == 0 ? cover : under);
                }
                for (int y = top + 1; y <= SEA_LEVEL; y++) {
                    chunk.setBlock(x, y, z, class_2248.WATER);
                }
            }
        }
    }

    /** Worm-shaped tunnels of air below the surface, the same for the same seed and chunk. */
    private void caves(class_2791 chunk) {
        class_1923 pos = chunk.method_12004();
        Random random = new Random(seed * 341873128712L + pos.field_9181 * 132897987541L + pos.field_9180);
        int tunnels = random.nextInt(3) + 1;
        for (int tunnel = 0; tunnel < tunnels; tunnel++) {
            double x = random.nextInt(16);
            double z = random.nextInt(16);
            double y = class_2791.MIN_Y + 8 + random.nextInt(80);
            double yaw = random.nextDouble() * Math.PI * 2;
            for (int step = 0; step < 32; step++) {
                double radius = 1.5 + random.nextDouble() * 1.5;
                carveSphere(chunk, x, y, z, radius);
                yaw += (random.nextDouble() - 0.5) * 0.8;
                x += Math.cos(yaw);
                z += Math.sin(yaw);
                y += (random.nextDouble() - 0.5) * 1.2;
            }
        }
    }

    private void carveSphere(class_2791 chunk, double centerX, double centerY, double centerZ, double radius) {
        int reach = (int) Math.ceil(radius);
        for (int x = (int) centerX - reach; x <= (int) centerX + reach; x++) {
            for (int z = (int) centerZ - reach; z <= (int) centerZ + reach; z++) {
                if (x < 0 || x > 15 || z < 0 || z > 15) {
                    continue;
                }
                int top = terrainHeight(chunk.method_12004().method_8326() + x, chunk.method_12004().method_8328() + z);
                for (int y = (int) centerY - reach; y <= (int) centerY + reach; y++) {
                    double dx = x - centerX;
                    double dy = y - centerY;
                    double dz = z - centerZ;
                    if (dx * dx + dy * dy + dz * dz <= radius * radius
                            && y > class_2791.MIN_Y && y < top - 6) {
                        chunk.setBlock(x, y, z, class_2248.AIR);
                    }
                }
            }
        }
    }

    private void features(class_2791 chunk) {
        // Nether chunks get no features in this stub, whereas the game decorates the nether with
        // features such as fire and glowstone.
        if (nether) {
            return;
        }
        class_1923 pos = chunk.method_12004();
        Random random = new Random(seed * 987654321L + pos.field_9181 * 49632L + pos.field_9180 * 325176L);
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int top = chunk.method_12005(class_2902.class_2903.field_13194, x, z);
                class_2248 ground = chunk.block(x, top, z);
                class_1959 biome = biomeAt(pos.method_8326() + x, pos.method_8328() + z);
                int roll = random.nextInt(1000);
                boolean roomForTree = x >= 2 && x <= 13 && z >= 2 && z <= 13;
                if (ground == class_2248.GRASS_BLOCK && roomForTree && roll < (biome == FOREST ? 30 : 4)) {
                    tree(chunk, x, top + 1, z, 4 + random.nextInt(3));
                } else if (ground == class_2248.GRASS_BLOCK && roll < 150) {
                    chunk.setBlock(x, top + 1, z, class_2248.GRASS);
                } else if (ground == class_2248.SAND && biome == DESERT && roll < 8) {
                    for (int y = 1; y <= 2; y++) {
                        chunk.setBlock(x, top + y, z, class_2248.CACTUS);
                    }
                }
            }
        }
    }

    private static void tree(class_2791 chunk, int x, int y, int z, int height) {
        for (int dy = height - 2; dy <= height + 1; dy++) {
            int reach = dy > height ? 1 : 2;
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    if (chunk.block(x + dx, y + dy, z + dz) == class_2248.AIR) {
                        chunk.setBlock(x + dx, y + dy, z + dz, class_2248.OAK_LEAVES);
                    }
                }
            }
        }
        for (int dy = 0; dy < height; dy++) {
            chunk.setBlock(x, y + dy, z, class_2248.OAK_LOG);
        }
    }

    /** Smooth value noise in -amplitude..amplitude over cells of the given size. */
    private double noise(int x, int z, int cell, double amplitude, int salt) {
        int cellX = Math.floorDiv(x, cell);
        int cellZ = Math.floorDiv(z, cell);
        double fx = smooth((x - cellX * (double) cell) / cell);
        double fz = smooth((z - cellZ * (double) cell) / cell);
        double top = lerp(fx, corner(cellX, cellZ, salt), corner(cellX + 1, cellZ, salt));
        double bottom = lerp(fx, corner(cellX, cellZ + 1, salt), corner(cellX + 1, cellZ + 1, salt));
        return lerp(fz, top, bottom) * amplitude;
    }

    private double corner(int cellX, int cellZ, int salt) {
        long hash = seed ^ (cellX * 0x9E3779B97F4A7C15L) ^ (cellZ * 0xC2B2AE3D27D4EB4FL) ^ (salt * 0x165667B19E3779F9L);
        hash = (hash ^ (hash >>> 31)) * 0xBF58476D1CE4E5B9L;
        hash = (hash ^ (hash >>> 29)) * 0x94D049BB133111EBL;
        hash ^= hash >>> 32;
        return (hash & 0xFFFFFF) / (double) 0x7FFFFF - 1.0;
    }

    private static double smooth(double value) {
        return value * value * (3 - 2 * value);
    }

    private static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
