// Stand-in for the Urban Airship SDK's AirshipConfigOptions: only the members this project calls.
// Holds the app keys and secrets given to its Builder.
package com.urbanairship;

/**
 * Stores the keys, secrets, production flag and GCM sender from the Builder but gives none of them
 * back, unlike the SDK, whose options return the production or development key according to the
 * production flag.
 */
public class AirshipConfigOptions {
    private final String developmentAppKey;
    private final String developmentAppSecret;
    private final String productionAppKey;
    private final String productionAppSecret;
    private final boolean inProduction;
    private final String gcmSender;

    private AirshipConfigOptions(Builder builder) {
        developmentAppKey = builder.developmentAppKey;
        developmentAppSecret = builder.developmentAppSecret;
        productionAppKey = builder.productionAppKey;
        productionAppSecret = builder.productionAppSecret;
        inProduction = builder.inProduction;
        gcmSender = builder.gcmSender;
    }

    public static class Builder {
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private boolean inProduction;
        private String gcmSender;

        public Builder setDevelopmentAppKey(String developmentAppKey) {
            this.developmentAppKey = developmentAppKey;
            return this;
        }

        public Builder setDevelopmentAppSecret(String developmentAppSecret) {
            this.developmentAppSecret = developmentAppSecret;
            return this;
        }

        public Builder setProductionAppKey(String productionAppKey) {
            this.productionAppKey = productionAppKey;
            return this;
        }

        public Builder setProductionAppSecret(String productionAppSecret) {
            this.productionAppSecret = productionAppSecret;
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setGcmSender(String gcmSender) {
            this.gcmSender = gcmSender;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
