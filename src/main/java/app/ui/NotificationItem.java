/*
 * Bar item that updates its view item when run and shows a news icon only while its request
 * handler is accepted; denied access yields no icon.
 */
package app.ui;

public class NotificationItem extends BarItem {
	private ViewItem viewItem;

    public NotificationItem(ViewItem viewItem,int pos) {
		super(pos,ItemField.NOTIFICATION);
		this.viewItem=viewItem;
	}

	public void run() {
		viewItem.update(true);
	}
	
	@Override
	protected CellValue createImage() {
		try{
			if(!viewItem.getRequestHandler().isAccepted()) return null;
			return new ImageLoader("misc/Fz_News.png");
		}catch(AccessDeniedException e){
			return null;
		}
	}
	
}
