// Stand-in for the game's BufferBuilder: collects positioned, coloured vertices between begin
// (method_1328) and end (method_1326); class_7433 is the finished buffer.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 implements class_4588 {
    private List<float[]> vertices;
    private float[] current;

    /**
     * Mode and format are ignored in this stub, while the game's builder lays out each vertex by
     * the format.
     */
    public void method_1328(class_293.class_5596 mode, class_293 format) {
        vertices = new ArrayList<>();
    }

    public class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
        Vector3f moved = pose.transformPosition(new Vector3f(x, y, z));
        current = new float[] {moved.x, moved.y, 0, 0, 0, 0};
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        current[2] = red;
        current[3] = green;
        current[4] = blue;
        current[5] = alpha;
        return this;
    }

    @Override
    public void method_1344() {
        vertices.add(current);
    }

    public class_7433 method_1326() {
        class_7433 buffer = new class_7433(List.copyOf(vertices));
        vertices = null;
        return buffer;
    }

    public record class_7433(List<float[]> vertices) {
    }
}
