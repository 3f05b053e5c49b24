/*
 * An immutable camera position with a yaw and a pitch. The constructor rejects a null position, so
 * every pose carries a point.
 */
package com.alnobex.immersiveworldentry.client;

import java.util.Objects;

import net.minecraft.class_243;

public record CameraPose(class_243 position, float yaw, float pitch) {
    public CameraPose {
        position = Objects.requireNonNull(position, "position");
    }
}
