// Stand-in for the UC game SDK, a sign-in and billing service with no server here: it answers on the device, by
// calling the registered receiver's method annotated @Subscribe(event = N). Sign-in is offline and payment unpaid,
// unless a test's own call sets them otherwise.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk SDK = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean loginSucceeds = true;
    private String loginSid = "";
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (this.receiver == receiver) {
            this.receiver = null;
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        GameParamInfo info = (GameParamInfo) params.get("gameParams");
        int gameId = info == null ? 0 : info.getGameId();
        Log.i(TAG, "initSdk gameId=" + gameId + " orientation=" + (info == null ? null : info.getOrientation())
                + " pullup_info=" + params.get("pullup_info"));
        if (gameId != 0) {
            answer(1);
        } else {
            answer(2, "gameParams lacks the game id");
        }
    }

    /** For tests: how the next sign-ins answer; an empty sid is an offline sign-in. */
    public void setLoginResult(boolean succeeds, String sid) {
        loginSucceeds = succeeds;
        loginSid = sid;
    }

    public void login(Activity activity, SDKParams params) {
        if (loginSucceeds) {
            answer(4, loginSid);
        } else {
            answer(5, "login failed");
        }
    }

    /** For tests: whether the next payments are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, SDKParams params) {
        Log.i(TAG, "pay " + params);
        if (paid) {
            Bundle data = new Bundle();
            data.putString("response", "cp_order_id=" + params.get("cp_order_id")
                    + "&order_amount=" + params.get("order_amount"));
            answer(7, data);
        } else {
            answer(8, "unpaid");
        }
    }

    public void exit(Activity activity, SDKParams params) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> answer(15, "exit"))
                .setNegativeButton("Play on", (dialog, which) -> answer(16, "exit canceled"))
                .show();
    }

    private void answer(int event, Object... args) {
        if (receiver == null) {
            return;
        }
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, args);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
