// Stand-in for the UC game SDK's SDKEventReceiver: the SDK answers through its methods annotated with @Subscribe.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
