/*
 * Shows the selected folder source as a list of tree nodes. buildItems turns each child group into
 * a builder chosen by its listing kind and the view mode, then puts optional setup and terms
 * buttons in front. The folder source's file entry is the selected node, and it supplies both the
 * rights and the entity.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemListView extends ViewItem2 {

	public ItemListView(GroupTreeView win, FolderSource selected) {
		super(win, selected);
	}

	public Folder2 getSelectedNode() {
		return getSelectedEntry().getFileEntry();
	}
	
	@Override
	public GroupRole getRights() throws ItemException {
		// With no selected node the rights fall back to NONE rather than failing.
		return getSelectedNode() == null ? GroupRole.NONE : getSelectedNode().getPermissions();
	}

	public FolderSource getSelectedEntry() {
		return (FolderSource) super.getSelectedItem();
	}

	public TreeNode[] buildItems(boolean indent, ViewMode ensureSlot)
			throws ItemException, AccessDeniedException, SourceException {
		FileGroup[] filter = getSelectedEntry().listChildren(indent);
		// Bars are shown when there is more than one group, or when the model's selected entry is
		// the notification home. Each builder also needs a non-empty group, so one group of three
		// items outside notification home shows no bars.
		boolean showBars = filter.length > 1 || 
				((GroupTreeView) getFacade()).getModel().getSelectedEntry().getKind() == ViewType.NOTIFICATION_HOME;
		List<TreeNode> results = new ArrayList<TreeNode>();
		for (FileGroup refs : filter) {
			ListingKind sort = refs.getSortOrder();
			// A group whose sort order is neither FILES nor REQUESTS adds no node.
			switch (sort) {
			case FILES:
				if (ensureSlot == ViewMode.THUMB) {
					results.add(new TruncatableListBuilder((GroupTreeView) getFacade(), refs,showBars && refs.size() > 0));
				}
				else
					results.add(new TreeNodeFactory((GroupTreeView) getFacade(), refs));
				break;
			case REQUESTS:
				results.add(new LinkListBuilder((GroupTreeView) getFacade(), refs, showBars && refs.size() > 0));
				break;
			}
		}
		// The setup button is inserted at index 0 first and the terms button after it, so [A, B]
		// becomes [Setup, A, B] and then [Terms, Setup, A, B].
		return addTermsItem(addSetupItem(results.toArray  (new TreeNode[results.size()])));
	}

	/**
	 * Adds a button in groups view asking to accept updated terms.
	 * 
	 * @param subItems the items to augment
	 * @return the new item array
	 */
	private TreeNode[] addTermsItem(TreeNode[] subItems) {
		// The terms button appears only outside restore mode and when the root store is writable.
		if (!Flags.restoreMode && ItemManager.getRootStore().isWritable3()) {
			ChatRoom file = ItemManager.getRootStore().getFolder();
			// These two link commands are the strings TermsDialog.setMessage matches to open the
			// terms or accept them.
			String command = "terms";
			String confirm = "ok";
			TermsDialog task = new TermsDialog(this,
				Messages2.markExternalLinks(Messages2.getString("ViewMessage.TermsUpdate",
							Messages2.createLink(LinkType.EXTERNAL, command),
							Messages2.createLink(LinkType.COMMAND, confirm))), true, file);
			subItems = ArrayUtils.insertItemAt(subItems, 0, new OpenInfoItem((GroupTreeView) getFacade(),
					task), new TreeNode[subItems.length + 1]);
		}
		return subItems;
	}
	
	/**
	 * Adds a setup button in groups view.
	 * 
	 * @param subItems the items to augment
	 * @return the new item array
	 */
	private TreeNode[] addSetupItem(TreeNode[] subItems) {
		if (!Flags.restoreMode && Settings2.get().getWriter().getGeneral().isSetupEnabled()) {
			ApplicationInfoProvider provider = ServiceLocator
					.getService(ApplicationInfoProvider.class);
			IApplicationInfo app = AppContext.applicationInfo;
			ComponentInstaller icons = provider.createIcons(app);
			// If the provider returns no installer, no setup button is added.
			if (icons != null) {
				String command = "fsi";
				// The same "remove" string is used as the link command and passed on as the
				// dialog's confirm value.
				String confirm = "remove";
				subItems = addSetupItemWith(subItems, 
						Messages2.getString( "ViewContainer.setupfsi",
								Messages2.createLink(LinkType.INTERNAL, command),
								icons.getDriverType().getLabel(),
								Messages2.createLink(LinkType.INTERNAL, confirm)),
						confirm, icons);
			}
		}
		return subItems;
	}

	private TreeNode[] addSetupItemWith(TreeNode[] subItems, String message, String confirm,
			ComponentInstaller icons) {
		JoinGroupDialog task = new JoinGroupDialog(this, message, false, true, "statusbar/drive_error.png",
				confirm, icons);
		subItems = ArrayUtils.insertItemAt(subItems, 0, new OpenInfoItem((GroupTreeView) getFacade(), task),
				new TreeNode[subItems.length + 1]);
		return subItems;
	}

	public boolean canRefresh() {
		// Refresh is offered only for top-level entries.
		return getSelectedEntry().isTopLevel();
	}

	@Override
	public AbstractItemNode getEntity() throws ItemException {
		return getSelectedNode();
	}

}
