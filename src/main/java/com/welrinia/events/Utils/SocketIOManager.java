/*
 * Holds one process-wide Socket.IO client that callers reach through the static instance to
 * connect or disconnect. Its address comes from the welrinia.server system property and is read
 * once, when the class loads.
 */
package com.welrinia.events.Utils;

import android.util.Log;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URI;
import java.net.URISyntaxException;

public class SocketIOManager {

    public static SocketIOManager shared = new SocketIOManager();
    public Socket mSocket;

    private SocketIOManager(){
        {
            try {
                // This only builds the socket. Nothing connects until establishSocketConnection
                // runs.
                // With the welrinia.server setting, the chat server listens on the port after it.
                URI server = URI.create(System.getProperty("welrinia.server", ""));
                int port = server.getPort() != -1 ? server.getPort()
                        : ("https".equalsIgnoreCase(server.getScheme()) ? 443 : 80);
                // An empty or hostless property gives a null host, so the fixed address is used
                // unchanged.
                mSocket = IO.socket(server.getHost() == null ? "https://chat-socket.example"
                        : server.getScheme() + "://" + server.getHost() + ":" + (port + 1));
            } catch (URISyntaxException e) {}
        }
    }

    public void establishSocketConnection(){
        Log.d("SocketIOFinal","Socket connection establishes");
        mSocket.connect();
    }

    public void removeSocketConnection(){
        Log.d("SocketIOFinal","Socket connection distroyed");
        mSocket.disconnect();
    }
}
