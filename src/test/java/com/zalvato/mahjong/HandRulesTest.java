/*
 * Judges hands by writing tiles straight into the static World.Hand slots and calling the rule
 * methods: AI.wellFormed, GameScreen.getWinnings, CheckWin, CheckWinDiscard, getPlayerWind and the
 * MahjongHands special-hand tests. setUp fixes the level settings and a mid-game table in which
 * every seat holds JUNK, and tearDown restores the settings. Tests that score hands first call
 * startGame, which opens the game and then applies setUp again.
 */
package com.zalvato.mahjong;

import static com.zalvato.mahjong.MahjongHands.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The rules a hand is judged by: AI.wellFormed, getWinnings, MahjongHands, CheckWin(Discard). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHarness.QUALIFIERS)
public class HandRulesTest {
    /**
     * Suit tiles three apart and lone winds: no set or pair can form.
     */
    private static final int[] JUNK = {0, 3, 6, 9, 12, 15, 18, 21, 24, 27, 28, 29, 30};
    /**
     * Runs 0-1-2, 10-11-12 and 20-21-22, three fives, and a lone 28 waiting for its pair. With
     * three declared tiles, 0-1-2 is the declared run.
     */
    private static final int[] PLAIN = {0, 1, 2, 10, 11, 12, 20, 21, 22, 5, 5, 5, 28};

    @Before
    public void setUp() {
        Settings.level = 0;
        Settings.maxLevel = 8;
        Settings.specialHandsEnabled = false;
        Settings.flowersEnabled = false;
        World.tournamentMode = false;
        World.turn = 10;
        World.round = 0;
        World.dong = 0;
        World.CurrentTile = 60;
        World.Wall[60] = 33;
        for (int s = 0; s < 4; s++) {
            hand(s, 0, JUNK);
            Arrays.fill(World.flowers[s], 0);
            // Clears every seat's kong flags, so no earlier kong counts.
            Arrays.fill(World.kongFlag[s], false);
        }
    }

    @After
    public void tearDown() {
        Settings.level = 0;
        Settings.maxLevel = 8;
        Settings.specialHandsEnabled = false;
        World.tournamentMode = false;
        World.turn = -1;
    }

    /** Opens the game screen (getWinnings reads the game) and sets the table again. */
    private void startGame() {
        World.tournamentMode = false;
        // GameHarness.start sets World.turn to -1, so setUp is applied again afterwards to restore
        // turn 10 and the fixed table.
        GameHarness.start().frame();
        setUp();
        GameScreen.winRejected = false;
        GameScreen.selfDrawn = false;
        GameScreen.winningEye = -1;
    }

    /** Puts tiles in the seat's slots from 0, the first `declared` of them declared. */
    private static void hand(int seat, int declared, int... tiles) {
        for (int i = 0; i < 14; i++) {
            // A new playerHand for each of the 14 slots, so no claim flags carry over. Slots past
            // the given tiles hold -1.
            World.Hand[seat][i] = new playerHand();
            World.Hand[seat][i].Tile = i < tiles.length ? tiles[i] : -1;
            World.Hand[seat][i].Declared = i < declared;
            // Declared tiles are also copied into declaredHand, matching the Declared flags.
            if (i < declared) World.declaredHand[seat][i] = tiles[i];
        }
        World.declaredIndex[seat] = declared;
    }

    private static boolean wellFormed(int declared, int... tiles) {
        hand(1, declared, tiles);
        return AI.wellFormed(1, World.Hand);
    }

    /** Scores seat 0 holding `tiles` (declared ones first) and winning on `win`. */
    private static int pays(int declared, int win, int... tiles) {
        hand(0, declared, tiles);
        World.winningTile = win;
        return GameScreen.getWinnings(0, World.Hand);
    }

    private static int[] count(int... tiles) {
        // Index 0 holds the number of tiles and index t + 1 the copies of tile t. Worked: count(5,
        // 5) gives c[0] = 2 and c[6] = 2.
        int[] c = new int[42];
        for (int t : tiles) c[t + 1]++;
        c[0] = tiles.length;
        return c;
    }

