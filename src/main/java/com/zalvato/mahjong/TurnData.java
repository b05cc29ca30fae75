/*
 * Names the kinds of event a recorded turn can hold, from a plain discard to a drawn game.
 */
package com.zalvato.mahjong;

/**
 * A turn of a recorded game.
 */
public class TurnData {
    /** What happened in the turn. */
    public enum event {
        Discard,
        Chow,
        Pong,
        Kong,
        KongInHand,
        Win,
        DrawnGame,
    }
}
