package cn.com.chinatelecom.account.api;

/**
 * Stand-in for the China Telecom sign-in SDK's result callback (the SDK is not served): the JSON result of a request.
 */
public interface ResultListener {
    void onResult(String result);
}
