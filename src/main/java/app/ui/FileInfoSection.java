/*
 * Lays out a file's properties in a four-column grid inside its own composite. Values come from a
 * map keyed by FilePropertyKey, and state comes from a FilePropertiesFacade. Each row is an empty
 * fixed-height label, a name label and a value. Some rows add a button whose listener reaches back
 * into the package-visible fields model, linkText and contentComposite. The section registers as
 * the model's listener so onChanged can refresh the size-on-disk button, and as the parent's
 * dispose listener so the model is disposed with it.
 */
package app.ui;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FileInfoSection implements ControlListener2, DisposeListener {
  /**
   * The next free slot in valueLabels. It moves forward once for the name label and once per
   * ROW_STRING row, so each map entry uses at most one slot of the array, which is sized to the
   * map.
   */
  private int rowIndex;
  final Label[] valueLabels;

  private Button visibilityButton;

  private final Composite parentComposite;
  final Composite contentComposite;

  /**
   * The first ROW_TEXT row built lands in linkText and the next in secondText. If the LINK entry
   * is null, the location-on-disk text takes linkText instead.
   */
  Text linkText;
  Text secondText;

  Button sizeOnDiskButton;
  final FilePropertiesFacade model;

  public FileInfoSection(Map properties, Composite parent, FilePropertiesFacade model, boolean outerMargin) throws ItemException {
    this.model = model;
    this.parentComposite = parent;
    parent.addDisposeListener(this);
    this.model.setListener(this);

    valueLabels = new Label[properties.size()];

    contentComposite = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout(4, false);
    // With outerMargin false, only the horizontal margin is removed. The vertical margin keeps its
    // default.
    if (!outerMargin) {
      gridLayout.marginWidth = 0;
    }
    contentComposite.setLayout(gridLayout);

    buildRows(contentComposite, properties);
  }

  private void buildRows(Composite parent, Map properties) throws ItemException {

    // The header row is an empty label, the file image, and then the name spanning two columns,
    // for four in all.
    createLabel(parent, "").setLayoutData(createHeightData());

    createImageLabel(parent, model.getImage());

    // The NAME entry must be present, because getValue is called on it directly. A 40-character
    // name shows its first 35 characters plus "..." with the full name as tooltip. A name of 35
    // characters or fewer leaves shortName empty and is shown whole.
    String name = ((PropertyEntry) properties.get(FilePropertyKey.NAME)).getValue();
    final int VALUE_MAXLEN = 35;
    String shortName = name.length() > VALUE_MAXLEN ? name.substring(0, VALUE_MAXLEN) + "..." : "";
    if (shortName.equals("")) {
      valueLabels[rowIndex] = createLabel(parent, name);
    } else {
      valueLabels[rowIndex] = createLabel(parent, shortName);
      valueLabels[rowIndex].setToolTipText(WidgetFactory.escapeMnemonics(name));
    }
    valueLabels[rowIndex++].setLayoutData(createSpanData(2));


    addSeparator(parent);

    // A fully downloaded file gets a one-column type value plus the icon button, so 1+1+1+1
    // columns. Otherwise the value spans two columns to fill the row.
    if (model.isFullyDownloaded()) {
      addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.TYPE), ROW_STRING, 1);
      final Button button = WidgetFactory.createButton(parent, SWT.FLAT);
      button.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
      button.setText(Messages2.getString("ChooseIconDialog.4"));
      button.addSelectionListener(new ChooseIconListener(this, button));
    } else {
      addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.TYPE), ROW_STRING, 2);
    }

    addSeparator(parent);
    addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.LINK), ROW_TEXT, 1);
    Button button = WidgetFactory.createButton(parent, SWT.FLAT);
    button.setText(model.getCreatedHint());
    GridData gridData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
    gridData.widthHint = WidgetFactory.getButtonWidth(button);
    // The BEGINNING alignment set in the constructor is replaced by END, which puts the button at
    // the right of its column.
    gridData.horizontalAlignment = SWT.END;
    button.setLayoutData(gridData);
    button.addSelectionListener(new CopyLinkListener(this));

    PropertyEntry sizeEntry = (PropertyEntry) properties.get(FilePropertyKey.SIZE);
    // The size row is skipped when the entry is absent. The check button is added only for
    // supported items; otherwise the value spans two columns.
    if (sizeEntry != null) {
      if (model.isItemSupported()) {
        addRow(parent, sizeEntry, ROW_STRING, 1);

        button = WidgetFactory.createButton(parent, SWT.FLAT);
        button.setText(Messages2.getString("FileCheck.Label"));
        gridData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
        gridData.widthHint = WidgetFactory.getButtonWidth(button);
        gridData.horizontalAlignment = SWT.END;
        button.setLayoutData(gridData);
        button.addSelectionListener(new FileCheckListener(this));
      } else {
        addRow(parent, sizeEntry, ROW_STRING, 2);
      }
    }

    if (model.hasCacheFile()) {
      // With a cache file, the size-on-disk value passes width 3, which addRow turns into a
      // one-column span. That leaves the fourth column for the clear button, and the location row
      // follows. Without a cache file, the child count is shown instead.
      addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.SIZE_ON_DISK), ROW_STRING, 3);
      sizeOnDiskButton = WidgetFactory.createButton(parent, SWT.FLAT);
      sizeOnDiskButton.setText(model.getModifiedHint());
      gridData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
      gridData.widthHint = WidgetFactory.getButtonWidth(sizeOnDiskButton);
      gridData.horizontalAlignment = SWT.END;
      sizeOnDiskButton.setLayoutData(gridData);
      sizeOnDiskButton.addSelectionListener(new CacheClearListener(this, parent));
      // This sets the first enabled state; onChanged updates it whenever the model reports a
      // change.
      sizeOnDiskButton.setEnabled(model.isCached());

      addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.LOCATION_ON_DISK), ROW_TEXT, 2);
    } else {
      addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.NUM_CHILDREN), ROW_STRING, 2);
    }

    addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.STATUS), ROW_STRING, 2);

    addSeparator(parent);
    addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.CREATED), ROW_STRING, 2);
    addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.MODIFIED), ROW_STRING, 2);

    PropertyEntry owner = (PropertyEntry) properties.get(FilePropertyKey.OWNER);
    if (owner != null) {
      addSeparator(parent);
      addRow(parent, owner, ROW_STRING, 2);
    }

    // Editable containers get the visibility row plus a button enabled only when the item is
    // available offline. Other items get a plain visibility row and, if the model gives a location
    // hint, a two-column hint after a spacer.
    if (model.isContainer() && model.getItem().canEdit()) {
      addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.VISIBILITY), ROW_STRING, 3);
      visibilityButton = WidgetFactory.createButton(parent, SWT.FLAT);
      gridData = new GridData(SWT.END, SWT.TOP, false, false);
      visibilityButton.setText(model.getOwnerHint());
      gridData.widthHint = WidgetFactory.getButtonWidth(visibilityButton);
      visibilityButton.setLayoutData(gridData);
      visibilityButton.addSelectionListener(new InfoActionListener(this, parent));
      visibilityButton.setEnabled(model.isOfflineAvailable());
    } else {
      if (properties.get(FilePropertyKey.VISIBILITY) != null) {
        addRow(parent, (PropertyEntry) properties.get(FilePropertyKey.VISIBILITY), ROW_STRING, 2);
      }

      String status = model.getLocationHint();
      if (status != null) {
        createLabel(parent, "").setLayoutData(createHeightData());

        WidgetFactory.createSpacer(parent);
        Label label = WidgetFactory.createLabel(parent, 1);
        label.setText(WidgetFactory.escapeMnemonics(status));
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
      }
    }
  }

  /**
   * Adds a height label, the name label and a value. ROW_STRING spans two columns for textWidth 2
   * and one for any other value, while ROW_TEXT spans textWidth. A null entry adds nothing and
   * takes no valueLabels slot.
   */
  private void addRow(Composite parent, PropertyEntry entry, int rowType, int textWidth) {
    if (entry == null) {
      return;
    }
    createLabel(parent, "").setLayoutData(createHeightData());
    createLabel(parent, entry.getName());

    switch (rowType) {
      case ROW_STRING:
        valueLabels[rowIndex] = createLabel(parent, entry.getValue());
        if (textWidth == 2) {
          valueLabels[rowIndex].setLayoutData(createSpanData(textWidth));
        } else {
          valueLabels[rowIndex].setLayoutData(createSpanData(1));
        }
        rowIndex++;
        break;
      case ROW_TEXT:
        Text text = createText(parent, entry.getValue(), true, textWidth);
        if (linkText == null) {
          linkText = text;
        } else {
          secondText = text;
        }
        break;
      case ROW_CHECKBOX:
        // Checkbox rows are checked, disabled and span two columns, and they are not stored in
        // valueLabels.
        Button checkbox = createCheckbox(parent, entry.getValue(), true, false);
        checkbox.setLayoutData(createSpanData(2));
        break;
      default:
        // Any other type throws StoreException2. buildRows only passes ROW_STRING and ROW_TEXT.
        throw new StoreException2("Invalid type=" + rowType);
    }
  }

  private GridData createSpanData(int horizontalSpan) {
    GridData gridData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
    gridData.horizontalSpan = horizontalSpan;
    return gridData;
  }

  private GridData createHeightData() {
    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
    data.heightHint = 22;
    return data;
  }

  private Label createLabel(Composite parent, String text) {
    Label value = WidgetFactory.createLabel(parent, 1);
    value.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
    value.setText(WidgetFactory.escapeMnemonics(text));
    return value;
  }

  private Label createImageLabel(Composite parent, Image image) {
    Label value = WidgetFactory.createLabel(parent, 1);
    value.setImage(image);
    return value;
  }

  private Text createText(Composite parent, String text, boolean multiLine, int width) {
    // The boolean only adds SWT.READ_ONLY, and every caller passes true. A widthHint of 200 sets
    // the preferred width, while width is the column span.
    Text value = WidgetFactory.createText(parent, (multiLine ? SWT.READ_ONLY : 0) | SWT.BORDER);
    value.setText(text);
    GridData gridData = new GridData(SWT.FILL, SWT.TOP, false, false, width, 1);
    gridData.widthHint = 200;
    value.setLayoutData(gridData);
    return value;
  }

  private void addSeparator(Composite parent) {
    Label separator = WidgetFactory.createLabel(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
    gridData.horizontalAlignment = SWT.FILL;
    gridData.verticalAlignment = SWT.TOP;
    gridData.horizontalSpan = 4;
    separator.setLayoutData(gridData);
  }

  private Button createCheckbox(Composite parent, String text, boolean value, boolean enabled) {
    Button checkbox = WidgetFactory.createButton(parent, SWT.CHECK);
    checkbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    checkbox.setText(text);
    checkbox.setSelection(value);
    checkbox.setEnabled(enabled);
    return checkbox;
  }

  public Composite getComposite() {
    return contentComposite;
  }

  public void widgetDisposed(DisposeEvent event) {
    // Runs when the parent composite is disposed, because the listener was added to the parent.
    model.dispose();
  }

  private static final int ROW_STRING = 0;
  private static final int ROW_TEXT = 1;
  private static final int ROW_CHECKBOX = 2;

  public boolean isDisposed() {
    return parentComposite.isDisposed();
  }

  public void onChanged() {
    // Null when the section was built without a cache file, so there is nothing to update.
    if (sizeOnDiskButton != null) {
      sizeOnDiskButton.setEnabled(model.isCached());
    }
  }

  /**
   * Returns the parent composite, not the section's own composite.
   */
  public Control getControl() { return parentComposite; }
}
