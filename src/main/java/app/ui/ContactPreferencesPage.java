/*
 * Edits the current user's contact list: the constructor loads the contacts and which of them are
 * public, the add, replace and remove methods change the array and the public set in memory, and
 * save writes both back to the user. Contact icons are cached as in the dialog page and freed,
 * together with the fixed button icons, in dispose.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public class ContactPreferencesPage extends PreferencesPage {
    private Contact[] contacts;
    private ImageHandle pageLinkIcon;
    private String username;
    private HashMap iconCache;
    private HashSet publicContacts;
    private ImageHandle addIcon;
    private ImageHandle editIcon;
    private ImageHandle deleteIcon;

    public ContactPreferencesPage() throws ErrorEvent, InterruptedException {
        super();
        try {
            RemoteUser user = ItemManager.getCurrentRoot();
            NodeItem info = user.getUserInfo();
            info.loadEntry(0);
            username = user.getDisplayName();
            contacts = info.getChildren();
            publicContacts = new HashSet();
            // A contact counts as public when the user already holds it as an item; this set
            // drives the permissions written in save.
            for (Contact contact : contacts) {
                if (user.hasItem(contact)) {
                    publicContacts.add(contact);
                }
            }
            pageLinkIcon = new ImageLoader("profile/page_link.png").load();
            iconCache = new HashMap();
            addIcon = new ImageLoader("misc/add.png").load();
            editIcon = new ImageLoader("misc/pencil.png").load();
            deleteIcon = new ImageLoader("misc/delete.png").load();
        } catch (ItemException e) {
            // Any item failure while loading aborts construction as an ErrorEvent.
            throw new ErrorEvent(e);
        }
    }

    public boolean isPublicContact(Contact contact) {
        return publicContacts.contains(contact);
    }

    public Image getIcon(Contact contact) {
        ImageHandle icon = (ImageHandle) iconCache.get(contact);
        if (icon == null) {
            icon = FileIcons.getNodeIcon(contact).load();
            iconCache.put(contact, icon);
            if (icon instanceof RefreshableImage) {
                ((RefreshableImage) icon).attach(this);
            }
        }
        if (!icon.isLoaded() && icon instanceof RefreshableImage) {
            if (pageLinkIcon == null) {
                pageLinkIcon = new ImageLoader("profile/page_link.png").load();
            }
            return pageLinkIcon.getImage();
        }
        return icon.getImage();
    }

    public Contact[] getContacts() {
        // Sorts the field in place by type and returns it rather than a copy, so callers see and
        // can change the page's own array.
        Arrays.sort(contacts, new ContactTypeComparator(this));
        return contacts;
    }

    public void dispose() {
        if (pageLinkIcon != null) {
            pageLinkIcon.dispose();
            pageLinkIcon = null;
        }
        if (addIcon != null) {
            addIcon.dispose();
            addIcon = null;
        }
        if (editIcon != null) {
            editIcon.dispose();
            editIcon = null;
        }
        if (deleteIcon != null) {
            deleteIcon.dispose();
            deleteIcon = null;
        }
        for (Iterator it = iconCache.values().iterator(); it.hasNext();) {
            ImageHandle k = (ImageHandle) it.next();
            k.dispose();
        }
    }

    @Override
    public void save() throws ErrorEvent {
        ContactList list = new ContactList(contacts);
        // One byte per public contact; HashSet order is unspecified, so the order of the types is
        // arbitrary.
        byte[] types = new byte[publicContacts.size()];
        int index = 0;
        for (Contact contact : (HashSet<Contact>) publicContacts) {
            types[index++] = contact.getType();
        }
        try {
            RemoteUser user = ItemManager.getCurrentRoot();
            user.getUserInfo().navigateTo(list);
            user.setPermissions(types);
            // Each EmailContact sets the same flag on the user, so with several e-mail contacts
            // only the last one's custom-and-public result remains.
            for (Contact contact : contacts) {
                if (contact instanceof EmailContact) {
                    user.setPublic(((EmailContact) contact).isCustom() && user.isUserPublic());
                }
            }
        } catch (ItemException e) {
            throw new ErrorEvent(Messages2.getString("Error.ContactPreferencesPage.Save"), e);
        }
    }

    public void addContact(Contact contact, boolean listed) {
        // The target array passed is one longer than the current one, sized for the appended
        // contact.
        contacts = ArrayUtils.appendItem(contacts, contact, new Contact[contacts.length + 1]);
        if (listed) {
            publicContacts.add(contact);
        }
    }

    public void replaceContact(Contact c1, Contact c2, boolean listed) {
        // c2 takes c1's place in the array; c1 always leaves the public set and c2 joins it only
        // when listed.
        ArrayUtils.replaceItem(contacts, c1, c2);
        publicContacts.remove(c1);
        if (listed) {
            publicContacts.add(c2);
        }
    }

    public void removeContact(Contact contact) {
        // The target array is one shorter, sized for the array without this contact.
        contacts = ArrayUtils.removeItem(contacts, contact, new Contact[contacts.length - 1]);
        publicContacts.remove(contact);
    }

    public Image getAddIcon() {
        return addIcon.getImage();
    }

    public Image getEditIcon() {
        return editIcon.getImage();
    }

    public Image getDeleteIcon() {
        return deleteIcon.getImage();
    }

    /**
     * This page has no FAQ anchor of its own, so help opens the general FAQ.
     */
    public String getHelpTopic() {
        return AppUrls.defaultFaqUrl();
    }

}
