/*
 * First step of the invite flow. It captures the sender label and default address at construction,
 * keeps recipients keyed by identifier, and supplies a subtitle that depends on the source type.
 * It also helps the address text field select one whole address around an offset. Construction can
 * throw because it loads the current root's user info.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.widgets.Text;

/**
 * First page in the invite workflow. Recipients can be added by calling
 * addRecipients.
 */
public class InviteePage extends WizardStep{
    private final HashMap contactsById=new HashMap();
	private final String senderAddress;
    private String message="";
    private final String senderLabel;
    private final SecuredEntry source;

	public InviteePage(SecuredEntry source) throws ItemException, InterruptedException{
		this.source=source;
        senderLabel=buildSenderLabel();
        senderAddress=source.getDefaultPath().toString();
	}

	/**
	 * A recipient with the same identifier replaces an earlier one, so the map holds one entry per
	 * identifier.
	 */
	public void addRecipients(HashSet recipients) {
        for(Iterator it=recipients.iterator();it.hasNext();){
            Invitable recipient=(Invitable)it.next();
            contactsById.put(recipient.getIdentifier(),recipient);
        }
    }

    /**
     * Each language name is given in that language itself, German first and then English.
     */
    public String[] getHeaderLabels(){
        String[] result={
        		LocaleUtil.getLocalizedName(LocaleConstants.german,LocaleConstants.german),
        		LocaleUtil.getLocalizedName(LocaleConstants.english,LocaleConstants.english)};
        return result;

    }
    
    /**
     * Loads entry 0 of the user info before reading its root, giving a label of the form name
     * <root>.
     */
    private String buildSenderLabel() throws ItemException, InterruptedException{
        String name=ItemManager.getCurrentRoot().getDisplayName();
        NodeItem info=ItemManager.getCurrentRoot().getUserInfo();
        info.loadEntry(0);
        return name+" "+"<"+info.getRoot()+">";
    }

    public String getSubtitle(){
    	// Only RemoteUser sources get a subtitle, with the unlimited variant for contributors;
    	// other sources get an empty string.
    	if(source instanceof RemoteUser){
            boolean isContributor=
                    Contributor.isContributor(((RemoteUser)source).getKey());
            return isContributor?
            		Messages2.getString("Invitable.InviteSubtitleUnlimited",
            				Integer.valueOf(250)):
            		Messages2.getString("Invitable.InviteSubtitle",
                    Integer.valueOf(250),
                    Integer.valueOf(3));        	
    	}
    	return "";
    }
    
    private String substring(String str, int beg, int len) {
        return str.substring(beg, beg + len);
     }
    
    /**
     * Selects the comma- or semicolon-separated address that contains offset; an offset at or past
     * the text length, or on a space, selects nothing.
     */
    public void selectItemAt(Text t, int offset) {
        if (offset < t.getCharCount()) {
            int start = offset, end = offset;
            String s = t.getText();
            // select a full address
            if (substring(s, offset, 1).compareTo(" ") == 0) {
                if ((offset != 0
                    && substring(s, offset - 1, 1).compareTo(",") == 0)
                    || (offset != 0
                        && substring(s, offset - 1, 1).compareTo(";") == 0)) {
                    // a space after a separator selects nothing
                }
            } else {
                // find the beginning of the address at the previous separator
                while (start > 0
                    && substring(s, start, 1).compareTo(",") != 0
                    && substring(s, start, 1).compareTo(";") != 0) {
                    start--;
                }
                // start is now on a separator or at 0. Skipping the separator and one following
                // space puts start on the address; with "a, b" and offset 3, start moves back to 1
                // and then forward to 3.
                if (substring(s, start, 1).compareTo(",") == 0
                    || substring(s, start, 1).compareTo(";") == 0) {
                    if (start + 1 < t.getCharCount()
                        && substring(s, start + 1, 1).compareTo(" ") == 0) {
                        start = start + 2;
                    } else {
                        start++;
                    }
                }
                // find the end of the address at the next separator or content end
                while (end < t.getCharCount() - 1
                    && substring(s, end, 1).compareTo(",") != 0
                    && substring(s, end, 1).compareTo(";") != 0) {
                    end++;
                }
                // end stops on a separator or on the last character; a separator and an optional
                // following space are included in the selection.
                if (substring(s, end, 1).compareTo(",") == 0
                    || substring(s, end, 1).compareTo(";") == 0) {
                    if(end<t.getCharCount()-1 && substring(s, end + 1, 1).compareTo(" ") == 0) {
                        end = end + 2;
                    } else {
                        end++;
                    }
                } else {
                    // For the last address, the preceding separator and space are included
                    // instead; with "a, b" and offset 3 the range becomes 1 to 4, covering ", b".
                    if (start != 0
                        && (substring(s, start - 1, 1).compareTo(",") == 0
                            || substring(s, start - 1, 1).compareTo(";") == 0)) {
                        start--;
                    } else if (start != 0) {
                        start = start - 2;
                    }
                    end++;
                }
                // select the word
                t.setSelection(start, end);
            }
        }
    }

	@Override
	public boolean isBackEnabled() {
		return false;
	}	
	
	@Override
	public boolean isLastStep(){
		return true;
	}

	public String getSenderAddress(){
		return senderAddress;
	}
	
	public SecuredEntry getSource(){
		return source;
	}

}