    @Test
    public void wellFormedNeedsFourSetsAndAPairAfterTheDeclaredSets() {
        // Worked: 0-1-2, 3-4-5, three 9s, 20-21-22 and the pair 27-27.
        assertTrue(wellFormed(0, 0, 1, 2, 3, 4, 5, 9, 9, 9, 20, 21, 22, 27, 27));
        assertTrue(wellFormed(3, 31, 31, 31, 0, 1, 2, 10, 11, 12, 18, 18, 18, 5, 5));
        // 20, 21, 23 is not a run.
        assertFalse(wellFormed(0, 0, 1, 2, 3, 4, 5, 9, 9, 9, 20, 21, 23, 27, 27));
        // 7 and 8 are Characters but 9 is a Stone.
        assertFalse("no run across suits", wellFormed(0, 7, 8, 9, 3, 4, 5, 0, 0, 0, 20, 21, 22, 27, 27));
        assertFalse("no run of winds", wellFormed(0, 27, 28, 29, 3, 4, 5, 0, 0, 0, 20, 21, 22, 31, 31));
        assertFalse("a flower", wellFormed(0, 0, 1, 2, 3, 4, 5, 9, 9, 9, 20, 21, 22, 27, 34));
        // The terminals and all honours with a pair of 33 are accepted even with special hands
        // off, unlike the seven pairs below.
        assertTrue(wellFormed(0, 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 33));
        int[] pairs = {0, 0, 4, 4, 9, 9, 13, 13, 20, 20, 27, 27, 31, 31};
        assertFalse("seven pairs only with special hands", wellFormed(0, pairs));
        Settings.specialHandsEnabled = true;
        assertTrue(wellFormed(0, pairs));
    }

    @Test
    public void getWinningsPaysByLevel() {
        startGame();
        assertEquals(2, pays(3, 28, PLAIN));
        assertTrue(GameScreen.chickenLevel);
        Settings.level = 1;
        assertEquals(2, pays(3, 28, PLAIN));
        assertFalse("chicken hand only at level 0", GameScreen.chickenLevel);
        GameScreen.selfDrawn = true;
        // Self-drawn doubles the 2 of the plain win to 4.
        assertEquals("self-drawn", 4, pays(3, 28, PLAIN));
        GameScreen.selfDrawn = false;
        // No declared tiles doubles the plain win in the same way.
        assertEquals("concealed", 4, pays(0, 28, PLAIN));
        Settings.flowersEnabled = true;
        assertEquals("no flowers +1", 4, pays(3, 28, PLAIN));
        World.flowers[0] = new int[] {34, 35, 36, 37, 0, 0, 0, 0};
        // Worked: three steps of doubling on 2, one for the own flower and two for all four, give
        // 16.
        assertEquals("own flower +1, all four +2", 16, pays(3, 28, PLAIN));
        Settings.flowersEnabled = false;

        int[] snake = {0, 1, 2, 3, 4, 5, 6, 7, 8, 28, 28, 28, 31};
        assertEquals("wind snake off", 4, pays(0, 31, snake));
        Settings.specialHandsEnabled = true;
        Settings.maxLevel = 16;
        assertEquals("wind snake 8 + concealed", 192, pays(0, 31, snake));
        Settings.maxLevel = 6;
        int[] orphans = {0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33};
        // Capped at maxLevel 6, the hand pays 64.
        assertEquals("capped at maxLevel", 64, pays(0, 0, orphans));
        World.tournamentMode = true;
        World.firebaseMaximumLevel = 4;
        // In tournament mode the tournament's maximum applies and cuts the pay from 64 to 32.
        assertEquals("capped at the tournament's maximum", 32, pays(0, 0, orphans));
    }

    @Test
    public void checkWinFindsTheWinningSeatAboveTheLevelMinimum() {
        startGame();
        hand(2, 0, PLAIN);
        // Seat 2 holds PLAIN, and a discarded 28 completes its pair while the other seats hold
        // JUNK.
        assertEquals(2, GameScreen.CheckWinDiscard(World.Hand, 28));
        assertEquals(28, World.winningTile);
        assertEquals(-1, GameScreen.CheckWinDiscard(World.Hand, 29));
        // The last argument picks the seat to test: seat 2 wins on 28 and seat 1 cannot.
        assertEquals(2, GameScreen.CheckWin(World.Hand, 28, 2));
        assertEquals(-1, GameScreen.CheckWin(World.Hand, 28, 1));
        World.winningPlayer = -1;
        World.playerTurn = 1;
        World.chowCount = World.pongCount = 0;
        World.DiscardPile[10] = 28;
        assertEquals("the discard's winner, none recorded", 4, GameScreen.getWinnings(-1, World.Hand, false));
        World.flowers[3] = new int[] {34, 35, 36, 37, 38, 39, 40, 41};
        // Seat 3 still holds JUNK, but with all eight flowers it wins with any tile.
        assertEquals("all flowers and seasons", 3, GameScreen.CheckWin(World.Hand, 0, 3));
        Settings.level = 3;
        assertEquals("4 is below level 3's 16", -1, GameScreen.CheckWinDiscard(World.Hand, 28));
        assertTrue(GameScreen.winRejected);
    }

