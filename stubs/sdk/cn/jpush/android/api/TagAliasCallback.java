// Stand-in for the JPush SDK, which can't be had here: no push service; calls are accepted and nothing arrives.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
