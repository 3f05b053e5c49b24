// Stand-in for the game's Services: handed along by the game, holds nothing here.
package net.minecraft;

public class class_7497 {
}
