/*
 * Performs a fixed request and response byte exchange on a freshly connected channel, one
 * non-blocking step per call. Each instance owns its buffer positions, so one Probe per channel
 * must be kept across calls until it returns true or throws.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

public class Probe {
	public static final byte[] probeRequest = { -2, 24, 0, 0, -1, 0, 0, -1, 0, 0, 0, 1, 1, 0, 1, 0, 84, -1 };
	public static final byte[] probeResponse = { -2, 8, 0, 0, -1, 0, 0, -2, 0, 0, 0, 1, 0, -1, 0, -1, 69, -2 };

	private ByteBuffer requestBuffer = ByteBuffer.wrap(probeRequest);
	private ByteBuffer responseBuffer = ByteBuffer.allocate(probeResponse.length);
	private IOException failure;

	public boolean probe(SocketChannel connection) throws IOException {
		if (failure != null)
			throw failure;
		try {
			if (requestBuffer.hasRemaining())
				connection.write(requestBuffer);
			if (!responseBuffer.hasRemaining())
				return false;
			// A negative read means end of stream; a partial reply returns false, and the next
			// call continues filling the buffer.
			if (connection.read(responseBuffer) < 0)
				throw new IOException("Connection closed before full probe response");
			if (responseBuffer.hasRemaining())
				return false;
			if (!ByteUtils.equals(responseBuffer.array(), probeResponse))
				throw new IOException("Got invalid probe: " + Arrays.toString(responseBuffer.array()));
			return true;
		} catch (IOException e) {
			failure = e;
			throw e;
		}
	}
}
