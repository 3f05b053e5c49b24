// Stand-in for the game's Biome: a named biome of the stand-in world generator.
package net.minecraft;

public record class_1959(String name) {
}
