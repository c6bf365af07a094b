/*
 * Edits one contact held by a ContactDialogPage in one of two modes, chosen by model.isListed(). A
 * listed contact gets a fixed header with its name, avatar and id field. Otherwise a combo offers
 * each contact from Contact.listAll() whose type the model does not already hold, plus a final
 * "Others" entry; picking that entry swaps the id field for a name-and-link panel. The constructor
 * needs every widget to exist once super returns, then runs the setup for its mode. beforeExecute
 * checks the entered text against the contact's URL template, writes the name and value into the
 * model and passes the result to model.update.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog to add or edit a contact.
 */
public class ContactDialog extends AbstractDialog {
    /**
     * Custom-contact panel, shown only while the combo's last ("Others") entry is selected.
     */
    private Composite detailsPanel; 
    private Label    avatarLabel;
    /**
     * Exists only when the model is not listed; its items are the entries of contacts followed by
     * one extra entry, so index contacts.size() means a custom contact.
     */
    private Combo contactCombo;
    /**
     * Package-private, unlike the other widgets; shown only for contacts that allow indirect
     * messages.
     */
    Button    indirectMessagesButton;
    private Button anyoneButton;
    private Button friendsOnlyButton;
    /**
     * In listed mode holds the contact's value; in unlisted mode it starts as the chosen contact's
     * URL template, and beforeExecute compares it against that template.
     */
    private Text     idText;
    private Text     nameText;
    private Text linkText;
    
    /**
     * Candidate contacts in combo order, filled only by loadContactChoices, so it stays null in
     * listed mode; updateVisibility checks isListed() before touching it.
     */
    private ArrayList contacts;
    
    /**
     * Typed overload, reached through the DialogFacade overload further down; it enforces a 400 by
     * 280 minimum shell size.
     */
    protected Shell createShell(final Shell parentShell, final ContactDialogPage dialogModel, final int style) {
        final Shell shell = super.createShell(parentShell, dialogModel, style);
        shell.setMinimumSize(400, 280);
        return shell;
    }
    
    /**
     * Constructs a new {@link ContactDialog}.
     * @param parent the parent shell.
     * @param model the context object to edit.
     * @throws ErrorEvent if reading settings fail.
     */
    public ContactDialog(final Shell parent, final ContactDialogPage model) throws ErrorEvent {
        // Both branches below dereference widgets, so those widgets must already exist once super
        // returns.
        super(parent, model);
        
        // Listed mode: the contact is fixed, so only the checkbox visibility needs setting and,
        // for email contacts, its initial state, which is read from the current root.
        if (model.isListed()) {
            updateIndirectMessagesVisibility(model.getContact());
            
            if (model.getContact() instanceof EmailContact) {
                try {
                    indirectMessagesButton.setSelection(ItemManager.getCurrentRoot().isUserPublic());
                } catch (final ItemException e) {
                    throw new ErrorEvent(e);
                }
            }
        } else {
            // Choices must load first, because loading selects a contact into the model, and the
            // next two calls read that contact.
            loadContactChoices();
            updateIndirectMessagesVisibility(model.getContact());
            updateVisibility();
        }
    }
    
    private void updateVisibility() {
        // Listed dialogs have neither a combo nor a contacts list, so nothing is toggled.
        if (!getContactModel().isListed()) {
            // An index below contacts.size() is a known contact: its icon and the id field show
            // and the custom panel hides. Index contacts.size() is "Others", where the reverse
            // applies. With 3 contacts, index 2 shows the icon of contacts[2], and index 3 shows
            // the name-and-link panel.
            if (contactCombo.getSelectionIndex() < contacts.size()) {
                avatarLabel.setVisible(true);
                avatarLabel.setImage(getContactModel().getIcon((Contact) contacts.get(contactCombo.getSelectionIndex())));
                idText.setVisible(true);
                detailsPanel.setVisible(false);
            } else {
                avatarLabel.setVisible(false);
                idText.setVisible(false);
                detailsPanel.setVisible(true);
            }
        }
    }
    
    /**
     * Builds the controls for the dialog.
     * @param parent the parent composite.
     * @param model the current model.
     */
    protected void buildControls(final Composite parent, final ContactDialogPage model) {
        // parent layout
        final GridLayout layout = new GridLayout();
        parent.setLayout(layout);
        
        // panel layout
        GridData data;
        // The parent fills the dialog and asks for 560 by 225 pixels.
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 225;
        data.widthHint = 560;
        parent.setLayoutData(data);
        
        // Creation order fixes the vertical order: header, then custom-contact panel, then
        // visibility options.
        createHeader(parent, model);
        detailsPanel = createNewContactPanel(parent);
        createVisibilityPanel(parent);
    }

