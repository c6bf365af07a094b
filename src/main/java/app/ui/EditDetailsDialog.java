/*
 * Shows a dialog that edits an item's name, description, tags, group homepage text and thumbnail,
 * and writes the changes back when the dialog is confirmed. The constructor registers the dialog
 * as a listener on the item's node and calls update. After that, onResult queues update on the
 * display thread for each GENERAL or THUMBNAIL_CHANGED event. The per-field listeners copy widget
 * text into nameText, descriptionText, tagsText and homepageText, and update fills those fields
 * from the node only while they are still null, so a refresh keeps what the user typed.
 * beforeExecute turns the fields and any pending thumbnail change into transactions, then waits
 * for each in turn. widgetDisposed releases both thumbnail images.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The edit details dialog edits name, description, tags, homepage and icon of a Item.
 */
public class EditDetailsDialog extends AbstractDialog implements ResultCallback3 {

    // item referring to the correct object
    final Item item;

    // input widgets
    Text descriptionField;

    /**
     * Shows the node's tags joined with ", ". Edits are copied into tagsText and parsed by
     * TagsFacade when saving.
     */
    Text tagsField;

    /**
     * Filled and hidden by update and read by the homepage listeners. It stays in the layout only
     * when the node is a GroupFolder.
     */
    Text homepageField;

    /**
     * Kept as a field so update can hide and exclude it together with homepageField for nodes that
     * are not a GroupFolder.
     */
    private Label homepageLabel;

    /**
     * Enabled only while isNameEditable holds. NameModifyListener2 copies its text into nameText
     * and toggles the OK button from it.
     */
    Text nameField;

    // thumbnail display widgets
    private Label thumbnailLabel;

    // thumbnail image
    private ImageHandle thumbnail;

    // thumbnail image data
    byte[][] thumbnailData;

    // true if the thumbnail was removed
    boolean thumbnailRemoved = false;

    // focus stop should be set only once
    private boolean nameFocused;

    // image loaded from a chosen file
    Image thumbnailImage;

    // buttons
    private Button removeThumbnailButton;

    // name
    String nameText;

    // description
    String descriptionText;

    // homepage for groups
    String homepageText;

    // tags
    String tagsText;

    // button to open create icon dialog with thumbnail tab
    private Button setThumbnailButton;

    /**
     * Creates an edit details dialog.
     * 
     * @param shell   parent shell
     * @param item   item on which to edit details
     */
    public EditDetailsDialog(final Shell shell, final Item item) {
        super(shell, new EditDetailsDialogInfo());
        this.item = item;
        // Node events reach onResult from here on. update removes this listener again after a
        // refresh that finishes with success still true.
        this.item.resolveNode().getListeners().addListener(this);
        // Reset before the first update so that refresh focuses the name field and selects the
        // name.
        this.nameFocused = false;
        update();
    }

    /**
     * will set a minimum size for the dialog
     */
    @Override
    protected Shell createShell(final Shell parent, final DialogFacade f, final int style) {
        Shell shell = super.createShell(parent, f, style);
        // Keeps the two-column body from shrinking below 400 by 280 pixels.
        shell.setMinimumSize(400, 280);
        return shell;
    }

