/*
 * Checks the camera flight's endpoints for three yaws. At the start the camera sits 72 blocks
 * behind and 176 above the player's eyes, looking down along that offset. At the end it is at the
 * eyes, with the yaw the player was given and pitch 25.
 */
package com.alnobex.immersiveworldentry.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

class CubicBezierCinematicControllerTest {
    /**
     * Nanosecond timestamps; the flight runs from 5 s to 7 s.
     */
    private static final long T0 = 5_000_000_000L;
    private static final long TWO_SECONDS = 2_000_000_000L;

    private static void assertNear(class_243 expected, class_243 actual) {
        assertEquals(expected.field_1352, actual.field_1352, 1e-6, actual.toString());
        assertEquals(expected.field_1351, actual.field_1351, 1e-6, actual.toString());
        assertEquals(expected.field_1350, actual.field_1350, 1e-6, actual.toString());
    }

    @Test
    void flightStartsHighBehindThePlayerAndEndsAtItsEyesAndView() {
        for (float yaw : new float[] {0.0F, 90.0F, -135.0F}) {
            class_746 player = new class_746(null, UUID.randomUUID(), new class_243(10.0, 70.0, -4.0));
            player.method_36456(yaw);
            player.method_36457(25.0F);
            class_243 eyes = player.method_33571();
            double radians = Math.toRadians(yaw);
            CubicBezierCinematicController controller = new CubicBezierCinematicController();
            controller.start(player, 2.0, T0);

            CameraPose first = controller.sample(player, T0);
            // Behind is the opposite of where the player looks: (-sin yaw, 0, cos yaw).
            assertNear(eyes.method_1031(72.0 * Math.sin(radians), 176.0, -72.0 * Math.cos(radians)), first.position());
            assertEquals(0.0F, class_3532.method_15393(first.yaw() - yaw), 1e-3F, "faces the player's way");
            // With 72 horizontal and 176 vertical, the start pitch is atan2(176, 72), about 67.75
            // degrees.
            assertEquals(Math.toDegrees(Math.atan2(176.0, 72.0)), first.pitch(), 1e-3, "looks down at the player");
            assertTrue(controller.isActive(T0 + TWO_SECONDS - 1));
            assertEquals(0.5, controller.progress(T0 + TWO_SECONDS / 2), 1e-9);

            // The end is exclusive: at exactly two seconds the flight is no longer active, yet
            // sample still returns the final pose, and one nanosecond later it returns null.
            assertFalse(controller.isActive(T0 + TWO_SECONDS));
            CameraPose last = controller.sample(player, T0 + TWO_SECONDS);
            assertNear(eyes, last.position());
            assertEquals(yaw, last.yaw(), 1e-3F);
            assertEquals(25.0F, last.pitch(), 1e-3F);
            assertNull(controller.sample(player, T0 + TWO_SECONDS + 1));
        }
    }
}
