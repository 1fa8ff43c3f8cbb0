package app.media;

/**
 * A camera from the connection history, shown as a home card: its model, Wi-Fi SSID, BSSID and
 * whether it runs as a dual camera. An entry with an empty model stands for the rating card.
 */
public final class CameraModel {
    /**
     * An empty model marks the rating card, so that check has to test for emptiness, not null.
     */
    public final String model;
    public final String ssid;
    public final String mac;
    public final boolean dual;

    /**
     * No argument is checked, so null values are stored as given.
     */
    public CameraModel(String model, String ssid, String mac, boolean dual) {
        this.model = model;
        this.ssid = ssid;
        this.mac = mac;
        this.dual = dual;
    }
}
