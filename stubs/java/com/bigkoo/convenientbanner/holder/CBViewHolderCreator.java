// Stand-in for the ConvenientBanner library's holder factory: a small working replacement written
// from this program's calls.
package com.bigkoo.convenientbanner.holder;

/** Makes a new Holder for each banner page. */
public interface CBViewHolderCreator<VH> {
    VH createHolder();
}
