package app.ui;

import java.util.Collection;

import org.eclipse.swt.graphics.Color;

/**
 * Output provider for a job download progress.
 */
public class TransferColorizer implements ReceiveListener {

	/** Owner of rows. */
	private BigFileContent download;
	
	/** Array of rows. */
	private RowColorizer[] rows;
	
	/** Source of events. */
	private LineStore rowsListener;
	
	/** Does this object have outstanding change events. */
	private boolean hasChanges = false;

	/** Palette of colors used. */
	private ColorPalette2 colors;
	
	/**
	 * Create new data provider for job rows.
	 * @param parent Colors used by this provider.
	 * @param contentPath Path to data being downloaded.
	 * @param download Download in progress.
	 */
	public TransferColorizer(ColorPalette2 parent, KeyPair contentPath, BigFileContent download) throws ArgumentException, ChainedIOException, InterruptedException {
		// The secondary job is cast, so it must be a DownloadJob2 or null.
		this.colors = parent;
		this.download = download;
		
		// get columns of array this host retrieves
		FragmentArray ra = download.openFile(false, new KeyPair[] { contentPath });
		if (ra != null) {
			rows = new RowColorizer[ra.getSize()];
			// Entries stay null unless persisted lines fill them, and RowColorizer then creates
			// empty bitfields.
			BitField[] columns = new BitField[rows.length];
			
			// load persisted bitfields
			DownloadJob2 job = (DownloadJob2) download.getSecondaryJob();
			if (job != null) {
				BlockAssembler resources = job.getBlockQueue();
				if (resources != null) {
					rowsListener = resources.getWriter();
					// Subscribing before reading the persisted lines means chunks received from
					// now on also reach this object.
					rowsListener.setListener(this);
					rowsListener.readLines(columns);
				}
			}
			
			// map all source hosts and columns in download
			for (short i = 0; i < ra.getSize(); i++) {
				rows[i] = new RowColorizer(this, ra.getTuple(i), columns[i]);
			}
		} else rows = new RowColorizer[0];
		
		// initial render
		hasChanges = true;
	}

	/**
	 * Has this object any outstanding change events not passed to the UI for
	 * rendering.
	 * @return <code>true</code> if UI should update this object now.
	 */
	public boolean consumeChanges() {
		// Read-and-clear: a second call returns false until another change arrives.
		boolean result = hasChanges;
		hasChanges = false;
		return result;
	}
	
	/**
	 * Columns with no row are ignored and do not mark a change.
	 */
	public void onReceive(int column, int row, boolean isHighlighted) {
		if (rows[column] != null) {
			rows[column].markRow(row, isHighlighted);
			hasChanges = true;
		}
	}
	
	public Color getDefaultColor() {
		return colors.lightBlue;
	}

	/**
	 * Null tuples and tuples with a storage node use the default light blue. Others get a palette
	 * color keyed by their index.
	 */
	public Color getItemColor(FragmentTuple tuple) {
		if (tuple == null || tuple.hasStorageNode())
			return getDefaultColor();
		
		return colors.getRandomColor(tuple.getKey().toShort());
	}
	
	public Color getGreyColor() {
		return colors.grey;
	}

	public Color getRedColor() {
		return colors.red;
	}
	
	public Color getDarkRedColor() {
		return colors.darkRed;
	}
	
	public Color getPinkColor() {
		return colors.pink;
	}
	
	public RowColorizer[] getRows() {
		return rows;
	}

	public int getRowCount() {
		return download.getBigFileContent().getAttr().getSize();
	}
	
	/**
	 * Each pending request's state is attached to the row of its fragment number. A redraw is then
	 * forced.
	 */
	public void bind(DownloadJob2 job) {
		// iterate over pending requests
		if (job.getRequestManager() != null) 
			for (BaseTransfer state : (Collection<BaseTransfer>) job.getRequestManager().getRequests()) 
				rows[state.getFragment().getNumber()].setState(state);
		
		// subscribe to chunk receiver
		if (job.getBlockQueue() != null)
			job.getBlockQueue().getWriter().setListener(this);
		
		hasChanges = true;
	}

}
