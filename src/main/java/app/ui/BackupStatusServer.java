/*
 * Serves backup status levels over loopback TCP. A daemon thread binds a server socket, using the
 * port stored under "infoport" if it can and otherwise a random port that it then stores. It
 * accepts clients and hands each one to its own ClientConnectionThread. Each line a client sends
 * gets back the level that the BackupStatusCache reports for it. Binding is retried every 10 s,
 * and accept polls so that an interrupt stops the loop and closes the socket.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Random;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupStatusServer implements Runnable {

	final static Logger log = LoggerFactory.getLogger(BackupStatusServer.class);
	private final BackupStatusCache commandHandler;
	private Thread serverThread;
	private ServerSocket socket;
	/**
	 * Set after the first accepted client and never cleared here; volatile because the accept
	 * thread writes it while isConnected may read it elsewhere.
	 */
	private volatile boolean connected = false;

	public BackupStatusServer(BackupStatusCache commandHandler) {
		this.commandHandler = commandHandler;
	}

	public void start() {
		serverThread = new Thread(this, BackupStatusServer.class.getSimpleName());
		serverThread.setDaemon(true);
		serverThread.start();
	}

	/**
	 * Tries up to 20 random ports in 52000–61999 (nextInt(10000) yields 0–9999) and stops at the
	 * first that binds. ioex is cleared on each attempt, so it is non-null afterwards only if all
	 * 20 failed, and that last failure is thrown.
	 */
	private void bindRandomPort() throws IOException
	{
		boolean bound = false;
		Random random = new Random();
		IOException ioex = null;
		int tries=0;
		while (tries < 20) {
			tries++;
			int port = 52000 + (random.nextInt(10000));
			try
			{
				ioex = null;
				socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
				bound=true;
			}
			catch (IOException ex)
			{
				ioex=ex;
			}
			if (bound) break;
		}
		if (ioex!=null) throw ioex;
		if (socket.isBound())
		{
			log.debug("running TcpBackupStatusServer on port "+socket.getLocalPort() );
			savePort(socket.getLocalPort());
		}
	}

	/**
	 * A stored port that fails to bind is silently dropped for a random one. On any failure the
	 * socket is closed before rethrowing, so run retries from scratch.
	 */
	private void initialize() throws IOException 
	{
		try
		{
			int port = readConfiguredPort();
			if (port!=0)
			{
				try
				{
					socket = new ServerSocket( port, 0, InetAddress.getLoopbackAddress() );
					log.debug("running TcpBackupStatusServer on port "+port );
					return;
				}
				catch (IOException ignored) {}
			}

			bindRandomPort();
		}
		catch (IOException e)
		{
			if (socket != null) socket.close();
			throw e;
		}
	}

	private int readConfiguredPort() 
	{
		IApplicationInfo props = AppContext.applicationInfo;
		String v = props.getProperty("infoport");  
		// Zero stands for no stored port.
		if (v!=null) return (Integer.parseInt(v));
		return (0);
	}

	@SneakyThrows
	private void savePort(int port) {

		IApplicationInfo props = AppContext.applicationInfo;
		props.saveProperty("infoport", String.valueOf(port));
	}

	public void run() {
		// lets try to start in the background
		try {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					initialize();				
				} catch (IOException e) {
					log.error("Warning, could not start info server on port " + (socket != null ? socket.getLocalPort() : -1)
							+ " due to " + e.getMessage()
								+ ". Trying again in 10s.", e);
					// An interrupt during this sleep raises InterruptedException, which ends run
					// after logging.
					Thread.sleep(10000);
					continue;
				}
				break;
			}
			// The timeout makes accept return every 2 s so the interrupt check in the loop
			// condition runs; the timeout exception is swallowed.
			socket.setSoTimeout( 2000 );
			try {
				while (!Thread.interrupted()) {
					try {
						Socket s = socket.accept();
						new ClientConnectionThread(this, s).start(); // do we need a thread pool here?
						connected = true;
					} catch (SocketTimeoutException etoe) {
					}
				}
			} finally
			{
				socket.close();
			}
		} catch (InterruptedIOException e) {
		} catch (InterruptedException e)
		{
			log.error("Could not start tcp backup service", e);
		} catch (IOException e) {
			log.error("Could not start tcp backup service", e);
		}

	}

	/**
	 * Answers one line per request line until the client closes its side and readLine returns
	 * null. println autoflushes, so each answer goes out at once; the caller closes the socket.
	 */
	final void handleConnection(Socket s) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream()));
		try {
			PrintWriter writer = new PrintWriter(s.getOutputStream(), true);
			try {
				String inputLine = reader.readLine();
				while (inputLine != null)
				{
					String status = String.valueOf(commandHandler.getStatus(inputLine).getLevel());
					writer.println(status);
					inputLine = reader.readLine();
				}
			} finally {
				writer.close();
			} 
		} finally {
			reader.close();
		}
	}

	public boolean isConnected() {
		return (this.connected);
	}
}
