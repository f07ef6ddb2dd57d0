/*
 * Shared states for players and recorders; Complete means playback reached the end.
 */
package cn.zenrevik.sing.d.player;

public enum PlayState {
	Active, Pause, Stop, Complete
}
