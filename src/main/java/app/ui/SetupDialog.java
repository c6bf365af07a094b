/*
 * Describes an install-or-update dialog for one component. Title and message come from message
 * keys that gain an Update suffix when the component is already installed, and applyTo starts the
 * installation with a progress monitor. The setup icon is loaded on first use and released in
 * disposeIcons.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public class SetupDialog extends DialogFacade {
	private ComponentInstaller component;
	private ImageHandle icon;

	public SetupDialog(ComponentInstaller component) {
		super(new FooterPane(DialogMessages.getSetupLabel(), DialogMessages.getCancelLabel()));
		this.component = component;
	}
	
	public Image getImage() {
		if (icon == null) {
			icon = new ImageLoader("misc/setup.png").createHandle();
		}
		return icon.getImage();
	}

	public String getDialogTitle() {
		return Messages2.getString(getMessageKey("SetupFacade.Title"), component.getComponentName());
	}
	
	public String getComponentName() {
		return component.getComponentName();
	}
	
	@Override
	public String getTitle() {
		return Messages2.getString("SetupFacade.WinTitle", component.getComponentName());
	}
	
	/**
	 * Key example: for an installed but disabled component, SetupFacade.Message becomes
	 * SetupFacade.MessageUpdate and then SetupFacade.MessageUpdateNotMandatory. A silent component
	 * also gets the restart text appended.
	 */
	public String getMessage() {
		String messageKey = getMessageKey("SetupFacade.Message");
		if (component.isInstalled() && !component.isEnabled()) {
			messageKey = messageKey + "NotMandatory";
		}
				
		String msg = Messages2.getString(messageKey, component.getComponentName());
		
		if (component.isSilent()) {
			msg += Messages2.getString("SetupFacade.LanladexRestartNeeded");
		}
		return msg;
	}

	private String getMessageKey(String base) {
		String key;
		if (component.isInstalled()) {
			key = base + "Update"; 
		}
		else {
			key = base;
		}
		return key;
    }
	
	@Override
	public FacadeHeader createHeader() {
		return null;
	}

	@Override
	public void disposeIcons() {
		super.disposeIcons();
		// Clearing the field makes a later getImage load the icon again.
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
	}

	public void onClose() {
	}

	public void applyTo(TaskMonitor monitor) {
		component.startInstall(monitor);
	}
}
