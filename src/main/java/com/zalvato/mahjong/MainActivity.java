/*
 * Runs the start screen of the mahjong game. On creation it requests consent info, loads or seeds
 * Settings, applies the chosen language, signs in to Firebase anonymously, inflates the layout,
 * starts looping scale animations and builds a Google Sign-In client, then calls setViewVisibility
 * to fill the screen. The back and forward buttons step Settings.level through LEVEL_VALUES, store
 * it, and redraw the level texts behind a fade. Play Games sign-in, whether silent or through an
 * activity result, fills the static Games clients, and sign-out clears them; each path ends in
 * setViewVisibility, which shows or hides the achievements and leaderboards buttons by whether a
 * sign-in client exists. Menu buttons set World mode flags and start other activities, and
 * setGameplayUI copies a received turn into World and Settings before it launches the game.
 */
package com.zalvato.mahjong;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    public static final String TAG = "MahjongMainActivity";
    @SuppressWarnings("unused")
    static final int TOAST_DELAY = 1;


    /**
     * Turn data that setGameplayUI reads field by field, so it must be non-null when that method
     * runs.
     */
    public static MahjongTurn mTurnData;
    /**
     * Request codes passed to startActivityForResult. onActivityResult acts only on RC_SIGN_IN, so
     * results from the achievements and leaderboards screens reach only the superclass.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;
    /**
     * Static, so it outlives this activity instance. onDisconnected and signOut set it to null,
     * and startSignInIntent, signInSilently and onResume rebuild it when null. Whether it is null
     * decides which buttons setViewVisibility shows.
     */
    public static GoogleSignInClient mGoogleSignInClient = null;
    public static String mPlayerId;
    public static String mDisplayName;
    /**
     * Set once in onCreate from whether GoogleSignIn.getClient gave a client; sign-in and sign-out
     * later leave it unchanged.
     */
    public static boolean googleLogin = false;
    private boolean mSignInClicked = false;
    private boolean mAutoStartSignInFlow = false;
    /**
     * Filled by onConnected from the signed-in account and cleared by onDisconnected.
     */
    public static AchievementsClient mAchievementsClient;
    public static LeaderboardsClient mLeaderboardsClient;
    static boolean demoMode = false;
    public TextView mDataView;
    public TextView mTurnTextView;
    /**
     * Last dialog built by showWarning, kept so setViewVisibility can dismiss it when there is no
     * sign-in client.
     */
    private AlertDialog mAlertDialog;
    public Bitmap playerBitmap;
    /**
     * setGameplayUI sets this to true; nothing in this class sets it back.
     */
    public boolean isDoingTurn = false;
    Activity activity;
    /**
     * Static copy of the window context, set in onCreate. The static hasNavigationBar and the
     * preference write in updateSettingsBasedOnLevel go through it, so both need onCreate to have
     * run first.
     */
    public static Context appContext;
    private FirebaseAuth mAuth;
    /**
     * Holds whichever AnimatorSet was started last. Each of the four animation blocks replaces it,
     * and the sets started earlier keep running because nothing cancels them.
     */
    AnimatorSet animButton;
    Button btnStart;
    MainActivity parent;
    private Button mButton, mBackbtn, mForwardbtn;
    private TextView mTextView1, mTextView2, mTextView3, mTextView4, mTextView5, mGreeting;
    private ImageView mPageInd;
    /**
     * Request code for the settings activity opened from the options menu.
     */
    private static final int RESULT_SETTINGS = 1;
    /**
     * Selectable Settings.level values in screen order. changeLevel moves by index through this
     * array, so the order decides what back and forward reach.
     */
    private static final int[] LEVEL_VALUES = {0, 1, 3, 6, 8};

    private ConsentInformation consentInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getContext returns the window's context, and activity, parent and appContext are all set
        // here before any other code in onCreate reads them.
        activity = (Activity)getContext();
        parent = this;
        appContext = getContext();
