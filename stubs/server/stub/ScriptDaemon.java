/*
 * Plain stand-in for the root script engine (a native daemon, not rebuilt here): listens on the
 * IPC port, answers the app's init info (cmd 14) with cmd 14, records every message it receives
 * and sends whatever message its caller gives it. It runs no scripts.
 */
package stub;

import com.zalrezo.mobileanjian.ipc.share.proto.Ipc.IpcMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScriptDaemon {
    public final List<IpcMessage> received = new CopyOnWriteArrayList<IpcMessage>();
    private final ServerSocket server;
    private volatile Socket client;

    public ScriptDaemon(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread("script-daemon") {
            @Override
            public void run() {
                serve();
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                client = server.accept();
                InputStream in = client.getInputStream();
                IpcMessage msg;
                while ((msg = IpcMessage.parseDelimitedFrom(in)) != null) {
                    received.add(msg);
                    if (msg.getCmd() == 14) {
                        send(IpcMessage.newBuilder().setCmd(14).build());
                    }
                }
            } catch (IOException e) {
                // the app went away or the daemon was stopped: wait for the next connection
            }
        }
    }

    public boolean isConnected() {
        return client != null && !client.isClosed();
    }

    /** The last message received with this cmd, or null. */
    public IpcMessage last(int cmd) {
        IpcMessage found = null;
        for (IpcMessage msg : received) {
            if (msg.getCmd() == cmd) {
                found = msg;
            }
        }
        return found;
    }

    public synchronized void send(IpcMessage msg) throws IOException {
        msg.writeDelimitedTo(client.getOutputStream());
        client.getOutputStream().flush();
    }

    public void stop() throws IOException {
        server.close();
        if (client != null) {
            client.close();
        }
    }
}
