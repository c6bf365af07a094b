package app.ui;

import java.util.Properties;

/**
 * Base of the page handlers that answer a request in handleRequest.
 */
public abstract class RequestHandlerBase implements RequestHandler2 {

	public HttpResponse serve(String uri, String method, Properties header, Properties parms) {
		return handleRequest(uri, method, header, parms);
	}

	public abstract HttpResponse handleRequest(String path, String method, Properties requestHeaders,
			Properties params);
}
