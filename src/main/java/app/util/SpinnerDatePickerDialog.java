package app.util;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog of the birthday field; its look (spinners) comes from the theme of the context
 * it is built with.
 */
public class SpinnerDatePickerDialog extends DatePickerDialog {

    /**
     * monthOfYear is zero-based (0 is January), as DatePickerDialog expects.
     */
    public SpinnerDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}
