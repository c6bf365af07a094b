/*
 * Invite page offering two ways to invite. One is a read-only referral address with a copy button
 * plus Facebook and Twitter share links; the other is an email form with recipients, an optional
 * message and a language choice. The constructor creates a clipboard and four icons, builds the
 * controls, then registers as its parent's dispose listener so that widgetDisposed frees them.
 * Helper listeners reach back through package-visible fields. The copy listener uses clipboard,
 * the email link merges contacts through addIdentifiers, and the modify listener enables the
 * wizard's OK button only while recipientsField is non-empty.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class InvitePanel extends BasePanel implements DisposeListener, NavigablePage {

	/**
	 * Read by MessageModifyListener to reach the wizard's OK button.
	 */
	final InvitationWizard wizard;
	Text recipientsField;
	private Text messageField;
	private Combo languageCombo;
	private final ImageHandle facebookIcon;
	private final ImageHandle twitterIcon;
	private final ImageHandle linkIcon;
	private final ImageHandle emailIcon;
	/**
	 * Created on the parent's display and disposed in widgetDisposed; CopyReferralListener writes
	 * to it.
	 */
	final Clipboard clipboard;

	public InvitePanel(Composite parent, InviteePage invite, InvitationWizard wizard) {
		super(parent, invite);
		this.wizard = wizard;
		this.clipboard = new Clipboard(parent.getDisplay());
		// Icons load before createControls because the option rows and share links set their
		// images while being built.
		facebookIcon = new ImageLoader("favicons/facebook.ico").load();
		twitterIcon = new ImageLoader("favicons/twitter.ico").load();
		linkIcon = new ImageLoader("misc/link.png").load();
		emailIcon = new ImageLoader("misc/email.png").load();
		createControls(parent);
		parent.addDisposeListener(this);
	}

	private void createControls(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite leftColumn = new Composite(parent, SWT.NONE);
		leftColumn.setLayout(new GridLayout(1, false));
		leftColumn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The email section below uses a 20 px top indent against 10 here, leaving more space
		// above the second option.
		addOptionRow(leftColumn, linkIcon.getImage(), Messages2.getString("Invitable.OptionA"), 10);
		Composite group = createIndentedPanel(leftColumn);
		addReferralRow(group);
		addShareLinks(group, getInviteModel().getSenderAddress());
		addOptionRow(leftColumn, emailIcon.getImage(), Messages2.getString("Invitable.OptionB"), 20);
		Composite options = createIndentedPanel(leftColumn);
		// Creation order fixes the one-column order: recipients header, recipients area, message
		// header, message area, language row.
		recipientsField = createRecipientsField(options);
		messageField = createMessageField(options);
		languageCombo = createLanguageRow(options, getInviteModel().getHeaderLabels());
		// Listeners are attached only after both text fields exist, since addListeners
		// dereferences them.
		addListeners();
	}

	private void addOptionRow(Composite parent, Image image, String text, int topIndent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		container.setLayout(layout);
		GridData layoutData = new GridData();
		layoutData.horizontalIndent = 0;
		layoutData.verticalIndent = topIndent;
		container.setLayoutData(layoutData);
		WidgetFactory.createImageLabel(container, image);
		WidgetFactory.createTitleLabel(container, text, true);
	}

	private void addReferralRow(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(new GridLayout(2, false));
		// Read-only field showing the sender address; CopyReferralListener copies its current
		// text.
		Text text = WidgetFactory.createText(row, getInviteModel().getSenderAddress(), 2, SWT.READ_ONLY);
		GridData layoutData = new GridData();
		layoutData.widthHint = 410;
		text.setLayoutData(layoutData);

		Button copyButton = WidgetFactory.createButton(row, SWT.READ_ONLY);
		copyButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		copyButton.setText(Messages2.getString("InviteWizardPageOnePane.CopyReferralCode"));
		// The width hint is the button's preferred width but never under 76 px, so a label
		// measuring 60 px still gets 76.
		Point size = copyButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);

		((GridData) copyButton.getLayoutData()).widthHint = Math.max(size.x, 76);
		copyButton.addSelectionListener(new CopyReferralListener(this, text));
	}


	/**
	 * Four-column row holding an icon and link for Facebook, then an icon and link for Twitter.
	 * Both listeners receive the sender address passed in as link.
	 */
	private void addShareLinks(Composite parent, String link) {
		Composite group = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 4;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		group.setLayout(layout);
		Label label = WidgetFactory.createLabel(group, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		label.setImage(facebookIcon.getImage());
		Link facebookLink = WidgetFactory.createLink(group, SWT.NONE);
		facebookLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		facebookLink.setText(Messages2.markExternalLinks(Messages2.getString("Invitable.ShareOnFacebook", Messages2.createLink(LinkType.EXTERNAL,
				"facabook"))));
		// The listener gets parent, the indented panel, and uses it to find the display the
		// browser opens on.
		facebookLink.addSelectionListener(new FacebookShareListener(this, link, parent));
		Label twitterLabel = WidgetFactory.createLabel(group, SWT.NONE);
		twitterLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		twitterLabel.setImage(twitterIcon.getImage());
		Link twitterLink = WidgetFactory.createLink(group, SWT.NONE);
		twitterLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		twitterLink.setText(Messages2.markExternalLinks(Messages2.getString("Invitable.ShareOnTwitter", Messages2.createLink(LinkType.EXTERNAL,
				"twitter"))));
		twitterLink.addSelectionListener(new TwitterShareListener(this, link, parent));
	}

	/**
	 * EmailLinkListener acts only when the selected link text ends in "email".
	 */
	private void addEmailLink(Composite parent) {
		Link emailLink = WidgetFactory.createLink(parent, SWT.NONE);
		emailLink.setText(Messages2.markExternalLinks(Messages2.getString("Invitable.HintLine", Messages2.createLink(LinkType.INTERNAL, "email"))));
		emailLink.addSelectionListener(new EmailLinkListener(this, parent));
	}

	/**
	 * The label and the email link sit in a two-column header row. The returned text area is added
	 * to parent itself, so it lies beneath the header rather than inside it.
	 */
	private Text createRecipientsField(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 3;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		container.setLayout(layout);
		Label label = WidgetFactory.createLabel(container, SWT.NONE);
		label.setText(Messages2.getString("Invitable.To"));
		label.setFont(FontCache.getInstance().getBoldFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		addEmailLink(container);
		return createTextArea(parent, GridData.FILL_HORIZONTAL);
	}

	/**
	 * Same pattern as the recipients field, but FILL_BOTH lets the message area also grow
	 * vertically.
	 */
	private Text createMessageField(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 3;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		container.setLayout(layout);
		Label label = WidgetFactory.createLabel(container, SWT.NONE);
		label.setText(Messages2.getString("Invitable.Message") + " " + Messages2.getString("Invitable.optional") + ":");
		label.setFont(FontCache.getInstance().getBoldFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		return createTextArea(parent, GridData.FILL_BOTH);
	}

	/**
	 * Initial hints are 40 px high and 400 px wide. ResizeToContentListener later overwrites them
	 * with the control's actual size after each resize.
	 */
	private Text createTextArea(Composite parent, int gridStyle) {
		Text text = WidgetFactory.createText(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		GridData layoutData = new GridData(gridStyle);
		layoutData.heightHint = 40;
		layoutData.widthHint = 400;
		text.setLayoutData(layoutData);
		return text;
	}

	private Combo createLanguageRow(Composite parent, String[] languages) {
		Composite languageRow = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 3;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		languageRow.setLayout(layout);
		Label label = WidgetFactory.createLabel(languageRow, SWT.NONE);
		label.setText(Messages2.getString("Invitable.Language") + ":");
		label.setFont(FontCache.getInstance().getBoldFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		// Preselects index 0 when the current locale equals the German constant, and index 1 for
		// any other locale.
		Combo languageCombo = WidgetFactory.createCombo(languageRow, languages, Messages2.getCurrentLocale().equals(LocaleConstants.german) ? 0 : 1, 1, SWT.DROP_DOWN | SWT.READ_ONLY);
		((GridData) languageCombo.getLayoutData()).horizontalAlignment = GridData.BEGINNING;
		return languageCombo;
	}

	private void addListeners() {
		recipientsField.addMouseListener(new RecipientClickListener(this));
		recipientsField.addControlListener(new ResizeToContentListener());
		recipientsField.addModifyListener(new MessageModifyListener(this));
		messageField.addControlListener(new ResizeToContentListener());
	}

	final void addIdentifiers(HashSet recipientSet) {
		String rec = recipientsField.getText();
		Iterator iterator = recipientSet.iterator();
		while (iterator.hasNext()) {
			Invitable invitable = (Invitable) iterator.next();
			String identifier = invitable.getIdentifier();
			// The check runs against the growing string, so an identifier already added earlier in
			// the loop is not appended twice.
			if (!containsRecipient(rec, identifier)) {
				String trimmedString = rec.trim();
				if (trimmedString.length() == 0) {
					rec = identifier;
					continue;
				}
				if (trimmedString.substring(trimmedString.length() - 1, trimmedString.length()).compareTo(",") == 0 
						|| trimmedString.substring(trimmedString.length() - 1, trimmedString.length()).compareTo(";") == 0) {
					rec = rec + identifier;
					continue;
				}
				rec = rec + ", " + identifier;
			}
		}
		recipientsField.setText(rec);
	}

	/**
	 * Splits the text with EmailContact.SEPARATORS and compares each part exactly with the trimmed
	 * identifier. Parts are not trimmed, so a part with leftover spaces does not match.
	 */
	private static boolean containsRecipient(String text, String identifier) {
		for (String part : EmailContact.SEPARATORS.split(text)) {
			if (part.equals(identifier.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts bare LF line ends to CRLF only when the text contains no CR at all. "a\nb" becomes
	 * "a\r\nb", while text with any CR is returned unchanged.
	 */
	public String getMessage() {
		String msg = messageField.getText();
		if ((msg.indexOf('\n') >= 0) && (msg.indexOf('\r') == -1)) {
			msg = msg.replace("\n", "\r\n");
		}
		return msg;
	}
	
	public String getRecipients() {
		return recipientsField.getText();
	}

	/**
	 * Returns -1 when the combo has no selection, as SWT's Combo does.
	 */
	public int getLanguageIndex() {
		return languageCombo.getSelectionIndex();
	}

	/**
	 * Each indented panel is shifted 17 px right with a 10 px top margin, nesting its rows under
	 * the option title above.
	 */
	private Composite createIndentedPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 10;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		composite.setLayout(layout);
		GridData layoutData = new GridData();
		layoutData.horizontalIndent = 17;
		composite.setLayoutData(layoutData);
		return composite;
	}
	
	/**
	 * Frees the clipboard and all four image handles. It runs when the parent composite is
	 * disposed.
	 */
	public void widgetDisposed(DisposeEvent event) {
		clipboard.dispose();
		facebookIcon.dispose();
		twitterIcon.dispose();
		linkIcon.dispose();
		emailIcon.dispose();
	}

	/**
	 * Casts the model given to the constructor; getWizardModel returns the same object typed as
	 * WizardStep.
	 */
	public InviteePage getInviteModel() {
		return (InviteePage) super.getWizardModel();
	}
	
	@Override
	public int getHorizontalWeight() {
		return 1;
	}

	@Override
	public int getVerticalWeight() {
		return -1;
	}

	@Override
	public WizardStep getWizardModel() {
		return getInviteModel();
	}

	/** OK goes on to the sending page. */
	public int getNextPage() {
		return 1;
	}

	/** Cancel closes the wizard. */
	public int getCancelPage() {
		return -1;
	}
}
