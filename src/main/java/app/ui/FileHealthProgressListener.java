package app.ui;

import lombok.SneakyThrows;

class FileHealthProgressListener extends NullTaskListener {
	final CheckFileHealthFacade facade;
	
	FileHealthProgressListener(CheckFileHealthFacade facade) { this.facade = facade; }
	
	@Override
	@SneakyThrows
	public void setTotal(long totalKB) {
		try {
			if (!facade.running)
				throw new TaskAbortException();

			// The file size is in KB and progress a percentage. With 512 of 2048 KB reported,
			// progress grows by 25.
			int size = Math.max(1, (int)(facade.file.getSize() / 1024));

			facade.progress += (totalKB * 100.0) / size;
			facade.scheduleDelayedRefresh();;
		} catch (ItemException error) {
		}
	}
}
