/*
 * Orders view items by the f-number in their photo metadata, with a numeric rather than a textual
 * comparison. Items with no photo metadata, no aperture, an entity that cannot be read, or a value
 * that cannot be parsed all score 0, so they sort before any parsed aperture.
 */
package app.ui;

import java.util.Comparator;

/**
 * Compares items by aperture value.
 * 
 */
class ApertureComparator implements Comparator {

	/**
	 * Only strings that begin with f or F count, and the number must follow that letter directly:
	 * "f5,6" becomes "f5.6" and then 5.6. Any failure, a null string included, is caught and gives
	 * 0.
	 */
	private float parseAperture(String aperture) {
		try {
			if (!(aperture.startsWith("f") || aperture.startsWith("F"))) {
				return 0;
			}
			if (aperture.indexOf(',') > -1) {
				aperture = aperture.replaceAll(",", ".");
			}
			return Float.valueOf(aperture.substring(1)).floatValue();
		} catch (Throwable e) {
			return 0;
		}
	}

	public int compareApertures(final ViewItem w1, final ViewItem w2) {
		// Falls back to 0 when the entity can't be read.
		float aperture1 = 0;
		try {
			final ExtrasHolder2 extras = w1.getEntity().getOwnerInfo();
			if ((extras instanceof PhotoMetadata) && (((PhotoMetadata)extras).getAperture() != null)) {
				aperture1 = parseAperture(((PhotoMetadata)extras).getAperture());
			}
		} catch (ItemException ex) {
		}
		float aperture2 = 0;
		try {
			final ExtrasHolder2 extras = w2.getEntity().getOwnerInfo();
			if ((extras instanceof PhotoMetadata) && (((PhotoMetadata)extras).getAperture() != null)) {
				aperture2 = parseAperture(((PhotoMetadata)extras).getAperture());
			}
		} catch (ItemException ex) {
		}
		// Only the sign of the float difference is kept, so close values like 2.8 and 2.0 still
		// order correctly instead of collapsing to 0 through an int cast.
		final float result = aperture1 - aperture2;
		if (result < 0) {
			return -1;
		} else if (result > 0) {
			return 1;
		}
		return 0;
	}

	public int compare(Object a, Object b) {
		return compareApertures((ViewItem)a, (ViewItem)b);
	}
}
