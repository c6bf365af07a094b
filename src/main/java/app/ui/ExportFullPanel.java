package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page that restores a whole cloud box: a banner, a table of entries with backup times, and Cancel
 * and OK buttons.
 */
public class ExportFullPanel extends Composite implements Page{

  public ExportFullPanel(Composite composite, MainFacade mainfacade){
    super(composite, 0);
    controller = mainfacade;
    GridLayout gridlayout = new GridLayout(1, false);
    gridlayout.marginHeight = 0;
    gridlayout.marginWidth = 0;
    gridlayout.verticalSpacing = 0;
    setLayout(gridlayout);
    setBackground(getDisplay().getSystemColor(1));
    Label label = new Label(this, 0);
    GridData gridata = new GridData(0x1000000, 128, true, false);
    gridata.verticalIndent = 10;
    label.setLayoutData(gridata);
    label.setBackground(getDisplay().getSystemColor(1));
    bannerImage = (new ImageLoader("cloudbox/banner.png")).load();
    label.setImage(bannerImage.getImage());
    // The banner image is freed when the panel is disposed.
    addDisposeListener(new BannerDisposeListener(this));
    Composite composite2 = new Composite(this, 2048);
    GridData gridata1 = new GridData(0x1000000, 128, true, true);
    gridata1.verticalIndent = 5;
    gridata1.widthHint = 500;
    composite2.setLayoutData(gridata1);
    composite2.setLayout(new GridLayout(1, false));
    Label label1 = WidgetFactory.createLabel(composite2, 64);
    label1.setFont(FontCache.getInstance().getMediumBoldFont());
    label1.setText(Messages2.getString("CloudBox.Export.FullTitle"));
    GridData gridata2 = new GridData(16384, 4, true, false);
    gridata2.horizontalIndent = 5;
    label1.setLayoutData(gridata2);
    // On failure the error is shown and navigation goes to DECIDE, but the panel is still built,
    // with restoreTable left null.
    try{
      ArrayList arraylist = new ArrayList();
      CloudBox cloudbox = (CloudBox)ItemManager.getInstance().getFolderRef(Services2.getConfig().getUserId());
      List list1 = cloudbox.getEntries(false);
      List list = null;
      // Entries are listed only when the root has one entry, or two where the second is a
      // placeholder. Otherwise the table gets no entries and null times.
      if(list1.size() == 1 || list1.size() == 2 && ((Item)list1.get(1)).getNode() instanceof RecycleBin2){
        AbstractItemNode node = ((Item)list1.get(0)).getNode();
        if(node instanceof Folder2){
          node.refresh();
          List list2 = ((Folder2)node).listChildrenById(true, TypeCodes.simpleTypes);
          arraylist.addAll(list2);
          if(node instanceof RemovableSyncFolder){
            list = new ArrayList();
            // The range 0 to Integer.MAX_VALUE asks for every backup point.
            List list3 = ((RemovableSyncFolder)node).listChangeSets(0, 0x7fffffff, true);
            ChangeSet backuppoint = ((RemovableSyncFolder)node).getLatestChangeSet();
            boolean flag = true;
            // E.g. latest point 1200 and first listed point 1000 gives [MAX_VALUE, 1000, ...]; a
            // first point of 1200 leaves MAX_VALUE out.
            if(backuppoint != null && list3.size() > 0 && ((ChangeSet)list3.get(0)).getTimestamp() >= backuppoint.getTimestamp()){
              flag = false;
            }
            // the current state is offered as its own point unless the newest backup already covers it
            if(flag){
              list.add(Long.valueOf(Long.MAX_VALUE));
            }
            ChangeSet backuppoint1;
            for(Iterator iterator = list3.iterator(); iterator.hasNext(); list.add(new Long(backuppoint1.getTimestamp()))){
              backuppoint1 = (ChangeSet)iterator.next();
            }

          }
        }
      }
      // Both MainFacade arguments are the same instance; the second is used by the table for
      // navigation.
      restoreTable = new RestorePanelTable(this, composite2, 0, (Item[])arraylist.toArray(new Item[arraylist.size()]), mainfacade, list, 0xffffffffffffffffL, false, mainfacade);
      restoreTable.setLayoutData(new GridData(0x1000000, 128, true, false));
    } catch(ItemException viewexception){
      // The view cannot be shown in this mode, so the user is sent back to DECIDE.
      controller.reportError(new ErrorEvent(Messages2.getString("CloudBox.Restore.SwitchMode")));
      controller.removeItem(NavigationTarget.DECIDE);
    } catch(InterruptedException interruptedexception){
      // Restores the interrupt flag that catching the exception cleared.
      Thread.currentThread().interrupt();
      controller.reportError(new ErrorEvent(Messages2.getString("CloudBox.Restore.SwitchMode"), interruptedexception));
      controller.removeItem(NavigationTarget.DECIDE);
    }
    Composite composite3 = new Composite(composite2, 0);
    GridData gridata3 = new GridData(0x20000, 4, false, false);
    gridata3.minimumWidth = 76;
    composite3.setLayoutData(gridata3);
    composite3.setLayout(new GridLayout(2, true));
    Button button = WidgetFactory.createButton(composite3, 8);
    button.setText(DialogMessages.getMessage1());
    GridData gridata4 = new GridData(4, 4, false, false);
    gridata4.minimumWidth = 76;
    button.setLayoutData(gridata4);
    button.addSelectionListener(new CancelListener(this));
    okButton = WidgetFactory.createButton(composite3, 8);
    okButton.setText(Messages2.getString("CloudBox.Export.FullOK"));
    okButton.setLayoutData(new GridData(4, 4, false, false));
    okButton.addSelectionListener(new RestoreAllListener2(this));
    // With client version 0, OK is placed before Cancel.
    if(ServiceLocator.getService(PlatformInfo.class).getVersion() == 0){
      okButton.moveAbove(button);
    }
    addDisposeListener(new FinishOnDisposeListener(this));
  }

