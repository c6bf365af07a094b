package app.ui;

class ErrorReporter implements Runnable {

	final ProgressTask task;
	private final Throwable e;
	private final String theDetail;
	private final boolean fatal;

	ErrorReporter(ProgressTask outer,Throwable e, String theDetail, boolean fatal) {
		this.task=outer;
		this.e = e;
		this.theDetail = theDetail;
		this.fatal = fatal;
	}

	public void run() {
		// Reports are dropped once the task is finished or cancelled.
		if(task.finished)
			return;
		// A ErrorEvent is shown as is. Anything else is wrapped with the detail text after
		// anchor tags are stripped, so "<a href=x>here</a>" becomes "here".
		if (!(e instanceof ErrorEvent)) {
			String cleaned= theDetail.replace("</a>", "");
			int location=0;
			while(location>-1){
				if(cleaned.contains("<a") && cleaned.contains(">")){
					int from=cleaned.indexOf("<a", location);
					int to=cleaned.indexOf(">", from);
					if(to<0)
						break;
					String rest=cleaned.substring(to+">".length());
					cleaned= cleaned.substring(0, from)+rest;
					location=cleaned.indexOf("<a");
				}
				else
					location=-1;
			}
			((ProgressView) task.getListener())
					.showError(new ErrorEvent(Messages2.getString(
							"ProgressFacade.Problem", cleaned), e,
							fatal));
		} else
			((ProgressView) task.getListener())
					.showError((ErrorEvent) e);
	}
}
