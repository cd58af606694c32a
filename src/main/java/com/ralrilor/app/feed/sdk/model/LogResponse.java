/*
 * Holds a response with a message, a status and a ConfigData block of two flags (enabled, showAd)
 * and three strings (adUrl, logo, title), all plain fields with getters and setters.
 */
package com.ralrilor.app.feed.sdk.model;

public class LogResponse {

    private String message;
    private String status;
    private ConfigData data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }

    public static class ConfigData {
        /**
         * Both flags are primitive booleans, so a ConfigData whose flags were never set reports
         * false for each, never null.
         */
        private boolean enabled;
        private boolean showAd;
        private String adUrl;
        private String logo;
        private String title;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isShowAd() {
            return showAd;
        }

        /**
         * The parameter is named isShowAd, but it writes the showAd field that isShowAd() reads.
         */
        public void setShowAd(boolean isShowAd) {
            this.showAd = isShowAd;
        }
    }

}
