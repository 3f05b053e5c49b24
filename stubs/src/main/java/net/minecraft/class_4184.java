// Stand-in for the game's Camera: setup places it at the entity's eyes, looking its way.
package net.minecraft;

public class class_4184 {
    private boolean field_18719;
    private class_243 position = class_243.field_1353;
    private float yaw;
    private float pitch;

    public void setup(class_1922 level, class_1297 entity, boolean thirdPerson, boolean reversed, float partialTick) {
        field_18719 = true;
        method_19325(entity.method_36454(), entity.method_36455());
        // Ignores partialTick and thirdPerson: no interpolation, no third-person offset, unlike
        // the game.
        method_19322(entity.method_33571());
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    protected void method_19322(class_243 position) {
        this.position = position;
    }

    public class_243 position() {
        return position;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }
}
