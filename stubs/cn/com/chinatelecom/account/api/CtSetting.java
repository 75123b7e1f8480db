package cn.com.chinatelecom.account.api;

/**
 * Stand-in for the China Telecom sign-in SDK's request settings (the SDK is not served): the timeouts in ms.
 */
public class CtSetting {
    private int connTimeout;
    private int readTimeout;
    private int totalTimeout;

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setTotalTimeout(int totalTimeout) {
        this.totalTimeout = totalTimeout;
    }
}
