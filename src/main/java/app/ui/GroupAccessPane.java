/*
 * Composite that shows a group's access settings from a ManageGroupFacade and writes them back in
 * save. The constructor builds secret-link controls when the group has members or a password, and
 * the join checkbox when it has no members. A group with a password but no members therefore gets
 * both sections; one with members gets only the link section. Listeners keep the link text and
 * enable state in step with the secret-link checkbox, and the pencil image is released on dispose.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GroupAccessPane extends Composite implements DisposeListener {

  private final ManageGroupFacade model;
  /**
   * Package-visible so the toggle listener can read it; null when the link section is not built.
   */
  Button secretlinkCheckbox;
  Text linkText;
  /**
   * This and the other control fields stay null when their section is not built, so setAllEnabled
   * needs the link section.
   */
  private ToolItem linkItem;
  /**
   * Loaded in the constructor and released in widgetDisposed.
   */
  private ImageHandle pencilIcon;
  private Button joinCheckbox;
  private Button confirmCheckbox;
  private Button requireCheckbox;

  public GroupAccessPane(Composite parent, ManageGroupFacade model) {
    super(parent, SWT.NONE);
    this.model = model;

    pencilIcon = new ImageLoader("misc/pencil.png").load();

    setLayout(new GridLayout(2, false));
    setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    addDisposeListener(this);

    if (getModel().hasMembers() || getModel().hasPassword()) {
      createSecretlinkControls(this, model);
    }

    if (!getModel().hasMembers()) {
      createJoinControls(this, model);
    }
  }

  private void createSecretlinkControls(Composite container, ManageGroupFacade model) {
    Composite secretLinkGroup = new Composite(container, SWT.NONE);
    GridLayout layout = new GridLayout(4, false);
    layout.marginHeight = 10;
    layout.marginWidth = 0;
    secretLinkGroup.setLayout(layout);
    // Spans both columns of the pane's two-column grid.
    secretLinkGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    // Forces the pane's background onto every child of the link group.
    secretLinkGroup.setBackgroundMode(SWT.INHERIT_FORCE);

    secretlinkCheckbox = WidgetFactory.createButton(secretLinkGroup, SWT.CHECK);
    secretlinkCheckbox.setToolTipText(Messages2
        .getString("CreateGroupDialog.PrivateSecretlinkCheckbox.Tooltip"));
    secretlinkCheckbox.setText(Messages2.getString("ManageGroupDialog.EnableSecretlink"));
    GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
    gridData.widthHint = WidgetFactory.getButtonWidth(secretlinkCheckbox);
    secretlinkCheckbox.setLayoutData(gridData);
    secretlinkCheckbox.setSelection(getModel().hasPassword());
    // Toggling needs an editable group with members; a member-less group with a password just
    // shows the ticked box greyed out.
    secretlinkCheckbox
        .setEnabled(getModel().isEditable()
            && getModel().hasMembers());
    secretlinkCheckbox.addSelectionListener(new SecretlinkToggleListener(this));

    linkText = WidgetFactory.createText(secretLinkGroup,
        SWT.READ_ONLY | SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    gridData.horizontalIndent = 20;
    linkText.setLayoutData(gridData);
    // Without a password the field starts empty and the toggle listener fills it later.
    linkText.setText(getModel().hasPassword() ? getModel().getLink() : "");
    linkText.setEnabled(secretlinkCheckbox.getSelection()
        && getModel().isEditable());

    ToolBar resetLinkToolBar = new ToolBar(secretLinkGroup, SWT.NONE);
    resetLinkToolBar.setFont(FontCache.getInstance().getSystemFont());
    resetLinkToolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    linkItem = new ToolItem(resetLinkToolBar, SWT.PUSH);
    linkItem.setImage(pencilIcon.getImage());
    linkItem.setToolTipText(Messages2.getString("GroupAccessPane.tooltip.changeWeblink"));
    linkItem.setEnabled(secretlinkCheckbox.getSelection()
        && getModel().isEditable());
    linkItem.addSelectionListener(new ResetLinkSelectionListener(this, model));

    confirmCheckbox = WidgetFactory.createButton(secretLinkGroup, SWT.RADIO);
    gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 4, 1);
    gridData.horizontalIndent = 20;
    confirmCheckbox.setLayoutData(gridData);
    confirmCheckbox.setText(Messages2.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin"));
    confirmCheckbox.setEnabled(getModel().isEditable()
        && secretlinkCheckbox.getSelection());
    // The two radios split on requiresPassword: true selects join, false selects confirm.
    confirmCheckbox.setSelection(!model.requiresPassword());

    joinCheckbox = WidgetFactory.createButton(secretLinkGroup, SWT.RADIO);
    gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 4, 1);
    gridData.horizontalIndent = 20;
    joinCheckbox.setLayoutData(gridData);
    joinCheckbox
        .setText(Messages2.getString("ManageGroupDialog.AnyoneCanJoin.WithSecretlink"));
    joinCheckbox.setEnabled(secretlinkCheckbox.getSelection()
        && getModel().isEditable());
    joinCheckbox.setSelection(model.requiresPassword());

    // Added after SecretlinkToggleListener, so SWT notifies it after the link text is updated.
    secretlinkCheckbox.addSelectionListener(new LinkSelectionListener(this));
  }

  private void createJoinControls(Composite container, ManageGroupFacade model) {
    requireCheckbox = WidgetFactory.createButton(container, SWT.CHECK
        | SWT.LEFT);
    requireCheckbox.setText(model.getAccessLabel());
    requireCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    requireCheckbox.setEnabled(model.isEditable());
    requireCheckbox.setSelection(model.isOpen());
  }

  final void setAllEnabled(boolean enable) {
    linkText.setEnabled(enable);
    linkItem.setEnabled(enable);
    joinCheckbox.setEnabled(enable);
    confirmCheckbox.setEnabled(enable);
  }

  final ManageGroupFacade getModel() {
    return model;
  }

  /**
   * secretlinkCheckbox is read only when hasPassword is true, which at construction meant the link
   * section was built; each setter gets false when its control is absent.
   */
  public void save() {
    if (getModel().hasPassword() && !secretlinkCheckbox.getSelection()) {
      getModel().clearPassword();
    }
    getModel().setEditable(joinCheckbox != null && joinCheckbox.getSelection());
    getModel().setOpen(requireCheckbox != null && requireCheckbox.getSelection());
  }

  /**
   * Null check and clearing make a second dispose a no-op.
   */
  public void widgetDisposed(DisposeEvent e) {
    if (pencilIcon != null) {
      pencilIcon.dispose();
      pencilIcon = null;
    }
  }
}
