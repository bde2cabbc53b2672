package com.mellanix.baize.core.interaction;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Names a UI view of the client that a plugin component serves.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UITemplate {

    /**
     * The key by which ActionManager picks the component serving this view.
     */
    private String name;
}
