/*
 * Reads the app's current locale from its resource configuration and returns its language and
 * country codes as a LocaleInfo. On Android N and later it takes the first entry of the
 * configuration's locale list, which replaced the single locale field read on older versions.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.os.Build;

import com.ralrilor.app.cleanes.NoxApplication;

import java.util.Locale;

public class LocaleUtils {
    /**
     * @return [语言] [国家缩写]
     */
    public static LocaleInfo getCurrentLocale() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = NoxApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = NoxApplication.getInstance().getResources().getConfiguration().locale;
        }
        return new LocaleInfo(locale.getLanguage(), locale.getCountry());
    }

    /**
     * Mutable holder for the two codes; the country is an empty string when the locale names none,
     * as Locale.getCountry returns.
     */
    public static class LocaleInfo {
        private String language;
        private String country;

        public LocaleInfo(String language, String country) {
            this.language = language;
            this.country = country;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
