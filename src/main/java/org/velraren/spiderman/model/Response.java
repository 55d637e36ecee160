package org.velraren.spiderman.model;

/**
 * Holds a single result produced by a chain link; it starts null.
 */
public class Response<T> {

    private T result;

    public Response() {
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
