/*
 * Lays item widgets out left to right in rows that wrap at the viewport's client width, and keeps
 * a running total height that getSize reports. Every create method builds a widget and passes it
 * straight to attachItem, so creation order is layout order. Each placement depends on the cursor,
 * row and height state that the previous one left behind.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ItemFlowLayout implements ItemLayout {
	private int clientWidth;
	private int clientHeight;
	private int cursorX = 8;
	private int cursorY = 8;
	private int maxHeight;
	/**
	 * True at the start and after a wrap caused by a visible item. While false, an overflowing
	 * hidden item is moved off screen instead of opening another row.
	 */
	private boolean lastWrapped;
	private RowSize currentRowSize = new RowSize();
	private ViewType viewType;

	public ItemFlowLayout(final Composite viewPort, final ViewType type) {
		Rectangle bounds = viewPort.getClientArea();
		this.clientWidth = bounds.width;
		this.clientHeight = bounds.height;
		// Starting the cursor at the right edge makes the first attachItem overflow and wrap. With
		// cursorY 8 and an empty row, that item lands at (8, 16), and maxHeight goes from 16 to 24
		// plus the item's height.
		this.cursorX = bounds.width;
		lastWrapped = true;
		this.maxHeight = 16;
		this.viewType = type;
	}

	public void attachItem(final ItemWidget item)
	{
		int drawPositionX = cursorX;
		Point size = item.computeSize(clientWidth - 16, SWT.DEFAULT);
		int itemWidth = size.x;
		int itemHeight = size.y;
		cursorX += itemWidth + 8;
		if (cursorX > clientWidth) {
			boolean itemVisible = item.isVisible();
			if (lastWrapped || itemVisible)
			{
				maxHeight += 8;
				cursorY += 8 + currentRowSize.height;
				currentRowSize = new RowSize();
				cursorX = drawPositionX = 8;
				cursorX += itemWidth + 8;
				lastWrapped = itemVisible;
			}
			else
			{
				// items that do not fit after a hidden row are moved out of sight
				item.setBounds(new Rectangle(-2 * itemWidth, -2 * itemHeight, itemWidth, itemHeight));
				item.handleEvent(currentRowSize);
				return;
			}
		}
		// maxHeight grows only by how far this item exceeds the row so far: a 30-pixel item in a
		// 20-pixel row adds 10. The icon height is taken only from an ImageItem that raises the
		// row.
		if (itemHeight > currentRowSize.height)
		{
			maxHeight += itemHeight - currentRowSize.height;
			currentRowSize.height = itemHeight;
			if (item instanceof ImageItem)
				currentRowSize.iconHeight = ((ImageItem)item).getIconHeight();
		}

		item.setBounds(new Rectangle(drawPositionX, cursorY, itemWidth, itemHeight));
		// Every item in a row is handed the same RowSize object, so a taller item later in that
		// row still changes the object earlier items received.
		item.handleEvent(currentRowSize);
	}

	public Point getSize() {
		return new Point(clientWidth, maxHeight);
	}

	public Point getScrollIncrement() {
		return new Point(136, 136);
	}

	public void dispose() {
	}

	public Point getCellSize() {
		return null;
	}

	public ItemWidget createItem(Composite composite, ViewItem item,
			boolean previewsShown, ColorPalette context, int size) {
		ItemWidget result = null;
		switch (viewType) {
		case MY_FILES_HOME:
		case MY_FILES_RECENT:
		case FRIEND_RECENT:
		case MY_GROUP_RECENT:
			if (item instanceof RelationItem)
				result = new FileItem(context, (RelationItem) item, size);
			else
				result = new ImageItem(context, (FileRow) item, previewsShown);
			break;
		default:
			if (item instanceof HomeFileItem) {
				result = new GroupItem(context, (HomeFileItem) item, size);
				break;
			}
			else if (item instanceof UserItem) {
				result = new LinkItem(context, (UserItem)item);
				break;
			}
			// other items are laid out like folder contents
		case MY_FILES_FOLDER:
		case MY_FILES_SEARCH:
		case FRIENDS_FOLDER:
		case FRIENDS_HOME:
		case FRIENDS_USER:
		case GROUPS_HOME:
		case GROUPS_FOLDER:
			if (item instanceof RelationItem)
				result = new FileItem(context, (RelationItem) item, size);
			else
				result = new ImageItem(context, (FileRow) item, previewsShown);
			break;
		case FRIENDS_SEARCH:
		case GROUPS_SEARCH:
			result = new ThumbnailItem(context, (FileRow)item, previewsShown);
			break;
		case GROUPS_GROUP:
			if (item instanceof RelationItem)
				result = new FileItem(context, (RelationItem) item, size);
			else if (item.getItem().resolveNode().getKind() == FileTypes.PICTURE)
				result = new PhotoItem(context, (FileRow) item, previewsShown);
			else
				result = new ImageItem(context, (FileRow) item, previewsShown);
			break;
		}
		attachItem(result);
		return result;
	}

	public ExtraItem createExtraItem(ColorPalette context, final TreeRowView treeRow) {
		ExtraItem item = new ExtraItem(context, treeRow);
		attachItem(item);
		return item;
	}

	public int getPaddingX()
	{
		// Counts 136-pixel columns in the width less an 8-pixel margin, at least one: width 560
		// gives 552 / 136 = 4.
		int spaceCapacity = (clientWidth - 8) / 136;
		if (spaceCapacity == 0)
			spaceCapacity = 1;
		return spaceCapacity;
	}

	public int getPaddingY()
	{
		// Rows that fit, minus one, times the columns: height 424 and width 560 give (416 / 136 -
		// 1) * 4 = 8. Only an exact zero is raised to one.
		int spaceCapacity = ((clientHeight - 8) / 136) - 1;
		if (spaceCapacity == 0)
			spaceCapacity = 1;
		return spaceCapacity * getPaddingX();
	}

	public Decoration createDecoration(Composite composite)
	{
		Decoration result = new Decoration(composite);
		attachItem(result);
		return result;
	}

}
