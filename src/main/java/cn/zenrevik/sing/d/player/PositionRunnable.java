/*
 * Delivers one position, captured when posted, to the player's position listener on the handler's
 * thread.
 */
package cn.zenrevik.sing.d.player;

class PositionRunnable implements Runnable {
    final PlayerBase player;
    final long position;
    
    PositionRunnable(PlayerBase player, long position) {
        this.player = player;
        this.position = position;
    }
    
    @Override
    public void run() {
        player.positionListener.onPosition(position);
    }
}
