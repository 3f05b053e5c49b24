// Stand-in for the game's PlayerList: the server's players by id.
package net.minecraft;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class class_3324 {
    private final Map<UUID, class_3222> players = new ConcurrentHashMap<>();

    public class_3222 method_14602(UUID id) {
        return players.get(id);
    }

    public void add(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public Iterable<class_3222> all() {
        return players.values();
    }
}
