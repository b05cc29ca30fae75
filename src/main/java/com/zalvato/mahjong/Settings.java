/*
 * Holds the game's options as static fields and moves them to and from Android shared preferences;
 * it also persists progress and the match in progress. getSettings reads option keys from the
 * default preferences file, and saveSettings and setInitialSettings write the same keys back, with
 * numeric options kept as strings. load and save move experience and achievements through the
 * "game" file. They move the table state held in World through a second file chosen by tournament
 * mode and the current level, so both must see the same mode and level to meet. The remaining
 * methods submit leaderboard scores, report a first run or an upgrade, and inspect the device
 * build.
 */
package com.zalvato.mahjong;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.ViewConfiguration;

import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.impl.AndroidGame;

/**
 * Every member is static, so all callers share one copy of each option; creating an instance only
 * serves to fill World.Hand.
 */
public class Settings
{
	//User Modifiable Settings
	public static int level;
	/**
	 * Starts at 8 and is replaced from "prefMaximumLevel" by getSettings only when speed, tiles
	 * and level all parse first.
	 */
	public static int maxLevel = 8;
	public static int tiles;
	public static int speed = 1;
	public static int language = 0; 
	/**
	 * Kept as a string and used as the fallback when load finds no "tID" key, so a missing key
	 * leaves the current ID in place.
	 */
	public static String tournamentID = "0";
	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean specialHandsEnabled = false;
	public static boolean flowersEnabled = false; 
	public static boolean TutorialEnabled = true;
	public static boolean helpEnabled = true;
	public static boolean secJarWu = true;
	public static boolean AnimationEnabled = true; 
	public static boolean HoldJongEnabled = false;
	public static boolean DebugEnabled = false;
	public static boolean loserPaysAll = false;
	public static boolean resetBankEnabled = false;
	/**
	 * Has no initializer, so it stays false until getSettings or setInitialSettings assigns it.
	 */
	public static boolean collectStats;
	
	
	/**
	 * The file shared by getSettings, saveSettings and setInitialSettings; MODE_PRIVATE keeps it
	 * readable only by this app.
	 */
	public static final String defaultPrefFileName = "com.zalvato.mahjong_preferences";//Location where the preferences are stored
	public static String username = "Player";
	public static String uppername = "Upper";
	public static String lowername = "Lower";
	public static String oppositename = "Opposite";

	/**
	 * Set by addScore to the last score passed in, whether or not a leaderboard client exists to
	 * submit it.
	 */
	public static int leaderboardScore = 0;
	
	//Special Hands
	public static int THIRTEEN_ORPHANS = 2;//13 orphans
	public static int BIG_DRAGONS = 3;//Big dragons
	public static int LITTLE_DRAGONS = 4;//Little dragons
	public static int ALL_CHARACTERS = 5;
	public static int ALL_BAMBOO = 6;
	public static int ALL_STONES = 7;
	public static int ALL_CHARACTER_PONGS = 8;
	public static int ALL_BAMBOO_PONGS = 9;
	public static int ALL_STONES_PONGS = 10;
	public static int SELF_DRAWN = 11;//Self drawn
	public static int CONCEALED_HAND = 12;
	public static int ROUND_WIND = 13;
	public static int PLAYER_WIND = 14;
	public static int CHICKEN_LEVEL = 15;
	public static int TOTAL_GAME_WINS = 16;
	public static int TOTAL_ROUND_WINS = 17;
	public static int TOTAL_LAST = 18;
	public static int TOTAL_BANK = 19;
	public static int BIGFOURWINDS = 20;
	public static int NINEPORTS = 21;
	public static int JADEGAME = 22;
	public static int RUBYGAME = 23;
	public static int PEARLGAME = 24;
	public static int SEVENTWINSOFHONOUR = 25;
	public static int FOURCLOSEDKONGS = 26;
	public static int SMALLWINDS = 27;
	public static int HONOURSONLY = 28;
	public static int ENDINGONLY = 29;
	public static int BEIJINGGARDEN = 30;
	public static int WINDSNAKE = 31;
	public static int DRAGONSNAKE = 32;
	public static int SEVENTWINWINDS = 33;
	public static int KNITTEDFABRIC = 34;
	public static int DOUBLEKNITTEDFABRIC = 35;
	public static int ALL_PAIRS = 36;

