package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.braroza.cinema.vn.entity.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Saves an account through UserSession and reads it back. It then opens the preferences file
 * directly to show that keys and values are stored in AppUtils' AES form, not in plain text.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void accountIsKeptEncryptedAndReadBack() {
        UserAccount account = new UserAccount();
        account.setEmail("member@example.test");
        account.setPassword("secret12");
        account.setUserId("77");
        account.setFullName("A Member");
        UserSession.saveUserAccount(account);

        UserAccount read = UserSession.getUserAccount();
        assertEquals("member@example.test", read.getEmail());
        assertEquals("secret12", read.getPassword());
        assertEquals("77", read.getUserId());
        assertEquals("A Member", read.getFullName());

        // Reads the raw entries of the file UserSession writes to, bypassing UserSession itself.
        Map<String, ?> stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_preference_name", Context.MODE_PRIVATE).getAll();
        assertFalse(stored.containsKey("email"));
        assertFalse(stored.containsValue("member@example.test"));
        // The stored key is the encrypted form of "email". This lookup only works if encryptAes
        // gives the same output for the same input on every call.
        assertEquals("member@example.test", AppUtils.decryptAes((String) stored.get(AppUtils.encryptAes("email"))));
    }
}