    /**
     * Creates a panel to manage the contact name and link.
     * @param parent the parent composite.
     * @return the panel.
     */
    private Composite createNewContactPanel(final Composite parent) {
        Composite subPanel;
        GridData data;
        final String separator = ": ";
        
        // create the sub panel
        subPanel = new Composite(parent, SWT.NONE);
        // Two columns: the first row holds the two labels and the second row the two text fields,
        // so each label sits above its field.
        subPanel.setLayout(new GridLayout(2, false));
        subPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        // Starts hidden; updateVisibility shows it only for the "Others" entry.
        subPanel.setVisible(false);
        
        WidgetFactory.createLabel(subPanel, Messages2.getString("ContactDialog.Name") + separator);
        data = (GridData) WidgetFactory.createLabel(subPanel,
            Messages2.getString("ContactDialog.Link") + separator).getLayoutData();

        // Same 5 pixel indent as linkText, so the link label lines up with its field.
        data.horizontalIndent = 5;
            
        nameText = WidgetFactory.createText(subPanel, SWT.BORDER);
        data = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
        // The name field has a fixed 115 pixel width, while linkText fills the rest of its row.
        data.widthHint = 115;
        nameText.setLayoutData(data);

        linkText = WidgetFactory.createText(subPanel, SWT.BORDER);
        data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.horizontalIndent = 5;
        linkText.setLayoutData(data);
        
        return subPanel;
    }
    

    private void loadContactChoices() {
        final ArrayList allContacts = Contact.listAll();
        
        Contact contact;
        contacts = new ArrayList(allContacts.size());
        // -1 means no preferred choice yet; the loop overwrites it, so the last kept contact of
        // type 3 wins.
        int defaultChoice = -1;
        
        for (final Iterator i = allContacts.iterator(); i.hasNext();) {
            contact = (Contact) i.next();
            
            if (!getContactModel().containsType(contact)) {
                contacts.add(contact);
                
                if (contact.getType() == 3) {
                    // Index within the filtered list, not within allContacts, since the combo only
                    // shows the filtered contacts.
                    defaultChoice = contacts.indexOf(contact);
                }
            }
        }
        
        // One slot more than contacts, for the trailing "Others" entry.
        final String[] comboItems = new String[contacts.size() + 1];
        
        for (int i = 0; i < contacts.size(); i++) {
            comboItems[i] = ((Contact) contacts.get(i)).getName();
        }
        
        comboItems[contacts.size()] = Messages2.getString(
            "ContactDialog.Others");
        
        contactCombo.setItems(comboItems);
        // Falls back to "Others" when no type-3 contact was kept. With kept contacts a, b, c and b
        // of type 3, the items are a, b, c, Others and index 1 is selected; with none of type 3,
        // index 3 is selected.
        contactCombo.select(defaultChoice == -1 ? contacts.size() : defaultChoice);
        // In SWT, select() does not fire selection listeners, so the handler is called directly to
        // load the chosen contact into the model.
        onContactChanged();
    }
    
