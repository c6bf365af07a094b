package app.ui;

import org.eclipse.swt.widgets.Control;

/** A group of facades to edit parts of the user profile. Includes a facade for
 * the picture and the user information. */
public class ProfilePicturePage extends PreferencesPage {
    private ContactPreferencesPage profile;
    private UserInfoPage userInfo;
    private ThumbnailEditor picture;
    private CellValue thumbnail;
    private ErrorEvent saveError;
    private RemoteUser account;
    private boolean listenerAdded;
    
    /** Creates the group of facades to edit the user profile.
     * @throws ErrorEvent if the account cannot be accessed */
    public ProfilePicturePage() throws ErrorEvent, InterruptedException {
        // All four fields are set in one try. An ItemException from any of them becomes an
        // ErrorEvent, and the page is not created.
        try {
            account = ItemManager.getCurrentRoot();
            this.profile = new ContactPreferencesPage();
            this.userInfo = new UserInfoPage();
            this.picture = new ThumbnailEditor(this);
        }
        catch (ItemException e) {
            throw new ErrorEvent(e);
        }
    }
    
    @Override
    public void save() throws ErrorEvent {
        // picture.save() reports failures through setSaveError rather than throwing. The field is
        // cleared first so that an earlier error is not rethrown.
        if (picture.isModified()) {
            saveError = null;
            picture.save();
            if (saveError != null) {
                // A picture failure stops here, before the user info and profile are saved.
                throw saveError;
            }
        }
        // Order: picture, then user info, then profile.
        userInfo.save();
        profile.save();
    }

    /** Returns the profile settings.
     * @return a contact preferences group */    
    public ContactPreferencesPage getProfile() {
        return profile;
    }
    
    /** Returns a facade for the user account preferences.
     * @return the account settings facade */
    public UserInfoPage getUserInfo() {
        return userInfo;
    }

    /** Returns the account to edit.
     * @return the updatable profile */
    public RemoteUser getAccount() {
        return account;
    }
    
    /** Returns the control of the page listener.
     * @return the control */
    public Control getPageControl() {
        return getListener().getControl();
    }
    
    /** Reports an error that happened when saving the picture.
     * @param exception the error to report */
    public void setSaveError(ErrorEvent exception) {
        // Called back during picture.save(), which save() checks afterwards.
        this.saveError = exception;
    }
    
    /** Sets the temporary thumbnail and marks the picture as modified.
     * @param thumbnail the icon to display */
    public void setThumbnail(CellValue thumbnail) {
        // Marking the picture as modified makes the next save() store it.
        this.thumbnail = thumbnail;
        picture.setModified(true);
        requestRefresh();
    }
    
    /** Returns the facade for updating the user display picture.
     * @return the picture editor */
    public ThumbnailEditor getPicture() {
        return picture;
    }
    
    /** Returns the temporary thumbnail if set, otherwise the account picture.
     * @return the icon to display */
    public CellValue getThumbnail() {
        // Preference order: the unsaved thumbnail, then the account's stream, then the default
        // icon.
        try {
            if (thumbnail != null) {
                return thumbnail;
            }
            else if (account.isAvailable()) {
                return new ThumbnailIcon(account.getStream((byte) 53));
            }
            else {
                return FileIcons.getDefaultIcon(account, true);
            }
        }
        catch (ItemException e) {
            // On a lookup failure, a listener is subscribed so that a later account change
            // refreshes the page, and a placeholder image is shown meanwhile.
            addListener();
            return new ImageLoader("emptyThumb.png");
        }
    }
    
    /** Opens the picture chooser. */
    public void refreshPicture() {
        picture.openThumbnailChooser();
    }
    
    /** Adds the listener that will keep the editor updated. */
    private void addListener() {
        if (!listenerAdded) {
            account.getListeners().addListener(new ProfileChangeListener(this));
            listenerAdded = true;
        }
    }
    
    @Override
    public String getHelpTopic() {
        return AppUrls.faqAnchor5Url();
    }
}
