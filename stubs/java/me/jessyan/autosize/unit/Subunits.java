// Stand-in for the AndroidAutoSize library's extra units: a small working replacement written
// from this program's calls.
package me.jessyan.autosize.unit;

/** An extra unit adapted besides dp and sp; NONE for none. */
public enum Subunits {
    NONE, MM
}
