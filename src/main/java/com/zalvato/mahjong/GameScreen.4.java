package com.zalvato.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.gms.games.Player;
import com.google.firebase.database.DatabaseReference;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameScreen extends Screen {
    
    /**
     * Seat indices used for winTable, Bank, currentBank and tournamentBank, with the local player
     * always at 0.
     */
    public static int LEFT = 3, RIGHT = 1, TOP = 2, PLAYER = 0;
    
    public float[] winTable;
    public int chowSelected;
    public int[][] chows;
    public static int chowTile; // tile being claimed for a chow
    public static int pongTile;
    public static boolean isChow = false;
    public static boolean isPong = false;
    public static boolean isWin = false;
    public String chow_btn;
    public String pong_btn;
    public String get_btn;
    public String win_btn;
    public String kong_btn;
    public String jarwu_btn;
    public String drawn_game;
    public String continue_btn;
    public String back_btn;
    public static boolean winRejected = false;
    static LinkedList<Tile> movingTile;
    public int tile;
    static LinkedList<PopUp> popUp;
    public boolean oneTime;
    public static boolean selfDrawn = false;
    private static int winlevel = 0;
    private static boolean concealed = false;
    private static boolean isSecJarWu = false;
    public boolean isKong;
    public int adRotator;
    private DatabaseReference mDatabase;
    private static UserInformation userInformation;

    private String gameID;
    private String displayName;

    /**
     * Per-game achievement counts, added into Settings.Achievements when a round ends. The length
     * must match that array.
     */
    public static float[] Achievements = new float[41]; // local achievements
    
    /**
     * present draws each state with its own method. MultiWait and EndRoundWait have none, so they
     * show only the background.
     */
    enum GameState {
        Tournament, Ready, Init, Start, Playing, MultiWait, EndRoundWait, Win, Turn, Chow, SelectChow, Pong, SecWu, SecJarWu, GameWin, EndRound, DrawnGame, GameOver
    }
    
    //Time elapsed since the last redraw
    float elapsedTime;
    
    int width;
    int height;
    
    // Defines the state of the game
    static GameState state = GameState.Ready;
    /**
     * A full redraw happens only when this is set. Update handlers set it whenever the screen
     * content changes.
     */
    public static boolean needsRefresh = true;

    enum TileScale {
        Player, Discard, Other
    }
    
    private void updateGameWin(List<Input.TouchEvent> touchEvents) {
        
        int len = touchEvents.size();
        game.getGraphics();
        needsRefresh = true;
        // winningPlayer of -1 means the claimed win did not hold. Play resumes, and winRejected
        // lets the playing state know the claim was turned down.
        if (World.winningPlayer == -1) {
            // discarded tile was not a winner
            state = GameState.Playing;
            winRejected = true;
            isWin = false;
            return;
        }
        // Pending tile animations are dropped so present does not draw them over the result
        // screen.
        while (!movingTile.isEmpty()) {
            movingTile.removeFirst();
        }
        for (int i = 0; i < len; i++) {
            
            Input.TouchEvent event = touchEvents.get(i);
            
            // check user input
            if (event.type == 1) {
                if (inBounds(event, 700, 500, 300, 70)) {
                    oneTime = false;
                    state = GameState.EndRound;
                    return;
                }
            }
        }
    }
    
    private void updateEndRound(List<Input.TouchEvent> touchEvents) {
        
        int len = touchEvents.size();
        game.getGraphics();
        needsRefresh = true;
        while (!movingTile.isEmpty()) {
            movingTile.removeFirst();
        }
        for (int i = 0; i < len; i++) {
            
            Input.TouchEvent event = touchEvents.get(i);
            
            // check user input
            if (event.type == 1) {
                // Both buttons are tested against the same event. The debug mail screen opens only
                // when debugging is enabled.
                if (inBounds(event, 660, 400, 200, 70)) {
                    if (Settings.DebugEnabled) {
                        Intent in = new Intent((Activity) AndroidGame.appContext, com.zalvato.mahjong.SendEmail.class);
                        ((Activity) AndroidGame.appContext).startActivity(in);
                    }
                }
                if (inBounds(event, 660, 300, 200, 70)) {
                    
                    if (Settings.soundEnabled) {
                        Assets.deal.play(1);
                    }

                    // getWinnings must fill winTable before the banks are adjusted below.
                    // writeGameData further down also reads winTable, so it has to stay after this
                    // call.
                    getWinnings(World.winningPlayer, World.Hand, false);
                    // Tournament rounds change only tournamentBank. Bank and currentBank stay
                    // untouched, so the normal leaderboard and bank achievements ignore tournament
                    // play.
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
                        Settings.Achievements[Settings.TOTAL_BANK] = World.Bank[0];
                    }
                    
                    // Unlock highscore achievements based on level

                    if (Settings.level == 0) {
                        Settings.Achievements[Settings.LEVEL0HIGHSCORE] = World.currentBank[0];
                    } else if (Settings.level == 1) {
                        Settings.Achievements[Settings.LEVEL1HIGHSCORE] = World.currentBank[0];
                    } else if (Settings.level == 3) {
                        Settings.Achievements[Settings.LEVEL2HIGHSCORE] = World.currentBank[0];
                    } else if (Settings.level == 6) {
                        Settings.Achievements[Settings.LEVEL3HIGHSCORE] = World.currentBank[0];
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

                    writeGameData();

                    // Incremented once per finished round.
                    adRotator += 1;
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
                        Settings.Achievements[n] += Achievements[n];
                    }
                    
                    // advanceRound returning false ends the game. Otherwise the next round starts
                    // from Init.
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
    
    private void updateDrawnGame(List<Input.TouchEvent> touchEvents) {
        
        int len = touchEvents.size();
        game.getGraphics();
        needsRefresh = true;
        while (!movingTile.isEmpty()) {
            movingTile.removeFirst();
        }
        for (int i = 0; i < len; i++) {
            
            Input.TouchEvent event = touchEvents.get(i);
            
            // check user input
            if (event.type == 1) {
                if (inBounds(event, 720, 400, 200, 70)) {
                    if (Settings.DebugEnabled) {
                        Intent in = new Intent((Activity) AndroidGame.appContext, com.zalvato.mahjong.SendEmail.class);
                        ((Activity) AndroidGame.appContext).startActivity(in);
                    }
                }
                if (inBounds(event, 720, 500, 200, 70)) {
                    
                    if (Settings.soundEnabled) {
                        Assets.deal.play(1);
                    }

                    // A drawn game has no winning seat, so a value outside the seat range 0–3 is
                    // passed.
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

    public void writeGameData(){

        try {
            if (MainActivity.mGoogleSignInClient != null) {

                // Builds the hand string from the 13 hand tiles plus the winning tile, 14 in all.
                // Requires winningPlayer to be a valid seat index; -1 would index outside Hand.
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
                // The cast truncates the fractional part of the float winnings, e.g. 12.75 is
                // stored as 12.
                userInformation.setWinningAmount((int) winTable[World.winningPlayer]);
                userInformation.setWinningTiles(winningTiles);
                userInformation.setWinningLevel(winlevel);
                userInformation.setConcealed(concealed);
                userInformation.setSelfDrawn(selfDrawn);
                userInformation.setBank(World.Bank[PLAYER]);
                userInformation.setXP(World.xp);

                if (Settings.collectStats) {
                    // The record is written under displayName. Firebase setValue replaces whatever
                    // is at that child, so only the latest round per name is kept. A null
                    // reference on this path is swallowed below.
                    mDatabase.child(displayName).setValue(userInformation);
                }
            }
        } catch (NullPointerException e) {
            // stats are not recorded
        }

    }
    
    private void updateGameOver(List<Input.TouchEvent> touchEvents) {
        
        int len = touchEvents.size();
        needsRefresh = true;
        // This runs on every update while in GameOver, not just once, so the turn reset and save
        // repeat until the button is pressed.
        World.turn = -1;
        Settings.save();
        for (int i = 0; i < len; i++) {
            
            Input.TouchEvent event = touchEvents.get(i);
            
            // check user input
            if (event.type == 1) {
                
                if (inBounds(event, 125, 480, 300, 80)) {
                    
                    if (Settings.soundEnabled) {
                        Assets.deal.play(1);
                    }

                    // Unlock player was last achievement
                    if ((winTable[PLAYER] < winTable[LEFT]) && (winTable[PLAYER] < winTable[RIGHT]) && (winTable[PLAYER] < winTable[TOP])) {
                        add_achievement(game.getString(R.string.achievement_oops___i_came_last), Settings.TOTAL_LAST, (int) Settings.Achievements[Settings.TOTAL_LAST]);
                    }
                    
                    // Resetting the round and returning to Ready starts the next game from the
                    // first round.
                    World.round = 0;
                    state = GameState.Ready;
                    if (World.tournamentMode) {
                        for (int n = 0; n < 4; n++) {
                            World.tournamentBank[n] += winTable[n]; // adjust total bank
                        }
                    } else {
                        for (int n = 0; n < 4; n++) {
                            World.Bank[n] += winTable[n]; // adjust total bank
                        }
                        for (int n = 0; n < 4; n++) {
                            World.currentBank[n] += winTable[n]; // adjust round bank
                        }
                    }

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
    
    @Override
    public void present(float deltaTime) {
        Graphics g = game.getGraphics();
        elapsedTime += deltaTime;
        // Full redraws are throttled: a frame runs only once more than 0.04 s has built up, so at
        // most 25 per second. elapsedTime is reset only inside the refresh branch, so once past
        // the threshold, moving tiles and popups are drawn on every call even without a full
        // redraw.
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

            // The help overlay is drawn here only in Playing and Turn; drawPongUI draws its own.
            if (((state == GameState.Playing) || (state == GameState.Turn)) && Settings.helpEnabled) {
                g.drawPixmap(Assets.help, 800, 0);
            }

        }
    }
    
    private void drawTournamentUI() {
        Graphics g = game.getGraphics();
        g.drawScaledPixmap(Assets.box, 150, 150, 800, 500);
        g.drawText("Welcome to Tournament Mode", 190, 100, -1, 50);
        g.drawText("This is a special mode of play with set levels and", 200, 200, -16776961, 30);
        g.drawText("rules, a separate leaderboard, and limited Bank amount. ", 200, 230, -16776961, 30);
        g.drawText("", 200, 260, -16776961, 30);
        g.drawText("Settings For " + World.firebaseTournamentName, 200, 290, -16777216, 30);
        g.drawText("Minimum Level: " + World.firebaseMinimumLevel, 200, 320, -16776961, 30);
        g.drawText("Maximum Level: " + World.firebaseMaximumLevel, 200, 350, -16776961, 30);
        g.drawText("Flowers: " + World.firebaseFlowersEnabled, 200, 380, -16776961, 30);
        g.drawText("Special Hands: " + World.firebaseSpecialHandsEnabled, 200, 410, -16776961, 30);
        g.drawText("Tile Set: " + World.firebaseTileset, 200, 440, -16776961, 30);
        g.drawText("Starting Bank: " + World.firebaseStartingBank, 200, 470, -16776961, 30);
        g.drawText("Current Bank: " + World.tournamentBank[0], 200, 500, -16776961, 30);
        drawButton(700, 500, continue_btn);
    }

    private void drawReadyUI() {
        Graphics g = game.getGraphics();
        Random rand = new Random();
        if (Settings.AnimationEnabled) {
            // A fresh Random is made on each redraw, so the tiles scatter to new places every
            // time. x ranges over 100–799, y over 100–499, and rotation over 1–360.
            for (int i = 0; i < 136; i++) {
                rand.nextInt(136);
                int x = rand.nextInt(700) + 100;
                int y = rand.nextInt(400) + 100;
                int rotate = rand.nextInt(360) + 1;
                g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles], x, y, 50, 60, rotate);
            }
        }
    }
    
    private void drawSelectChowUI() {
        
        int x;
        int x1;
        int y1;
        
        Graphics g = game.getGraphics();
        
        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();
        
        x1 = (World.turn - World.chowCount - World.pongCount - 1) % 18;
        y1 = (World.turn - World.chowCount - World.pongCount) / 18;
        y1 = Math.abs(y1);
        
        // Options are 150 px wide and start at x, x+150 and x+300. For example, a 1280-px-wide
        // screen gives x = 340.
        x = g.getWidth() / 2 - 300;
        // A row whose first entry is -1 is an absent option. The box is sized to the options
        // present: 170 px for one, 340 for two, 480 for three. It is shifted so it sits under
        // those options.
        if ((chows[0][0] != -1) && (chows[1][0] != -1) && (chows[2][0] != -1)) {
            // draw window for 3 choices
            g.drawBox(x - 10, 400, 480, 80, -1, -16777216);
        } else if ((chows[0][0] != -1) && (chows[1][0] != -1)) {
            // draw window for 2 choices
            g.drawBox(x - 10, 400, 340, 80, -1, -16777216);
        } else if ((chows[1][0] != -1) && (chows[2][0] != -1)) {
            // draw window for 2 choices
            g.drawBox(x + 132, 400, 340, 80, -1, -16777216);
        } else if (chows[0][0] != -1) {
            // draw window for 1 choice
            g.drawBox(x - 10, 400, 170, 80, -1, -16777216);
        } else if (chows[1][0] != -1) {
            // draw window for 1 choice
            g.drawBox(x + 140, 400, 170, 80, -1, -16777216);
        } else if (chows[2][0] != -1) {
            // draw window for 1 choice
            g.drawBox(x + 292, 400, 170, 80, -1, -16777216);
        } 
        
        // draw options; the claimed tile is drawn raised and larger
        if (chows[0][0] != -1) {
            // The highlighted button image marks the currently selected chow.
            if (chowSelected == 0) {
                g.drawScaledPixmap(Assets.button1, x, 406, 150, 80);
            } else {
                g.drawScaledPixmap(Assets.button2, x, 406, 150, 80);
            }
            for (int i = 0; i < 3; i++) {
                // The tile being claimed is drawn 5 px left and up at the larger Other scale, so
                // it stands out within its set.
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
    
    private void drawPlayingUI() {
        Graphics g = game.getGraphics();
        
        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();
        DisplayInPlay();

        // Tiles left in the wall are totalTiles minus CurrentTile minus kongCount, since each kong
        // takes an extra tile. A drawn game is offered only when none are left and nobody has won.
        if (((World.totalTiles - World.CurrentTile - World.kongCount) <= 0) && (World.winningPlayer == -1)) {
            g.drawScaledPixmap(Assets.box, 200, 180, 300, 150);
            g.drawText(" " + drawn_game, 230, 250, -16777216, 40);
            drawButton(480, 500, continue_btn);
        }
        if (isChow) {
            drawButton(180, 500, chow_btn);
            drawButton(80, 500, get_btn);
        }

        if (isPong) {
            // Places the pong tile in the hand grid of 18 columns. For example, turn 20 with one
            // chow and no pong gives column 18 % 18 = 0 and row 19 / 18 = 1.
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
        
        // The jar-wu button needs both the hand condition and the secJarWu setting.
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
    
    private void drawTurnUI() {
        game.getGraphics();
        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();
        // When animation is on, the moving tile already shows the discard, so the static tile is
        // drawn only without animation.
        if (!Settings.AnimationEnabled) {
            DisplayDiscardedTile(World.playerTurn);
        }
    }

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
        // present draws help only in Playing and Turn, so the Pong screen draws it itself.
        if (Settings.helpEnabled) {
            g.drawPixmap(Assets.help, 800, 0);
        }

    }
    
}
