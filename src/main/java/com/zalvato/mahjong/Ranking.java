/*
 * Only a lookup table: positions must stay aligned with Settings' achievement indices and
 * MahjongHighScore's names, and the four high-score entries at the end give no experience.
 */
package com.zalvato.mahjong;

/**
 * Experience points for the achievements, indexed by Settings' achievement constants. The total
 * game wins entry is multiplied by the winning level.
 */
public class Ranking {
    /**
     * 41 entries, indexes 0 to 40; e.g. index 2, thirteen orphans, gives 1000.
     */
    public static final int[] xpPoints = {
            1000, 500,   // 0 heavenly hand, 1 beautiful hand
            1000, 500,   // 2 thirteen orphans, 3 big dragons
            250, 200,    // 4 little dragons, 5 all characters
            200, 200,    // 6 all bamboo, 7 all stones
            300, 300,    // 8 all character pongs, 9 all bamboo pongs
            300, 20,     // 10 all stone pongs, 11 self drawn
            20, 20,      // 12 concealed hand, 13 round wind
            20, 10,      // 14 player wind, 15 chicken level
            50, 100,     // 16 total game wins, 17 total round wins
            10, 50,      // 18 last place, 19 total bank
            1000, 1000,  // 20 big four winds, 21 nine ports
            500, 500,    // 22 jade game, 23 ruby game
            500, 500,    // 24 pearl game, 25 seven twins of honour
            1000, 500,   // 26 four closed kongs, 27 small winds
            1000, 1000,  // 28 honours only, 29 ending tiles only
            500, 500,    // 30 beijing garden, 31 wind snake
            500, 500,    // 32 dragon snake, 33 seven twin winds
            500, 500,    // 34 knitted fabric, 35 double knitted fabric
            250,         // 36 all pairs
            0, 0, 0, 0,  // 37-40 level high scores
    };
}
