// Stand-in for the Egret launcher's NativeCallback: how the launcher reports its progress.
package org.egret.launcher.egret_android_launcher;

public interface NativeCallback {
    void onCallback(String type, int progress);
}
