/*
 * Builds a vertical toolbar of sync actions that all share one SyncContext created for this
 * composite's shell. Callers pass the selected sync element to onModelChanged, which stores it in
 * the context and re-evaluates which tool items are enabled. forwardEvent sets the context's
 * default item without touching the buttons. The loaded icons are kept in a set and disposed along
 * with this composite.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ToolbarPane extends Composite implements DisposeListener {

	private ToolItem shareToolItem;

	private ToolItem removeToolItem;

	private ToolItem refreshToolItem;

	private ToolItem addToolItem;

	private final SyncContext presenter;

	private MenuAction addAction;

	private final MenuAction shareAction;

	private final MenuAction removeAction;

	private final MenuAction refreshAction;

	/**
	 * Holds every ImageHandle loaded in setupToolbar, including the add icon when no add item is
	 * made, so that widgetDisposed releases them all.
	 */
	private final Set loadedIcons = new HashSet();

	public ToolbarPane(final Composite parent, final MainFacade facade, boolean addTool) {
		super(parent, SWT.NONE);
		addDisposeListener(this);
		presenter = new SyncContext(getShell(), facade);

		// These actions are built after the context exists because each one receives it; addAction
		// is made later, and only when addTool is true.
		shareAction = new SyncToLocalAction(presenter);
		removeAction = new RemoveSyncAction(presenter);
		refreshAction = new ShowSyncLogAction(presenter);
		setupToolbar(addTool);
	}

	private void setupToolbar(boolean addTool) {
		ImageHandle addIcon = new ImageLoader("misc/add.png").load();
		loadedIcons.add(addIcon);
		ImageHandle removeIcon = new ImageLoader("misc/delete.png").load();
		loadedIcons.add(removeIcon);
		ImageHandle shareIcon = new ImageLoader("toolbar/computer_add.png").load();
		loadedIcons.add(shareIcon);
		ImageHandle refreshIcon = new ImageLoader("toolbar/page_gear.png").load();
		loadedIcons.add(refreshIcon);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		setLayout(gl);
		final ToolBar tb = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.VERTICAL);
		tb.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		gl = new GridLayout(1, false);
		tb.setLayout(gl);
		// With addTool false, addToolItem and addAction stay null. When the add item does exist it
		// starts enabled, and updateButtons never changes it.
		if (addTool) {
			addAction = new AddSynchronizationAction(presenter);
			addToolItem = new ToolItem(tb, SWT.PUSH);
			addToolItem.setToolTipText(addAction.getToolTipText());
			addToolItem.setImage(addIcon.getImage());
			addToolItem.setEnabled(true);
			addToolItem.addSelectionListener(addAction);
		}

		removeToolItem = new ToolItem(tb, SWT.PUSH);
		removeToolItem.setToolTipText(removeAction.getToolTipText());
		removeToolItem.setImage(removeIcon.getImage());
		// Remove, share and refresh start disabled and change only when onModelChanged runs
		// updateButtons.
		removeToolItem.setEnabled(false);
		removeToolItem.addSelectionListener(removeAction);

		addSpacer(tb);

		shareToolItem = new ToolItem(tb, SWT.PUSH);
		shareToolItem.setToolTipText(shareAction.getToolTipText());
		shareToolItem.setImage(shareIcon.getImage());
		shareToolItem.setEnabled(false);
		shareToolItem.addSelectionListener(shareAction);

		refreshToolItem = new ToolItem(tb, SWT.PUSH);
		refreshToolItem.setToolTipText(refreshAction.getToolTipText());
		refreshToolItem.setImage(refreshIcon.getImage());
		refreshToolItem.setEnabled(false);
		refreshToolItem.addSelectionListener(refreshAction);
	}

	private void addSpacer(ToolBar tb) {
		final PlatformInfo platform = ServiceLocator.getService(PlatformInfo.class);
		// Platform version 1 gets a separator that holds a spacer control; any other version gets
		// a plain separator.
		if (platform.getVersion() == 1)
			new ToolItem(tb, SWT.SEPARATOR).setControl(WidgetFactory.createSpacer(tb, SWT.NONE));
		else
			new ToolItem(tb, SWT.SEPARATOR);
	}

	public void onModelChanged(final SyncElement previousModel) {
		// The element is set first so that the isAvailable checks run against the new selection.
		presenter.setSyncItem(previousModel);
		updateButtons();
	}

	public void forwardEvent(RemoteFolder paramUserItem) {
		presenter.setDefaultItem(paramUserItem);
	}

	private void updateButtons() {
		shareToolItem.setEnabled(shareAction.isAvailable());
		removeToolItem.setEnabled(removeAction.isAvailable());
		refreshToolItem.setEnabled(refreshAction.isAvailable());
	}

	public void runRefresh() {
		// Runs the refresh action directly, whether or not its tool item is enabled.
		refreshAction.execute();
	}

	public void widgetDisposed(DisposeEvent e) {
		// Each handle is disposed and then removed, which leaves the set empty, so a second call
		// disposes nothing.
		for (final Iterator i = loadedIcons.iterator(); i.hasNext();) {
			((ImageHandle) i.next()).dispose();
			i.remove();
		}
	}

}
