/*
 * Mirrors focus on the widget it is added to into the owner context's focus holder: active on
 * gain, inactive on loss.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ActiveFocusListener extends FocusAdapter
{
	final DetailsView owner;

	ActiveFocusListener(final DetailsView aOwner)
	{
		owner = aOwner;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		owner.context.getFocusHolder().setActive(true);
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		owner.context.getFocusHolder().setActive(false);
	}
}
