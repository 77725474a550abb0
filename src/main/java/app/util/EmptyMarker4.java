package app.util;

/** Empty marker class with no functionality **/


public final class EmptyMarker4 {
    /* no members */
}
