package com.drateno.sdk.kit;

/**
 * What an ad adapter is handed in BaseAdvert.initWithKit.
 */
public interface Kit {
}
