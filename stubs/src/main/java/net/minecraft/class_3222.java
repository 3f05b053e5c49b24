// Stand-in for the game's ServerPlayer: falls under gravity on the server's ticks unless it has no
// gravity, and takes the positions its client sends.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1297 {
    public class_3222(class_3218 level, UUID uuid, class_243 position) {
        super(level, uuid, position);
    }

    public void tick() {
        class_243 position = method_19538();
        double ground = method_37908().surfaceY((int) Math.floor(position.field_1352), (int) Math.floor(position.field_1350)) + 1;
        if (method_5740() || position.field_1351 <= ground) {
            if (!method_5740()) {
                method_18799(class_243.field_1353);
                field_6017 = 0.0F;
            }
            return;
        }
        class_243 movement = method_18798().method_1031(0.0, -0.08, 0.0);
        double y = Math.max(ground, position.field_1351 + movement.field_1351);
        field_6017 += (float) (position.field_1351 - y);
        method_18799(movement);
        method_5859(position.field_1352, y, position.field_1350);
    }
}
