// Stand-in for the Parse Android SDK (com.parse): keeps the app id, client key and server that queries use.
package com.parse;

import android.content.Context;

public class Parse {

    private static Configuration sConfiguration;

    public static void initialize(Configuration configuration) {
        sConfiguration = configuration;
    }

    static Configuration getConfiguration() {
        return sConfiguration;
    }

    public static final class Configuration {

        final String applicationId;
        final String clientKey;
        final String server;

        private Configuration(Builder builder) {
            applicationId = builder.applicationId;
            clientKey = builder.clientKey;
            server = builder.server;
        }

        public static final class Builder {

            private String applicationId;
            private String clientKey;
            private String server;

            public Builder(Context context) {
            }

            public Builder applicationId(String applicationId) {
                this.applicationId = applicationId;
                return this;
            }

            public Builder clientKey(String clientKey) {
                this.clientKey = clientKey;
                return this;
            }

            public Builder server(String server) {
                // Parse keeps the server URL with a closing slash, so "classes/..." can follow it.
                this.server = server.endsWith("/") ? server : server + "/";
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
