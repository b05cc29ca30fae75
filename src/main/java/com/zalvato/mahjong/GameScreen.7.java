package com.zalvato.mahjong;

import android.graphics.Color;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Screen;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

public class GameScreen extends Screen {

	/**
	 * Seat indices into the per-player World arrays. PLAYER is left at its default value of 0.
	 */
	public static int LEFT = 3;
	public static int PLAYER;
	public static int RIGHT = 1;
	public static int TOP = 2;
	static LinkedList<String> aiLog;
	static LinkedList<Tile> movingTile;
	static LinkedList<String> playerLog;
	static GameState state = GameState.Ready;
	public float[] winTable;
	public int selectedTile;
	public int[] displayDiscardTile;
	public String eastLabel;
	public String westLabel;
	public String northLabel;
	public String southLabel;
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
	int pwidth;
	int width;
	int height;

	/**
	 * States of the screen's game flow, held in the static state field.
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
		GameOver
	}

	/**
	 * Chooses the tile drawing size: the player's hand, the discard area, or any other place.
	 */
	enum TileScale {
		Player,
		Discard,
		Other
	}

	private static boolean checkMiddleDuc(int player) {
		int middleTile;
		// The position within a group of nine is winningTile % 9. Only tiles below 27 whose
		// position is not the last of the group are tested. For example, tile 13 gives position 4
		// and needs both 14 and 12 in the hand.
		middleTile = World.winningTile % 9 + 1;
		if (World.winningTile < 27 && middleTile > 0 && middleTile < 9) {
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
		// example, winning tile 2 needs 0 and 1. The three blocks are separate ifs, but any one
		// value matches at most one branch.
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

		if (World.winningTile + 1 == 11) {
			left = findInHand(player, 9);
			right = findInHand(player, 10);
			if (left != -1 && right != -1) {
				return true;
			}
		} else if (World.winningTile + 1 == 15) {
			left = findInHand(player, 16);
			right = findInHand(player, 17);
			if (left != -1 && right != -1) {
				return true;
			}
		}

		if (World.winningTile + 1 == 20) {
			left = findInHand(player, 18);
			right = findInHand(player, 19);
			if (left != -1 && right != -1) {
				return true;
			}
		} else if (World.winningTile + 1 == 24) {
			left = findInHand(player, 25);
			right = findInHand(player, 26);
			if (left != -1 && right != -1) {
				return true;
			}
		}

		return false;
	}

	private static int getFlowersBonus(int player) {

		int returnval = 0;

		int windType = getPlayerWind(player);

		int flowerCount = 0;
		int seasonCount = 0;

		int bonusCount = 0;
		int flowerBonus = 0;

		// These World strings persist between calls, so they are reset before any bonus is
		// recorded.
		World.flowersString = " - no bonus";
		World.seasonsString = " - no bonus";

		// Values 34 to 37 count as flowers and 38 to 41 as seasons. The tile whose offset equals
		// the player's wind index earns a point. For example, wind 1 holding 35, 38 and 39 returns
		// 1 + 1 = 2.
		for (int i = 0; i < 8; i++) {

			if (World.flowers[player][i] == 34) {
				flowerCount++;
				if (windType == 0)
					flowerBonus++;
			} else if (World.flowers[player][i] == 35) {
				flowerCount++;
				if (windType == 1)
					flowerBonus++;
			} else if (World.flowers[player][i] == 36) {
				flowerCount++;
				if (windType == 2)
					flowerBonus++;
			} else if (World.flowers[player][i] == 37) {
				flowerCount++;
				if (windType == 3)
					flowerBonus++;
			}

			if (World.flowers[player][i] == 38) {
				seasonCount++;
				if (windType == 0)
					bonusCount++;
			} else if (World.flowers[player][i] == 39) {
				seasonCount++;
				if (windType == 1)
					bonusCount++;
			} else if (World.flowers[player][i] == 40) {
				seasonCount++;
				if (windType == 2)
					bonusCount++;
			} else if (World.flowers[player][i] == 41) {
				seasonCount++;
				if (windType == 3)
					bonusCount++;
			}
		}

		// A full set of four adds 2 on top of any matching tile already counted, so wind 2 with
		// all four flowers scores 3.
		if (seasonCount == 4) {
			bonusCount += 2;
			World.seasonsString = "+2 " + game.getString(R.string.all_seasons);
		}
		if (flowerCount == 4) {
			flowerBonus += 2;
			World.flowersString = "+2 "
					+ game.getString(R.string.all_flowers);
		}
		// Holding no flowers or seasons at all scores exactly 1 and takes the place of the
		// per-tile sum below.
		if (seasonCount == 0 && flowerCount == 0) {
			returnval = 1;
			World.seasonsString = "+1 "
					+ game.getString(R.string.no_flowers_seasons);
		}

		// calculate bonus
		if (returnval == 0) {
			returnval = bonusCount + flowerBonus;
			if (bonusCount > 0)
				World.seasonsString = "+" + bonusCount;
			if (flowerBonus > 0)
				World.flowersString = "+" + flowerBonus;
		}

		return returnval;
	}

	/**
	 * Returns the lowest player index whose eight bonus slots all hold flowers or seasons, or -1
	 * if no player does.
	 */
	private static int checkFlowersWin() {
		for (int i = 0; i < 4; i++) {
			getPlayerWind(i);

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
				// Rows after the winner move up by one row height, so the three other hands stack
				// without a gap.
				offset_y = height;
			}
		}

		for (i = 0; i < 13; i++) {
			drawTile(World.Hand[player][i].Tile, 10 + i * (width + 5), 590,
					TileScale.Other);
		}
		for (i = 0; i < 8; i++) {
			// A zero entry marks an empty bonus slot and is not drawn.
			if (World.flowers[player][i] != 0)
				drawTile(World.flowers[player][i], 710 + i * (width + 5), 590,
						TileScale.Other);
		}

		// A drawn game has no winning tile, so the fourteenth slot stays blank.
		if (state != GameState.DrawnGame)
			drawTile(World.winningTile, 10 + 13 * (width + 5), 590,
					TileScale.Other);
	}

