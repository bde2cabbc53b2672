package com.mellanix.baize.core.support;

/**
 * The application context that hosts baize, as core code sees it.
 */
public interface BaizeContext {
}
