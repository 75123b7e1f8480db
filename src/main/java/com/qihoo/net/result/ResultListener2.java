/*
 * Callback interface that receives a single ResponseResult through onResult.
 */
package com.qihoo.net.result;

public interface ResultListener2 {

    void onResult(ResponseResult result);

}
