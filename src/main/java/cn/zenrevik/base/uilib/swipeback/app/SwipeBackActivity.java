package cn.zenrevik.base.uilib.swipeback.app;

import cn.zenrevik.base.uilib.kwactivity.KwActivity;

/** An activity of the app that can be closed by a swipe. */
public class SwipeBackActivity extends KwActivity {
}
