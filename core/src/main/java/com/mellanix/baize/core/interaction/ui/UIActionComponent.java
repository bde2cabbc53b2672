package com.mellanix.baize.core.interaction.ui;

/**
 * A plugin object whose public methods a UI view calls by name.
 */
public interface UIActionComponent {
}
