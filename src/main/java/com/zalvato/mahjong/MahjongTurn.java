/*
 * Public fields only, no methods; the arrays mirror World's fields of the same names and are null
 * until set.
 */
package com.zalvato.mahjong;

/**
 * A shared game's table, copied into World by MainActivity.setGameplayUI.
 */
public class MahjongTurn {
    public int dong;
    public int round;
    public int[] Wall;
    public playerHand[][] Hand;
    public int level;
    public int tiles;
    public int turn;
    public int[][] declaredHand;
    public int[][] flowers;
    public int[] declaredIndex;
    public int[] DiscardPile;
    public int chowCount;
    public int pongCount;
    public int kongCount;
}
