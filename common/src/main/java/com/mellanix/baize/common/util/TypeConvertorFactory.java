/*
 * Finds convertors by an exact pair of classes: the Builder fills a map keyed by "source->target"
 * class names, and build hands that map to a new factory that only reads it.
 */
package com.mellanix.baize.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Convertors registered by source and target type.
 */
public class TypeConvertorFactory {

    /**
     * Keys use full class names, so asking with a subclass or interface of a registered type finds
     * nothing.
     */
    private final Map<String, TypeConvertor<?, ?>> convertors;

    private TypeConvertorFactory(Map<String, TypeConvertor<?, ?>> convertors) {
        this.convertors = convertors;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The convertor registered for exactly these two types, or null when none is.
     */
    @SuppressWarnings("unchecked")
    public <S, T> TypeConvertor<S, T> getConvertor(Class<?> sourceType, Class<?> targetType) {
        // The cast is unchecked, so the caller's S and T must match the classes passed or a
        // ClassCastException appears later, where the convertor is used.
        return (TypeConvertor<S, T>) convertors.get(key(sourceType, targetType));
    }

    private static String key(Class<?> sourceType, Class<?> targetType) {
        return sourceType.getName() + "->" + targetType.getName();
    }

    public static class Builder {

        private final Map<String, TypeConvertor<?, ?>> convertors = new HashMap<>();

        public <S, T> Builder addConvertor(Class<S> sourceType, Class<T> targetType, TypeConvertor<S, T> convertor) {
            // Registering the same pair again replaces the earlier convertor.
            convertors.put(key(sourceType, targetType), convertor);
            return this;
        }

        public TypeConvertorFactory build() {
            // The factory gets this builder's own map, not a copy, so later addConvertor calls on
            // the same builder also reach it.
            return new TypeConvertorFactory(convertors);
        }
    }
}
