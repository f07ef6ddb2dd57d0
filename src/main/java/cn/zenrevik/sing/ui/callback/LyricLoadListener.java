package cn.zenrevik.sing.ui.callback;

import cn.zenrevik.sing.utils.lyric.Lyric;

/**
 * Receives the lyric of the work being played, or state false when there is none.
 */
public interface LyricLoadListener {
    void onLoadResult(boolean state, Lyric lyric);
}
