// Stand-in for the game's login packet: the dimension the player logs into.
package net.minecraft;

public record class_2678(class_5321<class_1937> dimension) {
}
