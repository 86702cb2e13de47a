/*
 * Hosts the Egret native game runtime and bridges it to the UC game SDK for init, login, payment
 * and exit. onCreate wires the launcher views, registers the SDK event receiver, initializes the
 * SDK with any pull-up data from the launching intent, exposes a "sendToNative" interface whose
 * messages become payment requests, then loads the runtime. SDK outcomes arrive in the receiver's
 * subscribed handlers: a successful init starts login, and a successful payment returns the stored
 * shopID to the game through "sendToJS". Back presses go through the SDK's exit flow, whose
 * success handler ends the process, and the receiver is unregistered in onDestroy.
 */
package org.egret.launcher.IceGameUC;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class MainActivity extends NativeActivity {
    /**
     * Passed to launcher.loadRuntime at the end of onCreate.
     */
    private final String token = "YOUR_EGRET_GAME_TOKEN";
    /**
     * Handed to startRuntime once loading reports "loadingGame".
     */
    private final boolean showFPS = true; //是否显示FPS
    /**
     * Written by doPay and read by the payment-success handler, so it holds only the id of the
     * most recent payment request.
     */
    private String shopID;

    private FrameLayout rootLayout = null;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //set content view， include launcher subviews, you can set your self define layout instead.
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.rootLayout);
        // The launcher builds its own subviews inside this layout, so the layout must exist before
        // any loading starts.
        launcher.initViews(rootLayout);

        // The receiver is registered before initSdk so the init result handlers are in place when
        // the SDK posts its outcome.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(mReceiver);
        String pullUpInfoUrl = getPullupInfo(this.getIntent());
        ucSdkInit(pullUpInfoUrl);

        setExternalInterfaces();
        launcher.closeLoadingViewAutomatically = 1;//1：自动关闭启动界面，0：不主动关闭启动界面
        launcher.clearGameCache = 1; //游戏结束时，自动删除缓存(仅用于demo和试玩版)
        launcher.logLevel = 2;
        //check loading progress
        progressCallback = new NativeCallback() {
            // Only "loadingGame" acts: it starts the runtime. The other types are accepted and
            // ignored.
            public void onCallback(String type, int progress) {
                switch (type) {
                    case "loadingGame":
                        launcher.startRuntime(showFPS);
                        break;
                    case "gameStarted":
                        //you can close loading view, or set your style.
                        break;
                    case "loadingRuntime":
                        break;
                    case "loadRuntimeFailed":
                        break;
                }
            }
        };

        //set your game token here
        launcher.loadRuntime(token);
    }

    private void setExternalInterfaces() {
        // Every message the game sends on "sendToNative" is passed straight to doPay, so it must
        // be a JSON payment request.
        launcher.setExternalInterface("sendToNative",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        doPay(message);
                    }
                }
        );
    }

     private void ucSdkInit(String pullUpInfo){
        GameParamInfo gpi = new GameParamInfo();
        // 创建游戏时在UC开放平台上申请的游戏ID
        // 设置游戏ID，必填项
        gpi.setGameId(1051818);
        // 设置游戏显示方向，为可选项
        gpi.setOrientation(UCOrientation.PORTRAIT);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gpi);
        sdkParams.put("pullup_info", pullUpInfo);

        // Only this exception is caught and printed. Success or failure of init is otherwise
        // reported through the event 1 and event 2 handlers.
        try {
            UCGameSdk.defaultSdk().initSdk(this, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    private SDKEventReceiver mReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            // 初始化SDK成功
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, ">> 初始化成功", Toast.LENGTH_LONG).show();
                    // Login is chained here, so it starts only after the init-success event.
                    UCGameSdk.defaultSdk().login(MainActivity.this, null);
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            // 初始化SDK失败
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, ">> 初始化失败", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            // 登录成功
            runOnUiThread(new Runnable() {
                public void run() {
                    // An empty or null sid shows one message and a non-empty sid shows another.
                    if (TextUtils.isEmpty(sid)) {
                        Toast.makeText(MainActivity.this, ">> " + "离线登录成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, ">> " + "用户登录成功", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            // 登录失败
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, ">> 登录失败", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            // 退出成功
            Log.d("=====test===", "ON_EXIT_SUCC");
            // Called directly, without runOnUiThread, so the process ends from whichever thread
            // delivered the event.
            exitApp();
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            // 取消退出
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, ">> 继续游戏", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Subscribe(event = 7)
        private void onPaySucc(final Bundle data) {
            // 支付成功
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, ">> 支付成功", Toast.LENGTH_LONG).show();
                    Log.i("alisdk",
                            "此处为支付成功回调: callback data = " + data.getString("response"));

                    // Sends back the id captured by the latest doPay call.
                    launcher.callExternalInterface("sendToJS", shopID);

                }
            });
            // Runs on the delivering thread and may finish before the posted runnable above.
            data.putString("result", "00");
            Log.i("alisdk", "pay succ" + data);
        }


        @Subscribe(event = 8)
        private void onPayFail(String msg) {
            // 支付失败
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, ">> 支付失败", Toast.LENGTH_LONG).show();
                }
            });
            Log.i("alisdk", "pay exit");
        }

        @Subscribe(event = 20)
        private void onExecutePrivilegeSucc(String msg) {
            // 调用该产品功能成功
            Log.d("HttpManager", "data=" + msg);
        }

        @Subscribe(event = 21)
        private void onExecutePrivilegeFailed(String msg) {
            // 调用该产品功能失败
        }

    };

    /**
     * Parses the game's JSON, builds SDK pay params and starts payment. getString throws on any
     * missing key, and the outer catch then only prints the error, so no payment starts.
     */
    public void doPay(String dataStr) {
        try {
            JSONObject data = new JSONObject(dataStr);
            String name = data.getString("describe");
            String baiDuItemID = data.getString("baiDuItemID");
            String rmb = data.getString("rmb");
            // Because describe, baiDuItemID and rmb are read first, a missing one leaves shopID at
            // its previous value.
            shopID = data.getString("id");
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("app_name", "冰淇淋日记");
            sdkParams.put("product_name", name);
            sdkParams.put("order_amount", rmb);
            // The order id is "1051818", then the current millis, then a random 0 to 999 appended
            // as digits. For example, millis 1000 and random 7 give "105181810007".
            sdkParams.put("cp_order_id", "1051818"
                    + System.currentTimeMillis() + new Random().nextInt(1000));
            sdkParams.put("pay_code", getPaycode(getApplicationContext()));


            try {
                // SDK pay errors are logged here, so they never reach the outer catch.
                UCGameSdk.defaultSdk().pay(MainActivity.this, sdkParams);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("pay", "charge failed - Exception: " + e.toString()
                        + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * applyPattern replaces the empty pattern given to the constructor. The long is formatted as
     * milliseconds since the epoch in the device's time zone.
     */
    private String formatDate(long n, String fm) {
        // -------- 取 格式化时间(传入毫秒差，格式) ----------
        SimpleDateFormat dfs = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        dfs.applyPattern(fm);
        return dfs.format(n);
    }

    private String getPaycode(Context ctx) {
        // nextInt(2) yields 0 or 1, so each call picks one of the two codes at random.
        int i = new Random().nextInt(2);
        String paycode;
        if (i > 0) {
            paycode = "30000897356904";
        } else {
            paycode = "002";
        }
        return paycode;
    }

    /**
     * Also called from onBackPressed with a null view, which is never read here. A normal exit
     * finishes through the event 15 handler.
     */
    public void exit(View view) {
        // 此方法请调用到所有需要提供退出游戏功能的地方，并修改您的业务逻辑
        try {
            Log.d("=====test===", "exit");
            UCGameSdk.defaultSdk().exit(MainActivity.this, null);
        } catch (Exception e) {
            e.printStackTrace();
            // If the SDK exit call throws, the app is ended directly instead.
            exitApp();
        }
    }

    /**
     * The home intent is started before the process is killed so the launcher screen is shown.
     * finish comes first so this activity is not left on the back stack.
     */
    private void exitApp() {
        finish();
        Intent intent =new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() {
        // Back is routed into the SDK exit flow instead of closing the activity directly.
        exit(null);
    }

    /**
     * Uses the intent's data URI string and falls back to the "data" extra when that is empty.
     * Returns null for a null intent or when neither source is set.
     */
    private String getPullupInfo(Intent intent) {
        String pullupInfo = null;
        if (intent != null) {
            pullupInfo = intent.getDataString();
            if (TextUtils.isEmpty(pullupInfo)) {
                pullupInfo = intent.getStringExtra("data");
            }
        }
        return pullupInfo;
    }

    /**
     * The lifecycle overrides below always call super and log only while this flag is true.
     */
    public Boolean mRepeatCreate = false;

    protected void onStart()
    {
        super.onStart();
        if(mRepeatCreate)
            Log.i("HttpManager", "onStart is repeat activity!");
    }

    protected void onRestart()
    {
        super.onRestart();
        if(mRepeatCreate)
            Log.i("HttpManager", "onRestart is repeat activity!");
    }

    protected void onStop()
    {
        super.onStop();
        if(mRepeatCreate)
            Log.i("HttpManager", "onStop is repeat activity!");
    }

    protected void onNewIntent(Intent it)
    {
        super.onNewIntent(it);
        if(mRepeatCreate)
            Log.i("HttpManager", "onNewIntent is repeat activity!");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(mRepeatCreate)
            Log.i("HttpManager", "onActivityResult is repeat activity!");
    }

    protected void onResume()
    {
        super.onResume();
        if(mRepeatCreate)
            Log.i("onResume", "is repeat activity!");
    }

    protected void onPause()
    {
        super.onPause();
        if(mRepeatCreate)
            Log.i("HttpManager", "AppActivity:onPause is repeat activity!");
    }

    protected void onDestroy()
    {
        // Unregistered before super.onDestroy so the receiver stops getting SDK events once
        // teardown begins.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mReceiver);
        super.onDestroy();
        if(mRepeatCreate)
            Log.i("HttpManager", "onDestroy is repeat activity!");
    }
}
