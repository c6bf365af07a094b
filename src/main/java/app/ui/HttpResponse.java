package app.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * HTTP response. Return one of these from handle().
 */
public class HttpResponse {

	/** HTTP status code after processing, e.g. "200 OK" */
	public final String status;
	/** MIME type of content, e.g. "text/html" */
	public final String mimeType;
	/** Data of the response, may be null. */
	public final InputStream body;
	/** Headers for the HTTP response. Use addHeader() to add lines. */
	public final Properties headers;

	/** Constructs a response with a UTF-8 encoded text body. */
	public HttpResponse(String status, String mimeType, String body) {
		this(status, mimeType, new ByteArrayInputStream(HttpResponse.getBytes(body)));
	}

	private static byte[] getBytes(String body) {
		try {
			return body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new Error(e);
		}
	}

	/**
	 * Basic constructor.
	 *
	 * @param status
	 *            StatusCode, e.g. "200 OK"
	 * @param mimeType
	 *            MIME type, e.g. "text/html"
	 * @param data
	 *            Response data
	 */
	public HttpResponse(String status, String mimeType, InputStream data) {
		this.status = status;
		this.mimeType = mimeType;
		this.body = data;
		this.headers = new Properties();
	}

	/**
	 * Adds given line to the header.
	 */
	public void addHeader(String name, String value) {
		this.headers.put(name, value);
	}
}
