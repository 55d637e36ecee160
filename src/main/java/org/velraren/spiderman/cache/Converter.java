package org.velraren.spiderman.cache;

/**
 * Single-method contract turning a value of one type into another.
 */
public interface Converter<I, O> {

    public O convert(I input);
}
