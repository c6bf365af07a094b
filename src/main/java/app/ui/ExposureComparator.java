/*
 * Orders view items by the exposure time in their photo metadata, parsed to seconds as a float.
 * Missing metadata, a null exposure, an entity that cannot be read, or text that cannot be parsed
 * all give 0, so those items sort before any parsed exposure.
 */
package app.ui;

import java.util.Comparator;

/**
 * Compares items by exposure time.
 * 
 */
class ExposureComparator implements Comparator {

	/**
	 * Fractions need a space after the denominator: "1/250 s" gives 1 and 250, so 0.004. Plain
	 * values also need a trailing space: "2 s" gives 2.0. A string with no slash and no space
	 * gives 0. Any parse failure, including "1/250" with no space, gives 0 through the catch. A
	 * zero denominator gives Infinity because of float division.
	 */
	private float parseExposure(final String exposure) {
		try {
			if (exposure.indexOf('/') > -1) {
				final int num = Integer.valueOf(exposure.substring(0, exposure.indexOf('/')));
				final String part2 = exposure.substring(exposure.indexOf('/') + 1);
				final int denom = Integer.valueOf(part2.substring(0, part2.indexOf(' ')));
				return (float)num / denom;
			} else if (exposure.indexOf(' ') > -1) {
				return Float.valueOf(exposure.substring(0, exposure.indexOf(' ')));
			} else {
				return 0;
			}
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Compares two entries.
	 */
	public int compareExposures(final ViewItem w1, final ViewItem w2) {
		// Falls back to 0 when the entity can't be read.
		float exposure1 = 0;
		try {
			final ExtrasHolder2 extras = w1.getEntity().getOwnerInfo();
			if ((extras instanceof PhotoMetadata) && (((PhotoMetadata)extras).getExposure() != null)) {
				exposure1 = parseExposure(((PhotoMetadata)extras).getExposure());
			}
		} catch (ItemException ex) {
		}
		float exposure2 = 0;
		try {
			final ExtrasHolder2 extras = w2.getEntity().getOwnerInfo();
			if ((extras instanceof PhotoMetadata) && (((PhotoMetadata)extras).getExposure() != null)) {
				exposure2 = parseExposure(((PhotoMetadata)extras).getExposure());
			}
		} catch (ItemException ex) {
		}
		// Maps the float difference to -1, 0 or 1, so sub-second differences are not lost.
		final float result = exposure1 - exposure2;
		if (result < 0) {
			return -1;
		} else if (result > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	public int compare(Object a, Object b) {
		return compareExposures((ViewItem)a, (ViewItem)b);
	}
}
