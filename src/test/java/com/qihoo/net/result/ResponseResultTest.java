package com.qihoo.net.result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseResultTest {

    @Test
    public void successNeedsDataStatusZeroAndNoException() {
        ResponseResult result = new ResponseResult();
        assertFalse(result.isSuccess());
        result.data = "{}";
        result.statusCode = 0;
        assertTrue(result.isSuccess());
        result.exception = new IOException("reset");
        assertFalse(result.isSuccess());
    }
}
