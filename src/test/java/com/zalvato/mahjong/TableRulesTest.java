/*
 * Starts a game, waits until it is Playing, then rigs World's static tables directly. Each test
 * then either calls private GameScreen methods by reflection or lets one frame resolve a claim.
 * deal builds a known wall and known hands, and assertKept and assertDeclared check that a claim
 * moved tiles without losing or copying any. World and Settings statics outlive each test, so
 * setUp and tearDown reset them.
 */
package com.zalvato.mahjong;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The table's rules on a running game: claims, save and load, tile reconciliation, rounds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHarness.QUALIFIERS)
public class TableRulesTest {
    private GameHarness h;
    private GameScreen gs;

    @Before
    public void setUp() throws Exception {
        GameHarness.fastSettings();
        World.tournamentMode = false;
        h = GameHarness.start();
        h.frame();
        h.touch(500, 400);
        h.frameUntil(GameScreen.GameState.Playing, 100);
        gs = (GameScreen) h.screen();
        Settings.level = 0;
        Settings.flowersEnabled = false;
    }

    @After
    public void tearDown() {
        World.turn = -1;
        World.tournamentMode = false;
        Settings.level = 0;
    }

    /**
     * Picks the first declared method with this name and this argument count, so overloads with
     * equal counts come back in no fixed order. Boxed Integer arguments unbox into int parameters,
     * and an exception thrown inside the method arrives wrapped in InvocationTargetException.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : GameScreen.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(gs, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Deals the given hands (null or missing: the lowest tiles left, in turn), then the discarder
     * draws and throws `discard` on turn 1, and the next seat is to play.
     */
    private void deal(int discarder, int discard, int[]... hands) {
        List<Integer> pool = new ArrayList<>();
        // t / 4 gives each kind from 0 to 33 four times: 136 tiles in ascending order.
        for (int t = 0; t < 136; t++) pool.add(t / 4);
        for (int[] hand : hands) if (hand != null) for (int t : hand) pool.remove((Integer) t);
        pool.remove((Integer) discard);
        int n = 0;
        int[][] hs = new int[4][13];
        for (int i = 0; i < 13; i++) {
            // Deals round-robin, slot i to seats 0 to 3 in turn. A seat with no given hand takes
            // the lowest tile left, because the pool stays ascending. A given hand must hold 13
            // tiles.
            for (int s = 0; s < 4; s++) hs[s][i] = s < hands.length && hands[s] != null ? hands[s][i] : pool.remove(0);
        }
        // The discard goes back in front of the leftovers. It therefore lands at Wall[52],
        // straight after seat 0 at 0 to 12, seat 1 at 13 to 25 and so on.
        pool.add(0, discard);
        for (int[] hand : hs) for (int t : hand) World.Wall[n++] = t;
        for (int t : pool) World.Wall[n++] = t;
        World.totalTiles = 136;
        World.initialiseData();
        // 53 marks Wall[52] as already drawn, so the next draw is the first leftover tile.
        World.CurrentTile = 53;
        World.DiscardPile[1] = discard;
        World.turn = 1;
        World.discardPlayer = discarder;
        World.playerTurn = (discarder + 1) % 4;
        World.winningPlayer = -1;
        gs.tile = -1;
        gs.lastAction = -1;
        GameScreen.isWin = false;
        assertTrue(gs.tileReconciliation());
    }

    /** The seat's 13 tiles and the wall's current tile are its dealt hand and the claimed tile. */
    private static void assertKept(int seat, int[] hand, int claimed) {
        // Index 13 is padded and then replaced by the claimed tile. Sorting both sides compares
        // them as multisets, because a claim can reorder the hand.
        int[] was = Arrays.copyOf(hand, 14);
        int[] is = new int[14];
        was[13] = claimed;
        for (int i = 0; i < 13; i++) is[i] = World.Hand[seat][i].Tile;
        is[13] = World.Wall[World.CurrentTile];
        Arrays.sort(was);
        Arrays.sort(is);
        assertArrayEquals(was, is);
    }

