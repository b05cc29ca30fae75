package com.zalvato.mahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Pixmap;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GameScreen extends Screen {
	public static int PLAYER; // which player the user controls

	public static float[] Achievements = new float[41];

	private static int winlevel;
	static LinkedList<PopUp> popUp;


	@SuppressWarnings("unused")
	private void setupTest() {
		World.Hand[PLAYER][0].Tile = 0;
		World.Hand[PLAYER][1].Tile = 1;
		World.Hand[PLAYER][2].Tile = 2;
		World.Hand[PLAYER][3].Tile = 3;
		World.Hand[PLAYER][4].Tile = 4;
		World.Hand[PLAYER][5].Tile = 5;
		World.Hand[PLAYER][6].Tile = 6;
		World.Hand[PLAYER][7].Tile = 7;
		World.Hand[PLAYER][8].Tile = 8;

		World.Hand[PLAYER][9].Tile = 31;
		World.Hand[PLAYER][10].Tile = 32;
		World.Hand[PLAYER][11].Tile = 33;

		World.Hand[PLAYER][12].Tile = 27;

		World.declaredIndex[PLAYER] = 0;

		World.Wall[World.CurrentTile] = 27;
		World.Wall[World.CurrentTile + 1] = 27;
		World.Wall[World.CurrentTile + 2] = 27;
		World.Wall[World.CurrentTile + 3] = 27;
	}

	private static void add_achievement(String title, int achieve) {
		try {
			// A null pointer from the achievements client is swallowed, so the local award, XP and
			// save below still happen when Play Games is unavailable.
			if (MainActivity.mGoogleSignInClient != null) {
				MainActivity.mAchievementsClient.unlock(title);
			}
		} catch (NullPointerException e) {
		}

		Achievements[achieve] = (float) 1;
		int xp_gain = Ranking.xpPoints[achieve];

		// Win XP scales with winlevel. For example, a base of 50 at winlevel 3 gives 150.
		if (achieve == Settings.TOTAL_GAME_WINS) {
			xp_gain = (Ranking.xpPoints[achieve] * winlevel);
		}

		World.xp += xp_gain;
		game.showToast("New Achievement " + achievementStrings[achieve] + " XP Points Added " + xp_gain);
		Log.d("add_achievement", "Added XP " + xp_gain + " Achievement:" + achieve);

		Settings.save();
	}

	private static void add_achievement(String title, int achieve, int total) {
		// Clamped so increment always receives a positive step count. For example, 0 or -2 becomes
		// 1.
		if (total <= 0) {
			total = 1;
		}

		try {
			if (MainActivity.mGoogleSignInClient != null) {
				MainActivity.mAchievementsClient.increment(title, total);
			}
		} catch (NullPointerException e) {
		}

		// Unlike the unlock version, this one never sets Achievements[achieve].
		int xp_gain = Ranking.xpPoints[achieve];

		if (achieve == Settings.TOTAL_GAME_WINS) {
			xp_gain = (Ranking.xpPoints[achieve] * winlevel);
		}

		World.xp += xp_gain;
		Log.d("add_achievement", "Added XP " + xp_gain + " Achievement:" + achieve);
		game.showToast("New Achievement " + achievementStrings[achieve] + " XP Points Added " + xp_gain);
		Settings.save();
	}


	private Boolean advanceRound(int passPlayer) {
		int tmp;
		// The dealer seat rotates with dong and round. For example, dong 1 and round 6 give
		// (1+6)%4 = 3.
		int dealerPlayer = (World.dong + World.round) % 4;
		tmp = (World.turn + World.dong + World.round) % 4;

		// With HoldJong, a win by the dealer keeps the same round, so the dealer seat does not
		// move.
		if (Settings.HoldJongEnabled) {
			//if the winning player is also dealer, don't advance round
			if (dealerPlayer != World.winningPlayer) {
				World.round++;
			}
		} else {
			World.round++;
		}

		// The increment comes first, so the call that moves round from 15 to 16 is the one that
		// returns false.
		if (World.round > 15) {
			return false;
		}
		return true;
	}

	/**
	 * Counts every tile in the four hands, the discards read so far, the rest of the wall and the
	 * kong flags, then requires each of the 34 tile types to total exactly four. Returns true
	 * without checking once CurrentTile reaches totalTiles minus kongCount.
	 */
	Boolean tileReconciliation() {
		// Sized 42, so tile values up to 41 can be counted without overflow. Only indices 0–33 are
		// checked.
		int Tile[] = new int[42];
		int handTile[] = new int[42];
		int discardTile[] = new int[42];
		int wallTile[] = new int[42];
		String tmp;
		String tmpSP;
		int i;
		int j;
		Boolean result = true;

		j = World.CurrentTile;
		i = World.totalTiles - World.kongCount;
		if (j >= i) {
			return true;
		}

		tmp = new String("Turn" + String.valueOf(World.turn));
		tmp = tmp + ": World.playerTurn:" + String.valueOf(World.playerTurn);
		tmpSP = "";

		for (int p = 0; p < 4; p++) {
			tmp += " P" + String.valueOf(p) + ":";
			for (i = 0; i < 13; i++) {
				handTile[World.Hand[p][i].Tile]++;
				tmp += World.getShortTileString(World.Hand[p][i].Tile);
				if (p == PLAYER) {
					tmpSP += World.getShortTileString(World.Hand[p][i].Tile);
				}
				Tile[World.Hand[p][i].Tile]++;
			}
			tmp += " ";
		}

		if (Settings.DebugEnabled) {
			gameLog.add(new String(tmp));
		}
		// playerLog gets only the controlled player's hand, and only on that player's turn.
		if ((World.playerTurn % 4) == PLAYER) {
			playerLog.add(new String(tmpSP));
		}

		tmp = new String("T" + String.valueOf(World.turn) + ": Discards:");

		// The bound is inclusive. For example, turn 10 with 1 chow and 1 pong reads
		// DiscardPile[0..8]. Entries of -1 are not counted.
		for (i = 0; i <= (World.turn - World.chowCount - World.pongCount); i++) {
			if (World.DiscardPile[i] != -1) {
				discardTile[World.DiscardPile[i]]++;
			}
			if (World.DiscardPile[i] != -1) {
				Tile[World.DiscardPile[i]]++;
			}
			tmp += World.getShortTileString(World.DiscardPile[i]);
		}

		if (Settings.DebugEnabled) {
			gameLog.add(new String(tmp));
		}

		//display the wall
		tmp = new String("T" + String.valueOf(World.turn) + ": Wall:");
		// The wall ends at 144 with flowers and at 136 without. Values of 34 and above are left
		// out of the counts and the log.
		if (Settings.flowersEnabled) {
			j = 144;
		} else {
			j = 136;
		}
		for (i = World.CurrentTile; i < j; i++) {
			if (World.Wall[i] < 34) {
				wallTile[World.Wall[i]]++;
				Tile[World.Wall[i]]++;
				tmp += World.getShortTileString(World.Wall[i]);
			}
		}

		if (Settings.DebugEnabled) {
			gameLog.add(new String(tmp));
		}
		tmp = "kongtiles: ";
		for (int p = 0; p < 4; p++) {
			for (i = 0; i < 34; i++) {
				// Each set flag adds one to that tile type's count.
				if (World.kongTile[p][i] == true) {
					Tile[i]++;
					tmp += World.getShortTileString(i);
				}
			}
		}
		if (Settings.DebugEnabled) {
			gameLog.add(new String(tmp));
		}

		// every tile type must be accounted for exactly four times
		for (i = 0; i < 34; i++) {
			// A mismatch does not stop the loop, so every wrong type is logged before false is
			// returned.
			if (Tile[i] != 4) {
				Log.d("tileReconciliation", "TILE RECONCILIATION FAILED for [" + World.getShortTileString(i) + "]=" + Tile[i]);
				if (Settings.DebugEnabled) {
					gameLog.add(new String("TILE RECONCILIATION: FAILED for " + World.getShortTileString(i) + " " + Tile[i]));
				}
				result = false;
			}
		}

		return result;
	}

	static LinkedList<String> gameLog;
	static LinkedList<String> playerLog;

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

	enum TileScale {
		Player,
		Discard,
		Other
	}

	private void drawInitUI() {

	}

	public void drawImageBox(int height) {
		Graphics g = game.getGraphics();
		int imgWidth = 500;
		g.drawScaledPixmap(Assets.banner, 100, 100, imgWidth, (height * 40));
	}

	private void drawStartUI() {

	}

	/**
	 * The bounds are strict on every side. For x=100 and width=50, only event.x from 101 to 148 is
	 * inside.
	 */
	private boolean inBounds(Input.TouchEvent event, int x, int y,
							 int width, int height) {
		if (event.x > x && event.x < x + width - 1 &&
				event.y > y && event.y < y + height - 1)
			return true;
		else
			return false;
	}


	@Override
	public void pause() {

		// Music is touched only when enabled, but settings are saved either way.
		if (Settings.musicEnabled) {
			Assets.gamemusic.setLooping(false);
			if (Assets.gamemusic.isPlaying()) {
				Assets.gamemusic.setVolume(0);
			}
			Assets.gamemusic.stop();
		}
		Settings.save();
	}

	@Override
	public void resume() {
		// musicEnabled is read here before Settings.load() replaces it.
		if (Settings.musicEnabled) {
			if (!Assets.gamemusic.isPlaying()) {
				Assets.gamemusic.play();
			}
		}
		Settings.load();
	}

	@Override
	public void dispose() {
		Settings.save();
	}

	private void drawPopup(int x, int y, String text) {
		int length = text.length();
		if (length < 35) {
			length = 35;
		}
		if (Settings.AnimationEnabled) {
			// Text shorter than 35 characters counts as 35. Width is (length-10)*12+450, so 35
			// gives 750 and 50 gives 930. Nothing is queued when animations are off.
			popUp.add(new PopUp(Assets.banner, text, 800, 0, x, y, ((length - 10) * 12) + 450, 150, 0, 3));
		}
	}

	private void drawPopup(Pixmap pixmap, int x, int y, String text) {
		int length = text.length();
		if (length < 35) {
			length = 35;
		}
		if (Settings.AnimationEnabled) {
			// Same sizing as above, but the given pixmap and x, y are passed where the other
			// version passes 800, 0.
			popUp.add(new PopUp(pixmap, text, x, y, x, y, ((length - 10) * 12) + 450, 150, 0, 3));
		}
	}

	private void drawButton(int x, int y, String text) {
		Graphics g = game.getGraphics();

		//String Size string length
		int buttonSize = text.length();
		// default button text size is minimum 4 characters
		if (buttonSize < 4) {
			// Width is length*20+20, so any text of four characters or fewer gets a 100-pixel
			// button.
			buttonSize = 4;
		}
		//draw button at x,y size stretched by string length
		g.drawScaledPixmap(Assets.button, x, y, ((buttonSize * 20) + 20), 80);
		//draw string text at x,y offset value
		g.drawText(text, x + 20, y + 40, Color.WHITE, 25);
	}

	private boolean checkStatusCode(int statusCode) {
		switch (statusCode) {
			case 0:
				// success
				return true;
			case 8:
				showErrorMessage(R.string.internal_error);
				return false;
			case 26506:
				showErrorMessage(R.string.network_error_operation_failed);
				return false;
			default:
				Log.d("checkStatusCode", "Did not have warning or string to deal with: "
						+ statusCode);
		}

		return false;
	}

	public void showErrorMessage(int stringId) {
		showWarning("Warning",
				AndroidGame.appContext.getResources().getString(stringId));
	}

	public void showWarning(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				AndroidGame.appContext,
				androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert);

		alertDialogBuilder.setTitle(title).setMessage(message);

		alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, do nothing
					}
				});

		// create the alert dialog and show it
		alertDialogBuilder.create().show();
	}

	public boolean checkIfOnline() {
		boolean mobileNetwork = false;
		boolean wifiNetwork = false;
		ConnectivityManager cm =
				(ConnectivityManager) AndroidGame.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			// Only connected networks of type WIFI or MOBILE count as online; any other type
			// returns false.
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					wifiNetwork = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					mobileNetwork = true;
		}
		if (wifiNetwork || mobileNetwork) {
			return true;
		}
		return false;
	}

	private boolean checkAdblock() {
		boolean found = false;
		/* Now read the host file line by line . */
		try {
			FileInputStream fstream = new FileInputStream("/etc/hosts");
			BufferedReader in = new BufferedReader(new InputStreamReader(fstream));
			String host;
			while ((host = in.readLine()) != null) {
				// Any line containing "admob" counts, including comment lines.
				if (host.contains("admob")) {
					found = true;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			// An unreadable hosts file is reported as not found.
			e.printStackTrace();
			// False negative
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			//Might as well false negative for this too
			return false;
		}
		return found;
	}

	/**
	 * Called when we have successfully connected to the Google Play Games Services.
	 * Here, we fetch the current player's display name.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount) {
		Log.d("onConnected", "onConnected(): connected to Google APIs");
		PlayersClient playersClient =
				Games.getPlayersClient(((Activity) AndroidGame.appContext), googleSignInAccount);

		playersClient.getCurrentPlayer()
				.addOnSuccessListener(new OnSuccessListener<Player>() {
					@Override
					public void onSuccess(Player player) {
						// The display name is written only on success. On failure it keeps its
						// previous value and a dialog may be shown.
						MainActivity.mDisplayName = player.getDisplayName();
					}
				})
				.addOnFailureListener(createFailureListener(
						"There was a problem getting the player!"));
		Log.d("onConnected", "onConnected(): Connection successful");
	}

	/**
	 * Called when we are disconnected from the Google Play Games Services.
	 */
	private void onDisconnected() {
		Log.d("onDisconnected", "onDisconnected()");
	}


	private OnFailureListener createFailureListener(final String string) {
		return new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				handleException(e, string);
			}
		};
	}


	/**
	 * Status stays 0 unless the exception is an ApiException. checkStatusCode returns true only
	 * for 0, so the dialog below appears only for non-API failures; codes 8 and 26506 show their
	 * own warning, and any other code is only logged.
	 */
	private void handleException(Exception e, String details) {
		int status = 0;
		if (e instanceof ApiException) {
			ApiException apiException = (ApiException) e;
			status = apiException.getStatusCode();
		}

		if (!checkStatusCode(status)) {
			return;
		}

		String message = game.getString(R.string.status_exception_error)
				+ " " + details + status + e;

		new AlertDialog.Builder(((Activity) AndroidGame.appContext),
				androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, null)
				.show();

	}


	public void signInSilently() {
		Log.d("signInSilently", "signInSilently()");
		try {
			// Runs only when a sign-in client exists, and a null pointer is swallowed. The result
			// is delivered through the activity, then routed to onConnected or onDisconnected.
			if(MainActivity.mGoogleSignInClient!=null) {
				MainActivity.mGoogleSignInClient.silentSignIn().addOnCompleteListener((Activity) AndroidGame.appContext,
						new OnCompleteListener<GoogleSignInAccount>() {
							@Override
							public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
								if (task.isSuccessful()) {
									Log.d("signInSilently", "signInSilently(): success");
									onConnected(task.getResult());
								} else {
									Log.d("signInSilently", "signInSilently(): failure", task.getException());
									onDisconnected();
								}
							}
						});
			}
		} catch (NullPointerException e) {
		}
	}

	public static boolean isSamsung() {
		// Also true for any model string starting with "SM", whatever the manufacturer.
		return Build.MANUFACTURER.equals("samsung") || Build.MODEL.startsWith("SM");
	}

	public static boolean isPixel(){
		return Build.MANUFACTURER.equals("Google") || Build.MODEL.startsWith("PX");
	}

	public static boolean isXiaomi(){
		return Build.MANUFACTURER.equals("Xiaomi");
	}

	public static String getDeviceName() {
		String deviceName = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// Avoids repeating the manufacturer. Manufacturer "abc" with model "abc 1" gives "abc 1",
		// while model "x1" gives "abc x1". The prefix match is case-sensitive.
		if (model.startsWith(deviceName)) {
			deviceName = model;
		} else {
			deviceName += " " + model;
		}
		return deviceName;
	}


	public static void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(AndroidGame.appContext, "ca-app-pub-0000000000000000/0000000000", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						// The interstitialAd reference will be null until
						// an ad is loaded.
						AndroidGame.interstitialAd = interstitialAd;
						Log.i("ADMOB", "onAdLoaded");
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								AndroidGame.interstitialAd = null;
								Log.d("ADMOB", "The ad was dismissed.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								AndroidGame.interstitialAd = null;
								Log.d("ADMOB", "The ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								InterstitialAd interstitialAd1 = interstitialAd;
								// To get information about the ad displayed during an ad's lifecycle, 
								// call getResponseInfo() from within onAdShowedFullScreenContent() of 
								// a FullScreenContentCallback object.
								ResponseInfo responseInfo = interstitialAd1.getResponseInfo();
								String responseId = responseInfo.getResponseId();
								String mediationId = responseInfo.getMediationAdapterClassName();
								List<AdapterResponseInfo> adapterResponses = responseInfo.getAdapterResponses();
								AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();

								Bundle extraBundle = responseInfo.getResponseExtras();

								String mediationGroupName = extraBundle.getString("mediation_group_name");
								String mediationAbTestName = extraBundle.getString("mediation_ab_test_name");
								String mediationAbTestVariant = extraBundle.getString("mediation_ab_test_variant");

								AdError loadAdError = loadedAdapterResponseInfo.getAdError();
								String adSourceId = loadedAdapterResponseInfo.getAdSourceId();
								String adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
								String adSourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();
								String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
								String adapterClassName = loadedAdapterResponseInfo.getAdapterClassName();
								Bundle credentials = loadedAdapterResponseInfo.getCredentials();
								long latencyMillis = loadedAdapterResponseInfo.getLatencyMillis();
								Log.d("ADMOB", "The ad was shown..." + adSourceInstanceName);
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						// Handle the error
						Log.i("ADMOB", loadAdError.getMessage());
						AndroidGame.interstitialAd = null;

						String error =
								String.format("domain: %s, code: %d, message: %s",
										loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
					}
				});

	}

	public static void showInterstitial() {
		((Activity) AndroidGame.appContext).runOnUiThread(new Runnable() {
			public void run() {
				// Runs on the UI thread. With no ad loaded, it starts a load instead, so a later
				// call can show it.
				if (AndroidGame.interstitialAd != null) {
					AndroidGame.interstitialAd.show(((Activity) AndroidGame.appContext));
					Log.d("ADMOB", "The ad tried to show.");
				} else {
					loadAd();
					Log.d("ADMOB", "The ad failed to show.");
				}
			}
		});
	}


	// Declared tiles first, then by tile value
	private class arrayComparator implements Comparator<playerHand> {
		@Override
		public int compare(playerHand arg0, playerHand arg1) {
			// Declared tiles sort before undeclared ones, then by ascending tile value. Equal
			// pairs return 0.
			if ((arg0.isDeclared() && !arg1.isDeclared())) {
				return -1;
			} else if (arg1.isDeclared() && !arg0.isDeclared()) {
				return +1;
			} else if (arg0.getTile() < arg1.getTile()) {
				return -1;
			} else if (arg0.getTile() > arg1.getTile()) {
				return +1;
			} else {
				return 0;
			}
		}
	}


}
