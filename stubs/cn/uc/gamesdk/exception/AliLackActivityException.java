// Stand-in for the UC game SDK's AliLackActivityException: thrown when the SDK is given no activity.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
