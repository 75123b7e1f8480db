/*
 * Websocket constants: codes for successful connect and close, plus close reason text.
 */
package com.nortevan.network.websocket;

public class WsStatus {
    class CODE {
        public static final int CONNECT_SUCCESS = 101;//连接成功
        public static final int CLOSE = 1001;//关闭socket
    }

    class TIP {
        public static final String CLOSE = "client close";
    }
}
