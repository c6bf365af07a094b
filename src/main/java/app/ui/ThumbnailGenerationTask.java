/*
 * Renders thumbnails from an image file and stores them on a folder, reporting through a progress
 * task. Every source gets a 96 and a 16 pixel render, with a 192 render added first only when it
 * is wider or taller than 96. The byte arrays and their matching size codes go to editFiles in
 * largest-first order. Errors are passed to the progress task, and done is called on every exit.
 */
package app.ui;

class ThumbnailGenerationTask
	implements Runnable
{
	ThumbnailGenerationTask(FileUseAsFolderThumbAction action, ProgressTask progress, AbstractItemNode node, Folder2 element)
	{
		this.action = action;
		this.progress = progress;
		this.node = node;
		this.element = element;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		try
		{
			// The node is cast to ManagedFile; FileUseAsFolderThumbAction schedules this task only
			// for kind 0 nodes.
			ManagedFile clientFile = (ManagedFile) node;
			ImageReader imageReader = ImageReader.open(new StreamFile(clientFile), true);
			try
			{
				progress.setTotal(1);
				imageReader.load();
				byte[] thumb192 = null;
				// Example: a 120x80 source gives three renders, a 64x64 source only two.
				if (imageReader.getWidth() > 96 || imageReader.getHeight() > 96)
					thumb192 = imageReader.render(192, 192, true, false, false);
				byte[] thumb96 = imageReader.render(96, 96, true, false, false);
				assert thumb96 != null;
				byte[] thumb16 = imageReader.render(16, 16, true, false, false);
				assert thumb16 != null;

				// bytes and modes must keep the same length and order, one size code per
				// thumbnail.
				byte[][] bytes = thumb192 == null ? new byte[][] { thumb96, thumb16 } : new byte[][] { thumb192, thumb96,
						thumb16 };
				// size codes matching the thumbnails above
				byte[] modes = thumb192 == null ? new byte[] { 53, 51 } : new byte[] {
						54, 53, 51 };
				progress.setTotal(1);
				// update element
				element.editFiles(bytes, modes);
				progress.setTotal(1);
			}
			finally
			{
				imageReader.dispose();
			}
		}
		catch (AppException2 e1)
		{
			progress.exception(new ErrorEvent(e1));
		}
		catch (ItemException e1)
		{
			progress.exception(e1);
		}
		catch (TaskAbortException e1)
		{
			// nothing to do
		}
		finally
		{
			// Runs even on abort, so the dialog always closes.
			progress.done();
		}
	}

	final FileUseAsFolderThumbAction action;

	private final ProgressTask progress;
	private final AbstractItemNode node;
	private final Folder2 element;

}
