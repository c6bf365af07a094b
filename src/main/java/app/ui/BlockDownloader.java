/*
 * Downloads a file block by block with HTTP byte-range requests and stores each finished block in
 * a local file. A shared cursor, guarded by a lock and movable through skipToBlock, picks the next
 * block and wraps to block 0 past the end; blocks the file already has are skipped. The request
 * path is the content key, serialized and encoded with Base64Url, appended to one of three base
 * URLs. These are tried in order only while no HTTP response has yet been received, and a redirect
 * replaces the URL. Received bytes are reported to the Progress and optional listener as they
 * arrive.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps a HttpURLConnection to allow reading a range of blocks from the download URL.
 */
public class BlockDownloader {
	/**
	 * Resolved once at class initialization; it must stay declared above the static block below,
	 * which reads it to build the base URLs.
	 */
	public static final String DOWNLOAD_HOST = getHost();
	
	
	private static String getHost() {
		IApplicationInfo appInfo = AppContext.applicationInfo;
		String raw = appInfo == null ? null : appInfo.getProperty("httpDownloadHost");
		if(raw != null) {
		    return raw;
		}
		
		return "content.filestore.example";
	}
	
	
	private static final Logger log = LoggerFactory.getLogger(BlockDownloader.class);
	
	private static final List BASE_URLS;
	static {
		// Tried in this order by advanceUrl: plain HTTP on the default port, HTTP on port 38088,
		// then HTTPS.
		List baseUrls = new ArrayList();
		baseUrls.add("http://" + DOWNLOAD_HOST);
		baseUrls.add("http://" + DOWNLOAD_HOST + ":38088");
		baseUrls.add("https://" + DOWNLOAD_HOST);

		BASE_URLS = Collections.unmodifiableList(baseUrls);
	}
	
	/**
	 * Guards nextBlock and lastRequestedBlock, which downloadNextBlock and skipToBlock may change
	 * from different threads.
	 */
	private final Object lock = new Object();
	private final FlowListener listener;
	private final BlockLayout blocks;
	private final Progress transfer;
	private final BigLocalFile storage;
	private final String fileName;
	private final Proxy proxy;
	
	private int nextBlock = 0;
	private int lastRequestedBlock = 0;
	private final String path;
	/**
	 * Index of the next base URL to try; advanceUrl post-increments it.
	 */
	private int urlIndex = 0;
	/**
	 * Cleared once any response code is received; after that, connection failures propagate
	 * instead of switching base URL.
	 */
	private boolean retryAllowed = true;
	
	private URL url;
		

	/**
	 * @param listener if not null, is notified of any data transferred
	 */
	public BlockDownloader(BigFileContent content, Progress response, FlowListener listener) {
		this.transfer = response;
		this.listener = listener;
		this.storage = content.getOpenFileHandle();
		fileName = content.getBigFileContent().getKey().toString();
		
		TreeContent key = content.getBigFileContent();
		DownloadConfig f = key.getNode();
		blocks = new BlockLayout(key.getSize(), f.getNumberOfBlocks(), f.getBlockSize());

		// The serialized key is expected to fit in 1024 bytes; flip limits the encoded bytes to
		// what toBytes wrote.
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		key.toBytes(buffer);
		buffer.flip();
		path = "/enccontents/" + Base64Url.encode(ByteUtils.toByteArray(buffer));
		
		// Must run after path is set, since it appends path; it consumes base URL index 0.
		advanceUrl();
		proxy = new ProxySettings(AppContext.applicationInfo).toJavaProxy();
	}

	private void advanceUrl() {
		try {
			url = new URL((String)(BASE_URLS.get(urlIndex++)) + path);
			if(log.isDebugEnabled()) {
				log.debug("using " + url + " to download file " + fileName);
			}
		} catch (MalformedURLException e) {
			// A malformed base URL plus path is treated as unrecoverable.
			throw new Error(e);
		}
	}

	/**
	 * Downloads the next block from the URL and writes it to the local file,
	 * unless the file already has it.
	 * 
	 * @throws IOException
	 *             if downloading fails
	 */
	@SneakyThrows
	public void downloadNextBlock() throws IOException {
		int currentBlock;
		synchronized(lock) {
			// Wrap example: with 4 blocks and nextBlock 4, currentBlock becomes 0 and nextBlock 1.
			currentBlock = nextBlock++;
			if(currentBlock >= blocks.getBlockCount()) {
				nextBlock = 0;
				currentBlock = nextBlock++;
			}
		}
		
		// The cursor has already advanced, so the next call moves on to the following block.
		if(storage.hasBlock(currentBlock)) {
			if(log.isDebugEnabled()) {
				log.debug("already got block " + currentBlock + " of file " + fileName);
			}
			return;
		}
		
		// Taken only with debug logging on, matching the debug-only duration log below.
		long timestamp = 0;
		if(log.isDebugEnabled()) {
			log.debug("downloading block " + currentBlock + " of file " + fileName);
			timestamp = Clock.now();
		}
		
		// The last block may be shorter than the block size.
		int currentBlockSizeInBytes = blocks.getBlockLength(currentBlock);
		InputStream stream = openBlockStream(currentBlock, currentBlockSizeInBytes);
		
		// get data
		byte[] data = new byte[currentBlockSizeInBytes];
		int offset = 0;
		int pending = data.length;
		try { 
			do {
				// read may return fewer bytes than asked, so the loop continues until the whole
				// block is in.
				int read = stream.read(data, offset, pending);
				if(read < 0) {
					throw new IOException("unexpected EOF while reading block " + currentBlock + ": read: " + offset + " pending: " + pending + " downloading from " + url.toExternalForm());
				}
				if(log.isTraceEnabled()) {
					log.trace("received " + read + " bytes of block " + currentBlock + " of file " + fileName);
				}
				
				// Progress and listener are credited per chunk, before the block is complete.
				transfer.addBytes(read, true);
				
				if(listener != null) {
					listener.grant(read);
				}
				
				offset += read;
				pending -= read;
			} while(pending > 0);
		}
		catch (SocketTimeoutException e) {
			// Timeouts while reading are rethrown with file, URL and byte range.
			long startByte = blockOffset(currentBlock);
			long endByte = blockEnd(currentBlock, currentBlockSizeInBytes);
			throw wrapTimeout(e,startByte, endByte);
		}
		finally {
			stream.close();
		}
		
		if(log.isDebugEnabled()) {
			long duration = Clock.now() - timestamp;
			log.debug("downloaded block " + currentBlock + " of file " + fileName + ": took " + Formatter.formatDuration(duration));
		}
		
		// write to file
		storage.open(true);
		try {
			storage.writeBlock(currentBlock, data);
			transfer.incrementBlocks();
		}
		finally {
			storage.close();
		}
	}

