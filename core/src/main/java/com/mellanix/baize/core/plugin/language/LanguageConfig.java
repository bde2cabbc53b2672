package com.mellanix.baize.core.plugin.language;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What an editor needs to know of a data source's query language.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LanguageConfig {

    /**
     * Words the editor treats as keywords of the language.
     */
    private List<String> keywords;
}
