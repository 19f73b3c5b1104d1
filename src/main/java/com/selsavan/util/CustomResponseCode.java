/*
 * Defines integer response codes as compile-time constants.
 */
package com.selsavan.util;

public class CustomResponseCode {

    /**
     * Values run from 1201 to 1206 and are distinct, so callers can compare codes with ==.
     */
    public static final int APP_UPDATE = 1205;
    public static final int SUCCESS = 1201;
    public static final int FAILED = 1202;


    public static final int SUCC_MSG = 1203;
    public static final int FAIL_MSG = 1204;

    public static final int APP_UPDATE_REQUIRED = 1206;
}
