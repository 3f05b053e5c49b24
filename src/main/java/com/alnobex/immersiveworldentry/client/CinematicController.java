/*
 * Contract for a timed camera flight. Start it for a player, sample poses, and check activity or
 * progress, all by nanosecond time; skip ends it early.
 */
package com.alnobex.immersiveworldentry.client;

import net.minecraft.class_746;

public interface CinematicController {
    void start(class_746 player, double durationSeconds, long nowNanos);

    CameraPose sample(class_746 player, long nowNanos);

    boolean isActive(long nowNanos);

    double progress(long nowNanos);

    void skip();
}
