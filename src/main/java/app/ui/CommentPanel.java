/*
 * Comment sidebar composite: a vertically scrolling column holding a CommentInputPanel and five
 * CommentViews, with a PageNavigator added directly to this composite. Child widgets are created
 * lazily by init once the model is visible, either in the constructor or in updateVisibility, and
 * isContentCreated detects this through scrolledContainer. The model reports through the
 * CommentsView methods: onChanged schedules CommentPanelRefresher on the display timer, and
 * updateVisibility shows or hides the panel and excludes it from the parent layout. refresh
 * refreshes every child, lays out and resizes the scrolled content. Disposal disposes the model
 * only if content was created.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CommentPanel extends Composite implements CommentsView, DisposeListener, MouseListener {

    CommentsFacade model;
    private ColorPalette settings;
    private ScrolledComposite scrolledContainer;
    private Composite contentComposite;
    CommentInputPanel commentInput;
    private CommentView[] commentViews;
    private PageNavigator attachmentPanel;

    public CommentPanel( Composite parent, ColorPalette settings, CommentsFacade model ) {
        super( parent, SWT.NONE );
        this.settings = settings;
        this.model = model;
        // Registered before any content exists, so a later visibility change can reach
        // updateVisibility and build the content then.
        this.model.setListener( this );
        setBackgroundMode( SWT.INHERIT_FORCE );
        addDisposeListener( this );
    	GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
    	gridData.horizontalIndent = 1;
    	setLayoutData(gridData);
        // When hidden at start, no child widgets are built, refresh is skipped, and the panel is
        // excluded from the parent's layout.
        if( model.isVisible() ) {
            init();
            refresh();
        } else {
            setVisible( false );
            ( ( GridData )getLayoutData() ).exclude = true;
        }
    }

    private void init() {
        GridLayout gridLayout = new GridLayout( 2, false );
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginBottom = 1;
        setLayout( gridLayout );
        scrolledContainer = new ScrolledComposite( this, SWT.V_SCROLL );
        // The scrolled area spans both grid columns and takes all spare space.
        GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, true, 2, 1 );
        scrolledContainer.setLayoutData( gridData );
        scrolledContainer.setExpandHorizontal( true );
        scrolledContainer.getVerticalBar().setIncrement( 10 );
        scrolledContainer.getVerticalBar().setPageIncrement( 100 );
        contentComposite = new Composite( scrolledContainer, SWT.NONE );
        scrolledContainer.setContent( contentComposite );
        contentComposite.addControlListener( new ResizeGuardListener( this ) );
        GridLayout layout = new GridLayout( 1, false );
        layout.verticalSpacing = 10;
        layout.marginWidth = 0;
        contentComposite.setLayout( layout );
        commentInput = new CommentInputPanel( contentComposite, settings.getGradientPainter(), model.getEditor() );
        // Exactly five views are made, for model entries 0 to 4; CommentView.refresh gives a zero
        // height hint to any whose item is not visible.
        commentViews = new CommentView[ 5 ];
        for( int i = 0; i < 5; i++ ) {
            commentViews[ i ] = new CommentView( contentComposite, settings, model.getEntry( i ) );
        }
        attachmentPanel = new PageNavigator( this, model, settings.getGradientPainter(), SWT.NONE );
    }

    private boolean isContentCreated() {
        if( scrolledContainer != null ) {
            return true;
        }
        return false;
    }

    // interface CommentsView

    public void updateComments() {
        refresh();
    }
    public void updateVisibility() {
        if( !isDisposed() ) {
            if( model.isVisible() ) {
                if( !isContentCreated() ) {
                    init();
                }
                ( ( GridData )getLayoutData() ).widthHint = 320;
                // FocusRunnable runs 20 ms later on the UI thread, after the layout below has been
                // applied.
                getDisplay().timerExec( 20, new FocusRunnable( this ) );
                // Runs the refresher immediately here, unlike onChanged, which delays it.
                refreshTask.run();
            } else {
                ( ( GridData )getLayoutData() ).widthHint = 0;
            }
            boolean visible = model.isVisible();
            setVisible( visible );
            ( ( GridData )getLayoutData() ).exclude = !visible;
            getParent().layout();
        }
    }

    /**
     * Java runs this field initializer before the constructor body, so refreshTask is set before
     * init or updateVisibility can use it.
     */
    private Runnable refreshTask = new CommentPanelRefresher( this );

    public void onChanged() {
        getDisplay().timerExec( 50, refreshTask );
    }

    // helping methods
    final void refresh() {
        if( !isDisposed() ) {
            // Requires init to have run, since commentViews, commentInput and attachmentPanel are
            // created there.
            for( int i = 0; i < commentViews.length; i++ ) {
                commentViews[ i ].refresh();
            }
            commentInput.refresh();
            attachmentPanel.setVisible( model.isCommentingEnabled() );
            attachmentPanel.refresh();
            // Child layouts run first so that resizeContent computes the content height from the
            // updated hints.
            contentComposite.layout();
            layout( false );
            resizeContent();
        }
    }

    final void resizeContent() {
        // The ScrolledComposite expands content only horizontally, so the height is set here. The
        // current width is kept and the height needed at that width is computed; for example,
        // width 300 gives computeSize(300, DEFAULT).
        Point size = contentComposite.getSize();
        int width = size.x;
        Point newSize = contentComposite.computeSize( width, SWT.DEFAULT, false );
        contentComposite.setSize( newSize );
        scrolledContainer.layout( false );
    }

    // interface MouseListener

    public void mouseDoubleClick( MouseEvent event ) {}
    public void mouseDown( MouseEvent event ) {
        // A mouse press clears the model's item with setItem(null, false).
        model.setItem( null, false );
    }
    public void mouseUp( MouseEvent event ) {}

    // interface DisposeListener

    public void widgetDisposed( DisposeEvent event ) {
        // Without created content the model is left undisposed.
        if( isContentCreated() ) {
            model.dispose();
        }
    }

    public Control getControl() {
        return this;
    }

}
