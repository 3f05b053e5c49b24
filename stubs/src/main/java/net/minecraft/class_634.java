// Stand-in for the game's ClientPacketListener: login and respawn set the client's level, make the
// local player where the server put it and open the ReceivingLevelScreen.
package net.minecraft;

public class class_634 {
    private final class_2535 field_3689;
    private final class_310 field_3690;

    public class_634(class_310 minecraft, class_2535 connection) {
        this.field_3690 = minecraft;
        this.field_3689 = connection;
    }

    public void handleLogin(class_2678 packet) {
        class_638 level = new class_638(field_3690.method_1576().level(packet.dimension()));
        field_3690.setLevel(level);
        spawnPlayer(level);
    }

    public void handleRespawn(class_2724 packet) {
        class_638 level = new class_638(field_3690.method_1576().level(packet.method_11779()));
        field_3690.setLevel(level);
        spawnPlayer(level);
    }

    private void spawnPlayer(class_638 level) {
        class_3222 serverPlayer = field_3690.method_1576().method_3760().method_14602(field_3690.playerId());
        field_3690.field_1724 = new class_746(level, serverPlayer.method_5667(), serverPlayer.method_19538());
        field_3690.field_1724.method_36456(serverPlayer.method_36454());
        field_3690.setScreen(new class_434());
        field_3690.renderFrame();
    }
}
