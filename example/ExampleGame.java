/* The example: a game's part, run in Robolectric as the Android host. From the project's root:
 *   mvn -q test -Dtest=ExampleGame [-Duid=player1] [-Damount=6.00]
 * It prints what each of FApi's listeners receives, and the log lines of FApi and the stand-ins. */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.jl.sdk.common.FApi;
import com.jl.sdk.common.InitListener;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;

import fusion.FusionServer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Robolectric runner supplies the Android classes, so the Activity, its looper and
 * SharedPreferences work on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /** A plain game Activity: init, role info, login, pay, switch account and exit, each after the last. */
    public static class GameActivity extends Activity {
        /**
         * A local fusion server started in onCreate and stopped in the exit callback, the last
         * step of the chain.
         */
        private FusionServer server;
        /**
         * Set by the exit callback; the test loop stops polling once it is true.
         */
        private boolean exited;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                // App id 1001 and the key must match those given to FApi.initInterface below, or
                // the server refuses every request as an unknown app.
                server = new FusionServer(1001, "example-key", "800123", "400-800-1234");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set before init, because every JlSDK request is built from this base address.
            AppConfig.URL = server.url();
            System.setProperty("mi.uid", System.getProperty("uid", "player1"));
            // Registered before the chain starts, because FApi.switchAccount near the end reports
            // the logout to it.
            JLApi.userlistenerinfo = obj -> System.out.println("switchAccount: " + obj);
            FApi.initInterface(this, 1001, "example-key", new InitListener() {
                @Override
                public void Success(String msg) {
                    System.out.println("init: " + msg);
                    // Each step starts from the previous step's callback, so init, login, pay,
                    // account switch and exit run strictly in order. Pay needs the session from
                    // init and the account from login.
                    login();
                }

                @Override
                public void fail(String msg) {
                    System.out.println("init: " + msg);
                }
            });
        }

        private void login() {
            // Role data is handed over before login and pay; FApiTest shows such values coming
            // back in the charge's extras.
            FApi.setExtData(this, "enterServer", "r1", "Hero", "10", "s1", "Zone 1", "300", "2", "Guild", "", "");
            FApi.login(this, 1001, "", obj -> {
                LoginMessageinfo info = (LoginMessageinfo) obj;
                System.out.println("login: " + info.getResult() + ", uid " + info.getUid());
                pay();
            });
        }

        private void pay() {
            PaymentInfo order = new PaymentInfo();
            // The time in milliseconds gives each run a different bill number.
            order.setBillno("bill-" + System.currentTimeMillis());
            order.setAmount(System.getProperty("amount", "6.00"));
            order.setServerid("s1");
            order.setRoleid("r1");
            order.setRolename("Hero");
            order.setRolelevel("10");
            FApi.payment(this, order, obj -> {
                System.out.println("payment: " + obj);
                FApi.switchAccount(this);
                FApi.exit(this, msg -> {
                    System.out.println("exit: " + msg);
                    exited = true;
                    // Stopping the server here ends the run; no request follows exit.
                    server.stop();
                });
            });
        }
    }

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        // setup() drives onCreate, which starts init; the rest of the chain follows from
        // callbacks.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Idling runs the callbacks JlSDK posts from its request threads. Up to 2000 rounds of 5
        // ms give the chain about ten seconds.
        for (int i = 0; !game.exited && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
