package com.drateno.sdk.kit;

/**
 * SharedPreferencesUtil under the name AdvertHelper uses: both read and write the same values.
 */
public class PrefsUtil extends SharedPreferencesUtil {
}
