package com.mellanix.baize.common.util;

/**
 * Converts a value of one type to another.
 */
@FunctionalInterface
public interface TypeConvertor<S, T> {

    /**
     * As a functional interface, a lambda can serve as a convertor.
     */
    T convert(S source);
}
