/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship;

/**
 * Copies each builder setting into the public final field of the same name, so a built object
 * holds exactly what the app set, and the builder's defaults for anything it left unset.
 */
public class AirshipConfigOptions {
    public final String developmentAppKey;
    public final String developmentAppSecret;
    public final String productionAppKey;
    public final String productionAppSecret;
    public final String[] urlAllowList;
    public final String site;
    public final boolean inProduction;
    public final boolean analyticsEnabled;
    public final int productionLogLevel;
    public final int developmentLogLevel;
    public final int notificationAccentColor;
    public final int notificationIcon;

    private AirshipConfigOptions(Builder b) {
        developmentAppKey = b.developmentAppKey;
        developmentAppSecret = b.developmentAppSecret;
        productionAppKey = b.productionAppKey;
        productionAppSecret = b.productionAppSecret;
        urlAllowList = b.urlAllowList;
        site = b.site;
        inProduction = b.inProduction;
        analyticsEnabled = b.analyticsEnabled;
        productionLogLevel = b.productionLogLevel;
        developmentLogLevel = b.developmentLogLevel;
        notificationAccentColor = b.notificationAccentColor;
        notificationIcon = b.notificationIcon;
    }

    /**
     * As the SDK does: the mode in use needs its key and secret.
     */
    public void validate() {
        String key = inProduction ? productionAppKey : developmentAppKey;
        String secret = inProduction ? productionAppSecret : developmentAppSecret;
        if (key == null || key.isEmpty() || secret == null || secret.isEmpty()) {
            throw new IllegalArgumentException("Airship " + (inProduction ? "production" : "development") + " app key and secret are required");
        }
    }

    public static final class Builder {
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private String[] urlAllowList;
        private String site = "US";
        private boolean inProduction;
        private boolean analyticsEnabled = true;
        /**
         * Both log levels start at 0 in this stub, while the SDK's builder starts them at
         * Android's DEBUG for development and ERROR for production.
         */
        private int productionLogLevel;
        private int developmentLogLevel;
        private int notificationAccentColor;
        private int notificationIcon;

        public Builder setDevelopmentAppKey(String value) { developmentAppKey = value; return this; }
        public Builder setDevelopmentAppSecret(String value) { developmentAppSecret = value; return this; }
        public Builder setProductionAppKey(String value) { productionAppKey = value; return this; }
        public Builder setProductionAppSecret(String value) { productionAppSecret = value; return this; }
        public Builder setUrlAllowList(String[] value) { urlAllowList = value; return this; }
        public Builder setSite(String value) { site = value; return this; }
        public Builder setInProduction(boolean value) { inProduction = value; return this; }
        public Builder setAnalyticsEnabled(boolean value) { analyticsEnabled = value; return this; }
        public Builder setProductionLogLevel(int value) { productionLogLevel = value; return this; }
        public Builder setDevelopmentLogLevel(int value) { developmentLogLevel = value; return this; }
        public Builder setNotificationAccentColor(int value) { notificationAccentColor = value; return this; }
        public Builder setNotificationIcon(int value) { notificationIcon = value; return this; }

        public AirshipConfigOptions build() { return new AirshipConfigOptions(this); }
    }
}
