/*
 * Plain fields with no logic; any field the source omits keeps its Java default: null for strings,
 * false for flags.
 */
package com.lorvalor.fbsupport;

/**
 * One promo ad of the remote-config settings: its image (a URL, or a file under ads/ of the
 * storage bucket when storage is set), the store id it opens when market is set, and the label
 * reported on a tap.
 */
public class CustomAd {
    public String image;
    public String url;
    public String ver;
    public boolean market;
    public boolean storage;
}
