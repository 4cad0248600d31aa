package com.drateno.nohttp;

/**
 * Stand-in for the network kit's request methods, under the short name its callers use.
 */
public enum p {
    GET, POST
}
