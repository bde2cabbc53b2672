package com.mellanix.baize.core.interaction;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The answer to an event: whether it was done, a message, and data such as a node's children.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ActionResponse {

    private boolean success;
    private String message;
    /**
     * Any type, so the reader must know what each event returns.
     */
    private Object data;
}
