/*
 * Orders view items by the album in their audio metadata, comparing the strings case-sensitively.
 */
package app.ui;

import java.util.Comparator;

/**
 * The Class StringValueComparator.
 */
class StringValueComparator implements Comparator<ViewItem> {
	
	/**
	 * Compare.
	 * 
	 * @param first the first
	 * @param second the second
	 * 
	 * @return the int
	 */
	public int compare(ViewItem first, ViewItem second) {
		// Items without audio metadata, without an album, or whose entity fails to load compare as
		// an empty album, so they sort before any named album.
		String albumName1 = "";
		try {
			ExtrasHolder2 mdt = first.getEntity().getOwnerInfo();
			if(mdt instanceof AudioMetadata && ((AudioMetadata) mdt).getAlbum()!=null) {
				albumName1 = ((AudioMetadata)mdt).getAlbum();
			}
		 } catch (ItemException e) {			 
		 }
		String albumName2 = "";
		try {
			ExtrasHolder2 mdt = second.getEntity().getOwnerInfo();
			if(mdt instanceof AudioMetadata && ((AudioMetadata) mdt).getAlbum()!=null) {
				albumName2 = ((AudioMetadata)mdt).getAlbum();
			}
		 } catch (ItemException e) {			 
		 }
		return albumName1.compareTo(albumName2);
	}
}