	public static int LEVEL0HIGHSCORE = 37;
	public static int LEVEL1HIGHSCORE = 38;
	public static int LEVEL2HIGHSCORE = 39;
	public static int LEVEL3HIGHSCORE = 40;
	public static int HEAVENLY_HAND = 0;
	public static int BEAUTIFUL_HAND = 1;
	
	/**
	 * Has 45 slots, but load and save move only indices 0 to 40, and each value passes through an
	 * int cast, so a fraction is dropped: 2.7 is saved as "2" and reads back as 2.0.
	 */
	public static float Achievements[] = new float[45];
	//Constructor
	public Settings()
	{
		//Create all the Mahjong hands
		for(int p=0; p<4; p++)
		{
			// Fills 4 players by 14 slots; load and save dereference World.Hand[i][j] for slots 0
			// to 12, so these entries must exist before either runs.
			for(int t=0; t<14; t++)
			{
				World.Hand[p][t] = new playerHand();
			}
		}
	}
	/*****************************************************************************************************************
	 * This method loads the user settings from the shared preferences
	 ****************************************************************************************************************/
		public static void getSettings(Context con)
		{
		    // Reads the same file saveSettings writes; every key has a default, so a missing key
		    // gets the fallback shown on its line.
		    SharedPreferences sp = con.getSharedPreferences(defaultPrefFileName, Context.MODE_PRIVATE);
		    //Get the Boolean values   
		    soundEnabled = sp.getBoolean("prefSound", true);
		    musicEnabled = sp.getBoolean("prefMusic", true);
		    specialHandsEnabled = sp.getBoolean("prefSpecialHands", false);
		    flowersEnabled = sp.getBoolean("prefFlowers", false);
		    AnimationEnabled = sp.getBoolean("prefShuffleAnimation", true);
		    DebugEnabled = sp.getBoolean("prefDebug", false);
		    // A missing key yields false here, even though the field starts as true.
		    TutorialEnabled = sp.getBoolean("prefTutorial", false);
		    HoldJongEnabled = sp.getBoolean("prefHoldJong", false);
		    helpEnabled = sp.getBoolean("prefHelp", true);
		    resetBankEnabled = sp.getBoolean("prefResetBank", false);
		    loserPaysAll = sp.getBoolean("prefLoserPaysAll", false);
		    secJarWu = sp.getBoolean("prefSecJarWu", true);
		    collectStats = sp.getBoolean("prefCollectStats", false);
		    
			//Get the String values to convert to int
		    String Stiles = sp.getString("prefTiles", "NULL");
		    String Slanguage = sp.getString("prefLanguage", "NULL");
		    String Sspeed = sp.getString("prefSpeed", "NULL");
		    String Sdifficulty = sp.getString("prefMinimumLevel", "NULL");
		    String SmaxDifficulty = sp.getString("prefMaximumLevel", "NULL");
		    username = sp.getString("prefUsername", "Player");
		    uppername = sp.getString("prefUppername", "Upper");
		    lowername = sp.getString("prefLowername", "Lower");
		    oppositename = sp.getString("prefOppositename", "Opposite");
		    try
		    {
			    // Parsing runs in this order and stops at the first failure: if Stiles is bad,
			    // speed is already updated but tiles, level, maxLevel and language keep their old
			    // values. The exception is only logged, never rethrown.
			    speed = Integer.parseInt(Sspeed);
			    tiles = Integer.parseInt(Stiles);
			    level = Integer.parseInt(Sdifficulty);
			    maxLevel = Integer.parseInt(SmaxDifficulty);
			    language = Integer.parseInt(Slanguage);
		    } catch(NumberFormatException nfe) 
		    {
		       Log.d("setUserSettings", "Could not parse " + nfe);
		    }
		}
	/*****************************************************************************************************************
	 * This method resets the user settings to their initial values and saves them
	 ****************************************************************************************************************/
		public static void setInitialSettings(Context con)
		{
			// Resets the fields below and then writes every option key, so the fields in memory
			// and the stored file agree after commit.
			SharedPreferences mySPrefs = con.getSharedPreferences(defaultPrefFileName, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = mySPrefs.edit();
		    
		    //Set Initial Settings
		    speed = 1;
		    tiles = 6;
			language = 0; 
			flowersEnabled = false; 
			specialHandsEnabled = false;
			AnimationEnabled = true; 
			soundEnabled = true;
			musicEnabled = true;
			HoldJongEnabled = true;
			helpEnabled = true;
			
		    username = "Player";
		    loserPaysAll = false;
		    secJarWu = true;
		    collectStats = true;
		    
		    //Set integers 
		    editor.putString("prefMinimumLevel", Integer.toString(level));
		    editor.putString("prefMaximumLevel", Integer.toString(maxLevel));
		    //Set booleans
		    editor.putBoolean("prefSpecialHands", specialHandsEnabled);
		    editor.putBoolean("prefFlowers", flowersEnabled);
		    editor.putBoolean("prefShuffleAnimation", AnimationEnabled);
		    editor.putBoolean("prefSound", soundEnabled);
		    editor.putBoolean("prefMusic", musicEnabled);
		    // The debug and tutorial keys are stored as false whatever the fields hold.
		    editor.putBoolean("prefDebug", false);
		    editor.putBoolean("prefTutorial", false);
		    editor.putBoolean("prefHoldJong", HoldJongEnabled);
		    editor.putBoolean("prefHelp", helpEnabled);
		    editor.putBoolean("prefResetBank", resetBankEnabled);
		    editor.putBoolean("prefLoserPaysAll", loserPaysAll);
		    editor.putBoolean("prefSecJarWu", secJarWu);
		    editor.putBoolean("prefCollectStats", collectStats);
		    //Set Strings
		    editor.putString("prefTiles", Integer.toString(tiles));
		    editor.putString("prefSpeed", Integer.toString(speed));
		    editor.putString("prefLanguage", Integer.toString(language));
		    editor.putString("prefUsername", username);
		    editor.putString("prefUppername", uppername);
		    editor.putString("prefLowername", lowername);
		    editor.putString("prefOppositename", oppositename);
		 
		    // commit writes synchronously, so a getSettings call right after this sees these
		    // values.
		    editor.commit();
		}
	/*****************************************************************************************************************
	 * This method saves the selected shared preferences user settings
	 ****************************************************************************************************************/
		public static void saveSettings(Context con)
		{
			// Writes the current field values under the same keys getSettings reads, without
			// changing any field.
			SharedPreferences mySPrefs = con.getSharedPreferences(defaultPrefFileName, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = mySPrefs.edit();
		    //Set integers 
		    editor.putString("prefMinimumLevel", Integer.toString(level));
		    editor.putString("prefMaximumLevel", Integer.toString(maxLevel));
		    //Set booleans
		    editor.putBoolean("prefSpecialHands", specialHandsEnabled);
		    editor.putBoolean("prefFlowers", flowersEnabled);
		    editor.putBoolean("prefShuffleAnimation", AnimationEnabled);
		    editor.putBoolean("prefSound", soundEnabled);
		    editor.putBoolean("prefMusic", musicEnabled);
		    // Stored as false regardless of DebugEnabled and TutorialEnabled, so the next
		    // getSettings sets both fields to false.
		    editor.putBoolean("prefDebug", false);
		    editor.putBoolean("prefTutorial", false);
		    editor.putBoolean("prefHoldJong", HoldJongEnabled);
		    editor.putBoolean("prefHelp", helpEnabled);
		    editor.putBoolean("prefResetBank", resetBankEnabled);
		    editor.putBoolean("prefLoserPaysAll", loserPaysAll);
		    editor.putBoolean("prefSecJarWu", secJarWu);
		    editor.putBoolean("prefCollectStats", collectStats);
		    //Stored as strings because getSettings reads them with getString
		    editor.putString("prefTiles", Integer.toString(tiles));
		    editor.putString("prefSpeed", Integer.toString(speed));
		    editor.putString("prefLanguage", Integer.toString(language));
		    //Set Strings
		    editor.putString("prefUsername", username);
		    editor.putString("prefUppername", uppername);
		    editor.putString("prefLowername", lowername);
		    editor.putString("prefOppositename", oppositename);
		    editor.commit();		
		}
		
	/*****************************************************************************************************************
	 * This method checks whether the app has been run or not
	 ****************************************************************************************************************/
		public static int appGetFirstTimeRun()
		{
	        // A separate preferences file that holds only the stored version code, apart from the
	        // options file.
	        final String APP_PREFS = "MyAPP";
	        int currentVersionCode = 185300;
	        SharedPreferences appPreferences = MainActivity.appContext.getSharedPreferences(APP_PREFS, 0);
	        // 0 means no value was ever stored, which the first branch treats as a new install.
	        int savedVersionCode = appPreferences.getInt("app_first_time", 0);
			
	        //Saved Variable
	        Log.d("Settings", "app_first_time = " + savedVersionCode);
	        // Check for first run or upgrade
	        if (savedVersionCode == 0) 
	        {
	            // This is a new install (or the user cleared the shared preferences)
	        	appPreferences.edit().putInt("app_first_time", currentVersionCode).apply();
	        	
	            return 0;
	        } 
	        else if (savedVersionCode < currentVersionCode) 
	        {
	            // This is an upgrade (previous version detected)
	        	appPreferences.edit().putInt("app_first_time", currentVersionCode).apply();
	            return 2;
	            
	        } 
	        else 
	        {
	            // This is not first run after installing/upgrading
	            return 1;
	        } 
		}
		/*****************************************************************************************************************
		 * This method loads the experience, achievements and the saved game state
		 ****************************************************************************************************************/
		public static void load()
		{
		    //SharedPreferences
		    SharedPreferences sharedPref = AndroidGame.appContext.getSharedPreferences("game", Context.MODE_PRIVATE);

		    // Each key falls back to the value already in memory, so a missing key leaves that
		    // field unchanged; a stored string that is not a number throws NumberFormatException,
		    // which nothing here catches.
		    World.xp = Integer.parseInt(sharedPref.getString("xp", Integer.toString(World.xp)));
		    // Only achievements 0 to 40 are read, the same range save writes.
		    for(int i=0; i<41; i++) {Achievements[i] = Integer.parseInt(sharedPref.getString("achievement"+i, Integer.toString((int)(Achievements[i]))));}
		    
		    SharedPreferences sharedPref2;
		    // Must pick the same file save picks: a level 5 match is stored in "game5", so
		    // changing Settings.level between save and load reads a different match.
		    if(World.tournamentMode) {sharedPref2 = AndroidGame.appContext.getSharedPreferences("tournament", Context.MODE_PRIVATE);} 
		    else{sharedPref2 = AndroidGame.appContext.getSharedPreferences("game"+Settings.level, Context.MODE_PRIVATE);}
		    
		    tournamentID = sharedPref2.getString("tID", tournamentID);
		    
		    // The bank, current bank and tournament bank each hold one entry per player, under
		    // keys such as "bank0" to "bank3".
		    for(int i=0; i<4; i++){World.Bank[i] = Integer.parseInt(sharedPref2.getString("bank"+i, Integer.toString(World.Bank[i])));}
		    for(int i=0; i<4; i++){World.currentBank[i] = Integer.parseInt(sharedPref2.getString("cbank"+i,Integer.toString(World.currentBank[i])));}
		    for(int i=0; i<4; i++){World.tournamentBank[i] = Integer.parseInt(sharedPref2.getString("tbank"+i,Integer.toString(World.tournamentBank[i])));}
		    World.multiuserPlayerBank = Integer.parseInt(sharedPref2.getString("mbank", Integer.toString(World.multiuserPlayerBank)));
		    
		    World.round = Integer.parseInt(sharedPref2.getString("round", Integer.toString(World.round)));
		    World.dong = Integer.parseInt(sharedPref2.getString("dong", Integer.toString(World.dong))); 
		    World.turn = Integer.parseInt(sharedPref2.getString("turn", Integer.toString(World.turn)));
		    World.CurrentTile = Integer.parseInt(sharedPref2.getString("CurrentTile", Integer.toString(World.CurrentTile)));
		    World.chowCount = Integer.parseInt(sharedPref2.getString("chowCount", Integer.toString(World.chowCount)));
		    World.pongCount = Integer.parseInt(sharedPref2.getString("pongCount", Integer.toString(World.pongCount)));
		    World.kongCount = Integer.parseInt(sharedPref2.getString("kongCount", Integer.toString(World.kongCount)));
		    World.discardPlayer = Integer.parseInt(sharedPref2.getString("discardPlayer", Integer.toString(World.discardPlayer)));
		    
		      // Wall has 144 entries and DiscardPile 140; these bounds match save, and World's
		      // arrays must be at least this long.
		      for(int i=0; i<144; i++){World.Wall[i] = Integer.parseInt(sharedPref2.getString("Wall"+i, Integer.toString(World.Wall[i]))); }
		      for(int i=0; i<140; i++){World.DiscardPile[i] = Integer.parseInt(sharedPref2.getString("DiscardPile"+i, Integer.toString(World.DiscardPile[i])));}
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<13; j++)
		    	  {
				      // String concatenation runs left to right, so the key joins the prefix with
				      // both indices as text: player 2, slot 7 is "HandTile27". Slot 13 of each
				      // hand is neither stored nor read.
				      World.Hand[i][j].Tile = Integer.parseInt(sharedPref2.getString("HandTile"+i+j, Integer.toString( World.Hand[i][j].Tile)));  
				      // Unlike the integer fields, these booleans fall back to false, so a missing
				      // key clears the flag instead of keeping the current one.
				      World.Hand[i][j].Declared = Boolean.parseBoolean(sharedPref2.getString("HandDeclared"+i+j, Boolean.toString(false)));
				      World.Hand[i][j].Chow = Boolean.parseBoolean(sharedPref2.getString("HandChow"+i+j, Boolean.toString(false)));
				      World.Hand[i][j].Pong = Boolean.parseBoolean(sharedPref2.getString("HandPong"+i+j, Boolean.toString(false)));
		    	  }
		      }
		      for(int i=0; i<4; i++)
		      {
		    	  // Two-digit slot numbers still give distinct keys because the player index is a
		    	  // single digit: player 1, slot 11 is "declaredHand111".
		    	  for(int j=0; j<18; j++){ World.declaredHand[i][j] = Integer.parseInt(sharedPref2.getString("declaredHand"+i+j, Integer.toString(World.declaredHand[i][j])));}	  
		      }
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<8; j++){ World.flowers[i][j] = Integer.parseInt(sharedPref2.getString("flowers"+i+j, Integer.toString(World.flowers[i][j])));}	  
		      }
		      
		      for(int i=0; i<4; i++){ World.declaredIndex[i] = Integer.parseInt(sharedPref2.getString("declaredIndex"+i, Integer.toString(World.declaredIndex[i])));}
		      
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<34; j++)
		    	  {
		    		  // Kong state is stored as "1" or "0", and any other number reads as false; a
		    		  // missing key defaults to "0", which clears the flag. Example: player 3,
		    		  // tile 25 uses "kongtile325".
		    		  if(Integer.parseInt(sharedPref2.getString("kongtile"+i+j, "0"))==1){World.kongTile[i][j] = true;} else{World.kongTile[i][j] = false;}
		    	  }
		      }
		      
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<14; j++)
		    	  {
		    		  // Uses the same "1"/"0" encoding, with 14 slots per player.
		    		  if(Integer.parseInt(sharedPref2.getString("kongflag"+i+j, "0"))==1){World.kongFlag[i][j] = true;} else{World.kongFlag[i][j] = false;}		    		  
		    	  }
		      } 
		   }
		   
		   public static void save()
		   {
		    // Experience and achievements go to the shared "game" file and are committed on their
		    // own before the match state is written.
		    SharedPreferences sharedPref = AndroidGame.appContext.getSharedPreferences("game", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = sharedPref.edit();
		    
		    editor.putString("xp", Integer.toString(World.xp));
		    for(int i=0; i<41; i++) {editor.putString("achievement"+i, Integer.toString((int)(Achievements[i])));}
		    editor.commit();
		    
		    SharedPreferences sharedPref2;
		    // Chooses the file exactly as load does, keyed by tournamentMode and level.
		    if(World.tournamentMode) {sharedPref2 = AndroidGame.appContext.getSharedPreferences("tournament", Context.MODE_PRIVATE);} 
		    else{sharedPref2 = AndroidGame.appContext.getSharedPreferences("game"+Settings.level, Context.MODE_PRIVATE);}
		    SharedPreferences.Editor editor2 = sharedPref2.edit();
		    
		    // Each key here mirrors a getString in load; renaming a key or changing the order of
		    // its indices on one side only makes load fall back to its defaults.
		    editor2.putString("tID", tournamentID);
		    
		    for(int i=0; i<4; i++){editor2.putString("bank"+i, Integer.toString(World.Bank[i]));}
		    for(int i=0; i<4; i++){editor2.putString("cbank"+i,Integer.toString(World.currentBank[i]));}
		    for(int i=0; i<4; i++){editor2.putString("tbank"+i,Integer.toString(World.tournamentBank[i]));}
		    editor2.putString("mbank", Integer.toString(World.multiuserPlayerBank));
		    
		    
		    
		    editor2.putString("round", Integer.toString(World.round));
		    editor2.putString("dong", Integer.toString(World.dong)); 
		    editor2.putString("turn", Integer.toString(World.turn));
		    editor2.putString("CurrentTile", Integer.toString(World.CurrentTile));
		    editor2.putString("chowCount", Integer.toString(World.chowCount));
		    editor2.putString("pongCount", Integer.toString(World.pongCount));
		    editor2.putString("kongCount", Integer.toString(World.kongCount));
		    editor2.putString("discardPlayer", Integer.toString(World.discardPlayer));
		    
		      for(int i=0; i<144; i++){editor2.putString("Wall"+i, Integer.toString(World.Wall[i]));  }
		      for(int i=0; i<140; i++){editor2.putString("DiscardPile"+i, Integer.toString(World.DiscardPile[i]));}
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<13; j++)
		    	  {
				      // Boolean.toString gives "true" or "false", which Boolean.parseBoolean in
				      // load reads back.
				      editor2.putString("HandTile"+i+j, Integer.toString( World.Hand[i][j].Tile));  
				      editor2.putString("HandDeclared"+i+j, Boolean.toString(World.Hand[i][j].Declared));
				      editor2.putString("HandChow"+i+j, Boolean.toString(World.Hand[i][j].Chow));
				      editor2.putString("HandPong"+i+j, Boolean.toString(World.Hand[i][j].Pong));
		    	  }
		      }
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<18; j++){ editor2.putString("declaredHand"+i+j, Integer.toString(World.declaredHand[i][j]) ); }	  
		      }
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<8; j++){ editor2.putString("flowers"+i+j, Integer.toString(World.flowers[i][j]) ); }	  
		      }
		      
		      for(int i=0; i<4; i++)
		      {
		    		  editor2.putString("declaredIndex"+i, Integer.toString(World.declaredIndex[i]) );
		      }
		      
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<34; j++)
		    	  {
		    		  // Stored as "1" or "0" because load compares the parsed integer to 1.
		    		  if(World.kongTile[i][j]){ editor2.putString("kongtile"+i+j, "1");} else { editor2.putString("kongtile"+i+j, "0");}
		    	  }
		      }
		      
		      for(int i=0; i<4; i++)
		      {
		    	  for(int j=0; j<14; j++)
		    	  {
		    		  if(World.kongFlag[i][j]){editor2.putString("kongflag"+i+j, "1");} else{editor2.putString("kongflag"+i+j, "0");}		    		  
		    	  }
		      } 

		    // Commits the whole match in one synchronous write.
		    editor2.commit();
		   }
		   

		/*****************************************************************************************************************
		 * This method submits the score and the player's bank to the leaderboards
		 ****************************************************************************************************************/
		public static void addScore(int score)
		{
			// Assigned before any check, so it holds the last score even when no leaderboard
			// client is present.
			leaderboardScore = score;

			// The app context is cast to Game to resolve string resources; a context that does not
			// implement Game would throw ClassCastException.
			Game activity = (Game) AndroidGame.appContext;
			String LevelLeaderboard = activity.getString(R.string.leaderboard_level_0_ranking);
			// The overall board receives the player's bank, World.Bank[0], not the score.
			String LeaderboardID = activity.getString(R.string.leaderboard_overall_leaderboard);

			//LEADERBOARDS
			switch (level)
			{
				case 0:
					LevelLeaderboard = activity.getString(R.string.leaderboard_level_0_ranking);
					break;

				case 1:
					LevelLeaderboard = activity.getString(R.string.leaderboard_level_1_ranking);
					break;

				case 3:
					LevelLeaderboard = activity.getString(R.string.leaderboard_level_3_ranking);
					break;

				case 6:
					LevelLeaderboard = activity.getString(R.string.leaderboard_level_6_ranking);
					break;

				case 8:
					LevelLeaderboard = activity.getString(R.string.leaderboard_level_8_ranking);
					break;



			}

			// Tournament play replaces the level board with the tournament's own ID, while the
			// overall board stays the same.
			if (World.tournamentMode)
			{
				LevelLeaderboard = World.firebaseLeaderboardID;
			}

			// Without a leaderboards client nothing is submitted and no error is raised.
			if (MainActivity.mLeaderboardsClient != null)
			{
				Log.d("addscore", "Adding Score: " + score);
				MainActivity.mLeaderboardsClient.submitScore(LevelLeaderboard, score);
				MainActivity.mLeaderboardsClient.submitScore(LeaderboardID, World.Bank[0]);
			}
		}


		/*****************************************************************************************************************
		 * This method is used to detect whether the device is a samsung device or not
		 ****************************************************************************************************************/
		public static boolean isSamsung() 
	    {
	        // The manufacturer comparison is exact and case-sensitive; the model prefix test is a
	        // second, independent way to match.
	        String manufacturer = Build.MANUFACTURER;
	        if (manufacturer.equals("Samsung") || Build.MODEL.startsWith("SM")) 
	        {
	            return true;
	        } 
	        else{return false;}
	    }
	    
		/*****************************************************************************************************************
		 * This method is used to detect whether the device is a kindle or not
		 ****************************************************************************************************************/
				  public static boolean isKindle()
				  {
				    // True for the exact manufacturer and model pair, or for any model whose name
				    // starts with "KF" regardless of manufacturer.
				    if((Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire"))) || (Build.MODEL.startsWith("KF"))) {
				      return true;
				    }
				    return false;
				  }
		/*****************************************************************************************************************
		 * This method is used to detect whether the device is a nexus or not
		 ****************************************************************************************************************/
		  public static boolean isNexus() 
		    {
		        String manufacturer = Build.MANUFACTURER;
		        String product = Build.PRODUCT;
		        String model = Build.MODEL;
		        // Logs manufacturer, product and model before the test, though only manufacturer
		        // and model decide the result.
		        Log.d("IsNexus", "Device Detected is:" + manufacturer + "-" + product + "-" + model);
		        if (manufacturer.equals("Nexus") || model.startsWith("XL")) 
		        {
		            return true;
		        } 
		        else{return false;}
		    }
		/*****************************************************************************************************************
		 * This method checks if the device has a menu button or not
		 ****************************************************************************************************************/
		  public static Boolean hasNavigationBar() 
		  {
			  // Returns true when the device reports no permanent menu key; the lookup uses
			  // MainActivity.appContext, so that context must be set first.
			  return !ViewConfiguration.get(MainActivity.appContext).hasPermanentMenuKey();
		  }
		     
}
