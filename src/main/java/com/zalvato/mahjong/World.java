/*
 * Keeps the whole table as static state shared by the screens and the AI, and supplies the wall,
 * deal and tile-naming helpers. A hand starts with buildWall, then shuffleWall, then
 * initialiseData. The deal takes tiles from the front of Wall and leaves CurrentTile on the next
 * draw, and later code reads and advances these same arrays. A tile is one int throughout, so the
 * suit tests and name lookups work by range checks and by division and remainder by 9.
 */
package com.zalvato.mahjong;

import java.util.Arrays;
import java.util.Random;

/**
 * The table's state, kept in static fields: the wall, the hands, the discards, the declared sets,
 * the flowers, the counts of the current hand and the banks.
 * Tile values: 0-8 characters, 9-17 stones, 18-26 bamboo, 27-30 the winds east, south, west and
 * north, 31 pearl, 32 jade and 33 ruby dragon, 34-37 flowers and 38-41 seasons.
 */
public class World {
    /** What a computer seat is playing for; set by AI.getComputerDiscard. */
    public enum AITargetType {
        ThirteenOrphans,
        AllPairs,
        BigPongPong,
        PongPongWu,
        Character,
        Stone,
        Bamboo,
        Level3,
        Defensive,
    }

    /**
     * 147 slots hold the 144 tiles of a full wall with flowers. Only the first totalTiles are
     * shuffled.
     */
    public static int[] Wall = new int[147];
    /**
     * initialiseData sets every slot to -1, so a slot not yet used reads as no tile.
     */
    public static int[] DiscardPile = new int[140];
    /**
     * Cleared to false together with DiscardPile at each deal.
     */
    public static boolean[] DiscardConsidered = new boolean[140];
    /** Each seat's 13 tiles (declared ones first) and slot 13 for the tile tested for a win. */
    public static playerHand[][] Hand = new playerHand[4][14];
    /** The tiles of each seat's declared sets, three entries a set (a kong too). */
    public static int[][] declaredHand = new int[4][18];
    /**
     * Reset to 0 at each deal, together with declaredHand.
     */
    public static int[] declaredIndex = new int[4];
    /** Each seat's flowers and seasons; 0 marks an empty slot. */
    public static int[][] flowers = new int[4][8];
    /**
     * Indexed by seat and by tile code 0-33, so flowers have no slot here. Cleared at each deal.
     */
    public static boolean[][] kongTile = new boolean[4][34];
    /**
     * Indexed by seat and by hand slot 0-13, matching Hand. Cleared at each deal.
     */
    public static boolean[][] kongFlag = new boolean[4][14];
    /** 0 for the human, 1 for a computer seat. */
    public static int[] Players = {0, 1, 1, 1};
    public static int[] Bank = {1000, 1000, 1000, 1000};
    public static int[] currentBank = {1000, 1000, 1000, 1000};
    public static int[] tournamentBank = new int[4];
    public static int multiuserPlayerBank = 0;
    public static int xp = 0;
    public static int CurrentTile = 0;
    /**
     * 136 is the wall without flowers. buildWall sets 144 when flowers are on.
     */
    public static int totalTiles = 136;
    /** -1 while no game is in progress. */
    public static int turn = -1;
    public static int playerTurn = 0;
    public static int round = 0;
    public static int dong = 0;
    public static int discardPlayer = -1;
    public static int winningPlayer = -1;
    public static int winningTile = -1;
    public static int chowCount = 0;
    public static int pongCount = 0;
    public static int kongCount = 0;
    public static String winningString = "";
    public static String flowersString = "";
    public static String seasonsString = "";
    public static String greeting = "Welcome! Choose a level and press Start.";
    public static boolean tournamentMode = false;
    public static boolean multiplayer = false;
    public static AITargetType[] AITarget = new AITargetType[4];

    // Tournament settings.
    public static String firebaseTournamentID = "1";
    public static String firebaseTournamentName = "Open Tournament";
    public static int firebaseMinimumLevel = 1;
    public static int firebaseMaximumLevel = 8;
    public static boolean firebaseFlowersEnabled = true;
    public static boolean firebaseSpecialHandsEnabled = true;
    public static int firebaseTileset = 6;
    public static int firebaseStartingBank = 1000;
    public static String firebaseLeaderboardID = "leaderboard_tournament";

    private static final String[] SUITS = {"Character", "Stone", "Bamboo"};
    private static final String[] HONOURS = {"East Wind", "South Wind", "West Wind", "North Wind",
            "Pearl Dragon", "Jade Dragon", "Ruby Dragon"};
    /**
     * Kept in the same order as HONOURS, so both are indexed by tile minus 27.
     */
    private static final String[] SHORT_HONOURS = {"EW", "SW", "WW", "NW", "PD", "JD", "RD"};
    private static final String[] SEASONS = {"Spring", "Summer", "Autumn", "Winter"};

