/*
 * Builds a flat toolbar of actions that share one ActionContext2 and keeps the buttons' enabled
 * states in line with the selected item. The constructor creates the context and four actions,
 * then buildToolbar loads the icons and adds the buttons, with an add button only when newUi is
 * set. setFile stores the selection in the context and updateButtons asks each of the four actions
 * whether it is available. Every loaded image is kept in a set and disposed when this composite is
 * disposed.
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

/**
 * Composite holding a toolbar of actions.
 * 
 */
public class FileToolbar extends Composite implements DisposeListener {

    private ToolItem addItem;

    /**
     * Package visible so SyncToolbarListener can disable it on click.
     */
    ToolItem syncItem;

    private ToolItem settingsItem;

    private ToolItem optionsItem;

    private ToolItem deleteItem;

    private final MenuAction settingsAction;
    private final MenuAction optionsAction;
    private final MenuAction deleteAction;
    /**
     * Package visible so SyncToolbarListener can run it after disabling the button.
     */
    final MenuAction syncAction;

    /**
     * Holds every ImageHandle loaded by buildToolbar; widgetDisposed disposes and removes each
     * one.
     */
    private final Set disposables = new HashSet();

    /**
     * Shared by every action created here, so the item set through setFile reaches all of them
     * through the same context.
     */
    private final ActionContext2 model;

    /**
     * Constructor.
     * 
     * @param parent
     *            container window
     * @param fileFacade
     *            the file facade
     * @param newUi
     *            whether the add button is shown
     */
    public FileToolbar(Composite parent, MainFacade fileFacade, boolean newUi) {
        super(parent, SWT.NONE);
        // Registered before any image is loaded, so everything added to disposables is released
        // when this composite goes away.
        addDisposeListener(this);
        model = new ActionContext2(getShell(), fileFacade);
        syncAction = new BackupNowAction(model);
        optionsAction = new ShowLogAction(model);
        settingsAction = new BackupSettingsAction(model);
        deleteAction = new RemoveBackupAction(model);
        buildToolbar(newUi);
    }

    private void buildToolbar(boolean newUi) {
        ImageHandle AddBackupImage = new ImageLoader("misc/add.png").load(); //$NON-NLS-1$
        disposables.add(AddBackupImage);
        ImageHandle RemoveBackupImage = new ImageLoader("misc/delete.png").load(); //$NON-NLS-1$
        disposables.add(RemoveBackupImage);
        ImageHandle BackupNowImage = new ImageLoader("toolbar/control_play_blue.png").load(); //$NON-NLS-1$
        disposables.add(BackupNowImage);
        ImageHandle BackupSettingsImage = new ImageLoader("toolbar/wrench.png").load(); //$NON-NLS-1$
        disposables.add(BackupSettingsImage);
        ImageHandle ShowLogImage = new ImageLoader("toolbar/page_gear.png").load(); //$NON-NLS-1$
        disposables.add(ShowLogImage);
        // Zero margins keep the toolbar flush with the composite's edges.
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
            false, 1, 1));
        toolBar.setLayout(new GridLayout(1, false));
        // The add button is enabled from the start and is not part of updateButtons, so its state
        // never changes afterwards.
        if (newUi) {
            MenuAction addAction = new AddBackupFolderAction(model);
            addItem = new ToolItem(toolBar, SWT.PUSH);
            addItem.setToolTipText(addAction.getToolTipText());
            addItem.setImage(AddBackupImage.getImage());
            addItem.setEnabled(true);
            addItem.addSelectionListener(addAction);
        }
        // The remaining buttons start disabled until setFile or updateButtons asks their actions.
        deleteItem = new ToolItem(toolBar, SWT.PUSH);
        deleteItem.setToolTipText(deleteAction.getToolTipText());
        deleteItem.setImage(RemoveBackupImage.getImage());
        deleteItem.setEnabled(false);
        deleteItem.addSelectionListener(deleteAction);
        addToolbarSpacer(toolBar);
        syncItem = new ToolItem(toolBar, SWT.PUSH);
        syncItem.setToolTipText(syncAction.getToolTipText());
        syncItem.setImage(BackupNowImage.getImage());
        syncItem.setEnabled(false);
        // The sync button goes through SyncToolbarListener rather than the action, so it is
        // disabled before the action runs.
        syncItem.addSelectionListener(new SyncToolbarListener(this));
        settingsItem = new ToolItem(toolBar, SWT.PUSH);
        settingsItem.setToolTipText(settingsAction.getToolTipText());
        settingsItem.setImage(BackupSettingsImage.getImage());
        settingsItem.setEnabled(false);
        settingsItem.addSelectionListener(settingsAction);
        optionsItem = new ToolItem(toolBar, SWT.PUSH);
        optionsItem.setToolTipText(optionsAction.getToolTipText());
        optionsItem.setImage(ShowLogImage.getImage());
        optionsItem.setEnabled(false);
        optionsItem.addSelectionListener(optionsAction);
    }

    /**
     * Platform version 1 gets a separator holding a spacer control; any other version gets a plain
     * separator.
     */
    private void addToolbarSpacer(ToolBar toolBar) {
        PlatformInfo ip = ServiceLocator.getService(PlatformInfo.class);
        if (ip.getVersion() == 1) {
            new ToolItem(toolBar, SWT.SEPARATOR).setControl(WidgetFactory.createSpacer(toolBar, SWT.NONE));
        } else {
            new ToolItem(toolBar, SWT.SEPARATOR);
        }
    }

    /**
     * Gets the menu action from a toolbar button to change file settings.
     * 
     * @return the current menu action from button
     */
    public MenuAction getSettingsAction() {
        return settingsAction;
    }

    /**
     * When changes selections in file table, set the current file to act on and update button enabled status.
     * 
     * @param file
     *            the configuration for currently selected file
     */
    public void setFile(BackupConfig file) {
        // The context is updated before the buttons, so each isAvailable check sees the new item.
        model.setSyncItem(file);
        updateButtons();
    }

    /**
     * Updates the button status.
     */
    public void updateButtons() {
        optionsItem.setEnabled(optionsAction.isAvailable());
        settingsItem.setEnabled(settingsAction.isAvailable());
        syncItem.setEnabled(syncAction.isAvailable());
        deleteItem.setEnabled(deleteAction.isAvailable());
    }

    /**
     * Executes the options action.
     */
    public void runOptions() {
        // Runs the action without checking isAvailable or the button state.
        optionsAction.execute();
    }

    /**
     * Iterator.remove empties the set as it goes, so a second dispose event finds nothing left to
     * release.
     */
    public void widgetDisposed(@SuppressWarnings("unused") DisposeEvent e) {
        Iterator iterator = disposables.iterator();
        while (iterator.hasNext()) {
            ((ImageHandle) iterator.next()).dispose();
            iterator.remove();
        }
    }
}
