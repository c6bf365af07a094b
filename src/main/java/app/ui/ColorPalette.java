/*
 * Shared, reference-counted store of SWT colors and ColorTheme painters built for one device.
 * getInstance builds the single palette on first use and counts every caller. dispose lowers the
 * count, and only when it reaches zero does it release the colors it allocated and the painters,
 * then clear the instance so the next getInstance builds a fresh palette. Colors taken from
 * getSystemColor are stored but not disposed here. Callers must pair each getInstance with one
 * dispose.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * A shared, reference-counted palette of colors.
 */
public class ColorPalette {

    private Color lightBlueFill;

    private Color paleBlueFill;

    private Color brightBlueFill;

    private Color whiteFill;

    private Color lightGrayFill;

    private Color grayBorder;

    private Color systemShadow;

    private Color systemHighlight;

    private Color neutralGray;

    private Color systemWidgetBackground;

    private Color secondaryBlue;

    private Color paleBlueAlt;

    private Color accentBlue;

    private Color darkBlue;
    private Color dimmedGray;
    private Color lightestGray;
    /**
     * Painters keyed by Perspective; the null key is an alias for the MY_FILES painter, so a
     * lookup without a perspective gets that painter.
     */
    private Map sectionPainters = new HashMap();
    private ColorTheme primaryPainter;
    private ColorTheme darkPainter;
    private ColorTheme alternatePainter;
    private ColorTheme systemPainter;
    private ColorTheme gradientPainter;
    private ColorTheme iconPainter;
    
    private Color headerBlue;
    private Color systemText;
    private Color systemBackground;
    private Color systemSelection;
    /**
     * Number of getInstance calls not yet balanced by dispose; static, so it is shared by every
     * caller.
     */
    private static int instanceCount;
    /**
     * The one live palette: null before first use and again after dispose brings the count back to
     * zero.
     */
    private static ColorPalette instance;
    private Color grayBackgroundLight;
    private Color borderGray;
    private Color darkGray;
    private Color mutedBlue;
    private Color systemInfo;

    /**
     * Access singleton
     *
     * @param dev
     * @return an instance of this class for the given device
     */
    public static ColorPalette getInstance(Device dev) {
        // The device is used only when building; later calls return the existing palette even if
        // they pass another device.
        if (instance == null) {
            instance = new ColorPalette(dev);
        }

        // Counted on every call, including the one that built the palette, so a single getInstance
        // followed by a single dispose brings the count back to zero.
        instanceCount++;
        return instance;
    }
    