  public Composite getComposite(){
    return this;
  }

  /**
   * Re-enables OK and reloads entries and backup times with the same rules as the constructor;
   * keep the two in step.
   */
  public void reset(){
    if(!isDisposed()){
      okButton.setEnabled(true);
    }
    // Skipped when construction failed and no table exists.
    if(restoreTable != null && !isDisposed()){
      try{
        // The cursor changes only while reloading and is reset in finally, even after an error.
        getShell().setCursor(getDisplay().getSystemCursor(1));
        ArrayList arraylist = new ArrayList();
        CloudBox cloudbox = (CloudBox)ItemManager.getInstance().getFolderRef(Services2.getConfig().getUserId());
        List list1 = cloudbox.getEntries(false);
        List list = null;
        if(list1.size() == 1 || list1.size() == 2 && ((Item)list1.get(1)).getNode() instanceof RecycleBin2){
          AbstractItemNode node = ((Item)list1.get(0)).getNode();
          if(node instanceof Folder2){
            node.refresh();
            List list2 = ((Folder2)node).listChildrenById(true, TypeCodes.simpleTypes);
            arraylist.addAll(list2);
            if(node instanceof RemovableSyncFolder){
              list = new ArrayList();
              List list3 = ((RemovableSyncFolder)node).listChangeSets(0, 0x7fffffff, true);
              ChangeSet backuppoint = ((RemovableSyncFolder)node).getLatestChangeSet();
              boolean flag = true;
              if(backuppoint != null && list3.size() > 0 && ((ChangeSet)list3.get(0)).getTimestamp() >= backuppoint.getTimestamp()){
                flag = false;
              }
              if(flag){
                list.add(Long.valueOf(Long.MAX_VALUE));
              }
              ChangeSet backuppoint1;
              for(Iterator iterator = list3.iterator(); iterator.hasNext(); list.add(new Long(backuppoint1.getTimestamp()))){
                backuppoint1 = (ChangeSet)iterator.next();
              }

            }
          }
        }
        // Entries and times are set before the table's own reset.
        restoreTable.setItems(arraylist);
        restoreTable.setBackupPoints(list);
        restoreTable.reset();
      } catch(ItemException viewexception){
        controller.reportError(new ErrorEvent(Messages2.getString("CloudBox.Restore.SwitchMode")));
        controller.removeItem(NavigationTarget.DECIDE);
      } catch(InterruptedException interruptedexception){
        Thread.currentThread().interrupt();
        controller.reportError(new ErrorEvent(Messages2.getString("CloudBox.Restore.SwitchMode"), interruptedexception));
        controller.removeItem(NavigationTarget.DECIDE);
      } finally{
        getShell().setCursor(null);
      }
    }
  }

  public String getTitle(){
    return Messages2.getString("CloudBox.Export.FullRestore");
  }

  ImageHandle bannerImage;
  Button okButton;
  ExportPanel restoreTable;
  private final MainFacade controller;
}
