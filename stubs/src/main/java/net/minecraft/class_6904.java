// Stand-in for the game's WorldStem: the loaded world data, here the seed.
package net.minecraft;

public record class_6904(long seed) {
}
