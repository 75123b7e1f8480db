package com.nortevan.network.websocket;

import org.jetbrains.annotations.NotNull;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WsManager {
    private static volatile WsManager INSTANCE;
    private final OkHttpClient client = new OkHttpClient();
    private String url;
    private IReceiveMessage receiveMessage;
    private WebSocket webSocket;

    private WsManager() {
    }

    public static WsManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WsManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WsManager();
                }
            }
        }
        return INSTANCE;
    }

    public void init(String url, IReceiveMessage receiveMessage) {
        this.url = url;
        this.receiveMessage = receiveMessage;
        connect();
    }

    public void connect() {
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
                receiveMessage.onConnectSuccess();
            }

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
                receiveMessage.onMessage(text);
            }

            @Override
            public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                receiveMessage.onClose();
            }

            @Override
            public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, Response response) {
                receiveMessage.onConnectFailed();
            }
        });
    }

    public boolean sendMessage(String text) {
        return webSocket != null && webSocket.send(text);
    }

    public void close() {
        if (webSocket != null) {
            webSocket.close(WsStatus.CODE.CLOSE, WsStatus.TIP.CLOSE);
            webSocket = null;
        }
    }
}
