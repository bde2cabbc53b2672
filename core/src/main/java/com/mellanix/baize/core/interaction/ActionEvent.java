package com.mellanix.baize.core.interaction;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Something the user did to an object of the client, such as opening a catalog node.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ActionEvent<T> {

    /**
     * Name of the event; see {@link ActionEventName}.
     */
    private String event;
    /**
     * The object acted on; catalog handlers take a CatalogNode here.
     */
    private T data;
}
