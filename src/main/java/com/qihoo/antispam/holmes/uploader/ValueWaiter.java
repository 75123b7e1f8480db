package com.qihoo.antispam.holmes.uploader;

/**
 * Lets threads wait for a value that another thread sets; reset() makes them wait for the next one.
 */
public class ValueWaiter {
    private Object value;

    public synchronized void reset() {
        value = null;
    }

    public synchronized void setValue(Object value) {
        this.value = value;
        notifyAll();
    }

    /** The value, or null if none is set within timeoutMs. */
    public synchronized Object awaitValue(Long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (long left = timeoutMs; value == null && left > 0; left = end - System.currentTimeMillis()) {
            wait(left);
        }
        return value;
    }
}
