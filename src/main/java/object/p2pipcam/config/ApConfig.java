package object.p2pipcam.config;

/** P2pCamConfig under the name the AP-mode screens use: ApConfig.apSsid is P2pCamConfig.apSsid. */
public class ApConfig extends P2pCamConfig {
}
