/*
 * Flies the camera along a cubic Bézier curve from high above and behind the player down to the
 * destination point taken from the player at start. Each sample eases time with smootherStep, aims
 * at the player's live position, and during the last quarter blends rotation toward the player's
 * starting yaw and pitch. The path field doubles as the active flag: skip, or a sample at full
 * progress, clears it.
 */
package com.alnobex.immersiveworldentry.client;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class CubicBezierCinematicController implements CinematicController {
    /**
     * Linear progress after which rotation begins blending from tracking toward the destination
     * angles.
     */
    private static final double ROTATION_BLEND_START = 0.75;

    private CameraPath path;
    private long startedAtNanos;
    private long durationNanos;

    @Override
    public void start(class_746 player, double durationSeconds, long nowNanos) {
        class_243 destination = player.method_33571();
        double yawRadians = Math.toRadians(player.method_36454());
        // Unit horizontal vector whose lookAt yaw is the player's yaw plus 180 degrees, which
        // points it away from the player's facing.
        class_243 behind = new class_243(Math.sin(yawRadians), 0.0, -Math.cos(yawRadians));
        // The start sits 72 blocks back and 176 up. The controls at (58 back, 132 up) and (14
        // back, 18 up) make the path drop steeply and flatten as it reaches the destination.
        class_243 start = destination.method_1019(behind.method_1021(72.0)).method_1031(0.0, 176.0, 0.0);
        class_243 firstControl = destination.method_1019(behind.method_1021(58.0)).method_1031(0.0, 132.0, 0.0);
        class_243 secondControl = destination.method_1019(behind.method_1021(14.0)).method_1031(0.0, 18.0, 0.0);
        path = new CameraPath(
                new CubicBezierPath(start, firstControl, secondControl, destination),
                player.method_36454(),
                player.method_36455());
        startedAtNanos = nowNanos;
        // Duration is at least 1 ns to avoid division by zero in progress. For example, 0 seconds
        // becomes 1 ns, while 2.5 seconds becomes 2,500,000,000 ns.
        durationNanos = Math.max(1L, (long) (durationSeconds * 1_000_000_000.0));
    }

    @Override
    public CameraPose sample(class_746 player, long nowNanos) {
        CameraPath currentPath = path;
        if (currentPath == null) {
            return null;
        }

        // Easing affects only position along the curve; rotation blending uses linear progress. At
        // linear 0.25, the eased value is about 0.1035.
        double linearProgress = progress(nowNanos);
        double easedProgress = smootherStep(linearProgress);
        class_243 position = currentPath.path().sample(easedProgress);
        class_243 liveTarget = player.method_33571();
        CameraPose trackingPose = lookAt(position, liveTarget);
        // The blend stays 0 until 75% progress, then rises linearly to 1. For example, linear
        // progress 0.875 gives 0.5.
        double rotationBlend = class_3532.method_15350(
                (linearProgress - ROTATION_BLEND_START) / (1.0 - ROTATION_BLEND_START),
                0.0,
                1.0);
        // The yaw difference passes through method_15393 before scaling; pitch uses a plain linear
        // interpolation.
        float yaw = lerpDegrees(trackingPose.yaw(), currentPath.destinationYaw(), rotationBlend);
        float pitch = (float) class_3532.method_16436(
                rotationBlend,
                trackingPose.pitch(),
                currentPath.destinationPitch());

        // Clearing the path after the final sample still returns that last pose, but the next
        // sample returns null and isActive turns false.
        if (linearProgress >= 1.0) {
            path = null;
        }
        return new CameraPose(position, yaw, pitch);
    }

    @Override
    public boolean isActive(long nowNanos) {
        // False after skip, or once elapsed time reaches the duration.
        return path != null && nowNanos - startedAtNanos < durationNanos;
    }

    @Override
    public double progress(long nowNanos) {
        if (path == null) {
            return 1.0;
        }
        // Returns 1.0 when no path exists; otherwise elapsed time over duration, clamped to 0..1.
        return class_3532.method_15350((double) (nowNanos - startedAtNanos) / durationNanos, 0.0, 1.0);
    }

    @Override
    public void skip() {
        path = null;
    }

    private static CameraPose lookAt(class_243 position, class_243 target) {
        class_243 direction = target.method_1020(position);
        double horizontalDistance = Math.sqrt(direction.field_1352 * direction.field_1352
                + direction.field_1350 * direction.field_1350);
        // Yaw is atan2(-dx, dz) and pitch is atan2(-dy, horizontal), so a target directly below
        // gives a pitch of 90.
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.field_1352, direction.field_1350));
        float pitch = (float) Math.toDegrees(Math.atan2(-direction.field_1351, horizontalDistance));
        return new CameraPose(position, yaw, pitch);
    }

    private static float lerpDegrees(float start, float end, double progress) {
        return start + (float) (class_3532.method_15393(end - start) * progress);
    }

    private static double smootherStep(double value) {
        // The polynomial 6t^5 - 15t^4 + 10t^3 maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero first
        // and second derivatives at both ends.
        return value * value * value * (value * (value * 6.0 - 15.0) + 10.0);
    }

    private record CameraPath(CubicBezierPath path, float destinationYaw, float destinationPitch) {
    }
}
