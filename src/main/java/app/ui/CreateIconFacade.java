/*
 * Drives the dialog that turns a chosen picture into a set of icon images. A picture comes either
 * from a file path (loadFile) or from an in-memory SWT image (setImage). Both paths build an
 * ImageReader, apply the optional profile, create a full-color preview and a grayscale copy, and
 * notify the listener. resize then samples the reader into 192, 96 and, when saving, 16 pixel
 * squares and releases the reader; resizeAndSave can also write them as _large.jpg, _medium.jpg
 * and _tiny.jpg files in the directory the storage resolves for the type.
 */
package app.ui;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;

public class CreateIconFacade extends DialogFacade {

    /**
     * Package-visible so ImageLoadedCondition can check it; set by loadFile and setImage and
     * cleared by releaseResizer.
     */
    ImageReader     resizer;
    /**
     * Sampled image bytes filled by resize; tinyImage is only filled when resize is asked to save.
     */
    private byte [] largeImage;
    private byte [] mediumImage;
    private byte [] tinyImage;
    /**
     * Crop offset and zoom stored by setOffsetAndScale and replayed by regenerate.
     */
    private int     offsetX, offsetY;
    private double  scale = 1.0;

    /**
     * Base for saved file names: the loaded file's name, or a localized default when setImage is
     * used.
     */
    private String baseName;
    /**
     * The base name plus the numeric suffix that the last saveFiles call actually chose.
     */
    private String savedName;
    private String profile;

    private final byte             type;
    private final FacadeHeader     header;
    private final SettingsStore    storage;
    private Image                  largeIcon;
    private Image                  smallIcon;
    /**
     * When false, resizeAndSave only fills the byte arrays and writes no files.
     */
    private boolean                autoSave = true;

    public CreateIconFacade(SettingsStore storage, byte type) {
        super(null);
        this.type = type;

        this.header = new FacadeHeader(Messages2.getString("CreateIconFacade.11"), Messages2.getString("CreateIconFacade.12")); //$NON-NLS-1$  //$NON-NLS-2$
        this.storage   = storage;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    @Override
    public FooterPane createFooter() {
        return new ImageLoadedCondition(this);
    }

    public void loadFile(String path) throws ErrorEvent {
        boolean success = false;
        try {
            {
                File file = new File(path);
                baseName = file.getName();

                largeIcon = new Image(ServiceLocator.getDisplay(), path);
                smallIcon = new Image(ServiceLocator.getDisplay(), largeIcon, SWT.IMAGE_GRAY);

                FileItem2 fi = new FileItem2(file);
                // The inner finally always disposes the file item and notifies the listener, and
                // if reading or loading failed it also disposes and drops the large preview.
                try {
                    this.resizer = ImageReader.read(fi, false);
                    if (profile != null)
                        resizer.setProfile(profile);
                    resizer.load();
                    success = true;
                }
                finally {
                    fi.dispose();
                    if (!success) {
                        largeIcon.dispose();
                        largeIcon = null;
                    }
                    ((HeaderListener)getListener()).onChanged();
                }
            }
        }
        catch (OutOfMemoryError ex) {
            // An OutOfMemoryError while loading is turned into a localized ErrorEvent instead of
            // propagating as an Error.
            throw new ErrorEvent(Messages2.getString("CreateIconFacade.OOM"), ex, false); //$NON-NLS-1$
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw new ErrorEvent(Messages2.getString("CreateIconFacade.Unable"), ex, false); //$NON-NLS-1$
        }
        catch (AppException2 ex) {
            // A library exception without a localized message gets the generic localized text;
            // otherwise its own message is kept. The SWT and file-not-found branches below follow
            // the same rule.
            if (ex.getLocalizedMessage() == null) {
                throw new ErrorEvent(Messages2.getString("CreateIconFacade.Unable"), ex, false); //$NON-NLS-1$
            }

            throw new ErrorEvent(ex, false);
        }
        catch (SWTException ex) {
            if (ex.getLocalizedMessage() == null) {
                throw new ErrorEvent(Messages2.getString("CreateIconFacade.Unable"), ex, false); //$NON-NLS-1$
            }

            throw new ErrorEvent(ex, false);
        }
        catch (FileNotFoundException ex) {
            if (ex.getLocalizedMessage() == null) {
                throw new ErrorEvent(Messages2.getString("CreateIconFacade.Unable"), ex, false); //$NON-NLS-1$
            }

            throw new ErrorEvent(ex, false);
        }
    }

    /**
     * Unlike loadFile, the preview here is an IMAGE_COPY of the given image, so the preview does
     * not share resources with the caller's image.
     */
    public void setImage(Image image) throws ErrorEvent {
        boolean success = false;
        try {
            baseName = Messages2.getString("CreateIconFacade.0"); //$NON-NLS-1$

            resizer = ImageReader.read(ImageLoader2.fromImageData(image.getImageData()), false);
            if (profile != null)
                resizer.setProfile(profile);
            largeIcon = new Image(ServiceLocator.getDisplay(), image, SWT.IMAGE_COPY);
            smallIcon = new Image(ServiceLocator.getDisplay(), largeIcon, SWT.IMAGE_GRAY);
            success = true;
        }
        catch (AppException2 ex) {
            if (ex.getLocalizedMessage() == null) {
                throw new ErrorEvent(Messages2.getString("CreateIconFacade.Unable"), ex, false); //$NON-NLS-1$
            }

            throw new ErrorEvent(ex, false);
        }
        finally {
            // On failure only largeIcon is cleared, and the listener is notified whether or not
            // the image was taken.
            if (!success)
                largeIcon = null;

            ((HeaderListener)getListener()).onChanged();
        }
    }

    /**
     * resize releases the reader, so a later call needs a new loadFile or setImage before the
     * reader is available again.
     */
    public void resizeAndSave(int offX, int offY, double scale) throws IOException, AppException2 {
        resize(offX, offY, scale, true);

        if (autoSave)
            saveFiles();
    }

    public void setOffsetAndScale(int offX, int offY, double scale) {
        this.offsetX = offX;
        this.offsetY = offY;
        this.scale   = scale;
    }

    /**
     * Samples the held reader at three sizes from the same crop. The 192 px image doubles the
     * offset and scale, so an offset of (10, 20) at scale 0.5 samples from (20, 40) at 1.0. The 96
     * px image uses the values as given. The 16 px image multiplies them by 1/6, which gives (1,
     * 3) at about 0.083.
     */
    protected void resize(int offX, int offY, double scale, boolean saveFile) throws AppException2 {
        double factor = 2;

        int oy = 0;

        int si = (int)(scale * resizer.getSize());
        if (si > 192) {
            oy = 0;
        }

        largeImage  = resizer .resample((int)(factor * offX), (int)(factor * offY) + oy, 192, 192, scale * factor);
        mediumImage = resizer .resample(offX, offY, 96, 96, scale);

        if (saveFile) {
            factor = 1/6d;
            tinyImage   = resizer .resample((int)(factor * offX), (int)(factor * offY), 16, 16, scale * factor);
        }

        // Clearing the reader here also makes ImageLoadedCondition report the dialog as not
        // closeable.
        releaseResizer();
    }

    /**
     * Returns null until all three sizes exist, that is, until resize has run with saveFile set.
     */
    public byte [][] getImageBytes() {
        if (largeImage == null || mediumImage == null || tinyImage == null)
            return null;

        return new byte[][] { largeImage, mediumImage, tinyImage };
    }

    /**
     * Needs the large and medium images to be present; the tiny image is written only if resize
     * produced it.
     */
    private void saveFiles() throws IOException {
        if (mediumImage == null || largeImage == null)
            throw new IOException("Could not create resized image");

        String dir = storage.resolveName(type);
        String newName = ""; //$NON-NLS-1$

        // Suffix counter for the probe below, which tries name, name_0, name_1 and so on and keeps
        // the first base for which none of the three files exists; if icon_large.jpg is already
        // present, the new files become icon_0_large.jpg and so on.
        int i = 0;
        new File(dir).mkdirs();

        // if there is already file with that name, we add i at the end
        for (boolean b = true; b;) {
            String name = dir + File.separator + baseName + newName;
            b = filesExist(name);
            if (b)
                newName = "_" + Integer.toString(i++); //$NON-NLS-1$
        }

        // save choosen name
        savedName = baseName + newName;

        File medium;
        File large;

        large = new File(dir + File.separator + baseName + newName + "_large.jpg"); //$NON-NLS-1$
        large.createNewFile();
        // Each stream is closed in its finally block, so a failed write still releases the file
        // handle before the exception leaves saveFiles.
        DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(large)));
        try {
            dos.write(largeImage);
        }
        finally {
            dos.close();
        }

