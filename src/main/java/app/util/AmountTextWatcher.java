package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field grouped as it is typed: every change is reduced to its digits and shown
 * again with the thousands separators of AppUtils.formatNumber ("1500000" reads "1,500,000"). The
 * screens read the value back through AppUtils.digitsOnly.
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
        String formatted = digits.isEmpty() ? "" : AppUtils.formatNumber(Double.parseDouble(digits));
        if (!formatted.equals(s.toString())) {
            // The watcher is taken off while the text is replaced, so the change does not come back here.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
