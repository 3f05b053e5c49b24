// Stand-in for the game's Entity: position, motion, rotation, fall distance and the flags the mod
// reads and sets.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public float field_6017;

    private final UUID uuid;
    private class_1937 level;
    private class_243 position;
    private class_243 deltaMovement = class_243.field_1353;
    private float yaw;
    private float pitch;
    private float headYaw;
    private boolean invulnerable;
    private boolean noGravity;

    public class_1297(class_1937 level, UUID uuid, class_243 position) {
        this.level = level;
        this.uuid = uuid;
        this.position = position;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return level;
    }

    public void setLevel(class_1937 level) {
        this.level = level;
    }

    public class_243 method_19538() {
        return position;
    }

    public void setPosition(class_243 position) {
        this.position = position;
    }

    public class_243 method_33571() {
        // Adds a fixed 1.62 for every entity; the game's eye height depends on entity type and
        // pose.
        return position.method_1031(0.0, 1.62, 0.0);
    }

    public void method_5859(double x, double y, double z) {
        // Sets only the position here; the game's setPos also moves the bounding box.
        position = new class_243(x, y, z);
    }

    public class_243 method_18798() {
        return deltaMovement;
    }

    public void method_18799(class_243 movement) {
        deltaMovement = movement;
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    public boolean method_5655() {
        return invulnerable;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean method_5740() {
        return noGravity;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }
}
