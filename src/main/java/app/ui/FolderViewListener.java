package app.ui;

import java.util.Stack;

/**
 * The listener interface for receiving folderView events.
 */
public interface FolderViewListener extends ControlListener2 {

	/**
	 * On stack changed.
	 * 
	 * @param source the source
	 * @param stack the stack
	 */
	public void onStackChanged(Perspective source, Stack stack) throws ItemException;
	
	/**
	 * On refresh.
	 */
	public void onRefresh();
	
	/**
	 * On rescan.
	 */
	public void onRescan();
	
	/**
	 * On finish.
	 */
	public void onFinish();
}
