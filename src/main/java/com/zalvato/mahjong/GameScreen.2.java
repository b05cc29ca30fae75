package com.zalvato.mahjong;

import android.util.Log;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * The GameScreen updates the game's World during the course of a game.
 */
public class GameScreen extends Screen {
    private boolean isError;
    private static boolean isSecJarWu;
    private static boolean concealed;
	public static boolean selfDrawn;
	public static boolean isPong;
	public boolean isKong;
	public static boolean isChow;
	public static boolean isWin;
    public static boolean winRejected;
    public static boolean chickenLevel;
	public int KongTile;
	public int chowSelected;
	public static int pongTile;
	public static int chowTile;
	public static int fallbackTurn;
	public static int PLAYER;

	static LinkedList<String> gameLog;
	static LinkedList<String> playerLog;
	static LinkedList<String> aiLog;
	static LinkedList<String> timeLog;
	static LinkedList<Tile> movingTile;
	public long snapshotTime;
	public int tile;
	public int lastAction;
	public boolean Resume;
	public int ResumeTurn;
	public int pongPlayer;
	public int chowPlayer;
	public int selectedTile;
	public int[][]chows;
	public int[] displayDiscardTile;
	public boolean oneTime;
	public static boolean needsRefresh = true;
    public String intro_text;

	public boolean chowRejected;
	public boolean pongRejected;
    public float winnings;

	enum GameState
    {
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
    
    static GameState state = GameState.Ready;
	public float[] winTable;
	public float delaytime;

