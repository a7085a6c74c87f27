/*
 * Holds one list row's view with its cell type, reports whether the row is a header view, and can
 * make the row span all columns under a staggered grid layout.
 */
package com.dorrobex.listview;

import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class ListItemHolder extends RecyclerView.ViewHolder {
    public final String cellType;
    public boolean fullSpan = true;


    public ListItemHolder(View view, String cellType) {
        super(view);
        this.cellType = cellType;
    }

    public boolean isHeader() {
        boolean header = itemView instanceof ListHeaderView;
        return header;
    }

    public void applyFullSpan() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Any other kind of layout params, or none at all, leaves the row unchanged.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }

    }

    @Override
    public String toString() {
        return itemView + super.toString();
    }
}
