package com.drateno.nohttp;

import com.drateno.nohttp.rest.e;

/**
 * Stand-in for the network kit's request factory, under the short name its callers use.
 */
public class l {

    /**
     * A text request for the url with the method.
     */
    public static e b(String url, p method) {
        return new e(url, method);
    }
}