    private static void assertDeclared(int seat, int... tiles) {
        assertEquals(tiles.length, World.declaredIndex[seat]);
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(tiles[i], World.declaredHand[seat][i]);
            assertEquals(tiles[i], World.Hand[seat][i].Tile);
            assertTrue(World.Hand[seat][i].Declared);
        }
    }

    @Test
    public void claimChecksOfferChowToTheNextSeatAndPongKongToHolders() throws Exception {
        int[] human = {31, 31, 33, 33, 33, 0, 9, 18, 1, 10, 19, 11, 20};
        int[] right = {2, 3, 5, 6, 7, 8, 27, 28, 12, 13, 21, 22, 24};
        deal(0, 4, human, right, null, new int[] {31, 31, 14, 15, 16, 23, 25, 26, 29, 29, 30, 30, 32});
        gs.chowRejected = false;
        // Seat 1 holds 2, 3, 5 and 6, so discard 4 gives three runs, listed lowest first. A
        // discard of 9 would need 7, 8, 9 across a suit edge, and 29 would need 27, 28, 29 among
        // winds.
        assertEquals(1, call("checkChow", 1, 4));
        assertArrayEquals(new int[][] {{2, 3, 4}, {3, 4, 5}, {4, 5, 6}}, gs.chows);
        assertEquals("run across suits", -1, call("checkChow", 1, 9));
        assertEquals("run of winds", -1, call("checkChow", 1, 29));
        assertEquals("seat 3 holds 14, 16 but is not next", -1, call("checkChow", 1, 15));

        gs.pongRejected = false;
        // Seat 0 also holds two 31s but is the discarder, so the pong goes to seat 3.
        assertEquals("the discarder may not pong", 3, call("checkPong", 1, 31));
        World.discardPlayer = 2;
        // Starts false, so the true checked next can only come from checkPong.
        gs.isKong = false;
        assertEquals(0, call("checkPong", 3, 33));
        assertTrue("three in the human hand offer a kong", gs.isKong);
        assertEquals(true, call("checkKong", 33));
        World.kongTile[0][33] = true;
        assertEquals("already a kong", false, call("checkKong", 33));
    }

    @Test
    public void chowWithTheHighestHandTilesGivesBackAnotherTile() throws Exception {
        int[] right = {0, 2, 4, 6, 9, 11, 13, 15, 17, 19, 21, 24, 25};
        // Seat 1 holds 24 and 25 but not 22, so 23, 24, 25 is its only chow of 23. After claiming
        // it has one tile too many, and the asserts expect that tile to be 21.
        deal(0, 23, null, right);
        h.frame();
        assertEquals(1, World.chowCount);
        assertDeclared(1, 23, 24, 25);
        assertEquals(21, World.Wall[World.CurrentTile]);
        assertKept(1, right, 23);
        assertTrue(gs.tileReconciliation());
    }

    @Test
    public void pongBeatsChowAndKongTakesTheFourth() throws Exception {
        int[] left = {15, 15, 0, 1, 9, 10, 18, 19, 27, 28, 29, 30, 31};
        // Seat 1, next after the discarder, could chow 14, 15, 16. Seat 3 holds two 15s, and its
        // pong wins and takes the turn.
        deal(0, 15, null, new int[] {14, 16, 2, 4, 6, 8, 11, 20, 22, 24, 26, 32, 33}, null, left);
        h.frame();
        assertEquals(3, World.playerTurn);
        assertEquals(1, World.pongCount);
        assertDeclared(3, 15, 15, 15);
        assertKept(3, left, 15);
        assertTrue(gs.tileReconciliation());

        // Seat 0 holds three 33s, so the discard from seat 2 stops the game in Pong state. The
        // asserts show that the touch that follows takes the kong.
        deal(2, 33, new int[] {33, 33, 33, 0, 1, 9, 10, 18, 19, 27, 28, 29, 30});
        h.frame();
        assertEquals(GameScreen.GameState.Pong, GameScreen.state);
        h.touch(400, 530);
        h.frame();
        assertEquals(0, World.playerTurn);
        assertEquals(1, World.kongCount);
        // Only three 33s go into declaredHand; the kong itself is recorded in kongTile.
        assertDeclared(0, 33, 33, 33);
        assertTrue(World.kongTile[0][33]);
        assertTrue(gs.tileReconciliation());
    }

    @Test
    public void tileReconciliationCountsHandsDiscardsWallAndKongs() {
        Settings.flowersEnabled = true;
        World.buildWall();
        World.Wall[0] = 41;
        World.Wall[143] = 0;
        World.initialiseData();
        assertTrue("dealt, flower set aside, wall read to 144", gs.tileReconciliation());
        World.DiscardPile[1] = World.Wall[World.CurrentTile++];
        World.turn = 1;
        World.kongTile[2][World.Wall[World.CurrentTile++]] = true;
        assertTrue(gs.tileReconciliation());
        World.chowCount = 1;
        assertFalse("the discard past the newest is not counted", gs.tileReconciliation());
        World.chowCount = 0;
        World.Hand[1][0].Tile = World.Hand[1][12].Tile;
        assertFalse("a duplicated tile", gs.tileReconciliation());
        // The duplicate made above is still in seat 1's hand. Passing here shows that nothing is
        // checked once CurrentTile reaches totalTiles minus kongCount.
        World.CurrentTile = World.totalTiles - World.kongCount;
        assertTrue("no check once the wall is used up", gs.tileReconciliation());
    }

    @Test
    public void advanceRoundHoldsTheDealerOnlyWithHoldJong() throws Exception {
        World.dong = 1;
        World.round = 2;
        int[] bank = World.Bank.clone();
        Settings.HoldJongEnabled = true;
        World.winningPlayer = 3;
        assertEquals(true, call("advanceRound", 3));
        // With hold jong on, a dealer win keeps round 2, while the drawn game that follows still
        // moves on to round 3.
        assertEquals("the dealer, seat 3, won", 2, World.round);
        World.winningPlayer = -1;
        assertEquals(true, call("advanceRound", 5));
        assertEquals("drawn game", 3, World.round);
        Settings.HoldJongEnabled = false;
        World.winningPlayer = 0;
        assertEquals(true, call("advanceRound", 0));
        assertEquals("the dealer, seat 0, won", 4, World.round);
        World.round = 15;
        assertEquals("round 16 ends the game", false, call("advanceRound", 1));
        assertEquals(16, World.round);
        assertEquals(1, World.dong);
        assertArrayEquals(bank, World.Bank);
    }

    private static final String[] SAVED = ("Hand Wall DiscardPile declaredHand flowers kongTile kongFlag declaredIndex"
            + " Bank currentBank tournamentBank multiuserPlayerBank round dong turn CurrentTile chowCount pongCount"
            + " kongCount discardPlayer").split(" ");

    /** Fills World's saved fields, the xp and the tournament id with values made from seed. */
    private static void table(int seed) throws Exception {
        for (String name : SAVED) {
            Field f = World.class.getField(name);
            // An int field gets seed plus the length of its name, so seed 1 sets round to 6 and
            // CurrentTile to 12.
            if (f.getType() == int.class) f.setInt(null, seed + name.length());
            else fill(f.get(null), seed);
        }
        World.xp = 100 * seed;
        Settings.tournamentID = "t" + seed;
    }

    private static void fill(Object a, int seed) {
        for (int i = 0; i < Array.getLength(a); i++) {
            Object e = Array.get(a, i);
            // Array.get boxes elements, so int arrays show up as Integer. Values run from -1 to
            // 33; seed 2 at index 3 gives 8 % 35 - 1 = 7. Nested arrays recurse with seed + i, so
            // their rows differ.
            if (e instanceof Integer) Array.setInt(a, i, (i * seed + seed) % 35 - 1);
            else if (e instanceof Boolean) Array.setBoolean(a, i, (i + seed) % 3 == 0);
            else if (e instanceof playerHand) {
                ((playerHand) e).Tile = (i * seed) % 34;
                ((playerHand) e).Declared = (i + seed) % 2 == 0;
            } else fill(e, seed + i);
        }
    }

    /** The saved fields as text: the hands' 13 slots and the wall's 144 are what is saved. */
    private static String saved() throws Exception {
        StringBuilder s = new StringBuilder(Settings.tournamentID);
        for (playerHand[] hand : World.Hand) {
            for (int j = 0; j < 13; j++) s.append(hand[j].Tile).append(hand[j].Declared);
        }
        for (String name : SAVED) {
            // Wrapping each value in Object[] lets deepToString print ints and arrays alike, so
            // round 6 reads "[6]". Hand is skipped here because the loop above already wrote it.
            Object v = name.equals("Wall") ? Arrays.copyOf(World.Wall, 144) : World.class.getField(name).get(null);
            if (!name.equals("Hand")) s.append(Arrays.deepToString(new Object[] {v}));
        }
        return s.toString();
    }

    private static String save(boolean tournament, int level, int seed) throws Exception {
        World.tournamentMode = tournament;
        Settings.level = level;
        table(seed);
        Settings.save();
        return saved();
    }

    private static String load(boolean tournament, int level) throws Exception {
        World.tournamentMode = tournament;
        Settings.level = level;
        // Every saved field is first overwritten with seed 9 values. A field that the load does
        // not restore keeps those values and makes the texts differ.
        table(9);
        Settings.load();
        return saved();
    }

    @Test
    public void saveAndLoadKeepEachLevelsAndTheTournamentsTable() throws Exception {
        String level3 = save(false, 3, 1);
        String level1 = save(false, 1, 2);
        String tournament = save(true, 1, 3);
        // The tournament table and the ordinary table, both at level 1, come back separately. The
        // loads run in reverse order, so none of them just reads the newest save.
        assertEquals(tournament, load(true, 1));
        assertEquals(level1, load(false, 1));
        assertEquals(level3, load(false, 3));
        // The last save used seed 3, so xp was 300. Loading level 3, which was saved with 100,
        // still gives 300, so loading keeps one shared value.
        assertEquals("experience is shared by all files", 300, World.xp);
    }
}
