/*
 * Ad platforms with the string matched against each config's platform field; ALI, valued "ali", is
 * the only constant.
 */
package com.ss.lib_ads;

public enum  PlatformType {
    ALI("ali"),
    ;

    public static PlatformType getType(String val) {

        return ALI;
    }

    private final String value;

    PlatformType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

}
