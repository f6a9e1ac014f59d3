/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant for other code to reference.
 */
package renritor.hdcamera;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "renritor.hdcamera.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
