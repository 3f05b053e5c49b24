// Stand-in for the game's VertexFormat; its Mode (class_5596) says how vertices form shapes.
package net.minecraft;

public class class_293 {
    public enum class_5596 {
        /** Four vertices a quad. */
        field_27382
    }
}
