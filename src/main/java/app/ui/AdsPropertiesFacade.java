/*
 * Groups two Boolean properties built on the same FileFilterSettings instance, the accept-all
 * filter flag and the auto-start flag, each created with flag value 2048.
 */
package app.ui;

public class AdsPropertiesFacade extends PropertyGroup {

	public AdsPropertiesFacade(FileFilterSettings settings) {
		super(Messages2.getString("AdsPropertiesFacade.0")); //$NON-NLS-1$
		addProperty(new FileFilterProperty(this, Messages2.getString("FilterProperty.FileFilter"), 2048, settings)); //$NON-NLS-1$
		addProperty(new ShowDialogProperty(this, Messages2.getString("ShowDialogPropertiesFacade.4"), 2048, settings)); //$NON-NLS-1$
	}

}
