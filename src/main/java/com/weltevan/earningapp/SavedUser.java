/*
 * Static strings shared across screens for the current user; coins holds a whole number as text.
 */
package com.weltevan.earningapp;

public class SavedUser {
    public static String name;
    public static String email;
    public static String url;
    public static String coins;
    public static String location;
    public static String status;
    public static String createdat;
    public static String paypalemail;
}
