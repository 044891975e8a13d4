// Stand-in for the AndroidAutoSize library's unit settings: a small working replacement written
// from this program's calls.
package me.jessyan.autosize.unit;

/** Which units the screen adaptation covers. */
public class UnitsManager {
    private boolean mSupportDP = true;
    private boolean mSupportSP = true;
    private Subunits mSupportSubunits = Subunits.NONE;

    public UnitsManager setSupportDP(boolean supportDP) {
        mSupportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        mSupportSP = supportSP;
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits subunits) {
        mSupportSubunits = subunits;
        return this;
    }
}
