/*
 * Bar item that toggles the subscription of its view item's entity and shows a favorites icon for
 * the current state. run checks access, unsubscribes only while the store is online, otherwise
 * subscribes, and then posts a short status message.
 */
package app.ui;

public class FavoriteItem extends BarItem {
	private ViewItem viewItem;

	public FavoriteItem(ViewItem viewItem,int pos) {
		super(pos,ItemField.FAVORITE);
		this.viewItem=viewItem;
	}
	
	@Override
	public boolean isSelectable(boolean force, boolean all){
		try {
			if(force||viewItem.isSelected()||viewItem.getEntity().isSubscribed()){
				return true;
			}
			return false;
		} catch (ItemException e) {
			return false;
		}
	}

	public void run() {
		try {
			boolean connected=App.getStore().isOnline();
			ServiceLocator.getInstance().requireAccess(((BrowserWindow)((ItemModel)viewItem.getFacade()).getMainFacade().getListener()).getControl());
			String status;
			boolean isUpdated=true;
			if (viewItem.getEntity().isSubscribed()) {
				if(connected){
					viewItem.getEntity().unsubscribe();
					status=Messages2.getString("StarOverlayFacade.0");
				}else{
					// An unsubscribe while offline changes nothing, and no status message is
					// shown.
					isUpdated=false;
					status=null;
				}
			} else {
				viewItem.getEntity().subscribe();
				status=Messages2.getString("StarOverlayFacade.1");
			}
			if(isUpdated){
				viewItem.getActions().showMessageAsync(status, 1000);
			}
		}catch(AccessDeniedException e){
		} catch (ItemException e) {
			((ItemModel)viewItem.getFacade()).getMainFacade().reportError(new ErrorEvent(e));
		}
	}

	@Override
	protected CellValue createImage() {
		try {
			return FileIcons.getFavoritesIcon(viewItem.getEntity().isSubscribed());
		} catch (ItemException e) {
			return FileIcons.getFavoritesIcon(false);
		}
	}
	
}
