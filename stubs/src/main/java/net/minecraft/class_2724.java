// Stand-in for the game's respawn packet: the dimension the player is sent to.
package net.minecraft;

public record class_2724(class_5321<class_1937> method_11779) {
}