	private void drawEndRoundUI() {
		Graphics g = game.getGraphics();

		String win_round;
		int score;

		// Rounds 0 to 15 run four per wind label, and the number shown is round % 4 + 1. Round 6
		// therefore reads as the south label with R3.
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

		// The round is drawn only when the wall is used up, with kong replacements counted, and no
		// one has won.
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
			// The standing shown here is the bank plus this round's winTable entry, with the float
			// part dropped.
			score = (World.currentBank[i] + (int) winTable[i]);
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

		// The comparator orders highest score first. Arrays.sort on objects is stable, so tied
		// players keep seat order.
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
			// The final table uses currentBank alone, with no round winnings added.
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

	private void displayWindIndicator() {

		// The seat to highlight is (dong + round) % 4, compared against the seat constants.
		int round = (World.dong + World.round) % 4;

		int width;
		int height;
		int x;
		int y;
		int angle;

		Graphics g = game.getGraphics();

		if (round == PLAYER) {
			width = 40;
			height = 55;
			x = 20;
			y = 650;
			angle = 0;

			g.drawBox(17, 645, width, height, Color.BLACK, Color.RED);
		} else if (round == RIGHT) {
			width = 55;
			height = 55;
			x = 900;
			y = 650;
			angle = 270;

			// Side seats are square boxes, and width and height are passed swapped for the rotated
			// tile.
			g.drawBox(895, 648, height, width, Color.BLACK, Color.RED);
		} else if (round == TOP) {
			width = 40;
			height = 55;
			x = 900;
			y = 20;
			angle = 180;

			g.drawBox(897, 15, width, height, Color.BLACK, Color.RED);
		} else if (round == LEFT) {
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

		// The prevailing wind tile is image 27 plus round / 4, so rounds 4 to 7 show image 28.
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
		// The count is clamped so that kong replacements never push the displayed value below
		// zero.
		if (tilesLeft < 0)
			tilesLeft = 0;

		int bankPlayer; 
		
		// In tournament mode the shown bank comes from tournamentBank instead of Bank.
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

	private void discardPlayerTile(int k) {
		
		int id;
		// The discard index is turn minus chowCount minus pongCount. It is laid out 18 per row, so
		// index 40 lands in column 4 of row 2.
		int x = (World.turn - World.chowCount - World.pongCount) % 18;
		int y = Math.abs((World.turn - World.chowCount - World.pongCount) / 18);

		World.discardPlayer = PLAYER;

		// This call runs while slot k still holds the tile being discarded, before the Ranking of
		// that slot is logged.
		AI.getComputerDiscard(PLAYER, World.Wall[World.CurrentTile]);
		aiLog.add(World.Hand[PLAYER][k].Ranking + "");

		// Index 13 stands for the freshly drawn wall tile. Any other k swaps that drawn tile into
		// hand slot k.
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
			World.Hand[PLAYER][i].posX = (width + 20) * k + 85;
			World.Hand[PLAYER][i].posY = 700;
		}

	}

	/**
	 * Each side gets 13 tiles. Only the player's own tiles are drawn face up, and the other three
	 * use the blank back image.
	 */
	private void displayDealingAnimation() {
		float tone = 2.00f;
		int i;

		for (i = 0; i < 13; i++) {
			movingTile.add(new Tile(Assets.tileblanklarge[Settings.tiles],
					0f, 0f, 890, 80 + i * width, 40, 50, 270, tone, true));
			// Successive tiles on one side get float values 0.25 apart, and each side starts from
			// its own base value.
			tone += 0.25f;
			if (Settings.soundEnabled)
				Assets.deal.play(1);
		}

		tone = 0.3f;
		for (i = 0; i < 13; i++) {
			movingTile.add(new Tile(Assets.tileblanklarge[Settings.tiles],
					0f, 0f, 110 + i * width, 40, 40, 70, 180, tone, true));
			tone += 0.25f;
			if (Settings.soundEnabled)
				Assets.deal.play(1);
		}

		tone = 0.6f;
		for (i = 0; i < 13; i++) {
			movingTile.add(new Tile(Assets.tileblanklarge[Settings.tiles],
					0f, 0f, 10, 80 + i * width, 40, 50, 90, tone, true));
			tone += 0.25f;
			if (Settings.soundEnabled)
				Assets.deal.play(1);
		}

		tone = 0.9f;
		for (i = 0; i < 13; i++) {
			movingTile.add(new Tile(Assets.tileImage[World.Hand[PLAYER][i].Tile], 0f,
					0, 45 + i * pwidth, 600, 85, 100, 0, tone, true));
			tone += 0.25f;
			if (Settings.soundEnabled)
				Assets.deal.play(1);
		}
	}

	private void DisplayCurrentHand() {

		Graphics g = game.getGraphics();
		int i;

		// The hand is sorted before drawing so slot order matches what the player sees.
		SortCurrentHand();

		if (World.winningPlayer == RIGHT)
			g.drawBox(860, 0, 900, 800, Color.BLACK, Color.DKGRAY);
		else if (World.winningPlayer == TOP)
			g.drawBox(80, 25, 800, 90, Color.BLACK, Color.DKGRAY);
		else if (World.winningPlayer == LEFT)
			g.drawBox(0, 0, 80, 800, Color.BLACK, Color.DKGRAY);

		for (i = 0; i < 13; i++) {
			// The first declaredIndex slots hold declared melds drawn face up. Concealed tiles are
			// shown only for the winning player.
			if (i < World.declaredIndex[RIGHT]) {
				drawTile(World.declaredHand[RIGHT][i], 890, 60 + i * width, 60,
						50, 270);

				// A kong flag draws a fourth copy offset beside the declared tile.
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
				// This flag is cleared every frame for undeclared slots.
				World.Hand[PLAYER][i].Declared = false;

				// The selected tile is drawn at its own stored position, lifted above the row.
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

}
