/*
 * Immutable drawer entry holding a title, an icon resource id and a scase string, all set once by
 * the constructor.
 */
package com.obdevia.filestosd.models;

public class DrawerItems {
    private final String title;
    private final int icon;
    private final String scase;

    public DrawerItems(String title, int icon, String scase) {
        this.title = title;
        this.icon = icon;
        this.scase = scase;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getScase() {
        return scase;
    }
}
