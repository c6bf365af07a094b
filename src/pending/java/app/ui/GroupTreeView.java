package app.ui;

public class GroupTreeView extends ControlUpdater implements FolderListModel {
	public GroupTreeView(MainFacade mainFacade, FolderSource group) {
	}
}
