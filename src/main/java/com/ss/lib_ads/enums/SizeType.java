/*
 * Enumerates two size kinds, Percent and Pixel, with no behavior attached.
 */
package com.ss.lib_ads.enums;

public enum SizeType {
    Percent,
    Pixel
}
