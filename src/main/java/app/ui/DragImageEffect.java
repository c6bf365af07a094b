package app.ui;

import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/*
 * Implementation of a DragSourceEffect.    There is a record of the Items pane
 * from where the effect is originating --
 * it provides the information needed to
 * generate the drag image for the drag source.
 */
class DragImageEffect extends DragSourceEffect {

    private final ItemsPane canvas;
    private Image           dragSourceImage = null;

    public DragImageEffect( ItemsPane canvas )
    {
        super(canvas);
        this.canvas = canvas;
    }


    @Override
    public void dragFinished(DragSourceEvent event)
    {
        // The image is disposed when the drag ends, so each drag holds at most one image.
        if ( this.dragSourceImage != null )
        {
            this.dragSourceImage.dispose();
        }
        this.dragSourceImage = null;
    }

    @Override
    public void dragStart(DragSourceEvent event)
    {
        if ( this.dragSourceImage != null )
        {
            this.dragSourceImage.dispose();
        }


        // get the current drag items...
        DragItem[] dragItems = canvas.getItemArray();
        if ( dragItems != null && dragItems.length > 0 )
        {
            // Version 1 gets a spread image, version 2 none, and any other version a stack image.
            byte version =
                ServiceLocator.getService( PlatformInfo.class ).getVersion();
            switch ( version )
            {
            case 1:
                dragSourceImage = buildSpreadImage(event, dragItems);
                break;
            case 2:
                // no new image is built for this version
                break;
            default:
                dragSourceImage = buildStackImage(event, dragItems);
                break;
            }
        }
        else
        {
            // With a null or empty item array, the event gets no image.
            this.dragSourceImage = null;
        }
        // Set the image in the event
        event.image = this.dragSourceImage;
    }



    /************************************************************************
     * Build a stack image: the first items are drawn over each other, with
     * a balloon showing the number of items.
     *
     * @param event
     * @param dragItems
     */

    private Image buildStackImage(DragSourceEvent event, DragItem[] dragItems)
    {
        Image               dragImage;
        org.eclipse.swt.graphics.GC     dragGC;
        Rectangle           imgBounds;
        Rectangle           tooltipBounds;
        final int           MAX_LINES = 3;
        final int           LHMARGIN = 3;
        final int           TOPMARGIN = 1;
        final int           SHADING_OFFSET = 1;


        //
        // determine the overall bounds of the stack.
        //
        imgBounds = new Rectangle( 0, 0, 0, 0 );
        // The bounds stay at the origin, so the stack is as wide as the widest item and as tall as
        // the tallest.
        for ( DragItem itm : dragItems )
        {
            Point itmSize = itm.computeSize( 0, 0 );
            imgBounds.add( new Rectangle( 0, 0, itmSize.x, itm.getHeight() ) );
        }

        if ( imgBounds.height > 0 && imgBounds.width > 0 ) // something to draw
        {
            int   lineCount;

            //  Overlay images centery, but with more space to the bottom than top
            event.offsetX = imgBounds.width/2;
            // The hotspot sits below the middle: a height of 70 gives an offsetY of 50.
            event.offsetY = imgBounds.height*5/7;
            dragImage = new Image( event.display, imgBounds );
            // slap 'em down...
            dragGC = new org.eclipse.swt.graphics.GC( dragImage );
            dragGC.setFont( FontCache.getInstance().getSystemFont() );

            // first item is drawn first
            lineCount = ((dragItems.length - 1) > MAX_LINES)
                ? MAX_LINES : (dragItems.length - 1);
            // At most MAX_LINES further items are overlaid: 10 items draw indices 3 down to 0, and
            // 2 items draw 1 and 0. The loop ends at index 0, so the first item lands on top.
            dragItems[0].draw(dragGC, imgBounds, LHMARGIN,
                TOPMARGIN, true, false, false);

            // then the overlap lines...
            while ( lineCount >= 0 )
            {
                dragItems[lineCount].draw(dragGC, imgBounds, LHMARGIN,
                    TOPMARGIN, false, false, false);
                --lineCount;
            }

            // and last the "tooltip" balloon showing the number of objects
            String  txt = Integer.toString(dragItems.length);
            Point   bnd = dragGC.stringExtent( txt );
            int     bgpad = 5;      // the padding added to the text size.
            tooltipBounds = new Rectangle( 0, 0, bnd.x+bgpad, bnd.y+bgpad );

            /*Accommodate a round rect that needs to be taller than wide */
            if ( tooltipBounds.width < tooltipBounds.height )
            {
                // The bubble is kept at least square: text of 7x15 plus padding is 12x20, widened
                // to 20x20.
                tooltipBounds.width = tooltipBounds.height;
            }
            // Center the tooltip bubble horizontally, in the upper third vertically.
            tooltipBounds.x = (imgBounds.width - tooltipBounds.width) / 2;
            // With an image height of 60 and a bubble height of 20, y is 13.
            tooltipBounds.y = (imgBounds.height - tooltipBounds.height) / 3;

            Color tipBackground = new Color( event.display, 50, 100, 250 );
            Color tipForeground = new Color( event.display, 0, 0, 150 );
            dragGC.setBackground( tipBackground );
            dragGC.setForeground( tipForeground );
            // The fill is inset by SHADING_OFFSET so the outline, drawn at the full bounds, stays
            // visible around it.
            dragGC.fillGradientRectangle(   tooltipBounds.x+SHADING_OFFSET,
                tooltipBounds.y+SHADING_OFFSET,
                tooltipBounds.width-SHADING_OFFSET,
                tooltipBounds.height-SHADING_OFFSET,
                true );
            Color tipOutline = new Color( event.display, 255, 255, 255 );
            dragGC.setForeground( tipOutline );
            dragGC.drawRoundRectangle(   tooltipBounds.x,
                tooltipBounds.y,
                tooltipBounds.width,
                tooltipBounds.height,
                5,
                5 );
            dragGC.drawText(   txt,
                tooltipBounds.x+SHADING_OFFSET+(tooltipBounds.width-bnd.x)/2,
                tooltipBounds.y+SHADING_OFFSET+(tooltipBounds.height-bnd.y)/2,
                true );
            ImageData imgData = dragImage.getImageData();
            // Alpha 150 of 255 makes the whole image translucent. It takes effect in the new Image
            // built from this data, and the opaque source image is then disposed.
            imgData.alpha = 150;

            Image translucentImage = new Image( event.display, imgData );
            dragImage.dispose();
            dragGC.dispose();
            tipBackground.dispose();
            tipForeground.dispose();
            tipOutline.dispose();
            return translucentImage;
        }

        return null;
    }


