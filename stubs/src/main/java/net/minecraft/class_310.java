// Stand-in for the game's Minecraft client: loads worlds through the integrated server, ticks,
// draws frames (screens, or the in-game view: a plain sky and ground seen from the camera, then
// the HUD) into the window's image, and prints what each frame showed when that changes.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class class_310 {
    private static class_310 instance;

    public final File field_1697;
    public final class_327 field_1772 = new class_327();
    public class_746 field_1724;

    private final class_1041 window = new class_1041();
    private final class_4184 camera = new class_4184();
    private final class_309 keyboardHandler = new class_309();
    private final class_743 input = new class_743(keyboardHandler);
    private final class_329 gui = new class_329();
    private final class_32 levelSource;
    /**
     * This stub derives a fixed id from the name "Player", while the game takes the id from the
     * signed-in user's profile.
     */
    private final UUID playerId = UUID.nameUUIDFromBytes("Player".getBytes());
    private class_1132 singleplayerServer;
    private class_634 connection;
    private class_638 level;
    private class_437 screen;
    private int hotbarSlot;
    private String lastFrame = "";

    public class_310(File gameDirectory) {
        this.field_1697 = gameDirectory;
        this.levelSource = new class_32(gameDirectory.toPath().resolve("saves"));
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1132 method_1576() {
        return singleplayerServer;
    }

    public void createWorld(String name, long seed) throws IOException {
        class_32.class_5143 access = levelSource.access(name);
        if (access.exists()) {
            System.out.println("a world named " + name + " exists already");
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("seed", Long.toString(seed));
        access.write(properties);
        doWorldLoad(name, access, new class_3283(), new class_6904(seed), true);
    }

    public void openWorld(String name) throws IOException {
        class_32.class_5143 access = levelSource.access(name);
        if (!access.exists()) {
            System.out.println("no world named " + name);
            return;
        }
        long seed = Long.parseLong(access.read().getProperty("seed"));
        doWorldLoad(name, access, new class_3283(), new class_6904(seed), false);
    }

    /** Enters a world: the integrated server prepares it while loading frames are drawn, then the client logs in. */
    public void doWorldLoad(String levelId, class_32.class_5143 levelStorageAccess, class_3283 packRepository,
            class_6904 worldStem, boolean newWorld) {
        clearLevel();
        class_1132[] server = new class_1132[1];
        Thread thread = new Thread(() -> server[0].runServer(), "Server thread");
        server[0] = new class_1132(thread, this, levelStorageAccess, packRepository, worldStem, new class_7497(),
                new class_3950());
        singleplayerServer = server[0];
        thread.start();
        setScreen(new class_3928(singleplayerServer.progressListener()));
        while (!singleplayerServer.ready().isDone()) {
            renderFrame();
            sleep(50L);
        }
        singleplayerServer.ready().join();
        renderFrame();
        CompletableFuture.supplyAsync(() -> singleplayerServer.placeNewPlayer(playerId), singleplayerServer).join();
        connection = new class_634(this, new class_2535(true));
        // This stub builds the login packet here and always names the overworld, unlike the game,
        // where the server sends it with the dimension the player was saved in.
        connection.handleLogin(new class_2678(class_1937.OVERWORLD));
    }

    public void clearLevel() {
        clearLevel(new class_435("Loading"));
    }

    /** Leaves the world: the integrated server stops (and saves), the level and player are dropped. */
    public void clearLevel(class_437 nextScreen) {
        if (singleplayerServer != null) {
            singleplayerServer.halt();
        }
        singleplayerServer = null;
        connection = null;
        level = null;
        field_1724 = null;
        setScreen(nextScreen);
    }

    public void setLevel(class_638 level) {
        setScreen(new class_435("Loading terrain"));
        renderFrame();
        this.level = level;
    }

    public void changeDimension(String id) {
        if (connection == null) {
            System.out.println("not in a world");
            return;
        }
        class_5321<class_1937> dimension = new class_5321<>("dimension", id);
        class_3222 player = singleplayerServer.method_3760().method_14602(playerId);
        CompletableFuture.runAsync(() -> singleplayerServer.changeDimension(player, dimension), singleplayerServer).join();
        // This stub builds the respawn packet here too, while in the game the server sends it
        // after moving the player.
        connection.handleRespawn(new class_2724(dimension));
    }

    public void setScreen(class_437 next) {
        if (screen != null) {
            System.out.println("screen closed: " + screen.name());
        }
        screen = next;
        if (next != null) {
            System.out.println("screen opened: " + next.name());
        }
    }

    public class_437 screen() {
        return screen;
    }

    public void key(int key, int action) {
        keyboardHandler.keyPress(1L, key, 0, action, 0);
    }

    /** Runs the game in real time: 20 ticks a second, a frame each. */
    public void play(double seconds) {
        for (long tick = Math.round(seconds * 20.0); tick > 0; tick--) {
            long next = System.nanoTime() + 50_000_000L;
            tick();
            renderFrame();
            sleep((next - System.nanoTime()) / 1_000_000L);
        }
    }

    /**
     * Only screens and player movement tick in this stub, while the game also ticks the level, its
     * entities and the HUD.
     */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        if (level != null && field_1724 != null) {
            handleKeybinds();
            input.tick(false, 1.0F);
            if (screen == null && field_1724.move(input)) {
                class_243 position = field_1724.method_19538();
                // This stub sets the new position on the server player directly, unlike the game,
                // which sends a movement packet that the server checks.
                singleplayerServer.execute(() -> {
                    class_3222 player = singleplayerServer.method_3760().method_14602(playerId);
                    if (player != null) {
                        player.setPosition(position);
                    }
                });
            }
        }
    }

    public void handleKeybinds() {
        // This stub handles only the number keys, while the game's handler also acts on inventory,
        // drop, chat and other keybinds.
        for (Integer key = keyboardHandler.nextClick(); key != null; key = keyboardHandler.nextClick()) {
            if (key >= 49 && key <= 57) {
                hotbarSlot = key - 49;
                System.out.println("hotbar slot " + (hotbarSlot + 1));
            }
        }
    }

    public void renderFrame() {
        BufferedImage image = new BufferedImage(window.method_4486(), window.method_4502(), BufferedImage.TYPE_INT_RGB);
        class_332 graphics = new class_332(image);
        String shown = "";
        if (level != null && field_1724 != null && (screen == null || screen instanceof class_433)) {
            camera.setup(level, field_1724, false, false, 1.0F);
            renderLevel(graphics);
            gui.render(graphics, 1.0F);
            boolean follows = camera.position().equals(field_1724.method_33571())
                    && camera.yaw() == field_1724.method_36454() && camera.pitch() == field_1724.method_36455();
            shown = "in game, camera " + (follows ? "follows the player" : "moved by the mod");
        }
        if (screen != null) {
            graphics.gameDrew = false;
            screen.render(graphics, 0, 0, 1.0F);
            shown += (shown.isEmpty() ? "" : ", ") + screen.name() + " drawn by " + (graphics.gameDrew ? "the game" : "the mod");
        }
        window.show(image);
        String frame = "frame: " + shown + (graphics.quads() > 0 ? ", " + graphics.quads() + " quads" : "")
                + graphics.texts().stream().map(text -> " \"" + text + "\"").collect(Collectors.joining());
        if (!frame.equals(lastFrame)) {
            System.out.println(frame);
            lastFrame = frame;
        }
    }

    /** The sky and the ground seen from the camera: the horizon rises as the camera looks down. */
    private void renderLevel(class_332 graphics) {
        // This stub draws only a two-colour sky and ground, where the game draws the blocks,
        // entities and weather of the loaded chunks.
        int width = window.method_4486();
        int height = window.method_4502();
        int horizon = Math.max(0, Math.min(height, (int) (height / 2.0F - camera.pitch() / 90.0F * height)));
        boolean overworld = level.method_27983().equals(class_1937.OVERWORLD);
        graphics.method_25296(0, 0, width, horizon, overworld ? 0xFF78A7FF : 0xFF300808, overworld ? 0xFFC0D8FF : 0xFF602010);
        int x = (int) Math.floor(camera.position().field_1352);
        int z = (int) Math.floor(camera.position().field_1350);
        int ground = level.blockAt(x, level.surfaceY(x, z), z).method_26403().field_16011;
        graphics.method_25296(0, horizon, width, height, 0xFF000000 | ground, 0xFF000000 | (ground >> 1 & 0x7F7F7F));
    }

    public String status() {
        StringBuilder status = new StringBuilder("screen: " + (screen == null ? "none" : screen.name()));
        status.append(String.format(Locale.ROOT, "%ncamera: position %s, yaw %.1f, pitch %.1f",
                camera.position(), camera.yaw(), camera.pitch()));
        if (field_1724 != null) {
            status.append(String.format(Locale.ROOT, "%nplayer: %s, position %s, yaw %.1f, pitch %.1f",
                    field_1724.method_37908().method_27983(), field_1724.method_19538(),
                    field_1724.method_36454(), field_1724.method_36455()));
            class_3222 player = singleplayerServer.method_3760().method_14602(playerId);
            status.append(String.format(Locale.ROOT,
                    "%nserver player: position %s, velocity %s, fall distance %.2f, invulnerable %b, no gravity %b",
                    player.method_19538(), player.method_18798(), player.field_6017, player.method_5655(),
                    player.method_5740()));
        }
        status.append("\ninput: ").append(input).append("\nhotbar slot: ").append(hotbarSlot + 1);
        return status.toString();
    }

    public int hotbarSlot() {
        return hotbarSlot;
    }

    public UUID playerId() {
        return playerId;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(Math.max(0L, millis));
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
