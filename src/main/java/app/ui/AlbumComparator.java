package app.ui;

import java.util.Comparator;

/**
 * Compares items by album name.
 * 
 */
class AlbumComparator implements Comparator {

	/**
	 * Compares two items.
	 */
	public int compareAlbums(final ViewItem w1, final ViewItem w2) {
		// Falls back to an empty album when the entity can't be read.
		String text1 = "";
		try {
			final ExtrasHolder2 extras = w1.getEntity().getOwnerInfo();
			if ((extras instanceof AudioMetadata) && (((AudioMetadata)extras).getAlbum() != null)) {
				text1 = ((AudioMetadata)extras).getAlbum();
			}
		} catch (ItemException ex) {
		}
		String text2 = "";
		try {
			final ExtrasHolder2 extras = w2.getEntity().getOwnerInfo();
			if ((extras instanceof AudioMetadata) && (((AudioMetadata)extras).getAlbum() != null)) {
				text2 = ((AudioMetadata)extras).getAlbum();
			}
		} catch (ItemException ex) {
		}
		// Missing, non-audio or unreadable albums compare as "", which sorts before any name.
		// compareTo is case-sensitive, so "Zeta" sorts before "alpha".
		return text1.compareTo(text2);
	}

	public int compare(Object a, Object b) {
		return compareAlbums((ViewItem)a, (ViewItem)b);
	}
}
