package app.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes a text as a square QR code bitmap of the given size (the ZXing sample encoder's shape:
 * contents, extra data, content type, format, dimension). Only text contents are written; a null
 * format means QR code.
 */
public class QrCodeEncoder {
    private final String contents;
    private final BarcodeFormat format;
    private final int dimension;

    public QrCodeEncoder(String contents, Bundle data, String type, String format, int dimension) {
        this.contents = contents;
        // format must be the exact name of a BarcodeFormat constant, such as "QR_CODE"; any other
        // string makes valueOf throw IllegalArgumentException.
        this.format = format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        // Null or empty contents give a null bitmap, not an exception.
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // Plain ASCII is written as is; anything else is marked as UTF-8.
        for (int i = 0; i < contents.length(); i++) {
            // Characters up to 0xFF, such as 'é' = 0xE9, need no hint. The first one above, such
            // as 'ạ' = 0x1EA1, switches the whole text to UTF-8.
            if (contents.charAt(i) > 0xFF) {
                hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }
        return new BarcodeEncoder().encodeBitmap(contents, format, dimension, dimension, hints);
    }
}
