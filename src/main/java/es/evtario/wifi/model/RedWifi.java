/*
 * Holds one immutable SSID and level pair, built by EscanerG for each scan result, with the level
 * kept raw and not scaled.
 */
package es.evtario.wifi.model;

/**
 * One network of a scan: its SSID and signal level in dBm.
 */
public class RedWifi {

    private final String ssid;
    private final int level;

    public RedWifi(String ssid, int level) {
        this.ssid = ssid;
        this.level = level;
    }

    public String getSsid() {
        return ssid;
    }

    public int getLevel() {
        return level;
    }
}
