package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the given field as an amount with thousands separators while the user types; readers
 * strip the separators with AppUtils.digitsOnly.
 */
public class AmountTextWatcher implements TextWatcher {

    public final EditText editText;

    public AmountTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = AppUtils.digitsOnly(s.toString());
        // When the text has no digits left after stripping, the field is cleared.
        String formatted = digits.isEmpty() ? "" : AppUtils.formatPrice(Double.parseDouble(digits), false);
        // Text that is already formatted is left alone, so the cursor does not jump.
        if (!formatted.equals(s.toString())) {
            // The watcher is taken off while the text is replaced, so the change does not come
            // back into it.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            // The cursor always goes to the end, including after an edit in the middle.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
