// Stand-in for the PictureSelector library's picked item: a small working replacement written
// from this program's calls.
package com.luck.picture.lib.entity;

/**
 * One picked file. This stand-in never compresses while picking, so isCompressed() is false and
 * callers fall back to getPath().
 */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }
}
