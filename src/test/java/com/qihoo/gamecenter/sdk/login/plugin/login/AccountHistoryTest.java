package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {
    private static final String PWD = "0123456789abcdef0123456789abcdef";
    private final Context context = RuntimeEnvironment.getApplication();

    private static LinkedList<String> names(String... names) {
        return new LinkedList<>(Arrays.asList(names));
    }

    @Test
    public void accountsAreRememberedMostRecentFirst() {
        AccountHistory history = new AccountHistory(context, null);
        history.addUser("a", PWD);
        history.addUser("b", "none");
        history.addUser("a", PWD);

        AccountHistory reread = new AccountHistory(context, null);
        assertArrayEquals(new String[]{"a", "b"}, reread.getUsernames());
        assertEquals(PWD, reread.getPasswordFor("a"));
        assertEquals("a", reread.getLastSavedUser().getUsername());

        reread.removeUser(true, "a");
        assertArrayEquals(new String[]{"b"}, new AccountHistory(context, null).getUsernames());
    }

    @Test
    public void atMostTenAccountsAreKept() {
        AccountHistory history = new AccountHistory(context, null);
        for (int i = 0; i < 12; i++) {
            history.addUser("u" + i, PWD);
        }
        String[] names = new AccountHistory(context, null).getUsernames();
        assertEquals(10, names.length);
        assertEquals("u11", names[0]);
        assertEquals("u2", names[9]);
    }

    @Test
    public void serverHistoryFillsTheListAfterLocalAccounts() {
        LinkedList<String> server = names("s0", "s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9", "s10", "s11");
        AccountHistory onlyServer = new AccountHistory(context, server);
        assertEquals(10, onlyServer.getUsernames().length);
        assertEquals("s11", onlyServer.getUsernames()[0]);
        assertEquals("auto", onlyServer.getPasswordFor("s2"));
        assertNull(onlyServer.findUser("s1"));

        for (int i = 0; i < 8; i++) {
            onlyServer.addUser("l" + i, PWD);
        }
        AccountHistory merged = new AccountHistory(context, names("l0", "s1", "s2", "s3"));
        assertArrayEquals(new String[]{"l7", "l6", "l5", "l4", "l3", "l2", "l1", "l0", "s3", "s2"},
                merged.getUsernames());
    }

    @Test
    public void onlyA32CharacterPasswordIsValid() {
        assertTrue(new AccountHistory.AccountEntry("a", PWD).hasValidPassword());
        for (String pwd : new String[]{null, "", "none", "auto", PWD.substring(1)}) {
            assertFalse(pwd, new AccountHistory.AccountEntry("a", pwd).hasValidPassword());
        }
    }
}
