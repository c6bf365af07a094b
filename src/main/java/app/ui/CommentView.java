/*
 * Shows one comment: a header row with a StatusRow and a date label, a one-pixel separator, a
 * read-only wrapping StyledText and a delete button. refresh copies text and date from the
 * CommentItem, styles each extracted link and shows the delete button only for the user's own
 * comments. getLinkAt reads the URI that refresh stored in the style range. LinkMouseMoveListener
 * uses it to change the cursor and LinkMouseListener to open the link. A resize of the parent
 * makes the item's model request a refresh through ControlResizeListener.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class CommentView extends Composite {

    private final CommentItem model;
    private final Composite attributesComposite;
    private final StatusRow messageText;
    private final Label headerLabel;
    /**
     * Package-private so the link listeners can set its cursor.
     */
    final StyledText styledText;
    private final Button deleteButton;

    public CommentView( Composite parent, ColorPalette settings, CommentItem model ) {
        super( parent, SWT.NONE );
        GridLayout layout = new GridLayout( 1, false );
        int marginWidth = 0;
        int marginHeight = 0;
        int horizontalSpacing = 0;
        int verticalSpacing = 0;
        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;
        layout.horizontalSpacing = horizontalSpacing;
        layout.verticalSpacing = verticalSpacing;
        setLayout( layout );
        this.model = model;
        this.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false ));
        attributesComposite = new Composite( this, SWT.NONE );
        GridLayout attribLayout = new GridLayout( 3, false );
        attribLayout.marginWidth = marginWidth;
        attribLayout.marginHeight = marginHeight;
        attribLayout.horizontalSpacing = horizontalSpacing;
        attribLayout.verticalSpacing = verticalSpacing;
        attributesComposite.setLayout( attribLayout );
        attributesComposite.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
        // INHERIT_FORCE makes the header's children draw with the composite's background.
        attributesComposite.setBackgroundMode( SWT.INHERIT_FORCE );
        // Children of this view are laid out in creation order: header row, separator, text,
        // delete button.
        Label separatorLabel = WidgetFactory.createLabel( this, SWT.NONE );
        separatorLabel.setBackground( separatorLabel.getDisplay().getSystemColor( SWT.COLOR_WIDGET_NORMAL_SHADOW ) );
        GridData separatorLayout = new GridData( SWT.FILL, SWT.TOP, true, false );
        separatorLayout.verticalIndent = 1;
        // A height of 1 filled with the shadow colour draws a one-pixel line, indented 1 pixel
        // below the header.
        separatorLayout.heightHint = 1;
        separatorLabel.setLayoutData( separatorLayout );
        // The listener goes on the parent, so it fires when the shared content composite resizes;
        // each of the five views adds its own.
        parent.addControlListener( new ControlResizeListener( this, model ) );
        messageText = new StatusRow( attributesComposite, model.getModel(), settings.getSystemPainter(), true, true );
        messageText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER ) );
        headerLabel = WidgetFactory.createLabel( attributesComposite, SWT.NONE );
        headerLabel.setText( model.getDateText() );
        GridData gridData = new GridData( SWT.END, SWT.FILL, false, false );
        headerLabel.setLayoutData( gridData  );
        styledText = new StyledText( this, SWT.WRAP | SWT.READ_ONLY | SWT.MULTI );
        styledText.setFont( FontCache.getInstance().getSystemFont() );
        GridData stylTexLay = new GridData( SWT.FILL, SWT.FILL, true, false, 1, 1 );
        styledText.setLayoutData( stylTexLay  );
        // The same copy menu serves the text and the rest of the view.
        attachMenu( styledText );
        styledText.addMouseMoveListener( new LinkMouseMoveListener( this ) );
        styledText.addMouseListener( new LinkMouseListener( this ) );
        deleteButton = WidgetFactory.createButton( this, SWT.FLAT );
        GridData deleteLayout = new GridData( SWT.END, SWT.CENTER, true, false, 1, 1 );
        deleteButton.setLayoutData( deleteLayout  );
        deleteButton.setText( model.getHint() );
        deleteButton.addSelectionListener( new DeleteButtonListener( this, model ) );
        refresh();
    }

    /**
     * Returns the URL of the link at the coordinates of <code>event</code>, if <code>event</code> points to a comment
     * with a link, or <code>null</code>.
     */
    final String getLinkAt( MouseEvent event ) {
        try {
            Point location = new Point( event.x, event.y );
            int offset = styledText.getOffsetAtLocation( location );
            StyleRange styleRange = styledText.getStyleRangeAtOffset( offset );
            // Only link ranges carry style ranges, so plain text yields null; data holds the URI
            // set in refresh.
            return styleRange == null ? null : ( String )styleRange.data;
        } catch( IllegalArgumentException iae ) {
            // Thrown when the mouse cursor is outside any bounds of styledText
            return null;
        }
    }

    private void attachMenu( Control control ) {
        Menu menu = new Menu( this );
        ActionMenuItem.createItem( menu, model.getCopyAction(), 0 );
        control.setMenu( menu );
        setMenu( menu );
    }

    public void refresh() {
        GridData layoutData = ( GridData )getLayoutData();
        if( model.isVisible() ) {
            messageText.refresh();
            headerLabel.setText( model.getDateText() );
            String text = model.getText();
            // Link start and length are character offsets into the same model text that is set on
            // the widget below.
            Collection links = UrlBuilder.extractLinks( model.getText() );
            // setText comes before setStyleRange because StyledText.setText discards existing
            // styles, and every range must fit the new text.
            styledText.setText( text );
            // System colours belong to the display and are not disposed here.
            Color linkColor = getDisplay().getSystemColor( SWT.COLOR_BLUE );
            for( Iterator iterator = links.iterator(); iterator.hasNext(); ) {
                LinkSpan link = ( LinkSpan )iterator.next();
                StyleRange styleRange = new StyleRange();
                styleRange.start = link.start;
                styleRange.length = link.length;
                styleRange.foreground = linkColor;
                styleRange.underline = true;
                styleRange.data = link.uri;
                styledText.setStyleRange( styleRange );
            }
            deleteButton.setVisible( model.isOwn() );
            layoutData.heightHint = SWT.DEFAULT;
            attributesComposite.layout();
            layout();
        } else {
            // A hidden item keeps its widgets and old text but takes no height.
            layoutData.heightHint = 0;
        }
    }
}