    private ColorPalette(Device dev)
    {
        /*Singleton*/
        if (instanceCount != 0) {
            return;
        }

        // Each color made with new Color is owned by this palette and released in dispose.
        lightBlueFill = new Color(dev, 240, 247, 253);
        paleBlueFill = new Color(dev, 213, 239, 252);
        brightBlueFill = new Color(dev, 153, 222, 253);
        lightGrayFill = new Color(dev, 229, 229, 229);
        whiteFill = new Color(dev, 250, 250, 250);
        grayBorder = new Color(dev, 217, 217, 217);

        neutralGray = new Color(dev, 220, 220, 220);

        // System colors belong to the device; they are kept for the getters but never disposed in
        // dispose.
        systemBackground = dev.getSystemColor(SWT.COLOR_WHITE);
        systemText = dev.getSystemColor(SWT.COLOR_BLACK);
        systemSelection = dev.getSystemColor(SWT.COLOR_YELLOW);
        systemWidgetBackground = dev.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
        systemInfo = dev.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
        systemShadow = dev.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        systemHighlight = dev.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
        
        grayBackgroundLight = new Color(dev, 245,245,245);
        borderGray = new Color(dev, 202,204,201);
        darkGray = new Color(dev, 150, 150, 150);
        headerBlue = new Color(dev, 18, 103, 168);
        // Same RGB as lightBlueFill but a separate Color object, disposed on its own;
        // secondaryBlue likewise matches brightBlueFill.
        paleBlueAlt = new Color(dev, 240, 247, 253);
        secondaryBlue = new Color(dev, 153, 222, 253);
        mutedBlue = new Color(dev, 148, 168, 202);

        // Local colors handed to SingleColorPainter and DualColorPainter are released by those
        // painters' dispose rather than by this class; axisBlue fills both the bars slot and the
        // single-button slot.
        Color axisBlue = new Color(dev, 0, 92, 169);
        primaryPainter = new SingleColorPainter(this, this, axisBlue, axisBlue);
        
        Color printYellow = new Color(dev, 254, 226, 12);
        Color signUpYellow = new Color(dev, 254, 205, 1);
        // The same two yellows fill both the fonts/bars pair and the button pair of this painter.
        sectionPainters.put(Perspective.MY_FILES,new DualColorPainter(this, this, printYellow, signUpYellow, printYellow, signUpYellow));
        // Makes the MY_FILES painter the fallback for a lookup with no perspective.
        sectionPainters.put(null,sectionPainters.get(Perspective.MY_FILES));
        
        Color offYellow = new Color(dev, 254,133,11);
        sectionPainters.put(Perspective.FRIENDS, new SingleColorPainter(this, this, offYellow, offYellow));
        
        Color signDown = new Color(dev, 254,28,11);
        sectionPainters.put(Perspective.GROUPS,new SingleColorPainter(this, this, signDown, signDown));
        
        Color teenGreen = new Color(dev, 44,237,1);
        sectionPainters.put(Perspective.NEWS,new SingleColorPainter(this, this, teenGreen, teenGreen));

        darkBlue = new Color(dev, 12, 73, 120);
        accentBlue = new Color(dev, 33, 141, 219);
        Color normalGray = new Color(dev, 192,192,192);
        // dimmedCopy keeps green and cuts red to a third and blue to half: (192,192,192) becomes
        // (64,192,96). normalGray is disposed right after, since only its components were needed.
        dimmedGray = dimmedCopy(normalGray);
        normalGray.dispose();
        lightestGray = new Color(dev, 230,230,230);
        
        // These three themes receive a device system color plus the device itself.
        gradientPainter = new SystemTheme(this, this, dev.getSystemColor(SWT.COLOR_BLACK), dev);
        systemPainter = new SystemTheme(this, this, dev.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), dev);
        iconPainter = new SystemTheme(this, this, dev.getSystemColor(SWT.COLOR_GREEN), dev);
        
        Color fontGray = new Color(dev, 96, 96, 96);
        Color barsGray = new Color(dev, 53, 53, 53);
        // fontGray and barsGray are each passed twice, once for each pair of color parameters.
        darkPainter = new DarkTheme(this, this, fontGray, barsGray, dev, fontGray, barsGray);