	private void updateReady(float deltaTime, List<Input.TouchEvent> touchEvents) {
		Random random = new Random();
		game.getGraphics();
		needsRefresh = true;
		World.round = 0;
		if (World.tournamentMode) {
			// Only seats 1 to 3 are reset here; seat 0 keeps its tournament balance unless the
			// check below applies.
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
		World.dong = random.nextInt(3);
		World.Players[0] = 0;
		World.Players[1] = 1;
		World.Players[2] = 1;
		World.Players[3] = 1;

		// The intro advances on any touch or after five delay steps, which is 5 s at speed 0.
		if (touchEvents.size() > 0 || (System.nanoTime() - snapshotTime) > (delaytime*5)) {
			Log.d("updateReady", "size: "+touchEvents.size());
			if (World.tournamentMode) {
				if (World.round == 0) {
					for(int x=0; x<4; x++) {
						World.tournamentBank[x] = 1000;
					}
					if (World.tournamentBank[0] == 0) {
						World.tournamentBank[GameScreen.PLAYER] = World.firebaseStartingBank;
					}
					World.dong = random.nextInt(3);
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
					World.dong = random.nextInt(3);
				}
			}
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
		new Random();
    	Settings.getSettings(AndroidGame.appContext);
    	if(World.tournamentMode){
    		Settings.level = World.firebaseMinimumLevel;
    		Settings.tiles = World.firebaseTileset;
    		Settings.specialHandsEnabled = World.firebaseSpecialHandsEnabled;
    		Settings.flowersEnabled = World.firebaseFlowersEnabled;
    		Settings.tiles = World.firebaseTileset;
    	}
    	World.CurrentTile = 0;
    	android.util.Log.d("updateInit", "buildWall");
		if (Settings.DebugEnabled) {gameLog.add(new String("Building Wall"));}
    	World.buildWall();
    	android.util.Log.d("updateInit", "shuffleWall");
		if (Settings.DebugEnabled) {gameLog.add(new String("Shuffling Wall"));}
    	World.shuffleWall();
    	World.initialiseData();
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
    	// The dealer rotates with the random dong and the round. For example, turn 0, dong 2 and
    	// round 1 give seat 3.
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
		// delaytime is in nanoseconds: 1 s, 0.5 s, 0.2 s or 1 ms per step.
		if (Settings.speed == 0) {
			delaytime = 1000000000;
		} else if (Settings.speed ==1){
			delaytime = 500000000;
		} else if (Settings.AnimationEnabled){
			delaytime = 200000000;
		} else {
			delaytime = 1000000;
		}
    	state = GameState.Start;
    	GameData gameData = new GameData ();
    	// Each slot ends up holding the World.Hand entry itself, not the newly made playerHand.
    	for (int x=0; x<4; x++) {
    		for (int y=0; y<13; y++) {
    			gameData.Hand[x][y]	= new playerHand();	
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
    	// The first call only records the start time and returns. Without animation, the second
    	// call switches to Playing, but the log flush below still waits for the ten seconds.
    	if (!(oneTime)) {
    		snapshotTime = System.nanoTime();
        	if (Settings.AnimationEnabled) {
				displayDealingAnimation();
        	}
    		oneTime = true;
            return;
    	} else {
        	if (!(Settings.AnimationEnabled)) {
        		state = GameState.Playing;
        		oneTime = false;
        	}
    	}
    	// 1E10 ns is ten seconds of dealing animation before the logs are cleared and play begins.
    	if ((System.nanoTime() - snapshotTime) > 1E10F) {
			while (!movingTile.isEmpty()) {movingTile.removeFirst();} //flush the Tile log
			while (!gameLog.isEmpty()) {gameLog.removeFirst();} //flush the game log
			while (!playerLog.isEmpty()) {playerLog.removeFirst();} //flush the player log
			while (!aiLog.isEmpty()) {aiLog.removeFirst();} //flush the AI log
			while (!timeLog.isEmpty()) {timeLog.removeFirst();} //flush the time log
			drawPopup(80,220,GetGameStatus());
            for (int i = 0; i < 14; i++) {
            	World.Hand[PLAYER][i].dragged=false;
            }
        	state = GameState.Playing;
    		oneTime = false;
    	}

    }
    
    private void updateReplayGame(List<Input.TouchEvent> touchEvents) {
		// A negative CurrentTile is stepped up to 0, and the per-turn flags are cleared on each
		// step.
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
    
    private void updateSelectChow(List<Input.TouchEvent> touchEvents) {
   	   Graphics g = game.getGraphics();
	   Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth();
	   Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight(); 
       needsRefresh = true; 
		for(int i = 0; i < touchEvents.size(); i++) {
	        Input.TouchEvent event =touchEvents.get(i);
	        if(event.type == 0) { // touch down

	            // The Chow button confirms the chosen option; the button to its left cancels and
	            // returns to play with slot 13 selected.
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

				Math.abs((World.turn-World.chowCount-World.pongCount)/18); 
				Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight(); 
	            // chows[n][1] equal to -1 marks an unused option, so touching its slot does
	            // nothing. The three slots are placed relative to the screen centre.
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
    
   
    private void updatePlay(List<Input.TouchEvent> touchEvents) {
		game.getGraphics();
		// Per-tile setup runs once, when CurrentTile has moved since the last frame; tile
		// remembers the last value handled.
		if(tile != World.CurrentTile) {
			needsRefresh = true;
			if(!tileReconciliation()) {if (Settings.DebugEnabled) {if (!isError) {isError = true;}}}
			tile = World.CurrentTile;
			World.playerTurn%=4;
			fallbackTurn=World.playerTurn;
			// Wall values of 34 and above are moved into the current player's flowers row and
			// skipped. Advancing stops at index 146 so the wall is never read past it.
			while (World.Wall[World.CurrentTile] >= 34) {
				int x=0; for (int f=0; f<8; f++) {if (World.flowers[World.playerTurn][x]!=0) x++;} //move forward to the first empty slot
				World.flowers[World.playerTurn][x] = World.Wall[World.CurrentTile];
				if (World.CurrentTile<146) {
					World.CurrentTile +=1;
				} else {
					break;
				}
			}
			chowRejected = false;
	    	pongRejected = false;
	        winRejected = false;
	        // If the last action happened on this turn, the discard has already been dealt with,
	        // so all claim checks are switched off.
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
	    	// 14 is outside the 1 to 13 range that marks a dragged tile, so it clears the
	    	// selection.
	    	selectedTile = 14; //clear previous dragged tile
		}
		int discard = -1;
		// Claimed discards are not counted as pile entries, so the newest discard sits at turn
		// minus chows minus pongs. For example, turn 10 with 1 chow and 2 pongs reads
		// DiscardPile[7]; a negative index means no discard is read.
		if(((World.turn-World.chowCount-World.pongCount)>=0)) {
			discard = World.DiscardPile[(World.turn-World.chowCount-World.pongCount)]; chowTile = discard;
			if((discard != -1) && (discard<34)) {
				if(winRejected != true) {
					World.winningPlayer = CheckWinDiscard(World.Hand, discard);
					if(World.winningPlayer != -1) {
						android.util.Log.d("updatePlay", "Player:"+World.winningPlayer+" winningPlayer Tile:"+World.getTileString(discard));
						if (Settings.DebugEnabled) {gameLog.add(new String("WinningPlayer Detected "+World.winningPlayer+" Winning Tile:"+World.getTileString(discard)));}
			        	selfDrawn = false;
					}
				}
				// DiscardConsidered keeps a discard from being offered for pong or chow more than
				// once.
				if(World.DiscardConsidered[(World.turn-World.chowCount-World.pongCount)] != true) {
					pongPlayer = checkPong(World.playerTurn, discard);
					chowPlayer = checkChow(World.playerTurn, discard);
					// At level 3 and above, a computer seat keeps its pong or chow only if the
					// level-3 check accepts it.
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
				// When someone can win on the discard, a pong or chow survives only for that same
				// player, so the win takes priority.
				if(World.winningPlayer != -1) {
					if(pongPlayer !=	 World.winningPlayer) {pongPlayer=-1; 	isPong=false;}
					if(chowPlayer != World.winningPlayer) {chowPlayer=-1; 	isChow=false;}
					if((chowPlayer!=World.winningPlayer)&(chowPlayer!=pongPlayer)) {chowPlayer=-1; isChow = false;}
				}
				if (World.playerTurn==PLAYER) {
					if (checkKonginHand() != -1 || isKong==true) {isKong=true;} else {isKong=false;}				
				} else {
		    		if (checkComputerKong(World.playerTurn)!=-1) {meldInHandKong(World.playerTurn, checkComputerKong(World.playerTurn));}
				}
			}
		}
		// Self-draw is tested only when nobody claimed the discard, and never before the first
		// discard.
		if (((World.turn-World.chowCount-World.pongCount)>(0)) && (pongPlayer==-1) && (chowPlayer==-1) && (World.winningPlayer==-1)) { // No One Called it 
			World.winningPlayer = CheckWin(World.Hand, World.Wall[World.CurrentTile], World.playerTurn); //check to see if the current player wins
			if(World.winningPlayer != -1) {
					android.util.Log.d("updatePlay", "winningPlayer Tile:"+World.getTileString(World.Wall[World.CurrentTile]));
					if (Settings.DebugEnabled) {gameLog.add(new String("Self Drawn WinningPlayer Detected "+World.winningPlayer+" Winning Tile:"+World.getTileString(discard)));}
					selfDrawn = true;
		    }
		}

		if (World.winningPlayer!=-1 && (!winRejected)) {
	    	winnings = getWinnings(World.winningPlayer, World.Hand);
			if(Settings.loserPaysAll == true) {
				if (winnings!=0){
					// With loser-pays-all, a discard win pays the winner double, taken entirely
					// from the discarder, and the others pay nothing; a self-drawn win pays
					// triple, one share from each other seat. With winnings 8 that is +16/-16/0/0
					// or +24/-8/-8/-8, so each row sums to zero.
					for (int x=0; x<4; x++) {
						if((World.winningPlayer == x)) {
							// A win on a tile the winner discarded is scored like a self draw.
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
				if (winnings!=0){
					// Otherwise a discard win still pays the winner double, split as a full share
					// from the discarder and half a share from each other seat. With winnings 8
					// that is +16, -8, -4, -4.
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
								winTable[x] = (float)(-winnings/2);
						}
					}
				}
			}
			android.util.Log.d("updatePlay", "Single Player Win");

			// A win by the discarder counts only if no turns have passed since ResumeTurn, after
			// allowing for claims.
			if ((World.winningPlayer != World.discardPlayer) || (ResumeTurn+World.pongCount+World.chowCount == World.turn)) {
            	android.util.Log.d("updatePlay", "Pass Discard Check");
                if(World.winningPlayer == GameScreen.PLAYER) {
                	android.util.Log.d("updatePlay", "PLAYER win");
    				isWin = true;
	        		state = GameState.Win;
	            } else if (World.Players[World.winningPlayer] == 1) {
	            	android.util.Log.d("updatePlay", "BOT Win");
					if(Settings.soundEnabled) Assets.win.play(1);
	        		oneTime = false;
	        		state = GameState.SecWu;
					return;
	            }
	        }
		}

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

		if(chowPlayer != -1) {
	    	if (World.playerTurn == PLAYER) {
	    		isChow = true;
	    	} else {
	    		state = GameState.Chow;
	    		return;
	    	}
	    }

		// Once the wall is down to the tiles held back for kongs, a kong can no longer be offered.
		if(World.CurrentTile >= (World.totalTiles-World.kongCount)) {
			isKong = false;
		}
			

		// Slot indices 1 to 13 mark a dragged tile; 14 means no selection.
		if ((selectedTile>0) && (selectedTile<14)) {World.Hand[PLAYER][selectedTile].dragged = true; needsRefresh = true;} //selected tile turn
		handlePlayingTouchEvents(touchEvents);
		
        // A computer seat first reacts to a pending win, then a pong, then a chow, and otherwise
        // discards.
        if((World.playerTurn != PLAYER) && ((World.Players[((World.playerTurn)%4)] == 1))) { // Player is BOT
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
                    // When the wall is exhausted the state is left unchanged instead of passing
                    // the turn.
                    if (World.CurrentTile >= (World.totalTiles-World.kongCount)) {
               			oneTime = false;
                	} else {
                		state = GameState.Turn;
                	}
                }
        	}
        }
    }
    
}
