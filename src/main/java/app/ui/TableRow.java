package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * One row of a ResultsTable: a user or group found by a search. Column 0 shows the entry's icon,
 * column 1 its display name, column 2 its name (id); further columns stay empty.
 */
public class TableRow {

	private final SecuredEntry entry;

	private ImageHandle icon;

	public TableRow(SecuredEntry entry) {
		this.entry = entry;
	}

	public SecuredEntry getEntry() {
		return entry;
	}

	/**
	 * True for the row of the signed-in user, which a search lists first and which cannot be
	 * chosen.
	 */
	public boolean isFirst() {
		return entry instanceof RemoteUser && ((RemoteUser) entry).isMyself();
	}

	public String getText(int column) {
		try {
			switch (column) {
			case 1:
				return entry.getDisplayName();
			case 2:
				return entry.getNameString();
			default:
				return "";
			}
		} catch (ItemException e) {
			// placeholder shown when the name cannot be read, as AbstractItemNode.getNameText does
			return "...";
		}
	}

	/** The entry's icon for column 0; null for the other columns. */
	public Image getImage(int column) {
		if (column != 0)
			return null;
		if (icon == null) {
			CellValue value = FileIcons.getThumbnail(entry, false);
			if (value == null)
				return null;
			icon = value.createHandle();
		}
		return icon.getImage();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TableRow && ((TableRow) o).entry.equals(entry);
	}

	@Override
	public int hashCode() {
		return entry.hashCode();
	}
}
