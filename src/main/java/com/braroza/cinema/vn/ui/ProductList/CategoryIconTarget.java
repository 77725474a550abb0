/*
 * Glide target that puts a category image on a tab only when the tab has no icon yet. It rebuilds
 * the bitmap as a drawable with the fragment's activity resources and dims it to alpha 50 of 255.
 */
package com.braroza.cinema.vn.ui.ProductList;

import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;

public class CategoryIconTarget extends SimpleTarget {
    public final ProductList productList;
    public final TabLayout.Tab tab;

    @Override
    public void onResourceReady(Object requester, Transition animation) {
        BitmapDrawable br = (BitmapDrawable) requester;
        // An icon already set here, for example by the tab selection listener, is left alone, so
        // the selected tab keeps its full opacity.
        if (tab.getIcon() == null) {
            tab.setIcon(new BitmapDrawable(productList.requireActivity().getResources(), br.getBitmap()));
            tab.getIcon().setAlpha(50);
        }
    }

    public CategoryIconTarget(ProductList productList, int width, int height, TabLayout.Tab tab) {
        super(width, height);
        this.productList = productList;
        this.tab = tab;
    }
}
