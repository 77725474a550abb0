/*
 * Checks AppUtils' PIN, password, email and phone rules by example, pairing each input that passes
 * with inputs that fail.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form rules the account and payment screens check their fields with. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void pinIsSixDigitsNotAllTheSame() {
        assertTrue(AppUtils.matchesPin("240613"));
        // Six identical digits fail even though the length and the characters are right.
        assertFalse(AppUtils.matchesPin("111111"));
        assertFalse(AppUtils.matchesPin("24061"));
        assertFalse(AppUtils.matchesPin("24061a"));
    }

    @Test
    public void passwordNeedsALetterADigitAndASymbol() {
        assertTrue(AppUtils.matchesPassword("abc12!"));
        // Letters and digits without a symbol fail. "ab1!" has all three kinds and still fails, so
        // a length rule applies that four characters miss.
        assertFalse(AppUtils.matchesPassword("abc123"));
        assertFalse(AppUtils.matchesPassword("ab1!"));
    }

    @Test
    public void emptyEmailOrPhoneIsInvalid() {
        assertTrue(AppUtils.isValidEmail("member@example.test"));
        assertFalse(AppUtils.isValidEmail("member@"));
        assertFalse(AppUtils.isValidEmail(""));
        assertTrue(AppUtils.isValidPhone("0900000001"));
        // A null phone is refused rather than throwing.
        assertFalse(AppUtils.isValidPhone(null));
    }
}
