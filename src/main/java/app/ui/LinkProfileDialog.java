/*
 * Shows a contact's display name, profile image and identifier in a dialog, and refreshes those
 * three fields whenever onChanged is called. createBody sets up a three-column grid in the body
 * composite, and buildContent, run from the constructor, fills it. The facade passed in supplies
 * the image and is disposed with the dialog.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LinkProfileDialog extends AbstractDialog<LinkProfileFacade> {

	private LinkProfileFacade profileProvider;
	private Contact profile;
	private Composite panel;
	private Label nameLabel, imageLabel;
	private Label linkLabel;

	public LinkProfileDialog (Shell parent, LinkProfileFacade provider,
			Contact profile) {
		super(parent, provider);
		
		this.profileProvider = provider;
		this.profile = profile;
		
		// buildContent puts widgets into panel, so createBody must already have stored it by the
		// time the super constructor returns.
		buildContent();
	}
	
	@Override
	protected Shell createShell (Shell parent, LinkProfileFacade provider, int width) {
		
		Shell shell = super.createShell(parent, provider, width);
		shell.setMinimumSize(400, 140);
		
		return shell;
	}

	private void buildContent () {
	
		Label nameCaptionLabel = WidgetFactory.createLabel(panel, 
				Messages2.getString("LinkProfileDialog.Name") + ": ");

		nameLabel = WidgetFactory.createLabel(panel, SWT.NONE);

		// Text passes through escapeMnemonics because SWT labels treat an ampersand as a mnemonic
		// marker.
		nameLabel.setText(WidgetFactory.escapeMnemonics(
				profile.getDisplayName()));
		
		imageLabel = WidgetFactory.createLabel(panel, SWT.NONE);

		imageLabel.setImage(profileProvider.getProfileImage(profile));

		Label linkCaptionLabel = WidgetFactory.createLabel(panel, 
				Messages2.getString("LinkProfileDialog.Link") + ": ");
		
		linkLabel = WidgetFactory.createLabel(panel, SWT.NONE);
		// After its caption, the link takes the two remaining columns so its row fills the
		// three-column grid.
		linkLabel.setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		((GridData)linkLabel.getLayoutData()).horizontalSpan = 2;
		
		linkLabel.setText(WidgetFactory.escapeMnemonics(
				profile.getIdentifier()));
	}
	
	@Override
	protected void createBody (Composite parent, LinkProfileFacade data) {
		panel = parent;
		panel.setLayout(new GridLayout(3, false));
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	
	@Override
	public void widgetDisposed (DisposeEvent e) {
		super.widgetDisposed(e);
		
		// The facade is disposed after the base dialog's own cleanup.
		profileProvider.dispose();
	}
	
	@Override
	public void onChanged () {
		
		nameLabel.setText(WidgetFactory.escapeMnemonics(
				profile.getDisplayName()));
		
		imageLabel.setImage(profileProvider.getProfileImage(profile));
		
		linkLabel.setText(WidgetFactory.escapeMnemonics(
				profile.getIdentifier()));
	}
}
