package com.solnotec.tupian.lib.entity;

import java.io.Serializable;

/**
 * One picked picture: its copy in the app's storage (path), the copy cropped to the asked ratio
 * (cutPath) and the compressed JPEG (compressPath); each is null when it was not asked for.
 */
public class LocalMedia implements Serializable {

    private final String path;
    private final String cutPath;
    private final String compressPath;

    public LocalMedia(String path, String cutPath, String compressPath) {
        this.path = path;
        this.cutPath = cutPath;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
