/*
 * Callbacks for a websocket's connect outcome, close, and each text message.
 */
package com.nortevan.network.websocket;

public interface IReceiveMessage {
    void onConnectSuccess();
    void onConnectFailed();
    void onClose();
    void onMessage(String text);
}
