// Stand-in for the PictureSelector library's constants: a small working replacement written from
// this program's calls.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code the program starts the picker with and checks in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;
    /** Selection modes. */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
