/*
 * Base for handlers whose every response is 200 OK with the HTML from getContent, whatever the
 * URI, method, headers or parameters.
 */
package app.ui;

import java.util.Properties;

public abstract class HtmlPageHandler extends PageHandler implements RequestHandler2 {

    public HttpResponse serve(String uri, String method, Properties header, Properties parms) {
        return new HttpResponse( "200 OK", "text/html", getContent());
    }

    public abstract String getContent();
}
