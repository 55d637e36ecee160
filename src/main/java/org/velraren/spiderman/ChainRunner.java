/*
 * Entry point that hands a request to the first link of a chain; setLink must be called before
 * execute.
 */
package org.velraren.spiderman;

import io.reactivex.Observable;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

public class ChainRunner<I, O> {

    private ChainLink<I, ?, ?, O> link;

    public void setLink(ChainLink<I, ?, ?, O> link) {
        this.link = link;
    }

    public Observable<Response<O>> execute(Request<I> request) {
        return link.process(request);
    }
}