    /**
     * Builds controls that show contact name and id.
     * @param parent the parent composite.
     * @param model the data model.
     */
    private Composite createHeader(final Composite parent, final ContactDialogPage model) {
        // create the sub panel
        Composite subPanel;
        subPanel = new Composite(parent, SWT.NONE);
        // Four columns; each branch below fills three of them.
        subPanel.setLayout(new GridLayout(4, false));
        subPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        
        if (getContactModel().isListed()) {
            // Listed mode shows a fixed title, the contact's icon and an id field prefilled with
            // the contact's current value.
            WidgetFactory.createTitleLabel(subPanel, 
                WidgetFactory.escapeMnemonics(getContactModel().getContact().getName()) + ": ", true);
                
            avatarLabel = WidgetFactory.createLabel(subPanel, SWT.NONE);
            avatarLabel.setImage(model.getIcon(model.getContact()));
            avatarLabel.addMouseListener(new AvatarClickListener(this, model));
            
            idText = WidgetFactory.createText(subPanel, SWT.BORDER);
            idText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            idText.setText(getContactModel().getContact().getValue());
        } else {
            // Unlisted mode puts a read-only combo where the title would be; the avatar gets no
            // image here, and updateVisibility sets one once a contact is chosen.
            contactCombo = WidgetFactory.createCombo(subPanel, SWT.READ_ONLY);
            contactCombo.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            ((GridData) contactCombo.getLayoutData()).widthHint = 100;
            contactCombo.setVisibleItemCount(11);
            contactCombo.addSelectionListener(new PageSelectListener(this));
            avatarLabel = WidgetFactory.createLabel(subPanel, SWT.NONE);
            avatarLabel.addMouseListener(new AvatarClickListener(this, model));
            // The 16 by 16 hint keeps room for the icon even before an image is set.
            avatarLabel.setLayoutData(new GridData(16, 16));
            idText = WidgetFactory.createText(subPanel, SWT.BORDER);
            idText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        // Runs for both branches, since each one assigns avatarLabel.
        avatarLabel.setCursor(avatarLabel.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        
        return subPanel;
    }
    
    private Composite createVisibilityPanel(final Composite parent) {
        // create the sub panel
        Composite subPanel;
        subPanel = new Composite(parent, SWT.NONE);
        subPanel.setLayout(new GridLayout());
        subPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        WidgetFactory.createTitleLabel(subPanel, Messages2.getString(
            "ContactDialog.Visibility") + ":", true);
        // Both radio buttons share one composite, so SWT clears one when the other is selected;
        // beforeExecute reads only anyoneButton.
        anyoneButton = WidgetFactory.createButton(
            subPanel, Messages2.getString(
                "ContactDialog.Anyone"), SWT.RADIO);
        friendsOnlyButton = WidgetFactory.createButton(
            subPanel, Messages2.getString(
                "ContactDialog.FriendsOnly"), SWT.RADIO);
        
        indirectMessagesButton = WidgetFactory.createButton(subPanel, Messages2.getString(
            "ContactDialog.AllowedIndirectMessages"), SWT.CHECK);
        indirectMessagesButton.addSelectionListener(new ContactIndirectToggleListener(this));

        // Listed contacts show the model's public flag; new contacts default to anyone.
        if (getContactModel().isListed()) {
            anyoneButton.setSelection(getContactModel().isPublic());
            friendsOnlyButton.setSelection(!getContactModel().isPublic());
        } else {
            anyoneButton.setSelection(true);
            friendsOnlyButton.setSelection(false);
        }
        
        return subPanel;
    }

    /**
     * Loads the combo selection into the model. A known contact is used as it is, and idText is
     * prefilled with its URL template. "Others" builds a new CustomContact with empty strings and
     * an index from Contact.nextIndex over the model's current contact types.
     */
    final void onContactChanged() {
        int selection = contactCombo.getSelectionIndex();
        Contact contact;
        
        if (selection < contacts.size()) {
            contact = (Contact) contacts.get(selection);
            idText.setText(contact.getProfileUrlTemplate());
        } else {
            contact = new CustomContact(
                "", "", Contact.nextIndex(
                    getContactModel().getContactTypes()));
        }
        
        getContactModel().setContact(contact);

        // set linkText
        linkText.setText(contact.getProfileUrlTemplate());
        updateVisibility();
        updateIndirectMessagesVisibility(contact);
        getContentComposite().layout();
    }
    
    // javadoc inherited
    public void onChanged() {
        // Shows the stored value, or the URL template when the value is empty.
        final Contact contact = getContactModel().getContact();
        idText.setText(
            contact.getValue().length() == 0 
                ? contact.getProfileUrlTemplate() : contact.getValue());
        updateVisibility();
    }
    
    /**
     * Yields the model.
     * @return the model.
     */
    public ContactDialogPage getContactModel() {
        // Calls super.getContext() rather than getContext(), because getContext() is overridden
        // below to call this method; calling the override here would recurse without end.
        return (ContactDialogPage) super.getContext();
    }
    
    /**
     * Updates the indirect messages checkbox based on contact type.
     * @param contact the contact.
     */
    private void updateIndirectMessagesVisibility(final Contact contact) {
        // Visible exactly when the contact allows indirect messages; hiding the checkbox leaves
        // its selection unchanged.
        if (contact.allowsIndirectMessages()) {
            indirectMessagesButton.setVisible( true );
        } else {
            indirectMessagesButton.setVisible( false );
        }
    }
    
    /**
     * Disposes the model when the dialog is disposed.
     * @param event the event that is triggering this method.
     */
    public void widgetDisposed(final DisposeEvent event) {
        super.widgetDisposed(event);
        // The model is disposed after the superclass has run its own dispose handling.
        getContactModel().dispose();
    }

    // javadoc inherited
    protected void beforeExecute() throws ErrorEvent {
        // Every check below runs before the first model write, so a rejected entry throws before
        // this method changes the model.
        ContactDialogPage model = getContactModel();
        // Read before any model change and passed to model.update at the end.
        final boolean setContactAsPublic = anyoneButton.getSelection();
        final String text = idText.getText();
        String id, placeholder, prefix, suffix;
        int sidx;

        Contact contact = model.getContact();
        
        id = contact.getProfileUrlTemplate();
        placeholder = contact.getIdPlaceholder();
        
        // Applies only when both the template and the placeholder are non-empty: the typed id must
        // keep the template's text before and after the placeholder. For template "ab<ID>cd" with
        // placeholder "<ID>", sidx is 2, the prefix is "ab" and the suffix is "cd"; "abXYcd"
        // passes and "abXY" fails.
        if (id.length() > 0 && placeholder.length() > 0) {
            sidx = id.indexOf(placeholder);
            prefix = id.substring(0, sidx);
            suffix = id.substring(sidx + placeholder.length(), id.length());
            
            if (!text.startsWith(prefix) || !text.endsWith(suffix)) {
                throw new ErrorEvent(Messages2.getString("Error.ContactDialog.EnterIDorLinkFormat", id,  placeholder));
            }
        }
        
        Contact c = model.getContact();

        // A listed custom contact's id must be neither empty nor equal to its template; any other
        // listed contact only needs a non-empty id.
        if (model.isListed()) {
            if (c instanceof CustomContact) {
                if (idText.getText().compareTo("") == 0
                    || idText.getText().compareTo(c.getProfileUrlTemplate()) == 0) {
                    throw new ErrorEvent(Messages2.getString("Error.ContactDialog.EnterIDorLink"));
                }
            } else {
                if (idText.getText().compareTo("") == 0) {
                    throw new ErrorEvent(Messages2.getString("Error.ContactDialog.EnterIDorLink"));
                }
            }
        } else {
            // A new custom contact needs a name and a link that is neither empty nor the template;
            // a new known contact must change the template prefilled in idText.
            if (c instanceof CustomContact) {
                if (nameText.getText().compareTo("") == 0) {
                    throw new ErrorEvent(Messages2.getString("Error.ContactDialog.EnterName"), false);
                }
                if (linkText.getText().compareTo(c.getProfileUrlTemplate()) == 0 || linkText.getText().compareTo("") == 0) {
                    throw new ErrorEvent(Messages2.getString("Error.ContactDialog.EnterIDorLink"), false);
                }
            } else {
                if (idText.getText().compareTo(c.getProfileUrlTemplate()) == 0) {
                    throw new ErrorEvent(Messages2.getString("Error.ContactDialog.EnterIDorLink"), false);
                }
            }
        }

        try {
            // A listed contact always takes idText as its value; a listed custom contact also has
            // its display name set to its own name first.
            if (model.isListed()) {
                if (model.getContact() instanceof CustomContact) {
                    model.setDisplayName(model.getContact().getName());
                    model.replaceValue(idText.getText());
                }
                
                model.replaceValue(idText.getText());
            } else {
                // A new custom contact takes its name and link from the details panel; a new known
                // contact takes idText.
                if (model.getContact() instanceof CustomContact) {
                    model.setDisplayName(nameText.getText());
                    model.replaceValue(linkText.getText());
                } else {
                    model.replaceValue(idText.getText());
                }
            }
        } catch (final InvalidEmailException e) {
            throw new ErrorEvent(e);
        }

        // Read again after replaceValue, so the email check and the update use the model's current
        // contact.
        c = model.getContact();
        if (c instanceof EmailContact) {
            try {
                // For email contacts the checkbox state is written to the current root's public
                // flag, the same flag the constructor reads into the checkbox.
                ItemManager.getCurrentRoot().setPublic(indirectMessagesButton.getSelection());
            } catch (final ItemException e) {
                throw new ErrorEvent(e);
            }
        }

        model.update(c, setContactAsPublic);
    }

    // javadoc inherited
    protected Shell createShell(final Shell parent, final DialogFacade model, final int style) {
        // Casts the model and hands it to the typed overload, which adds the minimum size.
        return createShell(parent, (ContactDialogPage) model, style);
    }
    
    // javadoc inherited
    protected void createBody(final Composite parent, final DialogFacade model) {
        buildControls(parent, (ContactDialogPage) model);
    }

    /**
     * Yields the model.
     * @return the model.
     */
    public DialogFacade getContext() {
        // Returns the same object as super.getContext(), under the wider DialogFacade type.
        return getContactModel();
    }
}
