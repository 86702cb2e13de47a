// Stand-in for the Egret launcher, the game's engine and renderer, which are not here: plain views stand for its
// loading screen and its game, and the game's script is reached through its named native interfaces.
package org.egret.launcher.egret_android_launcher;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class NativeLauncher {
    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;

    private final NativeActivity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;
    private TextView loadingView;

    NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    public void initViews(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
        loadingView = placeholder("Loading", Color.DKGRAY);
        rootLayout.addView(loadingView);
    }

    public void loadRuntime(String token) {
        activity.progressCallback.onCallback("loadingRuntime", 100);
        activity.progressCallback.onCallback("loadingGame", 0);
    }

    public void startRuntime(boolean showFPS) {
        rootLayout.addView(placeholder("Game", Color.rgb(0, 96, 160)), 0);
        activity.progressCallback.onCallback("gameStarted", 100);
        if (closeLoadingViewAutomatically == 1) {
            rootLayout.removeView(loadingView);
        }
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** What the game's script does to send a message to the native interface of that name. */
    public void callFromScript(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface != null) {
            nativeInterface.callback(message);
        }
    }

    /** Hands a value to the game's script; with no script here, the log shows what the game was told. */
    public void callExternalInterface(String name, String value) {
        Log.i("NativeLauncher", "callExternalInterface " + name + ": " + value);
    }

    private TextView placeholder(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
