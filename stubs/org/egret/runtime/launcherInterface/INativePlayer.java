// Stand-in for the Egret runtime's INativePlayer: only its native interface, through which the game's script calls Android.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
