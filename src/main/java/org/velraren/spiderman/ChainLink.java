/*
 * Base for one pipeline stage that turns a request into an observable stream of responses, often
 * by calling the next link.
 */
package org.velraren.spiderman;

import io.reactivex.Observable;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

public abstract class ChainLink<InIn, InOut, OutIn, OutOut> {

    protected ChainLink<InOut, ?, ?, OutIn> next;

    public void setNext(ChainLink<InOut, ?, ?, OutIn> next) {
        this.next = next;
    }

    public abstract Observable<Response<OutOut>> process(Request<InIn> request);

    /**
     * Looks up this link's settings under getKeyClass; null when the request carries none.
     */
    protected AttributeMap findAttributes(Request request) {
        ClassAttributes settings = request.getAttributes();
        return settings != null ? settings.get(getKeyClass()) : null;
    }

    public abstract Class getKeyClass();
}
