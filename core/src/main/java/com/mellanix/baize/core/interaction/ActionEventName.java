package com.mellanix.baize.core.interaction;

/**
 * The events that have a handler method of their own.
 */
public enum ActionEventName {
    click,
    open,
    edit,
    delete,
    close,
    create,
    rename,
    openInNewTab,
    refresh,
    duplicate,
    editConnection,
    createQuery;

    /**
     * The event of that name, or null for any other name.
     */
    public static ActionEventName getByName(String name) {
        // Matching is exact and case-sensitive, so "Open", a blank or a null name gives null.
        for (ActionEventName eventName : values()) {
            if (eventName.name().equals(name)) {
                return eventName;
            }
        }
        return null;
    }
}
