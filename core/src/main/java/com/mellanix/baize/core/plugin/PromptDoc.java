package com.mellanix.baize.core.plugin;

import com.mellanix.baize.common.util.Language;

import java.util.Map;

/**
 * Help texts of a plugin's connection settings, by setting name.
 */
public interface PromptDoc {

    /**
     * Keys are setting names; values are the help text in that language.
     */
    Map<String, String> getPromptDoc(Language language);
}
