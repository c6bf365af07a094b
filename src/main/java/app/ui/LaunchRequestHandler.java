/*
 * Serves /launch by opening the page path taken from the lanladexPath parameter. It returns a
 * small HTML page marked no-cache whatever the protocol parameter says.
 */
package app.ui;

import java.util.Properties;

public class LaunchRequestHandler extends RequestHandlerBase implements RequestHandler2
{
	public String getPath()
	{
		return "/launch";
	}

	public HttpResponse handleRequest(String path, String method, Properties requestHeaders,
                                    Properties params)
	{
	    String resultBody;
	    String lanladexPath = params.getProperty("lanladexPath");
	    String protocol = params.getProperty("protocol");
	    // For https, the page sends the browser back in its history and the open is scheduled
	    // through OverdueWatcher as a PathOpenTask; any other value, including a missing one,
	    // opens the page at once.
	    if (protocol != null && protocol.equals("https"))
	    {
	    	resultBody = "<html><header><META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"NO-CACHE\"></header>" +
        		"<body onload='window.history.back();'></body></html>";
	    	OverdueWatcher.INSTANCE.schedule(0L, 500, new PathOpenTask(this, lanladexPath));
	    }
	    else
	    {
	    	AppLauncher.getInstance().openPage(lanladexPath);
	        // Return empty page when using HTTP
	        resultBody = "<html><header><META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"NO-CACHE\"></header></html>";
	    }
	    // Both branches answer 200 OK; a missing lanladexPath parameter reaches the open call as
	    // null.
	    return new HttpResponse("200 OK", "text/html", resultBody);
	}
}
