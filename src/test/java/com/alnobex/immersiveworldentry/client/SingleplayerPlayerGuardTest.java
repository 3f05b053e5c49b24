/*
 * Tests SingleplayerPlayerGuard against a class_1132 whose execute queues tasks instead of running
 * them, so the test decides when server-side changes happen. A class_3222 on the server and a
 * class_746 on the client share one UUID and position. Each of the guard's start, maintain and
 * stop is followed by runServerTasks, and the player's state is checked before and after.
 */
package com.alnobex.immersiveworldentry.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.class_1132;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3950;
import net.minecraft.class_6904;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

class SingleplayerPlayerGuardTest {
    private final Queue<Runnable> serverTasks = new ArrayDeque<>();
    /** The integrated server; its queued tasks run only when the test runs them. */
    private final class_1132 server = new class_1132(null, null, null, null, new class_6904(0L), null, new class_3950()) {
        @Override
        public void execute(Runnable task) {
            serverTasks.add(task);
        }
    };
    /**
     * method_1576 is overridden so the guard reaches the queued server above.
     */
    private final class_310 client = new class_310(new File("target")) {
        @Override
        public class_1132 method_1576() {
            return server;
        }
    };

    private void runServerTasks() {
        // Polls until the queue is empty, so tasks queued while others run are run too.
        for (Runnable task = serverTasks.poll(); task != null; task = serverTasks.poll()) {
            task.run();
        }
    }

    /**
     * The held state, as checked here: both flags set, method_18798 equal to field_1353,
     * field_6017 at zero, and the position back at the anchor.
     */
    private static void assertHeld(class_3222 player, class_243 anchor) {
        assertTrue(player.method_5655(), "invulnerable");
        assertTrue(player.method_5740(), "no gravity");
        assertEquals(class_243.field_1353, player.method_18798());
        assertEquals(0.0F, player.field_6017);
        assertEquals(anchor, player.method_19538());
    }

    @Test
    void holdsTheServerPlayerThenRestoresItsState() {
        UUID id = UUID.randomUUID();
        class_243 position = new class_243(10.5, 80.0, -3.5);
        class_243 velocity = new class_243(0.2, -0.6, 0.1);
        class_3222 player = new class_3222(null, id, position);
        player.method_18799(velocity);
        player.field_6017 = 3.0F;
        player.method_36456(45.0F);
        player.method_36457(10.0F);
        server.method_3760().add(player);
        client.field_1724 = new class_746(null, id, position);
        SingleplayerPlayerGuard guard = new SingleplayerPlayerGuard(client);

        guard.start();
        // start only queues its changes, so until the queue runs the player is unchanged.
        assertFalse(player.method_5655(), "changes wait for the server thread");
        runServerTasks();
        assertHeld(player, position);

        // Whatever moves the player meanwhile is undone by maintain.
        player.method_5859(10.5, 40.0, -3.5);
        player.method_18799(new class_243(0.0, -2.0, 0.0));
        player.field_6017 = 40.0F;
        player.method_36456(170.0F);
        guard.maintain();
        runServerTasks();
        assertHeld(player, position);
        assertEquals(45.0F, player.method_36454());

        // stop brings back the values from before start: method_18798 (0.2, -0.6, 0.1), field_6017
        // 3.0, method_36454 45 and method_36455 10.
        guard.stop();
        runServerTasks();
        assertFalse(player.method_5655());
        assertFalse(player.method_5740());
        assertEquals(velocity, player.method_18798());
        assertEquals(3.0F, player.field_6017);
        assertEquals(position, player.method_19538());
        assertEquals(45.0F, player.method_36454());
        assertEquals(10.0F, player.method_36455());

        // A repeated start restores before capturing, so stop brings back the free state, not the frozen one.
        guard.start();
        runServerTasks();
        // The second start comes while the player is still held.
        guard.start();
        runServerTasks();
        guard.stop();
        runServerTasks();
        assertFalse(player.method_5740());
        assertEquals(velocity, player.method_18798());
    }
}
