package org.velraren.spiderman.model;

import io.reactivex.Observable;

/**
 * a step in a chain.
 * @param <I> Type of input for {@link #process(Request)}.
 * @param <O> Type of output for {@link #process(Request)}.
 */
public interface Step<I, O> {
    /**
     * Same contract as ChainLink.process.
     */
    public Observable<Response<O>> process(Request<I> request);
}