// Set tag for under-age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // The consent request is asynchronous. Success does nothing further, and failure only logs
        // the error code and message, so start-up continues either way.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {  },
                (requestConsentError) -> {Log.w(TAG, String.format("%s: %s",
                                requestConsentError.getErrorCode(),
                                requestConsentError.getMessage()));
                });


        // A first-run value of zero seeds the stored settings before the read below; getSettings
        // then loads the stored values into the static Settings fields.
        if (Settings.appGetFirstTimeRun() == 0) {
            Settings.setInitialSettings( appContext);

            Log.d(TAG,"mainActivity: setInitialSettings");
        }

        Log.d(TAG,"mainActivity: getSettings");
        Settings.getSettings( appContext);


        // Maps Settings.language: 0 or 1 gives English, 2 traditional Chinese, 3 simplified
        // Chinese and 4 Spanish for Spain. Any other value keeps the English default set on this
        // line.
        Locale locale = Locale.ENGLISH;
        if (Settings.language == 0)
            locale = Locale.ENGLISH;
        
        else {
            if (Settings.language == 1)
            locale = Locale.ENGLISH;

            else if (Settings.language == 2)
                locale = Locale.TRADITIONAL_CHINESE;

            else if (Settings.language == 3)
                locale = Locale.SIMPLIFIED_CHINESE;

            else if (Settings.language == 4)
                locale = new Locale("es", "ES");
        }

        // Initialize the Firebase Auth and sign in anonymously
        mAuth = FirebaseAuth.getInstance();
        // mAuth must be assigned before this call because firebaseAuthAnonymous uses it directly;
        // the sign-in result arrives later on this activity's callback.
        firebaseAuthAnonymous();

        // Lookups made after this point use the chosen locale, including the layout inflated next
        // and the getString calls in updateUIForLevel reached through setViewVisibility below.
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.locale = locale;
        // Both steps are needed: setDefault covers Locale-based formatting such as String.format,
        // and the updated configuration decides which localized resources are loaded.
        getBaseContext().getResources().updateConfiguration(conf,  getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);


        // These views exist only after setContentView, so the lookups must follow it; before it,
        // findViewById returns null.
        mButton = findViewById(R.id.start_game);

        mBackbtn = findViewById(R.id.back);
        mForwardbtn = findViewById(R.id.forward);
        mPageInd = findViewById(R.id.pageInd);
        mTextView1 =  findViewById(R.id.textView1);
        mTextView2 = findViewById(R.id.textView2);
        mTextView3 = findViewById(R.id.textView3);
        mTextView4 = findViewById(R.id.textView4);
        mTextView5 =findViewById(R.id.textView5);
        mGreeting =  findViewById(R.id.greeting);

        // Initialize background animation
        initializeBackgroundAnimation();

        // Initialize button animation
        initializeButtonAnimation();

        btnStart = findViewById(R.id.start_button1);

        List<Animator> animatorList = new ArrayList<Animator>();

        // Zooms the background to 1.1 times its size and back again, repeating without end, 3000
        // ms per pass. This is the same animation that initializeBackgroundAnimation builds.
        ObjectAnimator xscale = ObjectAnimator.ofFloat(findViewById(R.id.background), "scaleX", 1.1f);
        xscale.setRepeatCount(ObjectAnimator.INFINITE);
        xscale.setRepeatMode(ObjectAnimator.REVERSE);
        animatorList.add(xscale);

        ObjectAnimator yscale = ObjectAnimator.ofFloat(findViewById(R.id.background), "scaleY", 1.1f);
        yscale.setRepeatCount(ObjectAnimator.INFINITE);
        yscale.setRepeatMode(ObjectAnimator.REVERSE);
        animatorList.add(yscale);

        animButton = new AnimatorSet();
        animButton.playTogether(animatorList);
        animButton.setDuration(3000);
        animButton.start();

        // pulse the start button
        int cx = 1;
        int cy = 1;
        int step = 5;
        float px, py;
        // With cx = 1 and step = 5, px = 1 - 5/100f = 0.95 (float division because of 100f). The
        // button therefore shrinks to 95% and grows back, 500 ms each way.
        px = cx - (step /100f);
        py = cy - (step /100f);
        List<Animator> animatorBtn = new ArrayList<Animator>();
        ObjectAnimator Btnxscale = ObjectAnimator.ofFloat(btnStart, "scaleX", px);
        Btnxscale.setRepeatCount(ObjectAnimator.INFINITE);
        Btnxscale.setRepeatMode(ObjectAnimator.REVERSE);
        animatorBtn.add(Btnxscale);

        ObjectAnimator Btnyscale = ObjectAnimator.ofFloat(btnStart, "scaleY", py);
        Btnyscale.setRepeatCount(ObjectAnimator.INFINITE);
        Btnyscale.setRepeatMode(ObjectAnimator.REVERSE);
        animatorBtn.add(Btnyscale);

        animButton = new AnimatorSet();
        animButton.playTogether(animatorBtn);
        animButton.setDuration(500);
        animButton.start();

        // DEFAULT_GAMES_SIGN_IN is also used wherever the client is rebuilt later, so every
        // sign-in path uses the same options.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        if (mGoogleSignInClient != null) {
            googleLogin = true;
        }

        else {
            googleLogin = false;
        }

        // First fill of the level texts and the sign-in buttons; it needs the views found above.
        setViewVisibility();

        // Re-hide the navigation bar whenever the system UI visibility changes
        findViewById(R.id.mainFrame).setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        hideNavigation();
                    }
                });

        // Both buttons share one handler body that tells them apart by view id, so either listener
        // works on either button. Each click plays the press animation before changing the level.
        mBackbtn.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.button_click_animation));
                if (v.getId() == R.id.forward) {
                    onForwardClicked(v);
                } else if (v.getId() == R.id.back) {
                    onBackClicked(v);
                }
            }
        });
        mForwardbtn.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.button_click_animation));
                if (v.getId() == R.id.forward) {
                    onForwardClicked(v);
                } else if (v.getId() == R.id.back) {
                    onBackClicked(v);
                }
            }
        });

                     }

    /**
     * Scales the background view to 1.1 in x and y and back, repeating without end at 3000 ms per
     * pass, and stores the set in animButton.
     */
    private void initializeBackgroundAnimation() {
        List<Animator> animatorList = new ArrayList<>();

        ObjectAnimator xscale = ObjectAnimator.ofFloat(findViewById(R.id.background), "scaleX", 1.1f);
        xscale.setRepeatCount(ObjectAnimator.INFINITE);
        xscale.setRepeatMode(ObjectAnimator.REVERSE);
        animatorList.add(xscale);

        ObjectAnimator yscale = ObjectAnimator.ofFloat(findViewById(R.id.background), "scaleY", 1.1f);
        yscale.setRepeatCount(ObjectAnimator.INFINITE);
        yscale.setRepeatMode(ObjectAnimator.REVERSE);
        animatorList.add(yscale);

        animButton = new AnimatorSet();
        animButton.playTogether(animatorList);
        animButton.setDuration(3000);
        animButton.start();
    }

    /**
     * Pulses btnStart, as the field stands when this runs, between its current scale and 0.95 (1 -
     * 5/100), 500 ms each way, repeating without end.
     */
    private void initializeButtonAnimation() {
        List<Animator> animatorBtn = new ArrayList<>();

        float px = 1 - (5f / 100f);
        float py = 1 - (5f / 100f);

        ObjectAnimator Btnxscale = ObjectAnimator.ofFloat(btnStart, "scaleX", px);
        Btnxscale.setRepeatCount(ObjectAnimator.INFINITE);
        Btnxscale.setRepeatMode(ObjectAnimator.REVERSE);
        animatorBtn.add(Btnxscale);

        ObjectAnimator Btnyscale = ObjectAnimator.ofFloat(btnStart, "scaleY", py);
        Btnyscale.setRepeatCount(ObjectAnimator.INFINITE);
        Btnyscale.setRepeatMode(ObjectAnimator.REVERSE);
        animatorBtn.add(Btnyscale);

        animButton = new AnimatorSet();
        animButton.playTogether(animatorBtn);
        animButton.setDuration(500);
        animButton.start();
    }

    /**
     * Forward and back each move one step through LEVEL_VALUES via changeLevel.
     */
    public void onForwardClicked(View v) {
        changeLevel(1);
    }

    public void onBackClicked(View v) {
        changeLevel(-1);
    }


    // Steps through LEVEL_VALUES, clamped to its bounds; an unknown level starts from index -1
    private void changeLevel(int direction) {
        int currentIndex = -1;
        for (int i = 0; i < LEVEL_VALUES.length; i++) {
            if (LEVEL_VALUES[i] == Settings.level) {
                currentIndex = i;
                break;
            }
        }

        // Worked examples: level 3 is at index 2, so forward gives index 3 and level 6. Back from
        // level 0 gives -1, clamped to 0. Forward from level 8 gives 5, clamped to 4. An unknown
        // level such as 5 starts at -1 and lands on index 0 in either direction.
        int newIndex = currentIndex + direction;
        if (newIndex < 0) {
            newIndex = 0;
        } else if (newIndex >= LEVEL_VALUES.length) {
            newIndex = LEVEL_VALUES.length - 1;
        }
        // The level is stored and persisted before the fade starts, so updateUIForLevel later
        // reads the matching maxLevel.
        Settings.level = LEVEL_VALUES[newIndex];
        Log.d(TAG,"mainActivity: updateSettingsBasedOnLevel");
        updateSettingsBasedOnLevel();
        animateLevelChange();
    }

    /**
     * Levels 0 and 1 set maxLevel to 8, and levels 3, 6 and 8 set it to 16; any other level leaves
     * maxLevel unchanged. The level is then written to the preference file as a string.
     */
    private void updateSettingsBasedOnLevel() {
        if (Settings.level == 0) {
            Settings.maxLevel = 8;
        } else if (Settings.level == 1) {
            Settings.maxLevel = 8;
        } else if (Settings.level == 3) {
            Settings.maxLevel = 16;
        } else if (Settings.level == 6) {
            Settings.maxLevel = 16;
        } else if (Settings.level == 8) {
            Settings.maxLevel = 16;
        }
        // Stored, so that the getSettings calls of onResume and of the game read the level picked here.
        appContext.getSharedPreferences(Settings.defaultPrefFileName, Context.MODE_PRIVATE)
                .edit().putString("prefMinimumLevel", Integer.toString(Settings.level)).apply();

        Log.i("updateSettingsBasedOnLevel:", "Flowers="+ Settings.flowersEnabled);

        }


    /**
     * Fades out the start button, the five texts and the page indicator, rewrites them when the
     * fade ends, and fades them in again, so the text changes while it is hidden.
     */
    private void animateLevelChange() {
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                updateUIForLevel();
                Animation fadeIn = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
                mButton.startAnimation(fadeIn);
                mTextView1.startAnimation(fadeIn);
                mTextView2.startAnimation(fadeIn);
                mTextView3.startAnimation(fadeIn);
                mTextView4.startAnimation(fadeIn);
                mTextView5.startAnimation(fadeIn);
                mPageInd.startAnimation(fadeIn);

                // Back is hidden at level 0 and forward at level 6, and every other level shows
                // both; setViewVisibility applies the same rule.
                if (Settings.level == 0) {
                    mBackbtn.setVisibility(View.INVISIBLE);

                } else {
                    mBackbtn.setVisibility(View.VISIBLE);

                }
                if (Settings.level == 6) {
                    mForwardbtn.setVisibility(View.INVISIBLE);

                } else {
                    mForwardbtn.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        mButton.startAnimation(fadeOut);
        mTextView1.startAnimation(fadeOut);
        mTextView2.startAnimation(fadeOut);
        mTextView3.startAnimation(fadeOut);
        mTextView4.startAnimation(fadeOut);
        mTextView5.startAnimation(fadeOut);
        mPageInd.startAnimation(fadeOut);
    }



    /**
     * Builds the five summary lines from the current Settings. Strings come from getString, so
     * they follow the locale set in onCreate.
     */
    private void updateUIForLevel() {
        String minimumStr = "";
        String maximumStr = "";
        String minimum0Str = getString(R.string.minimum_Level0_label);
        String minimum1Str = getString(R.string.minimum_Level1_label);
        String minimum3Str = getString(R.string.minimum_Level3_label);
        String minimum6Str = getString(R.string.minimum_Level6_label);
        String maximumLevel8 = getString(R.string.maximum_Level8_label);
        String maximumLevel10 = getString(R.string.maximum_Level10_label);
        String maximumLevel13 = getString(R.string.maximum_Level13_label);
        String maximumLevel16 = getString(R.string.maximum_Level16_label);

        // Each of levels 0, 1, 3 and 6 sets the button text, minimum label and page-dot drawable.
        // Any other level, such as 8, only sets the minimum label to a single space and leaves the
        // button text and drawable as they were.
        if (Settings.level == 0) {
            mButton.setText(getString(R.string.basic_game));
            minimumStr = minimum0Str;
            mPageInd.setImageDrawable(getResources().getDrawable(R.drawable.progress1,  getApplicationContext().getTheme()));
        } else if (Settings.level == 1) {
            mButton.setText(getString(R.string.intermediate_game));
            minimumStr = minimum1Str;
            mPageInd.setImageDrawable(getResources().getDrawable(R.drawable.progress2,  getApplicationContext().getTheme()));
        } else if (Settings.level == 3) {
            mButton.setText(getString(R.string.popular_game));
            minimumStr = minimum3Str;
            mPageInd.setImageDrawable(getResources().getDrawable(R.drawable.progress3,  getApplicationContext().getTheme()));
        } else if (Settings.level == 6) {
            mButton.setText(getString(R.string.advanced_game));
            minimumStr = minimum6Str;
            mPageInd.setImageDrawable(getResources().getDrawable(R.drawable.progress4,  getApplicationContext().getTheme()));
        } else {
            minimumStr = " ";
        }

        // maxLevel 8, 10 and 13 each have their own label; every other value, including 16, uses
        // the 16 label.
        if (Settings.maxLevel == 8) {
            maximumStr = maximumLevel8;
        } else if (Settings.maxLevel == 10) {
            maximumStr = maximumLevel10;
        } else if (Settings.maxLevel == 13) {
            maximumStr = maximumLevel13;
        } else {
            maximumStr = maximumLevel16;
        }

        mTextView1.setText(minimumStr);
        mTextView2.setText(maximumStr);
        if (Settings.flowersEnabled) {
            mTextView3.setText(getString(R.string.pref_flowers));
        } else {
            // A disabled option reads as the "no" string, a space, then the option name.
            mTextView3.setText(String.format("%s %s", getString(R.string.no), getString(R.string.pref_flowers)));
        }
        if (Settings.specialHandsEnabled) {
            mTextView4.setText(getString(R.string.pref_special_hands));
        } else {
            mTextView4.setText(String.format("%s %s", getString(R.string.no), getString(R.string.pref_special_hands)));
        }
        // The starting bank shown is the fixed number 1000 and is not read from Settings.
        mTextView5.setText(getString(R.string.starting_bank)  + " " + 1000);
    }

    /**
     * Refreshes the whole start screen: sign-in buttons by whether a client exists, a settings
     * reload, level values and labels, arrow visibility and the greeting. It is called from
     * onCreate, onResume and after each sign-in state change.
     */
    public void setViewVisibility() {
        final boolean hasSignInClient = (mGoogleSignInClient != null);

        Log.d(TAG,"mGoogleSignInClient:" + mGoogleSignInClient);
        if (!hasSignInClient) {
            // Hide the achievements and leaderboards buttons
            findViewById(R.id.show_achievements_button).setVisibility(View.GONE);
            findViewById(R.id.show_leaderboards_button).setVisibility(View.GONE);

            // When the client is gone, as after sign-out, any warning built by showWarning is
            // dismissed as well.
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
        }
        else {

            // Show the achievements and leaderboards buttons
            findViewById(R.id.show_achievements_button).setVisibility(View.VISIBLE);
            findViewById(R.id.show_leaderboards_button).setVisibility(View.VISIBLE);
        }

        // Reloads stored settings unless the first-run value is zero, so values written to the
        // preferences since the last read are picked up.
        if (Settings.appGetFirstTimeRun() != 0)
            Settings.getSettings( appContext);

        Log.d("Settings","SetViewVisibility Setting Level=" + Settings.level);
        // Recomputes maxLevel and rewrites the stored level before the labels are drawn from them.
        updateSettingsBasedOnLevel();
        updateUIForLevel();

        if (Settings.level == 0) {
            mBackbtn.setVisibility(View.INVISIBLE);

        } else {
            mBackbtn.setVisibility(View.VISIBLE);

        }
        if (Settings.level == 6) {
            mForwardbtn.setVisibility(View.INVISIBLE);

        } else {
            mForwardbtn.setVisibility(View.VISIBLE);
        }
        // The greeting text is read again from World.greeting on every refresh.
        String greeting = World.greeting;
        TextView mainTextView = findViewById(R.id.greeting);
        mainTextView.setText(greeting);

    }
    /**
     * Builds the achievements and leaderboards clients for the signed-in account, then refreshes
     * the screen. It is reached both from silent sign-in and from the sign-in activity result.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG,"onConnected(): connected to Google APIs");
        mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);

        Log.d(TAG,"onConnected(): Connection successful");

        setViewVisibility();


    }

    /**
     * Clears the sign-in client and both Games clients, so the setViewVisibility call that follows
     * hides the achievements and leaderboards buttons.
     */
    private void onDisconnected() {

        Log.d(TAG,"onDisconnected()");

        mGoogleSignInClient = null;
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        // set the visibility for the buttons shown in the view
        setViewVisibility();

    }

    /**
     * True for an exact manufacturer string match, or for any model whose name starts with SM.
     */
    public static boolean isSamsung() {
        return Build.MANUFACTURER.equals("Samsung") || Build.MODEL.startsWith("SM");
    }

    public static boolean isKindle() {
        // && binds tighter than ||, so this is true for the exact manufacturer and model pair, or
        // for any model starting with KF whatever the manufacturer.
        return (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

    /**
     * Returns true when the device reports no permanent menu key. It reads the static appContext,
     * so onCreate must have run first.
     */
    public static Boolean hasNavigationBar() {
        return !ViewConfiguration.get(appContext).hasPermanentMenuKey();
    }

    public void onStartClicked(View v) {
        // The chained assignment clears both the tournament and multiplayer flags before the
        // single-player game starts.
        World.tournamentMode = World.multiplayer = false;
        startActivity(new Intent(this, MahjongGame.class));
    }

    public void onTryNewClicked (View v) {

        startActivity( new Intent(this, DisplayTryNew.class));
    }

    public void onTournamentClicked (View v) {
        // Clears multiplayer and sets tournament mode before starting the same game activity as
        // onStartClicked.
        World.multiplayer = false;
        World.tournamentMode = true;
        startActivity(new Intent(this, MahjongGame.class));
    }

    public void onStatisticsClicked(View v) {
        startActivity(new Intent(this, MahjongHighScore.class));
    }

    public void onSettingsClicked(View v) {
        startActivity(new Intent(this, UserSettingActivity.class));
    }

    public void onHelpClicked(View v) {
        startActivity(new Intent(this, DisplayHelp.class));
    }

    public void onFacebookClicked(View v) {
        startActivity(new Intent(this, DisplayFacebook.class));
    }

    /**
     * A non-ApiException keeps status 0, which checkStatusCode accepts, so it gets the generic
     * dialog with details, status and exception. For example, an ApiException with status 8 shows
     * only the internal_error warning and no generic dialog.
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

        String errorString = getString(R.string.status_exception_error, details, status, e);

        new AlertDialog.Builder(this)
                .setMessage(errorString)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Returns true only for 0. The two listed codes each show their own message; any other code
     * shows unexpected_status and is logged.
     */
    private boolean checkStatusCode(int statusCode) {
        switch (statusCode) {
            case 0:
                return true;

            case 26506:
                showErrorMessage(R.string.network_error_operation_failed);
                break;

            case 8:
                showErrorMessage(R.string.internal_error);
                break;

            default:
                showErrorMessage(R.string.unexpected_status);
                Log.d(TAG, "Did not have warning or string to deal with: " + statusCode);
        }

        return false;
    }

    public void showErrorMessage(int stringId) {
        showWarning("Warning", getResources().getString(stringId));
    }

    /**
     * Builds a dialog that cannot be cancelled, whose OK button only closes it. It is stored in
     * mAlertDialog so a later setViewVisibility can dismiss it.
     */
    public void showWarning(String title, String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this );
        builder.setTitle(title)
                .setMessage(message);

        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,  int id) {
                    }
                });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the preferences item
        switch(item.getItemId())
        {
            // The Settings item opens UserSettingActivity for RESULT_SETTINGS. Every item returns
            // true as handled.
            case R.id.action_settings:
                Intent i = new Intent(this, UserSettingActivity.class);
                startActivityForResult(i, RESULT_SETTINGS);
                break;
        }

        return true;
    }

    public static void showSpinner(){
    }

    public void dismissSpinner() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns the context of this activity's window; onCreate uses it to fill activity, parent and
     * appContext.
     */
    public Context getContext() {
        return  getWindow().getContext();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * startSignInIntent only launches the sign-in screen. setViewVisibility runs at once with the
     * client that call ensured exists, and the account arrives later in onActivityResult.
     */
    public void onSigninClicked(View v) {
        startSignInIntent();
        setViewVisibility();
    }

    /**
     * signOut sets the client to null before its task finishes, so the setViewVisibility call here
     * already hides the Games buttons.
     */
    public void onSignOutClicked(View v) {
        signOut();
        setViewVisibility();
    }

    /**
     * Rebuilds the client if it was cleared, then opens the sign-in activity under RC_SIGN_IN.
     */
    public void startSignInIntent() {
        if (mGoogleSignInClient == null) {
            mGoogleSignInClient = GoogleSignIn.getClient(this,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        }
        Intent intent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }


    /**
     * Tries to sign in without any UI. Success goes to onConnected; failure goes to
     * onDisconnected, which leaves the client null until startSignInIntent, this method or
     * onResume rebuilds it.
     */
    public void signInSilently() {
        Log.d(TAG, "signInSilently()");
        if (mGoogleSignInClient == null) {
            mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        }
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        }

                        else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }


    /**
     * Exchanges the account's server auth code for a Play Games credential and signs in to
     * Firebase with it; on failure it logs and shows a short toast.
     */
    private void firebaseAuthWithPlayGames(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithPlayGames:" + acct.getId());

        AuthCredential credential = PlayGamesAuthProvider.getCredential(acct.getServerAuthCode());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            mAuth.getCurrentUser();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(MainActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Anonymous Firebase sign-in; its outcome is only logged.
     */
    private void firebaseAuthAnonymous() {
        Log.d(TAG, "firebaseAuthAnonymous:");

        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInAnonymously:success");
                            mAuth.getCurrentUser();
                        } else {
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                        }
                    }
                });
    }

    /**
     * The callback runs onDisconnected whether sign-out succeeded or not, and a failure also goes
     * through handleException. The field is set to null right away, before the callback runs.
     */
    public void signOut() {
        Log.d(TAG, "signOut()");
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener(this,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signOut(): success");
                            } else {
                                handleException(task.getException(), "signOut() failed!");
                            }

                            onDisconnected();
                        }
                    });
        }

        mGoogleSignInClient = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of startSignInIntent: a signed-in account creates the Games clients and signs
        // in to Firebase with Play Games; anything else is only logged.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the sign-in task failed; in that case neither
                // the Games clients nor Firebase sign-in are set up, and the result is only
                // logged.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
                firebaseAuthWithPlayGames(account);
            } catch (ApiException e) {
                logBadActivityResult(requestCode, resultCode, e.getMessage());
            }
        }
    }

    private void logBadActivityResult(int requestCode, int resultCode,
                                      String result) {
        Log.i(TAG,
                "Bad activity result("
                        + resultCode
                        + ") for request ("
                        + requestCode
                        + "): "
                        + result);
    }

    /**
     * Loads a received turn into the shared World and Settings state field by field, then starts
     * the game in multiplayer mode; mTurnData must be set before the call.
     */
    public void setGameplayUI() {
        Log.d("setGameplayUI","setGameplayUI");
        isDoingTurn = true;
        World.dong = mTurnData.dong;
        World.round = mTurnData.round;
        World.Wall = mTurnData.Wall;
        World.Hand = mTurnData.Hand;
        Settings.level = mTurnData.level;
        Settings.tiles = mTurnData.tiles;
        World.turn = mTurnData.turn;
        World.declaredHand = mTurnData.declaredHand;
        World.flowers = mTurnData.flowers;
        World.declaredIndex = mTurnData.declaredIndex;
        World.DiscardPile = mTurnData.DiscardPile;
        World.chowCount = mTurnData.chowCount;
        World.pongCount = mTurnData.pongCount;
        World.kongCount = mTurnData.kongCount;

        World.multiplayer = true;
        // The game starts only after every field has been copied and the multiplayer flag set, so
        // it begins from the whole turn.
        startActivity(new Intent(getContext(), MahjongGame.class));


    }

    // Hide the navigation bar
    void hideNavigation() {
        // Hides the navigation and status bars in sticky immersive mode. The layout flags lay
        // content out as if the bars were absent, so the layout does not move when the bars show
        // again.
        View w = getWindow().getDecorView();
        w.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus re-applies the flags; together with the visibility listener set in
        // onCreate, this keeps the bars hidden.
        if (hasFocus) {
            hideNavigation();
        }
    }

    @Override
    public void  onStart() {
        super.onStart();
        mAuth.getCurrentUser();
    }


        /**
         * Uses the last signed-in account rather than the static client. With no account it shows
         * a toast and opens sign-in; otherwise it fetches the achievements intent asynchronously
         * and opens it under RC_ACHIEVEMENT_UI, or shows a toast on failure.
         */
        public void onAchievementsClicked(View v) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account != null) {
                Games.getAchievementsClient(this, account)
                        .getAchievementsIntent()
                        .addOnSuccessListener(intent -> {
                            startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        })
                        .addOnFailureListener(e -> {
                            Log.e(TAG, "Error getting achievements intent: " + e.getMessage());
                            Toast.makeText(this, "Error loading achievements.", Toast.LENGTH_SHORT).show();
                        });
            } else {
                Toast.makeText(this, "Please sign in to view achievements.", Toast.LENGTH_SHORT).show();
                startSignInIntent();
            }
        }

        /**
         * Same flow as onAchievementsClicked, for the leaderboard whose id is the
         * leaderboard_overall_leaderboard string, opened under RC_LEADERBOARD_UI.
         */
        public void onLeaderboardsClicked(View v) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account != null) {
                Games.getLeaderboardsClient(this, account)
                        .getLeaderboardIntent(getString(R.string.leaderboard_overall_leaderboard))
                        .addOnSuccessListener(intent -> {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        })
                        .addOnFailureListener(e -> {
                            Log.e(TAG, "Error getting leaderboard intent: " + e.getMessage());
                            Toast.makeText(this, "Error loading leaderboards.", Toast.LENGTH_SHORT).show();
                        });
            } else {
                Toast.makeText(this, "Please sign in to view leaderboards.", Toast.LENGTH_SHORT).show();
                startSignInIntent();
            }
        }

    /**
     * signInSilently only starts an asynchronous task, so setViewVisibility here still sees the
     * earlier client state; the task's result reruns setViewVisibility later. The client is
     * rebuilt below if it is still null.
     */
    @Override
    public void onResume() {
        super.onResume();
        signInSilently();
        setViewVisibility();
        if (mGoogleSignInClient == null) {
            mGoogleSignInClient = GoogleSignIn.getClient(this,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        }
    }

}
