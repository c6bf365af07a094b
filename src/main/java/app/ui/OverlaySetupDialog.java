/*
 * Setup dialog for a component task. Titles and message text come from message keys that gain an
 * "Update" suffix for updates, with the component name as argument. The icon loads lazily and is
 * released in disposeIcons, and runSetup runs the component with the given progress monitor. The
 * footer shows setup and cancel labels.
 */
package app.ui;
import java.io.IOException;

import org.eclipse.swt.graphics.Image;

public class OverlaySetupDialog extends DialogFacade {

    private AbstractFileTask component;

    private ImageHandle icon;

    public OverlaySetupDialog(AbstractFileTask component) {
        super(new FooterPane(DialogMessages.getSetupLabel(), DialogMessages.getCancelLabel()));
        this.component = component;
    }

    public Image getImage() {
        // Loaded on the first call and cached until disposeIcons clears it; the next call then
        // loads it again.
        if (icon == null) {
            ImageLoader loader = new ImageLoader("misc/setup.png");
            icon = loader.load();
        }
        return icon.getImage();
    }

    public String getDialogTitle() {
        // For an update the key becomes "OverlayiconsDllSetupFacade.TitleUpdate".
        return Messages2.getString(getMessageKey("OverlayiconsDllSetupFacade.Title"), component.getComponentName());
    }

    public String getComponentName() {
        return component.getComponentName();
    }

    @Override
    public String getTitle() {
        // The window title key never gets the update suffix.
        return Messages2.getString("OverlayiconsDllSetupFacade.WinTitle", component.getComponentName());
    }

    /**
     * Builds the key from base, adding "Update" for an update, then "NotMandatory" for an update
     * that is not mandatory. For example: "OverlayiconsDllSetupFacade.MessageUpdateNotMandatory". The
     * restart notice is appended to the text, not to the key.
     */
    public String getMessage() {
        String result = getMessageKey("OverlayiconsDllSetupFacade.Message");
        if (component.isUpdate() && !component.isMandatory()) {
            result += "NotMandatory";
        }
        result = Messages2.getString(result, component.getComponentName());
        if (component.isSilent()) {
            result += Messages2.getString("OverlayiconsDllSetupFacade.LanladexRestartNeeded");
        }
        return result;
    }

    private String getMessageKey(String base) {
        if (component.isUpdate()) {
            base += "Update";
        }
        return base;
    }

    @Override
    public FacadeHeader createHeader() {
        return null;
    }

    public void onShow() {
    }

    @Override
    public void disposeIcons() {
        super.disposeIcons();
        if (icon != null) {
            // Cleared so that getImage loads a new image rather than returning the disposed one.
            icon.dispose();
            icon = null;
        }
    }

    public void runSetup(TaskMonitor progress) throws IOException {
        // Runs on the caller's thread; an IOException from the component propagates.
        component.execute(progress);
    }
}
