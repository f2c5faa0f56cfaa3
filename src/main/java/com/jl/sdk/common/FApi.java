/*
 * Bridges a game's calls to the MiCommplatform SDK and to a fusion backend reached through JlSDK.
 * initInterface must run first: it stores the app id and key in AppConfig, creates the shared
 * Handler and Seference, and calls initSdk when the backend's init response succeeds. Login runs
 * miLogin, sends the uid and session to the backend, and on success copies the returned tokens and
 * URLs into AppConfig before notifying the listener. Payment creates an order on the backend
 * first, then opens miUniPay on the handler thread, using the returned order id and the role data
 * saved earlier by setExtData. Both flows report to the caller through ApiListenerInfo.onSuccess,
 * with failures marked inside the payload.
 */
package com.jl.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jl.fsdk.model.Fgpy;
import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.InitMsg;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.SeferenceGame;
import com.jl.sdk.utils.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   小米实例
 */
public class FApi {

    public static  String appid;
    public static  String appkey;

    /**
     * Created in initInterface on the calling thread. createOrder posts payment handling to it, so
     * a payment made before initInterface throws NullPointerException.
     */
    private static Handler handler;
    /**
     * Role data cached by setExtData and copied into the payment extras. These defaults are sent
     * until setExtData is called.
     */
    public static String mzoneName="默认";
    public static String mbalance="默认";
    public static String mvip="0";
    public static String mpartyName="默认";

    /**
     * Set in initInterface. loginSuccess writes the "gameurl" entry through it.
     */
    public static  Seference seference;

