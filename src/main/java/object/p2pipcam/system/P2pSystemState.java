package object.p2pipcam.system;

/** Process-wide state of adding cameras. */
public class P2pSystemState {
    /** Set when a screen has added a camera, for the device list to take it up. */
    public static boolean cameraAdded = false;
}
