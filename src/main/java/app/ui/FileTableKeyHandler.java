package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Keyboard input handler for the file table.
 *
 * <p>This class processes keyboard events and triggers the appropriate
 * actions based on the key combination pressed.</p>
 */
class FileTableKeyHandler extends KeyAdapter
{
	final DetailsView view;

	FileTableKeyHandler(DetailsView context)
	{
		view = context;
	}

	/**
	 * Dispatches key-press events to the corresponding actions.
	 *
	 * <p>The key to action mappings are:</p>
	 * <ul>
	 * <li><code>SHIFT</code> and <code>DELETE</code>: Delete selected items</li>
	 * <li><code>MOD1</code> and <code>A</code>: Select all files</li>
	 * <li><code>MOD1</code> and <code>O</code>: Export</li>
	 * <li><code>MOD1</code> and <code>I</code>: Open the properties</li>
	 * <li><code>ALT</code> and <code>CURSOR LEFT</code>: Go back in the navigation history</li>
	 * <li><code>ALT</code> and <code>CURSOR RIGHT</code>: Go forward in the navigation history</li>
	 * <li><code>ALT</code> and <code>CURSOR UP</code>: Go to the parent collection</li>
	 * <li><code>ALT</code> and <code>ENTER</code>: Open the properties</li>
	 * <li><code>ENTER</code>: Export</li>
	 * <li><code>BACKSPACE</code>: Go to the parent collection</li>
	 * <li>Letters and digits: Search for files that match the keys already pressed and this one</li>
	 * </ul>
	 *
	 * <p>Which of these apply depends on the client mode.</p>
	 */
	@Override
	public void keyPressed(KeyEvent event)
	{
		// Delete selected items.
		if (!Flags.restoreMode && (event.keyCode == SWT.DEL) && ((event.stateMask & SWT.SHIFT) != 0))
		{
			// Only Shift+Delete deletes, and only while Flags.restoreMode is off. The state mask is
			// passed on so the action sees which modifiers were held.
			Action2 delete = new DeleteAction().initFacadeOnly(view.mainFacade, null);
			if (delete.isEnabled())
			{
				delete.performAction(event.stateMask);
			}
		}

		// Export
		Action2 export = view.mainFacade.getActionLibrary().getCloudBoxExport(null);

		// Get properties
		Action2 properties = view.mainFacade.getActionLibrary().getFilePropertiesAction(null);

		// MOD1 is SWT's platform command modifier, Ctrl or Command. For letters, keyCode is the
		// lowercase character, so 'a', 'o' and 'i' match even with Shift held.
		if ((event.stateMask & SWT.MOD1) == SWT.MOD1)
		{
			// Select all
			if (ServiceLocator.getService(PlatformInfo.class).getVersion() != 2)
			{
				// Select all applies in every client mode except version 2.
				if (event.keyCode == 'a')
				{
					view.table.selectAll();
				}
			}

			// Export
			if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1)
			{
				// Export and properties shortcuts apply only in client mode version 1.
				if (event.keyCode == 'o')
				{
					if (export.isEnabled())
					{
						export.execute();
					}
				}

				// Get properties
				if (event.keyCode == 'i')
				{
					if (properties.isEnabled())
					{
						properties.execute();
					}
				}
			}
		}

		// This action is fetched once and shared by Alt+Up and Backspace.
		Action2 cdUp = view.mainFacade.getActionLibrary().getNavigationParentAction(null);

		// Alt navigation applies in every client mode except version 1, the opposite of the MOD1
		// export and properties branch.
		if (((event.stateMask & SWT.ALT) == SWT.ALT) && (ServiceLocator.getService(PlatformInfo.class).getVersion() != 1))
		{
			// Navigate backward
			if (event.keyCode == SWT.ARROW_LEFT)
			{
				Action2 cd = view.mainFacade.getActionLibrary().getNavigationBackwardAction(null);

				if (cd.isEnabled())
				{
					cd.execute();
				}
			}

			// Navigate forward
			if (event.keyCode == SWT.ARROW_RIGHT)
			{
				Action2 cd = view.mainFacade.getActionLibrary().getNavigationForwardAction(null);

				if (cd.isEnabled())
				{
					cd.execute();
				}
			}

			// Navigate up
			if (event.keyCode == SWT.ARROW_UP)
			{
				if (cdUp.isEnabled())
				{
					cdUp.execute();
				}
			}
		}

		// Open properties
		if (ServiceLocator.getService(PlatformInfo.class).getVersion() != 1)
		{
			// Alt+Enter opens properties only outside client mode version 1. In version 1, plain
			// Enter exports instead, below.
			if (((event.stateMask & SWT.ALT) == SWT.ALT) && (event.keyCode == SWT.CR))
			{
				if (properties.isEnabled())
				{
					properties.execute();
				}
			}
		}

		// Only keys without Alt or MOD1 reach this branch, and Tab never does.
		if ((((event.stateMask & SWT.ALT) == 0) && ((event.stateMask & SWT.MOD1) == 0)) && (event.keyCode != SWT.TAB))
		{
			// Backspace
			if (event.keyCode == SWT.BS)
			{
				if (cdUp.isEnabled())
				{
					cdUp.execute();
					// Returning here skips the Enter and search checks below. If the parent action
					// is disabled, Backspace falls through to them.
					return;
				}
			}

			// Export
			if (Flags.restoreMode)
			{
				if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1)
				{
					if (event.keyCode == SWT.CR)
					{
						if (export.isEnabled())
						{
							export.execute();
						}
					}
				}
			}

			// Search as you type
			if (!Flags.restoreMode)
			{
				// Keys with no character, such as arrows, are ignored. Each qualifying key passes
				// only its own single character to startSearch.
				if (Character.isLetter(event.character) || Character.isDigit(event.character))
				{
					view.context.startSearch(new String(new char[]{event.character}));
				}
			}
		}
	}
}
