/*
 * Renders an EntryVisualizationSession(false) at BALANCED quality into a 100 by 200 image and
 * checks that the front tile's left side still shows, so back-face culling has not removed it.
 */
package com.alnobex.immersiveworldentry.client;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.alnobex.immersiveworldentry.config.PreviewQuality;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;

import java.awt.image.BufferedImage;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class IsometricPreviewRendererTest {
    @Test
    void theFrontTilesSidesSurviveBackFaceCulling() {
        BufferedImage image = new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB);
        EntryVisualizationSession session = new EntryVisualizationSession(false);
        new IsometricPreviewRenderer().render(new class_332(image), 100, 200, session, 1.0F, false, false,
                PreviewQuality.BALANCED);
        // Flat tiles are 5 x 2.5 px here. The front one's top ends at 0.27 * 200 + diameter * 2.5 - 1.25,
        // and its sides hang 2 px below that.
        int side = (int) (54 + session.diameter() * 2.5F);
        // Column 0 on that row is only backdrop while column 49 falls on the front tile's side, so
        // equal colours would mean the side was culled.
        assertNotEquals(image.getRGB(0, side), image.getRGB(49, side), "the front tile's left side is drawn");
    }
}