	private SocketTimeoutException wrapTimeout(SocketTimeoutException e, long startByte, long endByte) {
		SocketTimeoutException result = new SocketTimeoutException("timeout for file " + fileName +" downloading from " + url.toExternalForm() + " byteRange " + startByte + "-" + endByte);
		result.initCause(e);
		return result;
	}

	private InputStream openBlockStream(int blockIndex, int blockLength) throws IOException {
		// open connection and seek to start of block
		HttpURLConnection con = (HttpURLConnection) url.openConnection(proxy);
		con.setInstanceFollowRedirects(false);
		
		// TODO needed?
		con.setConnectTimeout(10 * 1000);	//10 sec to connect
		con.setReadTimeout(30 * 1000);		//30 sec to read any
		
		long start = blockOffset(blockIndex);
		long end = blockEnd(blockIndex, blockLength);
		// The end is inclusive: with block size 1000, block 2 of length 1000 requests
		// bytes=2000-2999.
		con.addRequestProperty("Range", "bytes=" + start + "-" + end);
		
		
		try {
			int responseCode;
			try {
				// Connection failures first surface here.
				responseCode = con.getResponseCode();
			}
			catch (IOException e){
				// Example: if the first HTTP URL fails, urlIndex is 1, so port 38088 is tried,
				// then HTTPS; after that urlIndex equals 3 and the error is thrown.
				if(retryAllowed && urlIndex < BASE_URLS.size()) {
					advanceUrl();
					return openBlockStream(blockIndex, blockLength);
				}
				else {
					throw e;
				}
			}
			// From now on the current base URL is kept for the downloader's lifetime.
			retryAllowed = false;
			
			if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode ==  HttpURLConnection.HTTP_MOVED_PERM) {
				String location = con.getHeaderField("Location");
				assert location != null : "received redirect without Location header";
				// The new URL is used for this block and all later ones.
				url = new URL(location);
				if(log.isDebugEnabled()) {
					log.debug("got redirected to " + url.getHost() + " for further download of file " + fileName);
				}
				return openBlockStream(blockIndex, blockLength);
			}
			else {
				return con.getInputStream();
			}
		}
		catch (SocketTimeoutException e) {
			// Timeouts while connecting or awaiting the response also get byte-range context.
			throw wrapTimeout(e, start, end);
		}
		
	}

	private long blockOffset(int blockIndex) {
		// Casting before multiplying avoids int overflow: block 3000 of 1048576 bytes starts at
		// 3145728000.
		return blockIndex * (long)blocks.getBlockSize();
	}

	private long blockEnd(int blockIndex, int currentBlockSizeInBytes) {
		return blockOffset(blockIndex) + currentBlockSizeInBytes - 1l;
	}
	
	/**
	 * Next download will be at <code>currentBlock</code>.
	 * Setting <code>currentBlock</code> to -1 is a NOP.
	 */
	public void skipToBlock(int currentBlock) {
		// -1 means no requested block, so nothing changes.
		if(currentBlock == -1) {
			return;
		}
		if(log.isDebugEnabled()) {
			log.debug("let downloader skip to block " + currentBlock + " of file " + fileName);
		}
		synchronized(lock) {
			this.nextBlock = currentBlock;
			this.lastRequestedBlock = currentBlock;
		}
	}
	
	public int getLastRequestedBlock() {
		synchronized(lock) {
			return lastRequestedBlock;
		}
	}
	
	/**
	 * Reflects any redirect, not just the base host.
	 */
	String getHostName() {
		return url.getHost();
	}
	
	public String toString() {
		int currentBlock, lastBlock;
		synchronized(lock) {
			currentBlock = nextBlock;
			lastBlock   = lastRequestedBlock;
		}
		
		final String protocol = url.getProtocol();
		final String host = url.getHost();
		int port = url.getPort();
		// A URL with no explicit port reports -1, so the protocol default is shown instead.
		if(port == -1) {
			port = url.getDefaultPort();
		}
		return "protocol: " + protocol + ", host: " + host + ", port: "+ port + ", lastRequestedBlock: " + lastBlock + ", nextBlockToDownload: " + currentBlock;
	}

}
