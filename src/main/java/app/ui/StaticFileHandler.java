/*
 * Serves bundled resources over HTTP. serve drops the first URI segment; serveFile strips the
 * query, buffers the whole resource, picks a MIME type from the extension and starts the body at
 * the offset from a Range header. A missing resource gives 404, a read failure 403 and an offset
 * past the end 416.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class StaticFileHandler extends PageHandler implements RequestHandler2 {

    /**
     * Hashtable mapping (String)FILENAME_EXTENSION -> (String)MIME_TYPE
     */
    private static final Map mimeTypes = new Hashtable();
    static {
        mimeTypes.put("css", "text/css");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("js", "application/javascript");
    }
    private String path;

    public StaticFileHandler(String path) {
        this.path = path;
    }

    /**
     * Returns the MIME type for the specified file.
     */
    private String getMimeType(String file) {
        String mime = null;
        int dot = file.lastIndexOf('.');
        if (dot >= 0) {
            // Extension after the last dot, lowercased: "logo.PNG" gives image/png; a name with no
            // dot or an unlisted extension gives application/octet-stream.
            mime = (String) mimeTypes.get(file.substring(dot + 1).toLowerCase());
        }
        return mime == null ? "application/octet-stream" : mime;

    }

    private long parseRangeStart(Properties header) {
        long start = 0;
        String rangeValue = header.getProperty("Range");
        if (rangeValue != null && rangeValue.startsWith("bytes=")) {
            String str = rangeValue.substring("bytes=".length());
            // Only the range start is kept: "bytes=100-199" gives 100. In "bytes=-500" the dash
            // comes first, so -500 is parsed as a suffix. Unparseable values leave 0.
            int dash = str.indexOf('-');
            if (dash > 0) {
                str = str.substring(0, dash);
            }
            try {
                start = Long.parseLong(str);
            } catch (NumberFormatException e) {
            }
        }
        return start;
    }

    /**
     * Serves a bundled resource, starting at the requested range offset.
     */
    private HttpResponse serveFile(String uri, Properties header) {
        // Remove URL arguments
        if (uri.indexOf('?') >= 0) {
            uri = uri.substring(0, uri.indexOf('?'));
        }

        try {
            // Get MIME type from file name extension, if possible
            String mime = getMimeType(uri);
            long start = parseRangeStart(header);

            InputStream fis = LocaleUtil.openResource(uri);
            if (fis == null) {
                return new HttpResponse("404 Not Found", "text/plain", "Error 404, file not found.");
            }
            ByteArrayInputStream bios = Buffers.readToStream(fis);
            long fileLength = bios.available();

            if (start < 0) {
                // Negative offsets count from the end: -500 on a 2000-byte file gives 1500; a
                // suffix longer than the file starts at 0.
                start = Math.max(0, fileLength + start);
            }
            // The start > 0 test keeps offset 0 valid for an empty resource.
            if (start > 0 && start >= fileLength) {
                return new HttpResponse("416 Requested Range Not Satisfiable", "text/plain",
                        "Error 416, requested range not satisfiable.");
            }
            bios.skip(start);
            HttpResponse r = new HttpResponse("200 OK", mime, bios);
            // The status stays 200 for ranges; start 1500 of 2000 bytes sends length 500 and range
            // "1500-1999/2000".
            r.addHeader("Content-length", "" + (fileLength - start));
            r.addHeader("Content-range", "" + start + "-" + (fileLength - 1) + "/" + fileLength);
            return r;
        } catch (IOException ioe) { // Couldn't read file
            return new HttpResponse("403 Forbidden", "text/plain", "FORBIDDEN: Reading file failed.");
        }
    }

    public String getPath() {
        return path;
    }

    public HttpResponse serve(String uri, String method, Properties header, Properties parms) {
        // Drops the first segment: "/static/css/a.css" becomes "/css/a.css"; a URI without a
        // second slash, or one that ends at it, gets 404.
        int idx = uri.indexOf('/', 1);
        if (idx != -1 && idx != uri.length() - 1) {
            return serveFile(uri.substring(idx), header);
        } else {
            return new HttpResponse("404 Not Found", "text/plain", "Error 404, file not found.");
        }
    }
}
