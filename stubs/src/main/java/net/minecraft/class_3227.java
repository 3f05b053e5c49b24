// Stand-in for the game's ThreadedLevelLightEngine: handed along by the game, holds nothing here.
package net.minecraft;

public class class_3227 {
}
