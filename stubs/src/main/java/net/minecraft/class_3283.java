// Stand-in for the game's PackRepository: handed along by the game, holds nothing here.
package net.minecraft;

public class class_3283 {
}
