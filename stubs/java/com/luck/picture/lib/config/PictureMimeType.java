// Stand-in for the PictureSelector library's media kinds: a small working replacement written
// from this program's calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int ALL = 0;
    private static final int IMAGE = 1;

    private PictureMimeType() {
    }

    /** Images, videos and other media. */
    public static int ofAll() {
        return ALL;
    }

    public static int ofImage() {
        return IMAGE;
    }
}
