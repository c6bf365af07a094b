/*
 * Builds the invite-to-group dialog: a wrapping message box with a default text beside an icon, in
 * a shell at least 400 by 280 pixels. The DialogFacade overrides of createShell and createBody
 * cast the facade and forward to the InviteToGroupFacade versions. beforeExecute passes the shell
 * and the typed message to the facade's invite.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Invite dialog with a message box and an icon. beforeExecute performs the invite.
 */
public class MessageDialog2 extends AbstractDialog {

	private Text messageText;

	public MessageDialog2(Shell parent, InviteToGroupFacade ctx) {
		super(parent, ctx);
		getButtonPanel().getOkButton().setFocus();
	}

	/**
	 * Typed overload that the base-class override below forwards to; the minimum size is a floor
	 * the user cannot resize the shell below.
	 */
	protected Shell createShell(Shell parent, InviteToGroupFacade ctx, int style) {
		final Shell shell = super.createShell(parent, ctx, style);
		shell.setMinimumSize(400, 280);
		return shell;
	}

	@Override
	protected void beforeExecute() throws TaskAbortException, ErrorEvent {
		InviteToGroupFacade context = (InviteToGroupFacade) getContext();
		// TaskAbortException and ErrorEvent from invite propagate out of beforeExecute.
		context.invite(getShell(), getMessageText());
	}

	protected void createContent(Composite inputPanel, InviteToGroupFacade facade) {
		GridLayout grid = new GridLayout(2, false);
		inputPanel.setLayout(grid);
		int textStyle = SWT.WRAP | SWT.MULTI | SWT.V_SCROLL;

		//message text
		messageText = WidgetFactory.createText(inputPanel, ((InviteToGroupFacade) getContext()).getDefaultText(), 1, textStyle);
		int lineHeight = getTextLineHeight(messageText);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The preferred size is seven text lines tall and 400 pixels wide, and both axes take
		// extra space, so the box grows with the shell.
		gridData.heightHint = 7 * lineHeight;
		gridData.widthHint = 400;
		messageText.setLayoutData(gridData);
		// Caps the message at 120 characters, including the default text.
		messageText.setTextLimit(120);

		//image
		Label imgLabel = WidgetFactory.createLabel(inputPanel, SWT.CENTER | SWT.BORDER);
		imgLabel.setImage(((InviteToGroupFacade) getContext()).getIcon());
		// The icon is aligned to the top of its fixed 96×96 cell, so it stays at the top as the
		// message box grows taller.
		GridData imageGridData = new GridData(SWT.CENTER, SWT.TOP, false, false);
		imageGridData.heightHint = 96;
		imageGridData.widthHint = 96;
		imgLabel.setLayoutData(imageGridData);
	}

	@Override
	public void onChanged() {

	}

	private int getTextLineHeight(Control control) {
		// The GC holds a native graphics resource, so it is disposed in finally even if measuring
		// throws.
		GC gc = new GC(control);
		try {
			gc.setFont(control.getFont());
			return gc.getFontMetrics().getHeight();
		} finally {
			gc.dispose();
		}
	}

	private String getMessageText() {
		return messageText.getText();
	}


	@Override
	protected Shell createShell(Shell shell, DialogFacade ctx, int i) {
		// Forwards to the typed overload; the cast relies on the facade given to the constructor
		// being the one passed here.
		return createShell(shell, (InviteToGroupFacade) ctx, i);

	}

	@Override
	protected void createBody(Composite composite, DialogFacade facade) {
		createContent(composite, (InviteToGroupFacade) facade);
	}
}
