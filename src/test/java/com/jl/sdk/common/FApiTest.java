package com.jl.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;

import fusion.FusionServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The jobs as a game calls them, against the fusion server and platform stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FApiTest {
    private FusionServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // A new server per test starts with no sessions, players or orders, so each test's first
        // login is a first visit.
        server = new FusionServer(1001, "key", "800123", "400-800-1234");
        AppConfig.URL = server.url();
        System.setProperty("mi.uid", "player1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that no later test inherits a signed-in account.
        System.clearProperty("mi.uid");
    }

    /** Runs the main looper until the listener has answered. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Up to 1000 rounds of 5 ms, about five seconds. idle() runs the callbacks posted from
        // request threads, and a timeout returns null, which makes the caller's assertion fail.
        for (int i = 0; answer.get() == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return answer.get();
    }

    private String init(String appKey) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        // Both outcomes write the same reference, so callers tell them apart by the text alone.
        FApi.initInterface(game, 1001, appKey, new InitListener() {
            @Override
            public void Success(String msg) {
                answer.set(msg);
            }

            @Override
            public void fail(String msg) {
                answer.set(msg);
            }
        });
        return await(answer);
    }

    private LoginMessageinfo login() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        FApi.login(game, 1001, "", answer::set);
        // The cast expects login to answer with a LoginMessageinfo, including when login fails.
        return (LoginMessageinfo) await(answer);
    }

    private Object pay(String amount) throws InterruptedException {
        PaymentInfo order = new PaymentInfo();
        order.setBillno("bill-1");
        order.setAmount(amount);
        order.setServerid("s1");
        order.setRoleid("r1");
        order.setRolename("Hero");
        order.setRolelevel("10");
        AtomicReference<Object> answer = new AtomicReference<>();
        FApi.payment(game, order, answer::set);
        return await(answer);
    }

    private SharedPreferences gameuser() {
        // Mode 0 is MODE_PRIVATE; gameuser is the file where login keeps gameurl.
        return game.getSharedPreferences("gameuser", 0);
    }

    @Test
    public void initKeepsTheServerSession() throws Exception {
        assertEquals("success", init("key"));
        // 36 is the length of a UUID text, which the server issues as both session and token.
        assertEquals(36, AppConfig.Sessid.length());
        assertEquals(36, AppConfig.Token.length());
        assertEquals("800123", AppConfig.initMap.get("qq"));
        assertEquals("400-800-1234", AppConfig.initMap.get("phone"));
    }

    @Test
    public void initFailsOnWrongKeyNoServerOrEmptyAnswer() throws Exception {
        assertEquals("fail", init("wrong"));
        // With the server stopped the connection fails and JlSDK reports onFailure(-1, …); init
        // must still answer fail.
        server.stop();
        assertEquals("fail", init("key"));
        // Port 0 takes any free port. Length -1 sends a 200 with no body, so JlSDK hands "" to
        // onResponse, and "" cannot be read as JSON.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        AppConfig.URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        assertEquals("fail", init("key"));
        empty.stop(0);
    }

    @Test
    public void loginHandsOverTheAccountAndOpensThePlayerPageOnce() throws Exception {
        init("key");
        LoginMessageinfo info = login();
        assertEquals("success", info.getResult());
        assertEquals("player1", info.getUid());
        assertEquals(AppConfig.Sessid, info.getSessid());
        assertEquals(36, info.getGametoken().length());
        assertTrue(info.getTime().matches("\\d{10}"));
        // The gameurl from the login answer must be stored in the gameuser file.
        assertEquals(server.url() + "game?uid=player1", gameuser().getString("gameurl", null));
        // player1's first login on this server must open the player page at the server's valid
        // address.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(JlUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "valid?uid=player1", page.getStringExtra("url"));

        // The server now knows player1 and sends an empty valid address, so no second page may
        // open.
        assertEquals("success", login().getResult());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void loginFailsWithoutAccountOrIssuedSession() throws Exception {
        init("key");
        System.clearProperty("mi.uid");
        assertEquals("fail", login().getResult());

        System.setProperty("mi.uid", "player1");
        // A session the server never issued is refused, and its message is expected as the latest
        // toast.
        AppConfig.Sessid = "forged";
        assertEquals("fail", login().getResult());
        assertEquals("session not issued", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerPageShowsItsUrl() {
        String url = server.url() + "valid?uid=player1";
        Intent intent = new Intent(game, JlUserinfoActivity.class).putExtra("url", url);
        JlUserinfoActivity page = Robolectric.buildActivity(JlUserinfoActivity.class, intent).setup().get();
        // setContentView places the WebView as the first child of the content frame.
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void payHandsTheServerOrderToThePlatform() throws Exception {
        init("key");
        login();
        // These role values must reappear in the charge's extras below: 300 as balance, 2 as vip,
        // Guild as partyName and Zone 1 as serverName.
        FApi.setExtData(game, "enter", "r1", "Hero", "10", "s1", "Zone 1", "300", "2", "Guild", "0", "0");
        assertEquals("close", pay("6.00"));
        // This server holds exactly one order, so the first key is its id, for example 1001-1.
        String orderId = server.orders.keySet().iterator().next();
        assertEquals("bill-1", server.orders.get(orderId).get("billno"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MiCommplatform");
        // The last MiCommplatform line is the pay request, written by MiBuyInfo.toString as the
        // order id, the user info in brackets, then the amount as an int. So "6.00" must arrive as
        // 6, and both order fields must hold the server's order id.
        String charged = logs.get(logs.size() - 1).msg;
        assertTrue(charged, charged.startsWith("pay order " + orderId + " (" + orderId + "), amount 6, "));
        for (String extra : new String[] {"balance=300", "vip=2", "lv=10", "partyName=Guild", "roleName=Hero",
                "roleId=r1", "serverName=Zone 1"}) {
            assertTrue(charged, charged.contains(extra));
        }
    }

    @Test
    public void refusedOrFractionalOrderCloses() throws Exception {
        init("key");
        login();
        // The server refuses zero before storing any order, the refusal shows as a toast, and the
        // listener still gets close.
        assertEquals("close", pay("0"));
        assertEquals("amount must be positive", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders.isEmpty());
        // This server accepts a fractional amount, yet the listener must still end with close.
        assertEquals("close", pay("6.50"));
    }

    @Test
    public void switchAccountClearsGameuserAndLogsOut() {
        // commit() writes before switchAccount runs, so only the clearing can empty the file.
        gameuser().edit().putString("gameurl", "page").commit();
        AtomicReference<Object> logout = new AtomicReference<>();
        JLApi.userlistenerinfo = logout::set;
        FApi.switchAccount(game);
        assertTrue(gameuser().getAll().isEmpty());
        // Checked without idling, so the clear and the logout callback must both finish before
        // switchAccount returns.
        assertEquals("logout", logout.get());
    }

    @Test
    public void exitConfirms() {
        AtomicReference<String> answer = new AtomicReference<>();
        FApi.exit(game, answer::set);
        assertEquals("exit", answer.get());
    }

    @Test
    public void lifecycleHooksLog() {
        FApi.onCreate(game);
        FApi.onStart(game);
        FApi.onStop(game);
        FApi.onRestart(game);
        FApi.onNewIntent(new Intent());
        FApi.onActivityResult(game, 1, 0, null);
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kk")) {
            logged.append(item.msg).append(' ');
        }
        // Each hook logs its own name under the tag kk, in call order; onStop logs it in lower
        // case as onstop.
        assertEquals("onCreate onStart onstop onRestart onNewIntent onActivityResult ", logged.toString());
    }

    @Test
    public void subZeroAndDotTrimsTrailingZeros() {
        // Trailing zeros are trimmed first, then a dot left at the end, so 10.50 gives 10.5 and
        // 1.00 gives 1. 100 has no dot and keeps its zeros, and .5 stays as it is.
        assertEquals("10.5", FApi.subZeroAndDot("10.50"));
        assertEquals("1", FApi.subZeroAndDot("1.00"));
        assertEquals("100", FApi.subZeroAndDot("100"));
        assertEquals(".5", FApi.subZeroAndDot(".5"));
    }
}
