/*
 * Holds one icon ready for display: its kind (app, emoji or picked image), the key or path naming
 * its source, its encoded bytes and its pixel size.
 */
package com.solvalin.scrollicon.data;

public class IconItem {
    public static final int ICON_TYPE_APP = 1;
    public static final int ICON_TYPE_EMOJI = 3;
    public static final int ICON_TYPE_SHOW = 2;
    public String key = null;
    public int height;
    public String path = "";
    public byte[] data = null;
    public int type = ICON_TYPE_APP;
    public int width;

    /**
     * Every field is set here, so the field defaults never survive construction.
     */
    public IconItem(int type, String key, String path, byte[] data, int width, int height) {
        this.type = type;
        this.path = path;
        this.key = key;
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
