/*
 * Plain serializable holder for a movie type's name, checked state and movie count, filled only
 * through setters, where getTypeName turns an unset name into an empty string.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

public class MovieTypeItem implements Serializable {
    String typeName;
    boolean isChecked;
    int numberMoviesInType;


    public int getNumberMoviesInType() {
        return numberMoviesInType;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }


    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setNumberMoviesInType(int numberMoviesInType) {
        this.numberMoviesInType = numberMoviesInType;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
