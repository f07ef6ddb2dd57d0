/*
 * Stand-in for the 91 launcher (Panda Home) widget SDK: the callbacks a launcher makes when it
 * loads or removes a widget view. No launcher runs here, so nothing calls them but tests.
 */
package com.nd.android.pandahome.widget.listener;

public interface PandaWidgetListener {

	void onLoad(int widgetId);

	void onDestory(int widgetId);
}
