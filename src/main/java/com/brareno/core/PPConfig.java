/*
 * Holds an app's platform settings: its numeric id, key and secret, the target server, whether
 * adult authentication is required, and an OptionalConfig of switches, log level, orientations and
 * store. Only the OptionalConfig is mutable; the rest is fixed at construction. PPCore reads these
 * values, and its setConfig copies the develop-env host, port and prefix onto the DEV host.
 */
package com.brareno.core;

/**
 * The app's platform settings: its id and keys, the server it talks to and the options set by
 * PPImpl.setProperties.
 */
public class PPConfig {
    /**
     * PPCore's setConfig builds its request processor from the chosen constant; the develop-env
     * options only touch the DEV entry.
     */
    public enum ApiServer {
        DEV, QA, REAL, TQ, REAL_GLOBAL
    }

    public enum PG {
        GOOGLEPLAY, TSTORE, OLLEHMARKET, OZMARKET, NSTORE
    }

    /** configOrientation is the android.content.res.Configuration value; 0 follows the device. */
    public enum ScreenOrientation {
        LANDSCAPE(2), PORTRAIT(1), SENSOR_LANDSCAPE(0);

        public final int configOrientation;

        ScreenOrientation(int configOrientation) {
            this.configOrientation = configOrientation;
        }
    }

    /**
     * Public mutable fields with defaults: WARN logging, sensor landscape for both screens and the
     * first store; the others start false, null or 0. setConfig treats a null host or prefix, and
     * a port of 0 or less, as unset.
     */
    public static class OptionalConfig {
        public LogLevel logLevel = LogLevel.WARN;
        public ScreenOrientation screenOrientation = ScreenOrientation.SENSOR_LANDSCAPE;
        public ScreenOrientation csboardOrientation = ScreenOrientation.SENSOR_LANDSCAPE;
        public boolean allowVm;
        public boolean oldPolicy;
        public boolean shareUdid;
        public boolean useAnalytics;
        public boolean useImei;
        public boolean checkCrackTools;
        public boolean useRetryUnfinishedPurchaseOnlogin;
        public String gcmSenderId;
        public PG pg = PG.GOOGLEPLAY;
        public String developEnvServerHost;
        public int developEnvServerPort;
        public String developEnvUrlPrefix;
    }

    public final long appId;
    public final String appKey;
    public final String appSecret;
    public final ApiServer targetServer;
    public final boolean adultAuthRequired;
    public final OptionalConfig optionalConfig;

    public PPConfig(long appId, String appKey, String appSecret, ApiServer targetServer, boolean adultAuthRequired,
            OptionalConfig optionalConfig) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.targetServer = targetServer;
        this.adultAuthRequired = adultAuthRequired;
        // A null OptionalConfig is replaced by a fresh one holding every default, so
        // optionalConfig is never null once built.
        this.optionalConfig = optionalConfig != null ? optionalConfig : new OptionalConfig();
    }
}
