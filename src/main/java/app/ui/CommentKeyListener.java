/*
 * Sends the comment from the keyboard: a key press with no modifier, Enter, non-blank text and the
 * caret at the very end calls the panel's execute.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class CommentKeyListener implements KeyListener {
	final CommentInputPanel panel;

	CommentKeyListener( CommentInputPanel commentInputPanel ) {
		
		this.panel = commentInputPanel;
	}

	public void keyPressed( KeyEvent evt ) {
	    // Any modifier held, for example Shift+Enter, skips sending, as does Enter with the caret
	    // in the middle of the text.
	    if( evt.stateMask == SWT.NONE ) {
	        if(    evt.keyCode == SWT.CR 
	            && panel.inputText.getText().trim().length() > 0 
	            && panel.inputText.getCaretOffset() == panel.inputText.getText().length() ) 
	        {
	            panel.execute();
	        } 
	    }
	}
	
	public void keyReleased( KeyEvent evt ) {
		
	}
}
