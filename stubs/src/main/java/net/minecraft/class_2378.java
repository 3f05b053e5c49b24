// Stand-in for the game's Registry: values with raw integer ids in registration order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2378<T> {
    private final List<T> values = new ArrayList<>();

    @SafeVarargs
    public class_2378(T... entries) {
        values.addAll(List.of(entries));
    }

    public int method_10206(T value) {
        return values.indexOf(value);
    }
}
