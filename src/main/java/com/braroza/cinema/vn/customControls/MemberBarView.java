/*
 * A ConstraintLayout built from XML attributes that keeps the Context it was created with in a
 * public field.
 */
package com.braroza.cinema.vn.customControls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MemberBarView extends ConstraintLayout {
    public Context context;

    public MemberBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    
}
