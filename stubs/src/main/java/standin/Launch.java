// The stand-in loader, for Fabric Loader and Forge: started as `fabric` or `forge` with the game's
// own arguments. It makes Mixin ready, adds the mixin configs the mod declares, starts the mod as
// that loader does and enters the game's main through the transforming class loader.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launch {
    private static final String FORGE_MOD = "Lnet/minecraftforge/fml/common/Mod;";

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0 || !(args[0].equals("fabric") || args[0].equals("forge"))) {
            System.err.println("usage: standin.Launch fabric|forge [game folder]");
            System.exit(2);
        }
        boolean fabric = args[0].equals("fabric");
        TransformingClassLoader classLoader = new TransformingClassLoader(classPath(), Launch.class.getClassLoader());
        StandInMixinService.classLoader = classLoader;
        Thread.currentThread().setContextClassLoader(classLoader);

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : fabric ? fabricMixinConfigs(classLoader) : forgeMixinConfigs(classLoader)) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        classLoader.transformer = ((StandInMixinService) MixinService.getService()).createTransformer();

        if (fabric) {
            startFabricMods(classLoader);
        } else {
            startForgeMods(classLoader);
        }
        classLoader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class)
                .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    private static URL[] classPath() throws IOException {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        return urls.toArray(URL[]::new);
    }

    private static List<JsonElement> fabricModFiles(TransformingClassLoader classLoader) throws IOException {
        List<JsonElement> mods = new ArrayList<>();
        for (URL file : Collections.list(classLoader.findResources("fabric.mod.json"))) {
            try (InputStream in = file.openStream()) {
                mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
        }
        return mods;
    }

    private static List<String> fabricMixinConfigs(TransformingClassLoader classLoader) throws IOException {
        List<String> configs = new ArrayList<>();
        for (JsonElement mod : fabricModFiles(classLoader)) {
            if (mod.getAsJsonObject().has("mixins")) {
                mod.getAsJsonObject().getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
            }
        }
        return configs;
    }

    /** Calls onInitializeClient on each client entry point the mods name. */
    private static void startFabricMods(TransformingClassLoader classLoader) throws Exception {
        for (JsonElement mod : fabricModFiles(classLoader)) {
            JsonElement entrypoints = mod.getAsJsonObject().get("entrypoints");
            if (entrypoints == null || !entrypoints.getAsJsonObject().has("client")) {
                continue;
            }
            for (JsonElement entrypoint : entrypoints.getAsJsonObject().getAsJsonArray("client")) {
                Class<?> type = classLoader.loadClass(entrypoint.getAsString());
                type.getMethod("onInitializeClient").invoke(type.getDeclaredConstructor().newInstance());
            }
        }
    }

    private static List<String> forgeMixinConfigs(TransformingClassLoader classLoader) throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL file : Collections.list(classLoader.findResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = file.openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names != null) {
                    for (String name : names.split(",")) {
                        configs.add(name.trim());
                    }
                }
            }
        }
        return configs;
    }

    /** Constructs, in each mod jar, the class annotated @Mod with the modId its mods.toml names. */
    private static void startForgeMods(TransformingClassLoader classLoader) throws Exception {
        Pattern modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
        for (URL file : Collections.list(classLoader.findResources("META-INF/mods.toml"))) {
            String toml;
            try (InputStream in = file.openStream()) {
                toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher matcher = modId.matcher(toml);
            if (!matcher.find()) {
                continue;
            }
            try (JarFile jar = ((JarURLConnection) file.openConnection()).getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            String name = modClass(in.readAllBytes(), matcher.group(1));
                            if (name != null) {
                                classLoader.loadClass(name).getDeclaredConstructor().newInstance();
                            }
                        }
                    }
                }
            }
        }
    }

    /** The class's name when it carries @Mod with this value, else null. */
    private static String modClass(byte[] bytes, String modId) {
        String[] found = new String[1];
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(FORGE_MOD)) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("value") && modId.equals(value)) {
                            found[0] = reader.getClassName().replace('/', '.');
                        }
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return found[0];
    }
}
