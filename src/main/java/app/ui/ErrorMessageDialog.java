/*
 * Shows the message of an InfoErrorDialog context as read-only text beside an information icon.
 * The constructors that take an ErrorEvent wrap it in a new InfoErrorDialog, and the constructors
 * that take a style also bounce the dock through ExternalBrowser. A link id of "proxy" opens the
 * proxy settings and any other id opens the full error report. beforeExecute copies the ignore
 * choice back into the context, and onChanged refreshes the text and the buttons.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ErrorMessageDialog extends AbstractDialog<InfoErrorDialog> {

	public Text messageField;
	
	/**
	 * Assigned only after the super constructor returns, so a getStyle call made during that
	 * constructor sees 0.
	 */
	private int style = 0;
	
	public ErrorMessageDialog(final Shell shell, final ErrorEvent info) {
		this(shell, new InfoErrorDialog(info));
	}

	public ErrorMessageDialog(final Shell shell, final ErrorEvent info, final int style) {
		super(shell, new InfoErrorDialog(info), style);
		this.style = style;
		
		//bounce dock when error shows up
		ExternalBrowser browser = ServiceLocator
		.getService(ExternalBrowser.class);
		browser.bounceDock();
	}

	public ErrorMessageDialog(final Shell parentShell, final InfoErrorDialog info) {
		this(parentShell, info, 0);
	}
	
	
	public ErrorMessageDialog(final Shell parentShell, final InfoErrorDialog info, final int style) {
		// RESIZE, TITLE and BORDER are always added to the style the caller passes.
		super(parentShell, info, style | SWT.RESIZE | SWT.TITLE | SWT.BORDER);
		this.style = style;
		
		// messageField is assigned only in createBody, so this line relies on that having run
		// inside the super constructor.
		messageField.setText(info.getMessage());
		
		//bounce dock when error shows up
		ExternalBrowser browser = ServiceLocator
		.getService(ExternalBrowser.class);
		browser.bounceDock();
	}

	protected Shell createShell(final Shell shell, final InfoErrorDialog info, final int style) {
		Shell s = super.createShell(shell, info, style);
        // Keeps the shell at least 400 by 140 pixels.
        s.setMinimumSize(400, 140);
        return s;
	}

	protected void createBody(final Composite composite, final InfoErrorDialog info) {
        ((GridData) composite.getLayoutData()).minimumHeight = 84;
        ((GridData) composite.getLayoutData()).widthHint = 450;
        composite.setLayout(new GridLayout(2, false));

        WidgetFactory.createImageLabel(composite,
                composite.getDisplay().getSystemImage(SWT.ICON_INFORMATION))
                .setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        messageField = WidgetFactory.createText(composite, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
        messageField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        messageField.setText(getContext().getMessage());
		((GridData) messageField.getLayoutData()).horizontalIndent = 10;
		// Uses the widget background colour so the read-only text looks like a label rather than
		// an input box.
		messageField.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	}

	@Override
	protected void applyShellImage(final Shell shell) {
	}
	
	@Override
	protected void onLinkClicked(String id) {
		// Any other id, including null, opens the full error report dialog.
		if ("proxy".equals(id)) {
			final InternetProxyPropertiesPage proxyView = getContext().getStackView();
			new ProxySettingsDialog(getShell(), proxyView).open();
		} else {
			new ErrorDialog3(getShell(), getContext().getReportFacade()).open();
		}
	}

	@Override
	protected void createSeparator() {
	}
	
	@Override
	protected int getStyle() {
	        PlatformInfo mode = ServiceLocator.getService(PlatformInfo.class);
	        // For version 2 the base style is used. Otherwise a style of 0 becomes BORDER, TITLE
	        // and RESIZE, and any other style only gains RESIZE.
	        if (mode.getVersion()==2) return super.getStyle();
	        else if (style == 0)
	            return (SWT.BORDER | SWT.TITLE | SWT.RESIZE);
	        else
	            return (style | SWT.RESIZE);
	}

	@Override
	protected void beforeExecute() {
		// Requires the button panel to be an OptionalCheckPanel, because any other panel type
		// makes this cast fail.
		getContext().setIgnored(((OptionalCheckPanel) getButtonPanel()).isIgnore());
	}

	@Override
	public void onChanged() {
	    	messageField.setText(getContext().getMessage());
	        getButtonPanel().refreshState();
	}



}
