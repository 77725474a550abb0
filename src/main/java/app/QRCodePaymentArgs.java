package app;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Reads the QR payment screen's argument: the card to pay with (a GiftItem or a CardMemberItem),
 * under "item" as AppDirections.qrCodePayment puts it.
 */
public class QRCodePaymentArgs {
    public final HashMap values = new HashMap();

    public static QRCodePaymentArgs fromBundle(Bundle bundle) {
        QRCodePaymentArgs args = new QRCodePaymentArgs();
        bundle.setClassLoader(QRCodePaymentArgs.class.getClassLoader());
        if (!bundle.containsKey("item")) {
            throw new IllegalArgumentException("Required argument \"item\" is missing and does not have an android:defaultValue");
        }
        // getSerializable returns null for a value that is not Serializable, so that case reports
        // the null-value message.
        Serializable item = bundle.getSerializable("item");
        if (item == null) {
            throw new IllegalArgumentException("Argument \"item\" is marked as non-null but was passed a null value.");
        }
        args.values.put("item", item);
        return args;
    }

    public Serializable getItem() {
        // The caller tells a GiftItem from a CardMemberItem with instanceof; no type is checked
        // here.
        return (Serializable) values.get("item");
    }
}
