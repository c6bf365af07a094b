/*
 * Builds the local data preferences in two sections split by a separator. The cache section has a
 * button that clears the cache through ClearCacheListener. The data section has a read-only path
 * field and a button that picks a new folder through DirectoryChooserListener, which writes the
 * result back into that field. Saving delegates to the LocalDataPreferencesPage model.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class LocalDataPreferencesPage2 extends OptionsPage {
    public LocalDataPreferencesPage2(Composite composite, PreferencesPage page) {
        super(composite, page);
    }

    @Override
    public void buildContent(Composite composite) {
        LocalDataPreferencesPage prefs = (LocalDataPreferencesPage) getModel();
        PreferencesOptionsPane cacheOptions = addItem(prefs
                .getCachePage());
        ((GridData) ((SingleOptionEditor) cacheOptions.getItems().get(1)).getText().getLayoutData()).horizontalSpan = 2;
        WidgetFactory.createPushButton(cacheOptions, prefs
                .getTitleText(), SWT.PUSH | SWT.CENTER, new ClearCacheListener(this, composite, prefs));

        WidgetFactory.createSeparator(composite, false);

        LocalDataProperties dataProperties = prefs.getDataPage();
        PreferencesOptionsPane dataOptions = addItem(dataProperties);
        // The path text is handed to the chooser listener so a newly picked folder shows there at
        // once.
        Text text = WidgetFactory.createLabeledText(dataOptions, dataProperties.getLabelA(), dataProperties
                .getDataFolder(), 2, SWT.READ_ONLY | SWT.BORDER);
        WidgetFactory.createPushButton(dataOptions, dataProperties.getLabelB(), SWT.PUSH | SWT.CENTER,
                new DirectoryChooserListener(this, composite, dataProperties, text));

    }

    @Override
    public void save() throws ErrorEvent {
        ((LocalDataPreferencesPage) getModel()).save();
    }
}
