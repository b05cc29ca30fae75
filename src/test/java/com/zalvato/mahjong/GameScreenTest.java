/*
 * Plays whole games by touch on arranged tables. deal clears the game0 save, starts the game
 * through the intro and then rewrites the shuffled wall with arrange, so every hand and draw is
 * known. Tests then drag hand slots, tap buttons at fixed frame-buffer points and run frames until
 * a state, and finally check the static World banks, piles, hands and saves. The tests share
 * static World, GameScreen and MainActivity fields and the preference files. setUp and tearDown
 * reset those between tests.
 */
package com.zalvato.mahjong;

import static com.zalvato.mahjong.GameScreen.GameState.*;
import static com.zalvato.mahjong.GameScreen.state;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.SystemClock;
import android.view.*;

import com.google.android.gms.auth.api.signin.*;
import com.google.android.gms.games.*;
import com.zalvato.mahjong.GameScreen.GameState;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/** GUIDE jobs 3-6, 11b and 13: MahjongGame and GameScreen played by touch on arranged tables. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHarness.QUALIFIERS)
public class GameScreenTest {
    /**
     * Seat 0: 1-9 Characters, 1-3 Stones and the ruby dragon. The computer seats hold lone suit
     * tiles three apart and lone honours: each throws the lone honour it draws, nobody can claim.
     */
    static final int[][] HANDS = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 33},
            {0, 3, 6, 10, 13, 16, 20, 23, 26, 27, 28, 29, 31},
            {1, 4, 7, 9, 12, 15, 18, 21, 24, 27, 28, 29, 31},
            {2, 5, 8, 11, 14, 17, 19, 22, 25, 27, 28, 29, 32}};
    /** Seat 0 draws a north wind, the others an honour each, then seat 0 the second north. */
    static final int[] SELF_DRAWN = {30, 32, 33, 31, 30};

    GameHarness h;

    @Before
    public void setUp() {
        // Cleared before settings() so no test starts in tournament mode.
        World.tournamentMode = false;
        settings();
        // Robolectric's networks have no type name, which the end of a round reads.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Writes the private name field directly, because NetworkInfo exposes no setter for
            // it: Wi-Fi networks get "WIFI" and all others "MOBILE".
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void tearDown() {
        // Signs out and drops the static Play Games clients, so the next test starts signed out.
        if (MainActivity.mGoogleSignInClient != null) MainActivity.mGoogleSignInClient.signOut();
        MainActivity.mGoogleSignInClient = null;
        MainActivity.mAchievementsClient = null;
        MainActivity.mLeaderboardsClient = null;
        MainActivity.googleLogin = false;
        World.tournamentMode = false;
        // Restores the starting bank that the tournament test raises to 1500.
        World.firebaseStartingBank = 1000;
    }

    @Test
    public void playsAHandByTouchToTheNextRound() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        signIn();
        // Emptied so the checks below see only what this hand submitted.
        LeaderboardsClient.scores.clear();
        AchievementsClient.steps.clear();
        // The lasting bank across games, compared below with this round's gains.
        int[] bank = World.Bank.clone();
        int xp = World.xp;
        deal(0, HANDS, SELF_DRAWN);
        drag(12);  // the ruby dragon; keeps the north wind drawn
        until(Win);  // draws the second north wind
        // The pile starts at index 1. Seat 0 threw its ruby dragon (33), then seats 1-3 threw the
        // honours they drew: 32, 33 and 31 in SELF_DRAWN order.
        assertArrayEquals(new int[] {33, 32, 33, 31}, Arrays.copyOfRange(World.DiscardPile, 1, 5));
        collect(Init);
        int w = 1000 - World.currentBank[1];  // self-drawn: every other seat pays once
        assertTrue(w > 0);
        assertArrayEquals(new int[] {1000 + 3 * w, 1000 - w, 1000 - w, 1000 - w}, World.currentBank);
        // The lasting bank moves by exactly the round's gain. For example, seat 1 at 1000 - w adds
        // -w to its bank.
        for (int i = 0; i < 4; i++) assertEquals(bank[i] + World.currentBank[i] - 1000, World.Bank[i]);
        assertTrue(World.xp > xp);
        assertTrue(AchievementsClient.steps.containsKey(c.getString(R.string.achievement_self_drawn_wins)));
        assertEquals(Long.valueOf(World.currentBank[0]),
                LeaderboardsClient.scores.get(c.getString(R.string.leaderboard_level_0_ranking)));
        // An ADMOB log line reading "No fill." must have been written while the win screens were
        // shown.
        assertTrue(ShadowLog.getLogsForTag("ADMOB").stream().anyMatch(l -> l.msg.equals("No fill.")));
        // One more frame starts round 1, whose first turn belongs to seat 1.
        h.frame();  // the next round, dealt by the next seat
        assertEquals(Start, state);
        assertEquals(1, World.round);
        assertEquals(1, World.playerTurn);
    }

    @Test
    public void claimsAreOfferedAndTakenWithTheButtons() throws Exception {
        int[][] hands = {
                {1, 2, 18, 22, 24, 26, 27, 27, 28, 28, 31, 31, 31},
                {0, 3, 5, 6, 7, 9, 12, 15, 16, 29, 30, 32, 33},
                {1, 4, 7, 8, 10, 13, 16, 19, 23, 29, 30, 32, 33},
                {2, 5, 8, 11, 14, 17, 20, 23, 25, 27, 28, 29, 30}};
        // fastForward(4) makes the first four draws the first four discards: 29, 30, 32 and then
        // 0, thrown by the left seat. Seat 0 holds 1 and 2 and can chow it.
        deal(0, hands, 29, 30, 32, 0, 27, 28, 31, 33);
        fastForward(4);  // the left seat has thrown 1 Character
        tap(230, 530, Playing);  // Chow
        drag(3);  // 1 Bamboo
        until(Pong);  // the right seat throws an east wind
        // The east wind is passed over: the declared tiles checked below hold no 27.
        tap(130, 530, Playing);  // Get
        until(Pong);  // the top seat throws a south wind
        tap(300, 530, Playing);  // Pong
        drag(6);  // 5 Bamboo
        until(Pong);  // the right seat throws the fourth pearl
        tap(400, 530, Playing);  // Kong
        drag(9);  // 7 Bamboo
        assertEquals(Turn, state);
        // Chow 0-1-2, then the pong of south winds (28), then the kong of red dragons (31), of
        // which the first three of its four tiles are shown here.
        assertArrayEquals(new int[] {0, 1, 2, 28, 28, 28, 31, 31, 31}, Arrays.copyOf(World.declaredHand[0], 9));
        assertTrue(World.kongTile[0][31]);
    }

    @Test
    public void aKongOfFourHeldTilesTakesOneTileOffTheWall() throws Exception {
        // A shallow copy, so replacing row 0 leaves HANDS itself unchanged for the other tests.
        int[][] hands = HANDS.clone();
        hands[0] = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 30, 30, 30, 30};
        deal(0, hands, 33, 32, 31, 33, 9);
        // The four discards are 33, 32, 31 and 33, and it is seat 0's turn with four north winds
        // in hand.
        fastForward(4);
        tap(430, 530, Playing);  // Kong
        assertEquals(1, World.kongCount);
        assertTrue(World.kongTile[0][30]);
    }

    @Test
    public void aWinOnADiscardIsPaidByTheDiscarder() throws Exception {
        // deal clears the save and rearranges the table, so both passes start from the same
        // position.
        for (boolean loserPaysAll : new boolean[] {false, true}) {
            put("prefLoserPaysAll", loserPaysAll);
            // The left seat draws and throws a north wind; the next wall tile is the last north.
            deal(0, HANDS, 30, 32, 33, 30, 30);
            // Throws the ruby dragon and keeps the drawn north wind. Seats 1 and 2 throw their
            // honours, and seat 3 throws the north wind that seat 0 wins on.
            tapTwice(12);
            until(Win);
            assertEquals(3, World.discardPlayer);
            collect(Init);
            int w = (World.currentBank[0] - 1000) / 2;  // the winner gets twice the hand's value
            assertTrue(w > 0);
            // Worked: with the split payment the discarder pays w and each other seat w / 2, 2w in
            // all. With loserPaysAll the discarder alone pays 2w.
            assertArrayEquals(loserPaysAll ? new int[] {1000 + 2 * w, 1000, 1000, 1000 - 2 * w}
                    : new int[] {1000 + 2 * w, 1000 - w / 2, 1000 - w / 2, 1000 - w}, World.currentBank);
        }
    }

    @Test
    public void aDrawnLastRoundEndsTheGameAndANewOneStarts() throws Exception {
        // Turns on the debug setting, which the Email Log taps below rely on.
        put("prefDebug", true);
        signIn();
        int[] bank = World.Bank.clone();
        deal(15, HANDS);
        // 52 dealt tiles plus 84 draws put CurrentTile at 136, the end of the 136-tile wall, with
        // every drawn tile already in the pile.
        fastForward(84);  // no tile left for seat 0 to draw
        tap(580, 530, DrawnGame);  // the drawn game's continue on the table
        tap(820, 430, DrawnGame);  // Email Log
        assertEquals(SendEmail.class.getName(), nextActivity());
        tap(820, 530, GameOver);
        // A drawn game leaves the lasting bank as it was.
        assertArrayEquals(bank, World.Bank);
        tap(275, 520, Ready);  // new game
        tap(500, 400, Start);
        assertEquals(0, World.round);
        assertEquals(0, World.turn);
        assertArrayEquals(new int[] {1000, 1000, 1000, 1000}, World.currentBank);
    }

    @Test
    public void leavingAndStartingAgainContinuesTheSavedHand() throws Exception {
        deal(0, HANDS, 30, 32, 33, 31, 29);
        drag(12);
        // Turn 4 is seat 0's second turn, so the wall's fifth tile, 29, has just been drawn.
        until(() -> World.turn == 4 && state == Playing);
        h.frame();
        World.Hand[2][0].Chow = World.Hand[3][0].Pong = true;  // as after a chow and a pong
        int[] hands = hands();
        int[] wall = World.Wall.clone();
        int[] pile = World.DiscardPile.clone();
        // Ending the activity leaves the game0 save that the next start reads.
        h.controller.pause().stop().destroy();
        // Wiping the table in memory means that every value checked below must come back from the
        // save.
        Arrays.fill(World.Wall, 0);  // as in a new process
        Arrays.fill(World.DiscardPile, -1);
        World.CurrentTile = 0;
        h = GameHarness.start();
        h.frame();
        assertEquals(Playing, state);
        assertEquals(4, World.turn);
        // 52 dealt tiles plus 4 draws.
        assertEquals(56, World.CurrentTile);
        assertArrayEquals(hands, hands());
        assertArrayEquals(wall, World.Wall);
        assertArrayEquals(pile, World.DiscardPile);
        assertTrue(World.Hand[2][0].Chow && World.Hand[3][0].Pong);
        drag(13);  // the drawn west wind
        // Slot 13 holds the drawn tile, so the west wind (29) becomes the fifth discard, at index
        // 5.
        assertEquals(29, World.DiscardPile[5]);
    }

    @Test
    public void aSaveThatDoesNotReconcileRestarts() throws Exception {
        deal(0, HANDS, SELF_DRAWN);
        h.controller.pause().stop().destroy();
        prefs("game0").edit().putString("HandTile00", "27").commit();  // a fifth east wind
        // At speed 0 the intro lasts long enough to see Ready after one frame.
        put("prefSpeed", "0");  // a slow intro
        h = GameHarness.start();
        h.frame();
        assertEquals("Resume was not possible, restarting instead", ShadowToast.getTextOfLatestToast());
        assertEquals(Ready, state);
        assertEquals(0, World.round);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tournamentButtonPlaysFromTheTournamentSave() throws Exception {
        Settings.tournamentID = "0";
        World.firebaseStartingBank = 1500;
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings();  // over the first run's defaults
        ArrayList<View> button = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(button,
                menu.getString(R.string.main_tournament), View.FIND_VIEWS_WITH_TEXT);
        // The tournament button starts MahjongGame, and that started intent is used to begin play.
        button.get(0).performClick();
        begin(shadowOf(menu).getNextStartedActivity());
        // Only the tournament save is involved here, so game0 is not cleared as deal would clear
        // it.
        arrange(0, HANDS, SELF_DRAWN);
        assertEquals(World.firebaseMinimumLevel, Settings.level);
        // Starting the tournament game already wrote its save, with turn 0.
        assertEquals("0", prefs("tournament").getString("turn", null));
        h.controller.pause().stop().destroy();
        button.get(0).performClick();
        h = GameHarness.start(shadowOf(menu).getNextStartedActivity());
        h.frame();  // the loading screen
        assertEquals(Tournament, state);
        h.frame();  // the welcome screen, drawn
        // NATIVE graphics mode makes the bitmap hold real pixels, so a non-zero pixel shows that
        // the welcome screen was drawn.
        assertNotEquals(0, h.game.getFrameBuffer().getPixel(400, 600));
        tap(850, 535, Playing);  // its start button
        // The starting bank of 1500 set above.
        assertEquals(1500, World.tournamentBank[0]);
        assertEquals(World.firebaseTournamentID, prefs("tournament").getString("tID", null));
    }

    @Test
    public void helpIconOpensHelpAndATouchReturns() throws Exception {
        deal(0, HANDS, SELF_DRAWN);
        GameScreen screen = (GameScreen) h.screen();
        // The help icon leaves the game state at Playing while the screen changes.
        tap(810, 20, Playing);
        assertTrue(h.screen() instanceof HelpScreen);
        tap(500, 400, Playing);
        // The same GameScreen instance comes back, so the game in progress is kept.
        assertSame(screen, h.screen());
    }

    @Test
    public void winScreensStartFacebookAndTheDebugMail() throws Exception {
        put("prefDebug", true);
        deal(0, HANDS, SELF_DRAWN);
        drag(12);
        until(Win);
        tap(500, 530, SecWu);
        tap(300, 530, GameWin);  // Facebook
        assertEquals(DisplayFacebook.class.getName(), nextActivity());
        tap(800, 530, EndRound);
        tap(760, 430, EndRound);  // Email Log
        assertEquals(SendEmail.class.getName(), nextActivity());
    }

    @Test
    public void theLastRoundsWinIsPaidOnce() throws Exception {
        deal(15, HANDS, SELF_DRAWN);
        drag(12);
        until(Win);
        // The last round's win ends at GameOver instead of Init.
        collect(GameOver);
        int[] bank = World.Bank.clone();
        tap(275, 520, Ready);
        // Starting a new game must not add the last round's win to the lasting bank a second time.
        assertArrayEquals(bank, World.Bank);
    }

    @Test
    public void aNewTournamentGameKeepsThePlayersTournamentBank() throws Exception {
        World.tournamentMode = true;
        // A stored turn of -1 means no tournament hand to resume, so a new one starts with the
        // stored bank of 1300.
        prefs("tournament").edit().putString("tbank0", "1300").putString("turn", "-1").commit();
        begin(new Intent(RuntimeEnvironment.getApplication(), MahjongGame.class));
        assertEquals(1300, World.tournamentBank[0]);
    }


    private static void signIn() {
        Context c = RuntimeEnvironment.getApplication();
        // An account with the id "player", from which the achievements and leaderboards clients
        // below are made.
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "player")).getResult();
        MainActivity.mGoogleSignInClient = GoogleSignIn.getClient(c, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        MainActivity.mAchievementsClient = Games.getAchievementsClient(c, account);
        MainActivity.mLeaderboardsClient = Games.getLeaderboardsClient(c, account);
    }

    /** Stores a setting as the settings screen does. */
    private static void put(String key, Object value) {
        // Booleans are stored as booleans. Any other value is cast to String, so passing a value
        // of another type throws ClassCastException.
        SharedPreferences.Editor e = prefs(Settings.defaultPrefFileName).edit();
        (value instanceof Boolean ? e.putBoolean(key, (Boolean) value) : e.putString(key, (String) value)).commit();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** As the settings screen stores them: level 0, no animation, sound or music. */
    private static void settings() {
        // List settings are stored as strings, the way the settings screen stores them.
        prefs(Settings.defaultPrefFileName).edit().putBoolean("prefShuffleAnimation", false)
                .putString("prefTiles", "6").putString("prefMinimumLevel", "0")
                .putString("prefMaximumLevel", "8").putString("prefLanguage", "0")
                .putBoolean("prefSound", false).putBoolean("prefMusic", false).commit();
    }

    /** Starts the game; touches in the intro (5 s at speed 0) for the deal (at speed 2). */
    private void begin(Intent intent) {
        // Speed 0 first, so the intro is still showing for the Ready check. Speed 2 is stored
        // before the tap, so the deal after it runs fast.
        put("prefSpeed", "0");
        h = GameHarness.start(intent);
        h.frame();
        assertEquals(Ready, state);
        put("prefSpeed", "2");
        tap(500, 400, Start);
    }

    private void deal(int round, int[][] hands, int... draws) {
        // Cleared so the start deals a new game instead of resuming an earlier test's hand.
        prefs("game0").edit().clear().commit();
        begin(new Intent(RuntimeEnvironment.getApplication(), MahjongGame.class));
        arrange(round, hands, draws);
    }

    /** Arranges the shuffled and dealt wall as a shuffle could have: hands, draws, the rest. */
    private static void arrange(int round, int[][] hands, int... draws) {
        World.round = round;
        // Worked: round 0 gives 0 and round 15 gives (4 - 3) % 4 = 1.
        World.dong = (4 - round % 4) % 4;  // seat 0 deals
        World.playerTurn = 0;
        int[] left = new int[34];
        Arrays.fill(left, 4);
        int n = 0;
        // The first 52 wall tiles are the hands in seat order, with i / 13 as the seat and i % 13
        // as the slot, and left counts the copies of each of the 34 kinds still unused.
        for (int i = 0; i < 52; i++) {
            World.Hand[i / 13][i % 13].Tile = World.Wall[n++] = hands[i / 13][i % 13];
            left[hands[i / 13][i % 13]]--;
        }
        // The draws follow the dealt tiles from wall index 52.
        for (int t : draws) left[World.Wall[n++] = t]--;
        for (int k = 0; k < 34; k++) {
            // The remaining tiles go in from kind 27 upward and wrap to 0, so honours come before
            // suit tiles. For example, k = 0 gives 27 and k = 7 gives 0.
            for (int t = (k + 27) % 34; left[t] > 0; left[t]--) World.Wall[n++] = t;
        }
        // A kind used more than four times leaves its count negative, so n ends above 136 and this
        // assert fails.
        assertEquals(136, n);
        for (int t = 34; n < World.totalTiles; t++) World.Wall[n++] = t;  // flowers last, if on
        for (int[] f : World.flowers) Arrays.fill(f, 0);
        // The next draw comes from wall index 52, just past the dealt tiles.
        World.CurrentTile = 52;
    }

    /** Plays on from where each seat has thrown the tile it drew for the given turns. */
    private void fastForward(int turns) {
        // Each of the first `turns` draws is also that turn's discard, stored from pile index 1.
        for (int i = 0; i < turns; i++) World.DiscardPile[i + 1] = World.Wall[52 + i];
        World.turn = turns;
        World.CurrentTile = 52 + turns;
        // Worked: with 4 turns seat 0 plays next and seat 3 threw last. With 84 turns it is the
        // same, because 84 is a multiple of 4.
        World.playerTurn = turns % 4;
        World.discardPlayer = (turns + 3) % 4;
        h.frame();
    }

    private static int[] hands() {
        // The 52 dealt slots, flattened in the same order arrange writes them.
        return IntStream.range(0, 52).map(i -> World.Hand[i / 13][i % 13].Tile).toArray();
    }

    private String nextActivity() {
        return shadowOf(h.game).getNextStartedActivity().getComponent().getClassName();
    }

    private void until(GameState s) throws InterruptedException {
        until(() -> state == s);
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 frames, 10 s of game time at 0.05 s a frame, and stops early once done.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            h.frame();
            Thread.sleep(2);
        }
        assertTrue("stuck in " + state, done.getAsBoolean());
    }

    private void tap(int x, int y, GameState next) {
        // The whole tap runs before a single frame, so the next state must follow from this one
        // touch.
        h.touch(x, y);
        h.frame();
        assertEquals(next, state);
    }

    /** From the Win state: Win, then the continue buttons of the win screens. */
    private void collect(GameState end) {
        // Each tap is the continue button of the next win screen, and the last one must reach
        // `end`.
        tap(500, 530, SecWu);
        tap(800, 530, GameWin);
        tap(800, 530, EndRound);
        tap(760, 330, end);
    }

    /** The game takes a touch at x for hand slot (x - 50) / (tile width - 28). */
    private static int slotX(int slot) {
        // The extra 20 px aims inside the tile. Worked: (20 + slot(W - 28)) / (W - 28) gives back
        // the slot whenever the tile width W is above 48.
        return 50 + slot * (Assets.tileImage[0].getWidth() - 28) + 20;
    }

    /** Drags the slot's tile up onto the table, which throws it. */
    private void drag(int slot) {
        // Presses on the hand row at y 600 and moves and lifts at y 300, over the table.
        send(MotionEvent.ACTION_DOWN, slotX(slot), 600);
        send(MotionEvent.ACTION_MOVE, slotX(slot), 300);
        send(MotionEvent.ACTION_UP, slotX(slot), 300);
        h.frame();
    }

    /** Touches the slot's tile twice, press and lift a frame each: it lifts, then is thrown. */
    private void tapTwice(int slot) {
        for (int i = 0; i < 4; i++) {
            // Even steps press and odd steps lift, with a frame after each, so the four events
            // make two taps on the same tile.
            send(i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, slotX(slot), 600);
            h.frame();
        }
    }

    private void send(int action, int x, int y) {
        View view = ((ViewGroup) h.game.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
