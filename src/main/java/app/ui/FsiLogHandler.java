package app.ui;

import java.util.Properties;

/**
 * Page /fsi of the local status server: the detailed status of the file system integration.
 */
public class FsiLogHandler extends PageHandler implements RequestHandler2 {

	private final FsStatusSection section;

	public FsiLogHandler(FsStatusSection section) {
		this.section = section;
	}

	public String getPath() {
		return "/fsi"; //$NON-NLS-1$
	}

	public HttpResponse serve(String uri, String method, Properties header, Properties parms) {
		String status = section.getDetailedStatus();
		String body = status == null ? "" : status.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		return new HttpResponse("200 OK", "text/html", //$NON-NLS-1$ //$NON-NLS-2$
				menu(true, null) + "\n<h1>Filesystem Integration</h1>\n<pre>" + body + "</pre>" + footer()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
