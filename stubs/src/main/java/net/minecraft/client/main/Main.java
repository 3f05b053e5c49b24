// Stand-in for the game's client main: takes the game folder, then reads typed commands, one a
// line, until quit or the end of input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_442;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // Takes the game folder as the first plain argument, defaulting to run, where the game's
        // main parses named options such as --gameDir.
        File gameDirectory = new File(args.length > 0 ? args[0] : "run");
        gameDirectory.mkdirs();
        class_310 minecraft = new class_310(gameDirectory);
        System.out.println("game started in " + gameDirectory.getAbsolutePath());
        minecraft.setScreen(new class_442());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Typed commands, one a line, drive the game here in place of its window and render loop.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("quit")) {
                break;
            }
            try {
                run(minecraft, words);
            } catch (Exception failure) {
                System.out.println("error: " + failure);
            }
        }
        if (minecraft.method_1576() != null) {
            minecraft.clearLevel(new class_442());
        }
        System.out.println("game closed");
        System.exit(0);
    }

    private static void run(class_310 minecraft, String[] words) throws Exception {
        switch (words[0]) {
            case "" -> {
            }
            case "create" -> minecraft.createWorld(words[1],
                    words.length > 2 ? Long.parseLong(words[2]) : new Random().nextLong());
            case "open" -> minecraft.openWorld(words[1]);
            case "screenshot" -> {
                Path file = Path.of(words[1]).toAbsolutePath();
                ImageIO.write(minecraft.method_22683().lastFrame(), "png", file.toFile());
                System.out.println("screenshot written to " + file);
            }
            case "play" -> minecraft.play(Double.parseDouble(words[1]));
            case "key" -> {
                Integer key = class_309.KEYS.get(words[1]);
                int code = key != null ? key : Integer.parseInt(words[1]);
                if (words.length < 3 || words[2].equals("down")) {
                    minecraft.key(code, 1);
                }
                if (words.length < 3 || words[2].equals("up")) {
                    minecraft.key(code, 0);
                }
            }
            case "status" -> System.out.println(minecraft.status());
            case "dimension" -> minecraft.changeDimension(words[1]);
            case "leave" -> minecraft.clearLevel(new class_442());
            default -> System.out.println("commands: create <world> [seed], open <world>, screenshot <file.png>, "
                    + "play <seconds>, key <name> [down|up], status, dimension <id>, leave, quit");
        }
    }
}
