/*
 * Robolectric tests checking that accounts saved through AccountManager survive reloads, and that
 * error feedback sent from a page inside BillingActivity is written to a file and can be found by
 * aid. The account test alternates writes with calls to initAccountManager, so each group of
 * assertions reads what was stored rather than what is held in memory. The feedback test starts
 * BillingActivity with FeedbackPage, captures the page through its static field and sends messages
 * under two different accounts. It then polls the feedback file with awaitEntries instead of
 * reading it once right after each send.
 */
package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.feedback.FeedbackFile;
import com.cyrorel.feedback.FeedbackList;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SdkDataTest {

    /** A page that records error feedback, as the payment pages do. */
    public static class FeedbackPage extends AbstractEmptyDialogPage {
        /**
         * Overwritten by each instance created, so it refers to the page of the activity built
         * last.
         */
        static FeedbackPage shown;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            shown = this;
        }

        public void send(String errorMsg) {
            feedback(errorMsg);
        }
    }

    /**
     * The password is derived from the name, so "alice" gets "alice-pwd", which the assertion on
     * the current account's password relies on.
     */
    private static Account account(String type, String name, String aid) {
        Account account = new Account();
        account.setType(type);
        account.setAccount(name);
        account.setPwd(name + "-pwd");
        account.setAid(aid);
        return account;
    }

    @Test
    public void accountsPersistAcrossLoads() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.initAccountManager(app);
        Account alice = account("type.common", "alice", "11");
        Account guest = account("type.random", "guest12", "12");
        AccountManager.setAccount(alice);
        AccountManager.setRandomAccount(guest);
        // Saving an account with the same name again adds no entry: the reload below still finds
        // two, alice and guest12.
        AccountManager.setAccount(account("type.common", "alice", "11"));

        // Re-initializing reloads from storage, so the assertions that follow see only what was
        // persisted.
        AccountManager.initAccountManager(app);
        assertEquals(2, AccountManager.getAccountList().length());
        assertEquals("alice", AccountManager.getAccountList().getAll().get(0).getAccount());
        assertEquals("alice-pwd", AccountManager.getCurrentAccount().getPwd());
        assertEquals("12", AccountManager.getRandomAccount().getAid());

        // Index 1 is the guest here; after the reload the list holds only alice, yet the random
        // account is still guest12, so it is stored apart from the list.
        AccountManager.removeAccount(AccountManager.getAccountList().getAll().get(1));
        AccountManager.clearCurrentAccount();
        Account google = new Account();
        google.setType("type.google");
        // The current account can be one that is not in the list; the list length stays 1 after
        // the reload.
        AccountManager.setCurrentAccount(google);
        AccountManager.initAccountManager(app);
        assertEquals(1, AccountManager.getAccountList().length());
        assertEquals("type.google", AccountManager.getCurrentAccount().getType());
        assertEquals("guest12", AccountManager.getRandomAccount().getAccount());

        // Per the assertions, removeAllAccount clears the list, the current account and the random
        // account.
        AccountManager.removeAllAccount();
        AccountManager.initAccountManager(app);
        assertEquals(0, AccountManager.getAccountList().length());
        assertNull(AccountManager.getCurrentAccount());
        assertNull(AccountManager.getRandomAccount());

        // A bound guest, renamed after a reload, leaves no entry or one-click account under its old name.
        AccountManager.setRandomAccount(account("type.random", "guest13", "13"));
        // After the reload, the random account set above is the one returned as current, which is
        // then bound under a new name.
        AccountManager.initAccountManager(app);
        Account bound = AccountManager.getCurrentAccount();
        bound.setAccount("erin@mail.example");
        AccountManager.setBindAccount(bound);
        AccountManager.initAccountManager(app);
        assertEquals(1, AccountManager.getAccountList().length());
        assertEquals("erin@mail.example", AccountManager.getAccountList().getAll().get(0).getAccount());
        assertNull(AccountManager.getRandomAccount());
    }

    @Test
    public void feedbackEntriesAreAppendedToTheFileAndFoundByAid() throws Exception {
        // The extra carries the page class name, and setup runs onCreate, which fills
        // FeedbackPage.shown.
        Intent intent = new Intent().putExtra(BillingActivity.EXTRA_PAGE, FeedbackPage.class.getName());
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        FeedbackPage page = FeedbackPage.shown;
        AccountManager.initAccountManager(activity);
        AccountManager.setAccount(account("type.common", "erin", "21"));
        // The order set here reappears as orderId in the entry saved for aid 21.
        DataCache.getInstance().importParams.order = "order-21";

        page.send("first failure");
        awaitEntries(1);
        // Switching the account before the second send gives that entry aid 22 and account frank.
        AccountManager.setAccount(account("type.common", "frank", "22"));
        page.send("second failure");
        FeedbackList saved = awaitEntries(2);

        assertTrue(saved.getByAid("21").toString().contains("\"errorMsg\":\"first failure\""));
        assertTrue(saved.getByAid("21").toString().contains("\"orderId\":\"order-21\""));
        assertTrue(saved.getByAid("22").toString().contains("\"account\":\"frank\""));
        assertNull(saved.getByAid("23"));
        saved.remove(saved.getByAid("21"));
        // Round-trips the list through toString and the String constructor; once 21 is removed, 22
        // is first.
        assertEquals("22", new FeedbackList(saved.toString()).getAll().get(0).getAid());
    }

    /**
     * Rereads the feedback file up to 500 times, 10 ms apart (about 5 seconds). It returns the
     * last list read even if the count was never reached, so a missing entry shows up as a failed
     * assertion rather than an exception.
     */
    private static FeedbackList awaitEntries(int count) throws InterruptedException {
        FeedbackList list = new FeedbackList();
        for (int i = 0; i < 500 && list.length() < count; i++) {
            Thread.sleep(10);
            list = new FeedbackList(new FeedbackFile().getFile());
        }
        return list;
    }
}
