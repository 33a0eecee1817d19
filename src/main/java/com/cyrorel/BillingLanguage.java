package com.cyrorel;

/**
 * UI language of the SDK's pages; {@link #getLocale()} is the language tag kept in DataCache.locale.
 */
public enum BillingLanguage {
    KOREAN("ko"), THAI("th"), INDONESIAN("id"), CHINESE_TRADITIONAL("zh_TW"), CHINESE_SIMPLIFIED("zh_CN"),
    JAPANESE("ja"), ENGLISH("en");

    private final String locale;

    BillingLanguage(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
