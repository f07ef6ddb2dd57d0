package cn.zenrevik.show.player;

/**
 * A stream player, as its listeners see it.
 */
public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer player);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer player);
	}

	interface OnErrorListener {
		/** True when the error was handled. */
		boolean onError(IMediaPlayer player, int what, int extra);
	}
}
