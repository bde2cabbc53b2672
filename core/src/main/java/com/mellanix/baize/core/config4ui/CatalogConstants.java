/*
 * Icon names for catalog node kinds; each constant carries the icon string a catalog node can be
 * given.
 */
package com.mellanix.baize.core.config4ui;

public class CatalogConstants {

    /**
     * Icons of the catalog node kinds.
     */
    public enum CatalogIcon {
        DIR("folder");

        private final String icon;

        CatalogIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }
    }
}
