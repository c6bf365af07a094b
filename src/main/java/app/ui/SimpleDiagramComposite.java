/*
 * Paints a simple line chart straight onto a composite. paintControl draws the centred title first
 * and passes its height down, so the labels, the axis lines and every series start below it. The
 * label extents returned by drawLabels set the left and bottom margins of the plot area. Each
 * series from the model is then scaled into the remaining rectangle. The three colours are
 * allocated in the constructor and released by the dispose listener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SimpleDiagramComposite
    extends Composite
    implements DisposeListener, PaintListener 
{
    private ChartModel model;
    private Color okColor;
    private Color warnColor;
    private Color background;

    public SimpleDiagramComposite( Composite parent, ChartModel model )
    {
        super( parent, SWT.NONE );
        this.model = model;
        addPaintListener( this );
        addDisposeListener( this );
        initColors();
    }

    private void initColors()
    {
        okColor = new Color( getDisplay(), 180, 240, 180 );
        warnColor = new Color( getDisplay(), 120, 160, 120 );
        background = new Color( getDisplay(), 60, 80, 60 );
        setBackground( background );
    }

    public void paintControl( PaintEvent e )
    {
        e.gc.setForeground( okColor );
        // Returns the title text height plus 6: 3 pixels above the title and 3 below it.
        int titleHeight = drawTitle( e.gc );

        e.gc.setForeground( warnColor );
        Point labelsSize = drawLabels( e.gc, titleHeight + 3 );

        drawDivider( e.gc, labelsSize, titleHeight );

        ChartData[] series = model.getSeries();

        for( ChartData aSeries : series )
            drawSeries( e.gc, aSeries, labelsSize, titleHeight );
    }

    private int drawTitle( GC gc )
    {
        String title = model.getTitle();
        Point extent = gc.textExtent( title );
        // Centres the title horizontally; a 400-pixel-wide control and a 100-pixel title give x =
        // 150.
        gc.drawText( title, ( getSize().x - extent.x )/2, 3 );
        return extent.y + 6;
    }

    private void drawDivider( GC gc, Point labelsSize, int titleHeight )
    {
        Point size = getSize();
        // Draws the vertical axis at x = 3 + leftSize from below the title to the bottom, then the
        // horizontal axis just above the bottom label strip.
        gc.drawLine( 3 + labelsSize.x, titleHeight, labelsSize.x + 3, size.y - 3 );
        gc.drawLine( 3, size.y - labelsSize.y - 3, size.x - 3, size.y - labelsSize.y - 3 );
    }

    private Point drawLabels( GC gc, int y0 )
    {
        Point size = getSize();
        // The size is reduced to the drawable area: 3-pixel side margins, and the height below y0
        // with a 3-pixel bottom margin.
        size.x -= 6;
        size.y -= 3 + y0;
        String firstLabel = model.getFirstLabel();
        String secondLabel = model.getSecondLabel();
        String thirdLabel = model.getThirdLabel();
        String fourthLabel = model.getFourthLabel();

        Point secondSize = gc.textExtent( secondLabel );
        Point firstSize = gc.textExtent( firstLabel );
        Point fourthSize = gc.textExtent( fourthLabel );
        Point thirdSize = gc.textExtent( thirdLabel );
        // leftSize is the wider of the two left labels and reserves the left margin; bottomSize is
        // the taller of the two bottom labels and reserves the bottom strip.
        int leftSize = Math.max( firstSize.x, secondSize.x );
        int bottomSize = Math.max( thirdSize.y, fourthSize.y );

        // The first and second labels are right-aligned against the axis, at the top and just
        // above the bottom strip. The fourth label starts just right of the axis and the third
        // ends at the right edge, both in the bottom strip.
        gc.drawText( firstLabel, 3 + leftSize - firstSize.x, y0 - 6 );
        gc.drawText( secondLabel, 3 + leftSize - secondSize.x, size.y + y0 - bottomSize - secondSize.y );
        gc.drawText( fourthLabel, 3 + leftSize + 2, size.y + y0 - bottomSize );
        gc.drawText( thirdLabel, 3 + size.x - thirdSize.x, size.y + y0 - bottomSize );
        return new Point( leftSize, bottomSize );
    }

    private void drawSeries( GC gc, ChartData chartData, Point labelsSize, int titleHeight  )
    {
        gc.setForeground( chartData.isHighlight() ? okColor : warnColor );
        Point size = getSize();
        // Width and height of the plot area; getStep is the y value that maps to the full height.
        int width = size.x - labelsSize.x - 6;
        int height = size.y - labelsSize.y - 3 - titleHeight;
        assert width >= 2;

        int yScale = chartData.getStep();

        int[] xValues = chartData.getXValues();
        int[] yValues = chartData.getYValues();

        // An empty series becomes a flat line at 0 from x 0 to 1. A single point becomes a
        // horizontal segment one x unit long, so the loop always has at least one segment to draw.
        if( yValues.length == 0 )
        {
            xValues = new int[2];
            xValues[1] = 1;
            yValues = new int[2];
        }
        else if( yValues.length == 1 )
        {
            xValues = new int[]{xValues[0], xValues[0] + 1};
            yValues = new int[]{yValues[0], yValues[0]};
        }
        int xMin = xValues[0];
        // xMax is the x span. A zero span becomes 1 so the division in the loop cannot divide by
        // zero.
        int xMax = xValues[xValues.length - 1] - xMin;
        if( xMax == 0 )
            xMax = 1;
        int x = 0;
        int y = yValues[0]*height/yScale;
        for( int i = 1; i < yValues.length; i++ )
        {
            // For example, xValues {10, 20, 30} and width 300 give xMax 20, and the last point
            // maps to (30 - 10) * 300 / 20 = 300.
            int xNew = ( xValues[i] - xMin )*width/xMax;
            int yNew = yValues[i]*height/yScale;
            // Screen y grows downward, so each value is drawn at height - y, shifted down by
            // titleHeight.
            gc.drawLine( 3 + labelsSize.x + x, height - y + titleHeight, 3 + labelsSize.x + xNew, height - yNew + titleHeight );
            y = yNew;
            x = xNew;
        }
    }

    public void widgetDisposed( DisposeEvent e )
    {
        okColor.dispose();
        warnColor.dispose();
        background.dispose();
    }

    /**
     * Builds a descriptor whose footer is made from the OK label and null, then opens a dialog
     * that shows the model's chart with an optional caption.
     */
    public static void openDialog( Shell shell, ChartModel model, String title )
    {
        DialogFacade descriptor =
            new SimpleDiagramDescriptor( new FooterPane( DialogMessages.getOkLabel(), null ) );
        SimpleDiagramDialog dialog = new SimpleDiagramDialog( shell, descriptor, model, title );
        dialog.open();
    }
}
