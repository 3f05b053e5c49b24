/*
 * A cubic Bézier curve over four non-null points, evaluated with Bernstein weights. The start and
 * end points are reached exactly at progress 0 and 1, while the controls only pull the curve
 * toward them.
 */
package com.alnobex.immersiveworldentry.client;

import java.util.Objects;

import net.minecraft.class_243;
import net.minecraft.class_3532;

public record CubicBezierPath(class_243 start, class_243 firstControl, class_243 secondControl, class_243 end) {
    public CubicBezierPath {
        start = Objects.requireNonNull(start, "start");
        firstControl = Objects.requireNonNull(firstControl, "firstControl");
        secondControl = Objects.requireNonNull(secondControl, "secondControl");
        end = Objects.requireNonNull(end, "end");
    }

    public class_243 sample(double progress) {
        // Clamping keeps any out-of-range progress on the nearer endpoint.
        double clampedProgress = class_3532.method_15350(progress, 0.0, 1.0);
        double inverse = 1.0 - clampedProgress;
        // The four weights always sum to 1. At progress 0.5 they are 0.125, 0.375, 0.375 and
        // 0.125.
        double startWeight = inverse * inverse * inverse;
        double firstWeight = 3.0 * inverse * inverse * clampedProgress;
        double secondWeight = 3.0 * inverse * clampedProgress * clampedProgress;
        double endWeight = clampedProgress * clampedProgress * clampedProgress;
        return new class_243(
                start.field_1352 * startWeight
                        + firstControl.field_1352 * firstWeight
                        + secondControl.field_1352 * secondWeight
                        + end.field_1352 * endWeight,
                start.field_1351 * startWeight
                        + firstControl.field_1351 * firstWeight
                        + secondControl.field_1351 * secondWeight
                        + end.field_1351 * endWeight,
                start.field_1350 * startWeight
                        + firstControl.field_1350 * firstWeight
                        + secondControl.field_1350 * secondWeight
                        + end.field_1350 * endWeight);
    }
}
