/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.ss.lib_ads.utils;

public class EmptyHolder {
 }
