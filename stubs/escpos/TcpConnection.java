// Stand-in for the TCP connection class of the ESC/POS thermal printer library used by
// app.sync.PrintReceiptTask (only served by JitPack, not Maven Central). Written from its callers:
// PrintReceiptTask builds it as (printer host, TCP port, timeout in ms) and hands it to EscPosPrinter,
// which opens, writes to and closes it.
package escpos;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpConnection {

    private final String address;
    private final int port;
    private final int timeout;
    private Socket socket;
    private OutputStream stream;

    public TcpConnection(String address, int port, int timeout) {
        this.address = address;
        this.port = port;
        this.timeout = timeout;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * Opens the socket; an unknown host, a refused connection or the timeout throws.
     */
    public TcpConnection connect() throws IOException {
        if (isConnected())
            return this;
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address, port), timeout);
            s.setSoTimeout(timeout);
            stream = s.getOutputStream();
            socket = s;
        } catch (IOException e) {
            s.close();
            throw new IOException("Unable to connect to the printer " + address + ":" + port, e);
        }
        return this;
    }

    public void write(byte[] bytes) throws IOException {
        if (!isConnected())
            throw new IOException("The printer is not connected");
        stream.write(bytes);
    }

    public void send() throws IOException {
        if (!isConnected())
            throw new IOException("The printer is not connected");
        stream.flush();
    }

    /**
     * Closes the socket. Safe to call more than once.
     */
    public void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            socket = null;
            stream = null;
        }
    }
}
