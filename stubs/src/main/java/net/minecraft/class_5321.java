// Stand-in for the game's ResourceKey: a registry name and a location.
package net.minecraft;

public record class_5321<T>(String registry, String location) {
    @Override
    public String toString() {
        return location;
    }
}
