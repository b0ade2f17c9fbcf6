/* Replacement for the com.bluecandy.lib constants: the status of a successful answer. */
package com.bluecandy.lib.utils;

public class DWIConst {

    public static final String SUCEESS = "success";
}
