/*
 * Both callbacks return false, so DiffUtil matches no old item to any new one and reports every
 * row as removed and inserted.
 */
package com.braroza.cinema.vn.entity;

import androidx.recyclerview.widget.DiffUtil;

import java.io.Serializable;

public class DifferentItem extends DiffUtil.ItemCallback<Object> implements Serializable {
    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return false;
    }
}
