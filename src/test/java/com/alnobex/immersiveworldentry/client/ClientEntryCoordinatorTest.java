/*
 * Unit tests of ClientEntryCoordinator on a class_310 built on the target folder. They check which
 * loading sessions it draws, when skip succeeds, when it claims the receiving screen, and when the
 * cinematic starts and is reset. Each coordinator gets the test's renderer, a
 * CubicBezierCinematicController and a SingleplayerPlayerGuard; the renderer is closed after each
 * test. A session counts as shown when renderLevelLoading returns true, and shown checks that
 * result against the quad count.
 */
package com.alnobex.immersiveworldentry.client;

import static org.junit.jupiter.api.Assertions.*;

import com.alnobex.immersiveworldentry.config.ImmersiveWorldEntryConfig;
import com.alnobex.immersiveworldentry.config.PreviewQuality;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientEntryCoordinatorTest {
    private final class_310 client = new class_310(new File("target"));
    private final IsometricPreviewRenderer renderer = new IsometricPreviewRenderer();

    @AfterEach
    void closeRenderer() {
        renderer.close();
    }

    /**
     * Flags map in order to enabled, newWorldPreview, existingWorldCinematic, dimensionCinematic
     * and allowSkip. Duration is fixed at 3.0 s, showCaption and showChunkGrid are on, and quality
     * is BALANCED.
     */
    private ClientEntryCoordinator coordinator(boolean enabled, boolean newWorldPreview,
            boolean existingWorldCinematic, boolean dimensionCinematic, boolean allowSkip) {
        ImmersiveWorldEntryConfig config = new ImmersiveWorldEntryConfig(1, enabled, newWorldPreview,
                existingWorldCinematic, dimensionCinematic, 3.0, allowSkip, true, true, PreviewQuality.BALANCED);
        return new ClientEntryCoordinator(client, config, renderer, new CubicBezierCinematicController(),
                new SingleplayerPlayerGuard(client));
    }

    private ClientEntryCoordinator coordinator() {
        return coordinator(true, true, true, true, true);
    }

    /** Offers the session a loading frame; true when the mod drew it. */
    private static boolean shown(ClientEntryCoordinator coordinator, EntryVisualizationSession session) {
        class_332 graphics = new class_332(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB));
        boolean shown = coordinator.renderLevelLoading(session, graphics, 320, 180);
        // Ties the return value to the drawing: taking a frame without quads, or drawing quads for
        // a declined frame, fails here.
        assertEquals(shown, graphics.quads() > 0, "the preview is drawn exactly when the frame is taken");
        return shown;
    }

    private void assertShown(ClientEntryCoordinator coordinator, boolean newWorld, boolean existingWorld) {
        assertEquals(newWorld, shown(coordinator, new EntryVisualizationSession(true)), "new world");
        assertEquals(existingWorld, shown(coordinator, new EntryVisualizationSession(false)), "existing world");
    }

    @Test
    void showsTheSessionsTheConfigAsksFor() {
        assertShown(coordinator(), true, true);
        // Disabling the mod hides both kinds, while each preview flag hides only its own kind, as
        // the next two lines show.
        assertShown(coordinator(false, true, true, true, true), false, false);
        assertShown(coordinator(true, false, true, true, true), false, true);
        assertShown(coordinator(true, true, false, true, true), true, false);

        // Without the dimension flag, or with the mod disabled, a dimension reception leaves the
        // receiving screen alone.
        ClientEntryCoordinator noDimension = coordinator(true, true, true, false, true);
        noDimension.onDimensionReception();
        assertFalse(noDimension.ownsReceivingScreen());
        ClientEntryCoordinator disabled = coordinator(false, true, true, true, true);
        disabled.onDimensionReception();
        assertFalse(disabled.ownsReceivingScreen());
    }

    @Test
    void skipsOnlyWhenAllowedAndBusyAndASkippedSessionStaysHidden() {
        ClientEntryCoordinator locked = coordinator(true, true, true, true, false);
        EntryVisualizationSession kept = new EntryVisualizationSession(true);
        assertTrue(shown(locked, kept));
        // With allowSkip off, skip reports false and the session keeps being drawn.
        assertFalse(locked.skip());
        assertTrue(shown(locked, kept));

        ClientEntryCoordinator coordinator = coordinator();
        assertFalse(coordinator.skip(), "nothing to skip while idle");
        EntryVisualizationSession initial = new EntryVisualizationSession(true);
        assertTrue(shown(coordinator, initial));
        // One skip succeeds; a second has nothing left to skip.
        assertTrue(coordinator.skip());
        assertFalse(coordinator.skip());
        // Once skipped, the session ignores completion, is not drawn again, and does not make
        // login claim the receiving screen.
        initial.markGenerationComplete();
        assertFalse(initial.isGenerationComplete(), "the skipped session is closed");
        assertFalse(shown(coordinator, initial));
        coordinator.onLogin(initial);
        assertFalse(coordinator.ownsReceivingScreen());

        // A dimension reception can still be skipped, and skipping it gives the receiving screen
        // back.
        coordinator.onDimensionReception();
        assertTrue(coordinator.ownsReceivingScreen());
        assertTrue(coordinator.skip());
        assertFalse(coordinator.ownsReceivingScreen());
    }

    @Test
    void entersTheCinematicAfterReceivingAndLevelClearedResetsEverything() {
        ClientEntryCoordinator coordinator = coordinator();
        EntryVisualizationSession existing = new EntryVisualizationSession(false);
        coordinator.onLogin(existing);
        assertTrue(coordinator.ownsReceivingScreen());
        // Before field_1724 is set, closing the receiving screen releases it without starting a
        // cinematic.
        coordinator.onReceivingClosed();
        assertFalse(coordinator.isCinematicActive(), "no player, no cinematic");
        assertFalse(coordinator.ownsReceivingScreen());

        // With a client player at (0, 70, 0), the same login and close sequence starts the flight.
        client.field_1724 = new class_746(null, UUID.randomUUID(), new class_243(0.0, 70.0, 0.0));
        coordinator.onLogin(existing);
        coordinator.onReceivingClosed();
        assertTrue(coordinator.isCinematicActive());
        assertTrue(coordinator.blocksInput());
        assertNotNull(coordinator.cameraPose(System.nanoTime()));
        // onLevelCleared ends the flight, leaving no camera pose and nothing to skip.
        coordinator.onLevelCleared();
        assertFalse(coordinator.isCinematicActive());
        assertNull(coordinator.cameraPose(System.nanoTime()));
        assertFalse(coordinator.skip());

        EntryVisualizationSession skipped = new EntryVisualizationSession(true);
        assertTrue(shown(coordinator, skipped));
        coordinator.skip();
        // Clearing the level also forgets the earlier skip, so the same session is drawn again,
        // and releases a claimed receiving screen.
        coordinator.onLevelCleared();
        assertTrue(shown(coordinator, skipped), "a new level forgets the skip");
        coordinator.onDimensionReception();
        coordinator.onLevelCleared();
        assertFalse(coordinator.ownsReceivingScreen());
    }
}
