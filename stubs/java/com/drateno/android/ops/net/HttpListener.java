package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.i;

/**
 * Stand-in for the network kit's result callback.
 */
public interface HttpListener<T> {
    void onSucceed(int what, i<T> response);

    void onFailed(int what, i<T> response);
}
