package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One row per role, plus a new-members row. Admin roles get a label instead of permission
 * checkboxes, so they have no entry in memberButtons.
 */
public class MembersPanel extends Composite {
    private final ManageGroupFacade model;
    private final Map memberTexts;
    private final Map memberButtons;
    private Button[] newMemberButtons;

    MembersPanel(Composite composite, ManageGroupFacade model) {
        super(composite, 0);
        this.model = model;
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(4, 4, true, true));
        memberTexts = new HashMap(3);
        memberButtons = new HashMap(3);
        ArrayList<RoleEntry> roles = model.getRoles();
        for (RoleEntry role : roles) {
            addMemberRow(role);
        }
        addNewMembersRow();
    }

    private void addMemberRow(RoleEntry role) {
        Composite composite = new Composite(this, 0);
        composite.setLayoutData(new GridData(4, 16777216, true, false, 2, 1));
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 10;
        composite.setLayout(layout);
        Label label = WidgetFactory.createLabel(composite, 0);
        label.setText(WidgetFactory.escapeMnemonics(Messages2.getString("MemberExtra.0")));
        label.setLayoutData(new GridData(16384, 16777216, false, false));
        Text text = WidgetFactory.createText(composite, (getModel().isEditable() ? 0 : 8) | 2048);
        text.setText(role.getName());
        text.setLayoutData(new GridData(4, 16777216, true, false));
        text.setEnabled(getModel().isEditable());
        // save() looks rows up with the RoleEntry objects that getRoles() returns at that time.
        memberTexts.put(role, text);
        if (role.isAdmin()) {
            Label label2 = WidgetFactory.createLabel(composite, 64);
            label2.setText(Messages2.getString("ManageGroup.admin", WidgetFactory.escapeMnemonics(role.getName())));
            GridData data = new GridData(4, 4, true, false, 2, 1);
            data.verticalIndent = 10;
            label2.setLayoutData(data);
        } else {
            Button button = WidgetFactory.createButton(composite, 32);
            GridData data = new GridData(16384, 16777216, true, false, 2, 1);
            data.verticalIndent = 10;
            button.setLayoutData(data);
            button.setText(Messages2.getString("ManageGroup.invite"));
            button.setEnabled(role.isEditable());
            button.setSelection(role.canInviteMembers());
            Button button2 = WidgetFactory.createButton(composite, 32);
            button2.setLayoutData(new GridData(16384, 16777216, true, false, 2, 1));
            button2.setText(Messages2.getString("ManageGroup.write"));
            button2.setEnabled(role.isEditable());
            button2.setSelection(role.canWrite());
            Button button3 = WidgetFactory.createButton(composite, 32);
            button3.setLayoutData(new GridData(16384, 16777216, true, false, 2, 1));
            button3.setText(Messages2.getString("ManageGroup.add"));
            button3.setEnabled(role.isEditable());
            button3.setSelection(canAdd(role));
            // Order matters: save() reads index 0 as invite, 1 as write and 2 as add.
            memberButtons.put(role, new Button[]{button, button2, button3});
            // The write/add coupling exists only while the group has no members. With members, the
            // add checkbox is hidden and canAdd gives false.
            if (!getModel().hasMembers()) {
                button3.addSelectionListener(new AddButtonSelectionListener(this, button3, button2));
                button2.addSelectionListener(new WriteButtonSelectionListener(this, button2, button3));
            } else {
                ((GridData) button3.getLayoutData()).exclude = true;
            }
            // Each non-admin row is followed by a full-width row spanning both columns.
            new Label(this, 258).setLayoutData(new GridData(4, 16777216, true, false, 2, 1));
        }
    }

    /**
     * Returns false whenever the group has members, whatever the role allows.
     */
    private boolean canAdd(RoleEntry role) {
        if (getModel().hasMembers()) {
            return false;
        }
        return role.canAddFiles();
    }

    /**
     * Editable models get one button per role name, with only the default index selected.
     * Read-only models show the default role name as text.
     */
    private void addNewMembersRow() {
        String[] roleNames = model.getRoleNames();
        Composite composite = new Composite(this, 0);
        GridLayout layout = new GridLayout(3, false);
        layout.marginTop = 10;
        layout.marginBottom = 0;
        layout.marginWidth = 0;
        composite.setLayout(layout);
        if (getModel().isEditable()) {
            composite.setLayoutData(new GridData(4, 4, true, true, roleNames.length + 1, 1));
            Label label = WidgetFactory.createLabel(composite, 0);
            label.setLayoutData(new GridData(1, 16777216, true, false));
            label.setText(new StringBuilder(String.valueOf(Messages2.getString("ManageGroup.newmembers"))).append(":").toString());
            newMemberButtons = new Button[roleNames.length];
            for (int i = 0; i < roleNames.length; i++) {
                newMemberButtons[i] = WidgetFactory.createButton(composite, 16);
                newMemberButtons[i].setLayoutData(new GridData(16777224, 16777216, false, false));
                newMemberButtons[i].setText(roleNames[i]);
                newMemberButtons[i].setEnabled(getModel().isEditable());
                newMemberButtons[i].setSelection(i == getModel().getDefaultRoleIndex());
            }
            return;
        }
        composite.setLayoutData(new GridData(4, 4, true, true, 1, 1));
        Label label = WidgetFactory.createLabel(composite, 0);
        label.setLayoutData(new GridData(1, 16777216, false, false));
        // getDefaultRoleIndex must lie within roleNames or this throws.
        label.setText(new StringBuilder(String.valueOf(Messages2.getString("ManageGroup.newmembers"))).append(":").append(" ").append(roleNames[getModel().getDefaultRoleIndex()]).toString());
    }

    private ManageGroupFacade getModel() {
        return this.model;
    }

    /**
     * Writes the widgets back into each role. Admin roles have no checkboxes, so they get all
     * three permissions.
     */
    public void save() {
        for (RoleEntry role : (ArrayList<RoleEntry>) this.model.getRoles()) {
            Text text = (Text) memberTexts.get(role);
            String memberName = text.getText();
            Button[] buttonArray = (Button[]) memberButtons.get(role);
            if (buttonArray != null) {
                role.setRole(memberName, buttonArray[0].getSelection(), buttonArray[1].getSelection(), buttonArray[2].getSelection());
            } else {
                role.setRole(memberName, true, true, true);
            }
        }
        // The first selected new-member button wins. If none is selected, the default index
        // becomes 0.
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
