/*
 * Runs a four-phase state machine that decides what is drawn while a world loads and just after
 * the player appears. The loading screen calls renderLevelLoading. onLogin or onDimensionReception
 * then moves to RECEIVING_LEVEL, and onReceivingClosed starts the camera flight and the player
 * guard. tick, cameraPose and isCinematicActive each end the flight once the controller reports it
 * is over. activeSession is shared across phases and closed once the cinematic no longer needs it.
 * skip and onLevelCleared both return everything to IDLE.
 */
package com.alnobex.immersiveworldentry.client;

import com.alnobex.immersiveworldentry.config.ImmersiveWorldEntryConfig;
import com.alnobex.immersiveworldentry.config.ImmersiveWorldEntryConfigFile;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class ClientEntryCoordinator implements AutoCloseable {
    /**
     * Fraction of cinematic progress during which a new world's preview fades out over the live
     * view.
     */
    private static final double PREVIEW_CROSS_FADE_PORTION = 0.18;

    private final class_310 minecraft;
    private final ImmersiveWorldEntryConfig config;
    private final PreviewRenderer previewRenderer;
    private final CinematicController cinematicController;
    private final SingleplayerPlayerGuard playerGuard;

    /**
     * Every path back to IDLE also stops the cinematic controller and the player guard.
     */
    private Phase phase = Phase.IDLE;
    private EntryVisualizationSession activeSession;
    /**
     * Session the user skipped during loading. It is compared by identity so the same session is
     * never shown again, and it is cleared by dimension reception or onLevelCleared.
     */
    private EntryVisualizationSession skippedInitialSession;
    /**
     * True when the current receive phase came from a dimension change rather than a login, which
     * keeps previews dim and disables the fade.
     */
    private boolean dimensionReception;

    /**
     * Reads the config from the "config" folder under minecraft.field_1697 and wires in the
     * default renderer, controller and guard.
     */
    public ClientEntryCoordinator(class_310 minecraft) {
        this(
                minecraft,
                ImmersiveWorldEntryConfigFile.load(minecraft.field_1697.toPath().resolve("config")),
                new IsometricPreviewRenderer(),
                new CubicBezierCinematicController(),
                new SingleplayerPlayerGuard(minecraft));
    }

    /**
     * Package-private constructor that takes every collaborator directly, so alternative
     * implementations can be supplied.
     */
    ClientEntryCoordinator(
            class_310 minecraft,
            ImmersiveWorldEntryConfig config,
            PreviewRenderer previewRenderer,
            CinematicController cinematicController,
            SingleplayerPlayerGuard playerGuard) {
        this.minecraft = minecraft;
        this.config = config;
        this.previewRenderer = previewRenderer;
        this.cinematicController = cinematicController;
        this.playerGuard = playerGuard;
    }

    /**
     * Returns false when the session should not be visualized, so the caller can draw its normal
     * screen. Otherwise it claims the session and draws the preview at full opacity.
     */
    public boolean renderLevelLoading(EntryVisualizationSession session, class_332 graphics, int width, int height) {
        if (!shouldVisualizeInitialSession(session)) {
            return false;
        }

        activeSession = session;
        phase = Phase.GENERATION_PREVIEW;
        // shouldVisualizeInitialSession already requires newWorldPreview for new worlds, so here
        // detailed simply equals isNewWorld.
        boolean detailed = session.isNewWorld() && config.newWorldPreview();
        previewRenderer.render(
                graphics,
                width,
                height,
                session,
                1.0F,
                detailed,
                config.showChunkGrid(),
                config.quality());
        renderLoadingCaption(graphics, width, height, session, detailed);
        return true;
    }

    /**
     * Receives the session at login. A null or unwanted session drops the reference without
     * closing it and returns to IDLE.
     */
    public void onLogin(EntryVisualizationSession session) {
        if (session == null || !shouldVisualizeInitialSession(session)) {
            resetVisualState(false);
            return;
        }

        activeSession = session;
        dimensionReception = false;
        phase = Phase.RECEIVING_LEVEL;
    }

    /**
     * A dimension change ignores any earlier skip, so a later skipped session cannot suppress this
     * reception.
     */
    public void onDimensionReception() {
        if (!config.enabled() || !config.dimensionCinematic()) {
            return;
        }

        skippedInitialSession = null;
        dimensionReception = true;
        phase = Phase.RECEIVING_LEVEL;
    }

    public boolean ownsReceivingScreen() {
        return phase == Phase.RECEIVING_LEVEL;
    }

    /**
     * Draws nothing unless this coordinator owns the receive screen.
     */
    public void renderReceiving(class_332 graphics, int width, int height) {
        if (!ownsReceivingScreen()) {
            return;
        }

        EntryVisualizationSession session = activeSession;
        if (session != null) {
            boolean detailed = !dimensionReception
                    && session.isNewWorld()
                    && config.newWorldPreview();
            // Existing worlds and dimension changes show a faint preview at 0.46 alpha; only a
            // fresh login into a new world shows full detail.
            float alpha = detailed ? 1.0F : 0.46F;
            previewRenderer.render(
                    graphics,
                    width,
                    height,
                    session,
                    alpha,
                    detailed,
                    config.showChunkGrid(),
                    config.quality());
            renderLoadingCaption(graphics, width, height, session, detailed);
        } else {
            // With no session, a plain gradient fills the screen. Passing -1 as the caption colour
            // selects the default 0xF0FFFFFF.
            graphics.method_25296(0, 0, width, height, 0x504F6577, 0x70242E35);
            renderCenteredCaption(graphics, width, height, class_2561.method_43471(
                    "immersive_world_entry.entering_world"), -1);
        }
    }

    /**
     * The flight starts from the player's current state, so it cannot start without a player; in
     * that case visuals reset to IDLE instead.
     */
    public void onReceivingClosed() {
        if (phase != Phase.RECEIVING_LEVEL) {
            return;
        }

        class_746 player = minecraft.field_1724;
        if (player == null) {
            resetVisualState(false);
            return;
        }

        cinematicController.start(player, config.cinematicDurationSeconds(), System.nanoTime());
        playerGuard.start();
        phase = Phase.CINEMATIC;
    }

    /**
     * Called every tick. It keeps guarding the player while the flight runs and tears everything
     * down once time is up.
     */
    public void tick() {
        if (phase != Phase.CINEMATIC) {
            return;
        }

        if (cinematicController.isActive(System.nanoTime())) {
            playerGuard.maintain();
        } else {
            finishCinematic();
        }
    }

    /**
     * Returns null outside the cinematic. The controller returns the final pose once and then
     * null, and that null ends the cinematic here.
     */
    public CameraPose cameraPose(long nowNanos) {
        if (phase != Phase.CINEMATIC || minecraft.field_1724 == null) {
            return null;
        }

        CameraPose pose = cinematicController.sample(minecraft.field_1724, nowNanos);
        if (pose == null) {
            finishCinematic();
        }
        return pose;
    }

    /**
     * Has a side effect: when the controller's time has elapsed, this call finishes the cinematic.
     * blocksInput and the overlay therefore both end it.
     */
    public boolean isCinematicActive() {
        if (phase != Phase.CINEMATIC) {
            return false;
        }
        if (!cinematicController.isActive(System.nanoTime())) {
            finishCinematic();
            return false;
        }
        return true;
    }

    public boolean blocksInput() {
        return isCinematicActive();
    }

    public void renderCinematicOverlay(class_332 graphics) {
        if (!isCinematicActive()) {
            return;
        }

        int width = minecraft.method_22683().method_4486();
        int height = minecraft.method_22683().method_4502();
        double progress = cinematicController.progress(System.nanoTime());
        EntryVisualizationSession session = activeSession;
        // Only a new world entered by login fades its preview, during the first 18% of progress.
        // For example, progress 0.09 gives alpha 1 - 0.09/0.18 = 0.5. Other cases, or the first
        // frame after the fade, close the session.
        if (session != null && !dimensionReception && session.isNewWorld()
                && progress < PREVIEW_CROSS_FADE_PORTION) {
            float alpha = (float) (1.0 - progress / PREVIEW_CROSS_FADE_PORTION);
            previewRenderer.render(
                    graphics,
                    width,
                    height,
                    session,
                    alpha,
                    true,
                    config.showChunkGrid(),
                    config.quality());
        } else if (session != null) {
            session.close();
            activeSession = null;
        }

        if (config.showCaption()) {
            renderCenteredCaption(graphics, width, height, class_2561.method_43471(
                    "immersive_world_entry.entering_world"), 0xE8FFFFFF);
        }
    }

    /**
     * Returns false when the mod is disabled, skipping is not allowed, or nothing is running.
     * Otherwise it stops all visuals and reports true.
     */
    public boolean skip() {
        if (!config.enabled() || !config.allowSkip() || phase == Phase.IDLE) {
            return false;
        }
        if (phase == Phase.GENERATION_PREVIEW || phase == Phase.RECEIVING_LEVEL) {
            // Remembering the skipped login session makes shouldVisualizeInitialSession refuse it,
            // so later loading frames fall back to the normal screen.
            skippedInitialSession = dimensionReception ? null : activeSession;
        }
        cinematicController.skip();
        playerGuard.stop();
        closeActiveSession();
        phase = Phase.IDLE;
        dimensionReception = false;
        return true;
    }

    /**
     * A full reset. Unlike skip, it also resets the renderer and forgets the skipped session;
     * close additionally releases the renderer.
     */
    public void onLevelCleared() {
        cinematicController.skip();
        playerGuard.stop();
        closeActiveSession();
        previewRenderer.reset();
        phase = Phase.IDLE;
        dimensionReception = false;
        skippedInitialSession = null;
    }

    @Override
    public void close() {
        onLevelCleared();
        previewRenderer.close();
    }

    /**
     * The skip check uses reference equality, so an equal but distinct session object is still
     * shown.
     */
    private boolean shouldVisualizeInitialSession(EntryVisualizationSession session) {
        if (!config.enabled() || session == skippedInitialSession) {
            return false;
        }
        return session.isNewWorld() ? config.newWorldPreview() : config.existingWorldCinematic();
    }

    private void renderLoadingCaption(class_332 graphics, int width, int height,
            EntryVisualizationSession session, boolean detailed) {
        if (!config.showCaption()) {
            return;
        }
        renderCenteredCaption(graphics, width, height, class_2561.method_43471(
                "immersive_world_entry.entering_world"), 0xF0FFFFFF);
        if (detailed) {
            // The percentage is clamped to 0..100, so a raw value of 130 prints "100%". It is
            // drawn 31 px above the bottom, below the caption box.
            String progress = class_3532.method_15340(session.progressPercent(), 0, 100) + "%";
            graphics.method_25300(minecraft.field_1772, progress, width / 2, height - 31, 0xD8FFFFFF);
        }
    }

    /**
     * Draws a 20 px tall box, 54 px above the bottom, padded 8 px on each side of the text. For
     * width 320 and text width 100, the box spans x 102 to 218.
     */
    private void renderCenteredCaption(class_332 graphics, int width, int height,
            class_2561 caption, int color) {
        int textColor = color == -1 ? 0xF0FFFFFF : color;
        int textWidth = minecraft.field_1772.method_27525(caption);
        int left = width / 2 - textWidth / 2 - 8;
        int top = height - 54;
        graphics.method_25294(left, top, left + textWidth + 16, top + 20, 0x620A1016);
        graphics.method_27534(minecraft.field_1772, caption, width / 2, top + 6, textColor);
    }

    /**
     * Ends the flight normally: it closes the session but keeps skippedInitialSession.
     */
    private void finishCinematic() {
        cinematicController.skip();
        playerGuard.stop();
        closeActiveSession();
        phase = Phase.IDLE;
        dimensionReception = false;
    }

    /**
     * With closeSession false, the session is forgotten rather than closed.
     */
    private void resetVisualState(boolean closeSession) {
        cinematicController.skip();
        playerGuard.stop();
        if (closeSession) {
            closeActiveSession();
        } else {
            activeSession = null;
        }
        phase = Phase.IDLE;
        dimensionReception = false;
    }

    private void closeActiveSession() {
        if (activeSession != null) {
            activeSession.close();
            activeSession = null;
        }
    }

    private enum Phase {
        IDLE,
        GENERATION_PREVIEW,
        RECEIVING_LEVEL,
        CINEMATIC
    }
}
