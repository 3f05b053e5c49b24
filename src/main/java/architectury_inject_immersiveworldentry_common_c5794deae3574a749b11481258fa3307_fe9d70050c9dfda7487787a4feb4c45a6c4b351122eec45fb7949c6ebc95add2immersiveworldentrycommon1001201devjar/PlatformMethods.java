/*
 * Reports the current platform target, which is always the fixed string "fabric", through one
 * static method.
 */
package architectury_inject_immersiveworldentry_common_c5794deae3574a749b11481258fa3307_fe9d70050c9dfda7487787a4feb4c45a6c4b351122eec45fb7949c6ebc95add2immersiveworldentrycommon1001201devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
