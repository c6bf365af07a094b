package app.ui;

import java.util.Comparator;

/**
 * The Class NumericPrefixComparator.
 */
class NumericPrefixComparator implements Comparator<ViewItem> {
	
	
	/**
	 * Parses the number in front of the first space, accepting a comma
	 * as decimal separator. Returns 0 when there is none.
	 * 
	 * @param number the number
	 * 
	 * @return the float
	 */
	private float parseLeadingFloat(String number) {
		try {
			// Only text containing a space is parsed, so a bare "6" yields 0 while "2,5 kg"
			// becomes "2.5" and then 2.5. Any parse failure also yields 0.
			if(number.indexOf(' ')>-1) {
				number = number.substring(0,number.indexOf(' '));
				if(number.indexOf(',')>-1) {				
					number = number.replaceAll(",", ".");
				}
				return Float.valueOf(number);
			}
		} catch (Throwable e) {
		}
		return 0f;
	}
	/**
	 * Compare.
	 * 
	 * @param first the first
	 * @param second the second
	 * 
	 * @return the int
	 */
	public int compare(ViewItem first, ViewItem second) {
		// Items without photo metadata or a size label, or whose lookup fails, sort as 0.
		float firstSize = 0f;
		try {
			ExtrasHolder2 mdt = first.getEntity().getOwnerInfo();
			if(mdt instanceof PhotoMetadata && ((PhotoMetadata) mdt).getSizeLabel()!=null) {
				firstSize=parseLeadingFloat(((PhotoMetadata)mdt).getSizeLabel());
			}
		 } catch (ItemException e) {			 
		 }
		float secondSize = 0f;
		try {
			ExtrasHolder2 mdt = second.getEntity().getOwnerInfo();
			if(mdt instanceof PhotoMetadata && ((PhotoMetadata) mdt).getSizeLabel()!=null) {
				secondSize=parseLeadingFloat(((PhotoMetadata)mdt).getSizeLabel());
			}
		 } catch (ItemException e) {		 	
		 }

		// The sign of the difference is returned instead of casting it to int, so values 0.3 apart
		// do not truncate to equal.
		float num = firstSize - secondSize;
		
		return num < 0? -1:(num>0? 1: 0);
	}
}
