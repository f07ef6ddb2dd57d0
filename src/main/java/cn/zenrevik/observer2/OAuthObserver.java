/*
 * Declares two callbacks, one receiving a path string and one receiving a name string.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface OAuthObserver extends Observer{
	void IOAuthObserver_OnSuccess(String path);

	void IOAuthObserver_OnGetName(String name);
}
