/*
 * One wheel slot: label, drawable resource id (0 means no icon) and fill color.
 */
package com.weltevan.earningapp.customwheel;

public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}
