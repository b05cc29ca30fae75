package com.zalvato.mahjong;
import android.util.Log;
import com.zalvato.mahjong.framework.Screen;
import java.util.LinkedList;

public class GameScreen extends Screen {

	public static int PLAYER = 0;
	public static int RIGHT = 1;
	public static int TOP = 2;
	public static int LEFT = 3;

	enum TileScale { Player, Discard, Other };

	private static boolean isSecJarWu = false;
	public int ResumeTurn = 0;
	//LinkedList stores the tiles as they move in various states
	//from discarded pile to melded hand
	static LinkedList<Tile> movingTile;

	public static boolean winRejected = false;
	public boolean pongRejected = false;
	public int chowPlayer;
	public static int pongTile;
	public int pongPlayer;
	public int displayDiscardTile[];
	static LinkedList<String> gameLog;

	int width, height;
	public String northLabel;
	public String playerLabel;
	public String rightLabel;
	public String topLabel;
	public String leftLabel;
	public String eastLabel;
	public String westLabel;
	public String southLabel;

	public static boolean isPong = false;
	public static boolean isChow = false;
	public static boolean isWin = false;
	public boolean isKong = false;

	public float winnings = 0.0f;      
	public int selectedTile;
	public int KongTile;
	public int tile;

	/**
	 * Turns four copies of tile into a kong for seat pindex, either by upgrading a declared pong
	 * or from four concealed copies, and refills the hand from the wall. Afterwards the pong, chow
	 * and kong offers are cleared.
	 */
	private void meldInHandKong(int pindex, int tile){
		int index = -1;     
		
		if( Settings.DebugEnabled ){
			gameLog.add( new String( "MELDINHANDKONG: T:" + World.getShortTileString( tile ) ) );
		}  

		if( isDeclaredPong( pindex, tile) ){

			// Upgrading a pong: the first concealed copy in hand is swapped for the next wall
			// tile.
			index = findInHand( pindex, tile );
			if( index != -1 )
				World.Hand[pindex][index].Tile = World.Wall[World.CurrentTile];    
			World.CurrentTile++;
			// Moves the kong flag to the later entry of each equal adjacent pair, so the flag ends
			// on the last entry of this tile's run in declaredHand.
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
			// Each findInHand call returns the first undeclared copy, so marking it declared makes
			// the next call find the next copy.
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
			// Three entries are appended to declaredHand, and only the last of them gets the kong
			// flag.
			World.declaredHand[pindex][World.declaredIndex[pindex]++] = tile;
			World.declaredHand[pindex][World.declaredIndex[pindex]++] = tile;
			World.declaredHand[pindex][World.declaredIndex[pindex]++] = tile;
			World.kongFlag[pindex][World.declaredIndex[pindex]-1] = true;
			World.kongTile[pindex][tile] = true;
			DisplayCurrentHand();
			World.kongCount++;
		}
		// kongCount is subtracted from totalTiles in checkPong and discardTile, so each increment
		// shortens the drawable wall by one.
		World.kongCount++;
		isKong = false;
		isChow = false;
		chowPlayer = -1;
		isPong = false;
		pongPlayer = -1;

	}

	/**
	 * Scans only slots 0 to 12 and skips declared tiles. Returns the lowest matching slot, or -1
	 * if there is none.
	 */
	public static int findInHand( int playerIndex, int tile ){
		for( int i = 0; i < 13; i++ )
		{
			if ( !World.Hand[playerIndex][i].isDeclared() && World.Hand[playerIndex][i].Tile == tile ) return i;
		}
		return -1;
	}

