package com.zalvato.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import java.util.LinkedList;
import java.util.List;

/**
 * Screen that drives one hand of play as a state machine. Most flags are static, so every
 * GameScreen instance shares them and they outlive any one screen object.
 */
public class GameScreen extends Screen {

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

	static GameState state = GameState.Ready;
	public int KongTile;
	public int pongPlayer;
	public int chowPlayer;

	public static boolean isWin;
	public static boolean isPong;
	public static boolean isChow;
	private static boolean isSecJarWu;

	public boolean pongRejected;
	public boolean chowRejected;
	public static boolean winRejected;

	public int[][] chows;
	public int chowSelected;
	public boolean isKong;
	public static int pongTile;
	public long snapshotTime;	
	public static int HelpScreen = 0;
	public static boolean needsRefresh = true;
	public boolean oneTime;
	public static int PLAYER;
	public int selectedTile;
	public static int fallbackTurn;
	public int lastAction;

	static LinkedList<Tile> movingTile;// tile moving
										// into declare
										// hand

	static LinkedList<String> timeLog;
	static LinkedList<String> gameLog;

	Boolean touched;
	private int toggleTile;

	int pwidth, height;
	public float delaytime;

	private void handlePlayingTouchEvents(List<Input.TouchEvent> touchEvents) {

		if (World.playerTurn == PLAYER) {
			for (int i = 0; i < touchEvents.size(); i++) {
				Input.TouchEvent event = touchEvents.get(i);
				if (event.type == Input.TouchEvent.TOUCH_DOWN) {

					// Tiles left = totalTiles - CurrentTile - kongCount; each kong shortens the
					// wall by one. For example, 100 - 96 - 4 = 0, so the drawn-game button at
					// 480,500 now ends the hand.
					if ((World.totalTiles - World.CurrentTile - World.kongCount) <= 0)
						if (inBounds(event, 480, 500, 200, 70)) {
							oneTime = false;
							GameScreen.state = GameState.DrawnGame;
							return;
						}

					// The touch area starts after the declared tiles, so taps on melded tiles
					// never select.
					if (inBounds(event, 50 + World.declaredIndex[PLAYER]
							* pwidth, 550, 14 * pwidth, height + 50)
							&& !isChow && !isPong && !isWin) {
						Log.d("Touch", "...in Tile Area");
						// On these devices a slot is pwidth wide, elsewhere pwidth - 2. With
						// pwidth 60 and x 400: 350 / 60 = 5, but 350 / 58 = 6. The result is then
						// clamped to 0..13.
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

					// Only tiles at or after declaredIndex can be dragged; declared tiles stay in
					// place.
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

						// dragged is a Boolean object; setting a null one to false keeps the
						// unboxing below from throwing NullPointerException.
						if (World.Hand[PLAYER][selectedTile].dragged == null) {
							World.Hand[PLAYER][selectedTile].dragged = false;

						}

						if (World.Hand[PLAYER][selectedTile].dragged) {
							World.Hand[PLAYER][selectedTile].dragged = false;
							// The first drop inside this band lifts the tile and remembers it in
							// toggleTile. Dropping the same tile there a second time discards it.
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

					// Puts the tile back in its home slot: x = 85 + index * pwidth, so with pwidth
					// 60, slot 2 sits at 205.
					if (selectedTile >= 0 && selectedTile < 14) {
						World.Hand[PLAYER][selectedTile].posX = 85
								+ selectedTile * pwidth;
						World.Hand[PLAYER][selectedTile].posY = 700;
					}

					// Win and SecJarWu share this rectangle. Win is tested first, so it takes
					// priority when both flags are set.
					if (inBounds(event, 480, 500, 100, 70) && isWin) {
						Log.i("updatePlay", "Win button pressed");
						isWin = false;
						if (Settings.soundEnabled)
							Assets.win.play(1);
						oneTime = false;
						GameScreen.state = GameState.SecWu;
						return;
					}
					if (inBounds(event, 480, 500, 100, 70) && isSecJarWu
							&& Settings.secJarWu) {
						Log.i("updatePlay", "SecJarWu button pressed");
						isSecJarWu = false;
						oneTime = false;

						GameScreen.state = GameState.SecJarWu;
						return;
					}
					// The non-short-circuit & evaluates both sides. With no return here, the rest
					// of this event is still processed after the screen switch.
					if (inBounds(event, 780, 0, 60, 60) & Settings.helpEnabled)
						game.setScreen(new HelpScreen(game));
					// Buttons
					if (inBounds(event, 380, 500, 100, 60) && isKong) {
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

							World.kongCount++;
							World.kongTile[PLAYER][World.Wall[World.CurrentTile]] = true;

							// j starts at 1 so j - 1 is a valid index. The kong flag moves to the
							// later of two equal adjacent declared tiles.
							for (int j = 1; j < World.declaredIndex[PLAYER]; j++)
							
							{
								if (World.declaredHand[PLAYER][j] == World.Wall[World.CurrentTile])
									if (World.declaredHand[PLAYER][j - 1] == World.Wall[World.CurrentTile]) {
									
										World.kongFlag[PLAYER][j] = true;
										World.kongFlag[PLAYER][j - 1] = false;
									}
							}

							// Consumes the wall tile; together with kongCount++ the remaining
							// count drops by two.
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
							meldInHandKong(
									PLAYER,
									World.DiscardPile[World.turn
											- World.chowCount
											- World.pongCount]);
							selectedTile = 13;
							chowRejected = true;
							// Raising pongCount shifts later discard lookups back by one.
							World.pongCount++;
						}

						isPong = false;
						pongPlayer = -1;
						isKong = false;

						GameScreen.state = GameState.Playing;
						return;
					}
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

					if (isChow) {
						needsRefresh = true;
						if (inBounds(event, 180, 500, 100, 70)) {
							Log.i("updatePlay", "Chow button pressed");
							int count = 0;

							// A row whose first entry is -1 is an unused chow option. With exactly
							// one option the chow is taken directly; otherwise the player picks
							// one.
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
					// The pass button cancels a pending win and returns. Otherwise it can reject
					// both a pong and a chow in the same press.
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

			// Once the wall is used up, oneTime is cleared so the next turn step starts fresh.
			if (World.CurrentTile >= (World.totalTiles - World.kongCount)) {
				oneTime = false;
			}
		
		} else {
			// When it is not the player's turn, the only input accepted is the drawn-game button
			// on an empty wall.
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
	 * This runs in two phases. The first call logs the player's think time in seconds, starts the
	 * timer and advances turn. Later calls wait delaytime * 2 nanoseconds (for example, delaytime
	 * 5e8 waits 1 s) before passing play to the next seat.
	 */
	private void updateTurn(List<Input.TouchEvent> touchEvents) {
		needsRefresh = true;

		if (!oneTime) {
			// playerTurn is incremented without wrapping here, so the seat is taken modulo 4.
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

				// Stored so a passed win in updateWin can restore this turn.
				fallbackTurn = World.playerTurn;
				GameScreen.state = GameState.Playing;
				Settings.save();
				oneTime = false;
				return;
			
		}

	}

	private void updateChow(List<Input.TouchEvent> touchEvents) {
		needsRefresh = true;
	

		if (World.playerTurn == PLAYER) {
			Log.d("updateChow", "selectedTile=" + selectedTile);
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
			// && binds tighter than ||, so below level 3 the chow is always attempted, and from
			// level 3 only when checkLevel3Chow agrees.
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
	 * Each of the three tiles must be either in seat p's hand or equal to the current discard.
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

	private void updatePong(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		needsRefresh = true;

		// -1 means nobody claimed the pong, so play simply resumes.
		if (pongPlayer == -1) {
			GameScreen.state = GameState.Playing;
			return;
		}

		if (pongPlayer == PLAYER) {

			if (World.DiscardPile[World.turn - World.chowCount
					- World.pongCount] != -1) {

				// Kong is offered only when a discard exists (not -1) and the hand holds enough
				// copies for it.
				if (checkKonginPong(World.DiscardPile[World.turn
						- World.chowCount - World.pongCount]))
					isKong = true;
				else
					isKong = false;
			}

			for (int i = 0; i < len; i++) {
				Input.TouchEvent event = touchEvents.get(i);

				if (event.type == Input.TouchEvent.TOUCH_UP) {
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
						Log.d("updatePong", "Win button pressed");

						if (Settings.soundEnabled)
							Assets.win.play(1);

						// The win is only accepted when a winning player has been recorded;
						// otherwise it counts as rejected.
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
			// The state stays Pong until the player presses a button.
			return;
		} else {

			// Below level 3 the computer seat always pongs; from level 3, checkLevel3Pong decides.
			// Both rejected flags are set either way, so the same discard is not offered again.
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

	private void updateWin(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		needsRefresh = true;

		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			// Unlike updatePong, these buttons fire on TOUCH_DOWN.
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
					// Passing on the win restores the turn saved in updateTurn.
					World.playerTurn = fallbackTurn;
					GameScreen.state = GameState.Playing;
					return;
				}
			}
		}

	}

	private void updateSecWu(List<Input.TouchEvent> touchEvents) {

		int len = touchEvents.size();
		game.getGraphics();
		needsRefresh = true;

		// With no recorded winner there is nothing to show, so play resumes.
		if (World.winningPlayer == -1) {
			GameScreen.state = GameState.Playing;
			winRejected = true;
			isWin = false;
			return;
		}

		// Clears pending tile animations before the win display.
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

					// This cast requires appContext to be an Activity, or it throws
					// ClassCastException.
					Intent intentFB = new Intent((Activity) AndroidGame.appContext,
							DisplayFacebook.class);
					((Activity) AndroidGame.appContext).startActivity(intentFB);

					GameScreen.state = GameState.GameWin;

					return;

				}
			}
		}

	}

	/**
	 * Offers only the continue button, which returns to Playing rather than ending the game.
	 */
	private void updateSecJarWu(List<Input.TouchEvent> touchEvents) {

		int len = touchEvents.size();
		game.getGraphics();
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

}
