package com.my.target.common;

/**
 * One ad's custom parameters.
 */
public final class CustomParams {
}
