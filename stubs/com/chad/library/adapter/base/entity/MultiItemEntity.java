package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the recycler adapter helper's (version 2) multi-type item: an item that says which
 * of the layouts registered with BaseMultiItemQuickAdapter.addItemType it is shown in.
 */
public interface MultiItemEntity {

    int getItemType();
}
