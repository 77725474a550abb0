package app.util;

/** Rectangular bounds with left, top, right and bottom edges. **/

public final class Bounds {

    /**
     * Fields are public and unchecked. Nothing keeps left ≤ right or top ≤ bottom.
     */
    public int left,top, right,bottom;

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft(){
        return left;
    }

    public int getRight(){
        return right;
    }



}
