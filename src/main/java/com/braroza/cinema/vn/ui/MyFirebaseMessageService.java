package com.braroza.cinema.vn.ui;

/**
 * Push messaging of the app: the topics an install subscribes to. MainActivity subscribes to the
 * first one at start.
 */
public class MyFirebaseMessageService {

    public static final String[] topics = {"all"};
}
