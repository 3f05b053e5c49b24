// Stand-in for the game's IntegratedServer: the server a singleplayer client runs for itself.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(Thread serverThread, class_310 client, class_32.class_5143 storageAccess,
            class_3283 packRepository, class_6904 worldStem, class_7497 services,
            class_3950 progressListenerFactory) {
        super(serverThread, storageAccess, worldStem, progressListenerFactory);
    }
}
