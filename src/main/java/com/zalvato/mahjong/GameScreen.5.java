package com.zalvato.mahjong;
import android.graphics.Color;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Screen;

public class GameScreen extends Screen {

    private static int winlevel = 0;

    enum TileScale {
        Player, Discard, Other
    }

    public static int PLAYER = 0;

    public static boolean chickenLevel = false;

    public static boolean isPong = false;
    public boolean isKong = false;
    public static boolean selfDrawn = false;

    public String continue_btn;
    public String pong_btn;
    public String kong_btn;
    public String win_btn;
    public String get_btn;

    public String winner_is;
    public String from;
    public String flower_bonus;
    public String season_bonus;
    public String self_drawn;
    public String drawn_game;
    public String round_text;

    public String eastLabel;
    public String westLabel;
    public String southLabel;
    public String northLabel;

    public float[] winTable;

    /**
     * Pong and kong buttons only appear when that claim is possible, while the win and get buttons
     * are always drawn.
     */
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

    private void drawDrawnGameUI() {

        Graphics g = game.getGraphics();
        String round = " ";

        // World.round runs through four winds of four rounds each, so round / 4 picks the wind and
        // round % 4 + 1 the number; round 5 gives the south label with " R2". A round of 16 or
        // more leaves the label as a single space.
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

            // Tournament games show tournamentBank balances; other games show Bank.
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
    
    private void drawSecWuUI() {

        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();
        DisplayInPlay();

        // Draw screen
        g.drawScaledPixmap(Assets.box, 80, 290, 850, 300);

        // A winner who is also the discard player is reported as self-drawn, the same as when
        // selfDrawn is set.
        if (selfDrawn || World.winningPlayer == World.discardPlayer) {
            g.drawText(winner_is + " " + getPlayerString(World.winningPlayer) + " " + self_drawn, 110, 340, Color.BLACK, 40);
        } else {
            g.drawText(winner_is + " " + getPlayerString(World.winningPlayer) + " " + from + " " + getPlayerString(World.discardPlayer), 110, 340, Color.BLACK, 40);
        }

        // Check for the bonus all flowers and seasons win
        if (checkFlowersWin() != -1) {
            World.winningString = "All Flowers and Seasons";
        }

        // A null or empty winning string draws nothing.
        if (World.winningString == null || World.winningString.length() == 0) {
            // Do nothing
        } else {
            g.drawText(World.winningString, 110, 390, Color.BLACK, 30);
        }

        // Index 7 of the winner's flowers row is drawn in place of World.winningTile for a flower
        // win.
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

        // This screen is for a win whose level is below Settings.level; winlevel holds the reached
        // level shown here.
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

        // Rows start at y 218 and step 30 pixels, so the four seats fit inside the box drawn at y
        // 180 with height 150.
        for (int i = 0; i < 4; i++) {
            String players = getPlayerString(i) + " ";
            g.drawText(players, 200, (30 * i) + 218, Color.BLACK, 30);
            // winTable needs at least four entries, one per seat in the same order as
            // getPlayerString(i).
            g.drawText("$ " + winTable[i], 480, (30 * i) + 218, Color.BLACK, 30);
        }

        drawButton(720, 500, continue_btn);

        // Draw the final winning hand
        DisplayWinningHand(World.winningPlayer);
    }

    /**
     * Uses true for the third argument of the full overload.
     */
    public static int getWinnings(int winlevel, playerHand[][] playerhands) {
        return getWinnings(winlevel, playerhands, true);
    }

}
