// Stand-in for the game's Holder: wraps a registry value.
package net.minecraft;

public record class_6880<T>(T comp_349) {
}
