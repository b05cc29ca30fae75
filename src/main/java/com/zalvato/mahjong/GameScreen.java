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

/**
 * Game screen that owns the play state machine, the per-frame input handling and the shared table
 * state kept in static fields.
 */
public class GameScreen extends Screen {
    /**
     * Seat winds (EAST..NORTH) and chow positions (CHOW_RIGHT..CHOW_LEFT) share the values 0-2 but
     * index different things, so one must not be used in place of the other.
     */
    public static final int EAST = 0;
    public static final int CHOW_RIGHT = 0;
    public static final int SOUTH = 1;
    public static final int CHOW_MIDDLE = 1;
    public static final int WEST = 2;
    public static final int CHOW_LEFT = 2;
    public static final int NORTH = 3;
    public static final int HUMAN = 0;
    public static final int BOT = 1;
    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_LOOK_AT_MATCHES = 10001;
    public static boolean winRejected;
    public static boolean isPong;
    public static boolean isChow;
    public static boolean isWin;
    /**
     * Seat indexes seen from the human player: the player is 0, then counter-clockwise RIGHT 1,
     * TOP 2, LEFT 3. These are the indexes used for World.Hand and the bank arrays.
     */
    public static int PLAYER = 0;
    public static int LEFT = 3;
    public static int TOP = 2;
    public static int RIGHT = 1;
    public static int tiles;
    public static int chowTile;
    public static int winningEye;
    public static int pongTile;
    public static boolean selfDrawn;
    private static boolean concealed;
    public static int fallbackTurn;
    public static float[] Achievements = new float[41];
    public static int HelpScreen = 0;
    public static boolean needsRefresh = true;
    static GameState state = GameState.Ready;
    static LinkedList<Tile> movingTile;
    static LinkedList<PopUp> popUp;
    static LinkedList<String> gameLog;
    static LinkedList<String> playerLog;
    static LinkedList<String> aiLog;
    static LinkedList<String> timeLog;
    static TileScale scale = TileScale.Player;
    private static boolean isSecJarWu;
    private static int winlevel;
    private static UserInformation userInformation;
    /**
     * Built when the class is first loaded, so the static game reference must already be set by
     * then. The trailing comments give the index of each entry.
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
    public static boolean chickenLevel;
    private String gameID;
    public int chows[][];
    public int chowPlayer;
    public float winnings;
    public float winTable[];
    public boolean InitialDeal;
    public int tile;
    public int selectedTile;
    public int chowSelected;
    public int displayDiscardTile[];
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
    public long snapshotTime;
    public boolean oneTime;
    public boolean Resume;
    public int ResumeTurn;
    public String MatchId;
    Boolean touched;
    public boolean isDoingTurn;
    public int adRotator;
    private int toggleTile;
    int[] playerX;
    int[] playerY;
    float elapsedTime;
    int pwidth;
    int width;
    int height;
    public ArrayList<String> participantIds;
    public String myParticipantId;
    public int newAchievement;
    public float delaytime;
    public boolean isKong;
    public int pongPlayer;
    private String displayName;
    private DatabaseReference mDatabase;
    private boolean isError;
    public int KongTile;
    public boolean chowRejected;
    public boolean pongRejected;
    String playerId;

    /**
     * Sets up a new screen. When resume is true and a turn is recorded, it tries to rebuild the
     * table. If that fails, or no resume was asked for, it starts from GameState.Ready.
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

        // Copies the names already held in Settings, before getSettings and load run below. Names
        // changed by those calls will not show until the next screen is built.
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
        // Tile sizes come from an image of the player's hand, so World.Hand and Assets must be
        // filled before this constructor runs.
        pwidth = Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth() - 26;
        width = Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth() - 42;
        height = Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight() - 38;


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

        // Delay in nanoseconds, to match System.nanoTime. Speed 0 gives 1 s, speed 1 gives 0.5 s,
        // faster speeds give 0.2 s with animation or 1 ms (1,000,000 ns) without.
        if (Settings.speed == 0) {
            delaytime = 1000000000;
        } else if (Settings.speed == 1) {
            delaytime = 0.5f * 1000000000;
        } else if (Settings.AnimationEnabled) {
            delaytime = 0.2f * 1000000000;
        } else {
            delaytime = 1000000;
        }

        // Tournament rules are applied after load so the saved settings cannot overwrite them.
        // Tiles are loaded afterwards so the tournament tileset is the one used.
        Settings.load();
        if (World.tournamentMode) {
            Settings.level = World.firebaseMinimumLevel;
            Settings.tiles = World.firebaseTileset;
            Settings.specialHandsEnabled = World.firebaseSpecialHandsEnabled;
            Settings.flowersEnabled = World.firebaseFlowersEnabled;
        }
        LoadingScreen.loadTiles(Settings.tiles);
        if (resume && World.turn != -1) {
            Log.d("GameScreen", "Resume Mode");
            AndroidGame.mFirebaseAnalytics.setUserProperty("Mode", "Resume");
            Resume = resume;
            // The pongs and chows so far are taken off the turn count. For example, turn 20 with 2
            // pongs and 1 chow gives 17, which is also the discard index read below.
            ResumeTurn = World.turn - World.pongCount - World.chowCount;
            if (!tileReconciliation()) {
                //couldn't reconcile all the tiles on the table, restart game instead.
                Log.d("GameScreen", "Resume Failed, Restart instead");
                game.showToast("Resume was not possible, restarting instead");
                state = GameState.Ready;

                // Restart after a failed resume. The round bank is always reset to 1000. The
                // long-term bank is reset only if resetting is enabled or the player has gone bust
                // (<= 0).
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
                    for (int i = 0; i < 4; i++) {
                        World.tournamentBank[i] = 1000;
                    }
                    if (World.tournamentBank[PLAYER] == 0) {
                        World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                    }

                }
                World.round = 0;
                // Picks a value from 0 to 2.
                World.dong = rand.nextInt(3);
                return;
            } else {
                isPong = false;
                isChow = false;
                isKong = false;
                isWin = false;
                isError = false;
                isSecJarWu = false;
                pongPlayer = -1;
                chowPlayer = -1;
                // Points at the last tile taken from the wall.
                tile = World.CurrentTile - 1;
                int t2 = World.DiscardPile[World.turn - World.chowCount - World.pongCount];


                // A win is checked first on the next wall tile, then on the last discard.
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

                pongPlayer = checkPong(World.playerTurn, t2);
                chowPlayer = checkChow(World.playerTurn, t2);
                // From level 3 on, a pong or chow by another seat also has to pass the level-3
                // check. If it fails, that claim is dropped.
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
                // Seat 0 is always the human and the other three are always bots, on both the
                // resume and the restart path.
                World.Players[0] = GameScreen.HUMAN;
                World.Players[1] = GameScreen.BOT;
                World.Players[2] = GameScreen.BOT;
                World.Players[3] = GameScreen.BOT;

                if (World.tournamentMode) {
                    Settings.level = World.firebaseMinimumLevel;
                    Settings.tiles = World.firebaseTileset;
                    Settings.specialHandsEnabled = World.firebaseSpecialHandsEnabled;
                    Settings.flowersEnabled = World.firebaseFlowersEnabled;
                    Settings.tiles = World.firebaseTileset;
                    // Tournament play waits on the start button in updateTournament instead of
                    // going straight to Playing.
                    state = GameState.Tournament;
                } else {
                    state = GameState.Playing;
                }

                return;
            }
        }

        World.Players[0] = GameScreen.HUMAN;
        World.Players[1] = GameScreen.BOT;
        World.Players[2] = GameScreen.BOT;
        World.Players[3] = GameScreen.BOT;
        AndroidGame.mFirebaseAnalytics.setUserProperty("Mode", "Restart Game");
        Log.d("GameScreen", "RESTART game chosen");
        state = GameState.Ready;
    }

    /**
     * Runs one frame. The state checks are plain ifs, not else-ifs. A handler that switches to a
     * state checked further down lets that handler run in the same frame, so changing the order of
     * these checks changes behaviour.
     */
    @Override
    public void update(float deltaTime) {
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();

        // The key events returned here are not used.
        game.getInput().getKeyEvents();

        // Run every frame before the state handler.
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
        for (Tile t : movingTile) {
            t.update(deltaTime);
        }
        for (PopUp p : popUp) {
            p.update(deltaTime);
        }
        // Only one finished popup is removed per frame. The break leaves the loop straight after
        // the removal, so the iterator is never advanced over the changed list.
        for (PopUp p : popUp) {
            if (p.getState() == 1) {
                popUp.remove(p);
                break;
            }
        }

    }

    /**
     * Waits for a touch release on the start button, the 300x70 area at (700, 500).
     */
    private void updateTournament(float deltaTime, List<Input.TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type == Input.TouchEvent.TOUCH_UP) {
                if (inBounds(event, 700, 500, 300, 70)) {
                    oneTime = false;
                    Log.d("updateTournament", "Settings.tournamentID=" + Settings.tournamentID);
                    Log.d("updateTournament", "World.firebaseTournamentID=" + World.firebaseTournamentID);
                    // A tournament ID different from the saved one means a new tournament. The
                    // player's bank is reset to the starting bank and the ID is saved, so this
                    // reset happens only once per tournament.
                    if (!Settings.tournamentID.equals(World.firebaseTournamentID)) {
                        Log.d("updateTournament", "reset Bank");
                        World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                        Settings.tournamentID = World.firebaseTournamentID;
                        Settings.save();
                    }
                    // A bank of zero may still play. Only a negative bank ends the game.
                    if (World.tournamentBank[0] >= 0) {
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
     * Screen states, dispatched in update. Some of them have no handler in update.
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
     * Which size of tile image is being drawn: the player's hand, the discards or the other seats.
     */
    enum TileScale {
        Player,
        Discard,
        Other,
    }


}
