/*
 * Phases of a game: lobby countdown, rounds under way, and ended.
 */
package it.cynetix.sumo.game;

public enum GameState {
    LOBBY,
    INGAME,
    STOPPED;
}
