// Stand-in for the game's Input: the movement values one tick of input gives.
package net.minecraft;

public class class_744 {
    /** Sideways impulse, +1 to the left. */
    public float field_3907;
    /** Forward impulse. */
    public float field_3905;
    public boolean field_3910;
    public boolean field_3909;
    public boolean field_3908;
    public boolean field_3906;
    public boolean field_3904;
    public boolean field_3903;

    public class_744() {
    }

    @Override
    public String toString() {
        return "forward " + field_3905 + ", left " + field_3907 + ", up " + field_3910 + ", down " + field_3909
                + ", left key " + field_3908 + ", right key " + field_3906 + ", jumping " + field_3904
                + ", sneaking " + field_3903;
    }
}
