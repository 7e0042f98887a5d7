/*
 * Mutable static text shared by screens: a title and a two-full-width-space indent.
 */
package com.dorrafen.micropay.payplugin.res;

public class Strings {

    public static String TITLE = "小付婆服务";
    public static String space = "　　";
}
