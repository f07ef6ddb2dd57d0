/*
 * Delivers one player state change, captured when posted, to the player's state listener on the
 * handler's thread.
 */
package cn.zenrevik.sing.d.player;

class StateRunnable implements Runnable {
    final PlayerBase player;
    final PlayState state;
    
    StateRunnable(PlayerBase player, PlayState state) {
        this.player = player;
        this.state = state;
    }
    
    @Override
    public void run() {
        player.stateListener.onStateChanged(state);
    }
}