    /**
     * create the panel containing the body of the dialog (text fields )
     */
    @Override
    protected void createBody(final Composite parent, final DialogFacade f) {
        // The left column holds the label and field pairs in a nested two-column grid. The right
        // column stacks the thumbnail caption, the thumbnail area and its two buttons.
        final GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = 10;
        parent.setLayout(gl);

        // left composite for text fields
        Composite left = new Composite(parent, SWT.NONE);
        left.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        GridLayout ll = new GridLayout(2, false);
        ll.marginWidth = 0;
        ll.marginHeight = 0;
        left.setLayout(ll);

        // thumbnail composite
        Composite right = new Composite(parent, SWT.NONE);
        right.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
        GridLayout rl = new GridLayout();
        rl.marginWidth = 0;
        rl.marginHeight = 0;
        rl.marginBottom = 15;
        right.setLayout(rl);

        // thumbnail label
        Label thumbnailDescriptionLabel = WidgetFactory.createLabel(right, SWT.NONE);
        thumbnailDescriptionLabel.setText(Messages2.getString("EditDetailsDialog.Thumbnail") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData thumbnailDescriptionGd = new GridData(GridData.FILL, GridData.FILL, false, false);
        thumbnailDescriptionLabel.setLayoutData(thumbnailDescriptionGd);

        // thumbnail area
        Composite thumbnailNest = new Composite(right, SWT.NONE);
        thumbnailNest.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        GridData thumbnailNestGd = new GridData(GridData.FILL, GridData.FILL, false, false);
        // A fixed 195 by 195 pixel white area. The label inside is centered, so a smaller image or
        // the no-thumbnail text sits in the middle.
        thumbnailNestGd.widthHint = 195;
        thumbnailNestGd.heightHint = 195;
        thumbnailNest.setLayoutData(thumbnailNestGd);
        GridLayout thumbnailNestLayout = new GridLayout();
        thumbnailNestLayout.marginWidth = 0;
        thumbnailNestLayout.marginHeight = 0;
        thumbnailNest.setLayout(thumbnailNestLayout);

        // Shows either the thumbnail image or the no-thumbnail text in bold, and update switches
        // between the two.
        thumbnailLabel = WidgetFactory.createLabel(thumbnailNest, SWT.BORDER);
        GridData thumbnailLabelGd = new GridData(GridData.CENTER, GridData.CENTER, true, true);
        thumbnailLabel.setLayoutData(thumbnailLabelGd);
        thumbnailLabel.setFont(FontCache.getInstance().getBoldFont());

        // thumbnail buttons
        Composite thumbnailButtons = new Composite(right, SWT.NONE);
        // END alignment with vertical grab pushes the button row to the bottom of the right
        // column.
        GridData thumbnailButtonsGd = new GridData(GridData.FILL, GridData.END, false, true);
        thumbnailButtons.setLayoutData(thumbnailButtonsGd);
        GridLayout thumbnailButtonsLayout = new GridLayout(2, false);
        thumbnailButtonsLayout.marginWidth = 0;
        thumbnailButtonsLayout.marginHeight = 0;
        thumbnailButtons.setLayout(thumbnailButtonsLayout);

        // set thumbnail button
        setThumbnailButton = WidgetFactory.createButton(thumbnailButtons, SWT.PUSH);
        GridData setThumbnailButtonGd = new GridData(GridData.FILL, GridData.FILL, false, true);
        // Both thumbnail buttons get the same minimum width of 76 pixels.
        setThumbnailButtonGd.minimumWidth = 76;
        setThumbnailButton.setLayoutData(setThumbnailButtonGd);
        setThumbnailButton.setText(Messages2.getString("EditDetailsDialog.SetThumbnail")); //$NON-NLS-1$
        setThumbnailButton.addSelectionListener(new SetThumbnailListener(this));

        // remove thumbnail button
        removeThumbnailButton = WidgetFactory.createButton(thumbnailButtons, SWT.PUSH);
        GridData removeThumbnailButtonGd = new GridData(GridData.FILL, GridData.FILL, false, true);
        removeThumbnailButtonGd.minimumWidth = 76;
        removeThumbnailButton.setLayoutData(removeThumbnailButtonGd);
        removeThumbnailButton.setText(Messages2.getString("EditDetailsDialog.RemoveThumbnail")); //$NON-NLS-1$
        // Starts disabled. update enables it only when the label ends up showing an image.
        removeThumbnailButton.setEnabled(false);
        removeThumbnailButton.addSelectionListener(new RemoveThumbnailListener(this));

        // name label
        Label nameLabel = WidgetFactory.createLabel(left, SWT.NONE);
        nameLabel.setText(Messages2.getString("EditDetailsDialog.Name") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData nameLabelGd = new GridData(GridData.FILL, GridData.CENTER, false, false);
        nameLabel.setLayoutData(nameLabelGd);

        // name widget
        nameField = WidgetFactory.createText(left, SWT.BORDER);
        GridData nameFieldGd = new GridData(GridData.FILL, GridData.CENTER, true, false);
        GC gcName = new GC(nameField);
        // The preferred width is 50 average characters, for example 350 pixels when the average
        // width is 7. The GC is disposed right after measuring because it holds a native resource.
        nameFieldGd.widthHint = 50 * gcName.getFontMetrics().getAverageCharWidth();
        gcName.dispose();
        nameField.setLayoutData(nameFieldGd);
        nameField.addModifyListener(new NameModifyListener2(this));

        // Description label
        Label descriptionLabel = WidgetFactory.createLabel(left, SWT.NONE);
        descriptionLabel.setText(Messages2.getString("EditDetailsDialog.Description") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData descriptionLabelGd = new GridData(GridData.FILL, GridData.CENTER, false, false);
        descriptionLabel.setLayoutData(descriptionLabelGd);

        // Description widget
        descriptionField = WidgetFactory.createText(left, SWT.BORDER);
        GridData descriptionNameFieldGd = new GridData(GridData.FILL, GridData.CENTER, true, false);
        descriptionField.setLayoutData(descriptionNameFieldGd);
        descriptionField.addModifyListener(new DescriptionModifyListener(this));
        // The select-all-on-focus listeners for description, tags and homepage are added only when
        // the platform version reports 0.
        if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
            descriptionField.addFocusListener(new DescriptionFocusListener(this));
        }

        // Tags label
        Label tagsLabel = WidgetFactory.createLabel(left, SWT.NONE);
        tagsLabel.setText(Messages2.getString("EditDetailsDialog.Tags") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData tagsLabelGd = new GridData(GridData.FILL, GridData.CENTER, false, false);
        tagsLabel.setLayoutData(tagsLabelGd);

        // tags widget
        tagsField = WidgetFactory.createText(left, SWT.BORDER);
        GridData tagsNameFieldGd = new GridData(GridData.FILL, GridData.CENTER, true, false);
        tagsField.setLayoutData(tagsNameFieldGd);
        tagsField.addModifyListener(new TagsModifyListener(this));
        if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
            tagsField.addFocusListener(new TagsFocusListener(this));
        }

        // Homepage label
        homepageLabel = WidgetFactory.createLabel(left, SWT.NONE);
        homepageLabel.setText(Messages2.getString("EditDetailsDialog.Homepage") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData homepageLabelGd = new GridData(GridData.FILL, GridData.CENTER, false, false);
        homepageLabel.setLayoutData(homepageLabelGd);

        // homepage widget
        homepageField = WidgetFactory.createText(left, SWT.BORDER);
        GridData homepageFieldGd = new GridData(GridData.FILL, GridData.CENTER, true, false);
        homepageField.setLayoutData(homepageFieldGd);
        homepageField.addModifyListener(new HomepageModifyListener(this));
        if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
            homepageField.addFocusListener(new HomepageFocusListener(this));
        }
    }

    /**
     * Updates the dialog widgets from the item after initialization and every time the item changes.
     */
    @SuppressWarnings("nls")
    final void update() {
        // nothing to do once the dialog is disposed
        if (isDisposed()) return;

        // update implementation
        if (!(item.resolveNode() instanceof GroupFolder)) {
            // Hiding alone would leave an empty row. Setting exclude removes both widgets from the
            // grid, and the layout call on their parent recomputes positions.
            homepageField.setVisible(false);
            homepageLabel.setVisible(false);
            ((GridData) homepageField.getLayoutData()).exclude = true;
            ((GridData) homepageLabel.getLayoutData()).exclude = true;
            homepageLabel.getParent().layout();
        }

        // Becomes true only if the text section runs without an ItemException. The thumbnail
        // section can set it back to false, and only a refresh that ends true unregisters the node
        // listener.
        boolean success = false;
        try {
            // name
            if ((item.resolveNode() instanceof RemoteUser) && !(item instanceof DirectLink)) {
                // For a remote user not reached through a DirectLink, the name comes from the
                // user's name. It is read only while nameText is null, so typed text survives
                // later refreshes.
                if (nameText == null) {
                    SafeName userName = ((RemoteUser) item.resolveNode()).getUserName();
                    nameText = userName != null ? userName.getName() : null;
                }

                // Compared first because setText fires the modify listener, which rewrites
                // nameText and re-evaluates the OK button.
                if (nameText != null && !nameField.getText().equals(nameText)) {
                    nameField.setText(nameText);
                }
            } else {
                String displayName = item.getDisplayName(isRenamingExtension());

                // Any other item uses its display name, fetched with the full-names setting.
                if (nameText == null) {
                    nameText = displayName;
                }

                if (nameText != null && !nameField.getText().equals(nameText)) {
                    nameField.setText(nameText);
                }
            }

            // enable only if the name may be edited
            nameField.setEnabled(isNameEditable());

            // focus the name field once and select the name without its extension
            if (nameFocused == false && isNameEditable()) {
                // Guarded by nameFocused, so this runs once per dialog and later refreshes neither
                // steal focus nor reset the selection.
                nameField.setFocus();
                final int start = 0;
                final int end = item.getFolder().getExtensionWithDot().length();
                // When full names are on, the extension is left out of the selection. For example,
                // with "report.txt" and an extension-with-dot of ".txt", end is 4 and the
                // selection is 0 to 10 - 4 = 6, which covers "report".
                nameField.setSelection(start, nameField.getText().length() - (isRenamingExtension() ? end : 0));

                nameFocused = true;
            }

            // description
            if (descriptionText == null) {
                // Read from the node only once. After that, descriptionText holds the user's edits
                // through DescriptionModifyListener.
                descriptionText = item.resolveNode().getDescription();
            }

            // Re-enabled here because a failed refresh disables it and shows "...".
            descriptionField.setEnabled(true);
            if (descriptionText != null) {
                descriptionField.setText(descriptionText);
            }

            // tags
            if (tagsText == null) {
                // Tags are read once and shown as one string joined with ", ".
                tagsText = item.resolveNode().joinTags(", ");
            }

            tagsField.setEnabled(true);
            if (tagsText != null) {
                tagsField.setText(tagsText);
            }

            // homepage
            if (item.resolveNode() instanceof GroupFolder) {
                if (homepageText == null) {
                    // For groups, the homepage field shows the group's title until the user edits
                    // it.
                    homepageText = ((GroupFolder) item.resolveNode()).getTitle();
                }

                if (homepageText != null) {
                    homepageField.setText(homepageText);
                }
            }

            // If an ItemException interrupts the steps above, the catch shows "..." in the
            // description and tags fields and disables both. success then stays false, so the node
            // listener remains for a later retry.
            success = true;
        } catch (ItemException e) {
            // item and text fields not available
            descriptionField.setText("...");
            descriptionField.setEnabled(false);
            tagsField.setText("...");
            tagsField.setEnabled(false);
        }

        // thumbnail and buttons
        try {
            // The order of precedence is a pending removal, then a newly chosen image, then the
            // thumbnail stored with the node.
            if (thumbnailRemoved) {
                // delete thumbnail
                thumbnailLabel.setImage(null);
                thumbnailLabel.setText(Messages2.getString("EditDetailsDialog.NoThumbnail")); //$NON-NLS-1$
            } else if (thumbnailImage != null) {
                // thumbnail image shown

                thumbnailLabel.setText("");
                // replace old native image
                thumbnailLabel.setImage(thumbnailImage);
            } else {
                // thumbnail obtained from item

                if (item.resolveNode().isAvailable()) {

                    // A recoverable ItemException leaves thumb null. An unrecoverable one uses an
                    // EmptyThumbnail of 192 and marks the refresh as failed, so the listener stays
                    // registered.
                    CellValue thumb = null;
                    try {
                        thumb = new ThumbnailIcon(item.resolveNode().getStream((byte) 54));
                    } catch (ItemException e) {
                        if (!e.isRecoverable()) {
                            success = false;
                            thumb = new EmptyThumbnail(192);
                        }
                    }

                    // ImageHandle.update receives the previous handle and the new value, and its
                    // result replaces thumbnail. A null result leads to the no-thumbnail text.
                    thumbnail = ImageHandle.update(thumbnail, thumb);

                    if (thumbnail != null) {
                        thumbnailLabel.setText("");
                        // replace old native image
                        thumbnailLabel.setImage(thumbnail.getImage());
                    } else {
                        thumbnailLabel.setImage(null);
                        thumbnailLabel.setText(Messages2.getString("EditDetailsDialog.NoThumbnail")); //$NON-NLS-1$
                    }
                } else {
                    thumbnailLabel.setImage(null);
                    thumbnailLabel.setText(Messages2.getString("EditDetailsDialog.NoThumbnail")); //$NON-NLS-1$
                }
            }
            // Relayout is needed because switching between image and text changes the label's size
            // inside the fixed area.
            thumbnailLabel.getParent().layout();
            // Remove is enabled only while an image is shown. It is off after a removal and when
            // the node is unavailable.
            removeThumbnailButton.setEnabled(thumbnailLabel.getImage() != null);

            if (success) {
                // After a successful refresh the dialog stops listening to the node. Any
                // ItemException in this block skips the removal, and the empty catch swallows it.
                item.resolveNode().getListeners().removeListener(this);
            }
        } catch (ItemException e) {
        }

        // DirectLink items cannot be edited here. This runs last, so it overrides every enable
        // made above, including those of the thumbnail buttons.
        if (item instanceof DirectLink) {
            descriptionField.setEnabled(false);
            tagsField.setEnabled(false);
            homepageField.setEnabled(false);

            removeThumbnailButton.setEnabled(false);
            setThumbnailButton.setEnabled(false);
        }
    }

    @Override
    public void onResult(SyncElement source, EventType type, Object payload) {
        // Only GENERAL and THUMBNAIL_CHANGED events trigger a refresh, and the payload is ignored
        // because update reads the node again.
        if (((type == EventType.GENERAL) || (type == EventType.THUMBNAIL_CHANGED))) {
            if (!isDisposed()) {
                // the callback may come from another thread, so run the update on the dialog's display
                Display display = getDisplay();
                // update checks isDisposed again when it runs, because the dialog may close before
                // the queued runnable executes.
                display.asyncExec(new UpdateRunnable3(this));
            }
        }
    }

    /**
     * True when the item allows editing, or when its node is a RemoteUser that reports isEditable
     * and is not reached through a DirectLink. An ItemException is passed to the caller.
     */
    private boolean isNameEditable() throws ItemException {
        return (item.canEdit() || (!(item instanceof DirectLink) && (item.resolveNode() instanceof RemoteUser)
                && ((RemoteUser) item.resolveNode()).isEditable()));
    }

    @Override
    @SuppressWarnings("nls")
    protected void beforeExecute() throws TaskAbortException, ErrorEvent {

        try {
            // Collects the transaction returned by each update call so all can be awaited at the
            // end. A null entry is skipped there.
            List<Transaction2> cacheviews = new ArrayList<Transaction2>();

            // name
            if (isNameEditable()) {
                // For remote users the trimmed name goes through requestFriendship, and a blank or
                // missing name sends null instead.
                if ((item.resolveNode() instanceof RemoteUser) && !(item instanceof DirectLink)) {
                    if (nameText != null && nameText.trim().length() > 0) {
                        try {
                            cacheviews.add(((RemoteUser) item.resolveNode()).requestFriendship(new SafeName(nameText.trim(),
                                    false)));
                        } catch (InvalidFileNameException e) {
                            throw new ErrorEvent(e, false);
                        }
                    } else {
                        cacheviews.add(((RemoteUser) item.resolveNode()).requestFriendship((SafeName) null));
                    }
                } else {
                    if (nameText != null && nameText.trim().length() > 0) {
                        String useName = nameText.trim();

                        Name oldName = Name.of(item.getFolder().getName());
                        Name newName = Name.of(oldName.isSafe() ? useName.trim() : useName);

                        // Refuses to turn a name that isSafe reports as safe into one it does not.
                        if (oldName.isSafe() && !newName.isSafe()) {
                            throw new ErrorEvent(Messages2.getString("FileName.DisencouragedName"), false);
                        }

                        // With full names on, the user typed the extension. For a ManagedFile,
                        // changing or dropping an existing extension asks for confirmation, and a
                        // negative answer aborts with TaskAbortException.
                        if (isRenamingExtension()) {
                            if (item.resolveNode() instanceof ManagedFile) {
                                if (!newName.getExtensionWithDot().equals(oldName.getExtensionWithDot())
                                        && oldName.hasExtension() || oldName.hasExtension() && !newName.hasExtension()) {
                                    String title = Messages2.getString("NameFacade.NewExtension.Title");
                                    String text = Messages2.getString("NameFacade.NewExtension.Question");
                                    boolean preserveExtension = ServiceLocator.getUi().confirm(getShell(), title, text);
                                    if (!preserveExtension) {
                                        throw new TaskAbortException();
                                    }
                                } else {
                                    // When the extension is unchanged or the old name had none,
                                    // the name is rebuilt from newName.getName().
                                    newName = Name.of(newName.getName());
                                }
                            } else {
                                newName = Name.of(useName);
                            }
                        } else {
                            // With full names off, the typed text has no extension, so a
                            // ManagedFile gets the old extension, dot included, appended to the
                            // typed name.
                            if (item.resolveNode() instanceof ManagedFile) {
                                newName = Name.of(newName.getName() + oldName.getExtensionWithDot());
                            } else {
                                newName = Name.of(useName);
                            }
                        }

                        // The rename is applied directly through setFolder rather than being
                        // collected as a transaction.
                        item.setFolder(newName);
                    }
                }
            }

            // description
            if (descriptionText != null && descriptionText.trim().length() > 0) {
                // Blank or missing text clears the description by passing null. The homepage below
                // follows the same rule, while tags are cleared with an empty array.
                cacheviews.add(item.resolveNode().updateDescription(descriptionText.trim()));
            } else {
                cacheviews.add(item.resolveNode().updateDescription(null));
            }

            // tags
            if (tagsText != null && tagsText.trim().length() > 0) {
                // TagsFacade.parseTags turns the edited string into the terms sent to the node.
                cacheviews.add(item.resolveNode().updateTags(TagsFacade.parseTags(tagsText)));
            } else {
                cacheviews.add(item.resolveNode().updateTags(new SearchTerm[0]));
            }

            // homepage
            if (item.resolveNode() instanceof GroupFolder) {
                GroupFolder group = (GroupFolder) item.resolveNode();

                // The trimmed homepage text is passed to the group, or null when it is blank.
                if (homepageText != null && homepageText.trim().length() > 0) {
                    cacheviews.add(group.createFolder(homepageText.trim()));
                } else {
                    cacheviews.add(group.createFolder(null));
                }
            }

            // thumbnail
            if (thumbnailRemoved) {
                // A removal is sent, with null data, only when the node is available.
                if (item.resolveNode().isAvailable()) {
                    cacheviews.add(item.resolveNode().editFiles((byte[][]) null, new byte[] {}));
                }

            } else {
                // A new thumbnail is uploaded only when SetThumbnailListener stored bytes in
                // thumbnailData.
                if (thumbnailData != null) {
                    cacheviews.add(item.resolveNode().editFiles(thumbnailData, new byte[] {}));
                }
            }

            try {
                // Set the mouse cursor to busy
                getShell().setCursor(getDisplay().getSystemCursor(SWT.CURSOR_WAIT));

                // Transactions are awaited in the order they were added. The first CacheException
                // ends the loop as an ErrorEvent, and the remaining ones are not awaited.
                for (Transaction2 cacheview : cacheviews) {
                    try {

                        if (cacheview != null) {
                            cacheview.awaitExecution();
                        }

                    } catch (CacheException e) {
                        throw new ErrorEvent(e);
                    }
                }
            } finally {
                // The finally block restores the default cursor even when waiting fails.
                getShell().setCursor(null);
            }
        } catch (ItemException e) {
            // Item, file-name and quota failures are rethrown as ErrorEvent. The last two pass
            // false as the second argument.
            throw new ErrorEvent(e);
        } catch (InvalidFileNameException e) {
            throw new ErrorEvent(e, false);
        } catch (QuotaExceededException e) {
            throw new ErrorEvent(e, false);
        }
    }

    @SuppressWarnings("hiding")
    @Override
    public void widgetDisposed(DisposeEvent event) {
        // cleanup here
        if (thumbnail != null) {
            // Both images hold native resources. thumbnail comes from ImageHandle.update and
            // thumbnailImage from SetThumbnailListener, and nulling them means a second call
            // disposes nothing.
            thumbnail.dispose();
            thumbnail = null;
        }
        if (thumbnailImage != null) {
            thumbnailImage.dispose();
            thumbnailImage = null;
        }

        // The base class runs its own disposal only after both images are released.
        super.widgetDisposed(event);
    }

    /**
     * Reads the session's full-names setting. Access denied counts as off, so names are then
     * edited without their extension.
     */
    private boolean isRenamingExtension() {
        try {
            return App.getSession().getSettings().isFullNames();
        } catch (AccessDeniedException e) {
            return false;
        }
    }
}
