/*
 * Stand-in for the kitchen receipt printer: a network ESC/POS printer that PrintReceiptTask reaches
 * over raw TCP at the PRINTER row's address and port. It listens on 127.0.0.1 and keeps the bytes of
 * every connection (one receipt each) for a test to read, and appends them to a file when given one.
 *
 * Command line: java printer.ReceiptPrinter [port [output file]]   (port 0 = a free port)
 */
package printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ReceiptPrinter
{
	protected final ServerSocket serverSocket;
	protected final File output;
	protected final List<byte[]> receipts = new ArrayList<>();
	protected Thread acceptThread;

	public ReceiptPrinter(int port) throws IOException
	{
		this(port, null);
	}

	/** output: a file every receipt's bytes are appended to, or null. */
	public ReceiptPrinter(int port, File output) throws IOException
	{
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.output = output;
	}

	public void start()
	{
		acceptThread = new Thread(() -> {
			while (!serverSocket.isClosed())
			{
				try
				{
					Socket socket = serverSocket.accept();
					Thread reader = new Thread(() -> receive(socket));
					reader.setDaemon(true);
					reader.start();
				}
				catch (IOException e)
				{
					// closed by stop()
				}
			}
		}, "ReceiptPrinter");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	/** Reads the connection until the app closes it, then keeps what came. */
	protected void receive(Socket socket)
	{
		try (Socket s = socket; InputStream in = s.getInputStream())
		{
			byte[] bytes = in.readAllBytes();

			synchronized (this)
			{
				receipts.add(bytes);

				if (output != null)
				{
					try (OutputStream out = new FileOutputStream(output, true))
					{
						out.write(bytes);
					}
				}
			}
		}
		catch (IOException e)
		{
			// connection dropped: nothing to keep
		}
	}

	/**
	 * Returns once the port takes no more connections: while the accept thread is blocked in
	 * accept(), close() only marks the socket, and it keeps listening until that thread has left.
	 */
	public void stop() throws IOException, InterruptedException
	{
		serverSocket.close();
		if (acceptThread != null) acceptThread.join();
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	/** The bytes of each finished connection, oldest first. */
	public synchronized List<byte[]> getReceipts()
	{
		return new ArrayList<>(receipts);
	}

	public static void main(String[] args) throws Exception
	{
		ReceiptPrinter printer = new ReceiptPrinter(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? new File(args[1]) : null);
		printer.start();
		System.out.println("Receipt printer at 127.0.0.1:" + printer.getPort());
		// The accept thread is a daemon, so the command line waits here.
		Thread.currentThread().join();
	}
}