        Color textsColor = new Color(dev, 255, 255, 255);
        Color alternateBarsGray = new Color(dev, 230, 230, 230);
        // textsColor and alternateBarsGray are each passed twice, once for each pair of color
        // parameters, as with the yellows above.
        alternatePainter  = new DualColorPainter(this, this, textsColor, alternateBarsGray, textsColor, alternateBarsGray);
    }

    /**
     * @return Returns the systemShadow.
     */
    public Color getSystemShadow() {
        return systemShadow;
    }

    public Color getSystemHighlight() {
        return systemHighlight;
    }

    /**
     * @return Returns the grayBackgroundLight.
     */
    public Color getGrayBackgroundLight() {
        return grayBackgroundLight;
    }

    /**
     * @return Returns the paleBlueFill.
     */
    public Color getPaleBlueFill() {
        return paleBlueFill;
    }

    /**
     * @return Returns the lightBlueFill.
     */
    public Color getLightBlueFill() {
        return lightBlueFill;
    }

    /**
     * @return Returns the brightBlueFill.
     */
    public Color getBrightBlueFill() {
        return brightBlueFill;
    }

    /**
     * @return Returns the lightGrayFill.
     */
    public Color getLightGrayFill() {
        return lightGrayFill;
    }

    /**
     * @return Returns the whiteFill.
     */
    public Color getWhiteFill() {
        return whiteFill;
    }

    /**
     * @return Returns the grayBorder.
     */
    public Color getGrayBorder() {
        return grayBorder;
    }

    /**
     * @return the neutralGray
     */
    public Color getNeutralGray() {
        return neutralGray;
    }

    
    /**
     * @return the borderGray
     */
    public Color getBorderGray() {
        return borderGray;
    }

    /**
     * @return Returns the systemBackground.
     */
    public Color getSystemBackground() {
        return systemBackground;
    }

    /**
     * @return Returns the systemSelection.
     */
    public Color getSystemSelection() {
        return systemSelection;
    }
    
    /**
     * @return the systemInfo
     */
    public Color getSystemInfo() {
        return systemInfo;
    }
    
    /**
     * Dispose the colors owned here
     */
    public void dispose() {
        // Balances one getInstance; only the call that brings the count to zero frees anything.
        instanceCount--;
         /* singleton dispose */
         if (instanceCount != 0) {
             return;
         } 
     
        // Releases the colors made with new Color in the constructor; system colors are left to
        // the device.
        brightBlueFill.dispose();
        lightBlueFill.dispose();
        paleBlueFill.dispose();
        lightGrayFill.dispose();
        whiteFill.dispose();
        grayBorder.dispose();
        secondaryBlue.dispose();
        paleBlueAlt.dispose();
        darkBlue.dispose();
        neutralGray.dispose();
        accentBlue.dispose();
        grayBackgroundLight.dispose();
        borderGray.dispose();
        mutedBlue.dispose();
        darkGray.dispose();

        dimmedGray.dispose();
        lightestGray.dispose();
        
        headerBlue.dispose();

        // Map painters are released first, with null values skipped, then the six painter fields.
        Iterator iter = sectionPainters.values().iterator();
        while (iter.hasNext()) {
            ColorTheme painter = (ColorTheme) iter.next();
            if (painter!=null) painter.dispose();
        }
        primaryPainter.dispose();
        darkPainter.dispose();
        alternatePainter.dispose();
        systemPainter.dispose();
        gradientPainter.dispose();
        iconPainter.dispose();
        
        // Clearing the reference makes the next getInstance build a new palette.
        instance = null;      
    }

    /**
     * @return the darkGray
     */
    public Color getDarkGray() {
        return darkGray;
    }

    /**
     * @return the paleBlueAlt
     */
    public Color getPaleBlueAlt() {
        return paleBlueAlt;
    }

    /**
     * @return the secondaryBlue
     */
    public Color getSecondaryBlue() {
        return secondaryBlue;
    }

    /**
     * @return the mutedBlue
     */
    public Color getMutedBlue() {
        return mutedBlue;
    }

    /**
     * @return the systemText
     */
    public Color getSystemText() {
        return systemText;
    }

    /**
     * @return the systemWidgetBackground
     */
    public Color getSystemWidgetBackground() {
        return systemWidgetBackground;
    }

    /**
     * @return the darkBlue
     */
    public Color getDarkBlue() {
        return darkBlue;
    }

    /**
     * @return the accentBlue
     */
    public Color getAccentBlue() {
        return accentBlue;
    }

    public ColorTheme getPrimaryPainter() {
        return primaryPainter;
    }

    public Color getDimmedGray() {
        return dimmedGray;
    }

    public Color getLightestGray() {
        return lightestGray;
    }

    /**
     * Integer division applies: red/3 and blue/2, with green unchanged, on the same device as the
     * input. The caller owns the new Color and must dispose it.
     */
    private Color dimmedCopy(Color normalGray) {
        return new Color(normalGray.getDevice(), normalGray.getRed()/3,normalGray.getGreen(),normalGray.getBlue()/2);
    }

    public Color getHeaderBlue() {
        return headerBlue;
    }

    public ColorTheme getDarkPainter() {
        return darkPainter;
    }

    public ColorTheme getAlternatePainter() {
        return alternatePainter;
    }

    public ColorTheme getSystemPainter() {
        return systemPainter;
    }

    public ColorTheme getGradientPainter() {
        return gradientPainter;
    }

    public ColorTheme getIconPainter() {
        return iconPainter;
    }

}
