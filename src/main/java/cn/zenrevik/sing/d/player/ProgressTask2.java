/*
 * Timer task for LocalPlayer: while the state is Active it publishes the MediaPlayer's current
 * position, and Pause, Stop or Complete stop the timer so polling ends.
 */
package cn.zenrevik.sing.d.player;

class ProgressTask2 implements Runnable {
    final LocalPlayer player;
    
    ProgressTask2(LocalPlayer player) {
        this.player = player;
    }
    
    @Override
    public void run() {
        switch (player.state) {
            case Active: {
                if (player.player != null) {
                    player.notifyPosition(player.player.getCurrentPosition());
                }
                break;
            }
            case Pause:
            case Stop:
            case Complete: {
                player.progressTimer.stop();
                break;
            }
        }
    }
}