    /** Fills the wall with four of each tile, plus the flowers and seasons when they are on. */
    public static void buildWall() {
        // Clears any slots beyond the tiles about to be written, so a wall built without flowers
        // keeps no flower codes from an earlier build.
        Arrays.fill(Wall, 0);
        int n = 0;
        // Four copies of each code, in order, so codes 0-33 fill slots 0-135.
        for (int t = 0; t < 34; t++) {
            for (int k = 0; k < 4; k++) {
                Wall[n++] = t;
            }
        }
        if (Settings.flowersEnabled) {
            // Flowers and seasons are single tiles, one each of 34-41, which brings n to 144.
            for (int t = 34; t < 42; t++) {
                Wall[n++] = t;
            }
        }
        // shuffleWall shuffles only this many tiles, so buildWall must run before it.
        totalTiles = n;
    }

    /** Shuffles the first totalTiles tiles of the wall. */
    public static void shuffleWall() {
        Random random = new Random();
        // A Fisher-Yates shuffle: each position, from the end down, swaps with a random position
        // at or below it, so every order is equally likely. With totalTiles at 136, i runs from
        // 135 down to 1.
        for (int i = totalTiles - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = Wall[i];
            Wall[i] = Wall[j];
            Wall[j] = t;
        }
    }

    /**
     * Starts a new hand: clears the declared sets, discards, flowers, kongs and counts, then deals
     * 13 tiles a seat from the front of the wall, setting dealt flowers aside. CurrentTile is left
     * on the first tile to draw.
     */
    public static void initialiseData() {
        // A turn of 0 marks a game in progress.
        turn = 0;
        chowCount = 0;
        pongCount = 0;
        kongCount = 0;
        discardPlayer = -1;
        // -1 is the no-tile value, which getTileString shows as None.
        Arrays.fill(DiscardPile, -1);
        Arrays.fill(DiscardConsidered, false);
        Arrays.fill(declaredIndex, 0);
        // Each computer seat's target starts at null and is chosen again by AI for the new hand.
        Arrays.fill(AITarget, null);
        CurrentTile = 0;
        for (int p = 0; p < 4; p++) {
            Arrays.fill(declaredHand[p], 0);
            Arrays.fill(flowers[p], 0);
            Arrays.fill(kongTile[p], false);
            Arrays.fill(kongFlag[p], false);
            // f counts this seat's flowers. Only 8 flower tiles exist, so f never passes the size
            // of the seat's flowers row.
            int f = 0;
            for (int i = 0; i < 13; i++) {
                // A code of 34 or above is set aside and the next wall tile is taken instead, so
                // the seat still ends with 13 playing tiles. For example, if the seat's third tile
                // would be a flower, it goes to flowers[p][0] and the tile after it becomes
                // Hand[p][2].
                while (Wall[CurrentTile] >= 34) {
                    flowers[p][f++] = Wall[CurrentTile++];
                }
                // New objects are made at each deal, so no Declared, drag or Ranking state
                // survives from the last hand.
                Hand[p][i] = new playerHand();
                Hand[p][i].Tile = Wall[CurrentTile++];
            }
            // Slot 13 gets a fresh object whose Tile is 0.
            Hand[p][13] = new playerHand();
        }
    }

    /** The tile's name, e.g. "3 Bamboo" or "Jade Dragon"; "None" for -1. */
    public static String getTileString(int tile) {
        // Codes below 27 are suit tiles. The rank is the code mod 9 plus 1 and the suit is the
        // code divided by 9. For example, 20 gives 20 % 9 + 1 = 3 and SUITS[2], so the result is
        // "3 Bamboo".
        if (tile < 0) return "None";
        if (tile < 27) return (tile % 9 + 1) + " " + SUITS[tile / 9];
        if (tile < 34) return HONOURS[tile - 27];
        // Flowers 34-37 become Flower 1-4. Codes from 38 index SEASONS, so the code must be no
        // more than 41.
        if (tile < 38) return "Flower " + (tile - 33);
        return SEASONS[tile - 38];
    }

    /** The tile's two-letter name, e.g. "3B" or "JD"; "--" for -1. */
    public static String getShortTileString(int tile) {
        if (tile < 0) return "--";
        // Takes the letter from CSB by suit. For example, 13 gives 13 % 9 + 1 = 5 and the letter
        // S, so the result is 5S.
        if (tile < 27) return (tile % 9 + 1) + "CSB".substring(tile / 9, tile / 9 + 1);
        if (tile < 34) return SHORT_HONOURS[tile - 27];
        // Flowers print as F1-F4 and seasons as S1-S4. A season puts the S before its digit and a
        // stone puts it after, so S2 and 2S are different tiles.
        if (tile < 38) return "F" + (tile - 33);
        return "S" + (tile - 37);
    }

    /** A character tile (0-8). */
    public static boolean isCharacter(int tile) {
        return tile >= 0 && tile <= 8;
    }

    /** A stone tile (9-17). */
    public static boolean isStone(int tile) {
        return tile >= 9 && tile <= 17;
    }

    /** A bamboo tile (18-26). */
    public static boolean isBamboo(int tile) {
        return tile >= 18 && tile <= 26;
    }

    /** True for the winds and dragons. */
    public static boolean isHonor(int tile) {
        return tile >= 27 && tile <= 33;
    }

    /** Marks the seat as the human player's. */
    public static void setPlayerState(int seat) {
        // Only this seat's entry changes. Any seat marked human earlier stays as it was.
        Players[seat] = GameScreen.HUMAN;
    }
}
