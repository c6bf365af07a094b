/*
 * Serves the /log page: the log section's title as an h1, then its rendered messages, inside the
 * inherited menu and footer. LogSection.render adds no heading, so the h1 is the only title.
 */
package app.ui;

import java.util.Properties;

public class LogPageHandler extends PageHandler implements RequestHandler2
{
    
    private LogSection logSection = new LogSection();

    public String getPath()
    {
        return "/log";
    }

    public HttpResponse serve(String uri, String method, Properties header, Properties parms)
    {
        String output = "\n<h1>" + logSection.getTitle() + "</h1>\n";
        output += logSection.render();
        return new HttpResponse( "200 OK", "text/html", menu(true, "clientLogging")+output+footer());
    }
}
