/*
 * Phases of a Game: LOBBY during the countdown, INGAME once forceStart runs.
 */
package it.cynetix.sumo.game;

public enum GameState {
    LOBBY, INGAME
}
