package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK (cn.jiguang.sdk:jpush, not served): told the result of an
 * alias / tag request (0 = success).
 */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
