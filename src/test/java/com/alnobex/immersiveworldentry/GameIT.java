/*
 * End-to-end tests that launch the program in a separate process through StartedGame, type
 * commands into it and check the printed frame, player, camera and screen lines. Each test has its
 * own temporary game directory, so a config written with StartedGame.configure applies to that run
 * only. The assertions find log lines by prefix and by text position, so they depend on the exact
 * wording and order of those lines; y and position parse coordinates out of them.
 */
package com.alnobex.immersiveworldentry;

import static com.alnobex.immersiveworldentry.StartedGame.lines;
import static com.alnobex.immersiveworldentry.StartedGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's jobs, through the started program. */
class GameIT {
    @TempDir
    Path game;

    @Test
    void fabricStartsTheClientEntryPointAndReachesTheGame() throws Exception {
        String output = run("fabric", game);
        assertTrue(output.contains("Initializing Immersive World Entry for Fabric"), output);
        assertTrue(output.contains("game started in"), output);
    }

    @Test
    void forgeConstructsTheModClassAndReachesTheGame() throws Exception {
        String output = run("forge", game);
        assertTrue(output.contains("Initializing Immersive World Entry for Forge"), output);
        assertTrue(output.contains("game started in"), output);
    }

    @Test
    void newWorldShowsTheGrowingPreviewAndAnExistingWorldTheFlatOne() throws Exception {
        Path picture = game.resolve("a.png");
        String output = run("fabric", game, "create alpha 42", "screenshot " + picture, "leave", "open alpha");
        // The screenshot confirmation splits the log: before it lies the new world's loading,
        // after it the reopening of the existing world.
        int leave = output.indexOf("screenshot written");
        List<String> created = lines(output.substring(0, leave), "frame: LevelLoadingScreen drawn by the mod");
        // The last mod-drawn loading frame of the new world must end with the caption and a full
        // percentage.
        assertTrue(created.get(created.size() - 1).endsWith("\"Entering world\" \"100%\""), output);
        BufferedImage image = ImageIO.read(picture.toFile());
        // Compares a pixel at the left edge with one at the centre of row 180; equal colours would
        // mean only the backdrop reached the middle.
        assertNotEquals(image.getRGB(5, 180), image.getRGB(320, 180), "the centre is only the backdrop");

        List<String> opened = lines(output.substring(leave), "frame: LevelLoadingScreen drawn by the mod");
        assertFalse(opened.isEmpty(), output);
        // An existing world's loading frames carry quads and the caption but never a percentage.
        assertTrue(opened.stream().allMatch(line -> line.endsWith("quads \"Entering world\"")), output);
    }

    @Test
    void theFlightHoldsThePlayerAndBlocksInputUntilItEnds() throws Exception {
        StartedGame.configure(game, "{\"cinematicDurationSeconds\": 2.0}");
        // Statuses come right after creation, after 0.3 s of flight with W held, and after a
        // further 2 s that passes the 2 s flight, so server, camera and player index 0, 1 and 2
        // follow that order.
        String output = run("fabric", game, "create alpha 42", "status", "key w down", "play 0.3", "status",
                "play 2", "status");
        List<String> server = lines(output, "server player:");
        List<String> camera = lines(output, "camera:");
        List<String> player = lines(output, "player:");
        assertTrue(server.get(1).endsWith("invulnerable true, no gravity true"), output);
        // Cutting each server line at ', invuln' leaves only its position, so equal text means W
        // moved nothing during the flight.
        assertEquals(server.get(0).replaceAll(", invuln.*", ""), server.get(1).replaceAll(", invuln.*", ""));
        assertTrue(y(camera.get(1)) > y(player.get(1)) + 50, output);
        assertTrue(lines(output, "input:").get(1).startsWith("input: forward 0.0"), output);

        assertTrue(server.get(2).endsWith("invulnerable false, no gravity false"), output);
        // After the flight the camera sits at eye height: for example, player y 64.0 gives camera
        // y 65.62, within 0.01.
        assertEquals(y(player.get(2)) + 1.62, y(camera.get(2)), 0.01, output);
        assertNotEquals(position(player.get(1)), position(player.get(2)), "W moves the player after the flight");
    }

    @Test
    void escapeSkipsTheFlightAndOpensThePauseScreenOnlyWithoutOne() throws Exception {
        String output = run("fabric", game, "create alpha 42", "play 0.3", "key escape", "play 0.1", "key escape");
        // The log after the last mod-moved frame holds what followed the skip.
        String skipped = output.substring(output.lastIndexOf("camera moved by the mod"));
        assertTrue(skipped.contains("frame: in game, camera follows the player"), output);
        assertEquals(1, lines(output, "screen opened: PauseScreen").size(), output);
        assertTrue(skipped.indexOf("camera follows") < skipped.indexOf("PauseScreen"), output);
    }

    @Test
    void aDimensionChangeFliesTheCameraInAgain() throws Exception {
        StartedGame.configure(game, "{\"cinematicDurationSeconds\": 0.5}");
        String output = run("fabric", game, "create alpha 42", "play 1", "dimension the_nether", "play 0.2", "status");
        String nether = output.substring(output.indexOf("frame: ReceivingLevelScreen drawn by the mod \"Entering world\""));
        assertTrue(nether.contains("frame: in game, camera moved by the mod"), output);
        assertTrue(nether.contains("player: the_nether"), output);
    }

    @Test
    void leavingAndEnteringAgainFliesTheCameraIn() throws Exception {
        StartedGame.configure(game, "{\"cinematicDurationSeconds\": 0.5}");
        String output = run("fabric", game, "create alpha 42", "play 1", "leave", "open alpha", "play 0.2");
        // Searching for TitleScreen only after the first 'follows the player' ignores any title
        // screen shown before the first flight ended.
        String again = output.substring(output.indexOf("screen opened: TitleScreen", output.indexOf("follows the player")));
        assertTrue(again.contains("frame: in game, camera moved by the mod"), output);
    }

    @Test
    void theFlightFadesThePreviewOutUnderItsCaption() throws Exception {
        String output = run("fabric", game, "create alpha 42", "play 0.2", "play 1.5");
        List<String> frames = lines(output, "frame: in game");
        // At 0.2 s the first in-game frame still draws the preview's 6627 quads under the caption;
        // by the second frame, 1.5 s later, only the caption remains.
        assertEquals("frame: in game, camera moved by the mod, 6627 quads \"Entering world\"", frames.get(0), output);
        assertEquals("frame: in game, camera moved by the mod \"Entering world\"", frames.get(1), output);
    }

    /**
     * Returns the second coordinate of the bracketed position; for example, '(10.5, 80.0, -3.5)'
     * gives 80.0.
     */
    private static double y(String line) {
        return Double.parseDouble(position(line).split(", ")[1]);
    }

    private static String position(String line) {
        return line.substring(line.indexOf('(') + 1, line.indexOf(')'));
    }
}
