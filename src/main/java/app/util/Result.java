/*
 * Holds one decoded barcode: its text, raw bytes, bit count, image points, format, creation time
 * and optional metadata. The shorter constructors chain into the full one. They fill the timestamp
 * from System.currentTimeMillis() and derive the bit count from the byte array. Points and
 * metadata stay mutable after construction and grow through the add and put methods.
 */
package app.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

public final class Result {

  public final String text;
  public final byte[] rawBytes;
  public final int numBits;
  public BarcodePoint[] resultPoints;
  public final BarcodeFormat format;
  /**
   * Null until the first put or putAllMetadata, so getResultMetadata can return null.
   */
  public Map<ResultMetadataType,Object> resultMetadata;
  public final long timestamp;

  public Result(String text, byte[] rawBytes, BarcodePoint[] resultPoints, BarcodeFormat format) {
    this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
  }

  public Result(String text,
                byte[] rawBytes,
                BarcodePoint[] resultPoints,
                BarcodeFormat format,
                long timestamp) {
    // numBits defaults to eight per raw byte, so 3 bytes give 24. Null bytes give 0.
    this(text, rawBytes, rawBytes == null ? 0 : 8 * rawBytes.length, resultPoints, format, timestamp);
  }

  public Result(String text,
                byte[] rawBytes,
                int numBits,
                BarcodePoint[] resultPoints,
                BarcodeFormat format,
                long timestamp) {
    this.text = text;
    this.rawBytes = rawBytes;
    this.numBits = numBits;
    this.resultPoints = resultPoints;
    this.format = format;
    this.resultMetadata = null;
    this.timestamp = timestamp;
  }

  /**
   * @return raw text encoded by the barcode
   */
  public String getText() {
    return text;
  }

  /**
   * @return raw bytes encoded by the barcode, if applicable, otherwise {@code null}
   */
  public byte[] getRawBytes() {
    return rawBytes;
  }

  /**
   * @return points related to the barcode in the image
   */
  public BarcodePoint[] getResultPoints() {
    return resultPoints;
  }

  /**
   * @return {@link BarcodeFormat} representing the format of the barcode that was decoded
   */
  public BarcodeFormat getBarcodeFormat() {
    return format;
  }

  /**
   * @return {@link Map} mapping {@link ResultMetadataType} keys to values. May be
   *   {@code null}.
   */
  public Map<ResultMetadataType,Object> getResultMetadata() {
    return resultMetadata;
  }

  /**
   * The EnumMap is created on the first put. A later put with the same type overwrites the earlier
   * value.
   */
  public void putMetadata(ResultMetadataType type, Object value) {
    if (resultMetadata == null) {
      resultMetadata = new EnumMap<>(ResultMetadataType.class);
    }
    resultMetadata.put(type, value);
  }

  public void putAllMetadata(Map<ResultMetadataType,Object> metadata) {
    if (metadata != null) {
      if (resultMetadata == null) {
        // The caller's map is stored by reference, so later puts here also change that map.
        resultMetadata = metadata;
      } else {
        resultMetadata.putAll(metadata);
      }
    }
  }

  /**
   * Appends new points after the old ones, so 2 old points and 3 new give an array of 5. A null or
   * empty newPoints leaves the array unchanged. The exception is when there were no old points:
   * then newPoints replaces the field as it is.
   */
  public void addResultPoints(BarcodePoint[] newPoints) {
    BarcodePoint[] oldPoints = resultPoints;
    if (oldPoints == null) {
      resultPoints = newPoints;
    } else if (newPoints != null && newPoints.length > 0) {
      BarcodePoint[] allPoints = new BarcodePoint[oldPoints.length + newPoints.length];
      System.arraycopy(oldPoints, 0, allPoints, 0, oldPoints.length);
      System.arraycopy(newPoints, 0, allPoints, oldPoints.length, newPoints.length);
      resultPoints = allPoints;
    }
  }

  @Override
  public String toString() {
    return text;
  }

}
