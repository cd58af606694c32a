/*
 * Holds one ad's settings (enabled flag, name, priority, debug flag) and is built only through the
 * nested Builder, because the constructor is private. The constructor copies the builder's four
 * fields once, so changing a builder afterwards does not affect configs it already built.
 */
package com.talvirio.sdk.ads.configration;

public class AdConfig {
    private boolean enabled;
    private String name;
    private int priority = 0;
    private boolean debug = false;

    private AdConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.name = builder.name;
        this.priority = builder.priority;
        this.debug = builder.debug;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private boolean enabled;
        private String name;
        private int priority = 0;
        private boolean debug = false;

        /**
         * A fresh builder yields an enabled, unnamed config with priority 0 and debug off: enabled
         * and name are set here, and the other two come from field initializers.
         */
        public Builder() {
            enabled = true;
            name = null;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setName(String val) {
            name = val;
            return this;
        }

        public Builder setPriority(int val) {
            priority = val;
            return this;
        }
        public Builder setDebug(boolean val) {
            debug = val;
            return this;
        }
        /**
         * Each call creates a new AdConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }

}
