// Stand-in for the game's StructureTemplateManager: handed along by the game, holds nothing here.
package net.minecraft;

public class class_3485 {
}
