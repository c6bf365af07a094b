/*
 * Base for bar entries that are runnable actions with a position, a category and a lazily built
 * image. Subclasses supply createImage, getImage builds and caches the result through ImageHandle,
 * and refresh or dispose make the next getImage build it again.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public abstract class BarItem implements Runnable{
	private int pos;
	private volatile boolean inited=false;
	private ImageHandle imageHolder;
	private ItemField category;

	public BarItem(int pos,ItemField category){
		this.pos=pos;
		this.category=category;
	}
	
	public boolean isSelectable(boolean force, boolean all){
		return true;
	}

	public int getCount() throws ItemException{
		return 0;
	}
	
	protected abstract CellValue createImage() throws ItemException;
	
	/**
	 * The image is built at most once per refresh; a failing createImage still marks it built, so
	 * the previous holder is kept and nothing is retried until refresh.
	 */
	public Image getImage(){
		if (!inited) {
			try {
				CellValue i=createImage();
				imageHolder=ImageHandle.update(imageHolder,i);
			} catch (ItemException e) { }
			inited=true;
		}
		return imageHolder==null?null:imageHolder.getImage();
	}
	
	public int getPos(){
		return pos;
	}

	public void refresh(){
		inited=false;
	}

	public void dispose() {
		if (imageHolder!=null) {
                imageHolder.dispose();
                imageHolder=null;
                inited=false;
            }
	}
	
	public ItemField getCategory(){
		return category;
	}
	
}
