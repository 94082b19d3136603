package a.a.a.h.n;

/**
 * Stand-in for a DLNA renderer's AV transport service (the device side of screencasting, under the
 * name the callers use). It plays nothing: it keeps the stream and the transport state that a
 * renderer on the local network would report.
 */
public class e_2 {
    public static final String NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
    public static final String PLAYING = "PLAYING";
    public static final String STOPPED = "STOPPED";
    private final String deviceName;
    private String uri;
    private String state = NO_MEDIA_PRESENT;

    public e_2(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setAVTransportURI(String uri) {
        this.uri = uri;
        state = STOPPED;
    }

    public void play() {
        if (uri == null) throw new IllegalStateException("no media on " + deviceName);
        state = PLAYING;
    }

    public void stop() {
        if (uri == null) throw new IllegalStateException("no media on " + deviceName);
        state = STOPPED;
    }

    public String getURI() {
        return uri;
    }

    public String getTransportState() {
        return state;
    }
}
