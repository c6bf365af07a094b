/*
 * Drop target over a control that draws no drop feedback and resolves every drop to the owner
 * context's model, whatever the drop point.
 */
package app.ui;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

class ViewDropTarget extends DropTargetBase
{
	final DetailsView owner;

	ViewDropTarget(final DetailsView aOwner, final Control control)
	{
		super(control);
		owner = aOwner;
	}

	@Override
	protected void clearFeedback() {}

	@Override
	protected ViewItem2 createDropItem(DropTargetEvent e, Point point)
	{
		return owner.context.getModel();
	}
}
