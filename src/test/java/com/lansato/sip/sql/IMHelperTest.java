/*
 * Tests IMHelper's static message store, giving each test its own database so rows never carry
 * over between tests. The add helper stores a message for a peer in one domain with session type 0
 * and send state 1. The messages helper counts a peer's messages through a single large
 * refreshHistory page, and contact builds an IM_Contacts entry with a chosen check flag. Together
 * the tests cover paging order and field mapping, total and unread counts, marking one
 * conversation read, and the three delete paths.
 */
package com.lansato.sip.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lansato.sip.adapter.item.IM_Contacts;
import com.lansato.sip.adapter.item.IM_Msg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMHelperTest {
    private static final String DOMAIN = "sip.example.org";

    @Rule
    public TestName testName = new TestName();

    private final Context context = RuntimeEnvironment.getApplication();

    // Each test opens its own database file, named after the test.
    private String user() {
        // The running test method's name becomes the user argument and so picks the database file.
        return testName.getMethodName();
    }

    private void add(String peer, String text, boolean read) {
        IMHelper.add2SQL(context, user(), peer, DOMAIN, text, read, 0, 1);
    }

    private int messages(String peer) {
        // A page of 100 exceeds any test's message count, so the list size is that conversation's
        // full count.
        return IMHelper.refreshHistory(context, user(), peer, DOMAIN, 0, 100).size();
    }

    private static IM_Contacts contact(String username, boolean checked) {
        IM_Contacts contact = new IM_Contacts();
        contact.setUsername(username);
        contact.setDomain(DOMAIN);
        contact.setCheckFlag(checked);
        return contact;
    }

    @Test
    public void refreshHistoryGivesBackStoredMessagesNewestFirstInPages() throws InterruptedException {
        // Taken before the first insert, this bounds the stored date from below.
        long before = System.currentTimeMillis();
        IMHelper.add2SQL(context, user(), "8002", DOMAIN, "first", true, 3, 2);
        for (String text : new String[]{"second", "third", "fourth"}) {
            // The sleep gives each message a later millisecond date than the one before it.
            Thread.sleep(5);
            add("8002", text, false);
        }
        // These two rows share either the username or the domain with 8002 in DOMAIN, but not
        // both, so neither may appear in that history.
        IMHelper.add2SQL(context, user(), "8002", "other.example.org", "elsewhere", false, 0, 1);
        IMHelper.add2SQL(context, user(), "8003", DOMAIN, "other peer", false, 0, 1);

        // Four matching messages with a page size of 3: offset 0 gives the three newest, and
        // offset 3 gives the single oldest.
        List<IM_Msg> page = IMHelper.refreshHistory(context, user(), "8002", DOMAIN, 0, 3);
        assertEquals(Arrays.asList("fourth", "third", "second"), texts(page));
        List<IM_Msg> rest = IMHelper.refreshHistory(context, user(), "8002", DOMAIN, 3, 3);
        assertEquals(Arrays.asList("first"), texts(rest));

        IM_Msg first = rest.get(0);
        // As the first row in a fresh database, it gets auto id 1, returned as a string.
        assertEquals("1", first.getAuto_id());
        assertEquals("8002", first.getName());
        assertEquals(DOMAIN, first.getDomain());
        // The date is a string of epoch milliseconds that falls between the two clock readings.
        long date = Long.parseLong(first.getDate());
        assertTrue(date >= before && date <= System.currentTimeMillis());
        assertEquals(1, first.getRead());
        assertEquals(3, first.getSessionType());
        assertEquals(2, first.getSend_state());
        // The newest message was added unread, so its flag reads 0.
        assertEquals(0, page.get(0).getRead());

        // An unknown peer gives an empty list rather than null, since size is called on it.
        assertEquals(0, messages("9999"));
    }

    private static List<String> texts(List<IM_Msg> msgs) {
        List<String> texts = new ArrayList<>();
        for (IM_Msg msg : msgs) {
            texts.add(msg.getText());
        }
        return texts;
    }

    @Test
    public void requestIMMsgNumberCountsTotalAndUnreadOverAllConversations() {
        assertArrayEquals(new int[]{0, 0}, IMHelper.requestIMMsgNumber(context, user()));
        add("8002", "a", true);
        add("8002", "b", false);
        add("8003", "c", false);
        // The count is {3, 2}: three rows across both peers, two of them unread.
        assertArrayEquals(new int[]{3, 2}, IMHelper.requestIMMsgNumber(context, user()));
    }

    @Test
    public void setReadedMarksOneConversationRead() {
        add("8002", "a", false);
        add("8002", "b", false);
        add("8003", "c", false);
        IMHelper.setReaded(context, user(), "8002", DOMAIN);
        // The total stays at 3, and only 8003's message remains unread.
        assertArrayEquals(new int[]{3, 1}, IMHelper.requestIMMsgNumber(context, user()));
        assertEquals(0, IMHelper.refreshHistory(context, user(), "8003", DOMAIN, 0, 1).get(0).getRead());
    }

    @Test
    public void deleteOneRemovesOneConversation() {
        add("8002", "a", false);
        add("8003", "b", false);
        // The contact is unchecked yet still removed, because deleteOne does not look at the flag.
        IMHelper.deleteOne(context, user(), contact("8002", false));
        assertEquals(0, messages("8002"));
        assertEquals(1, messages("8003"));
    }

    @Test
    public void deleteMoreRemovesCheckedConversationsOnly() {
        add("8002", "a", false);
        add("8003", "b", false);
        add("8004", "c", false);
        IMHelper.deleteMore(context, user(),
                new ArrayList<>(Arrays.asList(contact("8002", false), contact("8003", false))));
        // With no contact checked, nothing is removed and all three rows remain.
        assertEquals(3, IMHelper.requestIMMsgNumber(context, user())[0]);

        // Only the checked contacts, 8002 and 8004, lose their messages.
        IMHelper.deleteMore(context, user(),
                new ArrayList<>(Arrays.asList(contact("8002", true), contact("8003", false), contact("8004", true))));
        assertEquals(0, messages("8002"));
        assertEquals(1, messages("8003"));
        assertEquals(0, messages("8004"));
    }

    @Test
    public void deleteAllEmptiesEveryConversation() {
        add("8002", "a", false);
        add("8003", "b", true);
        // Read and unread rows alike are removed, so both counts return to zero.
        IMHelper.deleteAll(context, user());
        assertArrayEquals(new int[]{0, 0}, IMHelper.requestIMMsgNumber(context, user()));
    }
}
