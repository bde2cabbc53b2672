package com.mellanix.baize.core.entity;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * A message the client shows beside a result; i18nKey names the text, props fill its
 * placeholders.
 */
@Data
public class PopAlert {

    private Level level;
    private String i18nKey;
    /**
     * Starts empty; alertI18n sets no props, so callers add them afterwards.
     */
    private Map<String, String> props = new HashMap<>();

    public static PopAlert alertI18n(Level level, String i18nKey) {
        PopAlert popAlert = new PopAlert();
        popAlert.setLevel(level);
        popAlert.setI18nKey(i18nKey);
        return popAlert;
    }

    public enum Level {
        info,
        warning,
        error
    }
}
