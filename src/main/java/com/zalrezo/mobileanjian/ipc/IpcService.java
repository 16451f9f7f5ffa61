/*
 * Opens a TCP connection to a local port read from resources and reads length-delimited protobuf
 * IpcMessages on its own thread. Each message is posted to a MessageDispatcher on the main thread,
 * so message handling never runs on the reader thread. Outgoing messages go through one
 * single-thread executor, which keeps them in order and off the main thread. onCreate builds the
 * helpers and the registry before starting the reader. onDestroy sets a flag, queues the socket
 * close behind any pending sends and shuts the executor down.
 */
package com.zalrezo.mobileanjian.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalrezo.mobileanjian.ipc.share.proto.Ipc.IpcMessage;
import com.zalrezo.mobileanjian.ipc.utils.CLog;
import com.zalrezo.rootipc.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * connects to the root script engine on the loopback port and dispatches its messages on the
 * main thread
 */
public class IpcService extends Service {

    private ToastNotifier toastNotifier;
    private ScriptStateReporter scriptStateReporter;
    private CallbackRegistry callbackRegistry;
    /**
     * Tied to the main looper, so the dispatch runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread keeps messages in the order send was called.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the reader thread writes it while the sender thread and onDestroy read it.
     */
    private volatile Socket socket;
    private volatile boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        toastNotifier = new ToastNotifier(this);
        scriptStateReporter = new ScriptStateReporter(this);
        callbackRegistry = new CallbackRegistry(this);
        // MqAgent is given this service here and has it cleared again in onDestroy.
        MqAgent.getInstance().setService(this);
        // Connecting and reading both block, so they run on their own thread.
        new Thread("ipc-reader") {
            @Override
            public void run() {
                connectAndRead();
            }
        }.start();
    }

    private void connectAndRead() {
        try {
            socket = new Socket("127.0.0.1", getResources().getInteger(R.integer.ipc_port));
            final MessageDispatcher dispatcher = new MessageDispatcher(this, callbackRegistry);
            InputStream in = socket.getInputStream();
            while (!destroyed) {
                // parseDelimitedFrom returns null at a clean end of stream, which ends the loop.
                final IpcMessage msg = IpcMessage.parseDelimitedFrom(in);
                if (msg == null) {
                    break;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.dispatch(msg);
                    }
                });
            }
        } catch (IOException e) {
            // Closing the socket in onDestroy makes the blocked read throw; this flag keeps that
            // expected error out of the log.
            if (!destroyed) {
                CLog.e("script engine connection failed: " + e);
            }
        }
    }

    /**
     * writes a message to the engine's socket, off the main thread
     */
    void send(final IpcMessage msg) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the connection is not yet made, socket is null; the exception is caught
                    // and logged, and that message is not sent.
                    msg.writeDelimitedTo(socket.getOutputStream());
                    socket.getOutputStream().flush();
                } catch (Exception e) {
                    CLog.e("send cmd " + msg.getCmd() + " failed: " + e);
                }
            }
        });
    }

    public ToastNotifier getToastNotifier() {
        return toastNotifier;
    }

    public ScriptStateReporter getScriptStateReporter() {
        return scriptStateReporter;
    }

    public CallbackRegistry getCallbackRegistry() {
        return callbackRegistry;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Set first, so the reader stops and does not log the coming close as a failure.
        destroyed = true;
        MqAgent.getInstance().setService(null);
        // closes after the messages already queued, such as a last 65535, are written
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException ignored) {
                }
            }
        });
        // shutdown still lets the queued close run, but any later send call makes execute throw
        // RejectedExecutionException.
        sender.shutdown();
        super.onDestroy();
    }
}
