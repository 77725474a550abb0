package app.util;

/** Empty marker class with no functionality **/

public final class EmptyMarkerTwo2 {
    /* no members */
}