    /*
     * Build a spread drag image - just spread the image
     * out according to their relative position in the canvas
     * display.
     *
     * @param event
     * @param dragItems
     */
    private Image buildSpreadImage(DragSourceEvent event, DragItem[] dragItems)
    {
        Image               dragImage;
        org.eclipse.swt.graphics.GC     dragGC;
        Rectangle           imgBounds;


        //
        // determine the overall bounds of the collection, in
        // canvas coordinates.
        //
        imgBounds = dragItems[0].getCellBounds();
        // The union starts at the first item's corner with zero size, so the bounds do not stretch
        // back to the canvas origin.
        imgBounds = new Rectangle( imgBounds.x, imgBounds.y, 0, 0 );

        for ( DragItem itm : dragItems )
        {
            Point   size = itm.computeSize( 0, 0 );
            Rectangle cellBounds = itm.getCellBounds();
            imgBounds.add( new Rectangle( cellBounds.x, cellBounds.y, size.x, itm.getHeight() ) );
        }

        if ( imgBounds.height > 0 && imgBounds.width > 0 ) // something to draw?
        {
            //Overlay image centerd
            event.offsetX = imgBounds.width/2;
            event.offsetY = imgBounds.height/2;
            // Only the width and height of imgBounds size the image; its x and y stay in canvas
            // coordinates.
            dragImage = new Image( event.display, imgBounds );

            dragGC = new org.eclipse.swt.graphics.GC( dragImage );
            dragGC.setFont( FontCache.getInstance().getSystemFont() );

            // slap 'em down...
            imgBounds.x -= 3;   // shift the origin
            imgBounds.y -= 1;   // ""
            for ( DragItem itm : dragItems )
            {
                Rectangle cellBounds = itm.getCellBounds();
                // Subtracting the origin turns canvas coordinates into image coordinates and keeps
                // the items' relative layout.
                itm.draw(dragGC, imgBounds, cellBounds.x-imgBounds.x, cellBounds.y-imgBounds.y, true, true, true);
            }

            ImageData imgData = dragImage.getImageData();
            imgData.alpha = 150;

            Image translucentImage = new Image( event.display, imgData );
            dragImage.dispose();
            dragGC.dispose();
            return translucentImage;
        }

        return null;
    }
}
