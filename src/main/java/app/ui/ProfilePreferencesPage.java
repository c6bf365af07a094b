/*
 * Builds the profile preferences in a two-column page. It has a clickable thumbnail beside the
 * user info fields, a link to change the picture, and a contacts section filled by ContactsPane.
 * The page registers itself as the user info listener. onChanged reloads the thumbnail from the
 * ProfilePicturePage model, both at the end of buildContent and on later notifications. getModel
 * and getProfile return the same model object, and saving delegates to it.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

public class ProfilePreferencesPage extends OptionsPage {
    private ThumbnailComposite imageView;
    private Link changeImageLink;
    private ContactsPane contactsPane;

    public ProfilePreferencesPage(Composite composite, PreferencesPage page) {
        super(composite, page);
    }

    @Override
    public void buildContent(Composite composite) {
        setColumns(2);
        ProfilePicturePage profilePage = getProfile();
        addSectionTitle(profilePage.getUserInfo().getTitle());
        ColorTheme theme = ColorPalette.getInstance(composite.getDisplay())
                .getPrimaryPainter();
        imageView = new ThumbnailComposite(composite, theme, 96);
        GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        // The thumbnail cell is fixed at 106 by 96 pixels and does not grow with the page.
        data.widthHint = 106;
        data.heightHint = 96;
        imageView.setLayoutData(data);
        imageView.addMouseListener(new ProfileImageMouseListener(this));
        PreferencesOptionsPane options = new PreferencesOptionsPane(composite, profilePage
                .getUserInfo());
        options.setLayout(new GridLayout(8, false));
        // The info pane fills one column, spans two rows of the page grid and lays its own
        // children out in eight columns.
        options.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 2));
        Control[] children = options.getChildren();
        // every second child is an input field; alternate fields grab the spare width
        for (int index = 1; index < children.length; index += 2) {
            GridData layoutData = (GridData) children[index].getLayoutData();
            // With eight children the fields sit at indices 1, 3, 5 and 7; 1 and 5 grab spare
            // width, while 3 and 7 only fill their cells.
            layoutData.grabExcessHorizontalSpace = index % 4 == 1;
            layoutData.horizontalAlignment = SWT.FILL;
        }
        getItems().add(options);
        // From here on, the user info notifies this page, and its onChanged refreshes the
        // thumbnail.
        profilePage.getUserInfo().setListener(this);
        changeImageLink = WidgetFactory.createLink(composite, Messages2.getString(
                "ProfilePreferencesPagePane.1", Messages2.createLink(
                        LinkType.INTERNAL, "change_image")));
        changeImageLink.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false,
                false));
        ((GridData) changeImageLink.getLayoutData()).horizontalIndent = 10;
        changeImageLink.addSelectionListener(new TradeSelectionAction(this, profilePage));
        addSectionTitle(Messages2.getString("ProfilePreferencesPagePane.0"));
        contactsPane = new ContactsPane(composite, profilePage.getProfile());
        contactsPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Shows the current thumbnail once every widget exists; imageView must be created before
        // this call.
        onChanged();
    }

    public ProfilePicturePage getProfile() {
        return (ProfilePicturePage) super.getModel();
    }

    @Override
    public void onChanged() {
        // Skips the refresh once the page is disposed, when imageView can no longer be updated.
        if (!isDisposed()) {
            imageView.setItem(getProfile().getThumbnail());
            imageView.update();
        }
    }

    @Override
    public void save() throws ErrorEvent {
        getProfile().save();
    }

    @Override
    public PreferencesPage getModel() {
        // Returns the same object as super.getModel, cast through getProfile.
        return getProfile();
    }

}
