package app.util;

import android.os.Bundle;

/**
 * Arguments of the category register screen, as AppDirections.categoryRegister puts them: the
 * category id under "categoryRegisterId" (may be absent).
 */
public class CategoryRegisterArgs {

    public String referralId;

    public static CategoryRegisterArgs fromBundle(Bundle bundle) {
        CategoryRegisterArgs args = new CategoryRegisterArgs();
        // The class loader is set before reading, as Bundle needs for app classes.
        bundle.setClassLoader(CategoryRegisterArgs.class.getClassLoader());
        // Null when the key is absent.
        args.referralId = bundle.getString("categoryRegisterId");
        return args;
    }

    public String getReferralId() {
        return referralId;
    }
}
