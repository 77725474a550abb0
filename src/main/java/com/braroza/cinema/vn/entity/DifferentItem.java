package com.braroza.cinema.vn.entity;

import androidx.recyclerview.widget.h;

import java.io.Serializable;

/**
 * Diff callback that reports every pair as different, so each update rebinds all rows.
 */
public class DifferentItem extends h.f implements Serializable {
    @Override
    public boolean h(Object oldItem, Object newItem) {
        return false;
    }

    @Override
    public boolean i(Object oldItem, Object newItem) {
        return false;
    }
}
