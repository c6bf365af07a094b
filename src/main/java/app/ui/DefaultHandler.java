package app.ui;

import java.util.Properties;

/**
 * Answers the requests no registered page handler takes: 404 Not Found.
 */
public class DefaultHandler extends PageHandler implements RequestHandler2 {

	public DefaultHandler() {
	}

	public String getPath() {
		return "/"; //$NON-NLS-1$
	}

	public HttpResponse serve(String uri, String method, Properties header, Properties parms) {
		return new HttpResponse("404 Not Found", "text/html", //$NON-NLS-1$ //$NON-NLS-2$
				menu(true, null) + "<h1>Not Found</h1>\n<p>" + escape(uri) + "</p>" + footer()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}
}
