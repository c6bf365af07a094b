package app.ui;

/**
 * Delayed action for clicked hyperlinks.
 *
 * <p>This class performs the hyperlink action.</p>
 *
 * @see LinkClickHandler
 */
class GroupClickTask implements Runnable
{
	final LinkClickHandler owner;

	GroupClickTask(LinkClickHandler handler)
	{
		owner = handler;
	}

	/**
	 * Performs the action of the pending group, if any.
	 */
	public void run()
	{
		// The group is null when a double-click cleared it first, or when the row has no "group"
		// data.
		if (owner.pendingGroup != null)
		{
			owner.pendingGroup.performAction();
		}
	}
}
