/*
 * Posted by notifyPosition; delivers one fixed position to the player's position listener.
 */
package cn.zenrevik.sing.d.player;

class ProgressTask implements Runnable {
	final DecodePlayer player;
	final long position;

	ProgressTask(DecodePlayer player, long position) {
		this.player = player;
		this.position = position;
	}

	@Override
	public void run() {
		player.positionListener.onPosition(position);
	}
}