	private int checkPong(int playerIndex, int tile)      {

		if( tile == -1 ) return -1;
		// No pong once the wall is spent. The usable end is totalTiles minus kongCount.
		if( World.CurrentTile >= (World.totalTiles - World.kongCount) ) return -1;
		int[] count = new int[42];
		// pongTile is set even when the offer is then refused because of an earlier rejection.
		pongTile = tile;   

		//Look if player previously rejected a pong opportunity

		if( pongRejected )
			return -1;

		for( int i = 0; i < 4; i++ )
		{
			// While a win is pending, only the human seat is checked.
			if ( (isWin && i == GameScreen.PLAYER ) || !isWin ) {     
				// The discarding seat is skipped, except when turn equals ResumeTurn plus
				// chowCount plus pongCount.
				if( !(i == World.discardPlayer && (World.turn != (ResumeTurn + World.chowCount + World.pongCount ))) )
				{
					for( int j = 0; j < 34; j++ ) count[j] = 0;

					for( int j = 0; j < 13; j++ )
					{
						if ( !World.Hand[i][j].isDeclared() && World.Hand[i][j].Tile < 35 ) count[World.Hand[i][j].Tile]++;
					}

					// Seats are scanned 0 to 3, so the lowest seat with a match takes the pong.
					// Computer seats need exactly two copies, so a seat holding three is not
					// offered one here.
					if( i != GameScreen.PLAYER ){
						if( count[tile] == 2 ) return i;
					} else {
						if( count[tile] == 3 ){
							// For the human seat, three concealed copies turn the pong offer into
							// a kong offer.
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

	private boolean isDeclaredKong(int ktile) {

		if( World.kongTile[PLAYER][ktile] )
			return true;

		return false;
	}

	private boolean isDeclaredPong(int pindex, int tile ) {

		boolean declared = false;

		// True only if three adjacent equal entries of tile are found. With fewer than three
		// declared entries the loop never runs, and the result is false.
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
		// count holds 42 entries, but only tile values 0 to 34 are accepted here.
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
			// The condition does not depend on i, so either all 13 slots are counted, declared
			// ones included, or none are.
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
		int[] count = new int[42];    
		//Only applies on the human player's turn
		if( World.playerTurn != PLAYER )
			return -1;
		for( int i = 0; i < 35; i++ ) count[i] = 0;

		for( int i = 0; i < 13; i++ )
		{
			// Only four undeclared copies qualify here. The lowest tile value wins.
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
			// Counts every slot whose tile matches a declared pong, so 4 means three declared
			// copies plus one still concealed, which findInHand confirms.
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
		int[] count = new int[42];    

		//Only applies on a computer player's turn
		if( World.playerTurn == PLAYER )
			return -1;
		for( int i = 0; i < 34; i++ ) count[i] = 0;

		for( int i = 0; i < 13; i++ )
		{          
			// Honor tiles are always counted. Other tiles are counted only when the seat targets
			// BigPongPong or PongPongWu.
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
		// retval can range from 0 to 6, and values above 3 fall through to 4. For example,
		// dong+round = 1 and player = 2 gives 3, which maps to wind 1. dong+round = 2 and player =
		// 3 gives 5, which returns 4.
		int retval = ((World.dong + World.round) % 4) + player;

		switch (retval) {
		case 0:
			return 0;     
		case 1:
			return 3;
		case 2:
			return 2;
		case 3:
			return 1;
		}

		return 4;
	}

	/**
	 * Wind codes are 0 east, 1 south, 2 west and 3 north. Any other value, including 4, yields
	 * eastLabel.
	 */
	private String getWindString( int wind ){

		String windstr = eastLabel;
		switch( wind ){
		case 0:
			windstr = eastLabel;
			break;
		case 3:
			windstr = northLabel;
			break;
		case 2:
			windstr = westLabel;
			break;
		case 1:
			windstr = southLabel;
			break;

		}    

		return windstr;
	}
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

	public static int CheckWinDiscard(playerHand[][] Hand, int tile) {
		// Only the row arrays are new. The playerHand objects in slots 0 to 12 are shared with
		// Hand, and slot 13 gets a fresh object so Hand's slot 13 is left untouched.
		playerHand Hand2[][] = new playerHand[4][14];

		//Check if any players rejected a win opportunity
		if( winRejected )
			return -1;

		for( int i=0; i < 4; i++ ){
			for( int j=0; j < 14; j++) Hand2[i][j] = Hand[i][j];
		}  
		// Seats are tried 0 to 3. A below-minimum win for any seat ends the scan with -1.
		for( int k=0; k < 4; k++ )
		{
			Hand2[k][13] = new playerHand();
			Hand2[k][13].Tile = tile;
			Hand2[k][13].Declared = false;    

			if( AI.wellFormed( k, Hand2 ) ){
				//Save the winning tile
				World.winningTile = tile;
				//Now check for the minimum win required by the level setting
				int winnings = getWinnings( k, World.Hand );
				// The minimum score is 4 at level 1, 16 at level 3, 64 at level 6 and 128 at level
				// 8. Other levels have no minimum.
				if( (Settings.level == 1 && winnings < 4 ) ||   
						(Settings.level == 3 && winnings < 16 ) ||
						(Settings.level == 6 && winnings < 64 ) ||
						(Settings.level == 8 && winnings < 128 ) )

				{       
					Log.d( "CheckWin", "Sec Jar Woo win" );
					if( Settings.DebugEnabled ){
						gameLog.add ( new String( "SEC JAR WOO: for player:" + k ) );
					}
					if( k == GameScreen.PLAYER ){
						// The toast shows on every other rejection for the human seat, because the
						// flag toggles.
						if( !isSecJarWu ){
							isSecJarWu = true;
							game.showToast( "Win detected below mimimum level (HINT:Try level 0 Setting)" );
						} else {
							isSecJarWu = false;
						}
					}       
					isWin = false;
					World.winningPlayer = -1;
					// Once set, winRejected makes every later call return -1 immediately.
					winRejected = true;
					return -1;
				}     
				return k;
			}  
		}

		return -1; 

	}

	public static int CheckWin(playerHand[][] Hand, int tile, int playerIndex) {
		//flowers check
		if( checkFlowersWin() == playerIndex )
		{
			return playerIndex;
		}

		// Unlike CheckWinDiscard, this overwrites slot 13 of the passed array in place.
		Hand[playerIndex][13] = new playerHand();
		Hand[playerIndex][13].Tile = tile;
		Hand[playerIndex][13].Declared = false;    

		if( AI.wellFormed( playerIndex, Hand ) ){
			//Save the winning tile
			World.winningTile = tile;
			//Now check for the minimum win required by the level setting
			int winnings = getWinnings( playerIndex, World.Hand );
			if( (Settings.level == 1 && winnings < 4 ) ||   
					(Settings.level == 3 && winnings < 16 ) ||
					(Settings.level == 6 && winnings < 64 ) ||
					(Settings.level == 8 && winnings < 128 ) )
			{
				Log.d( "CheckWin", "Sec Jar Woo win" );
				if( Settings.DebugEnabled ){
					gameLog.add ( new String( "SEC JAR WOO: for player:" + playerIndex ) );
				}
				// The toast appears only while isSecJarWu is false. This method never clears it.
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
	 * Computer turn: draw from the wall, setting flowers aside, then discard either a hand tile or
	 * the drawn tile.
	 */
	private void discardTile ( int playerIndex ) {
		int discardTile = -1;

		if( World.CurrentTile >= ( World.totalTiles - World.kongCount ) ) return;

		// player draws next tile
		// check if it's a flower. If so, pick up another
		while( (World.Wall[World.CurrentTile] >= 34) ){
			int flowerCount = 0;
			for( int i = 0; i < 8; i++ ){
				// A 0 entry marks the first free flower slot.
				if( World.flowers[playerIndex][i] == 0 ) break;
				flowerCount++;
			}    
			World.flowers[playerIndex][flowerCount] = World.Wall[World.CurrentTile];
			World.CurrentTile++;
		}    
		// getComputerDiscard returns a hand slot, or -1 to throw the drawn tile itself.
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

			// The drawn tile takes the slot of the discarded one.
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

		if (Settings.AnimationEnabled) {
			// Discards lie 18 per row. For example, count 20 gives column 2 and row 1, landing at
			// x 125+2*width and y 175+height.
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
		// 13 is the slot after the 13-tile hand, the same slot CheckWin fills with the extra tile.
		selectedTile = 13;

	}

	private void DisplayDiscards() {
		game.getGraphics();       

		Boolean no_movingTile = true;

		// Tiles in states 10 and 9 are still moving
		for (Tile tile : movingTile) {
			// While a tile is in state 9 or 10, the newest discard is left undrawn, so the moving
			// tile is the only one shown for it.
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
			for( int i = 0; i < World.turn - World.chowCount - World.pongCount - 1; i++ ){
				int xval = i % 18;
				int yval = Math.abs(i / 18);

				drawTile( World.DiscardPile[i+1], 125 + (xval * (width-5)), 175 + (yval * height), TileScale.Discard );
			}

		}

	}

}
