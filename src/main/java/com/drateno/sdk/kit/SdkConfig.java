package com.drateno.sdk.kit;

/**
 * The Kit that AdvertHelper hands to every adapter.
 */
public class SdkConfig implements Kit {
}
