// Stand-in for the BaseRecyclerViewAdapterHelper library's MultiItemEntity: a small working
// replacement written from this program's calls.
package com.chad.library.adapter.base.entity;

/** An item that names the row type BaseMultiItemQuickAdapter shows it with. */
public interface MultiItemEntity {
    int getItemType();
}
