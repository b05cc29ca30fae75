package com.zalvato.mahjong;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Pixmap;
import com.zalvato.mahjong.framework.Screen;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

public class GameScreen extends Screen {

	public static boolean selfDrawn = false;
	public static boolean isChow = false;
	public static boolean isPong = false;
	static LinkedList<String> gameLog;
	static LinkedList<Tile> movingTile;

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
	 * Row r holds the sequence in which the discard sits at position r: 0 is lowest, 1 is middle,
	 * 2 is highest.
	 */
	public int[][] 		chows;
		
	public int chowSelected; // Indicates which of the three possible chow sets is selected (0,1,2)
	public int selectedTile;
	public int lastAction;
	/**
	 * Seat indices into the World arrays, going round the table from the player.
	 */
	public static int PLAYER = 0;
	public static int RIGHT = 1;
	public static int TOP = 2;
	public static int LEFT = 3;
	/**
	 * One entry per seat. -1 means nothing to show.
	 */
	public int[] displayDiscardTile;
	public boolean chowRejected;
	public boolean pongRejected;

	public boolean isKong;

	static GameState state = GameState.Ready;


	int width;
	
	/**
	 * Declared tiles sort before undeclared ones. Within each group, tiles sort by ascending tile
	 * value.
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

	//Scaled 
	enum TileScale {
		Player, // Player's Hand Tiles 
		Discard,// Player's Discarded Tiles
		Other	// Everything else 
	};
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
		Graphics g = game.getGraphics();
		// Display player Flower Tiles
		for (int i = 0; i < 8; i++) {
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
		Graphics g = game.getGraphics();
		Pixmap[] tileImage = Assets.tileImage;
		boolean canWin = false;
		int tileWidth = tileImage[World.Hand[PLAYER][0].Tile].getWidth() - 26;

		// The index of the latest discard is turn minus every chow and pong made so far. Each meld
		// bumps one of those counts. A negative result means nothing is discarded yet.
		if ((World.turn - World.chowCount - World.pongCount) < 0) {
			return;
		}

		// The usable wall shrinks by one for each kong, so the bound is totalTiles minus
		// kongCount. Once CurrentTile reaches it, there is no drawn tile to show.
		if (World.CurrentTile >= (World.totalTiles - World.kongCount)) {
			return;
		}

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
			// A position of 0 means the drawn tile has not been placed yet.
			if (World.Hand[PLAYER][selectedTile].posX == 0) {
				World.Hand[PLAYER][selectedTile].posX = (selectedTile * tileWidth) + 90;
			}
			if (World.Hand[PLAYER][selectedTile].posY == 0) {
				World.Hand[PLAYER][selectedTile].posY = 660;
			}
		}

		if (World.playerTurn == PLAYER && !isChow && !isPong) {
			// Either test can raise isKong. It is only cleared in meldKong.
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
			
		if ( player == PLAYER ) {
			
		} else if (player == RIGHT) {
			// -1 means that seat has no recent discard. A blank tile from the current tile set is
			// drawn instead.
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
	
		boolean found = false;
		int chowFound = -1;

		int checkPlayer = player %4;
		int myList[] = new int[42];

		if (chowRejected) {
			return -1;
		}

		
		if (World.CurrentTile > (World.totalTiles - World.kongCount)) {
			return -1;
		}
		
		
		// A row left at -1 means that sequence is not available for this discard.
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				chows[i][j] = -1;
	
		
		int matchingTile = 0;

		// Tiles 0-8, 9-17 and 18-26 form the three suits. Only undeclared tiles of the discard's
		// suit are counted.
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
		
		// This is the rank within the suit, 0 to 8. For example, stone tile 12 gives 3, so all
		// three sequences 10-11-12, 11-12-13 and 12-13-14 are possible. Each bound below keeps the
		// neighbours inside the same suit.
		matchingTile = discardTile % 9;
		
		if (matchingTile >= 2) {
			if (myList[discardTile-2] > 0 && myList[discardTile-1] > 0) {
				found = true;
				markChow(World.playerTurn, discardTile, 0);
			}
		}
		
		if ((matchingTile >= 1) && (matchingTile <= 7))
			if (myList[discardTile-1] > 0 && myList[discardTile+1] > 0) {
				found = true;
				markChow(World.playerTurn, discardTile, 1);
			}
	
		if ((matchingTile <= 6))
			if (myList[discardTile+1] > 0 && myList[discardTile+2] > 0) {
				found = true;
				markChow(World.playerTurn, discardTile, 2);
			}
	
		// If several sequences match, the last one marked is left as chowSelected.
		if (found)
				chowFound = World.playerTurn;
	
		return (chowFound);	
	}


	/*
	 * Record the chow set for the given position (0,1,2) of the discarded tile within the sequence
	 */
	private void markChow(int player, int discardTile, int value) {
		switch(value) {
			case 0:
				for (int i = 0; i < 13; i++) {
					if (World.Hand[player][i].Tile == discardTile-2 || World.Hand[player][i].Tile == discardTile-1) {
						chows[0][0] = (discardTile - 2);
						chows[0][1] = (discardTile - 1);
						chows[0][2] = discardTile;
						chowSelected = 0;
					}
				}
				break;
			case 1:
				for (int i = 0; i < 13; i++) {
					if (World.Hand[player][i].Tile <= (discardTile+1) && (World.Hand[player][i].Tile >= (discardTile-1))) {
						chows[1][0] = (discardTile - 1);
						chows[1][1] = discardTile;
						chows[1][2] = (discardTile + 1);
						chowSelected = 1;
					}
				}				
				break;
			case 2:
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
		playerHand[] tempHand = new playerHand[14];
		
		if (Settings.DebugEnabled)
			gameLog.add ( new String("MELDCHOW: P" + currentPlayer + " 1:" + World.getShortTileString(i) + " 2:" + 
				World.getShortTileString(j) + " 3:" + World.getShortTileString(k)));
		
		if (currentPlayer == -1)
			return;
		
		
		for (int x = 0; x < 13; x++) {
			World.Hand[currentPlayer][x].Chow = false;
			World.Hand[currentPlayer][x].Pong = false;
		}
		
		lastAction = World.turn;
		int count = 0;
		int n = 0;

		// Each tile of the selected sequence that is found in the hand is marked. The one not
		// found is the claimed discard, and it is kept in i. So i, j and k only matter for the
		// log.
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
			gameLog.add( new String("MELDCHOW: found=" + count ) );
			gameLog.add( new String("MELDCHOW: notfound=" + World.getShortTileString(i) ) );
		}

		// If all three tiles were already held, the tile taken is the top of the discard pile
		// instead.
		if ( count >= 3)
			i = World.DiscardPile[(World.turn-World.chowCount-World.pongCount)];
			
		// The hand gives a tile back into the wall slot just above CurrentTile. Slot 12 is used
		// unless it already belongs to the chow; then slot 11, then slot 10. Slot 12 then takes
		// the claimed tile, so the hand stays at 13 tiles.
		World.CurrentTile--; // Move up one tile and then assign
		
		// First check to see if the third tile is card 12 or 11 of hand, if so then use that one, 
		if (count < 3) {
			if (World.Hand[currentPlayer][12].Chow) {
				if (World.Hand[currentPlayer][11].Chow) {
					World.Wall[World.CurrentTile] = World.Hand[currentPlayer][10].Tile;
				} else {
					World.Wall[World.CurrentTile] = World.Hand[currentPlayer][11].Tile;
				}
			} else {
				World.Wall[World.CurrentTile] = World.Hand[currentPlayer][12].Tile;
			}
		} else {
			World.Wall[World.CurrentTile] = World.DiscardPile[(World.turn-World.chowCount-World.pongCount)];
		}
		
		// Bumping chowCount moves the discard-pile index used everywhere else, so it must come
		// after the reads of DiscardPile above.
		World.chowCount++;
		World.playerTurn = currentPlayer;

		if ( count < 3) {
			World.Hand[currentPlayer][12].Tile = i;
			World.Hand[currentPlayer][12].setDeclared();
			World.Hand[currentPlayer][12].setChow();
		}

		int[] tempTile = new int[3];			
		 
		tempTile[0] = chows[chowSelected][0];
		tempTile[1] = chows[chowSelected][1];
		tempTile[2] = chows[chowSelected][2];

		// Declared sequences are stored in ascending order, whatever their order in the chows row.
		Arrays.sort(tempTile);

		// Add tiles to the list of tiles already in their hand
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = tempTile[0];
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = tempTile[1];
		World.declaredHand[currentPlayer][World.declaredIndex[currentPlayer]++] = tempTile[2];

		// Now re-sort with chow tiles first
		for (int l = 0; l < 14; l++)
			tempHand[l] = new playerHand();
		for (int x = 0; x < World.declaredIndex[currentPlayer]; x++) {
			tempHand[x].Tile = World.declaredHand[currentPlayer][x];
			tempHand[x].setDeclared();
		}

		// Lastly, add the non-declared tiles
		n = World.declaredIndex[currentPlayer];
		for (int x = 0; x < 13; x++) {
			if (!World.Hand[currentPlayer][x].isDeclared()) {
				tempHand[n] = new playerHand();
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
				
		// Both flags are set so that checkChow, which returns -1 on chowRejected, does not offer a
		// claim on this discard again.
		chowRejected = true;
		pongRejected = true;
				
		// If the list is empty, removeLast throws. That is caught and printed, so the meld still
		// completes.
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
		int n = 0;
		lastAction = World.turn;
		
		if (Settings.DebugEnabled)
			gameLog.add(new String("MELDPONG: P" + currentPlayer + " T:" + World.getShortTileString(t)));

		// -1 means nobody claims the pong. Rejecting it stops the same discard from being offered
		// again.
		if (currentPlayer == -1) {
			pongRejected = true;
			state = GameState.Playing;
			return;
		}
		
		// The player must hold two undeclared copies of t. The second lookup has to land on a
		// different slot than the first, otherwise only one tile ends up marked.
		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setPong();
		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setPong();

		World.CurrentTile--;

		// re-sort hand to ensure all locations of pong are at the end
		SortCurrentHand();
		
		// Find the last slot in the hand that does not hold the ponged tile
		n = 12;
		while (World.Hand[currentPlayer][n].Tile == t)
			n--;
		
		// That tile goes back into the wall slot. Its hand slot then becomes the third copy of the
		// pong.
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
		int n = 0;
		if (Settings.DebugEnabled)
			gameLog.add(new String("MELDKONG: P" + currentPlayer + " T:" + World.getShortTileString(t)));

		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setKong();
		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setKong();
		n = findInHand(currentPlayer, t);
		World.Hand[currentPlayer][n].setDeclared();
		World.Hand[currentPlayer][n].setKong();
		
		// A kong shifts the discard index like a pong does, and it also shortens the usable wall
		// through kongCount.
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


}
