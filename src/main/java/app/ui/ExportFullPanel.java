/*
 * Page for restoring the whole cloud box: a banner image, then a bordered body 500 pixels wide
 * holding a title, a restore table and a cancel/OK button bar. The constructor and reset read the
 * cloud box's root entries the same way. For the single root folder they collect its children, and
 * for a removable sync folder also a list of backup times that the table offers as restore points.
 * reset re-enables OK and refills the existing table in place. The table reaches back into
 * okButton and restoreTable through RestorePanelTable. A read failure reports an error and
 * navigates to the decide target.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ExportFullPanel extends Composite implements Page{

  public ExportFullPanel(Composite composite, MainFacade mainfacade){
    super(composite, SWT.NONE);
    controller = mainfacade;
    GridLayout layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    setLayout(layout);
    setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
    Label bannerLabel = new Label(this, SWT.NONE);
    GridData bannerData = new GridData(SWT.CENTER, SWT.TOP, true, false);
    bannerData.verticalIndent = 10;
    bannerLabel.setLayoutData(bannerData);
    bannerLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
    // Loaded here and disposed by BannerDisposeListener when this panel is disposed.
    bannerImage = (new ImageLoader("cloudbox/banner.png")).load();
    bannerLabel.setImage(bannerImage.getImage());
    addDisposeListener(new BannerDisposeListener(this));
    Composite body = new Composite(this, SWT.BORDER);
    GridData bodyData = new GridData(SWT.CENTER, SWT.TOP, true, true);
    bodyData.verticalIndent = 5;
    bodyData.widthHint = 500;
    body.setLayoutData(bodyData);
    body.setLayout(new GridLayout(1, false));
    Label titleLabel = WidgetFactory.createLabel(body, SWT.WRAP);
    titleLabel.setFont(FontCache.getInstance().getMediumBoldFont());
    titleLabel.setText(Messages2.getString("CloudBox.Export.FullTitle"));
    GridData titleData = new GridData(SWT.LEFT, SWT.FILL, true, false);
    titleData.horizontalIndent = 5;
    titleLabel.setLayoutData(titleData);
    try{
      ArrayList items = new ArrayList();
      CloudBox cloudbox = (CloudBox)ItemManager.getInstance().getFolderRef(Services2.getConfig().getUserId());
      List rootEntries = cloudbox.getEntries(false);
      List backupTimes = null;
      // Items are gathered only when the cloud box has exactly one root entry, or two with a
      // recycle bin second; otherwise the table gets no items and null backup times.
      if(rootEntries.size() == 1 || rootEntries.size() == 2 && ((Item)rootEntries.get(1)).getNode() instanceof RecycleBin2){
        AbstractItemNode node = ((Item)rootEntries.get(0)).getNode();
        if(node instanceof Folder2){
          node.refresh();
          items.addAll(((Folder2)node).listChildrenById(true, TypeCodes.simpleTypes));
          if(node instanceof RemovableSyncFolder){
            backupTimes = new ArrayList();
            List changeSets = ((RemovableSyncFolder)node).listChangeSets(0, Integer.MAX_VALUE, true);
            ChangeSet latest = ((RemovableSyncFolder)node).getLatestChangeSet();
            boolean addCurrent = true;
            // Example: change sets stamped 200 then 100 with a latest of 150 give [200, 100]; with
            // a latest of 300 they give [Long.MAX_VALUE, 200, 100].
            if(latest != null && changeSets.size() > 0 && ((ChangeSet)changeSets.get(0)).getTimestamp() >= latest.getTimestamp()){
              addCurrent = false;
            }
            // the current state is offered as its own point unless the newest backup already covers it
            if(addCurrent){
              backupTimes.add(Long.valueOf(Long.MAX_VALUE));
            }
            ChangeSet changeSet;
            // The update clause runs after the body assigns changeSet, so each change set's
            // timestamp is appended in list order, after the optional marker.
            for(Iterator iterator = changeSets.iterator(); iterator.hasNext(); backupTimes.add(new Long(changeSet.getTimestamp()))){
              changeSet = (ChangeSet)iterator.next();
            }

          }
        }
      }
      // Stays null if anything above throws, which makes reset skip the table refresh.
      restoreTable = new RestorePanelTable(this, body, 0, (Item[])items.toArray(new Item[items.size()]), mainfacade, backupTimes, 0xffffffffffffffffL, false, mainfacade);
      restoreTable.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
    } catch(ItemException e){
      // The error is reported and navigation moves to the decide target, but construction
      // continues and still builds the button bar.
      controller.reportError(new ErrorEvent(Messages2.getString("CloudBox.Restore.SwitchMode")));
      controller.removeItem(NavigationTarget.DECIDE);
    } catch(InterruptedException e){
      // Restores the interrupt flag, which catching InterruptedException cleared, before
      // reporting.
      Thread.currentThread().interrupt();
      controller.reportError(new ErrorEvent(Messages2.getString("CloudBox.Restore.SwitchMode"), e));
      controller.removeItem(NavigationTarget.DECIDE);
    }
    Composite buttonBar = new Composite(body, SWT.NONE);
    GridData buttonBarData = new GridData(SWT.RIGHT, SWT.FILL, false, false);
    buttonBarData.minimumWidth = 76;
    buttonBar.setLayoutData(buttonBarData);
    buttonBar.setLayout(new GridLayout(2, true));
    Button cancelButton = WidgetFactory.createButton(buttonBar, SWT.PUSH);
    cancelButton.setText(DialogMessages.getCancelLabel());
    GridData cancelData = new GridData(SWT.FILL, SWT.FILL, false, false);
    cancelData.minimumWidth = 76;
    cancelButton.setLayoutData(cancelData);
    cancelButton.addSelectionListener(new CancelListener(this));
    okButton = WidgetFactory.createButton(buttonBar, SWT.PUSH);
    okButton.setText(Messages2.getString("CloudBox.Export.FullOK"));
    okButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    okButton.addSelectionListener(new RestoreAllListener2(this));
    // On platform version 0 the OK button is placed before cancel in the bar.
    if(ServiceLocator.getService(PlatformInfo.class).getVersion() == 0){
      okButton.moveAbove(cancelButton);
    }
    addDisposeListener(new FinishOnDisposeListener(this));
  }

  public Composite getComposite(){
    return this;
  }

  public void reset(){
    // Checked because reset can run after this panel is disposed, and SWT throws when a disposed
    // widget is touched.
    if(!isDisposed()){
      okButton.setEnabled(true);
    }
    if(restoreTable != null && !isDisposed()){
      try{
        // A wait cursor covers the re-read; the finally block restores the default cursor even
        // when reading fails.
        getShell().setCursor(getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        ArrayList items = new ArrayList();
        CloudBox cloudbox = (CloudBox)ItemManager.getInstance().getFolderRef(Services2.getConfig().getUserId());
        List rootEntries = cloudbox.getEntries(false);
        List backupTimes = null;
        // Same selection as in the constructor; a cloud box that no longer matches leaves the
        // table with no items and null backup points.
        if(rootEntries.size() == 1 || rootEntries.size() == 2 && ((Item)rootEntries.get(1)).getNode() instanceof RecycleBin2){
          AbstractItemNode node = ((Item)rootEntries.get(0)).getNode();
          if(node instanceof Folder2){
            node.refresh();
            items.addAll(((Folder2)node).listChildrenById(true, TypeCodes.simpleTypes));
            if(node instanceof RemovableSyncFolder){
              backupTimes = new ArrayList();
              List changeSets = ((RemovableSyncFolder)node).listChangeSets(0, Integer.MAX_VALUE, true);
              ChangeSet latest = ((RemovableSyncFolder)node).getLatestChangeSet();
              boolean addCurrent = true;
              if(latest != null && changeSets.size() > 0 && ((ChangeSet)changeSets.get(0)).getTimestamp() >= latest.getTimestamp()){
                addCurrent = false;
              }
              if(addCurrent){
                backupTimes.add(Long.valueOf(Long.MAX_VALUE));
              }
              ChangeSet changeSet;
              for(Iterator iterator = changeSets.iterator(); iterator.hasNext(); backupTimes.add(new Long(changeSet.getTimestamp()))){
                changeSet = (ChangeSet)iterator.next();
              }

            }
          }
        }
        restoreTable.setItems(items);
        restoreTable.setBackupPoints(backupTimes);
        restoreTable.reset();
      } catch(ItemException e){
        controller.reportError(new ErrorEvent(Messages2.getString("CloudBox.Restore.SwitchMode")));
        controller.removeItem(NavigationTarget.DECIDE);
      } catch(InterruptedException e){
        Thread.currentThread().interrupt();
        controller.reportError(new ErrorEvent(Messages2.getString("CloudBox.Restore.SwitchMode"), e));
        controller.removeItem(NavigationTarget.DECIDE);
      } finally{
        getShell().setCursor(null);
      }
    }
  }

  public String getTitle(){
    return Messages2.getString("CloudBox.Export.FullRestore");
  }

  /**
   * Image handle for the banner; null once BannerDisposeListener has freed it.
   */
  ImageHandle bannerImage;
  /**
   * Enabled again by reset and switched by RestorePanelTable.setOkEnabled.
   */
  Button okButton;
  /**
   * Null when building the table failed; RestorePanelTable.close calls finish on it when it is
   * set.
   */
  ExportPanel restoreTable;
  private final MainFacade controller;
}
