/*
 * Turns a luminance source into black and white bits using one global threshold per call. The
 * threshold comes from a 32-bucket histogram of luminance (value >> 3): estimateBlackPoint finds
 * the two tallest well-separated peaks and the deepest valley between them. getBlackMatrix samples
 * four rows and thresholds the whole image; getBlackRow builds a histogram of one row and
 * thresholds a sharpened version of it. The luminance buffer and histogram are instance state
 * reused across calls, and initArrays must reset them before each histogram is built.
 */
package app.util;

import com.google.zxing.NotFoundException;

public class TriangleHistogramBinarizer extends Binarizer {

	public static final byte[] EMPTY = new byte[0];

	public byte[] luminances = EMPTY;
	public final int[] buckets = new int[32];

	public TriangleHistogramBinarizer(LuminanceSource source) {
		super(source);
	}

	public static int estimateBlackPoint(int[] buckets) {
		try {
			int numBuckets = buckets.length;
			int maxBucketCount = 0;
			int firstPeak = 0;
			int firstPeakSize = 0;
			for (int x = 0; x < numBuckets; x++) {
				if (buckets[x] > firstPeakSize) {
					firstPeak = x;
					firstPeakSize = buckets[x];
				}
				if (buckets[x] > maxBucketCount) {
					maxBucketCount = buckets[x];
				}
			}

			int secondPeak = 0;
			int secondPeakScore = 0;
			for (int x = 0; x < numBuckets; x++) {
				int distanceToBiggest = x - firstPeak;
				// Squared distance favours a peak far from the tallest; the tallest bucket itself
				// scores 0.
				int score = buckets[x] * distanceToBiggest * distanceToBiggest;
				if (score > secondPeakScore) {
					secondPeak = x;
					secondPeakScore = score;
				}
			}

			if (firstPeak > secondPeak) {
				int temp = firstPeak;
				firstPeak = secondPeak;
				secondPeak = temp;
			}

			// With 32 buckets the peaks must be more than 2 buckets apart; otherwise the lack of
			// usable contrast is reported as NotFoundException.
			if (secondPeak - firstPeak <= numBuckets / 16) throw NotFoundException.getNotFoundInstance();

			int bestValley = secondPeak - 1;
			int bestValleyScore = -1;
			for (int x = secondPeak - 1; x > firstPeak; x--) {
				int fromFirst = x - firstPeak;
				// A valley scores higher when its bucket is low and it sits away from both peaks,
				// and the squared distance from the first peak favours points nearer the second.
				int score = fromFirst * fromFirst * (secondPeak - x) * (maxBucketCount - buckets[x]);
				if (score > bestValleyScore) {
					bestValley = x;
					bestValleyScore = score;
				}
			}

			// Each bucket spans 8 luminance values, so valley bucket 12 yields threshold 96.
			return bestValley << 3;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	@Override
	public BitMatrix getBlackMatrix() {
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		int height = source.getHeight();
		BitMatrix matrix = new BitMatrix(width, height);

		initArrays(width);
		int[] localBuckets = buckets;
		for (int y = 1; y < 5; y++) {
			// Samples rows at fifths of the height and columns from width/5 to 4*width/5; for a
			// 100x100 image, that is rows 20, 40, 60 and 80 and columns 20 to 79.
			int row = height * y / 5;
			byte[] localLuminances = source.getRow(row, luminances);
			int right = (width << 2) / 5;
			for (int x = width / 5; x < right; x++) {
				int pixel = localLuminances[x] & 0xff;
				localBuckets[pixel >> 3]++;
			}
		}
		int blackPoint = estimateBlackPoint(localBuckets);

		byte[] matrix2 = source.getMatrix();
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				int pixel = matrix2[offset + x] & 0xff;
				if (pixel < blackPoint) {
					matrix.set(x, y);
				}
			}
		}

		return matrix;
	}

	@Override
	public BitArray getBlackRow(int y, BitArray row) {
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		if (row == null || row.getSize() < width) {
			row = new BitArray(width);
		} else {
			row.clear();
		}

		initArrays(width);
		byte[] localLuminances = source.getRow(y, luminances);
		int[] localBuckets = buckets;
		for (int x = 0; x < width; x++) {
			int pixel = localLuminances[x] & 0xff;
			localBuckets[pixel >> 3]++;
		}
		int blackPoint = estimateBlackPoint(localBuckets);

		if (width < 3) {
			for (int x = 0; x < width; x++) {
				if ((localLuminances[x] & 0xff) < blackPoint) {
					row.set(x);
				}
			}
		} else {
			int left = localLuminances[0] & 0xff;
			int center = localLuminances[1] & 0xff;
			for (int x = 1; x < width - 1; x++) {
				int right = localLuminances[x + 1] & 0xff;
				// Each interior pixel is sharpened against its neighbours before the comparison,
				// e.g. a center of 100 between 120 and 120 gives (400 - 240) / 2 = 80. The first
				// and last pixels are never set.
				if (((center << 2) - left - right) / 2 < blackPoint) {
					row.set(x);
				}
				left = center;
				center = right;
			}
		}

		return row;
	}

	public final void initArrays(int luminanceSize) {
		if (luminances.length < luminanceSize) {
			luminances = new byte[luminanceSize];
		}
		for (int x = 0; x < 32; x++) {
			buckets[x] = 0;
		}
	}

	// Rethrows any throwable without the compiler requiring it to be declared.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
