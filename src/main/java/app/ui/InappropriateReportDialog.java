/*
 * Collects the items a user wants to report and sends the report. The constructor refuses to open
 * while UserServices reports the rate limit as not cleared. It then groups the items into
 * AbuseReport entries: each item joins the first report that accepts it, or else starts a new one.
 * Header and texts are built from these groups. submit checks the input, sends every group, stores
 * the chosen type and the anonymous flag in the dialog settings, and shows a confirmation that
 * depends on the type.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.widgets.Control;

public class InappropriateReportDialog extends DialogFacade {
	private int count;
	private boolean anonymous;

	private ArrayList files;
	
	public InappropriateReportDialog(AbstractItemNode files[], boolean anonymous) throws ErrorEvent, ItemException, InterruptedException {
		super(new FooterPane(DialogMessages.getMessage6(), DialogMessages.getCancelLabel()));
		
		assert files.length >= 1;
		if (!UserServices.isRateLimitCleared()) {
			throw new ErrorEvent(Messages2.getString("Error.Inappropriate.minute", 3));
		}
		
		this.files = new ArrayList();
		
		// count is the number of items, which can be larger than the number of report groups.
		this.count = files.length;
		this.anonymous = anonymous;
		// Grouping example: take three items where the first report's addItem accepts the second
		// item but not the third. The result is two reports, so files.size() is 2 while count
		// stays 3.
		for (AbstractItemNode f : files) {
			boolean added = false;
			for (Iterator i = this.files.iterator(); i.hasNext();) {
	            AbuseReport r = (AbuseReport) i.next();
	            if (r.addItem(f)) {
	            	added = true;
	            	break;
	            }
            }
			if (!added) {
				this.files.add(new AbuseReport(f));
			}
		}
	}
	
	public boolean isAnonymousSet() {
		return anonymous;
	}

	@Override
	public FacadeHeader createHeader() {
		// The header combines the item text and the owner text; the message carries an external
		// link to the FAQ address.
		String header = Messages2.getString("Inappropriate.header.title", new Object[] { getFilesText(), getOwnerText() });
	    String msg = Messages2.getString("Inappropriate.header.msg", Messages2.createLink(LinkType.EXTERNAL, AppUrls.defaultFaqUrl())); 
	    return new FacadeHeader(header, Messages2.markExternalLinks(msg));
	}

	/**
	 * Anonymous with an owner selects type 0. Otherwise the type of the last report, as submit
	 * stores it, is used: a negative value gives 1, 0 without an owner gives 1, and any other value
	 * is used as is. For example, -1 gives 1, 0 with an owner gives 0, and 4 gives 4.
	 */
	public int getInitialTypeIndex() {
	    if (isAnonymousSet() && hasOwner()) {
			return 0;
	    }
	    
	    
	    int l = App.getController().getDialogSettings().getLastReportType();
	    if (l >= 0) {
	    	if (l == 0 && !hasOwner()) {
	    		return 1;
	    	}
	    	else {
	    		return l;
	    	}
	    }
	    else {
	    	return 1;
	    }
    }

	/**
	 * Names the folder only when all items fell into one report. Otherwise, or when the name
	 * cannot be read, it uses a generic text with the group count.
	 */
	private String getOwnerText() {
		try {
			if (files.size() == 1) {
				AbuseReport r = (AbuseReport)files.get(0);
				return r.getFolderName();
			}
		}
		catch (ItemException e) {
			// falls back to the generic text
		}
		return Messages2.getString("Inappropriate.owner", files.size());
	}
	
	/**
	 * Quotes the first location's name, shortened to width 16, only for a single item. Otherwise
	 * it uses a generic text with the item count rather than the group count.
	 */
	private String getFilesText() {
		try {
			if (count == 1) {
				AbuseReport r = (AbuseReport)files.get(0);
				return "'" + r.getFirstLocation().getPrettyNameWidth(16) + "'";
			}
		}
		catch (ItemException e) {
			// falls back to the generic text
		}
	    return Messages2.getString("Inappropriate.files", count);
    }

	
	@Override
	public String getTitle() {
		return Messages2.getString("Inappropriate.title");
	}

	/**
	 * The type string decides the path. inappropriate needs a non-empty text. privatedmca is
	 * stored as dmca and shows a fixed confirmation naming the user's contact. dmca shows nothing.
	 * Any other type shows the generic confirmation and records an attempt through UserServices.
	 */
	public void submit(Control control, String inappropriateType, String inappropriateText, boolean anonymous) throws ErrorEvent, InterruptedException {
		if (inappropriateType.equals("inappropriate") && inappropriateText.length() == 0) {
			throw new ErrorEvent(Messages2.getString("Inappropriate.inappropriate.message"));
		}

		// Every group is reported before the settings are written, so if a report throws, neither
		// the type nor the anonymous flag is stored.
		for (Iterator i = files.iterator(); i.hasNext();) {
			AbuseReport r = (AbuseReport)i.next();
			r.report(inappropriateType, inappropriateText, anonymous);
		}
		
		// The stored value is the type's index in Constants.TYPES, and getInitialTypeIndex reads
		// it back.
		App.getController().getDialogSettings().setLastReportType(ArrayUtils.indexOf(Constants.TYPES, inappropriateType.equals("privatedmca") ? "dmca" : inappropriateType));
		App.getController().getDialogSettings().setReportAnonymous(anonymous);
		App.getController().saveChanges();
						
		if (inappropriateType.equals("privatedmca")) {
			try {
				ServiceLocator.getUi().showMessage(control, "Report sent", "Report sent to Example Storage Inc.\nConfirmation sent to " + ItemManager.getCurrentRoot().getUser().getUserData().getContact((byte) 1).getIdentifier());  
			} catch (ItemException e) {
				// When the contact cannot be read, the message falls back to a generic recipient.
				ServiceLocator.getUi().showMessage(control, "Report sent", "Report sent to Example Storage Inc.\nConfirmation sent to you");  
			}	
		}
		else if (!inappropriateType.equals("dmca")) {
			ServiceLocator.getUi().showMessage(control, Messages2.getString("Inappropriate.conf.title"),
										         Messages2.getString("Inappropriate.conf.msg"));
										         UserServices.recordLoginAttempt();
		}
	}

	/**
	 * Returns the last anonymous choice stored by submit, unlike isAnonymousSet, which returns the
	 * constructor argument.
	 */
	public boolean isAnonymous() {
		return App.getController().getDialogSettings().isReportAnonymous();
	}

	
	public String getAnonymousText() {
		return Messages2.getString("Inappropriate.anonymous", getOwnerText());
	}
	
	/**
	 * A token that ends in one fixed suffix selects a fixed text written in the plural. Any other
	 * token is inserted three times as the party being represented.
	 */
	public String getConfirmationText() {
		if (UserServices.sessionToken.endsWith("IFPI Schweiz")) {
			return "We (IFPI Schweiz) confirm that we are acting on behalf of our members, in response " + 
				   "to the discovery of copyrighted works from one or several of our members located at Lanladex as submitted " + 
				   "using this form. Specifically, we note the use therein of content in which these members own copyright and/or exclusive distribution rights. " + 
				   "We have a good faith belief that this use is not authorised by the copyright owner, its agent, or the law. " + 
				   "The material should be removed or access to it disabled. The information in the notification is accurate, " + 
				   "and under penalty of perjury, we declare that we are authorised to act on behalf of the owner of an exclusive " +
				   "right that is allegedly infringed.";
		}
		else {
			return "I confirm that I am acting on behalf of " + UserServices.sessionToken + ", in response " + 
			       "to the discovery of copyrighted works from " + UserServices.sessionToken + " located at Lanladex as submitted " + 
			       "using this form. Specifically, I note the use therein of content in which " + UserServices.sessionToken + " owns copyright and/or exclusive distribution rights. " + 
			       "I have a good faith belief " + 
			       "that this use is not authorised by the copyright owner, its agent, or the law. The material " + 
			       "should be removed or access to it disabled. The information in the notification is accurate, and " + 
			       "under penalty of perjury, I declare that I am authorised to act on behalf of the owner of " + 
			       "an exclusive right that is allegedly infringed.";
		}
	}

	/**
	 * Having an owner means sessionToken is set; this decides part of getInitialTypeIndex.
	 */
	public boolean hasOwner() {
		return UserServices.sessionToken != null;
	}
}
