/*
 * Base composite for a collapsible section with an arrow, an icon and a message label in a
 * four-column grid. The constructor fixes the call order: it registers for disposal, lets the
 * subclass build controls, subscribes to the model, then shows the model's state and applies the
 * initial expansion. When the model is unavailable, onChanged hides the arrow and forces the
 * section closed. Subclasses supply the icon and decide what content visibility means.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Composite with an expander arrow, an icon and a message. Subclasses add the content displayed when
 * expanding and implement {@link #setContentVisible(boolean)}.
 * 
 */
public abstract class ExpandableSection extends Composite
        implements ControlListener2, DisposeListener
{

    private final ColorPalette options;

    private final LandingFacade model;

    private Label messageLabel;

    /**
     * Its expanded state is the single source for isExpanded.
     */
    private ExpanderArrow toggle;

    /**
     * Kept so widgetDisposed can release the loaded image.
     */
    private ImageHandle icon;

    public ExpandableSection( Composite parent, LandingFacade model, ColorPalette options )
    {
        super( parent, SWT.NONE );
        this.options = options;
        this.model = model;
        // Registered first so the icon handle is released even if later steps fail after it is
        // loaded.
        addDisposeListener( this );
        // Runs from the constructor, so overrides execute before the subclass's own field
        // initializers; overrides must call super first because it creates the arrow and message
        // label.
        createControls();
        // Subscribed only after the widgets exist, so change callbacks can update them.
        model.setListener( this );
        onChanged();
        // The arrow starts expanded, so this normally shows the content; onChanged above may
        // already have collapsed it.
        updateExpanded();
    }

    protected void createControls()
    {
        // Four columns: arrow, icon, message, plus room for subclass content.
        GridLayout grid = new GridLayout( 4, false );
        grid.marginLeft = 5;
        setLayout( grid );

        toggle = new ExpanderArrow( this, SWT.NONE );
        // Sections start open.
        toggle.setExpanded( true );
        toggle.setColor( options.getGradientPainter().getBackgroundColor() );
        toggle.setHoverColor( options.getGradientPainter().getForegroundColor() );
        toggle.addSelectionListener( new ExpandableToggleAdapter( this ) );
        GridData toggleLayout = new GridData( SWT.BEGINNING, SWT.CENTER, false, false );
        toggleLayout.horizontalIndent = 0;
        toggle.setLayoutData( toggleLayout );

        Label iconLabel = WidgetFactory.createLabel( this, "",
                SWT.BEGINNING, 1, false );
        // The loaded handle is kept in a field and disposed with this composite.
        icon = createIcon().load();
        iconLabel.setImage( icon.getImage() );

        messageLabel = WidgetFactory.createLabel( this, "", 1, 2, true );
    }

    protected abstract ImageLoader createIcon();
    protected abstract void setContentVisible(boolean contentVisible);

    public Control getControl()
    {
        return this;
    }

    public LandingFacade getModel()
    {
        return model;
    }

    public ColorPalette getOptions()
    {
        return options;
    }

    /**
     * When the model becomes available again the arrow reappears but the section stays collapsed
     * until the user expands it.
     */
    public void onChanged()
    {
        // add title
        messageLabel.setText( model.getMessage() );

        // configure toggle button
        if( model.isAvailable() )
        {
            // Excluding the arrow from the layout, not just hiding it, removes the space it would
            // take.
            toggle.setVisible( true );
            ( ( GridData )toggle.getLayoutData() ).exclude = false;
        }
        else
        {
            toggle.setVisible( false );
            ( ( GridData )toggle.getLayoutData() ).exclude = true;
            // Forces a collapse and applies it at once, so unavailable content is never left
            // showing.
            toggle.setExpanded( false );
            updateExpanded();
        }

        // Recomputes this composite's layout after the label text and exclude flags change.
        layout();
    }

    public boolean isExpanded()
    {
        return toggle.isExpanded();
    }

    final void updateExpanded()
    {
        // Expanded passes false, which subclasses treat as not excluding their content.
        setContentVisible( !isExpanded() );
        // Lays out the grandparent, because hiding or showing content changes this section's
        // height within the enclosing panel.
        getParent().getParent().layout();
    }

    public void widgetDisposed( DisposeEvent e )
    {
        if( icon != null )
        {
            icon.dispose();
        }
    }


}
