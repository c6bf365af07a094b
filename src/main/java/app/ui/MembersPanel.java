/*
 * Builds a panel that shows each role of a group as an editable row and writes the edits back to
 * the model in save. The constructor adds one row per role from getRoles, then a row that picks
 * the role given to new members. Name texts and, for non-admin roles, an invite/write/add checkbox
 * triple are kept in maps keyed by the RoleEntry. save walks getRoles again and looks each role up
 * in those maps, so it relies on getRoles returning the same RoleEntry objects as when the panel
 * was built. The write/add coupling lives in the two listeners that are attached while the group
 * has no members.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MembersPanel extends Composite {
    /**
     * Supplies the roles, the editable flag and the default new-member role, and receives the
     * result of save.
     */
    private final ManageGroupFacade model;
    /**
     * Raw map from RoleEntry to the Text that holds the role's name, with an entry for every role
     * row.
     */
    private final Map memberTexts;
    /**
     * Raw map from RoleEntry to a three-element Button array in invite, write, add order; admin
     * roles have no entry, and save uses that absence to tell them apart.
     */
    private final Map memberButtons;
    /**
     * One radio button per role name, with indexes matching getRoleNames; it is only filled when
     * the model is editable.
     */
    private Button[] newMemberButtons;

    MembersPanel(Composite composite, ManageGroupFacade model) {
        super(composite, SWT.NONE);
        this.model = model;
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        memberTexts = new HashMap(3);
        memberButtons = new HashMap(3);
        ArrayList<RoleEntry> roles = model.getRoles();
        for (RoleEntry role : roles) {
            addMemberRow(role);
        }
        addNewMembersRow();
    }

    /**
     * Adds one row for a role inside its own composite that spans both panel columns; the name
     * field is read-only and disabled unless the model is editable.
     */
    private void addMemberRow(RoleEntry role) {
        Composite composite = new Composite(this, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 10;
        composite.setLayout(layout);
        Label label = WidgetFactory.createLabel(composite, SWT.NONE);
        label.setText(WidgetFactory.escapeMnemonics(Messages2.getString("MemberExtra.0")));
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        Text text = WidgetFactory.createText(composite, (getModel().isEditable() ? SWT.NONE : SWT.READ_ONLY) | SWT.BORDER);
        text.setText(role.getName());
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.setEnabled(getModel().isEditable());
        // The text is stored for every role, admin or not, because save reads each role's name
        // back from this map.
        memberTexts.put(role, text);
        // Admin roles get a descriptive label instead of checkboxes, and no separator.
        if (role.isAdmin()) {
            Label adminLabel = WidgetFactory.createLabel(composite, SWT.WRAP);
            adminLabel.setText(Messages2.getString("ManageGroup.admin", WidgetFactory.escapeMnemonics(role.getName())));
            GridData data = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
            data.verticalIndent = 10;
            adminLabel.setLayoutData(data);
        } else {
            Button inviteButton = WidgetFactory.createButton(composite, SWT.CHECK);
            GridData data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1);
            data.verticalIndent = 10;
            inviteButton.setLayoutData(data);
            inviteButton.setText(Messages2.getString("ManageGroup.invite"));
            // Each checkbox is enabled only when the role itself is editable, regardless of the
            // model's editable flag.
            inviteButton.setEnabled(role.isEditable());
            inviteButton.setSelection(role.canInviteMembers());
            Button writeButton = WidgetFactory.createButton(composite, SWT.CHECK);
            writeButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
            writeButton.setText(Messages2.getString("ManageGroup.write"));
            writeButton.setEnabled(role.isEditable());
            writeButton.setSelection(role.canWrite());
            Button addButton = WidgetFactory.createButton(composite, SWT.CHECK);
            addButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
            addButton.setText(Messages2.getString("ManageGroup.add"));
            addButton.setEnabled(role.isEditable());
            addButton.setSelection(canAdd(role));
            // The array order here is the index order that save relies on: 0 is invite, 1 is
            // write, 2 is add.
            memberButtons.put(role, new Button[]{inviteButton, writeButton, addButton});
            // With no members, listeners link the write and add boxes: checking write checks add,
            // and clearing add clears write. Once members exist, the add box is left out of the
            // grid layout and starts unchecked through canAdd.
            if (!getModel().hasMembers()) {
                addButton.addSelectionListener(new AddButtonSelectionListener(this, addButton, writeButton));
                writeButton.addSelectionListener(new WriteButtonSelectionListener(this, writeButton, addButton));
            } else {
                ((GridData) addButton.getLayoutData()).exclude = true;
            }
            // The separator is a child of the panel itself, not of the row composite, and spans
            // both panel columns below the row.
            new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        }
    }

    /**
     * A group that already has members never shows the add right as selected; otherwise the role's
     * own canAddFiles value is shown.
     */
    private boolean canAdd(RoleEntry role) {
        if (getModel().hasMembers()) {
            return false;
        }
        return role.canAddFiles();
    }

    /**
     * Builds the new-members row: radio buttons when the model is editable, or a fixed label
     * naming the default role otherwise.
     */
    private void addNewMembersRow() {
        String[] roleNames = model.getRoleNames();
        Composite composite = new Composite(this, SWT.NONE);
        // The inner grid has three columns, so the label and two radios fit on one line; any
        // further radios wrap onto following lines.
        GridLayout layout = new GridLayout(3, false);
        layout.marginTop = 10;
        layout.marginBottom = 0;
        layout.marginWidth = 0;
        composite.setLayout(layout);
        if (getModel().isEditable()) {
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, roleNames.length + 1, 1));
            Label label = WidgetFactory.createLabel(composite, SWT.NONE);
            label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
            label.setText(new StringBuilder(String.valueOf(Messages2.getString("ManageGroup.newmembers"))).append(":").toString());
            newMemberButtons = new Button[roleNames.length];
            for (int i = 0; i < roleNames.length; i++) {
                newMemberButtons[i] = WidgetFactory.createButton(composite, SWT.RADIO);
                newMemberButtons[i].setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
                newMemberButtons[i].setText(roleNames[i]);
                newMemberButtons[i].setEnabled(getModel().isEditable());
                // Only the radio at getDefaultRoleIndex starts selected; if that index is out of
                // range, none is selected.
                newMemberButtons[i].setSelection(i == getModel().getDefaultRoleIndex());
            }
            // The early return means the read-only label below is built only when the model is not
            // editable.
            return;
        }
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        Label label = WidgetFactory.createLabel(composite, SWT.NONE);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // getDefaultRoleIndex must be a valid index into roleNames here, or the array access
        // throws.
        label.setText(new StringBuilder(String.valueOf(Messages2.getString("ManageGroup.newmembers"))).append(":").append(" ").append(roleNames[getModel().getDefaultRoleIndex()]).toString());
    }

    private ManageGroupFacade getModel() {
        return this.model;
    }

    /**
     * Copies the widget state back into the model: every role gets its name from its text field
     * and its rights from its checkboxes.
     */
    public void save() {
        for (RoleEntry role : (ArrayList<RoleEntry>) this.model.getRoles()) {
            Text text = (Text) memberTexts.get(role);
            String memberName = text.getText();
            Button[] buttonArray = (Button[]) memberButtons.get(role);
            if (buttonArray != null) {
                role.setRole(memberName, buttonArray[0].getSelection(), buttonArray[1].getSelection(), buttonArray[2].getSelection());
            } else {
                // Roles without checkboxes, which are the admin roles, are saved with all three
                // rights set.
                role.setRole(memberName, true, true, true);
            }
        }
        // Takes the first selected radio button, or 0 if none is selected. For example, radios
        // [off, on, off] give index 1.
        int selectedButton = 0;
        for (int i = 0; i < newMemberButtons.length; i++) {
            if (newMemberButtons[i].getSelection()) {
                selectedButton = i;
                break;
            }
        }
        getModel().setDefaultRoleIndex(selectedButton);
    }
}
