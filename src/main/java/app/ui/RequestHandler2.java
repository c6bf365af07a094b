/*
 * Contract for HTTP page handlers: the path each one serves and the response it builds per
 * request.
 */
package app.ui;

import java.util.Properties;

public interface RequestHandler2 {

    public HttpResponse serve(String uri, String method, Properties header, Properties parms);

    public String getPath();
}
