/*
 * Runs one four-seat mahjong table, with the human in seat 0 and bots in seats 1 to 3, as a state
 * machine. Each frame, update passes the touch events to the handler for the static GameState, and
 * present redraws the matching screen when needsRefresh is set and more than 0.04 s have built up.
 * All table data lives in static World fields (hands, wall, discard pile, declared melds, bonus
 * tiles, banks), and the running discard slot is always World.turn minus World.chowCount minus
 * World.pongCount. A round moves through Ready, Init and Start, then Playing and Turn for each
 * draw and discard. Chow, SelectChow, Pong and Win handle claims, and SecWu, GameWin and EndRound
 * or DrawnGame close the round. CheckWin and CheckWinDiscard score each candidate win through
 * getWinnings and drop wins below the minimum level, while the end of a round pays winTable into
 * the banks, grants achievements, writes a stats record and shows an interstitial ad.
 */
package com.zalvato.mahjong;
import android.os.Bundle;
import android.util.Log;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import com.zalvato.mahjong.framework.Graphics;
import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.games.Player;
import android.graphics.Color;
import java.util.Arrays;
import java.util.Comparator;
import com.zalvato.mahjong.framework.Pixmap;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import androidx.annotation.NonNull;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class GameScreen extends Screen {
    /**
     * Wind indices and chow positions reuse the values 0 to 2. EAST, SOUTH, WEST and NORTH are
     * what getPlayerWind returns, while CHOW_RIGHT, CHOW_MIDDLE and CHOW_LEFT pick the row of
     * chows that markChow fills.
     */
    public static final int EAST = 0;
    public static final int CHOW_RIGHT = 0;
    public static final int SOUTH = 1;
    public static final int CHOW_MIDDLE = 1;
    public static final int WEST = 2;
    public static final int CHOW_LEFT = 2;
    public static final int NORTH = 3;
    /**
     * Seat kinds stored in World.Players; every path here puts HUMAN in seat 0 and BOT in seats 1
     * to 3.
     */
    public static final int HUMAN = 0;
    public static final int BOT = 1;
    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_LOOK_AT_MATCHES = 10001;
    /**
     * These flags are static so the static CheckWin and CheckWinDiscard can clear them when a win
     * falls below the minimum level. The instance update methods set and reset them as claims are
     * offered, taken or passed.
     */
    public static boolean winRejected = false;
    public static boolean isPong = false;
    public static boolean isChow = false;
    public static boolean isWin = false;
    /**
     * Seat indices into the World arrays. updateTurn increments World.playerTurn and updatePlay
     * wraps it modulo 4, so play moves PLAYER (0), RIGHT (1), TOP (2), LEFT (3) and back to
     * PLAYER.
     */
    public static int PLAYER = 0;
    public static int LEFT = 3;
    public static int TOP = 2;
    public static int RIGHT = 1;
    public static int tiles;
    public static int chowTile;
    /**
     * Compared with World.winningTile in getWinnings; a match adds the Terminal(Duc) level before
     * the other Duc checks are tried.
     */
    public static int winningEye = 0;
    public static int pongTile;
    /**
     * True when the last win found was on a wall tile. CheckWin and the self-draw branch of
     * updatePlay set it; CheckWinDiscard, DisplayInPlay and the discard branch clear it;
     * getWinnings and the payout split read it.
     */
    public static boolean selfDrawn = false;
    private static boolean concealed = false;
    /**
     * Seat that was to play when the current draw began; the Pass button in updateWin puts
     * World.playerTurn back to it.
     */
    public static int fallbackTurn;
    /**
     * Per-game achievement flags indexed by the Settings achievement numbers, set to 1 by
     * add_achievement and added into Settings.Achievements when a round ends.
     */
    public static float[] Achievements = new float[41];
    public static int helpPage = 0;
    /**
     * present draws the background and state screen only while this is set, so every handler that
     * changes what is shown sets it.
     */
    public static boolean needsRefresh = true;
    /**
     * Current state of the screen machine; update and present both dispatch on it.
     */
    static GameState state = GameState.Ready;
    /**
     * Tiles in flight, advanced in update and drawn in present. Several result states empty it so
     * no animation is drawn over their panels.
     */
    static LinkedList<Tile> movingTile;
    /**
     * Sliding banners, each removed after it reports state 1.
     */
    static LinkedList<PopUp> popUp;
    /**
     * Text logs. gameLog is filled only with debug on; all four are emptied when the deal
     * animation finishes in updateStart.
     */
    static LinkedList<String> gameLog;
    static LinkedList<String> playerLog;
    static LinkedList<String> aiLog;
    static LinkedList<String> timeLog;
    static TileScale scale = TileScale.Player;
    /**
     * Set when the human holds a well-formed hand that scores below the minimum level; updatePlay
     * then accepts the SecJarWu button at the Win button's position.
     */
    private static boolean isSecJarWu = false;
    /**
     * Level of the last hand scored by getWinnings. The SecJarWu panel shows it, writeGameData
     * stores it, and the game-wins XP is multiplied by it.
     */
    private static int winlevel = 0;
    private static UserInformation userInformation;
    /**
     * Toast labels indexed by achievement number, as the trailing position notes show; the three
     * high-score labels follow all_pairs at 36 and sit at 37, 38 and 39.
     */
    public static String [] achievementStrings = {
            game.getString(R.string.heavenly_hand),game.getString(R.string.beautiful_hand),    //0,1
            game.getString(R.string.thirteen_orphans_hand),game.getString(R.string.big_dragons_hand),  //2,3
            game.getString(R.string.little_dragons_hand),game.getString(R.string.all_character_hand),  //4,5
            game.getString(R.string.all_bamboo_hand),game.getString(R.string.all_stones_hand),  //6,7
            game.getString(R.string.all_character_pong_hand),game.getString(R.string.all_bamboo_pong_hand),       //8,9
            game.getString(R.string.all_stones_pong_hand),game.getString(R.string.self_drawn_hand),     //10,11
            game.getString(R.string.concealed_hand),game.getString(R.string.round_wind_hand),   //12,13
            game.getString(R.string.player_wind_hand),game.getString(R.string.chicken_level_hand),  //14,15
            game.getString(R.string.total_game_wins),game.getString(R.string.total_round_wins),   //16,17
            game.getString(R.string.last_place),game.getString(R.string.total_bank),       //18,19
            game.getString(R.string.big_four_winds_hand),game.getString(R.string.nine_ports_hand),        //20,21
            game.getString(R.string.jade_game_hand),game.getString(R.string.ruby_game_hand),      //22,23
            game.getString(R.string.pearl_game_hand),game.getString(R.string.seven_twins_of_honour_hand),     //24,25
            game.getString(R.string.four_closed_kongs_hand),game.getString(R.string.small_winds_hand),      //26,27
            game.getString(R.string.honours_only_hand),game.getString(R.string.ending_only_hand),      //28,29
            game.getString(R.string.beijing_garden_hand),game.getString(R.string.wind_snake_hand),     //30,31
            game.getString(R.string.dragon_snake_hand),game.getString(R.string.seven_twin_winds_hand),     //32,33
            game.getString(R.string.knitted_fabric_hand),game.getString(R.string.double_knitted_fabric_hand),    //34,35
            game.getString(R.string.all_pairs_hand),
            game.getString(R.string.level_0_highscore),game.getString(R.string.level_1_highscore),
            game.getString(R.string.level_3_highscore),
    };
    /**
     * Set by getWinnings when a hand scores level 0 while the minimum level setting is 0;
     * drawGameWinUI then adds the chicken image.
     */
    public static boolean chickenLevel = false;
    private String gameID;
    /**
     * Rows 0, 1 and 2 hold the runs with the discard at the high end, in the middle and at the low
     * end, each as three tile values from low to high. A row of -1 means that run is not
     * available.
     */
    public int chows[][];
    /**
     * Seat that may chow the current discard, or -1. checkChow only ever returns World.playerTurn
     * here.
     */
    public int chowPlayer;
    public float winnings = 0.0f;
    /**
     * Each seat's gain or loss for the current win. updatePlay fills it, updateEndRound pays it
     * into the banks, and updateInit zeroes it each round.
     */
    public float winTable[];
    public boolean InitialDeal;
    public int tile;
    /**
     * Human hand slot picked for discard: 13 is the freshly drawn wall tile, and 14 means no slot
     * is selected.
     */
    public int selectedTile;
    /**
     * Row of chows to meld; markChow sets it to the last run it finds, and the SelectChow panel
     * lets the human change it.
     */
    public int chowSelected;
    /**
     * Last tile each seat discarded, used by DisplayDiscardedTile and the discard animations; -1
     * draws a blank tile instead.
     */
    public int displayDiscardTile[];
    /**
     * World.turn at the last meld or passed win or chow. While it equals the current turn,
     * updatePlay keeps all claims refused for the new draw.
     */
    public int lastAction;
    public String eastLabel;
    public String westLabel;
    public String northLabel;
    public String southLabel;
    public String playerLabel;
    public String topLabel;
    public String leftLabel;
    public String rightLabel;
    public String congratulations;
    public String winner_is;
    public String flower_bonus;
    public String season_bonus;
    public String all_seasons;
    public String all_flowers;
    public String no_flowers_seasons;
    public String self_drawn;
    public String from;
    public String drawn_game;
    public String final_player_table;
    public String round_text;
    public String level_text;
    public String wind_text;
    public String tiles_left_text;
    public String turn_text;
    public String bank_text;
    public String continue_btn;
    public String gameover_text;
    public String exit_text;
    public String option_btn;
    public String intro_text;
    public String chow_btn;
    public String pong_btn;
    public String kong_btn;
    public String win_btn;
    public String jarwu_btn;
    public String get_btn;
    public String back_btn;
    /**
     * nanoTime reference for the timed steps in updateReady, updateStart and updateTurn.
     */
    public long snapshotTime;
    /**
     * Two-phase flag for timed states: the first call records snapshotTime and sets it, and later
     * calls wait for the delay to pass.
     */
    public boolean oneTime;
    public boolean Resume;
    /**
     * Discard slot at the moment of a resume. checkPong and updatePlay compare World.turn with
     * ResumeTurn + chowCount + pongCount, so for that first discard the seat recorded as discarder
     * is not excluded from pong and win checks.
     */
    public int ResumeTurn = 0;
    public String MatchId;
    /**
     * True while the current touch began on a hand tile; a release outside the hand area discards
     * the tile only then.
     */
    Boolean touched;
    public boolean isDoingTurn;
    public int adRotator;
    /**
     * Hand slot dropped once inside the hand area, or -1. Dropping the same slot there a second
     * time discards it.
     */
    private int toggleTile;
    int[] playerX;
    int[] playerY;
    float elapsedTime;
    /**
     * Layout steps derived from the tile image size in the constructor, used for every hand row,
     * discard grid cell and animation target.
     */
    int pwidth;
    int width;
    int height;
    public ArrayList<String> participantIds;
    public String myParticipantId;
    public int newAchievement;
    /**
     * Delay between turns in nanoseconds. updateReady waits five of these and updateTurn waits
     * two.
     */
    public float delaytime;
    public boolean isKong = false;
    /**
     * Seat that may pong the current discard, or -1; set by checkPong.
     */
    public int pongPlayer;
    private String displayName;
    /**
     * Database node games; set only when Google login is on.
     */
    private DatabaseReference mDatabase;
    private boolean isError;
    public int KongTile;
    /**
     * The rejected flags block checkChow, checkPong and CheckWinDiscard for the current discard.
     * updatePlay clears them each time CurrentTile moves, unless lastAction equals World.turn.
     */
    public boolean chowRejected;
    public boolean pongRejected = false;
    String playerId;

    /**
     * Prepares the screen for either a resumed round or a fresh game. It loads localized labels
     * and replaces the four seat labels with names from Settings. It logs an app-open event,
     * starts silent sign-in when Google login is on, starts looping music, creates the shared logs
     * and sets delaytime. A resume is tried only when resume is true and World.turn is not -1, and
     * updateGameOver sets turn to -1, so a finished game is never resumed. A failed
     * reconciliation, or no resume request, leaves the state at Ready.
     */
    public GameScreen(Game game, boolean isNewGame, int playerMode, int t, boolean resume) {
        super(game);

        chows = new int[3][3];
        winTable = new float[4];
        InitialDeal = true;
        tile = 0;
        selectedTile = 13;
        chowSelected = -1;
        displayDiscardTile = new int[4];
        lastAction = 0;
        eastLabel = GameScreen.game.getString(R.string.east_label);
        westLabel = GameScreen.game.getString(R.string.west_label);
        northLabel = GameScreen.game.getString(R.string.north_label);
        southLabel = GameScreen.game.getString(R.string.south_label);
        playerLabel = GameScreen.game.getString(R.string.player_label);
        topLabel = GameScreen.game.getString(R.string.top_label);
        leftLabel = GameScreen.game.getString(R.string.left_label);
        rightLabel = GameScreen.game.getString(R.string.right_label);
        congratulations = GameScreen.game.getString(R.string.congratulations);
        winner_is = GameScreen.game.getString(R.string.winner_is);
        flower_bonus = GameScreen.game.getString(R.string.flower_bonus);
        season_bonus = GameScreen.game.getString(R.string.season_bonus);
        all_seasons = GameScreen.game.getString(R.string.all_seasons);
        all_flowers = GameScreen.game.getString(R.string.all_flowers);
        no_flowers_seasons = GameScreen.game.getString(R.string.no_flowers_seasons);
        self_drawn = GameScreen.game.getString(R.string.self_drawn);
        from = GameScreen.game.getString(R.string.from);
        drawn_game = GameScreen.game.getString(R.string.drawn_game);
        final_player_table = GameScreen.game.getString(R.string.final_player_table);
        round_text = GameScreen.game.getString(R.string.round_text);
        level_text = GameScreen.game.getString(R.string.level_text);
        wind_text = GameScreen.game.getString(R.string.wind_text);
        tiles_left_text = GameScreen.game.getString(R.string.tiles_left_text);
        turn_text = GameScreen.game.getString(R.string.turn_text);
        bank_text = GameScreen.game.getString(R.string.bank_text);
        continue_btn = GameScreen.game.getString(R.string.continue_label);
        gameover_text = GameScreen.game.getString(R.string.gameover_label);
        exit_text = GameScreen.game.getString(R.string.exit_label);
        option_btn = "...";
        intro_text = GameScreen.game.getString(R.string.intro1_label) + " " + GameScreen.game.getString(R.string.intro2_label) + " " + GameScreen.game.getString(R.string.intro3_label);
        chow_btn = GameScreen.game.getString(R.string.chow_btn);
        pong_btn = GameScreen.game.getString(R.string.pong_btn);
        kong_btn = GameScreen.game.getString(R.string.kong_btn);
        win_btn = GameScreen.game.getString(R.string.win_btn);
        jarwu_btn = GameScreen.game.getString(R.string.win_btn) + "?";
        get_btn = GameScreen.game.getString(R.string.get_btn);
        back_btn = GameScreen.game.getString(R.string.back_btn);
        snapshotTime = System.nanoTime();
        oneTime = false;
        Resume = false;
        ResumeTurn = 0;
        touched = false;
        isDoingTurn = false;
        adRotator = 0;
        toggleTile = -1;
        playerX = new int[4];
        playerY = new int[4];
        elapsedTime = 0f;

        Log.d("deviceName=", getDeviceName());
        Random rand = new Random();

        playerLabel = Settings.username;
        leftLabel = Settings.uppername;
        topLabel = Settings.oppositename;
        rightLabel = Settings.lowername;

        Settings.getSettings(AndroidGame.appContext);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Start");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        AndroidGame.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
        // Layout steps come from the tile image size. A 100 by 120 image gives pwidth 74 for the
        // human's row, width 58 for the other rows and the discard columns, and height 82 for row
        // spacing. The human's hand must already exist, since its slot 1 picks the image.
        pwidth = Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth() - 26;
        width = Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth() - 42;
        height = Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight() - 38;


        // Sign-in only starts here and completes asynchronously, so MainActivity.mDisplayName read
        // below may still be the value from before this sign-in.
        if (MainActivity.googleLogin) {


            if (MainActivity.mGoogleSignInClient != null) {
                Log.d("GameScreen", "Google Connect");
                signInSilently();
            } else {
                Log.d("GameScreen", "isSignedIn True");
            }
            Log.d("GameScreen", "googleLogin is true");
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            AndroidGame.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
            displayName = MainActivity.mDisplayName;
            // mDatabase is set only on this branch. writeGameData catches the NullPointerException
            // that a null reference raises when login is off.
            mDatabase = FirebaseDatabase.getInstance().getReference("games");

        } else {
            Log.d("GameScreen", "googleLogin is false");
        }


        if (Settings.musicEnabled) {
            if (!Assets.gamemusic.isPlaying()) {
                Assets.gamemusic.setLooping(true);
                Assets.gamemusic.play();
            }
        }

        tiles = t;
        movingTile = new LinkedList<Tile>();
        popUp = new LinkedList<PopUp>();
        gameLog = new LinkedList<String>();
        playerLog = new LinkedList<String>();
        aiLog = new LinkedList<String>();
        timeLog = new LinkedList<String>();

        // delaytime is in nanoseconds: speed 0 gives 1 s and speed 1 gives 0.5 s. Any other speed
        // gives 0.2 s with animation or 1 ms without. updateInit applies the same table again at
        // each round.
        if (Settings.speed == 0) {
            delaytime = 1000000000;
        } else if (Settings.speed == 1) {
            delaytime = 0.5f * 1000000000;
        } else if (Settings.AnimationEnabled) {
            delaytime = 0.2f * 1000000000;
        } else {
            delaytime = 1000000;
        }

        // Tournament values are copied after Settings.load so they replace whatever was loaded.
        Settings.load();
        if (World.tournamentMode) {
            Settings.level = World.firebaseMinimumLevel;
            Settings.tiles = World.firebaseTileset;
            Settings.specialHandsEnabled = World.firebaseSpecialHandsEnabled;
            Settings.flowersEnabled = World.firebaseFlowersEnabled;
        }
        // Tiles are loaded after the tournament override so a tournament's tileset is the one
        // used.
        LoadingScreen.loadTiles(Settings.tiles);
        // A resume needs a game in progress. ResumeTurn records the running discard slot as it
        // stands now, for the first-discard rule in checkPong and updatePlay.
        if (resume && World.turn != -1) {
            Log.d("GameScreen", "Resume Mode");
            AndroidGame.mFirebaseAnalytics.setUserProperty("Mode", "Resume");
            Resume = resume;
            ResumeTurn = World.turn - World.pongCount - World.chowCount;
            // tileReconciliation requires each of the 34 tile types four times across hands,
            // discards, wall and kongs. A saved game that fails this is dropped and a new game
            // started.
            if (!tileReconciliation()) {
                //couldn't reconcile all the tiles on the table, restart game instead.
                Log.d("GameScreen", "Resume Failed, Restart instead");
                game.showToast("Resume was not possible, restarting instead");
                state = GameState.Ready;

                // Outside tournaments each game bank restarts at 1000, and the lasting bank is
                // reset to 1000 when resetBankEnabled is on or when it is zero or below. In
                // tournaments only the bots are reset; the human's tournament bank is refilled
                // only when it is exactly 0.
                if (!World.tournamentMode) {
                    for (int i = 0; i < 4; i++) {
                        World.currentBank[i] = 1000;
                        if (Settings.resetBankEnabled) {
                            World.Bank[i] = 1000;
                        } else {
                            if (World.Bank[i] <= 0) {
                                World.Bank[i] = 1000;
                            }
                        }
                    }
                } else {
                    for (int i = 1; i < 4; i++) {
                        World.tournamentBank[i] = 1000;
                    }
                    if (World.tournamentBank[PLAYER] == 0) {
                        World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                    }

                }
                World.round = 0;
                // Picks a value from 0 to 3.
                World.dong = rand.nextInt(4);
                return;
            } else {
                // Claim flags start clear so the checks below decide them afresh for the saved
                // discard.
                isPong = false;
                isChow = false;
                isKong = false;
                isWin = false;
                isError = false;
                isSecJarWu = false;
                pongPlayer = -1;
                chowPlayer = -1;
                // tile is set one behind CurrentTile so the first updatePlay call sees a new draw
                // and runs its per-draw setup.
                tile = World.CurrentTile - 1;
                // t2 is the discard on the table, read at the running slot turn - chowCount -
                // pongCount.
                int t2 = World.DiscardPile[World.turn - World.chowCount - World.pongCount];


                // A win for the human is looked for first with the saved wall tile, then with the
                // table discard. CheckWin writes the tested tile into slot 13 of the human's hand.
                World.winningPlayer = CheckWin(World.Hand, World.Wall[World.CurrentTile], PLAYER);
                if (World.winningPlayer == -1)
                    World.winningPlayer = CheckWin(World.Hand, t2, PLAYER);
                if (World.winningPlayer == PLAYER) {
                    Log.d("GameScreen", "Resume Winning Player Detected");
                    isWin = true;
                } else {
                    isWin = false;
                    Log.d("GameScreen", "Resume Not Winning Player");
                    Log.d("GameScreen", "World.CurrentTile=" + World.CurrentTile);
                    Log.d("GameScreen", "Wall Tile=" + World.Wall[World.CurrentTile]);
                }

                // Claims follow the same rules as updatePlay. From level 3, a bot's pong or chow
                // survives only if its AI target accepts the tile, while a claim by the human is
                // kept.
                pongPlayer = checkPong(World.playerTurn, t2);
                chowPlayer = checkChow(World.playerTurn, t2);
                if (Settings.level >= 3) {
                    if (pongPlayer != PLAYER) {
                        if (checkLevel3Pong(World.playerTurn, t2)) pongPlayer = checkPong(World.playerTurn, t2);
                        else pongPlayer = -1;
                    }
                    if (chowPlayer != PLAYER) {
                        if (checkLevel3Chow(World.playerTurn, t2)) chowPlayer = checkChow(World.playerTurn, t2);
                        else chowPlayer = -1;
                    }
                }
                //Only one path to victory.
                if (World.winningPlayer != -1) {
                    // When someone can win, every pong or chow that is not the winner's is
                    // cleared.
                    if (pongPlayer != World.winningPlayer) {
                        pongPlayer = -1;
                        isPong = false;
                    }
                    if (chowPlayer != World.winningPlayer) {
                        chowPlayer = -1;
                        isChow = false;
                    }
                    if (chowPlayer != World.winningPlayer & chowPlayer != pongPlayer) {
                        chowPlayer = -1;
                        isChow = false;
                    }
                }
                World.Players[0] = GameScreen.HUMAN;
                World.Players[1] = GameScreen.BOT;
                World.Players[2] = GameScreen.BOT;
                World.Players[3] = GameScreen.BOT;

                // Tournament settings are reapplied, and a resumed tournament opens on the
                // Tournament rules screen, whose Continue leads to Playing.
                if (World.tournamentMode) {
                    Settings.level = World.firebaseMinimumLevel;
                    Settings.tiles = World.firebaseTileset;
                    Settings.specialHandsEnabled = World.firebaseSpecialHandsEnabled;
                    Settings.flowersEnabled = World.firebaseFlowersEnabled;
                    state = GameState.Tournament;
                } else {
                    state = GameState.Playing;
                }

                return;
            }
        }

        // Reached when no resume was asked for or World.turn is -1; banks and the dealer offset
        // are then set up by updateReady.
        World.Players[0] = GameScreen.HUMAN;
        World.Players[1] = GameScreen.BOT;
        World.Players[2] = GameScreen.BOT;
        World.Players[3] = GameScreen.BOT;
        AndroidGame.mFirebaseAnalytics.setUserProperty("Mode", "Restart Game");
        Log.d("GameScreen", "RESTART game chosen");
        state = GameState.Ready;
    }

    /**
     * Runs one frame. Touch events are taken once and handed to the handler for the current state,
     * and key events are read and dropped. The state tests are separate ifs, so a handler that
     * moves to a state tested further down runs that handler in the same frame. For example, Ready
     * moves to Init and then Start within one call, and Playing can reach Turn the same way.
     */
    @Override
    public void update(float deltaTime) {
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();

        game.getInput().getKeyEvents();

        World.setPlayerState(PLAYER);
        if (state == GameState.Tournament) {
            updateTournament(deltaTime, touchEvents);
        }
        if (state == GameState.Ready) {
            updateReady(deltaTime, touchEvents);
        }
        if (state == GameState.Init) {
            updateInit(touchEvents);
        }
        if (state == GameState.Start) {
            updateStart(touchEvents);
        }
        if (state == GameState.Playing) {
            updatePlay(touchEvents);
        }
        if (state == GameState.Turn) {
            updateTurn(touchEvents);
        }
        if (state == GameState.Chow) {
            updateChow(touchEvents);
        }
        if (state == GameState.SelectChow) {
            updateSelectChow(touchEvents);
        }
        if (state == GameState.Pong) {
            updatePong(touchEvents);
        }
        if (state == GameState.GameWin) {
            updateGameWin(touchEvents);
        }
        if (state == GameState.Win) {
            updateWin(touchEvents);
        }
        if (state == GameState.SecWu) {
            updateSecWu(touchEvents);
        }
        if (state == GameState.SecJarWu) {
            updateSecJarWu(touchEvents);
        }
        if (state == GameState.EndRound) {
            updateEndRound(touchEvents);
        }
        if (state == GameState.DrawnGame) {
            updateDrawnGame(touchEvents);
        }
        if (state == GameState.GameOver) {
            updateGameOver(touchEvents);
        }
        // Moving tiles and popups advance by deltaTime in every state.
        for (Tile t : movingTile) {
            t.update(deltaTime);
        }
        for (PopUp p : popUp) {
            p.update(deltaTime);
        }
        // At most one finished popup is removed per frame. The break ends iteration right after
        // the removal, since going on iterating a LinkedList after remove would throw
        // ConcurrentModificationException.
        for (PopUp p : popUp) {
            if (p.getState() == 1) {
                popUp.remove(p);
                break;
            }
        }

    }

    /**
     * Waits on the rules screen for a tap on Continue (700,500, 300 by 70). A tournament id
     * different from the saved one starts a new tournament, so the human's bank is reset to the
     * starting bank and the new id saved. A bank of zero or more allows play, while a negative
     * bank goes to GameOver.
     */
    private void updateTournament(float deltaTime, List<Input.TouchEvent> touchEvents) {
        needsRefresh = true;
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type == Input.TouchEvent.TOUCH_UP) {
                if (inBounds(event, 700, 500, 300, 70)) {
                    oneTime = false;
                    Log.d("updateTournament", "Settings.tournamentID=" + Settings.tournamentID);
                    Log.d("updateTournament", "World.firebaseTournamentID=" + World.firebaseTournamentID);
                    if (!Settings.tournamentID.equals(World.firebaseTournamentID)) {
                        Log.d("updateTournament", "reset Bank");
                        World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                        Settings.tournamentID = World.firebaseTournamentID;
                        Settings.save();
                    }
                    if (World.tournamentBank[PLAYER] >= 0) {
                        state = GameState.Playing;
                    } else {
                        state = GameState.GameOver;
                    }
                    return;
                }
            }
        }
        return;
    }

    /**
     * States of the screen machine. update and present each run the handler or screen for the
     * value held in state.
     */
    enum GameState {
        Tournament,
        Ready,
        Init,
        Start,
        Playing,
        MultiWait,
        EndRoundWait,
        Win,
        Turn,
        Chow,
        SelectChow,
        Pong,
        SecWu,
        SecJarWu,
        GameWin,
        EndRound,
        DrawnGame,
        GameOver,
    }

    /**
     * Chooses which prescaled tile image set drawTile(int, int, int, TileScale) uses.
     */
    enum TileScale {
        Player,
        Discard,
        Other,
    }

	/**
	 * Shown before each new game. Every frame it resets the round, the banks, the dealer offset
	 * dong (0 to 3) and the seat kinds. It moves on to Init on the first touch or after five delay
	 * periods, for example 2.5 s at speed 1. snapshotTime is not renewed on entering Ready, so
	 * after a finished game the timeout may already have passed.
	 */
	private void updateReady(float deltaTime, List<Input.TouchEvent> touchEvents) {
		Random random = new Random();
		needsRefresh = true;
		World.round = 0;
		if (World.tournamentMode) {
			// In tournaments the bots start at 1000 and the human's bank is refilled only when it
			// has dropped to zero or below.
			for(int x=1; x<4; x++) {
				World.tournamentBank[x] = 1000;
			}
			if (World.tournamentBank[GameScreen.PLAYER] <= 0) {
				World.tournamentBank[GameScreen.PLAYER] = World.firebaseStartingBank;
			}
		} else {
			for (int x = 0; x < 4; x++) {
				World.currentBank[x] = 1000;
				if (Settings.resetBankEnabled) {
					World.Bank[x] = 1000;
				} else if (World.Bank[x] <= 0) {
					World.Bank[x] = 1000;
				}
			}
		}
		World.dong = random.nextInt(4);
		World.Players[0] = HUMAN;
		World.Players[1] = BOT;
		World.Players[2] = BOT;
		World.Players[3] = BOT;

		if (touchEvents.size() > 0 || (System.nanoTime() - snapshotTime) > (delaytime*5)) {
			Log.d("updateReady", "size: "+touchEvents.size());
			if (World.tournamentMode) {
				if (World.round == 0) {
					for(int x=1; x<4; x++) {
						World.tournamentBank[x] = 1000;
					}
					if (World.tournamentBank[PLAYER] == 0) {
						World.tournamentBank[GameScreen.PLAYER] = World.firebaseStartingBank;
					}
					World.dong = random.nextInt(4);
				}
			} else {
				if (World.round == 0) {
					for(int x=0; x<4; x++) {
						World.currentBank[x] = 1000;
						if (Settings.resetBankEnabled){
							World.Bank[x]=1000;
						} else if (World.Bank[x]<=0){
							World.Bank[x]=1000;
						}
					}
					World.dong = random.nextInt(4);
				}
			}
			// The intro popup is queued only when animation is on; see drawPopup.
			drawPopup(100,100,intro_text);
	        state = GameState.Init;
		}
	}
    
	/**
	 * The method {@code updateInit} initializes various items prior to starting
	 * a game.  This method refreshes the software screen, loads settings,
	 * applies tournament settings when in tournament mode, builds and shuffles
	 * the wall and initializes any values needed by the game.
	 * @param touchEvents
	 */
    private void updateInit(List<Input.TouchEvent> touchEvents) {
    	android.util.Log.d("updateInit", "updateInit");
    	needsRefresh = true;
    	Resume = false;
    	concealed = false;
    	selfDrawn = false;
    	Settings.getSettings(AndroidGame.appContext);
    	if(World.tournamentMode){
    		Settings.level = World.firebaseMinimumLevel;
    		Settings.tiles = World.firebaseTileset;
    		Settings.specialHandsEnabled = World.firebaseSpecialHandsEnabled;
    		Settings.flowersEnabled = World.firebaseFlowersEnabled;
    	}
    	// CurrentTile goes back to 0 before the wall is built, shuffled and handed to
    	// World.initialiseData.
    	World.CurrentTile = 0;
    	android.util.Log.d("updateInit", "buildWall");
		if (Settings.DebugEnabled) {gameLog.add("Building Wall");}
    	World.buildWall();
    	android.util.Log.d("updateInit", "shuffleWall");
		if (Settings.DebugEnabled) {gameLog.add("Shuffling Wall");}
    	World.shuffleWall();
    	World.initialiseData();
        // All three rejected flags start set, so no claim or discard win is offered yet.
        // updatePlay clears them once it sees CurrentTile differ from tile.
        chowRejected = true;
        pongRejected = true;
        winRejected = true;
        pongPlayer = -1;
        chowPlayer = -1;
    	World.winningPlayer = -1;
    	pongTile = -1;
    	KongTile = -1;
    	chowTile = -1;
    	isPong = false;
    	isKong = false;
		isChow = false;
		isWin = false;
		isError = false;
		isSecJarWu = false;
		chickenLevel = false;
		for (int x = 0; x<4; x++) {
			winTable[x] = 0.0f;
		}
        selfDrawn = false;
		World.winningString = "";
    	World.flowersString = "";
    	World.seasonsString = "";
		winnings = 0;
    	// The first mover is seat (turn + dong + round) mod 4. When turn is a multiple of 4, this
    	// is the dealer seat that displayWindIndicator and advanceRound use.
    	World.playerTurn = ((World.turn+World.dong+World.round)%4);
    	fallbackTurn = World.playerTurn;
    	for (int x = 0; x<3; x++) {
    		for (int y = 0; y<3; y++) {
    			chows[x][y] = -1;
    		}
    	}
    	for (int x = 0; x<3; x++) {
    		displayDiscardTile[x] = -1;
    	}
		if (Settings.speed == 0) {
			delaytime = 1000000000;
		} else if (Settings.speed ==1){
			delaytime = 500000000;
		} else if (Settings.AnimationEnabled){
			delaytime = 200000000;
		} else {
			delaytime = 1000000;
		}
    	// Start plays the deal next.
    	state = GameState.Start;
    	GameData gameData = new GameData ();
    	for (int x=0; x<4; x++) {
    		for (int y=0; y<13; y++) {
    			gameData.Hand[x][y] = World.Hand[x][y];
    		}
    	}
    	gameData.dong = World.dong;
    	gameData.round = World.round;
		Settings.save();
    }

	/**
	 * The method {@code updateStart} displays the dealing animation, then
	 * clears the logs and starts play.
	 * @param touchEvents
	 */
	private void updateStart(List<Input.TouchEvent> touchEvents) {
    	// First call: records the start time, queues the deal animation when animation is on, and
    	// returns.
    	if (!(oneTime)) {
    		snapshotTime = System.nanoTime();
        	if (Settings.AnimationEnabled) {
				displayDealingAnimation();
        	}
    		oneTime = true;
            return;
    	} else {
        	// Without animation the second call goes straight to Playing.
        	if (!(Settings.AnimationEnabled)) {
        		state = GameState.Playing;
        		oneTime = false;
        	}
    	}
    	// With animation, play waits 1E10 ns, that is 10 s, from the first call. The deal itself
    	// is queued to finish its last start at 3.9 s.
    	if ((System.nanoTime() - snapshotTime) > 1E10F) {
			while (!movingTile.isEmpty()) {movingTile.removeFirst();} //flush the Tile log
			while (!gameLog.isEmpty()) {gameLog.removeFirst();} //flush the game log
			while (!playerLog.isEmpty()) {playerLog.removeFirst();} //flush the player log
			while (!aiLog.isEmpty()) {aiLog.removeFirst();} //flush the AI log
			while (!timeLog.isEmpty()) {timeLog.removeFirst();} //flush the time log
			drawPopup(80,220,GetGameStatus());
            // Clears the lifted flag on all 14 slots, including slot 13 for the drawn tile, so no
            // tile starts raised.
            for (int i = 0; i < 14; i++) {
            	World.Hand[PLAYER][i].dragged=false;
            }
        	state = GameState.Playing;
    		oneTime = false;
    	}

    }
    
    /**
     * Steps a negative CurrentTile up to 0, clearing the claim flags at each step.
     */
    private void updateReplayGame(List<Input.TouchEvent> touchEvents) {
		while(World.CurrentTile < 0) {
			needsRefresh = true;
			World.playerTurn%=4;
			fallbackTurn=World.playerTurn;
			chowRejected = false;
	    	pongRejected = false;
	        winRejected = false;
	        isKong = false;
			isWin = false;
	    	World.CurrentTile +=1;
		}
		TurnData.event turnEvent = TurnData.event.DrawnGame;
		if ((turnEvent == TurnData.event.DrawnGame)) {oneTime = false; state = GameState.DrawnGame; return;}
		if ((turnEvent == TurnData.event.Win)) {World.winningPlayer = 0; state = GameState.GameWin; return;}
		if ((turnEvent == TurnData.event.Pong)) {pongPlayer = 0; state = GameState.Pong; return;}
		if ((turnEvent == TurnData.event.Chow)) {chowPlayer = 0; state = GameState.Chow; return;}
		if ((turnEvent == TurnData.event.Kong)) {pongPlayer=0; meldKong(0, pongTile); return;}		
		if ((turnEvent == TurnData.event.KongInHand)) {pongPlayer=0; meldInHandKong(0, pongTile); return;}		
		if ((turnEvent == TurnData.event.Discard)) {discardTile(World.playerTurn); return;}
		state = GameState.Turn;
	}
    
    /**
     * Handles the chow choice panel on touch-down. Chow (380,500) goes to Chow, which melds row
     * chowSelected. Back (280,500) returns to Playing with the drawn-tile slot selected.
     */
    private void updateSelectChow(List<Input.TouchEvent> touchEvents) {
   	   Graphics g = game.getGraphics();
       needsRefresh = true; 
		for(int i = 0; i < touchEvents.size(); i++) {
	        Input.TouchEvent event =touchEvents.get(i);
	        if(event.type == Input.TouchEvent.TOUCH_DOWN) {

	            if(inBounds(event, 380, 500, 100, 70)) { 
					android.util.Log.i("updateSelectChow","Chow button pressed");
	                isChow=false;
                	state = GameState.Chow;
                	return;
	        	}

	            if (inBounds(event, 280, 500, 100, 60)) {
	            	selectedTile = 13;
                	state = GameState.Playing;
                	return;
	        	}

	            // Choice areas are 150 by 80 at y 406, starting 300, 180 and 4 pixels left of
	            // screen centre. Each selects its row only when the row's middle entry is not -1.
	            if((inBounds(event, (g.getWidth()/2)-300, 406, 150, 80))&&(chows[0][1]!=-1)) 
	            {
	            	chowSelected = 0;
	            }

	            if((inBounds(event, (g.getWidth()/2)-180, 406, 150, 80))&&(chows[1][1]!=-1)) 
	            {
	            	chowSelected = 1;
	            }

	            if((inBounds(event, (g.getWidth()/2)-4, 406, 150, 80))&&(chows[2][1]!=-1)) 
	            {
	            	chowSelected = 2;
	            }
	        } 
		}
    }
    
   
    /**
     * Runs every frame while Playing. It does the per-draw setup once per new wall position and
     * finds who can win, pong or chow the discard on the table. It settles a win into winTable,
     * offers claims to the human as buttons or sends bots to claim states, and processes the
     * human's touches. On a bot's turn it then makes the bot's discard. Each return leaves as soon
     * as a state change needs a fresh frame.
     */
    private void updatePlay(List<Input.TouchEvent> touchEvents) {
		// tile trails CurrentTile, so a difference means a new draw and this setup runs once per
		// draw. A failed reconciliation here only sets isError when debug is on.
		if(tile != World.CurrentTile) {
			needsRefresh = true;
			if(!tileReconciliation()) {if (Settings.DebugEnabled) {if (!isError) {isError = true;}}}
			tile = World.CurrentTile;
			// updateTurn increments playerTurn without wrapping; it is brought back into 0..3
			// here.
			World.playerTurn%=4;
			fallbackTurn=World.playerTurn;
			// Bonus tiles (34 and up) drawn from the wall go to the current seat's bonus row and
			// the next wall tile replaces them. The inner loop moves x over filled slots to the
			// first empty one, and CurrentTile stops advancing at 146.
			while (World.Wall[World.CurrentTile] >= 34) {
				int x=0; for (int f=0; f<8; f++) {if (World.flowers[World.playerTurn][x]!=0) x++;} //move forward to the first empty slot
				World.flowers[World.playerTurn][x] = World.Wall[World.CurrentTile];
				if (World.CurrentTile<146) {
					World.CurrentTile +=1;
				} else {
					break;
				}
			}
			// Claims are allowed again for the new draw, unless a meld or pass happened this same
			// turn, which lastAction records.
			chowRejected = false;
	    	pongRejected = false;
	        winRejected = false;
	        if(lastAction == World.turn) {
	        	android.util.Log.d("updatePlay","lastAction == World.turn, so cancel checking");
	        	chowRejected = true;
	        	pongRejected = true;
	        	winRejected = true;
	        }
	        isKong = false;
			isWin = false;
			isSecJarWu = false;
			oneTime = false;
	    	// 14 lies outside the 0 to 13 hand range, so nothing stays selected from the previous
	    	// draw.
	    	selectedTile = 14; //clear previous dragged tile
		}
		int discard = -1;
		// Running discard slot, for example turn 9 with one chow and two pongs reads slot 6.
		// chowTile is set to the same tile for drawSelectChowUI.
		if(((World.turn-World.chowCount-World.pongCount)>=0)) {
			discard = World.DiscardPile[(World.turn-World.chowCount-World.pongCount)]; chowTile = discard;
			// -1 marks no discard, and 34 and up are bonus tiles, so neither is ever claimed.
			if((discard != -1) && (discard<34)) {
				// Every seat is tested against the discard unless a win was already refused for
				// it.
				if(winRejected != true) {
					World.winningPlayer = CheckWinDiscard(World.Hand, discard);
					if(World.winningPlayer != -1) {
						android.util.Log.d("updatePlay", "Player:"+World.winningPlayer+" winningPlayer Tile:"+World.getTileString(discard));
						if (Settings.DebugEnabled) {gameLog.add("WinningPlayer Detected "+World.winningPlayer+" Winning Tile:"+World.getTileString(discard));}
			        	selfDrawn = false;
					}
				}
				// A slot is marked considered only when the next discard is written, so pong and
				// chow chances for the current discard are recomputed every frame until then.
				if(World.DiscardConsidered[(World.turn-World.chowCount-World.pongCount)] != true) {
					pongPlayer = checkPong(World.playerTurn, discard);
					chowPlayer = checkChow(World.playerTurn, discard);
					// From level 3 a bot's claim must suit its AI target, checked by
					// checkLevel3Pong and checkLevel3Chow; a claim by the human is never filtered.
					if (Settings.level >=3) {
						if (pongPlayer != PLAYER) {
					        if (checkLevel3Pong(World.playerTurn, discard)) {
					        	pongPlayer = checkPong(World.playerTurn, discard);
					        } else {
					        	pongPlayer = -1;
					        }
				        }
						if (chowPlayer != PLAYER) {
					        if (checkLevel3Chow(World.playerTurn, discard)) {
					        	chowPlayer = checkChow(World.playerTurn, discard);
					        } else {
					        	chowPlayer = -1;
					        }
			        	}
					}
				}
				// A winner takes priority, so pong and chow claims by anyone else are dropped.
				if(World.winningPlayer != -1) {
					if(pongPlayer !=	 World.winningPlayer) {pongPlayer=-1; 	isPong=false;}
					if(chowPlayer != World.winningPlayer) {chowPlayer=-1; 	isChow=false;}
					if((chowPlayer!=World.winningPlayer)&(chowPlayer!=pongPlayer)) {chowPlayer=-1; isChow = false;}
				}
				// On the human's turn the Kong button stays offered once set. A bot holding a kong
				// by checkComputerKong melds it at once.
				if (World.playerTurn==PLAYER) {
					if (checkKonginHand() != -1 || isKong==true) {isKong=true;} else {isKong=false;}				
				} else {
		    		if (checkComputerKong(World.playerTurn)!=-1) {meldInHandKong(World.playerTurn, checkComputerKong(World.playerTurn));}
				}
			}
		}
		// Self-draw check: only past the first discard slot, and when nobody claimed or won the
		// discard, does the seat to play test the wall tile it drew.
		if (((World.turn-World.chowCount-World.pongCount)>(0)) && (pongPlayer==-1) && (chowPlayer==-1) && (World.winningPlayer==-1)) { // No One Called it 
			World.winningPlayer = CheckWin(World.Hand, World.Wall[World.CurrentTile], World.playerTurn); //check to see if the current player wins
			if(World.winningPlayer != -1) {
					android.util.Log.d("updatePlay", "winningPlayer Tile:"+World.getTileString(World.Wall[World.CurrentTile]));
					if (Settings.DebugEnabled) {gameLog.add("Self Drawn WinningPlayer Detected "+World.winningPlayer+" Winning Tile:"+World.getTileString(World.Wall[World.CurrentTile]));}
					selfDrawn = true;
		    }
		}

		// Settles the payout for a found win. winnings is the base from getWinnings. The winner
		// gets twice it from a discard, or three times when self-drawn, and a winner who is also
		// the discarder counts as self-drawn.
		if (World.winningPlayer!=-1 && (!winRejected)) {
	    	winnings = getWinnings(World.winningPlayer, World.Hand);
			// Discarder pays all: with base 8, a discard win gives the winner +16, the discarder
			// -16 and the other two 0. A self-drawn win gives +24 and -8 to each of the other
			// three.
			if(Settings.loserPaysAll == true) {
				if (winnings!=0){
					for (int x=0; x<4; x++) {
						if((World.winningPlayer == x)) {
							if ((!selfDrawn) && (World.winningPlayer != World.discardPlayer)) { 
								winTable[x] = (winnings*2);
							} else { 
								winTable[x] = (winnings*3);
							}
						} else if((selfDrawn) || (World.winningPlayer == World.discardPlayer)) { // Someone Self Drawn and you're not the winner
							winTable[x] = (-winnings);
						} else if (World.discardPlayer==x) {
							winTable[x] = (-winnings*2);
						} else {
								winTable[x] = 0;
						}
					}
				}
			} else { // every loser pays the winner
				// Every loser pays: with base 8, a discard win gives the winner +16, the discarder
				// -8 and each other seat -4, which still sums to zero. Self-drawn is split as in
				// the branch above.
				if (winnings!=0){
					for (int x=0; x<4; x++) {
						if(World.winningPlayer == x) {						
							if ((!selfDrawn) && (World.winningPlayer != World.discardPlayer)) { 
								winTable[x] = (winnings*2);
							} else { 
								winTable[x] = (winnings*3);
							}
						} else if((selfDrawn) || (World.winningPlayer == World.discardPlayer)) { // Someone Self Drawn and you're not the winner
							winTable[x] = (-winnings);
						} else if (World.discardPlayer==x) {
							winTable[x] = (-winnings);
						} else{
								winTable[x] = (-winnings/2);
						}
					}
				}
			}
			android.util.Log.d("updatePlay", "Single Player Win");

			// The win goes ahead when the winner is not the discarder, or on the first discard
			// after a resume. The human goes to Win to confirm or pass, while a bot's win goes
			// straight to SecWu with the win sound.
			if ((World.winningPlayer != World.discardPlayer) || (ResumeTurn+World.pongCount+World.chowCount == World.turn)) {
            	android.util.Log.d("updatePlay", "Pass Discard Check");
                if(World.winningPlayer == GameScreen.PLAYER) {
                	android.util.Log.d("updatePlay", "PLAYER win");
    				isWin = true;
	        		state = GameState.Win;
	            } else if (World.Players[World.winningPlayer] == BOT) {
	            	android.util.Log.d("updatePlay", "BOT Win");
					if(Settings.soundEnabled) Assets.win.play(1);
	        		oneTime = false;
	        		state = GameState.SecWu;
					return;
	            }
	        }
		}

		// A pong by the human on the human's own turn becomes the Pong button here, with Kong also
		// offered when the discard or the hand allows it. Any other pong goes to the Pong state,
		// which asks the human or melds for the bot.
		if(pongPlayer != -1) {
	    	if (World.playerTurn == PLAYER) {
	    		if (pongPlayer==PLAYER) {
	    			isPong = true;
					if((checkKong(discard)) || ((checkKonginHand()!=-1) || (isKong))) {
						isKong = true;
					} else {isKong = false;}
				} else {
	    			state = GameState.Pong;
	    			return;
				}
	    	} else {
	    		state = GameState.Pong;
	    		return;
	    	}
	    }

		// A chow always belongs to playerTurn. On the human's turn it shows the Chow button;
		// otherwise the bot chows in the Chow state.
		if(chowPlayer != -1) {
	    	if (World.playerTurn == PLAYER) {
	    		isChow = true;
	    	} else {
	    		state = GameState.Chow;
	    		return;
	    	}
	    }

		// No kong once the wall, which shortens by one tile per kong, is used up.
		if(World.CurrentTile >= (World.totalTiles-World.kongCount)) {
			isKong = false;
		}
			

		// Keeps the selected hand tile drawn lifted.
		if ((selectedTile>0) && (selectedTile<14)) {World.Hand[PLAYER][selectedTile].dragged = true; needsRefresh = true;} //selected tile turn
		handlePlayingTouchEvents(touchEvents);
		
        // On a bot's turn, a pending win goes to Win when it is the human's or SecWu when it is a
        // bot's. A pending pong or chow goes to its state; otherwise the bot draws and discards.
        // Once the wall is used up the state stays Playing, so the drawn-game panel and its
        // Continue button take over.
        if((World.playerTurn != PLAYER) && ((World.Players[((World.playerTurn)%4)] == BOT))) {
        	if(isWin && World.winningPlayer != -1) {
				if(Settings.soundEnabled) Assets.win.play(1);
        		if(World.winningPlayer == PLAYER) {
        			oneTime = false;
        			state = GameState.Win;
        			return;
        		}
        		isWin = false;
	    		oneTime = false;
        		state = GameState.SecWu;
        		return;
        	} else {
               	if(isPong) {
               		isPong=false;
                	state = GameState.Pong;
               		return;
                }
                if(isChow) {
                    isChow=false;
                	state = GameState.Chow;
                	return;
                } else {
       				if(Settings.soundEnabled) Assets.deal.play(1);
                	selectedTile = 13; 
                    discardTile(World.playerTurn);
           			oneTime = false;
                    if (World.CurrentTile >= (World.totalTiles-World.kongCount)) {
               			oneTime = false;
                	} else {
                		state = GameState.Turn;
                	}
                }
        	}
        }
    }

	/**
	 * Turns the human's touches into actions while Playing; on a bot's turn only the drawn-game
	 * Continue is live. A tile is picked on touch-down in the hand row and follows the finger
	 * while dragged. On release it is discarded if it ends outside the hand area, or if it is
	 * dropped in the hand area a second time. The buttons along y 500 act on touch-up: Get at 80,
	 * Chow at 180, Pong at 280, Kong at 380, and Win or SecJarWu at 480.
	 */
	private void handlePlayingTouchEvents(List<Input.TouchEvent> touchEvents) {

		if (World.playerTurn == PLAYER) {
			for (int i = 0; i < touchEvents.size(); i++) {
				Input.TouchEvent event = touchEvents.get(i);
				if (event.type == Input.TouchEvent.TOUCH_DOWN) {

					// Drawn-game Continue at 480,500 counts only once no wall tiles are left.
					if ((World.totalTiles - World.CurrentTile - World.kongCount) <= 0)
						if (inBounds(event, 480, 500, 200, 70)) {
							oneTime = false;
							GameScreen.state = GameState.DrawnGame;
							return;
						}

					// The hand row starts at x 50, shifted right by one column per declared tile.
					// Taps there are ignored while a win, pong or chow is offered.
					if (inBounds(event, 50 + World.declaredIndex[PLAYER]
							* pwidth, 550, 14 * pwidth, height + 50)
							&& !isChow && !isPong && !isWin) {
						Log.d("Touch", "...in Tile Area");
						// Slot from x. On the two named manufacturers the step is pwidth,
						// elsewhere pwidth - 2. With pwidth 74, a tap at x 420 gives 370 / 74 = 5
						// or 370 / 72 = 5, and the result is clamped to 0..13.
						if (isSamsung() | isXiaomi())
							selectedTile = (event.x - 50) / pwidth;
						else
							selectedTile = (event.x - 50) / (pwidth - 2);
						if (selectedTile > 13)
							selectedTile = 13;

						if (selectedTile < 0)
							selectedTile = 0;

						needsRefresh = true;
						Log.d("Touch", " Tile Touched- " + selectedTile
								+ " at:" + event.x + ":" + event.y);
						touched = true;
					} else
						touched = false;

					if (selectedTile >= 0 && selectedTile < 14)
						World.Hand[PLAYER][selectedTile].dragged = false;
				} else if (event.type == Input.TouchEvent.TOUCH_DRAGGED) {

					// Only undeclared slots (declaredIndex and up) can be dragged, and not while a
					// pong or chow is offered. posY is stored 70 pixels below the finger.
					if (touched && selectedTile >= World.declaredIndex[PLAYER]
							&& selectedTile < 14 && !isChow && !isPong) {
						World.Hand[PLAYER][selectedTile].posX = event.x;
						World.Hand[PLAYER][selectedTile].posY = event.y + 70;
						World.Hand[PLAYER][selectedTile].dragged = true;
						needsRefresh = true;
					}
				} else if (event.type == Input.TouchEvent.TOUCH_UP) {
					needsRefresh = true;

					if (selectedTile < 14) {

						// dragged is a Boolean object and may be null, so it is set to false
						// before the unboxing test below.
						if (World.Hand[PLAYER][selectedTile].dragged == null) {
							World.Hand[PLAYER][selectedTile].dragged = false;

						}

						if (World.Hand[PLAYER][selectedTile].dragged) {
							World.Hand[PLAYER][selectedTile].dragged = false;
							// Release inside the hand area: the first drop parks the tile back in
							// its slot and remembers it in toggleTile. Dropping the same slot
							// again discards it and moves to Turn.
							if (inBounds(event, 50, 500, pwidth * 14, height
									+ 220)) {
								// Tile dragged into declared hand
								if (selectedTile == toggleTile) {
									// player discard tile and wait for
									// responses
									if (!isPong && !isChow) {
										discardPlayerTile(selectedTile);
										if (Settings.DebugEnabled)
											gameLog.add("DISCARD: Player: 0 Discards: "
													+ World.getShortTileString(selectedTile));

										if (Settings.soundEnabled)
											Assets.deal.play(1);
										oneTime = false;
										GameScreen.state = GameState.Turn;
										toggleTile = -1;
										return;
									}
								} else {
									World.Hand[PLAYER][selectedTile].posX = 85
											+ (selectedTile) * pwidth;
									World.Hand[PLAYER][selectedTile].posY = 700;
									toggleTile = selectedTile;
									touched = false;
								}
							} else if (touched && !isPong && !isChow) {
								// Release outside the hand area, after a touch that began on a
								// tile, discards that tile straight away.
								toggleTile = -1;
								discardPlayerTile(selectedTile);
								if (Settings.DebugEnabled)
									gameLog.add("DISCARD: Player: 0 Discards: "
											+ World.getShortTileString(selectedTile));
								if (Settings.soundEnabled)
									Assets.deal.play(1);
								oneTime = false;
								GameScreen.state = GameState.Turn;
							}
						}
					}

					// The released slot goes back to its resting place in the row.
					if (selectedTile >= 0 && selectedTile < 14) {
						World.Hand[PLAYER][selectedTile].posX = 85
								+ selectedTile * pwidth;
						World.Hand[PLAYER][selectedTile].posY = 700;
					}

					// Win confirms the human's win and moves to SecWu.
					if (inBounds(event, 480, 500, 100, 70) && isWin) {
						Log.i("updatePlay", "Win button pressed");
						isWin = false;
						if (Settings.soundEnabled)
							Assets.win.play(1);
						oneTime = false;
						GameScreen.state = GameState.SecWu;
						return;
					}
					// SecJarWu shares the Win position and is live only after a sub-minimum win
					// was found and when Settings.secJarWu is on.
					if (inBounds(event, 480, 500, 100, 70) && isSecJarWu
							&& Settings.secJarWu) {
						Log.i("updatePlay", "SecJarWu button pressed");
						isSecJarWu = false;
						oneTime = false;

						GameScreen.state = GameState.SecJarWu;
						return;
					}
					if (inBounds(event, 780, 0, 60, 60) & Settings.helpEnabled)
						game.setScreen(new HelpScreen(game));
					// Buttons
					if (inBounds(event, 380, 500, 100, 60) && isKong) {
						// Kong tries four cases in order: a kong with the drawn wall tile found by
						// checkKonginHand given that tile, a kong from the hand found by
						// checkKonginHand with no argument, the drawn tile joining three held per
						// checkKong, and last the discard joining three held. Each case ends on
						// Playing with the Kong button cleared.
						Log.i("updatePlay", "selected Kong");
						if (checkKonginHand(World.Wall[World.CurrentTile]) != -1) {
							// player declared kong
							Log.i("updatePlay", "...inHandKong not declared");
							meldInHandKong(PLAYER,
									World.Wall[World.CurrentTile]);
							selectedTile = 13;
							chowRejected = true;

							isKong = false;

							GameScreen.state = GameState.Playing;
							return;
						}

						else if (checkKonginHand() != -1) {
							// player declared kong
							Log.i("updatePlay", "...inHandKong");
							meldInHandKong(PLAYER, checkKonginHand());
							selectedTile = 13;
							chowRejected = true;

							isKong = false;
							isPong = false;
							pongPlayer = -1;

							GameScreen.state = GameState.Playing;
							return;
						} else
				

						// player picks up kong from wall
						if (checkKong(World.Wall[World.CurrentTile])) {

							Log.i("updatePlay",
									"...Kong from Wall ="
											+ World.getTileString(World.Wall[World.CurrentTile]));
							Log.i("updatePlay",
									"...kongtile ="
											+ World.getTileString(KongTile));

							// The drawn wall tile completes a kong. The wall shortens by one, the
							// tile is remembered in kongTile, and CurrentTile moves on so the next
							// wall tile becomes the drawn tile.
							World.kongCount++;
							World.kongTile[PLAYER][World.Wall[World.CurrentTile]] = true;

							// Moves the kong mark to the last entry of a matching run in
							// declaredHand. With 5, 5, 5 at slots 0 to 2, j = 1 flags 1 and clears
							// 0, then j = 2 flags 2 and clears 1, leaving only slot 2 flagged.
							for (int j = 1; j < World.declaredIndex[PLAYER]; j++)
							
							{
								if (World.declaredHand[PLAYER][j] == World.Wall[World.CurrentTile])
									if (World.declaredHand[PLAYER][j - 1] == World.Wall[World.CurrentTile]) {
									
										World.kongFlag[PLAYER][j] = true;
										World.kongFlag[PLAYER][j - 1] = false;
									}
							}

							World.CurrentTile++;
							isKong = false;
							selectedTile = 13;
							isPong = false;
							pongPlayer = -1;
							chowRejected = true;
							GameScreen.state = GameState.Playing;
							return;
						}

						// inhandKong
						if (validateInHandKong(World.DiscardPile[World.turn
								- World.chowCount - World.pongCount])) {
							// Kong of the discard: pongCount rises as for a pong, so the running
							// slot steps back and the next discard is written over the claimed
							// tile.
							meldInHandKong(
									PLAYER,
									World.DiscardPile[World.turn
											- World.chowCount
											- World.pongCount]);
							selectedTile = 13;
							chowRejected = true;
							World.pongCount++;
						}

						isPong = false;
						pongPlayer = -1;
						isKong = false;

						GameScreen.state = GameState.Playing;
						return;
					}
					// Pong melds the discard; meldPong itself switches the state to Playing.
					if (inBounds(event, 280, 500, 100, 60) && isPong) {
						Log.i("updatePlay", "Pong button pressed");
						isPong = false;
						meldPong(PLAYER, pongTile);
						selectedTile = 13;
						pongRejected = true;
						chowRejected = true;

						isKong = false;
						isPong = false;
						isChow = false;

						pongPlayer = -1;
						chowPlayer = -1;

					
						return;
					}

					// With one available run, Chow melds it directly in the Chow state; with more,
					// the SelectChow panel lets the human pick.
					if (isChow) {
						needsRefresh = true;
						if (inBounds(event, 180, 500, 100, 70)) {
							Log.i("updatePlay", "Chow button pressed");
							int count = 0;

							if (chows[0][0] != -1)
								count++;
							if (chows[1][0] != -1)
								count++;
							if (chows[2][0] != -1)
								count++;

							if (count == 1) {
								
								GameScreen.state = GameState.Chow;
							} else {
								GameScreen.state = GameState.SelectChow;
							
							}
						}
					}
					// Get passes on the offered call. Passing a win or a chow stores the turn in
					// lastAction, so updatePlay offers no claims again this turn. Passing a win
					// also returns at once, leaving any pong or chow offer in place.
					if (inBounds(event, 80, 500, 100, 60)) {
						if (isWin) {
							Log.i("updatePlay", "get cancelled isWin");
							isWin = false;
							isSecJarWu = false;
							World.winningPlayer = -1;
							winRejected = true;

							lastAction = World.turn;
									
							return;
						}

						if (isPong) {
							Log.i("updatePlay", "selected Get isPong");
							isPong = false;
							isKong = false;
							pongPlayer = -1;
							selectedTile = 13;
							pongRejected = true;

						}

						if (isChow) {
							Log.i("updatePlay", "selected Get isChow");

							isChow = false;
							chowPlayer = -1;
							selectedTile = 13;
							chowRejected = true;

							// chow rejected next turn calculated routines
							// should be ignored.
							lastAction = World.turn;
						}
					}

				}
			}

			if (World.CurrentTile >= (World.totalTiles - World.kongCount)) {
				oneTime = false;
			}
		
		} else {
			int size = touchEvents.size();
			if ((World.totalTiles - World.CurrentTile - World.kongCount) <= 0)
				for (int i = 0; i < size; i++) {
					Input.TouchEvent event = touchEvents.get(i);
					if (event.type == Input.TouchEvent.TOUCH_DOWN)
						if (inBounds(event, 480, 500, 200, 70)) {
							oneTime = false;
							GameScreen.state = GameState.DrawnGame;
						
							return;
						}
				}
		}
	}

	/**
	 * Pauses between turns. The first call logs the seconds since snapshotTime when it is the
	 * human's turn, advances World.turn so the new discard becomes the running slot, and starts
	 * the timer. After two delay periods, for example 1 s at speed 1, it draws the next wall tile,
	 * passes play to the next seat and saves settings. updatePlay's per-draw setup then clears the
	 * refused flags set here, since CurrentTile has changed.
	 */
	private void updateTurn(List<Input.TouchEvent> touchEvents) {
		needsRefresh = true;

		if (!oneTime) {
			if ((World.playerTurn % 4) == PLAYER)
				timeLog.add(""
						+ (System.nanoTime() - snapshotTime)
						/ 1000000000.0d);
			snapshotTime = System.nanoTime();
				oneTime = true;
			World.turn++;
			return;
		}
		if (System.nanoTime() - snapshotTime > (delaytime * 2)) {
				isChow = false;
				isPong = false;
				isWin = false;
				winRejected = true;
				chowRejected = true;
				World.CurrentTile++;
				World.playerTurn++;

				fallbackTurn = World.playerTurn;
				GameScreen.state = GameState.Playing;
				Settings.save();
				oneTime = false;
				return;
			
		}

	}

	/**
	 * Melds the chow in row chowSelected. The human's chow is melded at once, since the row was
	 * chosen in SelectChow or was the only one. A bot's chow is melded only when level filtering
	 * allows it and validateChow confirms the tiles, after which play returns to Playing with
	 * chows refused for this discard.
	 */
	private void updateChow(List<Input.TouchEvent> touchEvents) {
		needsRefresh = true;
	

		if (World.playerTurn == PLAYER) {
			Log.d("updateChow", "selectedTile=" + selectedTile);
			// The human's chow needs a discard slot above 0; meldChow then sets the state to
			// Playing.
			if ((World.turn - World.chowCount - World.pongCount) > 0)
				meldChow(PLAYER, chows[chowSelected][0],
						chows[chowSelected][1], chows[chowSelected][2]);
			selectedTile = 13;
			isChow = false;
			isPong = false;
			isKong = false;

			chowPlayer = -1;
			pongPlayer = -1;
		

			return;
		} else

		{
			Log.d("updateChow", "World.playerTurn=" + World.playerTurn
					+ " turn=" + World.turn
					+ " World.chowCount=" + World.chowCount
					+ "  World.pongCount=" + World.pongCount);
			if (Settings.level < 3

					|| Settings.level >= 3
					&& checkLevel3Chow(
							World.playerTurn,
							World.DiscardPile[World.turn
									- World.chowCount
									- World.pongCount])) {

				if (Settings.soundEnabled)
					Assets.chow.play(1);

				if ((World.turn - World.chowCount - World.pongCount) >= 0)
					if (validateChow(World.playerTurn,
							chows[chowSelected][0], chows[chowSelected][1],
							chows[chowSelected][2]))
						meldChow(World.playerTurn, chows[chowSelected][0],
								chows[chowSelected][1],
								chows[chowSelected][2]);
			}

			chowRejected = true;
			GameScreen.state = GameState.Playing;

			chowPlayer = -1;
			pongPlayer = -1;

		
			return;
		}

	}
	
	/**
	 * Accepts a chow when each of the three tiles is either held undeclared by seat p or equal to
	 * the current discard.
	 */
	private boolean validateChow(int p, int c1, int c2, int c3) {

		if ((findInHand(p, c1) != -1 || c1 == World.DiscardPile[World.turn
				- World.chowCount - World.pongCount])
				&& (findInHand(p, c2) != -1 || c2 == World.DiscardPile[World.turn
						- World.chowCount - World.pongCount])
				&& (findInHand(p, c3) != -1 || c3 == World.DiscardPile[World.turn
						- World.chowCount - World.pongCount])) {
			return true;
		} else
			return false;
	}

	/**
	 * Resolves a pong offer; with no claimant it returns to Playing. A bot pongs at once, subject
	 * to its AI target from level 3, and play resumes. For the human it offers Pong, Kong when
	 * three copies are held, Win when a win is pending, and Get to pass, read on touch-up.
	 */
	private void updatePong(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		needsRefresh = true;

		if (pongPlayer == -1) {
			GameScreen.state = GameState.Playing;
			return;
		}

		if (pongPlayer == PLAYER) {

			// Kong is offered when the human holds three undeclared copies of the discard and has
			// not already made a kong of it.
			if (World.DiscardPile[World.turn - World.chowCount
					- World.pongCount] != -1) {

				if (checkKonginPong(World.DiscardPile[World.turn
						- World.chowCount - World.pongCount]))
					isKong = true;
				else
					isKong = false;
			}

			for (int i = 0; i < len; i++) {
				Input.TouchEvent event = touchEvents.get(i);

				if (event.type == Input.TouchEvent.TOUCH_UP) {
					// Pong at 250,500 melds the three tiles and returns to Playing.
					if (inBounds(event, 250, 500, 100, 60)) {

						meldPong(pongPlayer, pongTile);
						selectedTile = 13;
						pongRejected = true;
						chowRejected = true;

						isPong = false;
						isKong = false;
						isChow = false;

						pongPlayer = -1;
						chowPlayer = -1;
						GameScreen.state = GameState.Playing;
					
						return;
					}

					else if (isKong && inBounds(event, 350, 500, 100, 60)) {
						// Kong melds all four, raising both pongCount and kongCount.
						Log.d("updatePong", "updatePong Kong selected");
						meldKong(pongPlayer, pongTile);

						selectedTile = 13;
						pongRejected = true;
						chowRejected = true;
						isPong = false;
						pongPlayer = -1;
						isKong = false;
						isChow = false;
						chowPlayer = -1;

						GameScreen.state = GameState.Playing;

					
						return;
					} else if (inBounds(event, 800, 0, 60, 60)
							& Settings.helpEnabled)
						game.setScreen(new HelpScreen(game));

					else if (inBounds(event, 450, 500, 100, 60) && isWin) {
						// Win goes to SecWu only while a winner is still recorded; otherwise the
						// win is refused for this discard.
						Log.d("updatePong", "Win button pressed");

						if (Settings.soundEnabled)
							Assets.win.play(1);

						if (World.winningPlayer != -1) {
							isWin = false;
							oneTime = false;
							GameScreen.state = GameState.SecWu;
							Log.d("updatePong", "updateSecWU (from updatePong");

						} else {
							Log.d("updatePong",
									"ERROR: updatePong (from updatePong) rejected");

							isWin = false;
							winRejected = true;
						}
						return;
					}

					else if (inBounds(event, 80, 500, 100, 60)) {

						// Get passes: pong and chow are refused, any pending win is dropped and
						// play goes on at Playing.
						if (Settings.soundEnabled)
							Assets.deal.play(1);
						pongRejected = true;
						chowRejected = true;
						isPong = false;
						isKong = false;
						isWin = false;
						World.winningPlayer = -1;
						pongPlayer = -1;
						GameScreen.state = GameState.Playing;
						return;
					}
				}
			}
			return;
		} else {

			// Bot pong: below level 3 it always happens, from level 3 only if the tile suits the
			// bot's AI target. Either way the claim is then refused and play returns to Playing.
			if (Settings.level < 3) {
				if (Settings.soundEnabled)
					Assets.pong.play(1);
				meldPong(pongPlayer, pongTile);

			} else {
				if (checkLevel3Pong(pongPlayer, pongTile)) {
					if (Settings.soundEnabled)
						Assets.pong.play(1);
					meldPong(pongPlayer, pongTile);
				}
			}
			pongRejected = true;
			chowRejected = true;
			chowPlayer = -1;
			pongPlayer = -1;
			GameScreen.state = GameState.Playing;
		
			return;
		}

	}

	/**
	 * Lets the human confirm or pass a win, read on touch-down. Pong at 250,500 is live when a
	 * pong is also open, and Win at 450,500 goes to SecWu. Pass at 80,500 refuses this win and
	 * puts the turn back to the seat that was to play when the draw began.
	 */
	private void updateWin(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		needsRefresh = true;

		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_DOWN) {
				if (isPong && inBounds(event, 250, 500, 100, 60)) {
					meldPong(pongPlayer, pongTile);

					selectedTile = 13;
					pongRejected = true;
					chowRejected = true;

					isPong = false;
					isKong = false;
					isChow = false;

					isWin = false;
					pongPlayer = -1;
					chowPlayer = -1;
					GameScreen.state = GameState.Playing;
					return;
				} else if (inBounds(event, 450, 500, 100, 60)) {
					Log.d("updatePlay", "Win button pressed");

					if (Settings.soundEnabled)
						Assets.win.play(1);

					GameScreen.state = GameState.SecWu;

					return;
				} else if (inBounds(event, 80, 500, 100, 60)) {
					if (Settings.soundEnabled)
						Assets.deal.play(1);
					Log.d("updateWin", "Pass selected..");

					pongRejected = true;
					chowRejected = true;
					winRejected = true;
					World.winningPlayer = -1;
					isPong = false;
					isKong = false;
					isWin = false;
					pongPlayer = -1;
					World.playerTurn = fallbackTurn;
					GameScreen.state = GameState.Playing;
					return;
				}
			}
		}

	}

	/**
	 * Shows the winner panel. Continue at 720,500 moves to GameWin, and the other button at
	 * 150,500 starts a separate activity before also moving to GameWin.
	 */
	private void updateSecWu(List<Input.TouchEvent> touchEvents) {

		int len = touchEvents.size();
		needsRefresh = true;

		// A winner cleared in the meantime, for example by a sub-minimum result, sends play back
		// to Playing instead.
		if (World.winningPlayer == -1) {
			GameScreen.state = GameState.Playing;
			winRejected = true;
			isWin = false;
			return;
		}

		// Pending animations are dropped so none are drawn over the result panel.
		while (!movingTile.isEmpty()) {
			movingTile.removeFirst();
		}

		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				if (inBounds(event, 720, 500, 300, 70)) {
					oneTime = false;

					GameScreen.state = GameState.GameWin;
				
					return;

				} else if (inBounds(event, 150, 500, 300, 70)) {

					Intent intentFB = new Intent(AndroidGame.appContext,
							DisplayFacebook.class);
					AndroidGame.appContext.startActivity(intentFB);

					GameScreen.state = GameState.GameWin;

					return;

				}
			}
		}

	}

	/**
	 * Shows the sub-minimum win notice; Continue at 720,500 returns to Playing without taking the
	 * win.
	 */
	private void updateSecJarWu(List<Input.TouchEvent> touchEvents) {

		int len = touchEvents.size();
		needsRefresh = true;

		while (!movingTile.isEmpty()) {
			movingTile.removeFirst();
		}

		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				if (inBounds(event, 720, 500, 300, 70)) {
					oneTime = false;

					GameScreen.state = GameState.Playing;
				
					return;

				}
			}
		}

	}
    
    /**
     * Shows the score table for the win, and Continue at 700,500 goes to EndRound. If no winner is
     * recorded, play returns to Playing with the win refused.
     */
    private void updateGameWin(List<Input.TouchEvent> touchEvents) {
        
        int len = touchEvents.size();
        needsRefresh = true;
        if (World.winningPlayer == -1) {
            // discarded tile was not a winner
            state = GameState.Playing;
            winRejected = true;
            isWin = false;
            return;
        }
        while (!movingTile.isEmpty()) {
            movingTile.removeFirst();
        }
        for (int i = 0; i < len; i++) {
            
            Input.TouchEvent event = touchEvents.get(i);
            
            // check user input
            if (event.type == Input.TouchEvent.TOUCH_UP) {
                if (inBounds(event, 700, 500, 300, 70)) {
                    oneTime = false;
                    state = GameState.EndRound;
                    return;
                }
            }
        }
    }
    
    /**
     * Shows the ranking after a win. Email Log at 660,400 opens the log mailer when debug is on.
     * Continue at 660,300 closes the round: it scores the hand again with achievements on, pays
     * winTable into the banks and updates high scores. It then submits the score, writes the stats
     * record, shows an ad, folds this game's achievements into Settings, and starts the next round
     * or ends the game.
     */
    private void updateEndRound(List<Input.TouchEvent> touchEvents) {
        
        int len = touchEvents.size();
        needsRefresh = true;
        while (!movingTile.isEmpty()) {
            movingTile.removeFirst();
        }
        for (int i = 0; i < len; i++) {
            
            Input.TouchEvent event = touchEvents.get(i);
            
            // check user input
            if (event.type == Input.TouchEvent.TOUCH_UP) {
                if (inBounds(event, 660, 400, 200, 70)) {
                    if (Settings.DebugEnabled) {
                        Intent in = new Intent(AndroidGame.appContext, SendEmail.class);
                        AndroidGame.appContext.startActivity(in);
                    }
                }
                if (inBounds(event, 660, 300, 200, 70)) {
                    
                    if (Settings.soundEnabled) {
                        Assets.deal.play(1);
                    }

                    // testMode false grants the achievements for the winning hand. The returned
                    // base is not used, since winTable was filled in updatePlay. The call also
                    // recomputes winlevel, which the game-wins XP below and writeGameData read.
                    getWinnings(World.winningPlayer, World.Hand, false);
                    // Tournament play moves only the tournament bank; otherwise both the lasting
                    // bank and this game's bank change.
                    if (World.tournamentMode) {
                        for (int n = 0; n < 4; n++) {
                            World.tournamentBank[n] += winTable[n]; // adjust total bank
                        }
                    } else {
                        for (int n = 0; n < 4; n++) {
                            World.Bank[n] += winTable[n]; // adjust total bank
                            World.currentBank[n] += winTable[n]; // adjust round bank
                        }
                    }
                    
                    // Unlock total game wins achievement
                    if ((winTable[PLAYER] > winTable[LEFT]) && (winTable[PLAYER] > winTable[RIGHT]) && (winTable[PLAYER] > winTable[TOP])) {
                        add_achievement(game.getString(R.string.achievement_1000_total_game_wins), Settings.TOTAL_GAME_WINS, 1);
                    }

                    // Unlock total bank achievement
                    if (World.Bank[PLAYER] > Settings.Achievements[Settings.TOTAL_BANK]) {
                        Settings.Achievements[Settings.TOTAL_BANK] = World.Bank[PLAYER];
                    }
                    
                    // Unlock highscore achievements based on level

                    if (Settings.level == 0) {
                        // Level setting 3 fills the LEVEL2HIGHSCORE slot and setting 6 the
                        // LEVEL3HIGHSCORE slot; other settings keep no high score.
                        Settings.Achievements[Settings.LEVEL0HIGHSCORE] = Math.max(Settings.Achievements[Settings.LEVEL0HIGHSCORE], World.currentBank[PLAYER]);
                    } else if (Settings.level == 1) {
                        Settings.Achievements[Settings.LEVEL1HIGHSCORE] = Math.max(Settings.Achievements[Settings.LEVEL1HIGHSCORE], World.currentBank[PLAYER]);
                    } else if (Settings.level == 3) {
                        Settings.Achievements[Settings.LEVEL2HIGHSCORE] = Math.max(Settings.Achievements[Settings.LEVEL2HIGHSCORE], World.currentBank[PLAYER]);
                    } else if (Settings.level == 6) {
                        Settings.Achievements[Settings.LEVEL3HIGHSCORE] = Math.max(Settings.Achievements[Settings.LEVEL3HIGHSCORE], World.currentBank[PLAYER]);
                    }

                    // Submit the score and log the submission
                    try {
                            if (!World.tournamentMode) {
                                Settings.addScore(World.currentBank[PLAYER]);
                            } else {
                                Settings.addScore(World.tournamentBank[PLAYER]);
                            }

                            Bundle bundl = new Bundle();
                            bundl.putString("item_id", "2");
                            bundl.putString("item_name", "Login");
                            bundl.putString("content_type", "image");
                            AndroidGame.mFirebaseAnalytics.logEvent("post_score", bundl);
                    } catch (NullPointerException e) {
                        // score submission is skipped
                    }

                    // Called before the round advances, so World.round still names the finished
                    // round in the record.
                    writeGameData();

                    adRotator += 1;
                    // When a network is connected and the hosts file mentions admob, an analytics
                    // event is logged; the interstitial is requested either way.
                    if (checkIfOnline() && checkAdblock()) {
                        // Log ad blocker detection
                        Bundle bundl = new Bundle();
                        bundl.putString("item_id", "AdBlockEvent");
                        bundl.putString("item_name", "AdBlockEvent");
                        bundl.putString("value", "AdBlockEvent");
                        AndroidGame.mFirebaseAnalytics.logEvent("AdBlockEvent", bundl);
                    }
                    showInterstitial();
                    Bundle bundl = new Bundle();
                    bundl.putString("item_id", "99");
                    bundl.putString("item_name", "Advert");
                    bundl.putString("content_type", "image");

                    // adjust achievements for new game created based on game totals
                    for (int n = 0; n < 41; n++) {
                        // This game's achievement flags are added into the lasting totals in
                        // Settings.
                        Settings.Achievements[n] += Achievements[n];
                    }
                    
                    // advanceRound moves the round on unless HoldJong keeps the dealer, and
                    // reports false once round 15 has passed.
                    if (!advanceRound(World.winningPlayer)) {
                        state = GameState.GameOver;
                    } else {
                        state = GameState.Init;
                    }
                    return;
                }
            }
        }
    }
    
    /**
     * Shows the banks after a drawn round. Email Log at 720,400 opens the log mailer when debug is
     * on. Continue at 720,500 moves to the next round with no payout, or ends the game after round
     * 15.
     */
    private void updateDrawnGame(List<Input.TouchEvent> touchEvents) {
        
        int len = touchEvents.size();
        needsRefresh = true;
        while (!movingTile.isEmpty()) {
            movingTile.removeFirst();
        }
        for (int i = 0; i < len; i++) {
            
            Input.TouchEvent event = touchEvents.get(i);
            
            // check user input
            if (event.type == Input.TouchEvent.TOUCH_UP) {
                if (inBounds(event, 720, 400, 200, 70)) {
                    if (Settings.DebugEnabled) {
                        Intent in = new Intent(AndroidGame.appContext, SendEmail.class);
                        AndroidGame.appContext.startActivity(in);
                    }
                }
                if (inBounds(event, 720, 500, 200, 70)) {
                    
                    if (Settings.soundEnabled) {
                        Assets.deal.play(1);
                    }

                    // advanceRound decides from World.winningPlayer. When that is -1 it never
                    // equals the dealer seat, so the round always moves on.
                    if (!advanceRound(5)) {
                        state = GameState.GameOver;
                        return;
                    } else {
                        state = GameState.Init;
                    }
                    
                }
            }
        }
        
    }

    /**
     * Writes one stats record for the finished round to the database, under the player's display
     * name. setValue replaces whatever is stored at that child, so each name keeps only its latest
     * record.
     */
    public void writeGameData(){

        try {
            // A round with no winner, such as a drawn game, has no record to write.
            if (MainActivity.mGoogleSignInClient != null && World.winningPlayer != -1) {

                // Builds the hand string from the 13 hand tiles plus the winning tile, 14 in all.
                String winningTiles = "";
                for (int n = 0; n < 13; n++) {
                    winningTiles += World.getShortTileString(World.Hand[World.winningPlayer][n].Tile);
                }
                winningTiles += World.getShortTileString(World.winningTile);
                gameID = UserInformation.getCurrentDateTimeMS();
                userInformation = new UserInformation();
                userInformation.setRoundNo(World.round);
                userInformation.setLevel(Settings.level);
                userInformation.setDiscardPlayer(World.discardPlayer);
                userInformation.setWinningPlayer(World.winningPlayer);
                // winTable holds floats, so the amount is truncated to int.
                userInformation.setWinningAmount((int) winTable[World.winningPlayer]);
                userInformation.setWinningTiles(winningTiles);
                userInformation.setWinningLevel(winlevel);
                userInformation.setConcealed(concealed);
                userInformation.setSelfDrawn(selfDrawn);
                userInformation.setBank(World.Bank[PLAYER]);
                userInformation.setXP(World.xp);

                if (Settings.collectStats) {
                    mDatabase.child(displayName).setValue(userInformation);
                }
            }
        } catch (NullPointerException e) {
            // stats are not recorded
        }

    }
    
    /**
     * Shows the final table. Every frame it sets World.turn to -1, which stops the constructor
     * from resuming this game, and saves. Continue at 125,480 grants the last-place or round-win
     * achievement, resets the round and returns to Ready, writing the stats record once more.
     */
    private void updateGameOver(List<Input.TouchEvent> touchEvents) {
        
        int len = touchEvents.size();
        needsRefresh = true;
        World.turn = -1;
        Settings.save();
        for (int i = 0; i < len; i++) {
            
            Input.TouchEvent event = touchEvents.get(i);
            
            // check user input
            if (event.type == Input.TouchEvent.TOUCH_UP) {
                
                if (inBounds(event, 125, 480, 300, 80)) {
                    
                    if (Settings.soundEnabled) {
                        Assets.deal.play(1);
                    }

                    // Unlock player was last achievement
                    if ((winTable[PLAYER] < winTable[LEFT]) && (winTable[PLAYER] < winTable[RIGHT]) && (winTable[PLAYER] < winTable[TOP])) {
                        // The increment passed is the stored count for this achievement;
                        // add_achievement raises anything below 1 to 1.
                        add_achievement(game.getString(R.string.achievement_oops___i_came_last), Settings.TOTAL_LAST, (int) Settings.Achievements[Settings.TOTAL_LAST]);
                    }
                    
                    World.round = 0;
                    // The last round's winnings were paid on the end-of-round screen.
                    state = GameState.Ready;

                    // Unlock player won round achievement
                    if ((winTable[PLAYER] > winTable[TOP]) && (winTable[PLAYER] > winTable[LEFT]) && (winTable[PLAYER] > winTable[RIGHT])) {
                        add_achievement(game.getString(R.string.achievement_1000_round_wins), Settings.TOTAL_ROUND_WINS, (int) Settings.Achievements[Settings.TOTAL_ROUND_WINS]);
                    }

                    Settings.save();

                    //*** Final call to write game data to server
                    writeGameData();

                    return;
                }
            }
        }
        
    }
    
    /**
     * Draws only once more than 0.04 s have built up, so at most about 25 full redraws a second.
     * Background and state screen are redrawn only when needsRefresh was set, which also resets
     * the timer. Moving tiles, popups and the help icon are drawn on every frame past the
     * threshold.
     */
    @Override
    public void present(float deltaTime) {
        Graphics g = game.getGraphics();
        elapsedTime += deltaTime;
        if (elapsedTime > 0.04f) {
            
            if (needsRefresh) {
                needsRefresh = false;
                
                g.drawPixmap(Assets.background, 0, 0);
                elapsedTime = 0;
                needsRefresh = false;
                
                if (state == GameState.Tournament) {
                    drawTournamentUI();
                }

                if (state == GameState.Ready) {
                    drawReadyUI();
                }                
                if (state == GameState.Init) {
                    drawInitUI();
                }
                if (state == GameState.Start) {
                    drawStartUI();
                }                
                if (state == GameState.Playing) {
                    drawPlayingUI();
                }
                if (state == GameState.Turn) {
                    drawTurnUI();
                }                
                if (state == GameState.Chow) {
                    drawChowUI();
                }
                if (state == GameState.SelectChow) {
                    drawSelectChowUI();
                }                
                if (state == GameState.Pong) {
                    drawPongUI();
                }
                if (state == GameState.SecWu) {
                    drawSecWuUI();
                }
                if (state == GameState.SecJarWu) {
                    drawSecJarWuUI();
                }                
                if (state == GameState.GameWin) {
                    drawGameWinUI();
                }
                if (state == GameState.EndRound) {
                    drawEndRoundUI();
                }
                if (state == GameState.DrawnGame) {
                    drawDrawnGameUI();
                }
                if (state == GameState.Win) {
                    drawWinUI();
                }
                if (state == GameState.GameOver) {
                    drawGameOverUI();
                }
                
            } // needs refresh

            for (Tile t : movingTile) {
                t.draw(game);
            }

            for (PopUp b : popUp) {
                b.draw(game);
            }

            if (((state == GameState.Playing) || (state == GameState.Turn)) && Settings.helpEnabled) {
                g.drawPixmap(Assets.help, 800, 0);
            }

        }
    }
    
    /**
     * Lists the tournament rules held in World and the human's tournament bank, with Continue at
     * the spot updateTournament tests.
     */
    private void drawTournamentUI() {
        Graphics g = game.getGraphics();
        g.drawScaledPixmap(Assets.box, 150, 150, 800, 500);
        g.drawText("Welcome to Tournament Mode", 190, 100, Color.WHITE, 50);
        g.drawText("This is a special mode of play with set levels and", 200, 200, Color.BLUE, 30);
        g.drawText("rules, a separate leaderboard, and limited Bank amount. ", 200, 230, Color.BLUE, 30);
        g.drawText("", 200, 260, Color.BLUE, 30);
        g.drawText("Settings For " + World.firebaseTournamentName, 200, 290, Color.BLACK, 30);
        g.drawText("Minimum Level: " + World.firebaseMinimumLevel, 200, 320, Color.BLUE, 30);
        g.drawText("Maximum Level: " + World.firebaseMaximumLevel, 200, 350, Color.BLUE, 30);
        g.drawText("Flowers: " + World.firebaseFlowersEnabled, 200, 380, Color.BLUE, 30);
        g.drawText("Special Hands: " + World.firebaseSpecialHandsEnabled, 200, 410, Color.BLUE, 30);
        g.drawText("Tile Set: " + World.firebaseTileset, 200, 440, Color.BLUE, 30);
        g.drawText("Starting Bank: " + World.firebaseStartingBank, 200, 470, Color.BLUE, 30);
        g.drawText("Current Bank: " + World.tournamentBank[PLAYER], 200, 500, Color.BLUE, 30);
        drawButton(700, 500, continue_btn);
    }

    /**
     * With animation on, scatters 136 face-down tiles at random positions and angles. The values
     * are new on each redraw and updateReady asks for a redraw every frame, so the tiles jump
     * around until the game starts.
     */
    private void drawReadyUI() {
        Graphics g = game.getGraphics();
        Random rand = new Random();
        if (Settings.AnimationEnabled) {
            for (int i = 0; i < 136; i++) {
                rand.nextInt(136);
                int x = rand.nextInt(700) + 100;
                int y = rand.nextInt(400) + 100;
                int rotate = rand.nextInt(360) + 1;
                g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles], x, y, 50, 60, rotate);
            }
        }
    }
    
    /**
     * Draws the chow choice panel over the table. Each available run is a 150-wide button, shown
     * pressed when it is chowSelected, with the claimed discard drawn with the larger image 5
     * pixels left and up of its neighbours.
     */
    private void drawSelectChowUI() {
        
        int x;
        
        Graphics g = game.getGraphics();
        
        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();
        
        x = g.getWidth() / 2 - 300;
        // The white box fits the filled rows: 480 wide for three, 340 for two neighbouring rows
        // and 170 for one, placed over the rows it frames.
        if ((chows[0][0] != -1) && (chows[1][0] != -1) && (chows[2][0] != -1)) {
            // draw window for 3 choices
            g.drawBox(x - 10, 400, 480, 80, Color.WHITE, Color.BLACK);
        } else if ((chows[0][0] != -1) && (chows[1][0] != -1)) {
            // draw window for 2 choices
            g.drawBox(x - 10, 400, 340, 80, Color.WHITE, Color.BLACK);
        } else if ((chows[1][0] != -1) && (chows[2][0] != -1)) {
            // draw window for 2 choices
            g.drawBox(x + 132, 400, 340, 80, Color.WHITE, Color.BLACK);
        } else if (chows[0][0] != -1) {
            // draw window for 1 choice
            g.drawBox(x - 10, 400, 170, 80, Color.WHITE, Color.BLACK);
        } else if (chows[1][0] != -1) {
            // draw window for 1 choice
            g.drawBox(x + 140, 400, 170, 80, Color.WHITE, Color.BLACK);
        } else if (chows[2][0] != -1) {
            // draw window for 1 choice
            g.drawBox(x + 292, 400, 170, 80, Color.WHITE, Color.BLACK);
        } 
        
        // draw options; the claimed tile is drawn raised and larger
        if (chows[0][0] != -1) {
            if (chowSelected == 0) {
                g.drawScaledPixmap(Assets.button1, x, 406, 150, 80);
            } else {
                g.drawScaledPixmap(Assets.button2, x, 406, 150, 80);
            }
            for (int i = 0; i < 3; i++) {
                if (chows[0][i] == chowTile) {
                    drawTile(chows[0][i], x + 10 + i * 45 - 5, 405, GameScreen.TileScale.Other);
                } else {
                    drawTile(chows[0][i], x + 10 + i * 45, 410, GameScreen.TileScale.Discard);
                }
            }
        }
        if (chows[1][0] != -1) {
            if (chowSelected == 1) {
                g.drawScaledPixmap(Assets.button1, x + 150, 406, 150, 80);
            } else {
                g.drawScaledPixmap(Assets.button2, x + 150, 406, 150, 80);
            }
            for (int i = 0; i < 3; i++) {
                if (chows[1][i] == chowTile) {
                    drawTile(chows[1][i], x + 160 + i * 45 - 5, 405, GameScreen.TileScale.Other);
                } else {
                    drawTile(chows[1][i], x + 160 + i * 45, 410, GameScreen.TileScale.Discard);
                }
            }
        }
        if (chows[2][0] != -1) {
            if (chowSelected == 2) {
                g.drawScaledPixmap(Assets.button1, x + 300, 406, 150, 80);
            } else {
                g.drawScaledPixmap(Assets.button2, x + 300, 406, 150, 80);
            }
            for (int i = 0; i < 3; i++) {
                if (chows[2][i] == chowTile) {
                    drawTile(chows[2][i], x + 300 + i * 45 - 5, 405, GameScreen.TileScale.Other);
                } else {
                    drawTile(chows[2][i], x + 300 + i * 45, 410, GameScreen.TileScale.Discard);
                }
            }
        }
        drawButton(380, 500, chow_btn);
        drawButton(280, 500, back_btn);
        
    }
    
    /**
     * Draws the table, then a button for each call the human is offered. A drawn-game notice with
     * Continue appears once no wall tiles are left and nobody has won.
     */
    private void drawPlayingUI() {
        Graphics g = game.getGraphics();
        
        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();
        DisplayInPlay();

        if (((World.totalTiles - World.CurrentTile - World.kongCount) <= 0) && (World.winningPlayer == -1)) {
            g.drawScaledPixmap(Assets.box, 200, 180, 300, 150);
            g.drawText(" " + drawn_game, 230, 250, Color.BLACK, 40);
            drawButton(480, 500, continue_btn);
        }
        if (isChow) {
            drawButton(180, 500, chow_btn);
            drawButton(80, 500, get_btn);
        }

        if (isPong) {
            // The claimable discard is redrawn at full size over its grid cell: column (slot - 1)
            // mod 18 and row slot / 18, so slot 20 gives column 1, row 1.
            int x = (World.turn - World.chowCount - World.pongCount - 1) % 18;
            int y = (World.turn - World.chowCount - World.pongCount) / 18;
            y = Math.abs(y);
            drawTile(pongTile, x * (width - 5) + 118, y * height + 165, TileScale.Player);
            drawButton(280, 500, pong_btn);
            drawButton(80, 500, get_btn);
        }

        if (isWin) {
            drawButton(480, 500, win_btn);
            drawButton(80, 500, get_btn);
        }
        
        if (isSecJarWu) {
            if (Settings.secJarWu) {
                drawButton(480, 500, jarwu_btn);
            }
        }
        if (isKong) {
            drawButton(380, 500, kong_btn);
        }
    }
    
    private void drawChowUI() {
        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();
    }
    
    /**
     * Without animation, the last discard of the seat now playing is shown beside its hand; with
     * animation, the flying tile shows it instead.
     */
    private void drawTurnUI() {
        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();
        if (!Settings.AnimationEnabled) {
            DisplayDiscardedTile(World.playerTurn);
        }
    }

    /**
     * Pong offer screen: the claimable discard at full size over its cell, with Pong and Get
     * always shown and Win and Kong added when open.
     */
    private void drawPongUI() {
        Graphics g = game.getGraphics();
        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();
        int x = (World.turn - World.chowCount - World.pongCount - 1) % 18;
        int y = (World.turn - World.chowCount - World.pongCount) / 18;
        y = Math.abs(y);
        drawTile(pongTile, x * (width - 5) + 118, y * height + 165, TileScale.Player);
        if (isWin) {
            drawButton(480, 500, win_btn);
        }
        if (isKong) {
            drawButton(380, 500, kong_btn);
        }
        drawButton(280, 500, pong_btn);
        drawButton(80, 500, get_btn);
        if (Settings.helpEnabled) {
            g.drawPixmap(Assets.help, 800, 0);
        }

    }

    private void drawWinUI() {

        DisplayGameStatus();
        DisplayDiscards();
        DisplayCurrentHand();
        DisplayInPlay();

        if (isPong) {
            drawButton(280, 500, pong_btn);
        }

        if (isKong) {
            drawButton(380, 500, kong_btn);
        }
        drawButton(480, 500, win_btn);
        drawButton(80, 500, get_btn);
    }

    /**
     * Each wind covers four rounds, so round 6 reads as the south label with R3. The table lists
     * each seat's bank, tournament or lasting, and the human's hand is shown face up without a
     * winning tile.
     */
    private void drawDrawnGameUI() {

        Graphics g = game.getGraphics();
        String round = " ";

        if (World.round < 4) {
            round = eastLabel + " R" + ((World.round % 4) + 1);
        } else if (World.round < 8) {
            round = southLabel + " R" + ((World.round % 4) + 1);
        } else if (World.round < 12) {
            round = westLabel + " R" + ((World.round % 4) + 1);
        } else if (World.round < 16) {
            round = northLabel + " R" + ((World.round % 4) + 1);
        }

        g.drawText(" " + drawn_game, 540, 150, Color.RED, 40);
        g.drawText(" " + round_text + " " + round, 200, 150, Color.WHITE, 40);

        g.drawScaledPixmap(Assets.box, 150, 180, 500, 150);

        for (int i = 0; i < 4; i++) {
            String players = getPlayerString(i) + " ";

            g.drawText(players, 200, (30 * i) + 218, Color.BLACK, 30);

            if (World.tournamentMode) {
                g.drawText("$ " + World.tournamentBank[i], 480, (30 * i) + 218, Color.BLACK, 30);
            } else {
                g.drawText("$ " + (World.Bank[i]), 480, (30 * i) + 218, Color.BLACK, 30);
            }
        }

        drawButton(720, 500, continue_btn);

        if (Settings.DebugEnabled) {
            drawButton(720, 400, " Email Log");
        }

        // Draw the final winning hand
        DisplayWinningHand(PLAYER);
    }
    
    /**
     * Result panel for a win. A win from the winner's own discard is worded as self-drawn. When a
     * seat holds all eight bonus tiles, the scoring label is replaced and that seat's last bonus
     * tile is shown in place of the winning tile.
     */
    private void drawSecWuUI() {

        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();
        DisplayInPlay();

        // Draw screen
        g.drawScaledPixmap(Assets.box, 80, 290, 850, 300);

        if (selfDrawn || World.winningPlayer == World.discardPlayer) {
            g.drawText(winner_is + " " + getPlayerString(World.winningPlayer) + " " + self_drawn, 110, 340, Color.BLACK, 40);
        } else {
            g.drawText(winner_is + " " + getPlayerString(World.winningPlayer) + " " + from + " " + getPlayerString(World.discardPlayer), 110, 340, Color.BLACK, 40);
        }

        // Check for the bonus all flowers and seasons win
        if (checkFlowersWin() != -1) {
            World.winningString = "All Flowers and Seasons";
        }

        if (World.winningString == null || World.winningString.length() == 0) {
            // Do nothing
        } else {
            g.drawText(World.winningString, 110, 390, Color.BLACK, 30);
        }

        if (checkFlowersWin() != -1) {
            // If the flower bonus win was reached then display a flower tile
            // instead of the winning tile.
            drawTile(World.flowers[World.winningPlayer][7], 400, 420, TileScale.Player);
        } else {
            // Display winning tile
            drawTile(World.winningTile, 400, 420, TileScale.Player);
        }

        drawButton(700, 500, continue_btn);

        // Draw fb button
        g.drawScaledPixmap(Assets.facebookBtn, 150, 500, 150, 60);
    }

    private void drawSecJarWuUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();
        DisplayInPlay();

        // Draw screen
        g.drawScaledPixmap(Assets.box, 80, 300, 850, 350);

        g.drawText("Sec Jar Wu:  Your win is below the minimum level set", 110, 350, Color.RED, 30);
        g.drawText("Your winning level is: " + winlevel, 110, 430, Color.BLACK, 20);
        g.drawText("The minimum level you have set is: " + Settings.level, 110, 450, Color.BLACK, 20);
        g.drawText("Try setting a lower minimum level or: ", 110, 470, Color.BLACK, 20);
        g.drawText("Avoid mixing Pong and Chow or: ", 110, 490, Color.BLACK, 20);
        g.drawText("Try to collect only one suit: ", 110, 510, Color.BLACK, 20);

        // Check for the bonus all flowers and seasons win
        if (checkFlowersWin() != -1) {
            World.winningString = "All Flowers and Seasons";
        }

        if (World.winningString == null || World.winningString.length() == 0) {
            // Do nothing
        } else {
            g.drawText(" - " + World.winningString, 110, 390, Color.BLACK, 30);
        }

        drawButton(700, 500, continue_btn);
    }

    /**
     * Score screen: winner and source, the scoring string from getWinnings, and the flower and
     * season bonus strings when flowers are on. It also shows each seat's winTable amount and all
     * hands face up.
     */
    private void drawGameWinUI() {

        Graphics g = game.getGraphics();

        g.drawText(winner_is + " " + getPlayerString(World.winningPlayer), 60, 40, Color.WHITE, 40);

        if (selfDrawn || World.winningPlayer == World.discardPlayer) {
            g.drawText(self_drawn, 510, 40, Color.WHITE, 40);
        } else {
            g.drawText(from + " " + getPlayerString(World.discardPlayer), 510, 40, Color.WHITE, 40);
        }

        if (chickenLevel) {
            g.drawPixmap(Assets.chicken, 640, 150);
        }

        g.drawText(World.winningString, 60, 100, Color.WHITE, 30);

        if (Settings.flowersEnabled) {
            g.drawText(flower_bonus + " " + World.flowersString, 60, 135, Color.WHITE, 30);
            g.drawText(season_bonus + " " + World.seasonsString, 60, 165, Color.WHITE, 30);
        }

        g.drawScaledPixmap(Assets.box, 150, 180, 500, 150);

        for (int i = 0; i < 4; i++) {
            String players = getPlayerString(i) + " ";
            g.drawText(players, 200, (30 * i) + 218, Color.BLACK, 30);
            g.drawText("$ " + winTable[i], 480, (30 * i) + 218, Color.BLACK, 30);
        }

        drawButton(720, 500, continue_btn);

        // Draw the final winning hand
        DisplayWinningHand(World.winningPlayer);
    }

    /**
     * Scores in test mode: no achievements are granted and a missing winner is not substituted.
     */
    public static int getWinnings(int wPlayer, playerHand[][] playerhands) {
        return getWinnings(wPlayer, playerhands, true);
    }
    
    /**
     * Scores the win of seat wPlayer and returns its base payout. It builds a 14-tile copy from
     * the seat's 13 hand slots plus World.winningTile and counts tiles by kind. It then picks at
     * most one named hand in a fixed priority order and adds bonuses unless the named hand set
     * tian_hu. Finally it caps the level and maps it to a payout. Every call rewrites
     * World.winningString, winlevel and chickenLevel, and with testMode false it also grants
     * achievements for the human.
     */
    public static int getWinnings(int wPlayer, playerHand hand[][], boolean testMode) {
    	playerHand newhand[] = new playerHand[15];
    	int maxLevel = Settings.maxLevel;
    	Boolean BigFour = false;
    	Boolean LittleFour = false;

    	// Both count arrays index by tile + 1 and hold in slot 0 the number of tiles below 34.
    	int duce[] = new int[42];
		int twos_anything[] = new int[42];
		
		// This must run before anything reads hand[wPlayer], because an index of -1 would throw.
		// The self-drawn check runs only when the discard gave no winner.
		if(testMode == false && wPlayer == -1) { //FAILSAFE
			if(World.winningPlayer == -1) {
				wPlayer = CheckWinDiscard(hand, World.DiscardPile[World.turn - World.chowCount - World.pongCount]);
				selfDrawn = false;
			}
			if(wPlayer == -1) {
				wPlayer = CheckWin(hand, World.Wall[World.CurrentTile], World.playerTurn);
				selfDrawn = true;
			}
			Log.i("getWinnings","ERROR:substituted wPlayer="+wPlayer);
		}

    	// winlevel and chickenLevel are reset on every call, after the scoring that the failsafe's
    	// checks run. selfDrawn is not: CheckWin and CheckWinDiscard set it for the tile they test,
    	// and a test call keeps the value it has.
    	winlevel = 0;
    	chickenLevel = false;

    	for(int i2 = 0 ; i2 < 13 ; i2++) {			
        	newhand[i2] = new playerHand();
        	// Only the tile and meld flags are copied, into new objects, so scoring leaves the
        	// seat's hand unchanged.
        	newhand[i2].Tile = hand[wPlayer][i2].Tile;
        	newhand[i2].Declared = hand[wPlayer][i2].Declared;
        	newhand[i2].Chow = hand[wPlayer][i2].Chow;
        	newhand[i2].Pong = hand[wPlayer][i2].Pong;
    	}
    	
    	newhand[13] = new playerHand();
    	newhand[13].Declared = false;
    	newhand[13].Chow = false;
    	newhand[13].Pong = false;
    	
    	World.winningString = "";
    	
    	// Slot 13 is the winning tile recorded by the last CheckWin or CheckWinDiscard, not the
    	// seat's own slot 13.
    	newhand[13].Tile = World.winningTile;
    	  	    		
    	int character = 0;
    	int bamboo = 0;
    	int stone = 0;
    	int dragon = 0;
    	int wind = 0;
    	int jade = 0;
    	int pearl = 0;
    	int ruby = 0;
    	int terminal = 0;
    	int PlayerWind = 0;
    	int RoundWind = 0;
    	int totalTile = 0;

    	// Bonus tiles (34 and up) are left out of every count.
    	for(int k = 0; k < 14; k++) {
    		if(newhand[k].Tile < 34) {
    			duce[newhand[k].Tile + 1]++;
    			twos_anything[newhand[k].Tile + 1]++;
    		
    			if (newhand[k].isCharacter())
    				character++;
    			if (newhand[k].isBamboo())
    				bamboo++;
    			if (newhand[k].isStone())
    				stone++;
    			if (newhand[k].isDragon())
    				dragon++;
    			if (newhand[k].isWind())
    				wind++;
    			if (newhand[k].isJade())
    				jade++;
    			if (newhand[k].isPearl())
    				pearl++;
    			if (newhand[k].isRuby())
    				ruby++;
    			if (newhand[k].isTerminal())
    				terminal++;
    			if (newhand[k].isPlayerWind(wPlayer))
    				PlayerWind++;
    			if (newhand[k].isRoundWind())
    				RoundWind++;
    			totalTile++;	
    		}
    	}
    	
    	duce[0] = totalTile;
		twos_anything[0] = totalTile;
    	
    	int threes=0;
		// threes and pairs are counted before chows are taken out, so a four-of-a-kind counts as
		// one three and two pairs.
		for (int j = 1; j <= 34; j++)
			if (duce[j] >= 3) threes++;   
		
		// One kong mark per kong in the seat's kongFlag row.
		int downs = 0;
		for(int k = 0; k < 14; k++)
			if(World.kongFlag[wPlayer][k]) downs++;
		
    	int pairs = 0;
    	
    	for (int j = 1; j <= 34; j++)
    		if (duce[j] == 2) pairs++; else if (duce[j] == 4) pairs+=2;
    	
    	
    	int same_sign = dragon + wind;
    	int same_straight = 0;
    	Boolean tian_hu = false;
    	
    	// Count chows on the working copy; twos_anything stays intact for the special hand checks
    	for(int i = 1; i <= 26; i++) {
    		if(AI.tilenum(i)<=7) {
    			if((duce[i] >= 1) && (duce[i+1] >= 1) && (duce[i+2] >= 1)) {
    				same_straight++;
    				duce[i]--;
    				duce[i+1]--;
    				duce[i+2]--;
    			}
    			if((duce[i] >= 1) && (duce[i+1] >= 1) && (duce[i+2] >= 1)) {
    				same_straight++;
    				duce[i]--;
    				duce[i+1]--;
    				duce[i+2]--;
    			}
    			if((duce[i] >= 1) && (duce[i+1] >= 1) && (duce[i+2] >= 1)) {
    				same_straight++;
    				duce[i]--;
    				duce[i+1]--;
    				duce[i+2]--;
    			}
    		}
    	}
    	   		
    	// Special wins are tested in order and the first match is the only one taken: first turn,
    	// all eight bonus tiles, turns under 4, then the named patterns. Those that set tian_hu
    	// skip the bonus section, while the snake, garden, fabric and ending-tile hands still take
    	// bonuses.
    	if(World.turn == 1) {
    		winlevel = maxLevel;
    			if(wPlayer == PLAYER && testMode == false)
    				add_achievement(game.getString(R.string.achievement_heavenly_hand), Settings.HEAVENLY_HAND);
    			tian_hu = true;
    			World.winningString += ",Heavenly Hand Game";
    	}
    	
    	else if(checkFlowersWin() == wPlayer) {
        	winlevel = maxLevel;
        	tian_hu = true;
			World.winningString += ",All Flowers and Seasons";
		}
    	
    	else if(World.turn < 4) {
    		winlevel = maxLevel;
    		if(wPlayer == PLAYER && testMode == false)
    			add_achievement(game.getString(R.string.achievement_earthly_hand), Settings.BEAUTIFUL_HAND);
    		tian_hu = true;
        	World.winningString += ",Beautiful Hand Game";
    	}
    	
    	else if(MahjongHands.thirteen_orphans(twos_anything)) {
    		winlevel = maxLevel; 
    		if(wPlayer == PLAYER && testMode == false)
    			add_achievement(game.getString(R.string.achievement_thirteen_orphans), Settings.THIRTEEN_ORPHANS);
    		tian_hu = true;
        	World.winningString += ",Thirteen Orphans Game";
    	}
    	
    	else if(MahjongHands.nine_ports(twos_anything)) {
    		winlevel = maxLevel;
    		if(wPlayer == PLAYER && testMode == false)
    			add_achievement(game.getString(R.string.achievement_the_nine_ports), Settings.NINEPORTS);
    		tian_hu = true;
            World.winningString += ",Nine Ports Game";
    	}   	
		
    	else if(MahjongHands.wind_snake(twos_anything)) {
    		// The level is raised only with special hands on; the label and the achievement apply
    		// either way.
    		if(Settings.specialHandsEnabled)
    			winlevel = 8;
        	if(wPlayer == PLAYER && testMode == false)
    			add_achievement(game.getString(R.string.achievement_wind_snake), Settings.WINDSNAKE);
            World.winningString += ",Wind Snake Game";
    	}
    	
    	else if(MahjongHands.dragon_snake(twos_anything)) {
    		if(Settings.specialHandsEnabled)
    			winlevel = 8;
        	if(wPlayer == PLAYER && testMode == false)
        		add_achievement(game.getString(R.string.achievement_dragon_snake), Settings.DRAGONSNAKE);
            World.winningString += ",Dragon Snake Game";
    	}
    	
    	else if(MahjongHands.beijing_garden(twos_anything)) {
    		if(Settings.specialHandsEnabled) {
    			winlevel = 8;
        		if(wPlayer == PLAYER && testMode == false)
        			add_achievement(game.getString(R.string.achievement_beijing_garden), Settings.BEIJINGGARDEN);
            	World.winningString += ",Beijing Garden";
    		}
    	}
    	
    	else if(MahjongHands.knitted_fabric(twos_anything)) {
    		if(Settings.specialHandsEnabled) {
    			winlevel = 8;
        		if(wPlayer == PLAYER && testMode == false)
        			add_achievement(game.getString(R.string.achievement_knitted_fabric), Settings.KNITTEDFABRIC);
        		World.winningString += ",Knitted Fabric";
    		}
    	}

    	else if(MahjongHands.double_knitted_fabric(twos_anything)) {
    		if(Settings.specialHandsEnabled) {
    			winlevel = 8;
        		if(wPlayer == PLAYER && testMode == false)
        			add_achievement(game.getString(R.string.achievement_double_knitted_fabric), Settings.DOUBLEKNITTEDFABRIC);
            	World.winningString += ",Double Knitted Fabric";
    		}
    	}
    	
    	else if(terminal == 14 && threes==4 && pairs==1) {
    		// Every tile a terminal, with four sets of three and one pair.
    		if(Settings.specialHandsEnabled)
    			winlevel = 8;
    		if(wPlayer == PLAYER && testMode == false)
    			add_achievement(game.getString(R.string.achievement_ending_tiles_only), Settings.ENDINGONLY);
            World.winningString += ",Ending Tiles Only Game";
    	} 
    	else {
    		// Seven pairs need only_pairs, seven pairs counted and special hands on. The honour,
    		// wind and dragon variants change only the label and the achievement.
    		if(MahjongHands.only_pairs(twos_anything) && pairs == 7 && Settings.specialHandsEnabled) {
    			winlevel = 8;
    			tian_hu = true;
        		if ((same_sign+terminal) == 14) {
                    World.winningString += ",Seven Twins of Honors Game";
        			if(wPlayer == PLAYER && testMode == false)
                		add_achievement(game.getString(R.string.achievement_7_twins_of_honour_tiles), Settings.SEVENTWINSOFHONOUR);
        		}
        		else if ((terminal+wind) == 14) {
                    World.winningString += ",Seven Twins of Winds Game";
                    if(wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_7_twins_of_winds), Settings.SEVENTWINWINDS);
        		}
        		else if ((terminal+dragon) == 14) {
                    World.winningString += ",Seven Twins of Dragons Game";
        			if(wPlayer == PLAYER && testMode == false)
            			add_achievement(game.getString(R.string.achievement_7_twins_of_dragons), Settings.SEVENTWINSOFHONOUR);
        		}
        		else {
        			if(wPlayer == PLAYER && testMode == false)
        				add_achievement(game.getString(R.string.achievement_all_pairs), Settings.ALL_PAIRS);
                    World.winningString += ",Seven Twins Game";
        		}
    		}
            else {
                // Otherwise standard hands are ranked: four winds, then the jade, pearl and ruby
                // hands, then honours, four closed kongs, pure pongs by suit, pure suits, mixed
                // suits and mixed pongs. The jade, pearl and ruby tests read count slots 33, 32
                // and 34, which hold tiles 32, 31 and 33 because of the +1 offset.
                if (MahjongHands.big_four_winds(twos_anything)) {
                    winlevel = maxLevel;
                    BigFour = true;
                    World.winningString += ",Big Four Winds";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_big_four_winds), Settings.BIGFOURWINDS);
                } else if (MahjongHands.small_four_winds(twos_anything)) {
                    winlevel = 8;
                    LittleFour = true;
                    World.winningString += ",Little Four Winds";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_small_winds_game), Settings.SMALLWINDS);
                }
                else if (jade == 14 && twos_anything[33] >= 3 ) {
                    if (Settings.specialHandsEnabled)
                        winlevel = 8;
                    else
                        winlevel = 4;
                    World.winningString += ",Jade Game";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_jade_game), Settings.JADEGAME);
                } else if (pearl == 14 && twos_anything[32] >= 3 ) {
                    if (Settings.specialHandsEnabled)
                        winlevel = 8;
                    else
                        winlevel = 4;
                    World.winningString += ",Pearl Game";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_pearl_game), Settings.PEARLGAME);
                } else if (ruby == 14 && twos_anything[34] >= 3 ) {
                    if (Settings.specialHandsEnabled)
                        winlevel = 8;
                    else
                        winlevel = 4;
                    World.winningString += ",Ruby Game";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_ruby_game), Settings.RUBYGAME);
                } else if (same_sign == 14 && threes==4 && pairs==1) {
                    winlevel = maxLevel;
                    World.winningString += ",Honors Game";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_honour_tiles_only), Settings.HONOURSONLY);
                } else if (downs == 4 && pairs==1) {
                    winlevel = maxLevel;
                    World.winningString += ",Four Closed Kongs Game";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_four_closed_kongs), Settings.FOURCLOSEDKONGS);
                } else if ((character + same_sign) == 14 && threes==4 && pairs==1) {
                    winlevel = 8;
                    World.winningString += ",All Character Pongs";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_all_character_pongs), Settings.ALL_CHARACTER_PONGS, 1);
                } else if ((bamboo + same_sign) == 14 && threes==4 && pairs==1) {
                    winlevel = 8;
                    World.winningString += ",All Bamboo Pongs";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_all_bamboo_pongs), Settings.ALL_BAMBOO_PONGS, 1);
                } else if ((stone + same_sign) == 14 && threes==4 && pairs==1) {
                    winlevel = 8;
                    World.winningString += ",All Stone Pongs";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_all_stone_pongs), Settings.ALL_STONES_PONGS, 1);
                } else if (character == 14) {
                    winlevel = 7;
                    World.winningString += ",All Characters";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_all_character_win), Settings.ALL_CHARACTERS, 1);
                } else if (bamboo == 14) {
                    winlevel = 7;
                    World.winningString += ",All Bamboo";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_all_bamboo_win), Settings.ALL_BAMBOO, 1);
                } else if (stone == 14) {
                    winlevel = 7;
                    World.winningString += ",All Stones";
                    if (wPlayer == PLAYER && testMode == false)
                        add_achievement(game.getString(R.string.achievement_all_stone_win), Settings.ALL_STONES, 1);
                } else if (character+same_sign == 14) {
                    winlevel = 4;
                    World.winningString += ",Mixed Character";
                } else if (bamboo+same_sign == 14) {
                    winlevel = 4;
                    World.winningString += ",Mixed Bamboo";
                } else if (stone+same_sign == 14) {
                    winlevel = 4;
                    World.winningString += ",Mixed Stone";
                } else if (threes==4 && pairs==1) {
                    winlevel = 4;
                    World.winningString += ",Mixed Pongs";
                }
            }
    	}

        // Selfdrawn achievement
        if(selfDrawn) {
        	// Self-drawn and concealed each add one level, even on hands that set tian_hu.
        	winlevel++;
        	if(wPlayer == PLAYER && testMode == false)
        		add_achievement(game.getString(R.string.achievement_self_drawn_wins), Settings.SELF_DRAWN, 1);
        	World.winningString += ",Self Drawn";
        }

        //Concealed hand achievement
        if(World.declaredIndex[wPlayer] == 0) {
        	// A hand with nothing declared counts as concealed.
        	Log.d("getWinnings", "Concealed Hand Win");
        	winlevel++;
        	if(wPlayer == PLAYER && testMode == false)
        		add_achievement(game.getString(R.string.achievement_concealed_hand_wins), Settings.CONCEALED_HAND, 1);
        	World.winningString += ",Concealed Hand";
        }

        // Bonuses for ordinary hands. Nine dragon tiles add 8, eight add 4, and otherwise each
        // three dragon tiles add one, so six add 2.
        if(tian_hu == false) {
        	if(dragon == 9) {
        		winlevel+=8;
        		if(wPlayer == PLAYER && testMode == false)
        			add_achievement(game.getString(R.string.achievement_big_three_dragons), Settings.BIG_DRAGONS);
        		World.winningString += ",Big Dragons";
        	}
	        	else if (dragon == 8) {
        		winlevel+=4;
        		if(wPlayer == PLAYER && testMode == false)
        			add_achievement(game.getString(R.string.achievement_little_three_dragons), Settings.LITTLE_DRAGONS);
        		World.winningString += ",Little Dragons";
        	}
	        else if (dragon >= 3 ) {
	        	winlevel += (dragon / 3);
	        	World.winningString += ",Dragons +"+(dragon / 3);
	        	}
	        
	        // Round and seat wind sets add one each, except in a four-winds hand.
	        if (RoundWind >= 3 && !BigFour && !LittleFour) {
	        	winlevel += 1;
	        	if(wPlayer == PLAYER && testMode == false)
	        		add_achievement(game.getString(R.string.achievement_round_wind_win), Settings.ROUND_WIND, 1);
	        	World.winningString += ",Round Wind";
	        	}
	        
	        if (PlayerWind >= 3 && !BigFour && !LittleFour) {
	        	winlevel += 1;
	        	if(wPlayer == PLAYER && testMode == false)
	        		add_achievement(game.getString(R.string.achievement_player_wind_win), Settings.PLAYER_WIND, 1);
	        	World.winningString += ",Player Wind";	        		
	        	}

			// Bonus-tile levels count only with flowers enabled; getFlowersBonus also fills the
			// two bonus strings.
			if(Settings.flowersEnabled) {
		        winlevel += getFlowersBonus(wPlayer);
			}

	        // Four runs taken out above add one level.
	        if(same_straight == 4) {
	        	winlevel += 1;
	        	World.winningString += ",All Chow";
	        	}	        	
	        	
	        // Only one Duc bonus applies, and it adds a level only while the level is below
	        // maxLevel.
	        if(winningEye == World.winningTile) {
	        	if(winlevel < maxLevel) winlevel += 1;
		        World.winningString += ",Terminal(Duc)";
	        	}
	        else if(checkTerminalDuc(wPlayer)) {
	            if(winlevel < maxLevel) winlevel += 1;
		        World.winningString += ",Terminal(Duc)";
	        	}
	        else if(checkMiddleDuc(wPlayer)) {
	            if(winlevel < maxLevel) winlevel += 1;
		        World.winningString += ",Middle(Duc)";
	        	}
        } // END Tian Hu bracket
    	
        // The level is capped at maxLevel, or in tournaments at the tournament maximum.
        if(!World.tournamentMode) {
			if(winlevel > maxLevel)
				winlevel = maxLevel; // If it happens to be over defined maxlevel, set it to maxlevel.
		}
		else if(World.tournamentMode) {
			if(winlevel > World.firebaseMaximumLevel)
				winlevel = World.firebaseMaximumLevel;
		}

        // A zero level counts as Chicken Level only when the minimum level setting is 0.
        if(winlevel == 0 && Settings.level == 0) {
        	World.winningString += ",Chicken Level";
        	chickenLevel = true;
        	if(wPlayer == PLAYER && testMode == false)
        		add_achievement(game.getString(R.string.achievement_master_chicken), Settings.CHICKEN_LEVEL, 1);
        }
		
		World.winningString = "Level "+winlevel+" "+World.winningString;

		// Level to base payout, alternating doubling and half steps: 0 gives 2, 4 gives 32, 5
		// gives 48, 8 gives 128 and 16 gives 2048, while any other level returns -1. For example a
		// level of 4 plus 1 for self-drawn gives 48.
		switch(winlevel) {
    		case 0:	return 2;
    		case 1:	return 4;
    		case 2:	return 8;
    		case 3:	return 16;
    		case 4:	return 32;
        	case 5:	return 48;
    		case 6:	return 64;
        	case 7:	return 96;
    		case 8:	return 128;
        	case 9:	return 192;
    		case 10:return 256;
        	case 11:return 384;
    		case 12:return 512;
        	case 13:return 768;
    		case 14:return 1024;
        	case 15:return 1536;
    		case 16:return 2048;
    		default:return -1;
    	}
    }

	private static boolean checkMiddleDuc(int player) {
		int middleTile;
		// The position within a group of nine, counted from 1, is winningTile % 9 + 1. Only tiles
		// below 27 that are neither first nor last of the group are tested. For example, tile 13
		// gives position 5 and needs both 14 and 12 in the hand.
		middleTile = World.winningTile % 9 + 1;
		if (World.winningTile < 27 && middleTile > 1 && middleTile < 9) {
			// left is the tile one above the winning tile and right the one below; findInHand only
			// finds undeclared copies.
			int left = findInHand(player, World.winningTile + 1);
			int right = findInHand(player, World.winningTile - 1);
			if (left != -1 && right != -1) {
				return true;
			}
		}
		return false;
	}

	private static boolean checkTerminalDuc(int player) {
		int left;
		int right;

		// Each winning tile value maps to a fixed pair of tiles that must both be held. For
		// example, winning tile 2 needs 0 and 1, and 11 needs 9 and 10. The three blocks are
		// separate ifs, but any one value matches at most one branch.
		if (World.winningTile == 2) {
			left = findInHand(player, 0);
			right = findInHand(player, 1);
			if (left != -1 && right != -1) {
				return true;
			}
		} else if (World.winningTile == 6) {
			left = findInHand(player, 7);
			right = findInHand(player, 8);
			if (left != -1 && right != -1) {
				return true;
			}
		}

		if (World.winningTile == 11) {
			left = findInHand(player, 9);
			right = findInHand(player, 10);
			if (left != -1 && right != -1) {
				return true;
			}
		} else if (World.winningTile == 15) {
			left = findInHand(player, 16);
			right = findInHand(player, 17);
			if (left != -1 && right != -1) {
				return true;
			}
		}

		if (World.winningTile == 20) {
			left = findInHand(player, 18);
			right = findInHand(player, 19);
			if (left != -1 && right != -1) {
				return true;
			}
		} else if (World.winningTile == 24) {
			left = findInHand(player, 25);
			right = findInHand(player, 26);
			if (left != -1 && right != -1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Computes the bonus-tile levels for a seat and fills World.flowersString and
	 * World.seasonsString for the score screen. Tiles 34 to 37 count as one group and 38 to 41 as
	 * the other. Within each group, the tile whose position matches the seat's wind (EAST, SOUTH,
	 * WEST, NORTH) adds one, and a full group of four adds two more. Holding none at all gives one
	 * level instead.
	 */
	private static int getFlowersBonus(int player) {

		int returnval = 0;

		int windType = getPlayerWind(player);

		int flowerCount = 0;
		int seasonCount = 0;

		int bonusCount = 0;
		int flowerBonus = 0;

		World.flowersString = " - no bonus";
		World.seasonsString = " - no bonus";

		for (int i = 0; i < 8; i++) {

			if (World.flowers[player][i] == 34) {
				flowerCount++;
				if (windType == EAST)
					flowerBonus++;
			} else if (World.flowers[player][i] == 35) {
				flowerCount++;
				if (windType == SOUTH)
					flowerBonus++;
			} else if (World.flowers[player][i] == 36) {
				flowerCount++;
				if (windType == WEST)
					flowerBonus++;
			} else if (World.flowers[player][i] == 37) {
				flowerCount++;
				if (windType == NORTH)
					flowerBonus++;
			}

			if (World.flowers[player][i] == 38) {
				seasonCount++;
				if (windType == EAST)
					bonusCount++;
			} else if (World.flowers[player][i] == 39) {
				seasonCount++;
				if (windType == SOUTH)
					bonusCount++;
			} else if (World.flowers[player][i] == 40) {
				seasonCount++;
				if (windType == WEST)
					bonusCount++;
			} else if (World.flowers[player][i] == 41) {
				seasonCount++;
				if (windType == NORTH)
					bonusCount++;
			}
		}

		if (seasonCount == 4) {
			bonusCount += 2;
			World.seasonsString = "+2 " + game.getString(R.string.all_seasons);
		}
		if (flowerCount == 4) {
			flowerBonus += 2;
			World.flowersString = "+2 "
					+ game.getString(R.string.all_flowers);
		}
		if (seasonCount == 0 && flowerCount == 0) {
			returnval = 1;
			World.seasonsString = "+1 "
					+ game.getString(R.string.no_flowers_seasons);
		}

		// calculate bonus
		if (returnval == 0) {
			// Example: a south seat holding 35 and 39 gets flowerBonus 1 and bonusCount 1, so it
			// returns 2 with both strings reading +1.
			returnval = bonusCount + flowerBonus;
			if (bonusCount > 0)
				World.seasonsString = "+" + bonusCount;
			if (flowerBonus > 0)
				World.flowersString = "+" + flowerBonus;
		}

		return returnval;
	}

	/**
	 * Returns the first seat, in order 0 to 3, holding eight bonus tiles in any mix of 34 to 41,
	 * or -1. getWinnings, CheckWin and the result screens use it for the all-bonus-tiles win.
	 */
	private static int checkFlowersWin() {
		for (int i = 0; i < 4; i++) {

			int flowerCount = 0;
			int seasonCount = 0;

			for (int j = 0; j < 8; j++) {
				if ((World.flowers[i][j] == 34) || (World.flowers[i][j] == 35)
						|| (World.flowers[i][j] == 36)
						|| (World.flowers[i][j] == 37)) {
					flowerCount++;
				}
				if ((World.flowers[i][j] == 38) || (World.flowers[i][j] == 39)
						|| (World.flowers[i][j] == 40)
						|| (World.flowers[i][j] == 41)) {
					seasonCount++;
				}
			}

			if (seasonCount + flowerCount == 8)
				return i;
		}

		return -1;
	}

	/**
	 * Draws the end-of-round hands. Every other seat's 13 tiles go in a small row beside its name,
	 * and rows after the given seat move up one row to close its gap. The given seat's 13 tiles,
	 * bonus tiles and, except in a drawn game, the winning tile go along the bottom.
	 */
	private void DisplayWinningHand(int player) {

		Graphics g = game.getGraphics();
		int i;
		int offset_y = 0;

		for (i = 0; i < 4; i++) {

			if (i != player) {

				String playerStr = "";

				playerStr += getPlayerString(i);
				playerStr += " ";

				g.drawText(playerStr, 10, 360 - offset_y + i * height, Color.WHITE,
						20);

				for (int j = 0; j < 13; j++) {
					drawTile(World.Hand[i][j].Tile, j * width + 150, 340
							- offset_y + i * height, TileScale.Discard);
				}
			} else {
				offset_y = height;
			}
		}

		for (i = 0; i < 13; i++) {
			drawTile(World.Hand[player][i].Tile, 10 + i * (width + 5), 590,
					TileScale.Other);
		}
		for (i = 0; i < 8; i++) {
			if (World.flowers[player][i] != 0)
				drawTile(World.flowers[player][i], 710 + i * (width + 5), 590,
						TileScale.Other);
		}

		if (state != GameState.DrawnGame)
			drawTile(World.winningTile, 10 + 13 * (width + 5), 590,
					TileScale.Other);
	}

	/**
	 * Ranks the seats by money for the end-of-round screen. Each score is currentBank plus
	 * winTable, because the banks are paid only when Continue is pressed.
	 */
	private void drawEndRoundUI() {
		Graphics g = game.getGraphics();

		String win_round;
		int score;

		if (World.round < 4) {
			win_round = eastLabel + " R" + (World.round % 4 + 1);
		} else if (World.round < 8) {
			win_round = southLabel + " R" + (World.round % 4 + 1);
		} else if (World.round < 12) {
			win_round = westLabel + " R" + (World.round % 4 + 1);
		} else if (World.round < 16) {
			win_round = northLabel + " R" + (World.round % 4 + 1);
		} else {
			win_round = " ";
		}

		// The drawn-game notice appears when no wall is left and nobody won.
		if (World.totalTiles - World.CurrentTile - World.kongCount <= 0
			&& World.winningPlayer == -1) {
			g.drawText(" " + drawn_game, 540, 200, Color.RED,
					40);
		}

		g.drawText(" " + round_text + " " + win_round, 200, 200,
				Color.WHITE, 40);

		g.drawScaledPixmap(Assets.box, 140, 260, 420, 180);

		class Player {
			private String name;
			private int score;

			public Player(String name, int score) {
				this.name = name;
				this.score = score;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getScore() {
				return score;
			}

			public void setScore(int score) {
				this.score = score;
			}
		}

		Player[] ary = new Player[4];
		String name;

		for (int i = 0; i < 4; i++) {
			name = getPlayerString(i);
			score = (World.currentBank[i] + (int) winTable[i]);
			ary[i] = new Player(name, score);
		}

		// Sorts from high to low. Arrays.sort on objects is stable, so equal scores keep seat
		// order.
		class ByScoreComparator implements Comparator<Player> {
			@Override
			public int compare(Player p1, Player p2) {
				if (p1.getScore() == p2.getScore())
					return 0;
				else if (p1.getScore() < p2.getScore())
					return 1;
				else
					return -1;
			}
		}

		Arrays.sort(ary, new ByScoreComparator());

		for (int i = 0; i < 4; i++) {
			name = (i + 1) + " - " + ary[i].getName() + "  ";
			g.drawText(name, 160, 300 + i * 30, Color.BLACK, 30);

			name = "$ " + ary[i].getScore();

			g.drawText(name, 160 + 240, 300 + i * 30, Color.BLACK, 30);
		}

		DisplayGameStatus();
		drawButton(940 - 280, 300, continue_btn);

		if (Settings.DebugEnabled) {
			drawButton(940 - 280, 400, " Email Log");
		}
	}

	/**
	 * Final ranking by this game's bank, highest first, with ties in seat order.
	 */
	private void drawGameOverUI() {
		Graphics g = game.getGraphics();

		String name;
		int score;

		g.drawScaledPixmap(Assets.box, 150, 150, 470, 300);
		g.drawText(gameover_text, 100, 100, Color.WHITE, 50);

		g.drawText(final_player_table, 200, 200, Color.BLACK, 40);

		class Player {
			private String name;
			private int score;

			public Player(String name, int score) {
				this.name = name;
				this.score = score;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getScore() {
				return score;
			}

			public void setScore(int score) {
				this.score = score;
			}
		}

		Player[] ary = new Player[4];
		for (int i = 0; i < 4; i++) {
			name = getPlayerString(i);
			score = World.currentBank[i];
			ary[i] = new Player(name, score);
		}

		class ByScoreComparator implements Comparator<Player> {
			@Override
			public int compare(Player p1, Player p2) {
				if (p1.getScore() == p2.getScore())
					return 0;
				else if (p1.getScore() < p2.getScore())
					return 1;
				else
					return -1;
			}
		}

		Arrays.sort(ary, new ByScoreComparator());

		for (int i = 0; i < 4; i++) {
			name = (i + 1) + " - " + ary[i].getName() + "  ";

			g.drawText(name, 200, 260 + i * 30, Color.BLACK, 30);

			name = "$ " + ary[i].getScore();

			g.drawText(name, 200 + 280, 260 + i * 30, Color.BLACK, 30);
		}

		drawButton(125, 480, continue_btn);
	}

	/**
	 * Marks the dealer seat, (dong + round) mod 4, with a red box beside its hand. It draws one of
	 * four tile images there, chosen by which quarter of the 16 rounds is being played, rotated to
	 * face that seat.
	 */
	private void displayWindIndicator() {

		int dealer = (World.dong + World.round) % 4;

		int width;
		int height;
		int x;
		int y;
		int angle;

		Graphics g = game.getGraphics();

		if (dealer == PLAYER) {
			width = 40;
			height = 55;
			x = 20;
			y = 650;
			angle = 0;

			g.drawBox(17, 645, width, height, Color.BLACK, Color.RED);
		} else if (dealer == RIGHT) {
			width = 55;
			height = 55;
			x = 900;
			y = 650;
			angle = 270;

			g.drawBox(895, 648, height, width, Color.BLACK, Color.RED);
		} else if (dealer == TOP) {
			width = 40;
			height = 55;
			x = 900;
			y = 20;
			angle = 180;

			g.drawBox(897, 15, width, height, Color.BLACK, Color.RED);
		} else if (dealer == LEFT) {
			width = 55;
			height = 55;
			x = 20;
			y = 20;
			angle = 90;

			g.drawBox(15, 18, height, width, Color.BLACK, Color.RED);
		} else {
			width = 40;
			x = 20;
			y = 20;
			angle = 0;
		}

		if (World.round < 4) {
			g.drawScaledRotatedPixmap(Assets.tileImage[27], x, y, width - 5,
					40, angle);
		} else if (World.round < 8) {
			g.drawScaledRotatedPixmap(Assets.tileImage[28], x, y, width - 5,
					40, angle);
		} else if (World.round < 12) {
			g.drawScaledRotatedPixmap(Assets.tileImage[29], x, y, width - 5,
					40, angle);
		} else if (World.round < 16) {
			g.drawScaledRotatedPixmap(Assets.tileImage[30], x, y, width - 5,
					40, angle);
		}
	}

	/**
	 * Status text for the start popup: round label, minimum level setting and the human's seat
	 * wind.
	 */
	private String GetGameStatus() {
		String win_round;
		if (World.round < 4)
			win_round = eastLabel + " R" + (World.round % 4 + 1);
		else if (World.round < 8)
			win_round = southLabel + " R" + (World.round % 4 + 1);
		else if (World.round < 12)
			win_round = westLabel + " R" + (World.round % 4 + 1);
		else if (World.round < 16)
			win_round = northLabel + " R" + (World.round % 4 + 1);
		else
			win_round = null;

		int wind = getPlayerWind(PLAYER);
		String str_wind = getWindString(wind);

		return round_text + " " + win_round + 
				"   " + level_text + " " + Settings.level + "   " + wind_text + " " + str_wind;
	}

	/**
	 * Draws the status bar: round, level setting, seat wind, wall tiles left (one fewer per kong,
	 * never below 0), turn, and the bank, tournament or lasting.
	 */
	private void DisplayGameStatus() {
		Graphics g = game.getGraphics();
		String win_round;
		if (World.round < 4)
			win_round = eastLabel + " R" + (World.round % 4 + 1);
		else if (World.round < 8)
			win_round = southLabel + " R" + (World.round % 4 + 1);
		else if (World.round < 12)
			win_round = westLabel + " R" + (World.round % 4 + 1);
		else if (World.round < 16)
			win_round = northLabel + " R" + (World.round % 4 + 1);
		else
			win_round = null;

		int wind = getPlayerWind(PLAYER);
		String str_wind = getWindString(wind);

		int tilesLeft = World.totalTiles - World.CurrentTile - World.kongCount;
		if (tilesLeft < 0)
			tilesLeft = 0;

		int bankPlayer; 
		
		if (World.tournamentMode)
			bankPlayer = World.tournamentBank[PLAYER];
		else
			bankPlayer = World.Bank[PLAYER];
		
		g.drawText(round_text + " " + win_round + 
				"   " + level_text + " " + Settings.level +
				"   " + wind_text + " " + str_wind +
				"   " + tiles_left_text + " " + tilesLeft +
				"   " + turn_text + " " + World.turn +
				"   " + bank_text + " " + bankPlayer, 100, 25, Color.WHITE, 20);
	}

	/**
	 * Discards slot k of the human's hand, where 13 means the freshly drawn wall tile. The tile
	 * goes into the slot after the running one and the running slot is marked considered. For k
	 * below 13, the drawn tile takes the emptied slot. It queues the flight from the selected
	 * tile's position to the discard grid and puts all 14 hand slots back at y 700.
	 */
	private void discardPlayerTile(int k) {
		
		int id;
		// Grid cell from the running slot before the new discard is counted: column slot mod 18,
		// row slot / 18.
		int x = (World.turn - World.chowCount - World.pongCount) % 18;
		int y = Math.abs((World.turn - World.chowCount - World.pongCount) / 18);

		World.discardPlayer = PLAYER;

		// The return of AI.getComputerDiscard is not used here; aiLog records the Ranking field of
		// slot k after the call.
		AI.getComputerDiscard(PLAYER, World.Wall[World.CurrentTile]);
		aiLog.add(World.Hand[PLAYER][k].Ranking + "");

		if (k != 13) {
			// stores old tile and move new one into its place
			World.DiscardPile[World.turn - World.chowCount - World.pongCount + 1] = World.Hand[PLAYER][k].Tile;
			World.DiscardConsidered[World.turn - World.chowCount
					- World.pongCount] = true;
			World.Hand[PLAYER][k].Tile = World.Wall[World.CurrentTile];
		} else {
			// discard new tile
			World.DiscardPile[World.turn - World.chowCount - World.pongCount + 1] = World.Wall[World.CurrentTile];
			World.DiscardConsidered[World.turn - World.chowCount
					- World.pongCount] = true;
		}

		playerLog.add("Discard: "
				+ World.getShortTileString(World.DiscardPile[World.turn
						- World.chowCount - World.pongCount + 1]));

		displayDiscardTile[World.playerTurn] = World.DiscardPile[World.turn
				- World.chowCount - World.pongCount + 1];

		if (Settings.AnimationEnabled) {

			id = displayDiscardTile[PLAYER];

			movingTile.add(new Tile(Assets.tileImage[id],
					World.Hand[PLAYER][selectedTile].posX,
					World.Hand[PLAYER][selectedTile].posY, x * width + 125, y
							* height + 175, 55, 60, 0, 0f, false));
		}

		// Reset hand tile positions, posY back to 700
		for (int i = 0; i < 14; i++) {
			World.Hand[PLAYER][i].posX = (width + 20) * i + 85;
			World.Hand[PLAYER][i].posY = 700;
		}

	}

	/**
	 * Queues 52 flying tiles for the deal, 13 per seat: face down toward the right, top and left
	 * seats, rotated to face them, and face up into the human's row. The sides start 0.3 s apart,
	 * so the human's last tile starts at 0.9 + 12 × 0.25 = 3.9 s. The deal sound is triggered as
	 * each tile is queued, not when it lands.
	 */
	private void displayDealingAnimation() {
		float delay = 2.00f;
		int i;

		for (i = 0; i < 13; i++) {
			movingTile.add(new Tile(Assets.tileblanklarge[Settings.tiles],
					0f, 0f, 890, 80 + i * width, 40, 50, 270, delay, true));
			// Successive tiles on one side start 0.25 s apart, and each side starts from its own
			// base delay.
			delay += 0.25f;
			if (Settings.soundEnabled)
				Assets.deal.play(1);
		}

		delay = 0.3f;
		for (i = 0; i < 13; i++) {
			movingTile.add(new Tile(Assets.tileblanklarge[Settings.tiles],
					0f, 0f, 110 + i * width, 40, 40, 70, 180, delay, true));
			delay += 0.25f;
			if (Settings.soundEnabled)
				Assets.deal.play(1);
		}

		delay = 0.6f;
		for (i = 0; i < 13; i++) {
			movingTile.add(new Tile(Assets.tileblanklarge[Settings.tiles],
					0f, 0f, 10, 80 + i * width, 40, 50, 90, delay, true));
			delay += 0.25f;
			if (Settings.soundEnabled)
				Assets.deal.play(1);
		}

		delay = 0.9f;
		for (i = 0; i < 13; i++) {
			movingTile.add(new Tile(Assets.tileImage[World.Hand[PLAYER][i].Tile], 0f,
					0, 45 + i * pwidth, 600, 85, 100, 0, delay, true));
			delay += 0.25f;
			if (Settings.soundEnabled)
				Assets.deal.play(1);
		}
	}

	/**
	 * Draws all four hands and the dealer marker. It first re-sorts every hand in World.Hand with
	 * declared tiles first, so hand slot numbers can change whenever the table is drawn. Other
	 * seats show melds face up and the rest face down unless that seat has won, and kong marks add
	 * a fourth tile. The human's undeclared slots are drawn in the row, the selected one at its
	 * dragged position.
	 */
	private void DisplayCurrentHand() {

		Graphics g = game.getGraphics();
		int i;

		SortCurrentHand();

		if (World.winningPlayer == RIGHT)
			g.drawBox(860, 0, 900, 800, Color.BLACK, Color.DKGRAY);
		else if (World.winningPlayer == TOP)
			g.drawBox(80, 25, 800, 90, Color.BLACK, Color.DKGRAY);
		else if (World.winningPlayer == LEFT)
			g.drawBox(0, 0, 80, 800, Color.BLACK, Color.DKGRAY);

		for (i = 0; i < 13; i++) {
			if (i < World.declaredIndex[RIGHT]) {
				drawTile(World.declaredHand[RIGHT][i], 890, 60 + i * width, 60,
						50, 270);

				if (World.kongFlag[RIGHT][i]) {
					drawTile(World.declaredHand[RIGHT][i], 890 - width,
							30 + i * width, TileScale.Other);
				}
			} else {
				if (World.winningPlayer == RIGHT) {
					drawTile(World.Hand[RIGHT][i].Tile, 900, 80 + i * width, 60,
							50, 90);
				} else {
					g.drawScaledRotatedPixmap(
							Assets.tileblanklarge[Settings.tiles], 890, 80 + i
									* width, 40, 50, 90);
				}
			}
		}

		for (i = 0; i < 13; i++) {
			if (i < World.declaredIndex[TOP]) {
				drawTile(World.declaredHand[TOP][i], 80 + i * width, 40,
						TileScale.Other);

				if (World.kongFlag[TOP][i]) {
					drawTile(World.declaredHand[TOP][i], 40 + i * width, 95, 40,
							30, 90);
				}

			} else {
				if (World.winningPlayer == TOP) {
					drawTile(World.Hand[TOP][i].Tile, 80 + i * width, 40,
							TileScale.Other);
				} else {
					g.drawScaledPixmap(Assets.tileblanklarge[Settings.tiles],
							110 + i * width, 40, 40, 70);
				}
			}
		}

		for (i = 0; i < 13; i++) {
			if (i < World.declaredIndex[LEFT]) {
				drawTile(World.declaredHand[LEFT][i], 20, 60 + i * width, 60,
						50, 90);

				if (World.kongFlag[LEFT][i]) {
					drawTile(World.declaredHand[LEFT][i], 65, 20 + i * width,
							50, 70, 180);
				}
			} else {
				if (World.winningPlayer == LEFT) {
					drawTile(World.Hand[LEFT][i].Tile, 10, 80 + i * width, 60,
							50, 270);
				} else {
					g.drawScaledRotatedPixmap(
							Assets.tileblanklarge[Settings.tiles], 10, 80 + i
									* width, 40, 50, 270);
				}
			}
		}

		for (i = 0; i < 13; i++) {
			if (i < World.declaredIndex[PLAYER]) {
				drawTile(World.declaredHand[PLAYER][i], 55 + i * (pwidth - 12), 630,
						TileScale.Other);
				if (World.kongFlag[PLAYER][i]) {
					drawTile(World.declaredHand[PLAYER][i], i * 3 * pwidth / 4,
							615 - height, 85, 75, 90);
				}
			} else {
				// Drawing also clears Declared on every human slot from declaredIndex on, keeping
				// the flags in line with declaredIndex.
				World.Hand[PLAYER][i].Declared = false;

				if (i == selectedTile) {
					drawTile(World.Hand[PLAYER][selectedTile].Tile,
							World.Hand[PLAYER][selectedTile].posX - 35,
							World.Hand[PLAYER][selectedTile].posY - 155,
							TileScale.Player);
				} else {
					drawTile(World.Hand[PLAYER][i].Tile, 50 + i * pwidth, 600,
							TileScale.Player);
				}
			}
		}

		displayWindIndicator();
	}
	
	/**
	 * Orders declared tiles before undeclared ones, then by tile value; ties compare as 0 and keep
	 * their order under Arrays.sort.
	 */
	private class arrayComparator implements Comparator<playerHand> {
		public int compare(playerHand o1, playerHand o2) {
			if (o1.isDeclared() && !o2.isDeclared()) {
				return -1;
			}
			if (o2.isDeclared() && !o1.isDeclared()) {
				return 1;
			}
			if ( o1.getTile() < o2.getTile()) {
				return -1;
			}
			if ( o1.getTile() > o2.getTile()) {
				return 1;
			}
			return 0;
		}
	}
	/*
	 * Draw a image asset to the screen
	 * 
	 * param tileId Value used to compute which image asset to use based on the enum Tile value 
	 * param x 		X starting position to place the image
	 * param y		Y starting position to place the image
	 */
	private void drawTile(int tileID, int x, int y, int width, int height, int rotation) {
		Graphics g = game.getGraphics();
		g.drawScaledRotatedPixmap(Assets.tileImage[tileID], x, y, width, height, rotation);
	}
	/**
	 * Draws a tile unrotated from one of three prescaled image sets, chosen by scale.
	 */
	private void drawTile(int tileID, int x, int y, TileScale scale) {
		Graphics g = game.getGraphics();
		
		switch (scale) {
		case Player:
			g.drawPixmap(Assets.tileImageScaledPlayer[tileID], x, y);
			break;
		case Discard:
			g.drawPixmap(Assets.tileImageScaledDiscard[tileID], x, y);
			break;
		case Other:
			g.drawPixmap(Assets.tileImageScaledOther[tileID], x, y);
			break;
		}
	}

	/* 
	 * Display the player's flower tiles 
	 */
	private void displayFlowers() {
		// Display player Flower Tiles
		for (int i = 0; i < 8; i++) {
			// 0 marks an empty bonus slot.
			if (World.flowers[PLAYER][i] != 0) {
				drawTile(World.flowers[PLAYER][i], (i * (width - 7)) + 460, 500,
						TileScale.Discard);
			}
		}

		// Display RIGHT player Flower Tiles
		for (int i = 0; i < 8; i++) {
			if (World.flowers[RIGHT][i] != 0) {
				drawTile(World.flowers[RIGHT][i], 830, ((i * width) + 360), 70, 50, 270);
			}
		}

		// Display TOP player Flower Tiles
		for (int i = 0; i < 8; i++) {
			if (World.flowers[TOP][i] != 0) {
				drawTile(World.flowers[TOP][i], (i * (width - 10)) + 460, 115,
						TileScale.Discard		);
			}
		}

		// Display LEFT player Flower Tiles
		for (int i = 0;i < 8; i++) {
			if (World.flowers[LEFT][i] != 0) {
				drawTile(World.flowers[LEFT][i], 80, 
						((i * width) + 360), 70, 50, 90);
			}
		}
	}

	/*
	 * Draw the tile the player has just drawn from the wall and flag a possible kong
	 */
	private void DisplayInPlay() {
		Pixmap[] tileImage = Assets.tileImage;
		boolean canWin = false;
		int tileWidth = tileImage[World.Hand[PLAYER][0].Tile].getWidth() - 26;

		if ((World.turn - World.chowCount - World.pongCount) < 0) {
			return;
		}

		if (World.CurrentTile >= (World.totalTiles - World.kongCount)) {
			return;
		}

		// Testing the discard calls CheckWinDiscard and so getWinnings, which rewrite
		// winningString and winlevel and can set winRejected. While a discard win is possible, the
		// drawn tile is not drawn.
		int discardTile = World.DiscardPile[(World.turn - World.chowCount - World.pongCount)];
		if (CheckWinDiscard(World.Hand, discardTile) != -1) {
			selfDrawn = false;
			canWin = true;
		}

		if (World.playerTurn == PLAYER && selectedTile == 13 && !isChow && !isPong && !canWin) {
			drawTile(World.Wall[World.CurrentTile], World.Hand[PLAYER][selectedTile].posX - 36,
					World.Hand[PLAYER][selectedTile].posY - 106, TileScale.Other);
		}

		// Give the drawn tile a default position if it has none yet
		if (selectedTile == 13 && World.playerTurn == PLAYER) {
			if (World.Hand[PLAYER][selectedTile].posX == 0) {
				World.Hand[PLAYER][selectedTile].posX = (selectedTile * tileWidth) + 90;
			}
			if (World.Hand[PLAYER][selectedTile].posY == 0) {
				World.Hand[PLAYER][selectedTile].posY = 660;
			}
		}

		// Drawing also sets isKong when the drawn tile makes a kong, so the Kong button depends on
		// this draw pass.
		if (World.playerTurn == PLAYER && !isChow && !isPong) {
			if (checkKong(World.Wall[World.CurrentTile])) {
				isKong = true;
			}
			if (checkKonginHand(World.Wall[World.CurrentTile]) != -1) {
				isKong = true;
			}
			if (!canWin) {
				if (selectedTile == 13) {
					drawTile(World.Wall[World.CurrentTile], World.Hand[PLAYER][selectedTile].posX - 36,
							World.Hand[PLAYER][selectedTile].posY - 106, TileScale.Player);
				} else {
					drawTile(World.Wall[World.CurrentTile], (tileWidth * 13) + 50, 600, TileScale.Player);
				}
			}
		}
	}
	

	/** 
	 * Draws the other player's recently discarded tiles. If no tile is recently discarded, a plain white faced tile is used.
	 *  
	 * @param player
	 */
	
	private void DisplayDiscardedTile(int player) {
		Graphics g = game.getGraphics();

		if (  (World.turn - World.chowCount - World.pongCount) == 0) {
			return;
		}
			
		// Nothing is drawn for the human's own seat.
		if ( player == PLAYER ) {
			
		} else if (player == RIGHT) {
			if (displayDiscardTile[RIGHT] == -1) {
				g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles], 820, width+20, 70, 60, 270);
			} else {
				drawTile(displayDiscardTile[RIGHT], 820, width+20, 70, 60, 270);
			}
		} else if (player == TOP) {
			if (displayDiscardTile[TOP] == -1) {
				g.drawScaledPixmap(Assets.tileblanklarge[Settings.tiles], 13*width+250, 30, 50, 80);
			} else {
				drawTile(displayDiscardTile[TOP], 13*width+250, 30, TileScale.Other);
			}
		} else if (player == LEFT) {
			if (displayDiscardTile[LEFT] == -1) {
				g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles], 65, 11*width+100, 70, 60, 90);
			} else {
				drawTile(displayDiscardTile[LEFT], 65, 11*width+100, 70, 60, 90);
			}
		}
	}


	/**
	 * Only slots 0 to 12 of each hand are sorted; slot 13 stays where it is.
	 */
	private void SortCurrentHand() {
		// Sort player's declared tiles first and then their not declared tiles
		playerHand[] tempHand = new playerHand[13];
		for (int i = 0; i < 13; i++)
			tempHand[i] = World.Hand[PLAYER][i];
		Arrays.sort(tempHand, new arrayComparator());
		for (int i = 0; i < 13; i++)
			World.Hand[PLAYER][i] = tempHand[i];
		
		// Sort player's declared tiles first and then their not declared tiles
		for (int i = 0; i < 13; i++)
			tempHand[i] = World.Hand[RIGHT][i];
		
		Arrays.sort(tempHand, new arrayComparator());
		for (int i = 0; i < 13; i++)
			World.Hand[RIGHT][i] = tempHand[i];

		// Sort player's declared tiles first and then their not declared tiles
		for (int i = 0; i < 13; i++)
			tempHand[i] = World.Hand[TOP][i];
		Arrays.sort(tempHand, new arrayComparator());
		for (int i = 0; i < 13; i++)
			World.Hand[TOP][i] = tempHand[i];

		// Sort player's declared tiles first and then their not declared tiles
		for (int i = 0; i < 13; i++)
			tempHand[i] = World.Hand[LEFT][i];
		Arrays.sort(tempHand, new arrayComparator());
		for (int i = 0; i < 13; i++)
			World.Hand[LEFT][i] = tempHand[i];
	}



	/*
	 * Used to check if the current player holds two tiles that form a sequence with the last discarded tile
	 */
	private int checkChow(int player, int discardTile) {
	
		// Returns playerTurn when that seat can chow discardTile, else -1, and fills chows with
		// every usable run. It tests World.playerTurn's hand and counts only its undeclared tiles
		// of the discard's suit, where suits are the ranges 0 to 8, 9 to 17 and 18 to 26; honours
		// never chow. The answer is -1 while chows are refused or the wall is past its end.
		boolean found = false;
		int chowFound = -1;

		int myList[] = new int[42];

		if (chowRejected) {
			return -1;
		}

		
		if (World.CurrentTile > (World.totalTiles - World.kongCount)) {
			return -1;
		}
		
		
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				chows[i][j] = -1;
	
		
		int matchingTile = 0;

		if (discardTile >= 0 && discardTile <= 8) {
			for (int i = 0; i < 13; i++) {
				if (!World.Hand[World.playerTurn][i].isDeclared() && World.Hand[World.playerTurn][i].isCharacter()) {
					myList[World.Hand[World.playerTurn][i].Tile]++;
				}
			}
		} else 
		if (discardTile >= 9 && discardTile <= 17) {
			for (int i = 0; i < 13; i++) {
				if (!World.Hand[World.playerTurn][i].isDeclared() && World.Hand[World.playerTurn][i].isStone()) {
					myList[World.Hand[World.playerTurn][i].Tile]++;
				}
			}
		} else 
		if (discardTile >= 18 && discardTile <= 26) {
			for (int i = 0; i < 13; i++) {
				if (!World.Hand[World.playerTurn][i].isDeclared() && World.Hand[World.playerTurn][i].isBamboo()) {
					myList[World.Hand[World.playerTurn][i].Tile]++;
				}
			}
		} 
		
		// matchingTile is the position 0 to 8 within the suit, which keeps each run inside it.
		// Discard 13 is position 4: holding 11 and 12 fills row 0 (11, 12, 13), holding 12 and 14
		// fills row 1, and holding 14 and 15 fills row 2.
		matchingTile = discardTile % 9;
		
		if (matchingTile >= 2) {
			if (myList[discardTile-2] > 0 && myList[discardTile-1] > 0) {
				found = true;
				markChow(World.playerTurn, discardTile, CHOW_RIGHT);
			}
		}
		
		if ((matchingTile >= 1) && (matchingTile <= 7))
			if (myList[discardTile-1] > 0 && myList[discardTile+1] > 0) {
				found = true;
				markChow(World.playerTurn, discardTile, CHOW_MIDDLE);
			}
	
		if ((matchingTile <= 6))
			if (myList[discardTile+1] > 0 && myList[discardTile+2] > 0) {
				found = true;
				markChow(World.playerTurn, discardTile, CHOW_LEFT);
			}
	
		if (found)
				chowFound = World.playerTurn;
	
		return (chowFound);	
	}


	/*
	 * Record the chow set for the given position (0,1,2) of the discarded tile within the sequence
	 */
	private void markChow(int player, int discardTile, int value) {
		// Writes the run into row value of chows, low to high, and makes it chowSelected. The
		// calls come in the order right, middle, left, so the last usable run found ends up
		// selected.
		switch(value) {
			case CHOW_RIGHT:
				for (int i = 0; i < 13; i++) {
					if (World.Hand[player][i].Tile == discardTile-2 || World.Hand[player][i].Tile == discardTile-1) {
						chows[0][0] = (discardTile - 2);
						chows[0][1] = (discardTile - 1);
						chows[0][2] = discardTile;
						chowSelected = 0;
					}
				}
				break;
			case CHOW_MIDDLE:
				for (int i = 0; i < 13; i++) {
					if (World.Hand[player][i].Tile <= (discardTile+1) && (World.Hand[player][i].Tile >= (discardTile-1))) {
						chows[1][0] = (discardTile - 1);
						chows[1][1] = discardTile;
						chows[1][2] = (discardTile + 1);
						chowSelected = 1;
					}
				}				
				break;
			case CHOW_LEFT:
				for (int i = 0; i < 13; i++) {
					if (World.Hand[player][i].Tile == (discardTile+1) || (World.Hand[player][i].Tile == (discardTile+2))) {
						chows[2][0] = discardTile;
						chows[2][1] = (discardTile + 1);
						chows[2][2] = (discardTile + 2);
						chowSelected = 2;					
					}
				}				
				break;
		}
	}


	/*
	 * Declare the selected chow for the given player and re-order the hand with declared tiles first
	 */
	private void meldChow(int currentPlayer, int i, int j, int k) {
		// Declares the chosen chow for currentPlayer. The run's hand tiles are marked, and the
		// claimed tile is traded in through the wall slot as the comments below describe.
		// chowCount rises, so the next discard is written over the claimed tile's slot. The run is
		// appended to declaredHand sorted, the hand is rebuilt with declared tiles first, the
		// claimer becomes playerTurn, and the state returns to Playing.
		playerHand[] tempHand = new playerHand[14];
		
		if (Settings.DebugEnabled)
			gameLog.add ( "MELDCHOW: P" + currentPlayer + " 1:" + World.getShortTileString(i) + " 2:" + 
				World.getShortTileString(j) + " 3:" + World.getShortTileString(k));
		
		if (currentPlayer == -1)
			return;
		
		
		// Chow and Pong flags are cleared first so only this run's tiles carry setChow.
		for (int x = 0; x < 13; x++) {
			World.Hand[currentPlayer][x].Chow = false;
			World.Hand[currentPlayer][x].Pong = false;
		}
		
		lastAction = World.turn;
		int count = 0;
		int n = 0;

		// count is how many run tiles were found undeclared in the hand; i ends as the one not
		// found, normally the claimed discard.
		for (int c = 0; c < 3; c++) {
			n = findInHand(currentPlayer, chows[chowSelected][c] );
			if (n != -1) {
				World.Hand[currentPlayer][n].setDeclared();
				World.Hand[currentPlayer][n].setChow();
				count++;
			} else 
				i = chows[chowSelected][c];
		}
			
		if (Settings.DebugEnabled) {
			gameLog.add( "MELDCHOW: found=" + count );
			gameLog.add( "MELDCHOW: notfound=" + World.getShortTileString(i) );
		}

		if ( count >= 3)
			i = World.DiscardPile[(World.turn-World.chowCount-World.pongCount)];
			
		// The hand gives a tile back into the wall slot just above CurrentTile. Slot 12 is used
		// unless it already belongs to the chow; then slot 11, then slot 10. That slot then takes
		// the claimed tile, so the hand stays at 13 tiles.
		World.CurrentTile--; // Move up one tile and then assign
		int back = 12;
		
		// First check to see if the third tile is card 12 or 11 of hand, if so then use that one, 
		if (count < 3) {
			if (World.Hand[currentPlayer][12].Chow) {
				if (World.Hand[currentPlayer][11].Chow) {
					World.Wall[World.CurrentTile] = World.Hand[currentPlayer][10].Tile;
					back = 10;
				} else {
					World.Wall[World.CurrentTile] = World.Hand[currentPlayer][11].Tile;
					back = 11;
				}
			} else {
				World.Wall[World.CurrentTile] = World.Hand[currentPlayer][12].Tile;
			}
		} else {
			World.Wall[World.CurrentTile] = World.DiscardPile[(World.turn-World.chowCount-World.pongCount)];
		}
		
		World.chowCount++;
		World.playerTurn = currentPlayer;

		if ( count < 3) {
			World.Hand[currentPlayer][back].Tile = i;
			World.Hand[currentPlayer][back].setDeclared();
			World.Hand[currentPlayer][back].setChow();
		}

		int[] tempTile = new int[3];			
		 
		tempTile[0] = chows[chowSelected][0];
		tempTile[1] = chows[chowSelected][1];
		tempTile[2] = chows[chowSelected][2];

		Arrays.sort(tempTile);

		// Add tiles to the list of tiles already in their hand
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = tempTile[0];
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = tempTile[1];
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = tempTile[2];

		// Now re-sort with chow tiles first
		for (int l = 0; l < 14; l++)
			tempHand[l] = new playerHand();
		// Declared tiles are rebuilt as new entries from declaredHand, the undeclared ones follow,
		// and only the first 13 go back into the hand.
		for (int x = 0; x < World.declaredIndex[currentPlayer]; x++) {
			tempHand[x].Tile = World.declaredHand[currentPlayer][x];
			tempHand[x].setDeclared();
		}

		// Lastly, add the non-declared tiles
		n = World.declaredIndex[currentPlayer];
		for (int x = 0; x < 13; x++) {
			if (!World.Hand[currentPlayer][x].isDeclared()) {
				tempHand[n] = World.Hand[currentPlayer][x]; 
				n++;
			}
		}

		for (int l = 0; l < 13; l++) {
			World.Hand[currentPlayer][l] = tempHand[l];
		}

		DisplayCurrentHand();
		
		
		for (int x = 0; x < 13; x++) {
			if (!World.Hand[currentPlayer][x].isDeclared()) {
				World.Hand[currentPlayer][x].Chow = false;
			}
		}
				
		chowRejected = true;
		pongRejected = true;
				
		// The most recently queued moving tile is dropped, which after a discard is that discard's
		// flight.
		if (Settings.AnimationEnabled) {
			try {
				movingTile.removeLast();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		state = GameState.Playing;
	}

	/*
	 * Declare a pong of tile t for the given player
	 */
	private void meldPong(int currentPlayer, int t) {
		// Declares a pong of t for currentPlayer. Two undeclared copies are marked, then the
		// claimed tile enters through the wall slot as in meldChow. pongCount rises, so the
		// running discard slot steps back one and the claimer's next discard is written over the
		// claimed tile. Two undeclared copies must be present, since findInHand's -1 would be used
		// as an index.
		int n = 0;
		lastAction = World.turn;
		
		if (Settings.DebugEnabled)
			gameLog.add("MELDPONG: P" + currentPlayer + " T:" + World.getShortTileString(t));

		if (currentPlayer == -1) {
			pongRejected = true;
			state = GameState.Playing;
			return;
		}
		
		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setPong();
		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setPong();

		// CurrentTile steps back one, so the tile given up below becomes the claimer's drawn tile.
		World.CurrentTile--;

		// re-sort hand to ensure all locations of pong are at the end
		SortCurrentHand();
		
		// Find the last slot in the hand that does not hold the ponged tile
		n = 12;
		// After the sort, scans down from slot 12 past copies of t to the slot that trades its
		// tile for the claimed one.
		while (World.Hand[currentPlayer][n].Tile == t)
			n--;
		
		World.Wall[World.CurrentTile] = World.Hand[currentPlayer][n].Tile;
		World.Hand[currentPlayer][n].Tile = t;
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setPong();

		World.pongCount++;
				
		// Add all tiles to the list of tiles already in their hand
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = t;
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = t;
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = t;

		DisplayCurrentHand();

		// The player who called the pong takes the turn
		World.playerTurn = currentPlayer;

		chowRejected = true;
		pongRejected = true;

		if (Settings.AnimationEnabled) {
			try {
				movingTile.removeLast();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		state = GameState.Playing;
	}


	/*
	 * Declare a kong of tile t for the given player
	 */
	private void meldKong(int currentPlayer, int t) {
		// Declares a kong of the discard t. Three undeclared copies are marked, pongCount and
		// kongCount both rise, and three entries go into declaredHand with the kong mark on the
		// last. The claimer takes the turn. Unlike meldPong, no tile passes through the wall here.
		int n = 0;
		if (Settings.DebugEnabled)
			gameLog.add("MELDKONG: P" + currentPlayer + " T:" + World.getShortTileString(t));

		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setKong();
		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setKong();
		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setKong();
		
		World.pongCount++;
		World.kongCount++;

		// Add all tiles to the list of tiles already in their hand
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = t;
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = t;
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = t;
		
		// Mark the last declared tile as belonging to a kong
		World.kongFlag[currentPlayer][World.declaredIndex[currentPlayer]-1] = true;

		// Remember that this tile has been declared as a kong by the player
		World.kongTile[currentPlayer][t] = true;
		
		DisplayCurrentHand();

		// The player who called the kong takes the turn
		World.playerTurn = currentPlayer;

		isKong = false;
		isChow = false;
		isPong = false;
		state = GameState.Playing;
	}

	/**
	 * Makes a kong from tiles already held. If tile is a declared pong, the undeclared fourth copy
	 * is replaced by the current wall tile, CurrentTile moves on, and the kong mark moves to the
	 * end of the run. Otherwise three undeclared copies are declared and the fourth takes the wall
	 * tile as CurrentTile moves on; a following wall tile equal to tile is skipped too, and three
	 * entries are added to declaredHand. Either way kongCount rises and every claim offer is
	 * cleared.
	 */
	private void meldInHandKong(int pindex, int tile){
		int index = -1;     
		
		if( Settings.DebugEnabled ){
			gameLog.add( "MELDINHANDKONG: T:" + World.getShortTileString( tile ) );
		}  

		if( isDeclaredPong( pindex, tile) ){

			index = findInHand( pindex, tile );
			if( index != -1 )
				World.Hand[pindex][index].Tile = World.Wall[World.CurrentTile];    
			World.CurrentTile++;
			for( int i = 1; i < World.declaredIndex[pindex] ; i++ )
			{
				if( World.declaredHand[pindex][i] == tile && World.declaredHand[pindex][i-1] == tile ){
					World.kongFlag[pindex][i] = true;
					World.kongFlag[pindex][i-1] = false;
				}
			}    
			World.kongTile[pindex][tile] = true;   
			DisplayCurrentHand();
		} else {  
			index = findInHand( pindex, tile );                              
			if( index == -1 ) return;
			World.Hand[pindex][index].setDeclared();
			World.Hand[pindex][index].setKong();
			index = findInHand( pindex, tile );
			World.Hand[pindex][index].setDeclared();
			World.Hand[pindex][index].setKong();
			index = findInHand( pindex, tile );
			World.Hand[pindex][index].setDeclared();
			World.Hand[pindex][index].setKong();
			index = findInHand( pindex, tile );
			if( index != -1 )
				World.Hand[pindex][index].Tile = World.Wall[World.CurrentTile++];                 
			if( World.Wall[World.CurrentTile] == tile )
				World.CurrentTile++;      
			World.declaredHand[pindex][World.declaredIndex[pindex]++] = tile;
			World.declaredHand[pindex][World.declaredIndex[pindex]++] = tile;
			World.declaredHand[pindex][World.declaredIndex[pindex]++] = tile;
			World.kongFlag[pindex][World.declaredIndex[pindex]-1] = true;
			World.kongTile[pindex][tile] = true;
			DisplayCurrentHand();
		}
		World.kongCount++;
		isKong = false;
		isChow = false;
		chowPlayer = -1;
		isPong = false;
		pongPlayer = -1;

	}

	/**
	 * Returns the first of slots 0 to 12 holding tile undeclared, or -1; slot 13 is never
	 * searched.
	 */
	public static int findInHand( int playerIndex, int tile ){
		for( int i = 0; i < 13; i++ )
		{
			if ( !World.Hand[playerIndex][i].isDeclared() && World.Hand[playerIndex][i].Tile == tile ) return i;
		}
		return -1;
	}

	/**
	 * Returns the first seat, in order 0 to 3, holding two undeclared copies of tile, or -1. Once
	 * the tile and wall tests pass, pongTile is set even if -1 follows. The discarder is skipped
	 * except on the first discard after a resume. While a win is pending only the human is tested,
	 * and a human with three copies also gets isKong.
	 */
	private int checkPong(int playerIndex, int tile)      {

		if( tile == -1 ) return -1;
		if( World.CurrentTile >= (World.totalTiles - World.kongCount) ) return -1;
		int[] count = new int[42];
		pongTile = tile;   

		//Look if player previously rejected a pong opportunity

		if( pongRejected )
			return -1;

		for( int i = 0; i < 4; i++ )
		{
			if ( (isWin && i == GameScreen.PLAYER ) || !isWin ) {     
				if( !(i == World.discardPlayer && (World.turn != (ResumeTurn + World.chowCount + World.pongCount ))) )
				{
					for( int j = 0; j < 34; j++ ) count[j] = 0;

					for( int j = 0; j < 13; j++ )
					{
						if ( !World.Hand[i][j].isDeclared() && World.Hand[i][j].Tile < 35 ) count[World.Hand[i][j].Tile]++;
					}

					if( i != GameScreen.PLAYER ){
						if( count[tile] == 2 ) return i;
					} else {
						if( count[tile] == 3 ){
							isKong = true;
							return i;
						}
						if( count[tile] == 2 )
							return i;      
					}  
				}
			}
		}
		return -1;

	}

	/**
	 * Only the human's kongTile row is consulted.
	 */
	private boolean isDeclaredKong(int ktile) {

		if( World.kongTile[PLAYER][ktile] )
			return true;

		return false;
	}

	/**
	 * True when three equal consecutive entries in the seat's declaredHand equal tile. For 3, 3,
	 * 3, 9, 10, 11 and tile 3, the match is at i = 0.
	 */
	private boolean isDeclaredPong(int pindex, int tile ) {

		boolean declared = false;

		for( int i = 0; i < World.declaredIndex[pindex]-2 ; i++ ){
			if( ( World.declaredHand[pindex][i] == World.declaredHand[pindex][i+1] &&
					World.declaredHand[pindex][i] == World.declaredHand[pindex][i+2] ) &&
					( World.declaredHand[pindex][i] == tile  ) )
				declared = true;   

		}      
		return declared;
	}

	// For in hand kong, need to validate that kong is possible.
	private boolean validateInHandKong( int ktile)
	{
		// Exactly three undeclared copies in the human's hand are needed; four fail.
		int[] count = new int[42];
		for( int i = 0; i < 13; i++ )
		{        
			if( !World.Hand[PLAYER][i].isDeclared() )
				count[World.Hand[PLAYER][i].Tile]++;
		}
		if( count[ktile] == 3 ) return true;
		else return false;      
	}

	// Check if kong can be performed
	private boolean checkKong( int ktile)
	{
		int[] count = new int[42];
		// Bonus tiles and negative values never make a kong. Otherwise it needs three undeclared
		// copies and no earlier kong of the tile, and KongTile records it.
		if( ktile >= 35 || ktile < 0)
			return false;
		for( int i = 0; i < 13; i++ )
		{        
			if( !World.Hand[PLAYER][i].isDeclared() )
				count[World.Hand[PLAYER][i].Tile]++;
		}
		if( count[ktile] == 3 && !isDeclaredKong( ktile) )
		{
			KongTile = ktile;
			return true;
		}
		else
			return false;      
	}

	// Check if kong can be performed from pong. If so set KongTile and return true
	private boolean checkKonginPong( int ktile)
	{
		// Same test as checkKong, without the range check.
		int[] count = new int[42];

		for( int i = 0; i < 13; i++ )
		{        
			if( !World.Hand[PLAYER][i].isDeclared() )
				count[World.Hand[PLAYER][i].Tile]++;
		}
		if( count[ktile] == 3 && !isDeclaredKong( ktile) )
		{
			KongTile = ktile;
			return true;
		}
		else
			return false;      
	}

	// Get a tile that can make a kong
	// Return the tile that can be part of kong
	// If not, return -1 for no kong tile
	private int checkKonginHand ( int tile ){
		// On the human's turn, returns tile when three undeclared copies of it are held.
		// Otherwise, if tile is a declared pong, every hand slot holding tile is counted, declared
		// or not, and three such slots without an earlier kong also return tile.
		int[] count = new int[42];    

		//Only applies on the human player's turn
		if( World.playerTurn != PLAYER )
			return -1;
		for( int i = 0; i < 35; i++ ) count[i] = 0;

		for( int i = 0; i < 13; i++ )
		{
			if( !World.Hand[PLAYER][i].isDeclared() )
				count[World.Hand[PLAYER][i].Tile]++;
		}
		// Priority is given to not declared tiles,
		// then check if the kong can be made from a pong.
		for( int i = 0; i < 35; i++ ){
			if( count[i] == 3 )
			{
				if( i == tile ){
					return i;
				}
			}
		}
		// Pong tiles in hand can become kong too...
		for( int i = 0; i < 35; i++ ) count[i] = 0;

		for( int i = 0; i < 13; i++ )
		{
			if( isDeclaredPong( PLAYER, tile ) )
				count[World.Hand[PLAYER][i].Tile]++;
		}
		for( int i = 0; i < 35; i++ )
		{
			if( count[i] == 3 && i == tile && !isDeclaredKong( i)  )
			{
				return i;
			}
		}
		return -1;            
	}

	// Get a tile that can make a kong
	// Return the tile that can be part of kong
	// If not, return -1 for no kong tile
	private int checkKonginHand (){
		// Finds a tile the human can kong now: first any tile with four undeclared copies, then a
		// declared pong whose fourth copy is held. For a declared pong of 7 plus a loose 7, the
		// count reaches 4, findInHand finds the loose one and 7 is returned, unless 7 is already a
		// kong.
		int[] count = new int[42];    
		//Only applies on the human player's turn
		if( World.playerTurn != PLAYER )
			return -1;
		for( int i = 0; i < 35; i++ ) count[i] = 0;

		for( int i = 0; i < 13; i++ )
		{
			if( !World.Hand[PLAYER][i].isDeclared() && World.Hand[PLAYER][i].Tile < 35 ){
				count[World.Hand[PLAYER][i].Tile]++;
			}
		}
		// When check to make a kong from tile1, priority is given to not declared tiles
		// merely check for 4 in hand.
		for( int i = 0; i < 35; i++ ){
			if( count[i] == 4 )
			{
				Log.d( "checkKonginHand", "not declared ktile=" + i );   
				return i;
			}
		}
		// Pong tiles in hand can become kong too...
		for( int i = 0; i < 35; i++ ) count[i] = 0;

		for( int i = 0; i < 13; i++ )
		{
			if( isDeclaredPong( PLAYER, World.Hand[PLAYER][i].Tile ) )
				count[World.Hand[PLAYER][i].Tile]++;
		}
		for( int i = 0; i < 35; i++ )
		{
			if( count[i] == 4 &&  !isDeclaredKong( i) && findInHand( PLAYER, i) != -1 )
			{
				Log.d( "checkKonginHand", " declared ktile=" + i );
				return i;
			}
		}
		return -1;            
	}

	private int checkComputerKong( int pindex )
	{
		// For a bot seat, counts its honour tiles, or every tile when it aims at BigPongPong or
		// PongPongWu, declared ones included. It returns the lowest tile with four copies.
		int[] count = new int[42];    

		//Only applies on a computer player's turn
		if( World.playerTurn == PLAYER )
			return -1;
		for( int i = 0; i < 34; i++ ) count[i] = 0;

		for( int i = 0; i < 13; i++ )
		{          
			if( World.Hand[pindex][i].isHonor() || 
					World.AITarget[pindex] == World.AITargetType.BigPongPong ||
					World.AITarget[pindex] == World.AITargetType.PongPongWu )
				count[World.Hand[pindex][i].Tile]++;
		}
		for( int i = 0; i < 34; i++ )
			if( count[i] == 4 )
				return i;

		return -1;
	}

	public static int getPlayerWind( int player )
	{
		// The seat (dong+round)%4 deals and is east, and the seats after it in turn order are
		// south, west and north. For example, dong+round = 1 and player = 2 gives 3, which maps
		// to wind 1, south.
		int retval = ((World.dong + World.round) % 4 + 4 - player) % 4;

		switch (retval) {
		case 0:
			return EAST;     
		case 1:
			return NORTH;
		case 2:
			return WEST;
		case 3:
			return SOUTH;
		}

		return 4;
	}

	private String getWindString( int wind ){

		String windstr = eastLabel;
		switch( wind ){
		case EAST:
			windstr = eastLabel;
			break;
		case NORTH:
			windstr = northLabel;
			break;
		case WEST:
			windstr = westLabel;
			break;
		case SOUTH:
			windstr = southLabel;
			break;

		}    

		return windstr;
	}
	/**
	 * Values other than the four seats, such as -1, give Unknown.
	 */
	private String getPlayerString( int player ){

		if( player == PLAYER )     
			return playerLabel;
		if( player == RIGHT ) 
			return rightLabel;
		if( player == TOP )
			return topLabel; 
		if( player == LEFT )
			return leftLabel; 


		return "Unknown";
	}

	/**
	 * Tests every seat, in order 0 to 3, with tile as a fourteenth tile. It returns the first seat
	 * that AI.wellFormed accepts and whose score meets the minimum level, else -1. Each seat gets
	 * a new slot 13 in a separate array, so World.Hand is not written. A well-formed hand below
	 * the minimum refuses the win for this discard and, for the human, toggles the SecJarWu offer.
	 */
	public static int CheckWinDiscard(playerHand[][] Hand, int tile) {
		playerHand Hand2[][] = new playerHand[4][14];

		//Check if any players rejected a win opportunity
		if( winRejected )
			return -1;

		for( int i=0; i < 4; i++ ){
			for( int j=0; j < 14; j++) Hand2[i][j] = Hand[i][j];
		}  
		for( int k=0; k < 4; k++ )
		{
			Hand2[k][13] = new playerHand();
			Hand2[k][13].Tile = tile;
			Hand2[k][13].Declared = false;    

			if( AI.wellFormed( k, Hand2 ) ){
				//Save the winning tile
				World.winningTile = tile;
				selfDrawn = false;
				//Now check for the minimum win required by the level setting
				int winnings = getWinnings( k, World.Hand );
				if( (Settings.level == 1 && winnings < 4 ) ||   
						(Settings.level == 3 && winnings < 16 ) ||
						(Settings.level == 6 && winnings < 64 ) ||
						(Settings.level == 8 && winnings < 128 ) )

				{       
					Log.d( "CheckWin", "Sec Jar Woo win" );
					if( Settings.DebugEnabled ){
						gameLog.add ( "SEC JAR WOO: for player:" + k );
					}
					if( k == GameScreen.PLAYER ){
						if( !isSecJarWu ){
							isSecJarWu = true;
							game.showToast( "Win detected below mimimum level (HINT:Try level 0 Setting)" );
						} else {
							isSecJarWu = false;
						}
					}       
					isWin = false;
					World.winningPlayer = -1;
					winRejected = true;
					return -1;
				}     
				return k;
			}  
		}

		return -1; 

	}

	/**
	 * Tests one seat for a win with tile in its hand slot 13, writing that slot in the passed
	 * array. A seat holding all eight bonus tiles wins at once, before winningTile is set.
	 * Otherwise the same minimum-level rule as CheckWinDiscard applies, and the SecJarWu offer is
	 * set once for the human rather than toggled.
	 */
	public static int CheckWin(playerHand[][] Hand, int tile, int playerIndex) {
		//flowers check
		if( checkFlowersWin() == playerIndex )
		{
			return playerIndex;
		}

		Hand[playerIndex][13] = new playerHand();
		Hand[playerIndex][13].Tile = tile;
		Hand[playerIndex][13].Declared = false;    

		if( AI.wellFormed( playerIndex, Hand ) ){
			//Save the winning tile
			World.winningTile = tile;
			selfDrawn = true;
			//Now check for the minimum win required by the level setting
			int winnings = getWinnings( playerIndex, World.Hand );
			if( (Settings.level == 1 && winnings < 4 ) ||   
					(Settings.level == 3 && winnings < 16 ) ||
					(Settings.level == 6 && winnings < 64 ) ||
					(Settings.level == 8 && winnings < 128 ) )
			{
				Log.d( "CheckWin", "Sec Jar Woo win" );
				if( Settings.DebugEnabled ){
					gameLog.add ( "SEC JAR WOO: for player:" + playerIndex );
				}
				if( playerIndex == GameScreen.PLAYER && !isSecJarWu  ){
					isSecJarWu = true;
					game.showToast( "Win detected below mimimum level (HINT:Try level 0 Setting)" );
				}       

				isWin = false;
				World.winningPlayer = -1;
				winRejected = true;
				return -1;
			}     
			return playerIndex;
		}  

		return -1; 

	}

	/**
	 * Decides whether a bot's AI target lets it chow tile. At level 3 exactly, ThirteenOrphans,
	 * AllPairs and Level3 targets refuse every chow, and a suit target refuses tiles of other
	 * suits.
	 */
	private boolean checkLevel3Chow( int player, int tile ){

		// Alternate levels have own sets
		if( Settings.level == 3 && ( World.AITarget[player] == World.AITargetType.ThirteenOrphans ||
				World.AITarget[player] == World.AITargetType.AllPairs ||
				World.AITarget[player] == World.AITargetType.Level3 ) ) return false;

		if( World.AITarget[player] == World.AITargetType.Character && 
				!World.isCharacter( tile ) )
			return false;
		if( World.AITarget[player] == World.AITargetType.Stone && 
				!World.isStone( tile ) )
			return false;            
		if( World.AITarget[player] == World.AITargetType.Bamboo && 
				!World.isBamboo( tile ) )
			return false;            

		return true;
	}

	/**
	 * Same rule for pongs, with honours handled first: AllPairs, ThirteenOrphans, Level3 and
	 * Defensive targets refuse them and any other target accepts them, before the suit rules
	 * apply.
	 */
	private boolean checkLevel3Pong( int player, int tile ){

		// Alternate levels have own sets
		if( Settings.level == 3 && ( World.AITarget[player] == World.AITargetType.ThirteenOrphans ||
				World.AITarget[player] == World.AITargetType.AllPairs ||
				World.AITarget[player] == World.AITargetType.Level3) ) return false;

		if( World.isHonor( tile ) ){
			if( World.AITarget[player] == World.AITargetType.AllPairs ||
					World.AITarget[player] == World.AITargetType.ThirteenOrphans ||
					World.AITarget[player] == World.AITargetType.Level3 ||
					World.AITarget[player] == World.AITargetType.Defensive )
				return false; 
			else return true;     
		}

		if( World.AITarget[player] == World.AITargetType.Character && 
				!World.isCharacter( tile ) )
			return false;
		if( World.AITarget[player] == World.AITargetType.Stone && 
				!World.isStone( tile ) )
			return false;            
		if( World.AITarget[player] == World.AITargetType.Bamboo && 
				!World.isBamboo( tile ) )
			return false;            

		return true;
	}

	/**
	 * Plays one draw and discard for a seat, and does nothing once the wall is used up. Bonus
	 * tiles from the wall go to its bonus row until a normal tile comes up. AI.getComputerDiscard
	 * then picks a hand slot to throw, with the drawn tile taking its place, or -1 to throw the
	 * drawn tile itself. The discard goes into the slot after the running one; only the first case
	 * marks the running slot considered.
	 */
	private void discardTile ( int playerIndex ) {
		int discardTile = -1;

		if( World.CurrentTile >= ( World.totalTiles - World.kongCount ) ) return;
		World.discardPlayer = playerIndex;

		// player draws next tile
		// check if it's a flower. If so, pick up another
		while( (World.Wall[World.CurrentTile] >= 34) ){
			int flowerCount = 0;
			for( int i = 0; i < 8; i++ ){
				if( World.flowers[playerIndex][i] == 0 ) break;
				flowerCount++;
			}    
			World.flowers[playerIndex][flowerCount] = World.Wall[World.CurrentTile];
			World.CurrentTile++;
		}    
		if( (World.Wall[World.CurrentTile] < 34) )
			discardTile = AI.getComputerDiscard( playerIndex, World.Wall[World.CurrentTile] );
		else
			discardTile = -1;   

		if( discardTile != -1 ){
			Log.d( "discardTile", "Player: " + playerIndex + " Discards: " + World.getTileString( World.Hand[playerIndex][discardTile].getTile() ) );
			if( Settings.DebugEnabled ){
				gameLog.add ( "DISCARD: Player: " + playerIndex + " Discards: " + World.getShortTileString( World.Hand[playerIndex][discardTile].getTile() ) );

			}


			//Add to DiscardPile
			World.DiscardPile[World.turn - World.chowCount - World.pongCount + 1] = World.Hand[playerIndex][discardTile].Tile;
			World.DiscardConsidered[World.turn - World.chowCount - World.pongCount] = true; 

			World.Hand[playerIndex][discardTile].Tile = World.Wall[World.CurrentTile];
		}         
		else {// Add to DiscardPile
			Log.d( "discardTile", "Player: " + playerIndex + " Discards Tile: " + World.getTileString( World.Wall[World.CurrentTile] ) );
			if( Settings.DebugEnabled ){
				gameLog.add ( "DISCARD: Player: " + playerIndex + " Discards: " + World.getTileString( World.Wall[World.CurrentTile] ) );

			}         
			World.DiscardPile[World.turn - World.chowCount - World.pongCount + 1] = World.Wall[World.CurrentTile];
		}
		displayDiscardTile[playerIndex] = World.DiscardPile[World.turn - World.chowCount - World.pongCount + 1];  

		// The flight starts near the seat's hand, with a start delay 0.1 s longer per seat after
		// the human, and ends at the discard's grid cell.
		if (Settings.AnimationEnabled) {
			int xval = (World.turn - World.chowCount - World.pongCount) % 18;
			int yval = Math.abs((World.turn - World.chowCount - World.pongCount) / 18);
			if (playerIndex == PLAYER ) {
				movingTile.add( new Tile( Assets.tileImage[displayDiscardTile[PLAYER]], World.Hand[PLAYER][selectedTile].posX, 
						World.Hand[PLAYER][selectedTile].posY, 125 + (xval * width) , 175 + (yval * height) , 55,60,0,0.0f,false  ) );                                                                  
			} else if ( playerIndex == RIGHT ) {
				movingTile.add( new Tile( Assets.tileImage[displayDiscardTile[RIGHT]], 820, 20 + width ,
						125 + (xval * width) , 175 + (yval * height) , 55,60,0,0.1f,false  ) );                                     
			} else if ( playerIndex == TOP ) {
				movingTile.add( new Tile( Assets.tileImage[displayDiscardTile[TOP]], width *1, 30,
						125 + (xval * width) , 175 + (yval * height) , 55,60,0,0.2f,false  ) );                                     

			} else if ( playerIndex == LEFT ){
				movingTile.add( new Tile( Assets.tileImage[displayDiscardTile[LEFT]], 65,100 + width * 11,
						125 + (xval * width) , 175 + (yval * height) , 55,60,0,0.3f,false  ) );   
			}  
		}
		selectedTile = 13;

	}

	/**
	 * Draws the discard pile in rows of 18 from slot 1 up: slot i + 1 goes to column i mod 18 and
	 * row i / 18, so slot 20 is column 1 of row 1.
	 */
	private void DisplayDiscards() {

		Boolean no_movingTile = true;

		// Tiles in states 10 and 9 are still moving
		for (Tile tile : movingTile) {
			if( tile.getState() == 10 || tile.getState() == 9 )
				no_movingTile = false;
		} 
		if ( no_movingTile ) {   

			for( int i = 0; i < World.turn - World.chowCount - World.pongCount; i++ ){

				int xval = i % 18;
				int yval = Math.abs(i / 18);

				// Discards marked -1 are not drawn
				if( World.DiscardPile[i+1] != -1 )
					drawTile( World.DiscardPile[i+1], 125 + (xval * (width-5)), 175 + (yval * height), TileScale.Discard );
			}
		} else {
			// While a discard is still flying, the newest slot is left out so the tile is not
			// drawn twice.
			for( int i = 0; i < World.turn - World.chowCount - World.pongCount - 1; i++ ){
				int xval = i % 18;
				int yval = Math.abs(i / 18);

				drawTile( World.DiscardPile[i+1], 125 + (xval * (width-5)), 175 + (yval * height), TileScale.Discard );
			}

		}

	}


	/**
	 * Fills the human's hand with a fixed set of tiles and puts the same tile in the next four
	 * wall positions, so the next draws repeat it.
	 */
	@SuppressWarnings("unused")
	private void setupTest() {
		World.Hand[PLAYER][0].Tile = 0;
		World.Hand[PLAYER][1].Tile = 1;
		World.Hand[PLAYER][2].Tile = 2;
		World.Hand[PLAYER][3].Tile = 3;
		World.Hand[PLAYER][4].Tile = 4;
		World.Hand[PLAYER][5].Tile = 5;
		World.Hand[PLAYER][6].Tile = 6;
		World.Hand[PLAYER][7].Tile = 7;
		World.Hand[PLAYER][8].Tile = 8;

		World.Hand[PLAYER][9].Tile = 31;
		World.Hand[PLAYER][10].Tile = 32;
		World.Hand[PLAYER][11].Tile = 33;

		World.Hand[PLAYER][12].Tile = 27;

		World.declaredIndex[PLAYER] = 0;

		World.Wall[World.CurrentTile] = 27;
		World.Wall[World.CurrentTile + 1] = 27;
		World.Wall[World.CurrentTile + 2] = 27;
		World.Wall[World.CurrentTile + 3] = 27;
	}

	/**
	 * Unlocks an achievement through the Play Games achievements client when a sign-in client
	 * exists, ignoring a NullPointerException from a missing client. It then flags it in this
	 * game's Achievements and adds its XP from Ranking.xpPoints; for TOTAL_GAME_WINS that is
	 * multiplied by winlevel, so 10 at level 5 gives 50. Finally it shows a toast and saves
	 * settings.
	 */
	private static void add_achievement(String title, int achieve) {
		try {
			if (MainActivity.mGoogleSignInClient != null) {
				MainActivity.mAchievementsClient.unlock(title);
			}
		} catch (NullPointerException e) {
		}

		Achievements[achieve] = 1;
		int xp_gain = Ranking.xpPoints[achieve];

		if (achieve == Settings.TOTAL_GAME_WINS) {
			xp_gain = (Ranking.xpPoints[achieve] * winlevel);
		}

		World.xp += xp_gain;
		game.showToast("New Achievement " + achievementStrings[achieve] + " XP Points Added " + xp_gain);
		Log.d("add_achievement", "Added XP " + xp_gain + " Achievement:" + achieve);

		Settings.save();
	}

	/**
	 * Incremental form: raises the achievement by total, at least 1, and adds XP the same way, but
	 * does not set this game's Achievements flag.
	 */
	private static void add_achievement(String title, int achieve, int total) {
		if (total <= 0) {
			total = 1;
		}

		try {
			if (MainActivity.mGoogleSignInClient != null) {
				MainActivity.mAchievementsClient.increment(title, total);
			}
		} catch (NullPointerException e) {
		}

		int xp_gain = Ranking.xpPoints[achieve];

		if (achieve == Settings.TOTAL_GAME_WINS) {
			xp_gain = (Ranking.xpPoints[achieve] * winlevel);
		}

		World.xp += xp_gain;
		Log.d("add_achievement", "Added XP " + xp_gain + " Achievement:" + achieve);
		game.showToast("New Achievement " + achievementStrings[achieve] + " XP Points Added " + xp_gain);
		Settings.save();
	}


	/**
	 * Moves to the next round and returns false once round 15 is passed, which gives 16 rounds,
	 * four per wind. With HoldJong on, the round stays when the dealer seat (dong + round) mod 4
	 * is the winner.
	 */
	private Boolean advanceRound(int passPlayer) {
		int dealerPlayer = (World.dong + World.round) % 4;

		if (Settings.HoldJongEnabled) {
			//if the winning player is also dealer, don't advance round
			if (dealerPlayer != World.winningPlayer) {
				World.round++;
			}
		} else {
			World.round++;
		}

		if (World.round > 15) {
			return false;
		}
		return true;
	}

	/**
	 * Checks that each of the 34 tile types is accounted for four times. It counts the 13 slots of
	 * each hand, discard slots 0 to the running slot, and wall slots from CurrentTile to 144 with
	 * flowers or 136 without (bonus tiles skipped). It also adds one per kong. It passes at once
	 * when the wall is used up, and with debug on it logs hands, discards, wall and kongs.
	 */
	Boolean tileReconciliation() {
		int tileCount[] = new int[42];
		int handTile[] = new int[42];
		int discardTile[] = new int[42];
		int wallTile[] = new int[42];
		String tmp;
		String tmpSP;
		int i;
		int j;
		Boolean result = true;

		j = World.CurrentTile;
		i = World.totalTiles - World.kongCount;
		if (j >= i) {
			return true;
		}

		tmp = "Turn" + String.valueOf(World.turn);
		tmp = tmp + ": World.playerTurn:" + String.valueOf(World.playerTurn);
		tmpSP = "";

		for (int p = 0; p < 4; p++) {
			tmp += " P" + String.valueOf(p) + ":";
			for (i = 0; i < 13; i++) {
				handTile[World.Hand[p][i].Tile]++;
				tmp += World.getShortTileString(World.Hand[p][i].Tile);
				if (p == PLAYER) {
					tmpSP += World.getShortTileString(World.Hand[p][i].Tile);
				}
				tileCount[World.Hand[p][i].Tile]++;
			}
			tmp += " ";
		}

		if (Settings.DebugEnabled) {
			gameLog.add(tmp);
		}
		if ((World.playerTurn % 4) == PLAYER) {
			playerLog.add(tmpSP);
		}

		tmp = "T" + String.valueOf(World.turn) + ": Discards:";

		for (i = 0; i <= (World.turn - World.chowCount - World.pongCount); i++) {
			if (World.DiscardPile[i] != -1) {
				discardTile[World.DiscardPile[i]]++;
			}
			if (World.DiscardPile[i] != -1) {
				tileCount[World.DiscardPile[i]]++;
			}
			tmp += World.getShortTileString(World.DiscardPile[i]);
		}

		if (Settings.DebugEnabled) {
			gameLog.add(tmp);
		}

		//display the wall
		tmp = "T" + String.valueOf(World.turn) + ": Wall:";
		if (Settings.flowersEnabled) {
			j = 144;
		} else {
			j = 136;
		}
		for (i = World.CurrentTile; i < j; i++) {
			if (World.Wall[i] < 34) {
				wallTile[World.Wall[i]]++;
				tileCount[World.Wall[i]]++;
				tmp += World.getShortTileString(World.Wall[i]);
			}
		}

		if (Settings.DebugEnabled) {
			gameLog.add(tmp);
		}
		tmp = "kongtiles: ";
		for (int p = 0; p < 4; p++) {
			for (i = 0; i < 34; i++) {
				if (World.kongTile[p][i] == true) {
					tileCount[i]++;
					tmp += World.getShortTileString(i);
				}
			}
		}
		if (Settings.DebugEnabled) {
			gameLog.add(tmp);
		}

		// every tile type must be accounted for exactly four times
		for (i = 0; i < 34; i++) {
			if (tileCount[i] != 4) {
				Log.d("tileReconciliation", "TILE RECONCILIATION FAILED for [" + World.getShortTileString(i) + "]=" + tileCount[i]);
				if (Settings.DebugEnabled) {
					gameLog.add("TILE RECONCILIATION: FAILED for " + World.getShortTileString(i) + " " + tileCount[i]);
				}
				result = false;
			}
		}

		return result;
	}

	private void drawInitUI() {

	}

	public void drawImageBox(int height) {
		Graphics g = game.getGraphics();
		int imgWidth = 500;
		g.drawScaledPixmap(Assets.banner, 100, 100, imgWidth, (height * 40));
	}

	private void drawStartUI() {

	}

	/**
	 * Strict test: the point must lie inside, off the edges, so inBounds(event, 380, 500, 100, 70)
	 * accepts x 381 to 478 and y 501 to 568.
	 */
	private boolean inBounds(Input.TouchEvent event, int x, int y,
							 int width, int height) {
		if (event.x > x && event.x < x + width - 1 &&
				event.y > y && event.y < y + height - 1)
			return true;
		else
			return false;
	}


	@Override
	public void pause() {

		// Music is muted and stopped and settings saved when the screen pauses; resume restarts
		// the music and reloads settings.
		if (Settings.musicEnabled) {
			Assets.gamemusic.setLooping(false);
			if (Assets.gamemusic.isPlaying()) {
				Assets.gamemusic.setVolume(0);
			}
			Assets.gamemusic.stop();
		}
		Settings.save();
	}

	@Override
	public void resume() {
		if (Settings.musicEnabled) {
			if (!Assets.gamemusic.isPlaying()) {
				Assets.gamemusic.play();
			}
		}
		Settings.load();
	}

	@Override
	public void dispose() {
		Settings.save();
	}

	/**
	 * Queues a popup sliding from 800,0 to x,y, only with animation on. Width grows 12 pixels per
	 * character beyond 10, counting at least 35, so any short text gets (35 - 10) × 12 + 450 =
	 * 750.
	 */
	private void drawPopup(int x, int y, String text) {
		int length = text.length();
		if (length < 35) {
			length = 35;
		}
		if (Settings.AnimationEnabled) {
			popUp.add(new PopUp(Assets.banner, text, 800, 0, x, y, ((length - 10) * 12) + 450, 150, 0, 3));
		}
	}

	/**
	 * Same sizing, but the popup starts where it ends.
	 */
	private void drawPopup(Pixmap pixmap, int x, int y, String text) {
		int length = text.length();
		if (length < 35) {
			length = 35;
		}
		if (Settings.AnimationEnabled) {
			popUp.add(new PopUp(pixmap, text, x, y, x, y, ((length - 10) * 12) + 450, 150, 0, 3));
		}
	}

	/**
	 * Width is 20 per character plus 20, counting at least 4 characters. A four-letter label gives
	 * 100, matching the 100-wide hit areas of the buttons.
	 */
	private void drawButton(int x, int y, String text) {
		Graphics g = game.getGraphics();

		//String Size string length
		int buttonSize = text.length();
		// default button text size is minimum 4 characters
		if (buttonSize < 4) {
			buttonSize = 4;
		}
		//draw button at x,y size stretched by string length
		g.drawScaledPixmap(Assets.button, x, y, ((buttonSize * 20) + 20), 80);
		//draw string text at x,y offset value
		g.drawText(text, x + 20, y + 40, Color.WHITE, 25);
	}

	/**
	 * Maps a Play Games status code: 0 is success, 8 and 26506 show a warning dialog and return
	 * false, and anything else is logged and returns false.
	 */
	private boolean checkStatusCode(int statusCode) {
		switch (statusCode) {
			case 0:
				// success
				return true;
			case 8:
				showErrorMessage(R.string.internal_error);
				return false;
			case 26506:
				showErrorMessage(R.string.network_error_operation_failed);
				return false;
			default:
				Log.d("checkStatusCode", "Did not have warning or string to deal with: "
						+ statusCode);
		}

		return false;
	}

	public void showErrorMessage(int stringId) {
		showWarning("Warning",
				AndroidGame.appContext.getResources().getString(stringId));
	}

	/**
	 * Dialog with one OK button that only closes it; setCancelable(false) keeps Back or an outside
	 * tap from dismissing it.
	 */
	public void showWarning(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				AndroidGame.appContext,
				androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert);

		alertDialogBuilder.setTitle(title).setMessage(message);

		alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, do nothing
					}
				});

		// create the alert dialog and show it
		alertDialogBuilder.create().show();
	}

	/**
	 * True when any network reported by ConnectivityManager with type name WIFI or MOBILE is
	 * connected.
	 */
	public boolean checkIfOnline() {
		boolean mobileNetwork = false;
		boolean wifiNetwork = false;
		ConnectivityManager cm =
				(ConnectivityManager) AndroidGame.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					wifiNetwork = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					mobileNetwork = true;
		}
		if (wifiNetwork || mobileNetwork) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the hosts file line by line and reports whether any line mentions admob; a missing or
	 * unreadable file gives false.
	 */
	private boolean checkAdblock() {
		boolean found = false;
		/* Now read the host file line by line . */
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")))) {
			String host;
			while ((host = in.readLine()) != null) {
				if (host.contains("admob")) {
					found = true;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// False negative
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			//Might as well false negative for this too
			return false;
		}
		return found;
	}

	/**
	 * Called when we have successfully connected to the Google Play Games Services.
	 * Here, we fetch the current player's display name.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount) {
		Log.d("onConnected", "onConnected(): connected to Google APIs");
		PlayersClient playersClient =
				Games.getPlayersClient(((Activity) AndroidGame.appContext), googleSignInAccount);

		// The name arrives asynchronously. The constructor has already copied
		// MainActivity.mDisplayName, so a name fetched here reaches displayName only in a later
		// GameScreen.
		playersClient.getCurrentPlayer()
				.addOnSuccessListener(new OnSuccessListener<Player>() {
					@Override
					public void onSuccess(Player player) {
						MainActivity.mDisplayName = player.getDisplayName();
					}
				})
				.addOnFailureListener(createFailureListener(
						"There was a problem getting the player!"));
		Log.d("onConnected", "onConnected(): Connection successful");
	}

	/**
	 * Called when we are disconnected from the Google Play Games Services.
	 */
	private void onDisconnected() {
		Log.d("onDisconnected", "onDisconnected()");
	}


	/**
	 * Wraps handleException so each failure carries a fixed description.
	 */
	private OnFailureListener createFailureListener(final String string) {
		return new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				handleException(e, string);
			}
		};
	}


	/**
	 * Only status 0, which is also what an exception other than ApiException yields, passes
	 * checkStatusCode, so only then is the detailed dialog shown. Codes 8 and 26506 get
	 * checkStatusCode's warning instead.
	 */
	private void handleException(Exception e, String details) {
		int status = 0;
		if (e instanceof ApiException) {
			ApiException apiException = (ApiException) e;
			status = apiException.getStatusCode();
		}

		if (!checkStatusCode(status)) {
			return;
		}

		String message = String.format(game.getString(R.string.status_exception_error),
				details, status, e);

		new AlertDialog.Builder(AndroidGame.appContext,
				androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, null)
				.show();

	}


	/**
	 * Requests a silent Google sign-in; the result is delivered on the activity and routed to
	 * onConnected or onDisconnected. Any NullPointerException is ignored.
	 */
	public void signInSilently() {
		Log.d("signInSilently", "signInSilently()");
		try {
			if(MainActivity.mGoogleSignInClient!=null) {
				MainActivity.mGoogleSignInClient.silentSignIn().addOnCompleteListener((Activity) AndroidGame.appContext,
						new OnCompleteListener<GoogleSignInAccount>() {
							@Override
							public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
								if (task.isSuccessful()) {
									Log.d("signInSilently", "signInSilently(): success");
									onConnected(task.getResult());
								} else {
									Log.d("signInSilently", "signInSilently(): failure", task.getException());
									onDisconnected();
								}
							}
						});
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Manufacturer checks that handlePlayingTouchEvents uses to choose the step for tile hits.
	 */
	public static boolean isSamsung() {
		return Build.MANUFACTURER.equals("samsung") || Build.MODEL.startsWith("SM");
	}

	public static boolean isPixel(){
		return Build.MANUFACTURER.equals("Google") || Build.MODEL.startsWith("PX");
	}

	public static boolean isXiaomi(){
		return Build.MANUFACTURER.equals("Xiaomi");
	}

	/**
	 * Model alone when it already starts with the manufacturer name, otherwise manufacturer and
	 * model.
	 */
	public static String getDeviceName() {
		String deviceName = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		if (model.startsWith(deviceName)) {
			deviceName = model;
		} else {
			deviceName += " " + model;
		}
		return deviceName;
	}


	/**
	 * Loads an interstitial ad into AndroidGame.interstitialAd. The full-screen callback clears
	 * that reference when the ad is dismissed or fails to show, so each loaded ad is shown once. A
	 * failed load also leaves it null.
	 */
	public static void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(AndroidGame.appContext, "ca-app-pub-0000000000000000/0000000000", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						// The interstitialAd reference will be null until
						// an ad is loaded.
						AndroidGame.interstitialAd = interstitialAd;
						Log.i("ADMOB", "onAdLoaded");
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								AndroidGame.interstitialAd = null;
								Log.d("ADMOB", "The ad was dismissed.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								AndroidGame.interstitialAd = null;
								Log.d("ADMOB", "The ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								InterstitialAd interstitialAd1 = interstitialAd;
								// To get information about the ad displayed during an ad's lifecycle, 
								// call getResponseInfo() from within onAdShowedFullScreenContent() of 
								// a FullScreenContentCallback object.
								ResponseInfo responseInfo = interstitialAd1.getResponseInfo();
								String responseId = responseInfo.getResponseId();
								String mediationId = responseInfo.getMediationAdapterClassName();
								List<AdapterResponseInfo> adapterResponses = responseInfo.getAdapterResponses();
								AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();

								Bundle extraBundle = responseInfo.getResponseExtras();

								String mediationGroupName = extraBundle.getString("mediation_group_name");
								String mediationAbTestName = extraBundle.getString("mediation_ab_test_name");
								String mediationAbTestVariant = extraBundle.getString("mediation_ab_test_variant");

								AdError loadAdError = loadedAdapterResponseInfo.getAdError();
								String adSourceId = loadedAdapterResponseInfo.getAdSourceId();
								String adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
								String adSourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();
								String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
								String adapterClassName = loadedAdapterResponseInfo.getAdapterClassName();
								Bundle credentials = loadedAdapterResponseInfo.getCredentials();
								long latencyMillis = loadedAdapterResponseInfo.getLatencyMillis();
								Log.d("ADMOB", "The ad was shown..." + adSourceInstanceName);
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						// Handle the error
						Log.i("ADMOB", loadAdError.getMessage());
						AndroidGame.interstitialAd = null;

						String error =
								String.format("domain: %s, code: %d, message: %s",
										loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
					}
				});

	}

	/**
	 * Runs on the UI thread. It shows a loaded ad, or with none ready starts loading one so a
	 * later call can show it.
	 */
	public static void showInterstitial() {
		((Activity) AndroidGame.appContext).runOnUiThread(new Runnable() {
			public void run() {
				if (AndroidGame.interstitialAd != null) {
					AndroidGame.interstitialAd.show(((Activity) AndroidGame.appContext));
					Log.d("ADMOB", "The ad tried to show.");
				} else {
					loadAd();
					Log.d("ADMOB", "The ad failed to show.");
				}
			}
		});
	}


}
