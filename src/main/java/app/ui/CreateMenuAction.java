/*
 * Builds the New submenu, whose children create a folder, a backup folder, a synchronization and a
 * group.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class CreateMenuAction extends AdminAction {

    public CreateMenuAction() {
    }

    @Override
    public AdminAction createSubmenu(MainFacade facade, ViewState source) {
        return super.initSubmenu(facade, ActionSet.NEW_SUBMENU, source);
    }

    @Override
    public List getChildren() {
        // Fresh child actions are built on every call. Each one gets its own message label and
        // shares this menu's facade and selection source, and the list order is the order the menu
        // shows.
        List actions = new ArrayList();
        actions.add(new FileCreateFolderAction()
                .initFacade(getMainFacade(), Messages2.getString("LanladexToolbar.Create.Folder"), getSelectionSource()));
        actions.add(new FileAddBackupFolderAction()
                .initFacade(getMainFacade(), Messages2.getString("LanladexToolbar.Create.Backup"), getSelectionSource()));
        actions.add(new FileAddSynchronizationAction()
                .initFacade(getMainFacade(), Messages2.getString("LanladexToolbar.Create.Sync"), getSelectionSource()));
        actions.add(new CreateGroupAction()
                .initFacade(getMainFacade(), Messages2.getString("LanladexToolbar.Create.Group"), getSelectionSource()));
        return actions;
    }

}
