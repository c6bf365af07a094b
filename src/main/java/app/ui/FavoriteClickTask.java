package app.ui;

/**
 * Delayed action that subscribes or unsubscribes clicked files.
 *
 * @see FavoriteClickHandler
 */
class FavoriteClickTask implements Runnable
{
	final FavoriteClickHandler owner;

	FavoriteClickTask(FavoriteClickHandler handler)
	{
		owner = handler;
	}

	/**
	 * Subscribes or unsubscribes the indicated file.
	 *
	 * <p>This method only acts while the file details view is not disposed and there is a
	 * pending file.</p>
	 */
	public void run()
	{
		// Make sure the details panel is still active and there is a file to subscribe or
		// unsubscribe.
		if (owner.view.isDisposed() || (owner.pendingFile == null))
		{
			// The task runs one double-click interval later, so the view may already be disposed
			// or the file cleared.
			return;
		}

		// A AccessDeniedException ends the task without any action. A ItemException is reported through
		// the entry's main facade.
		try
		{
			// Check if the current state is dirty.
			boolean dirty = !App.getInstance().hasNoItems();

			// Access is required before either change. The pending-changes flag is read before
			// this call.
			ServiceLocator.getInstance().requireAccess(owner.view.getShell());

			// Subscribe an entity that isn't subscribed.
			if (!owner.pendingFile.getEntity().isSubscribed())
			{
				// A file that is not subscribed is always subscribed, whatever the store state.
				owner.pendingFile.getEntity().subscribeWith(new GroupUpdateListener(this));
			}
			// Otherwise unsubscribe if the state is dirty.
			else if (dirty)
			{
				// A subscribed file is unsubscribed only while the store has pending changes.
				// Otherwise it is left as it is.
				owner.pendingFile.getEntity().unsubscribe();
			}
		}
		catch (AccessDeniedException e)
		{
			// Nothing to do.
		}
		catch (ItemException e)
		{
			((GroupTreeView) owner.pendingFile.getFacade()).getMainFacade().report(new ErrorEvent(e));
		}
	}
}
