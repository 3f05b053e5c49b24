// Stand-in for the game's ClientLevel: the client's view of a dimension (in singleplayer it reads
// the integrated server's chunks).
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_3898 chunks;

    public class_638(class_3218 serverLevel) {
        super(serverLevel.method_27983());
        this.chunks = serverLevel.chunks();
    }

    @Override
    public class_3898 chunks() {
        return chunks;
    }
}
