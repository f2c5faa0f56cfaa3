/*
 * Sends init, login and order creation to the fusion server as form posts. All three go through
 * post, which runs each request on a new thread and hands the body or the failure to a
 * CallBackString on the main looper. The calls read shared state from AppConfig: URL for every
 * request, Sessid for login and pay, and uid and gametoken for pay. So init and then login must
 * have stored their values before an order can be created.
 */
package com.jl.sdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Objects;

/** Talks to the fusion server at AppConfig.URL. */
public class JlSDK {
    /**
     * One eager, stateless instance; get() always returns it.
     */
    private static final JlSDK instance = new JlSDK();

    public static JlSDK get() {
        return instance;
    }

    /**
     * No session goes along, because init is the request that issues one.
     */
    public void startFusionInit(Context context, int appId, String appKey, String agent, CallBackString callBack) {
        post("init", callBack, "appid", appId, "appkey", appKey, "agent", agent);
    }

    /** data is the platform account as [{"uid":…,"session":…}]; the session init issued goes along. */
    public void startFusionLogin(Context context, int appId, String appKey, String agent, String data, String ext,
                                 CallBackString callBack) {
        // Sessid is read at call time, so the session from the latest init is the one sent.
        post("login", callBack, "appid", appId, "appkey", appKey, "agent", agent, "sessid", AppConfig.Sessid,
                "data", data, "ext", ext);
    }

    /** Creates the order for the logged-in player; the answer carries its order id. */
    public void startFusionPay(Context context, int appId, String appKey, String agent, String productId,
                               String billno, String amount, String extrainfo, String serverid, String istest,
                               String rolename, String rolelevel, String roleid, String productName,
                               CallBackString callBack) {
        post("pay", callBack, "appid", appId, "appkey", appKey, "agent", agent, "sessid", AppConfig.Sessid,
                "uid", AppConfig.uid, "gametoken", AppConfig.gametoken, "productid", productId, "billno", billno,
                "amount", amount, "extrainfo", extrainfo, "serverid", serverid, "istest", istest,
                "rolename", rolename, "rolelevel", rolelevel, "roleid", roleid, "productname", productName);
    }

    /**
     * Posts the name/value pairs as a form to AppConfig.URL + path on a thread of its own; the callback
     * runs on the main thread: onResponse(body) on HTTP 200, else onFailure(code or -1, message).
     */
    private void post(final String path, final CallBackString callBack, final Object... pairs) {
        // Bound to the main looper, so callbacks run on the main thread whatever thread called.
        // Under Robolectric they wait until that looper is idled.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Stays -1 when the connection fails before any status arrives, for example when the
            // server is stopped.
            int code = -1;
            String message;
            try {
                StringBuilder form = new StringBuilder();
                // Names sit at even indexes, each followed by its value. A null value is sent as
                // empty, and only values are encoded, so ("agent", null, "name", "Zone 1") gives
                // agent=&name=Zone+1.
                for (int i = 0; i < pairs.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                            .append(URLEncoder.encode(Objects.toString(pairs[i + 1], ""), "UTF-8"));
                }
                // URL must end in "/". While it is still null the address becomes "nullinit",
                // which throws MalformedURLException, an IOException, and so becomes onFailure(-1,
                // …).
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.URL + path).openConnection();
                connection.setDoOutput(true);
                // Writing to the output stream with doOutput set turns the request into a POST.
                connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                // Any status other than 200 falls through to onFailure with that status and its
                // message.
                code = connection.getResponseCode();
                message = connection.getResponseMessage();
                if (code == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    final String response = body.toString("UTF-8");
                    main.post(() -> callBack.onResponse(response));
                    // Returning skips the onFailure below, so a 200 answer gets only onResponse.
                    return;
                }
            } catch (IOException e) {
                message = e.toString();
            }
            // Copied into final locals because the lambda can capture only effectively final
            // values.
            final int failedCode = code;
            final String failedMessage = message;
            main.post(() -> callBack.onFailure(failedCode, failedMessage));
        }).start();
    }
}
