/*
 * Selection adapter for the send button that calls the panel's execute, the same method plain
 * Enter reaches through CommentKeyListener.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SendButtonListener extends SelectionAdapter {
	final CommentInputPanel panel;

	SendButtonListener( CommentInputPanel commentInputPanel ) {
		
		this.panel = commentInputPanel;
	}

	@Override
	public void widgetSelected( SelectionEvent evt ) {
	    panel.execute();
	}
}
