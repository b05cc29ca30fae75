package com.zalvato.mahjong;
import android.util.Log;
import com.zalvato.mahjong.framework.Screen;

@SuppressWarnings("all")
public class GameScreen extends Screen {

	public static int winningEye = 0;
    
	private static int winlevel = 0;

    public static int PLAYER = 0;
    public static boolean chickenLevel = false;
    public static boolean selfDrawn = false;
    
    /**
     * Scores the winning hand of wPlayer: it builds a 14-tile hand, picks a level and returns the
     * payout for that level. testMode only suppresses achievements and the failsafe;
     * World.winningString and the static fields are still written.
     */
    public static int getWinnings(int wPlayer, playerHand hand[][], boolean testMode) {
    	playerHand newhand[] = new playerHand[15];
    	// winlevel and chickenLevel are reset on every call, but selfDrawn is not; it is only set
    	// true below, so a true value from an earlier call carries into this one.
    	winlevel = 0;
    	chickenLevel = false;
    	int maxLevel = Settings.maxLevel;
    	Boolean BigFour = false;
    	Boolean LittleFour = false;

    	// Tile t is counted at index t+1, and index 0 holds the total. The length of 42 leaves
    	// room for the i+2 reads in the chow loop.
    	int duce[] = new int[42];
		int twos_anything[] = new int[42];
		
		// This must run before anything reads hand[wPlayer], because an index of -1 would throw.
		// Both branches test World.winningPlayer, so when it is -1 the second result overwrites
		// the first.
		if(testMode == false && wPlayer == -1) { //FAILSAFE
			if(World.winningPlayer == -1) {
				wPlayer = CheckWinDiscard(hand, World.DiscardPile[World.turn - World.chowCount - World.pongCount]);
				selfDrawn = false;
			}
			if(World.winningPlayer == -1) {
				wPlayer = CheckWin(hand, World.Wall[World.CurrentTile], World.playerTurn);
				selfDrawn = true;
			}
			Log.i("getWinnings","ERROR:substituted wPlayer="+wPlayer);
		}

    	// Only the 13 held tiles are copied. Slot 13 gets World.winningTile and slot 14 is never
    	// used.
    	for(int i2 = 0 ; i2 < 13 ; i2++) {			
        	newhand[i2] = new playerHand();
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

    	for(int k = 0; k < 14; k++) {
    		// Tiles numbered 34 or higher are skipped entirely, so they count toward no category
    		// and not toward totalTile.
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
    			if(newhand[k].isDeclared())
    				{}
    			totalTile++;	
    		}
    	}
    	
    	duce[0] = totalTile;
		twos_anything[0] = totalTile;
    	
    	// threes and pairs must be computed before the chow loop, because that loop decrements
    	// duce.
    	int threes=0;
		for (int j = 1; j <= 34; j++)
			if (duce[j] >= 3) threes++;   
		
		int downs = 0;
		for(int k = 0; k < 14; k++)
			if(World.kongFlag[wPlayer][k]) downs++;
		
    	int pairs = 0;
    	
    	// Four copies count as two pairs, so seven pairs may include a quad. For example, five
    	// kinds with 2 copies each plus one kind with 4 copies gives pairs = 7.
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
    	   		
    	// These checks form one else-if chain, so only the first match scores and the order sets
    	// precedence. Branches that set tian_hu skip every bonus below.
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
    		// The snake hands add their label and achievement even when special hands are
    		// disabled; only the level depends on the setting. The garden and fabric hands below
    		// add nothing at all when the setting is off.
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
    		if(Settings.specialHandsEnabled)
    			winlevel = 8;
    		if(wPlayer == PLAYER && testMode == false)
    			add_achievement(game.getString(R.string.achievement_ending_tiles_only), Settings.ENDINGONLY);
            World.winningString += ",Ending Tiles Only Game";
    	} 
    	else {
    		// This branch needs both the pattern check and exactly seven pairs.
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

    	// This compares tile values, not positions, so a winning tile equal to the current wall
    	// tile marks the win as self-drawn.
    	if(World.winningTile == World.Wall[World.CurrentTile]) {
        	selfDrawn = true;
        }			

        // Selfdrawn achievement
        if(selfDrawn) {
        	winlevel++;
        	if(wPlayer == PLAYER && testMode == false)
        		add_achievement(game.getString(R.string.achievement_self_drawn_wins), Settings.SELF_DRAWN, 1);
        	World.winningString += ",Self Drawn";
        }

        //Concealed hand achievement
        if(World.declaredIndex[wPlayer] == 0) {
        	Log.d("getWinnings", "Concealed Hand Win");
        	winlevel++;
        	if(wPlayer == PLAYER && testMode == false)
        		add_achievement(game.getString(R.string.achievement_concealed_hand_wins), Settings.CONCEALED_HAND, 1);
        	World.winningString += ",Concealed Hand";
        }

        if(tian_hu == false) {
        	// A count of 9 or 8 is scored only here. The last branch therefore covers 3 to 7
        	// dragons: for example, 7 dragons give +2.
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
	        
	        // The wind bonuses are skipped when Big or Little Four Winds has already scored the
	        // winds.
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

			// Flower bonuses are added before the duc checks, so they count toward the cap that
			// those checks test.
			if(Settings.flowersEnabled) {
		        winlevel += getFlowersBonus(wPlayer);
			}

	        if(same_straight == 4) {
	        	winlevel += 1;
	        	World.winningString += ",All Chow";
	        	}	        	
	        	
	        // At most one of these three branches adds a level, and only while winlevel is below
	        // maxLevel. The label is appended even when the cap blocks the increment.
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
		        World.winningString += ",Terminal(Duc)";
	        	}
        } // END Tian Hu bracket
    	
        // The cap comes from maxLevel outside tournaments and from World.firebaseMaximumLevel
        // inside them. It is applied after every bonus, so achievements already granted remain
        // even if the level is cut.
        if(!World.tournamentMode) {
			if(winlevel > maxLevel)
				winlevel = maxLevel; // If it happens to be over defined maxlevel, set it to maxlevel.
		}
		else if(World.tournamentMode) {
			if(winlevel > World.firebaseMaximumLevel)
				winlevel = World.firebaseMaximumLevel;
		}

        // Chicken Level needs a level of 0 after capping and a Settings.level of 0.
        if(winlevel == 0 && Settings.level == 0) {
        	World.winningString += ",Chicken Level";
        	chickenLevel = true;
        	if(wPlayer == PLAYER && testMode == false)
        		add_achievement(game.getString(R.string.achievement_master_chicken), Settings.CHICKEN_LEVEL, 1);
        }
		
		// Every entry starts with a comma, so the result looks like "Level 2 ,Self Drawn,Concealed
		// Hand".
		World.winningString = "Level "+winlevel+" "+World.winningString;

		// Payouts double through level 4, then alternate ×1.5 and ×4/3: 32, 48, 64, 96 and so on.
		// Any level outside 0..16, for example under a cap set above 16, returns -1.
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
}
