// Stand-in for the AndroidAutoSize library's settings: a small working replacement written from
// this program's calls. It only keeps the settings; it does not rescale screens.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager mUnitsManager = new UnitsManager();
    private boolean mBaseOnWidth = true;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** true: sizes follow the screen width; false: the height. */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        mBaseOnWidth = baseOnWidth;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return mUnitsManager;
    }
}