    @Test
    public void aDucIsAnEdgeOrMiddleWaitWithinOneSuit() {
        startGame();
        // The hand holds 9 and 10, and 11 completes it at the edge of the run. In the next case 11
        // and 13 wait on the middle 12, and 8 and 10 span two suits, so only the plain 2 is paid.
        assertEquals("1-2 waiting on 3 Stones", 4, pays(3, 11, 0, 1, 2, 9, 10, 20, 21, 22, 5, 5, 5, 28, 28));
        assertEquals("3-5 waiting on 4 Stones", 4, pays(3, 12, 0, 1, 2, 11, 13, 20, 21, 22, 5, 5, 5, 28, 28));
        assertEquals("9 Characters and 2 Stones", 2, pays(3, 9, 0, 1, 2, 8, 10, 20, 21, 22, 5, 5, 5, 28, 28));
    }

    @Test
    public void specialHandsAcceptTheirExampleOnly() {
        // The second case swaps the pair 0 for a 1, which breaks the hand.
        assertTrue(thirteen_orphans(count(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 0)));
        assertFalse(thirteen_orphans(count(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 1)));
        assertTrue(nine_ports(count(0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 4)));
        assertFalse(nine_ports(count(0, 0, 0, 1, 2, 3, 4, 5, 6, 8, 8, 8, 4, 4)));
        int[] wind = count(0, 1, 2, 3, 4, 5, 6, 7, 8, 28, 28, 28, 31, 31);
        int[] dragon = count(0, 1, 2, 3, 4, 5, 6, 7, 8, 31, 31, 31, 28, 28);
        assertTrue(wind_snake(wind));
        assertFalse(wind_snake(dragon));
        assertTrue(dragon_snake(dragon));
        assertFalse(dragon_snake(wind));
        assertTrue(beijing_garden(count(30, 30, 30, 18, 19, 20, 21, 22, 23, 24, 25, 26, 18, 18)));
        assertFalse(beijing_garden(count(30, 30, 30, 18, 19, 20, 21, 22, 23, 24, 25, 26, 18, 0)));
        assertTrue(knitted_fabric(count(0, 3, 6, 10, 13, 16, 20, 23, 26, 27, 28, 29, 30, 31)));
        assertFalse(knitted_fabric(count(0, 3, 6, 9, 12, 15, 20, 23, 26, 27, 28, 29, 30, 31)));
        int[] knitPairs = count(0, 0, 3, 3, 10, 10, 13, 13, 20, 20, 27, 27, 31, 31);
        assertTrue(double_knitted_fabric(knitPairs));
        assertFalse(double_knitted_fabric(count(0, 0, 1, 1, 10, 10, 13, 13, 20, 20, 27, 27, 31, 31)));
        assertTrue(only_pairs(count(0, 0, 0, 0, 9, 9, 13, 13, 20, 20, 27, 27, 31, 31)));
        assertFalse(only_pairs(count(0, 0, 0, 4, 9, 9, 13, 13, 20, 20, 27, 27, 31, 31)));
        int[] big = count(27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 0, 0);
        int[] small = count(27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 0, 1, 2);
        assertTrue(big_four_winds(big));
        assertFalse(big_four_winds(small));
        assertTrue(small_four_winds(small));
        assertFalse(small_four_winds(big));
    }

    @Test
    public void theDealerIsEastAndTheSeatsAfterItSouthWestNorth() {
        startGame();
        for (int dealer = 0; dealer < 4; dealer++) {
            World.dong = dealer;
            for (int seat = 0; seat < 4; seat++) {
                // Worked: with dealer 1, seat 0 gets (0 - 1 + 4) % 4 = 3.
                assertEquals("dealer " + dealer + " seat " + seat, (seat - dealer + 4) % 4,
                        GameScreen.getPlayerWind(seat));
            }
        }
    }
}
