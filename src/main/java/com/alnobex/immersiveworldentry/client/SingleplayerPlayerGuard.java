/*
 * Holds the local player still on the integrated server while a guard is active. start captures
 * the player's position, motion, rotation, fall distance and two flags, then pins the player.
 * maintain reapplies the pin, and stop puts the captured values back. Guard work is queued onto
 * the server through execute, while activeToken is a volatile token read from the client thread.
 * Each start takes a new token, so queued tasks from an earlier start or a later stop no longer
 * act. Without an integrated server the guard is never armed.
 */
package com.alnobex.immersiveworldentry.client;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1132;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;

public final class SingleplayerPlayerGuard {
    private final class_310 minecraft;
    private final AtomicLong sequence = new AtomicLong();
    /**
     * 0 means no guard is active. Tokens come from sequence and start at 1.
     */
    private volatile long activeToken;
    /**
     * The captured values to restore, tagged with the token that captured them.
     */
    private GuardState state;

    public SingleplayerPlayerGuard(class_310 minecraft) {
        this.minecraft = minecraft;
    }

    public void start() {
        class_1132 server = minecraft.method_1576();
        class_746 localPlayer = minecraft.field_1724;
        if (server == null || localPlayer == null) {
            return;
        }
        long token = sequence.incrementAndGet();
        UUID playerId = localPlayer.method_5667();
        activeToken = token;
        execute(server, () -> {
            if (activeToken != token) {
                return;
            }
            // Any earlier capture is restored first, so the new capture records the player's real
            // values rather than already-pinned ones.
            restoreCurrentState(server);
            class_3222 player = server.method_3760().method_14602(playerId);
            if (player == null) {
                return;
            }
            state = GuardState.capture(token, player);
            applyGuard(player, state);
        });
    }

    public void maintain() {
        long token = activeToken;
        // Nothing is active, so nothing is queued.
        if (token == 0L) {
            return;
        }
        class_1132 server = minecraft.method_1576();
        if (server == null) {
            // With the server gone, the guard is dropped without restoring anything.
            activeToken = 0L;
            state = null;
            return;
        }
        execute(server, () -> {
            GuardState current = state;
            if (activeToken != token || current == null || current.token() != token) {
                return;
            }
            class_3222 player = server.method_3760().method_14602(current.playerId());
            if (player != null) {
                applyGuard(player, current);
            }
        });
    }

    public void stop() {
        long token = activeToken;
        activeToken = 0L;
        class_1132 server = minecraft.method_1576();
        if (server == null) {
            state = null;
            return;
        }
        execute(server, () -> {
            GuardState current = state;
            // A stop issued with no active token still restores whatever state is held, because
            // the token comparison is skipped for 0.
            if (current == null || (token != 0L && current.token() != token)) {
                return;
            }
            restore(server, current);
            state = null;
        });
    }

    private void restoreCurrentState(class_1132 server) {
        GuardState current = state;
        if (current != null) {
            restore(server, current);
            state = null;
        }
    }

    private static void applyGuard(class_3222 player, GuardState state) {
        class_243 anchor = state.position();
        // Both flags are forced on. restore later sets them back from the captured invulnerable
        // and noGravity values.
        player.method_5684(true);
        player.method_5875(true);
        player.method_5859(anchor.field_1352, anchor.field_1351, anchor.field_1350);
        player.method_36456(state.yaw());
        player.method_36457(state.pitch());
        player.method_5847(state.yaw());
        // Motion and fall distance are zeroed each time, so neither builds up while the player is
        // held at the anchor.
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0.0F;
    }

    private static void restore(class_1132 server, GuardState state) {
        class_3222 player = server.method_3760().method_14602(state.playerId());
        // If the player is gone, nothing is restored, but callers still clear state.
        if (player == null) {
            return;
        }
        class_243 position = state.position();
        player.method_5859(position.field_1352, position.field_1351, position.field_1350);
        player.method_36456(state.yaw());
        player.method_36457(state.pitch());
        player.method_5847(state.yaw());
        player.method_18799(state.deltaMovement());
        player.field_6017 = state.fallDistance();
        player.method_5875(state.noGravity());
        player.method_5684(state.invulnerable());
    }

    private static void execute(class_1132 server, Runnable operation) {
        try {
            server.execute(operation);
        } catch (RuntimeException ignored) {
            // A task the server refuses is dropped.
        }
    }

    private record GuardState(long token, UUID playerId, class_243 position,
                               class_243 deltaMovement, float yaw, float pitch,
                               float fallDistance, boolean invulnerable,
                               boolean noGravity) {
        private static GuardState capture(long token, class_3222 player) {
            return new GuardState(token, player.method_5667(), player.method_19538(),
                    player.method_18798(), player.method_36454(), player.method_36455(),
                    player.field_6017, player.method_5655(), player.method_5740());
        }
    }
}