        medium = new File(dir + File.separator + baseName + newName + "_medium.jpg"); //$NON-NLS-1$
        medium.createNewFile();
        dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(medium)));
        try {
            dos.write(mediumImage);
        }
        finally {
            dos.close();
        }

        if (tinyImage != null) {
            File tiny = new File(dir + File.separator + baseName + newName + "_tiny.jpg"); //$NON-NLS-1$
            tiny.createNewFile();
            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tiny)));
            try {
                dos.write(tinyImage);
            }
            finally {
                dos.close();
            }
        }
    }

    /**
     * A base name counts as taken if any one of its three size variants already exists.
     */
    private boolean filesExist(String name) {
        boolean large   = new File(name + "_large.jpg").exists(); //$NON-NLS-1$
        boolean medium  = new File(name + "_medium.jpg").exists(); //$NON-NLS-1$
        boolean tiny = new File(name + "_tiny.jpg").exists(); //$NON-NLS-1$

        return large || medium || tiny;
    }

    /**
     * Replays the last stored offset and scale, and wraps both kinds of checked failure in
     * ErrorEvent.
     */
    public void regenerate() throws ErrorEvent {
        try {
            resizeAndSave(offsetX, offsetY, scale);
        }
        catch (IOException ex) {
            throw new ErrorEvent(ex);
        }
        catch (AppException2 ex) {
            throw new ErrorEvent(ex);
        }
    }

    /**
     * Each field is set to null after its resource is released, so a repeated call does not
     * dispose the reader or the images a second time.
     */
    @Override
    public void disposeIcons() {
        super.disposeIcons();

        releaseResizer();

        if (largeIcon != null) {
            largeIcon.dispose();
            largeIcon = null;
        }

        if (smallIcon != null) {
            smallIcon.dispose();
            smallIcon = null;
        }
    }

    public byte  getType() {
        return type;
    }

    @Override
    public FacadeHeader createHeader() {
        return header;
    }

    @Override
    public String getTitle() {
        return Messages2.getString("CreateIconFacade.13"); //$NON-NLS-1$
    }

    public String getSavedName() {
        return savedName;
    }

    /**
     * Requests a garbage collection after disposing the reader; because the field is then set to
     * null, further calls do nothing.
     */
    private void releaseResizer() {
        if (resizer != null) {
            resizer.dispose();
            resizer = null;
            System.gc();
        }
    }

    public Image getLargeIcon() {
        return largeIcon;
    }

    public Image getSmallIcon() {
        return smallIcon;
    }

}
