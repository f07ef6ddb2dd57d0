/*
 * Runnable for the play thread; it runs decodeAndPlay with the player's source and decode paths.
 */
package cn.zenrevik.sing.d.player;

class PlayTask implements Runnable {
	final DecodePlayer player;

	PlayTask(DecodePlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.decodeAndPlay(player.sourcePath, player.decodePath);
	}
}
