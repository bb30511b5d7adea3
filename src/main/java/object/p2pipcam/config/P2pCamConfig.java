package object.p2pipcam.config;

/** The camera's own Wi-Fi (AP mode) that the phone joined last, while a camera is added. */
public class P2pCamConfig {
    public static String apSsid = "";
}
