/*
 * Robolectric tests that drive MainActivity end to end against the stubbed UC SDK and Egret
 * launcher, checking only what they leave behind: toasts, the SDK's and launcher's log lines,
 * dialogs and started intents. Each test builds a fresh activity through launch, so whatever the
 * activity does while starting has already run before the first assertion. The SDK is a single
 * static instance shared by every launch and every test, so its sign-in and payment answers are
 * reset before each test.
 */
package org.egret.launcher.IceGameUC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetSdk() {
        // defaultSdk always returns the same object, so a result set by an earlier test would
        // otherwise leak into this one; success with an empty sid is the offline sign-in the tests
        // expect by default.
        UCGameSdk.defaultSdk().setLoginResult(true, "");
        UCGameSdk.defaultSdk().setPaid(false);
    }

    private MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so SDK
        // init and sign-in have already answered when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity launch() {
        return launch(new Intent());
    }

    @Test
    public void launchRunsTheGameAndInitsTheSdk() throws Exception {
        // The intent's data URI is expected to come back as pullup_info in the init log line
        // checked below.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("icegame://pullup?from=uc")));

        FrameLayout rootLayout = activity.findViewById(R.id.rootLayout);
        assertEquals(rootLayout.getParent(), activity.findViewById(R.id.activity_main));
        // A single child means the loading placeholder is gone by the time the game has started.
        assertEquals(1, rootLayout.getChildCount());
        assertEquals("Game", ((TextView) rootLayout.getChildAt(0)).getText().toString());
        assertTrue(ShadowToast.showedToast(">> 初始化成功"));
        // Index 0 is the first UCGameSdk log line, the one init writes; the stub answers success
        // only because this game id is non-zero.
        assertEquals("initSdk gameId=1051818 orientation=PORTRAIT pullup_info=icegame://pullup?from=uc",
                ShadowLog.getLogsForTag("UCGameSdk").get(0).msg);

        // A GameParamInfo with no id gives gameId 0, so the stub answers event 2 to the activity's
        // receiver, which is still registered.
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams() {{ put("gameParams", new GameParamInfo()); }});
        assertEquals(">> 初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInStartsOnceTheSdkIsReady() {
        launch();
        assertTrue(ShadowToast.showedToast(">> 初始化成功"));
        assertEquals(">> 离线登录成功", ShadowToast.getTextOfLatestToast());

        UCGameSdk.defaultSdk().setLoginResult(true, "user-sid");
        // Each launch signs in again and gets the result set just before it, e.g. a non-empty sid
        // gives the user sign-in toast instead of the offline one.
        launch();
        assertEquals(">> 用户登录成功", ShadowToast.getTextOfLatestToast());

        UCGameSdk.defaultSdk().setLoginResult(false, null);
        launch();
        assertEquals(">> 登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gamePaysThroughTheSdk() {
        MainActivity activity = launch();
        String message = "{\"describe\":\"Gems\",\"baiDuItemID\":\"7\",\"rmb\":\"6\",\"id\":\"42\"}";

        activity.launcher.callFromScript("sendToNative", message);
        // Index 1 because init wrote index 0.
        String order = ShadowLog.getLogsForTag("UCGameSdk").get(1).msg;
        // Lookaheads accept the parameters in any order, since SDKParams is a HashMap; each value
        // must end at a comma or brace, so order_amount=60 would not match 6. The order id must
        // start with the game id.
        assertTrue(order, order.matches("pay \\{(?=.*product_name=Gems[,}])(?=.*order_amount=6[,}])"
                + "(?=.*cp_order_id=1051818\\d+[,}])(?=.*pay_code=(30000897356904|002)[,}]).*"));
        assertEquals(">> 支付失败", ShadowToast.getTextOfLatestToast());

        UCGameSdk.defaultSdk().setPaid(true);
        activity.launcher.callFromScript("sendToNative", message);
        assertEquals(">> 支付成功", ShadowToast.getTextOfLatestToast());
        // Only a paid order sends the item id 42 back to the script.
        assertEquals("callExternalInterface sendToJS: 42", ShadowLog.getLogsForTag("NativeLauncher").get(0).msg);

        activity.launcher.callFromScript("sendToNative", "not json");
        activity.launcher.callFromScript("sendToNative", "{\"describe\":\"Gems\",\"rmb\":\"6\",\"id\":\"42\"}");
        // Three lines are init and the two paid attempts: neither the non-JSON message nor the one
        // lacking baiDuItemID reaches pay.
        assertEquals(3, ShadowLog.getLogsForTag("UCGameSdk").size());
    }

    @Test
    public void backAsksTheSdkToExit() {
        MainActivity activity = launch();

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are delivered through a message on the main looper, so it must run
        // before the toast exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(">> 继续游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // assertEquals on the whole flag set means no flag other than CLEAR_TOP may be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
