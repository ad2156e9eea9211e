/*
 * Runs a whack-a-mole game screen on sixteen image holes, after a background web-service call
 * fetches module data and drives a progress dialog. When that call finishes, the holes are bound
 * to this activity as touch listener and the score, lives and timer labels are reset. Once Running
 * is set, a 500 ms animation timer fills a random empty hole with a random character, and in
 * "Classic" mode a one-second timer counts down. Touches score points, or cost a life for
 * non-positive points. The game ends when Arcade lives reach zero or the Classic timer expires.
 * Score, Lives, Timer and Running are shared between timer threads and the UI thread.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.WackAMoleAnimation;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WackAMoleActivity extends ActivityWMenu implements View.OnTouchListener{
	/**
	 * Module records from the web service, keyed by an id string; each record is a field-name to
	 * value map.
	 */
	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String,String>>();
	/**
	 * Order in which the keys of mMap are visited while reporting download progress.
	 */
	private ArrayList<String> mapSorting = new ArrayList<String>();
	/**
	 * One animation per hole, in the order i1 to i16, so a list index picks a hole position.
	 */
	private ArrayList<WackAMoleAnimation> MoleHoles = new ArrayList<WackAMoleAnimation>();
    /**
     * Pool of characters that animateChar chooses from at random; an empty list would make nextInt
     * throw.
     */
    private ArrayList<CharacterFrames> Characters = new ArrayList<WackAMoleActivity.CharacterFrames>();
    private DialogProgress progress;
	private ImageView i1,i2,i3,i4,i5,i6,i7,i8,i9,i10,i11,i12,i13,i14,i15,i16;
	private TextView txtScore,txtTimer,txtLives,txtMessages, txtScoreTitle, txtTimerTitle, txtLivesTitle;
	private WackAMoleAnimation animation;
	private LinearLayout lytRoot;
	private Drawable splash,bg;
	private String AppModuleID,ModuleName;
	private Ads myAd;
	private Timer GameTimer, AnimationTimer;
	/**
	 * Milliseconds between animation ticks, so a new character is tried twice a second.
	 */
	final static long GAME_SPEED = 500; 
	private static SoundPool sp_sounds;
	private MediaPlayer mp_bmg;
	/**
	 * Sound ids stay -1 until assigned; playSound skips -1.
	 */
	int s_hit = -1;
	int s_bad = -1;
	int s_game_end = -1;
	/**
	 * Seconds on the Classic countdown, since GameTimer takes one off every 1000 ms.
	 */
	final static int StartTimer = 60;
	final static int StartLives = 3;
	final static int COLOR_GOOD = Color.BLUE;
	final static int COLOR_BAD = Color.RED;
	
	final static int NUM_POSITIONS = 16;
	private int Score = 0;
	private int Timer = 0;
	private int Lives = 0;
	private int CountDownTimer = 0;
	/**
	 * Only "Arcade" and "Classic" are tested: Arcade tracks lives, any other value shows the
	 * timer, and only "Classic" starts the countdown.
	 */
	private String GameType = "Arcade";
	
	private String Messages = "";
	private boolean Running = false;
	private WebService WS;
	
	/*
	 * Force change to fixed orientation
	 * @see com.ellavex.KENCOTE114625.ActivityWMenu#onConfigurationChanged(android.content.res.Configuration)
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pins the screen to portrait whenever the configuration changes, so the 16-hole layout is
		// never shown rotated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
    
    protected void finalize() throws Throwable {
    	GameTimer = null;
    	AnimationTimer = null;
    	i16 = null;
    	i15 = null;
    	i14 = null;
    	i13 = null;
    	i12 = null;
    	i11 = null;
    	i10 = null;
    	i9 = null;
    	i8 = null;
    	i7 = null;
    	i6 = null;
    	i5 = null;
    	i4 = null;
    	i3 = null;
    	i2 = null;
    	i1 = null;
    	MoleHoles = null;
    	mp_bmg = null;
        super.finalize();
    }
    
	@Override
	protected void onPause() {
		// Leaving the screen stops music and both timers and finishes the activity, so a game
		// cannot resume after a pause.
		if (mp_bmg!=null) 
			mp_bmg.stop();
		
		if (GameTimer != null)
			GameTimer.cancel();
		if (AnimationTimer != null)
			AnimationTimer.cancel();
		// Nulling after cancel lets later null checks skip timers that are already stopped.
		GameTimer = null;
		AnimationTimer = null;
		finish();
		super.onPause();
	}
	
	   
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Window features must be requested before super.onCreate and setContentView, or Android
    	// rejects the request.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.wack_a_mole_view);

        Bundle b = getIntent().getExtras();
        // The launching intent must carry these extras; a missing bundle would throw here.
        AppModuleID = b.getString("AppModuleID");
        ModuleName = b.getString("ModuleName");
        
        lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
     	// The layout stays hidden behind the progress dialog until onPostExecute has set up the
     	// holes.
     	lytRoot.setVisibility(View.INVISIBLE);
     	myAd = new Ads(lytRoot);
     	progress = new DialogProgress(this);
        progress.show();
     	WS = new WebService();
        new RunWebServiceTask().execute();
    }
    
    private void initGame(){
    	// init layout
        txtScoreTitle = (TextView)findViewById(R.id.txtScoreTitle);
        txtScore = (TextView)findViewById(R.id.txtScore);
        
        txtTimerTitle = (TextView)findViewById(R.id.txtTimerTitle);
        txtTimer = (TextView)findViewById(R.id.txtTimer); 
        
        txtLivesTitle = (TextView)findViewById(R.id.txtLivesTitle);
        txtLives = (TextView)findViewById(R.id.txtLives);
        
        txtMessages = (TextView)findViewById(R.id.txtMessages); 
        // Both stat rows are hidden first, and then only the one for the current mode is shown
        // again.
        txtLives.setVisibility(View.INVISIBLE);
        txtLivesTitle.setVisibility(View.INVISIBLE);
        txtTimer.setVisibility(View.INVISIBLE);
        txtTimerTitle.setVisibility(View.INVISIBLE);
        txtMessages.setText("");
        
     // init game data
    	Score = 0;
    	// Every game starts at 60 seconds and 3 lives with a zero score, whatever the mode.
    	Timer = StartTimer;
    	Lives = StartLives;
    	if(GameType.equals("Arcade")){
    		txtLives.setVisibility(View.VISIBLE);
    		txtLivesTitle.setVisibility(View.VISIBLE);
    	} else{
    		txtTimer.setVisibility(View.VISIBLE);
    		txtTimerTitle.setVisibility(View.VISIBLE);
    	}
    	updateScore();
    	updateLives();
    	updateTimer();
    }

    private void updateScore(){
    	txtScore.setText(String.valueOf(Score));    	
    }
    
    private void updateLives(){
    	txtLives.setText(String.valueOf(Lives));
    	// Only Arcade loses on lives; in Classic, Lives can drop below zero without ending the
    	// game.
    	if(GameType.equals("Arcade")&&Lives<=0){
    		Running = false;
    		endGame();
    	}
    }
    
    private void updateTimer(){
    	// GameTimer calls this from its own thread, so the label update and game-over check are
    	// posted to the UI thread.
    	runOnUiThread(new Runnable() {
    		public void run() {
		    	// The label is written in both branches so the final 0 is shown before "Game
		    	// Over!".
		    	if(Timer<=0){
		    		GameTimer.cancel();
	    			txtTimer.setText(String.valueOf(Timer));
	    			endGame();
		    	}else{
		    		txtTimer.setText(String.valueOf(Timer));
		    	}
    		}
    	});
    }
	
    private void initAnimationTimer(){
    	AnimationTimer = new Timer();
    	// The task checks Running on every tick and cancels its own timer once the game has
    	// stopped, so no hole is filled after game over.
    	AnimationTimer.scheduleAtFixedRate(new TimerTask() {  
        	public void run() {
        		if(Running){
        			animateChar();
        		}else{
        			AnimationTimer.cancel();
        		}
                  
            }

        
        }, 0, GAME_SPEED);
    }
    
    private void initGameTimer(){
    	GameTimer = new Timer();
    	// The first run has zero delay, so Timer drops from 60 to 59 at once; it then reaches 0
    	// after about 59 more seconds.
    	GameTimer.scheduleAtFixedRate(new TimerTask() {  
        	public void run() {
             Timer--;
             updateTimer();
        }
        }, 0, 1000);
    }
    
    private void startGame(){
    	// Running must be true before the animation timer starts, or its first tick would cancel
    	// it straight away.
    	Running = true;
    	
    	initAnimationTimer();
    	
    	if(GameType.equals("Classic"))
    		initGameTimer();
    }
    
    private void endGame(){
    	txtMessages.setText("Game Over!");
    	Running = false;
    	playSound(s_game_end);
    	if (mp_bmg!=null) 
			mp_bmg.stop();

    }
    
    private void loadSounds(){
		// create the sound pool
        sp_sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    private void playSound(int sound){
    	// If sound isn't loaded yet then don't attempt to play the sound
    	if(sound != -1){
    		sp_sounds.play(sound, 1, 1, 1, 0, 1);
    	}
    }

    private void initMoleHoles(){
    	// Each hole starts blank, routes touches to onTouch, and gets an animation appended to
    	// MoleHoles so its list index matches its number minus one.
    	i1 = (ImageView)findViewById(R.id.i1);
    	i1.setImageResource(R.drawable.blank);
    	i1.setOnTouchListener(this);
    	animation = new WackAMoleAnimation(i1);
    	MoleHoles.add(animation);
    	
i2 = (ImageView)findViewById(R.id.i2);
i2.setImageResource(R.drawable.blank);
i2.setOnTouchListener(this);
animation = new WackAMoleAnimation(i2);
MoleHoles.add(animation);

i3 = (ImageView)findViewById(R.id.i3);
i3.setImageResource(R.drawable.blank);
i3.setOnTouchListener(this);
animation = new WackAMoleAnimation(i3);
MoleHoles.add(animation);

i4 = (ImageView)findViewById(R.id.i4);
i4.setImageResource(R.drawable.blank);
i4.setOnTouchListener(this);
animation = new WackAMoleAnimation(i4);
MoleHoles.add(animation);

i5 = (ImageView)findViewById(R.id.i5);

i5.setImageResource(R.drawable.blank);
i5.setOnTouchListener(this);
animation = new WackAMoleAnimation(i5);
MoleHoles.add(animation);

i6 = (ImageView)findViewById(R.id.i6);
i6.setImageResource(R.drawable.blank);
i6.setOnTouchListener(this);
animation = new WackAMoleAnimation(i6);
MoleHoles.add(animation);

i7 = (ImageView)findViewById(R.id.i7);
i7.setImageResource(R.drawable.blank);
i7.setOnTouchListener(this);
animation = new WackAMoleAnimation(i7);
MoleHoles.add(animation);

i8 = (ImageView)findViewById(R.id.i8);
i8.setImageResource(R.drawable.blank);
i8.setOnTouchListener(this);
animation = new WackAMoleAnimation(i8);
MoleHoles.add(animation);

i9 = (ImageView)findViewById(R.id.i9);

i9.setImageResource(R.drawable.blank);
i9.setOnTouchListener(this);
animation = new WackAMoleAnimation(i9);
MoleHoles.add(animation);

i10 = (ImageView)findViewById(R.id.i10);
i10.setImageResource(R.drawable.blank);
i10.setOnTouchListener(this);
animation = new WackAMoleAnimation(i10);
MoleHoles.add(animation);

i11 = (ImageView)findViewById(R.id.i11);
i11.setImageResource(R.drawable.blank);
i11.setOnTouchListener(this);
animation = new WackAMoleAnimation(i11);
MoleHoles.add(animation);

i12 = (ImageView)findViewById(R.id.i12);

i12.setImageResource(R.drawable.blank);
i12.setOnTouchListener(this);
animation = new WackAMoleAnimation(i12);
MoleHoles.add(animation);

i13 = (ImageView)findViewById(R.id.i13);
i13.setImageResource(R.drawable.blank);
i13.setOnTouchListener(this);
animation = new WackAMoleAnimation(i13);
MoleHoles.add(animation);

i14 = (ImageView)findViewById(R.id.i14);
i14.setImageResource(R.drawable.blank);
i14.setOnTouchListener(this);
animation = new WackAMoleAnimation(i14);
MoleHoles.add(animation);

i15 = (ImageView)findViewById(R.id.i15);
i15.setImageResource(R.drawable.blank);
i15.setOnTouchListener(this);
animation = new WackAMoleAnimation(i15);
MoleHoles.add(animation);

i16 = (ImageView)findViewById(R.id.i16);

i16.setImageResource(R.drawable.blank);
i16.setOnTouchListener(this);
animation = new WackAMoleAnimation(i16);
MoleHoles.add(animation);
    }
    
    private void checkHit(View v){
    	ImageView iv = (ImageView)v;
    	
    	WackAMoleAnimation anim;
    	
    	for(int i = 0; i < MoleHoles.size();i++){
    		anim = MoleHoles.get(i);
    		// Matching relies on WackAMoleAnimation.equals accepting an ImageView; the loop does
    		// not stop at the first match.
    		if(anim.equals(iv)){

        		// A hole scores only while its character is shown and not yet hit, so a second tap
        		// on the same character does nothing.
        		if(anim.isShown() && !anim.isHit()){
        			anim.setHit(true);
        			int color;
        			String message;
        			// check points and display
        			int Points = anim.getPoints();
        			Score += Points;
        			// Zero points count as bad: for example, Points of -5 gives "HIT! -5" in red,
        			// takes 5 off the score and moves lives from 3 to 2.
        			if(Points>0){
        				message = "HIT! +" + Points;
        				color = COLOR_GOOD;
        				vibrateGood();
        				playSound(s_hit);
        			}else{
        				message = "HIT! " + Points;
        				color = COLOR_BAD;
        				Lives--;
        				vibrateBad();
        				playSound(s_bad);
        			}
        			
        			txtMessages.setTextColor(color);
                	txtMessages.setText(message);

        			// update score
        			updateScore();
        			// Called after the life is taken, so a bad hit on the last Arcade life ends
        			// the game here.
        			updateLives();
        		}
    		}
    	}
        		
    }
    
    private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
		int progressValue;
		String progressText;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread; the map and its key order must both come from this call
			// before the loop uses them.
			mMap = WS.getModuleInfo(WebService.ModuleName.FORMS,AppModuleID);
			
			mapSorting = WS.getMapSorting();
			int totalThumbnails = mMap.size();
			progressText = "Downloading game assets...";
			// Progress counts one step per mMap entry, while the loop runs over mapSorting, so the
			// two sizes are expected to match.
			progress.setProgMax(totalThumbnails);
				for(int Index=0;Index<mapSorting.size();Index++){
					
					HashMap<String, String> map1 = mMap.get(mapSorting.get(Index));
					progressText = "Downloading game assets \n [" + (Index+1) + " of " + totalThumbnails+"]";
					progressValue = Index+1;
					// publishProgress hands the values in progressValue and progressText to
					// onProgressUpdate on the UI thread.
					publishProgress();
				}
			return true;
		}
		
		protected void onProgressUpdate(Void... values) {
			progress.setText(progressText);
			progress.setProgValue(progressValue);
			super.onProgressUpdate(values);
		}
		
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after the download loop; holes must exist before initGame and
			// before the layout is shown.
			initMoleHoles();
			initGame();
			progress.dismiss();
			lytRoot.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}
	}
    
    private void vibrateGood(){
    	int time = 100;
	    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(time);
    }

    private void vibrateBad(){
    	// Pattern in milliseconds: wait 1, vibrate 100, pause 50, vibrate 100; -1 plays it once
    	// without repeating.
    	long[] time = {1,100,50,100};
    	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    	v.vibrate(time, -1);
    }

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Taps count only while a game is running, and only on the finger-down event.
		if(Running == true){
	        if(e.getAction() == MotionEvent.ACTION_DOWN){
	        	// The view kind is found from its toString text: image views go to checkHit, and
	        	// any other view shows "Miss!".
	        	if(!v.toString().toLowerCase().contains("imageview")){
		        	txtMessages.setText("Miss!");
	        	}else if(v.toString().toLowerCase().contains("imageview")){
		        	checkHit(v);
	        	}
	        }
	    }
	    // Returning false leaves the event unconsumed, so other handlers still receive it.
	    return false;
	}
	
	/**
	 * One kind of character: the frames played in a hole and the points it is worth when hit.
	 */
	private class CharacterFrames{
		public ArrayList<Drawable> Frames = new ArrayList<Drawable>();
		public int Points = 0;
	}
	

    private void animateChar(){
    	 runOnUiThread(new Runnable() {
             public void run() {
            	 		
	    	    	// pick random character
            	 	Random r = new Random();
	    	    	// Both the character and the hole are drawn uniformly; if the chosen hole is
	    	    	// busy, this tick adds nothing.
	    	    	int rand = r.nextInt(Characters.size());	 	  
	    	    	CharacterFrames cf = Characters.get(rand);
	    	    	
	    	    	// pick random position
	    	    	Random r1 = new Random();
	    	    	rand = r1.nextInt(MoleHoles.size());	
	    	    	// Reuses the shared animation field, which initMoleHoles also writes.
	    	    	animation = MoleHoles.get(rand);
	    	    	
	    	    	if(animation.isShown()==false){ // only show if empty.
	    	    		// Old frames are cleared first, so the frames of the previous character
	    	    		// are not played again.
	    	    		animation.clearFrames();
	    	    		animation.setPoints(cf.Points);
		    	    	for(Drawable frame:cf.Frames){
		    	    		animation.addFrame(frame);
		    	    	}
		    	    	animation.animate();
	    	    	}
            	}
    	 });
    }
}
