package com.mellanix.baize.core.config4ui;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A form: the input components that the client draws, each with its name and current value.
 */
@Data
public class MainComponentContainer {

    /**
     * The order here is the order readStructuredFromComponent returns values in.
     */
    private List<Component> components = new ArrayList<>();

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Component {
        private String name;
        private String label;
        /**
         * Input kind, such as text or password.
         */
        private String type;
        /**
         * Any type; fillComponent copies the map's value as is.
         */
        private Object value;
    }
}
