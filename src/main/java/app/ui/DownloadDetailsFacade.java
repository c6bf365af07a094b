/*
 * Builds the details view for a fragmented download. It checks the content type, then creates one
 * color palette that the piece view and the segment view share. On each refresh it rebinds both
 * views when the download's secondary job changes, then updates the piece view. dispose frees the
 * palette the views draw with.
 */
package app.ui;
import java.io.IOException;

public class DownloadDetailsFacade extends ControlUpdater {

	private BigFileContent download;
	
	private ReadStream transfer;
	
	private FragmentColorProvider pieceView;
	
	private TransferColorizer segmentView;

	private ColorPalette2 colors;

	
	/**
	 * Only fragmented content is accepted. Anything else fails with a user-facing
	 * ErrorEvent.
	 */
	public DownloadDetailsFacade(ManagedFile file) throws ArgumentException, ErrorEvent, IOException, ItemException, InterruptedException {
		Content content = file.obtainStream().getDelegate();
		// The type check runs before the palette is allocated, so a rejected file holds no colors.
		if (!(content instanceof BigFileContent)) 
			throw new ErrorEvent(Messages2.getString("Error.DownloadDetailsWindowFacade.NotFragmented"));

		this.download = (BigFileContent) content;
		
		colors = new ColorPalette2();
		
		pieceView = new FragmentColorProvider(colors, file.obtainStream(), download);
		segmentView = new TransferColorizer(colors, file.getRef(), download);
	}
	
	public String getTitle() {
		return Messages2.getString("DownloadDetailsWindowFacade.0");
	}
	
	public void refresh() {
		// The job is compared by identity. A job that is not a DownloadJob2 is still remembered,
		// so later calls do not try to rebind the views for it.
		if (download.getSecondaryJob() != transfer) {
			transfer = download.getSecondaryJob();
			if (transfer instanceof DownloadJob2) {
				pieceView.setSelection((DownloadJob2) transfer);
				segmentView.bind((DownloadJob2) transfer);
			}
		}
		pieceView.update();
	}
	
	public FragmentColorProvider getPieceView() {
		return pieceView;
	}
	
	public TransferColorizer getSegmentView() {
		return segmentView;
	}
	
	public void dispose() {
		colors.dispose();
	}
	
}
