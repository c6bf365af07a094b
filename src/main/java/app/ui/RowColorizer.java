/*
 * Picks the display color of each chunk offset in one fragment's row. It uses a bitfield of
 * received chunks, a bitfield of highlighted ones and the fragment's current transfer state, with
 * colors looked up through the owning TransferColorizer.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

public class RowColorizer {

	/** SegmentView owning this object. */
	private TransferColorizer colorizer;
	
	/** State of current download. */
	private BaseTransfer itemState;
	
	/** Bitfield of received chunks. */
	private BitField rowSet;
	
	/** Bitfield of highlighted chunks. */
	private BitField highlightSet;
	
	/** Fragment this object represents. */
	private FragmentTuple item;
	
	public RowColorizer(TransferColorizer parent, FragmentTuple item, BitField markers) {
		this.colorizer = parent;
		this.item = item;
		
		this.rowSet = markers;
		// Without persisted markers the row starts empty, sized by the parent's row count;
		// highlights always start empty at the same size.
		if (rowSet == null)
			rowSet = new BitField(parent.getRowCount());
		this.highlightSet = new BitField(rowSet.size());
	}
	
	public void markRow(int offset, boolean isHighlighted) {
		rowSet.set(offset);
		if (isHighlighted)
			highlightSet.set(offset);
	}
	
	public Color getColor(int offset) {
		// Priority: the offset matching the state's status is red, or dark red once received; then
		// a highlighted offset is pink; then a received one takes the fragment's color; otherwise
		// grey.
		if (itemState != null && itemState.getStatus() == offset)
			return rowSet.isSet(offset) ? colorizer.getDarkRedColor() : colorizer.getRedColor();
		if (highlightSet.isSet(offset)) {
			// Holds because markRow sets the received bit whenever it sets a highlight.
			assert rowSet.isSet(offset);
			return colorizer.getPinkColor();
		}
		return rowSet.isSet(offset) ? colorizer.getItemColor(item) : colorizer.getGreyColor();
	}

	public void setState(BaseTransfer state) {
		this.itemState = state;
	}
	
}
