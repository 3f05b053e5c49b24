// Stand-in for the game's ShaderInstance: names the shader a draw uses.
package net.minecraft;

public record class_5944(String name) {
}