    /**
     * A transport failure, a null response, a parse error or a false result each report
     * listener.fail("fail"). Only a true result goes on to initSdk. Sessid, Token, qq and phone
     * are stored before the result is checked, so they are set even when init fails.
     */
    public static void initInterface(final Context context, int appId, String appKey, final InitListener listener){
        seference = new Seference(context);
        AppConfig.appId=appId;
        AppConfig.appKey=appKey;
        handler=new Handler();
        JlSDK.get().startFusionInit(context, appId, appKey, Utils.getAgent(context),
                new CallBackString(){

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        listener.fail("fail");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response!=null) {
                            try {
                                InitMsg msg= JSONParse.parseInitMsg(response);
                                AppConfig.Sessid=msg.getSessid();
                                AppConfig.Token=msg.getToken();
                                AppConfig.initMap.put("qq",String.valueOf(msg.getQq()));
                                AppConfig.initMap.put("phone",String.valueOf(msg.getPhone()));
                                if(msg.isResult()){
                                    initSdk(context,listener);
                                }else{
                                    listener.fail("fail");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.fail("fail");
                            }

                        }else{
                            listener.fail("fail");
                        }
                    }
                });

    }

    /**
     * appId and SessionId are not used. The uid and session come from the MiAccountInfo the SDK
     * returns.
     */
    public static void login(Activity context, int appId, String SessionId, final ApiListenerInfo listener){
        MiCommplatform.getInstance().miLogin(context,new OnLoginProcessListener() {
            /**
             * 登录回调
             * @param code 结果码
             * @param accountInfo 账号信息
             */
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    // Only code 0 reads accountInfo; every other code except -18006 reports failure.
                    case 0:
                        //登陆成功
                        String uid = accountInfo.getUid();
                        String sessionId = accountInfo.getSessionId();
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.put("uid",uid);
                            jsonObject.put("session",sessionId);
                            // Sends the pair to the backend as a one-element JSON array, e.g.
                            // [{"uid":"123","session":"abc"}]. A JSONException from put ends in
                            // loginFail.
                            logindatasucces(context,jsonObject,listener);
                        }catch (Exception e){
                            loginFail(listener);
                        }
                        break;
                    case -102:
                        //登陆失败
                        loginFail(listener);
                        break;
                    case -12:
                        //取消登录
                        loginFail(listener);
                        break;
                    // This code returns without calling the listener, so this login call gets no
                    // callback.
                    case -18006:
                        //登录操作正在进行中
                        break;
                    default:
                        loginFail(listener);
                        break;
                }
            }
        });
    }


    /**
     * The backend order is created first. The platform payment starts only from that order's
     * response; see createOrder and PayWayRunnable.
     */
    public static void payment(Activity context, PaymentInfo orderInfo, ApiListenerInfo listener) {
        createOrder(context,orderInfo, listener);
    }

    /**
     * Clears the "gameuser" preferences, which hold the gameurl saved at login, then tells the
     * logout listener held by JLApi. No MiCommplatform call is made here.
     */
    public static void switchAccount(Context context) {
        SeferenceGame.getInstance(context).clearPreferenceData("gameuser");
        JLApi.userlistenerinfo.onLogout("logout");
    }
    /**
     * These lifecycle hooks only log or do nothing. No state is forwarded to the platform.
     */
    public static void onCreate(Activity context) {
        Log.i("kk","onCreate");
    }

    public static void onStart(Activity context) {
        Log.i("kk","onStart");
    }

    public static void onResume(Activity context) {

    }

    public static void onPause(Activity context) {

    }

    public static void onStop(Activity context) {
        Log.i("kk","onstop");
    }

    public static void onRestart(Activity context) {
        Log.i("kk","onRestart");
    }

    public static void onDestroy(Activity context) {

    }

    public static void onNewIntent(Intent intent) {
        Log.i("kk","onNewIntent");
    }

    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.i("kk","onActivityResult");
    }

    /**
     * Only partyName, remainCoin, serverName and vip are kept, and they feed the extras of the
     * next payWithThirdPlatform. Each call overwrites them, whatever the scene.
     */
    public static void setExtData(Context context, String scene, String roleId, String roleName, String roleLevel,
                                  String serverId, String serverName, String remainCoin,
                                  String vip, String partyName, String registerTime, String updateNewTime) {
        Log.i("kk","额外信息场景"+scene+"角色id"+roleId+"角色名"+roleName+"角色等级"+roleLevel+"服务器id"+serverId
                +"服务器名"+serverName+"游戏币余额"+remainCoin+"帮派"+partyName+"创建时间"+registerTime+"升级时间"+updateNewTime);
        mpartyName=partyName;
        mbalance=remainCoin;
        mzoneName=serverName;
        mvip=vip;
    }

    /**
     * Only code 10001 calls ExitSuccess. Any other code returns without calling the listener.
     */
    public static void exit(Activity context, final ExitListener exit) {
        MiCommplatform.getInstance().miAppExit(context,new OnExitListner() {
            @Override
            public void onExit(int code) {
                switch (code) {
                    case 10001:
                        exit.ExitSuccess("exit");
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 走初始化接口成功之后，走sdk初始化接口
     * @param context
     */
    public static void initSdk(Context context,InitListener listener) {

        // The cast requires the Context given to initInterface to be an Activity; any other
        // Context throws ClassCastException. Success is reported as soon as onUserAgreed returns,
        // without waiting for a platform callback.
        MiCommplatform.getInstance().onUserAgreed((Activity)context);

        listener.Success("success");
    }

    /**
     * 走创建订单接口成功之后，走小米支付的接口
     * @param context
     * @param order
     * @param listener
     */
    public static void createOrder(Activity context, final PaymentInfo order, final ApiListenerInfo listener) {
        // A transport failure reports "close", the same value that every payment path reports. A
        // response, possibly null, is handed on to PayWayRunnable.
        JlSDK.get().startFusionPay(context, AppConfig.appId,
                AppConfig.appKey, Utils.getAgent(context), "",
                order.getBillno(), order.getAmount(), order.getExtrainfo(),
                order.getServerid(), order.getIstest(),
                order.getRolename(),
                order.getRolelevel(), order.getRoleid(), "",
                new CallBackString() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        listener.onSuccess("close");
                    }

                    @Override
                    public void onResponse(String response) {

                        // The response is handled on the handler's thread, where PayWayRunnable
                        // may show a Toast and start the platform payment.
                        handler.post(new PayWayRunnable(context,response,order,listener));
                    }
                });
    }



    /**
     * A backend failure or a null response goes to loginFail. Any other response is parsed in
     * loginSuccess.
     */
    public static void logindatasucces(Activity context,JSONObject object, final ApiListenerInfo listener){

        JlSDK.get().startFusionLogin(context, AppConfig.appId, AppConfig.appKey,
                Utils.getAgent(context), "["+object.toString()+"]",
                "", new CallBackString() {

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        loginFail(listener);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            loginSuccess(context,response,listener);

                        } else {
                            loginFail(listener);
                        }

                    }
                });
    }


    /**
     * If "result" is true but "data" is missing, optJSONObject returns null and the next optString
     * throws; the catch turns that into loginFail. AppConfig and the preferences are written
     * before the listener is told, so its callback can read them.
     */
    public static  void loginSuccess(final Activity context, String response, ApiListenerInfo listener){
        LoginMessageinfo loginMessageinfo=new LoginMessageinfo();
        try {
            JSONObject json=new JSONObject(response);
            boolean result = json.optBoolean("result");
            String msg = json.optString("msg");
            loginMessageinfo.setMsg(msg);
            if(result){
                loginMessageinfo.setResult("success");
                JSONObject jsonObject = json.optJSONObject("data");
                String time =jsonObject.optString("time");
                String gametoken=jsonObject.optString("gametoken");
                String uid=jsonObject.optString("uid");
                loginMessageinfo.setTime(time);
                loginMessageinfo.setGametoken(gametoken);
                loginMessageinfo.setUid(uid);
                loginMessageinfo.setSessid(AppConfig.Sessid);
                AppConfig.gametoken=jsonObject.optString("gametoken");
                AppConfig.time=jsonObject.optString("time");
                AppConfig.uid=jsonObject.optString("uid");
                AppConfig.USERURL=jsonObject.optString("userurl");
                AppConfig.ORDERURL=jsonObject.optString("orderurl");
                AppConfig.userName=jsonObject.optString("uname");
                // Stored under the "gameuser" preference group, which switchAccount clears.
                seference.savePreferenceData("gameuser","gameurl",jsonObject.optString("gameurl"));

                // A non-empty "valid" value opens JlUserinfoActivity before the listener receives
                // the login result.
                turnToIntent(context,jsonObject.optString("valid"));

                listener.onSuccess(loginMessageinfo);

            }else{
                // On a false result the listener is told first, and the server's msg is shown as a
                // Toast afterwards.
                loginFail(listener);
                Toast.makeText(context,json.optString("msg"),Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            loginFail(listener);
        }
    }


    /**
     * 当登录失败时，返回失败结果
     * @param listener
     */
    public static void  loginFail(ApiListenerInfo listener){
        // Failure reuses the onSuccess callback. Callers tell it apart by result "fail" and the
        // empty time, token, uid and sessid.
        LoginMessageinfo loginMessageinfo=new LoginMessageinfo();
        loginMessageinfo.setMsg("登录失败");
        loginMessageinfo.setResult("fail");
        loginMessageinfo.setTime("");
        loginMessageinfo.setGametoken("");
        loginMessageinfo.setUid("");
        loginMessageinfo.setSessid("");
        listener.onSuccess(loginMessageinfo);
    }


    /**
     * Carries the backend's order response and the original order from the network callback to the
     * handler thread.
     */
    private static class PayWayRunnable implements Runnable{
        private Activity context;
        private String response;
        private PaymentInfo order;
        private ApiListenerInfo listener;
        public PayWayRunnable(Activity context, String response, PaymentInfo order, ApiListenerInfo listener) {
            this.context=context;
            this.response=response;
            this.order=order;
            this.listener=listener;
        }

        @Override
        public void run() {
            // A null response ends here with no listener call.
            if (response != null) {
                Fgpy fgpy = new Fgpy();
                try {
                    JSONObject jo = new JSONObject(response);
                    boolean result = jo.optBoolean("result");
                    fgpy.setResult(result);
                    fgpy.setMsg(jo.optString("msg"));
                    if (result) {
                        JSONObject jsonObject = jo.optJSONObject("data");
                        fgpy.setUid(jsonObject.optString("uid"));
                        fgpy.setOrderid(jsonObject.optString("orderid"));
                        fgpy.setPayself(jsonObject.optString("payself"));
                        fgpy.setPurl(jsonObject.optString("purl"));
                        // Only a true result moves on to the platform payment, passing the server
                        // order id held in fgpy.
                        FApi.payWithThirdPlatform(context,order,fgpy,listener);
                    } else {
                        Toast.makeText(context,jo.optString("msg"),Toast.LENGTH_LONG).show();
                        listener.onSuccess("close");
                    }

                } catch (JSONException | NumberFormatException e) {
                    // A NumberFormatException from the amount parse in payWithThirdPlatform also
                    // lands here, because that call runs inside this try.
                    e.printStackTrace();
                    listener.onSuccess("close");
                }

                }
            }
        }




    /**
     * Both the cp order id and the cp user info carry the server order id. Balance, vip, party
     * name and server name come from the last setExtData; level, role name and role id come from
     * the order.
     */
    public static void payWithThirdPlatform(Activity activity, PaymentInfo info, Fgpy fgpy,final ApiListenerInfo listener){
            MiBuyInfo buyInfo = new MiBuyInfo();
            buyInfo.setCpOrderId(fgpy.getOrderid());
            buyInfo.setCpUserInfo(fgpy.getOrderid());
            // Amount must be a whole number after trimming: "6.00" becomes 6, but "6.50" stays
            // "6.5" and parseInt throws NumberFormatException, which closes the payment.
            buyInfo.setAmount(Integer.parseInt(subZeroAndDot(info.getAmount())));
            Bundle mExtraInfo = new Bundle();
            mExtraInfo.putString("balance",mbalance);
            mExtraInfo.putString("vip",mvip);
            mExtraInfo.putString("lv",info.getRolelevel());
            mExtraInfo.putString("partyName",mpartyName);
            mExtraInfo.putString("roleName",info.getRolename());
            mExtraInfo.putString("roleId",info.getRoleid());
            mExtraInfo.putString("serverName",mzoneName);
            buyInfo.setExtraInfo(mExtraInfo); // 设置额外信息

            // Each branch, including 0 and the default, reports "close", so the listener receives
            // the same value whatever the pay result code.
            MiCommplatform.getInstance().miUniPay(activity, buyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    Log.i("kk","close");
                    switch (code) {
                        case 0:{
                            listener.onSuccess("close");
                            break;
                        }

                        case -18004: {
                            listener.onSuccess("close");
                            break;
                        }
                        case -18006: {
                            listener.onSuccess("close");
                            break;
                        }
                        case -18003:
                        default:
                            listener.onSuccess("close");
                            break;
                    }
                }
            });
        }



    /**
     * An empty or null valid leaves AppConfig.show unchanged and starts nothing. Otherwise the URL
     * travels to JlUserinfoActivity in the "url" extra.
     */
    private static void turnToIntent(Activity context, String valid) {
        if(TextUtils.isEmpty(valid)){
            return;
        }
        AppConfig.show=true;
        Intent intent=new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url",valid);
        intent.setClass(context, JlUserinfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Trimming happens only when a dot appears after the first character. "60.00" first loses its
     * trailing zeros to become "60.", then loses the dot, giving "60". "60" has no dot, so it
     * keeps its zero, and a leading-dot value such as ".50" is returned unchanged.
     */
    public static String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

}
