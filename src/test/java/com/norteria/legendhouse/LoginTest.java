package com.norteria.legendhouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.norteria.legendhouse.model.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class LoginTest extends AppTestBase {

    private static final Uri ACCOUNT = Uri.parse(Constant.URI);

    private static Intent game(String type, String gameAccount) {
        return new Intent(Intent.ACTION_MAIN).putExtra("type", type)
                .putExtra("appkey", "game-7").putExtra("gameAccount", gameAccount);
    }

    private static void storeLogin(String account, String token) {
        SPStaticUtils.put("user_boxAccount", account);
        SPStaticUtils.put("box_token", token);
    }

    private static JSONObject login(String account, String token) throws Exception {
        return new JSONObject().put("box_account", account).put("token", token);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** The {account, token} of every row of the account provider. */
    private static String[][] rows() {
        try (Cursor c = resolver().query(ACCOUNT, new String[]{"account", "token"}, null, null, "_id")) {
            String[][] rows = new String[c.getCount()][];
            for (int i = 0; c.moveToNext(); i++) {
                rows[i] = new String[]{c.getString(0), c.getString(1)};
            }
            return rows;
        }
    }

    private void assertResult(int code, String extra, String value) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(value, shadowOf(activity).getResultIntent().getStringExtra(extra));
    }

    // Login and logout from the page

    @Test
    public void pageLoginStoresAccountAndLogoutClearsIt() throws Exception {
        start();
        assertNull(call("otherLoginSucc2Box", login("alice", "tok-a")));
        assertEquals("alice", SPStaticUtils.getString("user_boxAccount"));
        assertEquals("tok-a", SPStaticUtils.getString("box_token"));
        assertArrayEquals(new String[][]{{"alice", "tok-a"}}, rows());
        assertFalse("not started by a game to log in", activity.isFinishing());

        callFromPage("callAppLogout2Box", null);
        idle(100);
        assertEquals("", SPStaticUtils.getString("user_boxAccount"));
        assertEquals("", SPStaticUtils.getString("box_token"));
        assertArrayEquals(new String[][]{{"", ""}}, rows());
    }

    @Test
    public void gameLoginWithoutAccountReturnsThePageLoginToTheGame() throws Exception {
        SPStaticUtils.put("isSYSucc", false); // one-key login not available: the page logs in
        start(game("login", null));
        idle(1600);
        assertEquals(1, SPStaticUtils.getInt("LoginType"));
        assertEquals(1, toPage("backAppLogin2H5").size());
        assertFalse(activity.isFinishing());

        call("otherLoginSucc2Box", login("bob", "tok-b"));
        assertResult(900415, "boxAccount", "bob");
        assertEquals("tok-b", shadowOf(activity).getResultIntent().getStringExtra("boxToken"));
        assertArrayEquals(new String[][]{{"bob", "tok-b"}}, rows());
    }

    // One-key login from the page

    @Test
    public void oneKeyLoginStoresTheServersTokenAndSendsItToThePage() throws Exception {
        start();
        assertEquals("false", call("callflashLogin2Box", new JSONObject().put("type", 0)));

        List<Map<String, String>> logins = requests("user/login");
        assertEquals(1, logins.size());
        String flashToken = logins.get(0).get("flash_token");
        assertFalse(flashToken.isEmpty());
        String account = "u" + EncryptUtils.encryptMD5ToString(logins.get(0).get("device_id"))
                .toLowerCase().substring(0, 8);
        String token = SPStaticUtils.getString("box_token");
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        assertNotEquals(flashToken, token);
        assertEquals(account, SPStaticUtils.getString("user_boxAccount"));
        assertArrayEquals(new String[][]{{account, token}}, rows());

        waitFor("getFlashToken2H5", () -> !toPage("getFlashToken2H5").isEmpty());
        JSONObject sent = new JSONObject(toPage("getFlashToken2H5").get(0).getString("data"));
        assertEquals(token, sent.getString("token"));
    }

    @Test
    public void oneKeyLoginRefusedWithCode555TellsThePageToLogInOtherwise() throws Exception {
        reply("user/login", "{\"code\":555,\"message\":\"token expired\"}");
        start();
        assertEquals("true", call("callflashLogin2Box", new JSONObject().put("type", 0)));
        assertEquals("", SPStaticUtils.getString("box_token"));
        assertEquals(0, rows().length);
    }

    // A game starts the box

    @Test
    public void gameLoginWithStoredAccountReturnsItAndFinishes() {
        storeLogin("carol", "tok-c");
        start(game("login", "carol"));
        assertFalse(activity.isFinishing());
        idle(1600);
        assertResult(900415, "boxAccount", "carol");
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("tok-c", result.getStringExtra("boxToken"));
        assertEquals("debug#debug#debug", result.getStringExtra("boxChannel"));
    }

    @Test
    public void gameAskingForTheSignGetsIt() {
        SPStaticUtils.put("isAppActivationed", true);
        SPStaticUtils.put("custom_sign", "sign-77");
        start(game("customSign", null));
        idle(1600);
        assertResult(890528, "boxCustomSign", "sign-77");
    }

    @Test
    public void gameWithAnotherAccountGetsTheTwoAccountToastAfterTheDelay() {
        storeLogin("dave", "tok-d");
        start(game("account", "erin"));
        String twoAccount = activity.getString(R.string.two_account);
        idle(1000);
        assertNotEquals(twoAccount, toastText());
        idle(600);
        assertEquals(twoAccount, toastText());
        assertTrue(toPage("openPersonCenter2H5").isEmpty());
        assertFalse(activity.isFinishing());
    }

    /** initData stores the start type, which the page's initObjSucc2Box reads. */
    @Test
    public void customerStartOpensTheCustomerPage() throws Exception {
        storeLogin("frank", "tok-f");
        start(game("customer", "frank"));
        callFromPage("initObjSucc2Box", null);
        idle(100);
        assertEquals(1, toPage("openCustomer2H5").size());
    }

    // The account provider, which still inserts after a delete

    @Test
    public void providerInsertsQueriesUpdatesDeletesAndInsertsAgain() {
        ContentValues values = new ContentValues();
        values.put("account", "gina");
        values.put("token", "t1");
        Uri inserted = resolver().insert(ACCOUNT, values);
        assertNotNull(inserted);
        assertArrayEquals(new String[][]{{"gina", "t1"}}, rows());

        values.put("token", "t2");
        assertEquals(1, resolver().update(ACCOUNT, values, "_id=?",
                new String[]{inserted.getLastPathSegment()}));
        assertArrayEquals(new String[][]{{"gina", "t2"}}, rows());

        assertEquals(1, resolver().delete(ACCOUNT, "account=?", new String[]{"gina"}));
        assertEquals(0, rows().length);

        values.put("account", "hugo");
        assertNotNull(resolver().insert(ACCOUNT, values));
        assertArrayEquals(new String[][]{{"hugo", "t2"}}, rows());
    }
}
