// Stand-in for the game's LocalPlayer: walks by the input's movement values over the level's
// surface.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1297 {
    private static final double SPEED = 0.2;

    public class_746(class_638 level, UUID uuid, class_243 position) {
        super(level, uuid, position);
    }

    /** Moves by one tick of input; answers whether the player moved. */
    public boolean move(class_744 input) {
        if (input.field_3905 == 0.0F && input.field_3907 == 0.0F) {
            return false;
        }
        double yaw = Math.toRadians(method_36454());
        double x = method_19538().field_1352 + (input.field_3907 * Math.cos(yaw) - input.field_3905 * Math.sin(yaw)) * SPEED;
        double z = method_19538().field_1350 + (input.field_3905 * Math.cos(yaw) + input.field_3907 * Math.sin(yaw)) * SPEED;
        method_5859(x, method_37908().surfaceY((int) Math.floor(x), (int) Math.floor(z)) + 1, z);
        return true;
    }
}
