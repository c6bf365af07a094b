/*
 * Builds the comment input area from a CommentEditor model: a title label, a bordered wrapping
 * multi-line StyledText and a send button, stacked in one column. Every edit runs modifyText,
 * which cuts the text to 1000 characters. It then grows the field and repacks the parent when the
 * wrapped text needs more height, and re-checks whether sending is allowed. Plain Enter at the end
 * of the text (CommentKeyListener) and the button (SendButtonListener) both call execute. execute
 * hands the text to the model and clears the field only when the model reports success. refresh
 * sets the container's height hint to zero while the model is hidden.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentInputPanel implements Command, ModifyListener {
    
    private static final Logger log = LoggerFactory.getLogger(CommentInputPanel.class);
    private CommentEditor model;
    private Composite container;
    private Label titleLabel;
    /**
     * Package-private so CommentKeyListener can read the text and the caret offset directly.
     */
    StyledText inputText;
    private Button sendButton;

    public CommentInputPanel( Composite parent, ColorTheme settings, CommentEditor model ) {
        this.model = model;
        container = new Composite( parent, SWT.NONE );
        int marginHeight = 0;
        int marginWidth = 0;
        int horizontalSpacing = 4;
        int verticalSpacing = 4;
        GridLayout layout = new GridLayout( 1, false );
        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;
        layout.horizontalSpacing = horizontalSpacing;
        layout.verticalSpacing = verticalSpacing;
        container.setLayout( layout );
        container.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false ) );
        titleLabel = WidgetFactory.createLabel( container, SWT.NONE );
        titleLabel.setText( " " + model.getTitle() );
        titleLabel.setBackground( settings.getScheme().getBorderGray() );
        titleLabel.setLayoutData( new GridData( GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER ) );
        inputText = new StyledText( container, SWT.BORDER | SWT.MULTI | SWT.WRAP );
        inputText.setBackground( settings.getScheme().getSystemBackground() );
        GridData data = new GridData( SWT.FILL, SWT.FILL, true, false );
        inputText.setLayoutData( data );
        // limitTextLength applies the same 1000-character cap again on every modification.
        inputText.setTextLimit( 1000 );
        // With this panel registered as modify listener, modifyText also runs for the setText
        // calls made by clear and limitTextLength.
        inputText.addModifyListener( this );
        inputText.addKeyListener( new CommentKeyListener( this ) );
        sendButton = WidgetFactory.createButton( container, SWT.FLAT );
        sendButton.setText( model.getText() );
        sendButton.setLayoutData( new GridData( SWT.END, SWT.CENTER, true, false ) );
        sendButton.addSelectionListener( new SendButtonListener( this ) );
        // The field is still empty here, so the button starts disabled.
        updateSendEnabled();
    }

    /**
     * Gives the keyboard focus to the comment input field.
     */
    public void grabFocus() {
        if( !inputText.isDisposed() ) {
            inputText.forceFocus();
        }
    }

    /**
     * Sending needs at least one non-whitespace character and a visible model; for example "   "
     * trims to length 0 and disables the button.
     */
    private void updateSendEnabled() {
        if( !sendButton.isDisposed() ) {
            sendButton.setEnabled( inputText.getText().trim().length() > 0 && model.isVisible() );
        }
    }

    /**
     * SWT.DEFAULT lets the parent layout use the preferred height, while 0 gives the container no
     * height; either takes effect on the parent's next layout pass.
     */
    public void refresh() {
        GridData layoutData = ( GridData )container.getLayoutData();
        if( model.isVisible() ) {
            layoutData.heightHint = SWT.DEFAULT;
        } else {
            layoutData.heightHint = 0;
        }
        updateSendEnabled();
    }

    public void clear() {
        if( !inputText.isDisposed() ) {
            try {
                inputText.setText( "" );
                // After emptying, the preferred size is computed at the current width so the grown
                // field shrinks back, and the parent's pack applies the new hints.
                Point size = inputText.computeSize( inputText.getSize().x, SWT.DEFAULT );
                ( ( GridData )inputText.getLayoutData() ).widthHint = size.x;
                ( ( GridData )inputText.getLayoutData() ).heightHint = size.y;
                container.getParent().pack();
            } catch( IllegalArgumentException iae ) {
                log.warn( "Error clearing comment input field", iae );
            }
        }
    }

    // interface ModifyListener

    public void modifyText( ModifyEvent event ) {
        limitTextLength();
        // The field only grows here: hints change only when the preferred height at the current
        // width exceeds the current height; shrinking happens only in clear.
        Point size = inputText.getSize();
        Point prefSize = inputText.computeSize( size.x, SWT.DEFAULT );
        if( prefSize.y > size.y ) {
            ( ( GridData )inputText.getLayoutData() ).widthHint = prefSize.x;
            ( ( GridData )inputText.getLayoutData() ).heightHint = prefSize.y;
            container.getParent().pack();
            inputText.setCaretOffset( inputText.getCaretOffset() );
        }
        updateSendEnabled();
    }

    private void limitTextLength() {
        // Example: pasting 1200 characters keeps the first 1000; that setText fires modifyText
        // again, which finds exactly 1000 and leaves the text alone.
        if( inputText.getText().length() > 1000 ) {
            inputText.setText( inputText.getText().substring( 0, 1000 ) );
        }
    }

    public void execute() {
        // When the model returns false the typed text stays in the field.
        if( model.execute( inputText.getText() ) ) {
            clear();
        }
    }

    // interface Command

    public String getCommandName() {
        // The command name is the same text shown on the send button.
        return model.getText();
    }
}
