package com.mellanix.baize.common.util;

/**
 * Languages that documents and messages come in.
 */
public enum Language {
    zh,
    en;

    /**
     * The language of the given value, case-insensitive; unknown or null values give English.
     */
    public static Language getByValue(String value) {
        for (Language language : values()) {
            // equalsIgnoreCase is false for null, so a null value falls through to English.
            if (language.name().equalsIgnoreCase(value)) {
                return language;
            }
        }
        return en;
    }
}
