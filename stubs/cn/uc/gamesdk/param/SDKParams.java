// Stand-in for the UC game SDK's SDKParams: the named values of an SDK call.
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
