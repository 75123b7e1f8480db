package com.qihoo.pushsdk.task;

import com.qihoo.pushsdk.message.MessageParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.PriorityQueue;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DelayedTaskTest {

    private static MessageParams params(int type, String name, String value) {
        return new MessageParams(type, Collections.singletonMap(name, value));
    }

    @Test
    public void requestAndResponseKeysPair() {
        assertEquals("2:abc", new DelayedTask(params(2, "u", "qpush://x@abc"), 5000, null).key);
        assertEquals("2:abc", DelayedTask.keyForId(params(6, "id", "abc")));
        assertEquals("5:9", DelayedTask.keyForUrl(params(5, "u", "a@9")));
        assertEquals("5:9", DelayedTask.keyForId(params(7, "id", "9")));
        assertEquals("0", DelayedTask.keyForUrl(params(0, "u", null)));
        assertEquals("0", DelayedTask.keyForId(params(1, "id", null)));
        assertEquals("2:", DelayedTask.keyForUrl(params(2, "u", "no-id")));
        assertEquals("", DelayedTask.keyForUrl(params(3, "u", "a@1")));
        assertEquals("", DelayedTask.keyForId(params(3, "id", "1")));
    }

    @Test
    public void latestTimeFirst() {
        DelayedTask late = new DelayedTask("late", 0, null);
        late.time = 10;
        DelayedTask early = new DelayedTask("early", 0, null);
        early.time = 5;
        PriorityQueue<DelayedTask> queue = new PriorityQueue<>();
        queue.add(early);
        queue.add(late);
        assertEquals("late", queue.poll().key);
        assertEquals("early", queue.poll().key);
    }
}
