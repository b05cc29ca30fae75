/*
 * Only fields: Hand is 4 seats by 14 slots, created empty.
 */
package com.zalvato.mahjong;

/**
 * The start of a hand: the dealt hands, the dong and the round.
 */
public class GameData {
    public playerHand[][] Hand = new playerHand[4][14];
    public int dong;
    public int round;
}
