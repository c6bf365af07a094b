/*
 * SWT and native helpers for the UI: file-type icons, opening locations and paths, revealing
 * folders, copying text, message boxes and a dock bounce; the class keeps no fields.
 */
package app.ui;

import com.lanladex.platform.JNIWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public abstract class SystemIntegration implements ExternalBrowser {

    public Image getIconImage(Display display, String type, int size) {
        // A 48-pixel request fetches the 64-pixel native icon; as size is now 64, a 64-wide result
        // is not scaled, so 48 returns 64 pixels.
        if(size == 48)
            size = 64;
        byte[] data = JNIWrapper.getIcon(type, size);
        Image img;
        if (data != null) {
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                ImageData spec = new ImageData(in);
                if(spec.width > size)
                    spec = spec.scaledTo(size, size);
                img = new Image(display, spec);
            } catch(SWTException swte) {
                img = getDefaultIcon(display);
            }
        } else
            img = getDefaultIcon(display);
        return img;
    }

    private static Image getDefaultIcon(Display display) {
        // Borrows the icon of the program registered for .txt files.
        Program program = Program.findProgram(".txt");
        // a machine with no program for text files gets the program's own blank file picture
        if (program == null || program.getImageData() == null)
            return new ImageLoader("emptyThumb32.png").createImage();
        return new Image(display, program.getImageData());
    }

    public boolean isNotInstalled(String iconName) {
        return Program.findProgram(iconName) == null;
    }

    public void openLocation(Display display, String location, boolean forceHttp) {
        if(!forceHttp) {
            String root = rootOf(location);
            if (!(root.contains(":") && root.length() > 2))
                location = "http://" + location;
        }
        openPath(display, location);
    }

    /**
     * Returns the text before the earliest '/' or '\', or the whole string when it has neither.
     */
    private static String rootOf(String location) {
        int slashIdx = location.indexOf('/');
        int backIdx = location.indexOf('\\');
        String root;
        if(slashIdx == -1 && backIdx == -1)
            return location;
        if(slashIdx == -1 || backIdx == -1)
            if(slashIdx == -1)
                root = location.substring(0, backIdx);
            else
                root = location.substring(0, slashIdx);
        else {
            root = location.substring(0, Math.min(slashIdx, backIdx));
        }
        return root;
    }

    public void openPath(Display display, String path) {
        // Local paths are launched and their parent is opened with open; the child's streams are
        // closed at once and IOExceptions dropped.
        if(FileTypes.isLocalPath(path)) {
            try {
                Program.launch(path);
                String parent = new File(path).getParent();
                Process process = Runtime.getRuntime().exec(new String[]{"open", parent});
                process.getOutputStream().close();
                process.getInputStream().close();
                process.getErrorStream().close();
            } catch(IOException ioe) {
                //ignored.
            }
        } else
            Program.launch(path);
    }

    public boolean isBundle(String path) {
        return JNIWrapper.isBundle(path);
    }

    public void bounceDock() {
        // Queued with asyncExec so the native call runs on the SWT UI thread without blocking the
        // caller.
        BounceDockTask bdt = new BounceDockTask(this);
        Display.getDefault().asyncExec(bdt);
    }

    public void showInFolder(Display display, String path) {
        File file = new File(path);
        // A directory opens itself, a file its parent; a path with no parent opens nothing.
        String folder = file.isDirectory() ? file.getPath() : file.getParent();
        if (folder != null) {
            Program.launch(folder);
        }
    }

    public void copyText(Display display, String text) {
        Clipboard clipboard = new Clipboard(display);
        try {
            clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
        } finally {
            // The SWT clipboard holds native resources and is disposed even if setting contents
            // fails.
            clipboard.dispose();
        }
    }

    public void show(Display display, String message, boolean error) {
        Shell shell = display.getActiveShell();
        // Without an active shell a temporary one parents the box and is disposed afterwards; an
        // existing shell stays open.
        Shell owner = shell != null ? shell : new Shell(display);
        try {
            MessageBox box = new MessageBox(owner,
                    (error ? SWT.ICON_ERROR : SWT.ICON_INFORMATION) | SWT.OK);
            box.setMessage(message);
            box.open();
        } finally {
            if (owner != shell)
                owner.dispose();
        }
    }

    public boolean hasIcon(String path) {
        return JNIWrapper.getIcon(path, 16) != null;
    }

    public boolean handlesExtension(String extension) {
        // Null or empty extensions give false without querying SWT.
        return extension != null && extension.length() > 0 && Program.findProgram(extension) != null;
    }

}
