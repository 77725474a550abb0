package com.braroza.cinema.vn.viewModel;

/**
 * State of a call carried by {@link app.util.Resource}: started, answered with data, or failed.
 */
public enum Status {
    /**
     * Posted first by each call, before any answer arrives.
     */
    LOADING,
    SUCCESS,
    ERROR
}
