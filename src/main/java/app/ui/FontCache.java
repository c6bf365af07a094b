package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * A singleton class with pre-cached fonts.
 */
public class FontCache implements Runnable {
    /**
     * Created at class load; Display.getCurrent() is non-null only on a UI thread, so the class
     * must first be loaded on one.
     */
    private static final FontCache INSTANCE = new FontCache();

    private Font defaultBoldFont;

    private Font boldFont;

    private Font boldItalicFont;

    private Font systemFont;

    private Font smallFont;

    private Font smallBoldFont;

    private Font tinyFont;

    private Font arialFont;

    private Font largeBoldFont;

    private Font courierFont;

    /**
     * Every font created here is listed for disposal; systemFont is not in this list.
     */
    private ArrayList fonts;

    private Font largeFont;

    private Font italicFont;

    private Font mediumBoldFont;

    /**
     * Creates the fonts for the current display.
     */
    private FontCache() {
        Display display = Display.getCurrent();
        initFonts(display);
    }

    /**
     * Rebuilds the eagerly created fonts for the new display and registers another dispose
     * callback on it.
     */
    public void onDisplayChanged(Display newDisplay) {
        initFonts(newDisplay);
    }

    private void initFonts(Display display) {
        fonts = new ArrayList();
        boolean isLinux = ServiceLocator.getService(PlatformInfo.class).getVersion() == 1;
        if (isLinux) {
            // On this path systemFont is a derived font owned here, so run() disposes it;
            // otherwise it belongs to the display and is left alone.
            systemFont = deriveFont(display.getSystemFont(), -2, SWT.NORMAL);
        }
        else {
            systemFont = display.getSystemFont();
        }

        boldFont = deriveFont(systemFont, 0, SWT.BOLD);
        fonts.add(boldFont);

        italicFont = deriveFont(systemFont, 0, SWT.ITALIC);
        fonts.add(italicFont);

        boldItalicFont = deriveFont(systemFont, 0, SWT.ITALIC | SWT.BOLD);
        fonts.add(boldItalicFont);

        largeFont = deriveFont(systemFont, 2, SWT.NORMAL);
        fonts.add(largeFont);

        smallFont = deriveFont(systemFont, -1, SWT.NORMAL);
        fonts.add(smallFont);

        // Fixed height independent of the system font: 7 when isLinux is true, 5 otherwise.
        arialFont = new Font(smallFont.getDevice(), "Arial", isLinux ? 7 : 5, SWT.NORMAL);
        fonts.add(arialFont);

        smallBoldFont = deriveFont(systemFont, -1, SWT.BOLD);
        fonts.add(smallBoldFont);

        tinyFont = deriveFont(systemFont, -2, SWT.NORMAL);
        fonts.add(tinyFont);

        // Same size and style as boldFont, but a separate Font instance with its own disposal.
        defaultBoldFont = deriveFont(systemFont, 0, SWT.BOLD);
        fonts.add(defaultBoldFont);

        // Dispose the fonts when the display is disposed; once rebuilt, only the fonts made here.
        final ArrayList ownFonts = fonts;
        display.disposeExec(new Runnable() {
            public void run() {
                if (fonts == ownFonts) {
                    FontCache.this.run();
                } else {
                    for (Iterator iter = ownFonts.iterator(); iter.hasNext();) {
                        ((Font) iter.next()).dispose();
                    }
                }
            }
        });
    }

    /**
     * @return the largeBoldFont
     */
    public synchronized Font getLargeBoldFont() {
        // Created on first use and recreated once disposed; synchronized so concurrent callers do
        // not create and list two fonts.
        if (largeBoldFont == null || largeBoldFont.isDisposed()) {
            largeBoldFont = deriveFont(systemFont, 4, SWT.BOLD);
            fonts.add(largeBoldFont);
        }
        return largeBoldFont;
    }

    /**
     * @return the mediumBoldFont
     */
    public synchronized Font getMediumBoldFont() {
        if (mediumBoldFont == null || mediumBoldFont.isDisposed()) {
            mediumBoldFont = deriveFont(systemFont, 2, SWT.BOLD);
            fonts.add(mediumBoldFont);
        }
        return mediumBoldFont;
    }

    /**
     * Disposes the fonts.
     */
    public void run() {
        // Registered through disposeExec, so this runs when the display is disposed. Clearing the
        // list afterwards lets the lazy getters recreate their fonts.
        for (Iterator iter = fonts.iterator(); iter.hasNext();) {
            Font element = (Font) iter.next();
            element.dispose();
        }

        if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
            systemFont.dispose();
        }
        fonts.clear();
    }

    /**
     * @return Returns the smallFont.
     */
    public Font getSmallFont() {
        return smallFont;
    }

    /**
     * @return Returns the smallBoldFont.
     */
    public Font getSmallBoldFont() {
        return smallBoldFont;
    }

    /**
     * @return Returns the boldFont.
     */
    public Font getBoldFont() {
        return boldFont;
    }

    /**
     * @return Returns the boldItalicFont.
     */
    public Font getBoldItalicFont() {
        return boldItalicFont;
    }

    /**
     * @return the italicFont
     */
    public Font getItalicFont() {
        return italicFont;
    }

    /**
     * @return the largeFont
     */
    public Font getLargeFont() {
        return largeFont;
    }

    
    /**
     * @return Returns the defaultBoldFont.
     */
    public Font getDefaultBoldFont() {
        return defaultBoldFont;
    }

    /**
     * @return Returns the systemFont.
     */
    public Font getSystemFont() {
        return systemFont;
    }

    /**
     * Changes the font style and size for the derived font.
     * 
     * @param font
     * @param sizeDelta the font size difference wrt reference font.
     * @param style the font style.
     * @return Font a new derived font.
     */
    public static Font deriveFont(Font font, int sizeDelta, int style) {
        // Only the first FontData is used. The height is shifted by sizeDelta, e.g. 9 with -2
        // gives 7, and the style is replaced, not combined. The caller owns the new Font.
        FontData data = font.getFontData()[0];
        if (sizeDelta != 0) {
            data.setHeight(sizeDelta + data.getHeight());
        }
        data.setStyle(style);
        return new Font(font.getDevice(), data);
    }

    /**
     * @return the sharedInstance
     */
    public static FontCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return Returns the arialFont.
     */
    public Font getArialFont() {
        return arialFont;
    }

    /**
     * @return the courierFont
     */
    public Font getCourierFont() {
        if (courierFont == null || courierFont.isDisposed()) {
            // Courier at the same height as the system font.
            courierFont = new Font(systemFont.getDevice(), "Courier", systemFont.getFontData()[0].getHeight(), SWT.NORMAL);
            fonts.add(courierFont);
        }
        return courierFont;
    }

}
