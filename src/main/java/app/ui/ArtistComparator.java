package app.ui;

import java.util.Comparator;

/**
 * Compares items by artist name.
 * 
 */
class ArtistComparator implements Comparator {

	/**
	 * Compares two items.
	 */
	public int compareArtists(ViewItem a, ViewItem b) {
		// Falls back to an empty artist when the entity can't be read.
		String text1 = "";
		try {
			final ExtrasHolder2 extras = a.getEntity().getOwnerInfo();
			if ((extras instanceof AudioMetadata) && (((AudioMetadata)extras).getArtist() != null)) {
				text1 = ((AudioMetadata)extras).getArtist();
			}
		} catch (ItemException ex) {
		}
		String text2 = "";
		try {
			final ExtrasHolder2 extras = b.getEntity().getOwnerInfo();
			if ((extras instanceof AudioMetadata) && (((AudioMetadata)extras).getArtist() != null)) {
				text2 = ((AudioMetadata)extras).getArtist();
			}
		} catch (ItemException ex) {
		}
		// Missing, non-audio or unreadable artists compare as "", which sorts before any name.
		// compareTo is case-sensitive, so "Zeta" sorts before "alpha".
		return text1.compareTo(text2);
	}
	
	 public int compare(Object a, Object b) {
		return compareArtists((ViewItem)a, (ViewItem)b);
	}
}
