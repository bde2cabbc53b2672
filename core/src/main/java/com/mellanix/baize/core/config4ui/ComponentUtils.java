package com.mellanix.baize.core.config4ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Moves values between forms and maps keyed by component name.
 */
public class ComponentUtils {

    /**
     * Sets each component whose name the map holds to the map's value; others keep theirs.
     */
    public static void fillComponent(MainComponentContainer container, Map<String, Object> values) {
        // A null map leaves every component as it is.
        if (values == null) {
            return;
        }
        for (MainComponentContainer.Component component : container.getComponents()) {
            // containsKey rather than a null check on get, so a key mapped to null still clears
            // the value.
            if (values.containsKey(component.getName())) {
                component.setValue(values.get(component.getName()));
            }
        }
    }

    /**
     * The components' values by name, in form order.
     */
    public static Map<String, Object> readStructuredFromComponent(MainComponentContainer container) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (MainComponentContainer.Component component : container.getComponents()) {
            // A later component with a repeated name overwrites the earlier one's value.
            values.put(component.getName(), component.getValue());
        }
        return values;
    }
}
