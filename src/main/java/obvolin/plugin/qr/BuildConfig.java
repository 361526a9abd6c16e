package obvolin.plugin.qr;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
