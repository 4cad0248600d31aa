package com.drateno.nohttp.rest;

/**
 * Stand-in for the network kit's response, under the short name its callers use.
 */
public class i<T> {
    private final T result;

    public i(T result) {
        this.result = result;
    }

    /**
     * The response body; null where the request did not get one.
     */
    public T get() {
        return result;
    }
}
