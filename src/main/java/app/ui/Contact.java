package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One entry of a user's contact information: an e-mail address, an account at a Web provider or a
 * custom link. Each kind has its own type byte, which comes first in the serialized form, so that
 * {@link #read(ByteBuffer)} can pick the class.
 */
public abstract class Contact {

    /**
     * The first type byte given to custom contacts; selectType and nextIndex hand out the lowest
     * free one from here on.
     */
    public static final byte FIRST_CUSTOM_TYPE = 101;

    /**
     * The type byte read by the buffer constructor, 0 for contacts built in code.
     */
    private byte storedType;

    protected Contact() {
    }

    /**
     * Reads the fields this class writes in toBytes: the type byte.
     */
    protected Contact(ByteBuffer in) {
        storedType = in.get();
    }

    /**
     * The type byte this contact was read with, 0 if it was not read from a buffer.
     */
    protected final byte getStoredType() {
        return storedType;
    }

    public abstract String getProviderName();

    /**
     * The identifier under which this contact is known to its provider, e.g. an address or a
     * user name.
     */
    public abstract String getIdentifier();

    public abstract String getName();

    public abstract byte getType();

    public void toBytes(ByteBuffer out) {
        out.put(getType());
    }

    /**
     * Whether this contact is a user-defined link rather than one of the known kinds.
     */
    public boolean isCustom() {
        return false;
    }

    public String getUserId() {
        return getIdentifier();
    }

    /**
     * A link with {@link #getIdPlaceholder()} where the id goes, or "" if the kind has no link
     * format.
     */
    public String getProfileUrlTemplate() {
        return "";
    }

    public String getIdPlaceholder() {
        return "";
    }

    public String getHomepageUrl() {
        return "";
    }

    /**
     * Only e-mail contacts can receive messages that are passed on by others.
     */
    public boolean allowsIndirectMessages() {
        return false;
    }

    /**
     * The entered value: the identifier, or "" if there is none yet.
     */
    public String getValue() {
        String id = getIdentifier();
        return id == null ? "" : id;
    }

    /**
     * The page to open for this contact, "" if there is none: a custom contact's link; for a kind
     * with a profile link, the value when it is such a link already, else the link with the value
     * in place of the placeholder; a kind without one has no page.
     */
    public String getUrl() {
        String value = getValue();
        String template = getProfileUrlTemplate();
        String placeholder = getIdPlaceholder();
        if (isCustom() || value.length() == 0) {
            return value;
        }
        int at = placeholder.length() == 0 ? -1 : template.indexOf(placeholder);
        if (at < 0) {
            return "";
        }
        if (value.startsWith(template.substring(0, at)) && value.endsWith(template.substring(at + placeholder.length()))) {
            return value;
        }
        return template.substring(0, at) + value + template.substring(at + placeholder.length());
    }

    public String getDisplayName() {
        return getName();
    }

    public String getTypeName() {
        return getProviderName();
    }

    public String getDisplayId() {
        return getValue();
    }

    public String getIconName() {
        return getProviderName().toLowerCase(Locale.ROOT);
    }

    /**
     * Contacts are equal when they are of the same type and have the same identifier.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        return getType() == other.getType() && getValue().equals(other.getValue());
    }

    @Override
    public int hashCode() {
        return getType() * 31 + getValue().hashCode();
    }

    @Override
    public String toString() {
        return getTypeName() + ": " + getValue();
    }

    /**
     * The lowest custom type byte that none of the given contacts has.
     */
    public static byte nextIndex(Contact[] used) {
        for (int type = FIRST_CUSTOM_TYPE; type <= Byte.MAX_VALUE; type++) {
            boolean taken = false;
            for (int i = 0; i < used.length && !taken; i++) {
                taken = used[i].getType() == type;
            }
            if (!taken) {
                return (byte) type;
            }
        }
        throw new IllegalStateException("no free contact type");
    }

    /**
     * One empty contact of each kind a user can add in the contact dialog, in the order of their
     * type bytes: the kinds ContactDialogPage.replaceValue makes with the value typed. LinkedIn and
     * Facebook profiles are not typed in but linked (LinkProfileDialog).
     */
    public static ArrayList listAll() {
        ArrayList all = new ArrayList();
        try {
            all.add(new EmailContact("", false));
        } catch (InvalidEmailException e) {
            throw new IllegalStateException(e);
        }
        all.add(new XingAccount(""));
        all.add(new ContactKind1(""));
        all.add(new ContactKind2(""));
        all.add(new ContactKind3(""));
        all.add(new StubNode(""));
        all.add(new ContactKind4(""));
        all.add(new ContactKind5(""));
        all.add(new TempNode(""));
        all.add(new ContactKind6(""));
        all.add(new ContactKind7(""));
        all.add(new PluginNode(""));
        all.add(new ContactKind8(""));
        all.add(new ContactKind9(""));
        all.add(new ContactKind10(""));
        all.add(new ContactKind11(""));
        all.add(new ContactKind12(""));
        all.add(new ContactKind13(""));
        all.add(new PendingNode(""));
        all.add(new ContactKind14(""));
        all.add(new ContactKind15(""));
        all.add(new ContactKind16(""));
        all.add(new ContactKind17(""));
        all.add(new ContactKind18(""));
        all.add(new ContactKind19(""));
        all.add(new ContactKind20(""));
        all.add(new ContactKind21(""));
        all.add(new ContactKind22(""));
        all.add(new LinkNode(""));
        all.add(new ContactKind23(""));
        all.add(new ContactKind24(""));
        all.add(new ContactKind25(""));
        all.add(new ProxyNode(""));
        all.add(new ContactKind26(""));
        all.add(new ContactKind27(""));
        all.add(new TabbloIdentity(""));
        all.add(new TagWorldAccount(""));
        all.add(new TechnoratiAccount(""));
        all.add(new TribeAccount(""));
        all.add(new TumblrAccount(""));
        all.add(new TwitterAccount(""));
        all.add(new UstreamAccount(""));
        all.add(new VirbAccount(""));
        all.add(new VoxAccount(""));
        all.add(new YahooMessengerAccount(""));
        all.add(new YiggAccount(""));
        all.add(new YouTubeAccount(""));
        all.add(new ZuneAccount(""));
        all.add(new JabberAccount(""));
        all.add(new ContactKind28(""));
        all.add(new ContactKind29(""));
        return all;
    }

    /**
     * Reads a contact written by toBytes. The type byte is looked at, not consumed: the class's
     * buffer constructor reads it again.
     */
    public static Contact read(ByteBuffer in) {
        byte type = in.get(in.position());
        if (type >= FIRST_CUSTOM_TYPE) {
            return new CustomContact(in);
        }
        switch (type) {
        case 1: return new EmailContact(in);
        case 2: return new LinkedInContact(in);
        case 3: return new FacebookContact(in);
        case 6: return new XingAccount(in);
        case 7: return new ContactKind1(in);
        case 8: return new ContactKind2(in);
        case 9: return new ContactKind3(in);
        case 10: return new StubNode(in);
        case 11: return new ContactKind4(in);
        case 12: return new ContactKind5(in);
        case 13: return new TempNode(in);
        case 14: return new ContactKind6(in);
        case 15: return new ContactKind7(in);
        case 16: return new PluginNode(in);
        case 17: return new ContactKind8(in);
        case 18: return new ContactKind9(in);
        case 19: return new ContactKind10(in);
        case 20: return new ContactKind11(in);
        case 21: return new ContactKind12(in);
        case 22: return new ContactKind13(in);
        case 23: return new PendingNode(in);
        case 24: return new ContactKind14(in);
        case 25: return new ContactKind15(in);
        case 26: return new ContactKind16(in);
        case 27: return new ContactKind17(in);
        case 28: return new ContactKind18(in);
        case 29: return new ContactKind19(in);
        case 30: return new ContactKind20(in);
        case 31: return new ContactKind21(in);
        case 32: return new ContactKind22(in);
        case 33: return new LinkNode(in);
        case 34: return new ContactKind23(in);
        case 35: return new ContactKind24(in);
        case 36: return new ContactKind25(in);
        case 37: return new ProxyNode(in);
        case 38: return new ContactKind26(in);
        case 39: return new ContactKind27(in);
        case 40: return new TabbloIdentity(in);
        case 41: return new TagWorldAccount(in);
        case 42: return new TechnoratiAccount(in);
        case 43: return new TribeAccount(in);
        case 44: return new TumblrAccount(in);
        case 45: return new TwitterAccount(in);
        case 46: return new UstreamAccount(in);
        case 47: return new VirbAccount(in);
        case 48: return new VoxAccount(in);
        case 49: return new YahooMessengerAccount(in);
        case 50: return new YiggAccount(in);
        case 51: return new YouTubeAccount(in);
        case 52: return new ZuneAccount(in);
        case 53: return new JabberAccount(in);
        case 54: return new ContactKind28(in);
        case 55: return new ContactKind29(in);
        case 100: return new LanladexAccount(in);
        default:
            throw new IllegalArgumentException("unknown contact type " + type);
        }
    }
}
