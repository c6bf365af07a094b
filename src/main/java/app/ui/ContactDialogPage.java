/*
 * Backs the dialog for editing one contact of a ContactPreferencesPage: it holds the contact being
 * edited with its listed and public flags, rebuilds it from a new value while keeping its concrete
 * class, and draws icons for contacts. Icons come from a per-contact cache that dispose frees, and
 * contact types come from the owning page, which sorts them on each request. The owning page is
 * only read here; nothing in this class writes back to it.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public class ContactDialogPage extends DialogFacade {

    /**
     * Source of the contact types that getContactTypes and containsType read.
     */
    private final ContactPreferencesPage contactList;
    private Contact contact;
    private boolean listed;
    private boolean publicContact;

    private String name;
    private ImageHandle pageLinkIcon;
    /**
     * Keyed by Contact, so lookups rely on Contact's equals and hashCode; values are ImageHandle
     * objects cast on the way out.
     */
    private final HashMap iconCache;

    /**
     * name starts empty. Only the CustomContact branch of replaceValue reads it.
     */
    public ContactDialogPage(ContactPreferencesPage contactList, Contact contact, boolean publicContact, boolean listed) {
        this.contactList = contactList;
        this.contact = contact;
        this.listed = listed;
        this.publicContact = publicContact;
        this.name = "";
        this.iconCache = new HashMap();
    }

    public ContactDialogPage(ContactPreferencesPage contactList) {
        // This constructor leaves contact and name null and both flags false, so replaceValue does
        // nothing until setContact supplies a contact, and a CustomContact rebuilt before
        // setDisplayName gets a null name.
        this.contactList = contactList;
        this.iconCache = new HashMap();
    }

    public Contact[] getContactTypes() {
        // Returns the owning page's array itself, sorted by type in place on each call.
        return contactList.getContacts();
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isListed() {
        return listed;
    }

    public boolean isPublic() {
        return publicContact;
    }

    @Override
    public FacadeHeader createHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return Messages2.getString("ContactDialog.Contact");
    }

    /**
     * Replaces the contact with a new instance of the same class built from value; the first
     * matching instanceof wins, so if one of these classes extends another the subclass has to be
     * tested earlier. A null contact, or one of a class not listed, matches no branch and is left
     * as it is. If a constructor throws, the assignment is skipped and the old contact remains.
     */
    public void replaceValue(String value) throws InvalidEmailException {
        if (contact instanceof EmailContact) {
            // E-mail contacts are rebuilt with the extra flag set to true, unlike the
            // single-argument constructors below.
            contact = new EmailContact(value, true);
        } else if (contact instanceof XingAccount) {
            contact = new XingAccount(value);
        } else if (contact instanceof ContactKind1) {
            contact = new ContactKind1(value);
        } else if (contact instanceof ContactKind2) {
            contact = new ContactKind2(value);
        } else if (contact instanceof ContactKind3) {
            contact = new ContactKind3(value);
        } else if (contact instanceof StubNode) {
            contact = new StubNode(value);
        } else if (contact instanceof ContactKind4) {
            contact = new ContactKind4(value);
        } else if (contact instanceof ContactKind5) {
            contact = new ContactKind5(value);
        } else if (contact instanceof TempNode) {
            contact = new TempNode(value);
        } else if (contact instanceof ContactKind6) {
            contact = new ContactKind6(value);
        } else if (contact instanceof ContactKind7) {
            contact = new ContactKind7(value);
        } else if (contact instanceof PluginNode) {
            contact = new PluginNode(value);
        } else if (contact instanceof ContactKind8) {
            contact = new ContactKind8(value);
        } else if (contact instanceof ContactKind9) {
            contact = new ContactKind9(value);
        } else if (contact instanceof ContactKind10) {
            contact = new ContactKind10(value);
        } else if (contact instanceof ContactKind11) {
            contact = new ContactKind11(value);
        } else if (contact instanceof ContactKind12) {
            contact = new ContactKind12(value);
        } else if (contact instanceof ContactKind13) {
            contact = new ContactKind13(value);
        } else if (contact instanceof PendingNode) {
            contact = new PendingNode(value);
        } else if (contact instanceof ContactKind14) {
            contact = new ContactKind14(value);
        } else if (contact instanceof ContactKind15) {
            contact = new ContactKind15(value);
        } else if (contact instanceof ContactKind16) {
            contact = new ContactKind16(value);
        } else if (contact instanceof ContactKind17) {
            contact = new ContactKind17(value);
        } else if (contact instanceof ContactKind18) {
            contact = new ContactKind18(value);
        } else if (contact instanceof ContactKind19) {
            contact = new ContactKind19(value);
        } else if (contact instanceof ContactKind20) {
            contact = new ContactKind20(value);
        } else if (contact instanceof ContactKind21) {
            contact = new ContactKind21(value);
        } else if (contact instanceof ContactKind22) {
            contact = new ContactKind22(value);
        } else if (contact instanceof LinkNode) {
            contact = new LinkNode(value);
        } else if (contact instanceof ContactKind23) {
            contact = new ContactKind23(value);
        } else if (contact instanceof ContactKind24) {
            contact = new ContactKind24(value);
        } else if (contact instanceof ContactKind25) {
            contact = new ContactKind25(value);
        } else if (contact instanceof ProxyNode) {
            contact = new ProxyNode(value);
        } else if (contact instanceof ContactKind26) {
            contact = new ContactKind26(value);
        } else if (contact instanceof ContactKind27) {
            contact = new ContactKind27(value);
        } else if (contact instanceof TabbloIdentity) {
            contact = new TabbloIdentity(value);
        } else if (contact instanceof TagWorldAccount) {
            contact = new TagWorldAccount(value);
        } else if (contact instanceof TechnoratiAccount) {
            contact = new TechnoratiAccount(value);
        } else if (contact instanceof TribeAccount) {
            contact = new TribeAccount(value);
        } else if (contact instanceof TumblrAccount) {
            contact = new TumblrAccount(value);
        } else if (contact instanceof TwitterAccount) {
            contact = new TwitterAccount(value);
        } else if (contact instanceof UstreamAccount) {
            contact = new UstreamAccount(value);
        } else if (contact instanceof VirbAccount) {
            contact = new VirbAccount(value);
        } else if (contact instanceof VoxAccount) {
            contact = new VoxAccount(value);
        } else if (contact instanceof YahooMessengerAccount) {
            contact = new YahooMessengerAccount(value);
        } else if (contact instanceof YiggAccount) {
            contact = new YiggAccount(value);
        } else if (contact instanceof YouTubeAccount) {
            contact = new YouTubeAccount(value);
        } else if (contact instanceof ZuneAccount) {
            contact = new ZuneAccount(value);
        } else if (contact instanceof JabberAccount) {
            contact = new JabberAccount(value);
        } else if (contact instanceof ContactKind28) {
            contact = new ContactKind28(value);
        } else if (contact instanceof ContactKind29) {
            contact = new ContactKind29(value);
        } else if (contact instanceof CustomContact) {
            // The type byte is read from the old contact before it is replaced, so the rebuilt
            // CustomContact keeps its type while taking the name from setDisplayName and the new
            // value.
            byte type = ((CustomContact) contact).getType();
            contact = new CustomContact(name, value, type);
        }
    }

    public void setDisplayName(String name) {
        this.name = name;
    }

    /**
     * Opens the contact's URL in the external browser only when it is non-empty; an empty URL does
     * nothing.
     */
    public void showContactInfo() {
        String url = contact.getUrl();
        if (url.length() > 0) {
            ServiceLocator.getService(ExternalBrowser.class).openLocation(ServiceLocator.getDisplay(), url, false);
        }
    }

    /**
     * True as soon as any contact of the owning page has the same type byte as c; a c of type 5
     * matches if any listed contact has type 5, whatever its value. Each call also re-sorts the
     * owner's array through getContactTypes.
     */
    public boolean containsType(Contact c) {
        for (Contact contact : getContactTypes()) {
            if (c.getType() == contact.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads each contact's icon once and caches it; a RefreshableImage is attached to this page.
     * While such an image is not yet loaded, the page-link placeholder is returned instead, itself
     * loaded on first need.
     */
    public Image getIcon(Contact contact) {
        ImageHandle icon = (ImageHandle) iconCache.get(contact);
        if (icon == null) {
            icon = FileIcons.getNodeIcon(contact).load();
            iconCache.put(contact, icon);
            if (icon instanceof RefreshableImage) {
                ((RefreshableImage) icon).attach(this);
            }
        }
        // Only RefreshableImage icons fall back; any other unloaded handle is returned as is.
        if (!icon.isLoaded() && icon instanceof RefreshableImage) {
            if (pageLinkIcon == null) {
                pageLinkIcon = new ImageLoader("profile/page_link.png").load();
            }
            return pageLinkIcon.getImage();
        }
        return icon.getImage();
    }

    /**
     * Disposes every cached icon and the placeholder; the cache is not cleared, so no icon should
     * be requested after this.
     */
    public void dispose() {
        for (Iterator it = iconCache.values().iterator(); it.hasNext();) {
            ImageHandle k = (ImageHandle) it.next();
            k.dispose();
        }
        if (pageLinkIcon != null) {
            pageLinkIcon.dispose();
        }
    }

    /**
     * Sets contact and public flag together; listed is left unchanged.
     */
    public void update(Contact contact, boolean publicContact) {
        this.contact = contact;
        this.publicContact = publicContact;
    }

}
