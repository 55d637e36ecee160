package org.velraren.spiderman.model;

import b.a.y;

/**
 * a step in a chain.
 * @param <I> Type of input for {@link #process(Request)}.
 * @param <O> Type of output for {@link #process(Request)}.
 */
public interface Step<I, O> {
    /**
     * Same contract as ChainLink.process.
     */
    public y<Response<O>> process(Request<I> request);
}
