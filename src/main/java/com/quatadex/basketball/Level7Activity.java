/*
 * Runs one basketball level on AndEngine with Box2D physics. After a welcome panel, the player
 * swipes upward to throw a ball at a hoop, and the computer-controlled opponent Didi chases
 * rebounds, catches the ball and throws it back. Each side scores 2 for a basket that never
 * touched the rim and 1 otherwise. The ball's per-frame update drives onUpdateScene, which moves
 * the camera, scores baskets, switches hoop collision on and off and steers Didi, while a contact
 * listener and several TimerHandlers share boolean flags with it to pass turns between player and
 * opponent. When the countdown reaches zero, gameOver shows the result, stores the best result in
 * SharedPreferences and lets a tap return to the menu.
 */
package com.quatadex.basketball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * The acceleration callbacks are empty, so only scene touches (swipes) and a touch area on the
 * play button take input.
 */
public class Level7Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {
	
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------
	
	private static final String DATA_BASE = "data_base";
	/**
	 * Activity started when the player taps the BACK TO MENU area after the result screen is
	 * shown.
	 */
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	/**
	 * SharedPreferences key under which the best result is saved as a "YY:DD" string (player
	 * points, then Didi's points); the level-won flag uses the separate key "l7_won".
	 */
	private static final String L7 = "l7";
	
	/**
	 * Invisible floor near the bottom of the view; its static body carries the user data "ground"
	 * that the contact listener uses to detect bounces.
	 */
	private Rectangle ground;
	
	private BitmapTextureAtlas mBitmapTextureAtlas;
	
	protected ITextureRegion bckgndBmp;
	protected ITextureRegion ballBmp;
	protected ITextureRegion hoopPointBmp;
	protected ITextureRegion hoopRimBmp;
	protected ITextureRegion swipeUpBmp;
	protected ITextureRegion nbnBmp;
	protected ITextureRegion btnPlayBmp;
	protected ITextureRegion btnExitBmp;
	
	
	protected ITiledTextureRegion hoopNetBmp;
	protected ITiledTextureRegion didiBmp;
	protected ITiledTextureRegion flyBmp;
	
	private AnimatedSprite hoopNet;
	private Sprite hoopRim;
	
	private AnimatedSprite didi;
	
	/**
	 * Its overridden onManagedUpdate calls onUpdateScene, so the whole per-frame game logic runs
	 * only while this ball is attached and gameOn is true.
	 */
	private Ball ball;
	private Sprite swipeUp, nbn;
	/**
	 * Six invisible circle bodies outlining the rim in three rows; their bodies are active only
	 * while the ball is above the hoop, so a ball coming up from below passes through them.
	 */
	private Ball hoopPoint1, hoopPoint2, hoopPoint3, hoopPoint4, hoopPoint5, hoopPoint6;
	
	/**
	 * Seconds left in the match; onCreateScene sets it to 300 before gameTimer can run, and
	 * gameTimer counts it down once per second.
	 */
	public int timeRemaining = 180;
	/**
	 * Seconds the player has to shoot after Didi throws; didiThrowBall resets it to 8 and
	 * youPlayTimer counts it down, handing the ball to Didi at zero.
	 */
	public int youPlayTime1 = 8;
	private float ballCenterX;
	private float ballCenterY;
	private float ballDidiDistance = 0;
	/**
	 * oldX and oldY hold where a swipe started; easeTimeElapsed is the time input to easeInQuadX
	 * for Didi's chase, grown by 0.01 per frame and reset to 0 at every new shot or turn change.
	 */
	private float oldX = 0, oldY = 0, vx = 0, vy = 0, linearVelocityXY = 0, easeTimeElapsed = 0;
	private float endX = 0, endY = 0;
	private Boolean isThrown = false;
	private Boolean flyHit = false;
	private Boolean screenTouched = false;
	private Boolean flyIsDeparting = false;
	private Boolean flyWakeyFlag = false;
	private Boolean didiMouthOpen = false;
	private Boolean didi2MouthOpen = false;
	/**
	 * While true, Didi chases the ball in onUpdateScene and touch-downs do not start a new swipe,
	 * so the player cannot throw during Didi's turn.
	 */
	private Boolean didiFollowBall = false;	
	private Boolean ballGoingDown = false;
	private Boolean speedTimerIntervalPassed = false;
	private Boolean didiJumps = false;
	private Boolean flyFallingDown = false;
	/**
	 * Set on a touch-down during the player's turn; while it stays true, onUpdateScene increments
	 * framesNum, so on touch-up framesNum measures how long the swipe took.
	 */
	private Boolean countFrames = false;
	private Boolean didiThrows = false;
	/**
	 * A catch is allowed only while this is false; the follow timer and the first ground bounce
	 * after a player throw clear it, and a catch sets it again.
	 */
	private Boolean didiBallCollision = true;
	private Boolean didiHoldsBall = false;
	/**
	 * Becomes true on the player's first swipe throw; until then ground bounces do not start
	 * Didi's chase.
	 */
	private Boolean firstThrow = false;
	/**
	 * False on the welcome panel and after gameOver; it stops onUpdateScene and switches the
	 * contact listener to its idle bouncing branch. Only startGame sets it to true.
	 */
	private Boolean gameOn = true;
	
	private Body ballRB, flyRB, hoopPoint1RB, hoopPoint2RB, hoopPoint3RB, hoopPoint4RB, hoopPoint5RB, hoopPoint6RB, dummyRB;
	private FixtureDef ballFixtureDef, flyFixtureDef, dummyFixtureDef;
	
	private int didiScore = 0;
	private int yourScore = 0;
	public int score = 0;
	private int framesNum;
	private int framesNum2;
	
	private int randomXY, randomXminus, randomXplus, randomYminus, randomYplus;
	
	private Sound dribble1, dribble2, dribble3, dribble4;
	private Sound net, rim1, rim2, rim3, buzzer;
	private Music music;
	private int displayWidth;
	private int displayHeight;
	
	private DelayModifier delay;
	private MoveModifier didiDrop, didiJump;
	
	private IEntityModifier fadeIn;
	private IEntityModifier fadeOut, fadeOut2;
	
	private TimerHandler gameTimer;
	private TimerHandler youPlayTimer;
	private TimerHandler didiFollowTimer;
	private TimerHandler didiThrowTimer;
	private Text txtTime;
	private Text txtScore1, txtScore2, txtGameOver;
	
	private Rectangle gameOverBg;
	
	private SmoothCamera camera;
	
	Font font4, font5;
	
	private Sprite bckgnd;
	private Sprite btnPlay;
	private Sprite btnExit;
	
	private float didiCenterX, didiCenterY;
	
	private PhysicsConnector
		ballPhysicsConnector,
		hoop1PhysicsConnector, hoop2PhysicsConnector, hoop3PhysicsConnector, 
		hoop4PhysicsConnector, hoop5PhysicsConnector, hoop6PhysicsConnector,
		flyPhysicsConnector, dummyPhysicsConnector;
	
	private Scene mScene;
	protected PhysicsWorld mPhysicsWorld;	
	private VertexBufferObjectManager vertexBufferObjectManager;
	
	private Font font;
	private Font font2;
	
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	
	/**
	 * All sprite positions, touch boxes and bounds in this class are in this 800 by 1280 camera
	 * space.
	 */
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}
	
	/**
	 * Launches a view intent for a market details URI; the View argument is not read.
	 */
	public void gotoUrl(View v) {
		 
	     Intent intent = new Intent(Intent.ACTION_VIEW);
	     intent.setData(Uri.parse("market://details?id=com.example.otherapp"));
	     startActivity(intent);
		}
	
	//---------------------------------------------
	// GO BACK TO MAIN ACTIVITY
	//---------------------------------------------
	
	@Override
	public void onUserLeaveHint() {
	  // Android calls this when the user leaves the activity on their own, for example with the
	  // Home button, so the level ends instead of waiting in the background.
	  finish();
	}

	//----------------------------------------------------------------------------------------
	// DATA BASE - LOAD BEST SCORE
	//----------------------------------------------------------------------------------------
	public String str_L7 = "00:00";
	
	/**
	 * Saves the current match as the new best if it beats the stored one. Example: stored "12:05"
	 * parses to c2 = 12 and d2 = 5; a 14:20 match is saved because 14 > 12, and a 12:03 match is
	 * saved because the points tie and Didi scored fewer.
	 */
	public void setScore() {
		
		String you_score;
		String didi_score;
		int c2 = 0;
		int d2 = 0;
		
		// Refreshes str_L7 from preferences first, so the comparison uses the saved value rather
		// than the "00:00" default whenever a value exists.
		getScore();
		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 " + str_L7);
		
		try {
			// The first two characters are the player's points; if parsing fails, c2 stays 0 and
			// any positive player score counts as a new best.
			you_score = str_L7.substring(0, 2);
			Debug.d("VV1 college_2 sub " + you_score);
			c2 = Integer.parseInt(you_score);
			Debug.d("VV1 int c2 " + c2);			
		} catch (Exception e) {}
		
		
		try {
			// Everything after the colon (index 3 on) is Didi's points; on failure d2 stays 0, so
			// a tie on player points can never win.
			didi_score = str_L7.substring(3);
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 " + d2);			
		} catch (Exception e) {}
		
		
		String yStr, dStr;
		
    	// Only a strictly higher player score replaces the record; both numbers are zero-padded to
    	// two digits so substring(0, 2) reads them back.
    	if (yourScore > c2) {
    		
    		if (yourScore < 10) yStr = "0" + yourScore;
    		else yStr = "" + yourScore;
    		if (didiScore < 10) dStr = "0" + didiScore;
    		else dStr = "" + didiScore;
    		
    		String str = yStr + ":" + dStr;
    		Debug.d("VV STR " + str);
    		
    		dataBaseEditor.putString(L7, str);
    		dataBaseEditor.commit();
    		
    	}
    	
    	// On equal player points, the record is replaced only when Didi scored fewer this time
    	// than in the saved result.
    	if (yourScore == c2) {
    		
    		if (didiScore < d2) {
    			
    			if (yourScore < 10) yStr = "0" + yourScore;
        		else yStr = "" + yourScore;
    			if (didiScore < 10) dStr = "0" + didiScore;
        		else dStr = "" + didiScore;
	    		
	    		String str = yStr + ":" + dStr;
	    		Debug.d("VV STR " + str);
	    		
	    		dataBaseEditor.putString(L7, str);
	    		dataBaseEditor.commit();
	    		
    		}
    		
    	}
    	
	}
	
	/**
	 * Keeps the previous str_L7 when the key is absent or reading throws, because the exception is
	 * swallowed.
	 */
	public void getScore() {
		
		try {
			if (dataBase.contains(L7)) str_L7 = dataBase.getString(L7, "");
		} catch (Exception e) {}
		
	}
	
	//---------------------------------------------
	// ON CREATE ENGINE OPTIONS
	//---------------------------------------------
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera moves toward each setCenter target at no more than 60 units per second on
		// each axis, so the targets set by moveCamera show as a gradual glide rather than a jump.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1f);
		// Fixed portrait, with a ratio policy that scales the 800:1280 scene to the screen without
		// distorting it.
		final EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		
		eo.getAudioOptions().setNeedsSound(true);
		eo.getAudioOptions().setNeedsMusic(true);
		
		return eo;
	}
	
	//---------------------------------------------
	// ON CREATE RESOURCES
	//---------------------------------------------
	
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// Every image is packed into one 4096x4096 atlas at hand-picked offsets, so art added here
		// needs a free, non-overlapping spot.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);
		
		bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "bg7.png", 0, 0);
		ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "ball.png", 1300, 0);
		hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_point.png", 1500, 0);
		hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);		
		// Eight frames in one row; onUpdateScene picks frames 0 to 7 with stopAnimation to show
		// the net stretching.
		hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "net.png", 1800, 0, 8, 1);
		// An 11x3 grid gives Didi frames 0 to 32; the run, catch and throw animations index into
		// these ranges.
		didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "didi1.png", 0, 1430, 11, 3);
		btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_exit.png", 3800, 1430);
		swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "swipe_up.png", 0, 3000);
		btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_play.png", 351, 3000);	
		nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "nbn.png", 682, 3000);
		
		// Loads the atlas to the GPU once, after all regions are placed in it.
		this.mBitmapTextureAtlas.load();
		
		// Size-60 gold font for the clock and the welcome title; font2 (size 55, grey) draws the
		// score digits and the menu label.
		font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(228, 163, 20));
		this.font.load();
		
		font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 55, true, Color.rgb(210, 210, 210));
		this.font2.load();
			
		//LOAD SOUNDS
		
		SoundFactory.setAssetBasePath("sfx/");
		
		// Four dribble sounds; the ground-contact handler picks one at random for each bounce.
		this.dribble1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble3.ogg");
		this.dribble1.setVolume(1.0f);
		this.dribble2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble4.ogg");
		this.dribble2.setVolume(1.0f);
		this.dribble3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble5.ogg");
		this.dribble3.setVolume(1.0f);
		this.dribble4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble6.ogg");
		this.dribble4.setVolume(1.0f);
		this.net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "net.ogg");
		this.net.setVolume(0.7f);
		this.rim2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim2.mp3");
		this.rim2.setVolume(0.9f);
		this.rim3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim3.mp3");
		this.rim3.setVolume(0.9f);
		this.buzzer = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "buzzer.mp3");
		this.buzzer.setVolume(1.0f);
		
		MusicFactory.setAssetBasePath("sfx/");
		
        // Looping music that is started only when the result screen appears.
        this.music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "music.ogg");
        this.music.setLooping(true);
        this.music.setVolume(0.7f);
			
		//LOAD COMPLETE
			
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	//---------------------------------------------
	// ON CREATE SCENE
	//---------------------------------------------
		
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

		// Logs the frame rate to the debug output while the engine runs.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		this.mScene = new Scene();
		
		// The background starts at x -50, the leftmost edge the camera can show, because
		// moveCamera keeps the view centre between 350 and 450. Dithering is enabled before
		// drawing to smooth gradients.
		this.bckgnd = new Sprite(-50, 0, this.bckgndBmp, this.getVertexBufferObjectManager()) {
			@Override
		    protected void preDraw(GLState pGLState, Camera pCamera) {
		        super.preDraw(pGLState, pCamera);
		        pGLState.enableDither();
		    }
		};
		
		this.mScene.attachChild(this.bckgnd);
		
		this.mScene.setOnSceneTouchListener(this);
		
		// 60 fixed physics steps per second with at most one step per engine update, gravity of
		// 100 toward larger y (down the screen), and body sleeping turned off for the world.
		this.mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);
		
		this.vertexBufferObjectManager = this.getVertexBufferObjectManager();
		
		// The floor spans x -5000 to 5000 and the side walls sit at x -4500 and 4500, far outside
		// the view, so a ball can leave the screen; onUpdateScene then throws it back in.
		this.ground = new Rectangle(-5000, 1240, 10000, 2, vertexBufferObjectManager);
		this.ground.setAlpha(0);
		Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
      	Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
		
      	// Zero density and zero elasticity with friction 0.5; the ball's own fixture supplies the
      	// bounce.
      	FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.5f);
      	Body groundBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef);
      	Body leftBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyDef.BodyType.StaticBody, wallFixtureDef);
      	Body rightBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef);
      	
      	// These strings are compared by equals in the contact listener, so a body's user data and
      	// the listener's checks must match exactly.
      	groundBD.setUserData("ground");
      	leftBD.setUserData("left");
      	rightBD.setUserData("right");
      	
      	this.mScene.attachChild(ground);
      	this.mScene.attachChild(left);
      	this.mScene.attachChild(right);
		
		// Registering the world as a scene update handler steps the physics every frame the scene
		// updates.
		this.mScene.registerUpdateHandler(this.mPhysicsWorld);
			
		//START DATA BASE
		
		dataBase = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		// One editor is kept for the whole activity; setScore and gameOver commit through it.
		dataBaseEditor = dataBase.edit();
			
		//---------------------------------------------
		
		this.txtTime = new Text(0, 0, this.font, "05:00", this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtTime);
		this.txtTime.setPosition(535, 564);
		this.txtScore1 = new Text(0, 0, this.font2, "00", this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtScore1);
		this.txtScore1.setPosition(642, 697);
		this.txtScore2 = new Text(0, 0, this.font2, "00", this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtScore2);
		this.txtScore2.setPosition(534, 697);
		
		//------------------------------------------------------
		// SET GAME TIMER
		//------------------------------------------------------
		
		this.timeRemaining = 300;
		
		// Fires after one second and is not auto-reset, so the callback re-arms it with reset()
		// while time remains. It is first registered by startGame.
		this.gameTimer = new TimerHandler(1.0f, new ITimerCallback() 
        {
            public void onTimePassed(final TimerHandler pTimerHandler) 
				{
					timeRemaining--; 
					// At zero, shows 00:00, unregisters itself and calls gameOver once; the branch
					// below is skipped because the time is no longer positive.
					if (timeRemaining == 0) {
						txtTime.setText("00:00");
						mEngine.unregisterUpdateHandler(gameTimer);
						gameOver();
					}
					if (timeRemaining > 0) {
						gameTimer.reset();
						
						// Example: 125 seconds gives minutes = 2 and seconds = 5, shown as
						// "02:05". A single "0" is always put before the minutes, which fits times
						// under 600 seconds.
						int minutes = (timeRemaining % 3600) / 60;
						int seconds = timeRemaining % 60;
						String secStr;
						if (seconds >= 10) secStr = "" + seconds;
						else secStr = "0" + seconds;
	     				txtTime.setText("0" + minutes + ":" + secStr);
     			}
            }
        });
		
		//------------------------------------------------------
		// SET YOU-PLAY TIMER
		//------------------------------------------------------
		
		this.youPlayTimer = new TimerHandler(1.0f, new ITimerCallback() 
        {
            // Counts down the player's shooting time once per second; only didiThrowBall registers
            // this timer, and a swipe throw unregisters it.
            public void onTimePassed(final TimerHandler pTimerHandler) 
				{
					youPlayTime1--;
					
					// Time is up: Didi starts chasing the ball, the hint and the per-shot flags
					// are cleared, and restitution goes back to 0.8 as if a new shot had begun.
					if (youPlayTime1 <= 0) {
						didiFollowBall = true;
						mEngine.unregisterUpdateHandler(youPlayTimer);
						swipeUp.setAlpha(0);
						swipeUpPulse = false;
						netSoundOn = false;
						ballBeforeHoop = true;
						didiRunAnimRuns = false;
						didiThrows = false;
						setPoint = false;
						easeTimeElapsed = 0;
						ballRestitution = 0.8f;
						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
					}
					
					// During the last three seconds, onUpdateScene pulses the swipe hint each
					// frame to urge a throw.
					if (youPlayTime1 > 0 && youPlayTime1 <= 3) {
						swipeUpPulse = true;
					}
					
					// Not auto-reset, so the callback re-arms itself while seconds remain; once
					// the time reaches 0 it has already unregistered.
					if (youPlayTime1 > 0) {
						youPlayTimer.reset();
					}
            }
        });
		
		//------------------------------------------------------
		// SET DIDI FOLLOW TIMER
		//------------------------------------------------------
		
		this.didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() 
        {
            // Fires 0.3 s after a throw registers it, then unregisters, so each throw causes one
            // toggle.
            public void onTimePassed(final TimerHandler pTimerHandler) 
				{
				
				// Lets Didi catch again after the short delay, which keeps Didi from catching a
				// ball that has just left a hand.
				didiBallCollision = false;
				
				// Flips the chase state: if Didi was chasing it stops, otherwise the ease restarts
				// from 0 and Didi starts chasing.
				if (didiFollowBall) {
					didiFollowBall = false;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				} else {
					easeTimeElapsed = 0;
					didiFollowBall = true;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				}

			}
		});
		// Auto-reset makes the handler reset its elapsed time after firing, so the next
		// registration waits a full 0.3 s again.
		this.didiFollowTimer.setAutoReset(true);
		
		//------------------------------------------------------
		// SET DIDI THROW TIMER
		//------------------------------------------------------
		
		this.didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() 
        {
            public void onTimePassed(final TimerHandler pTimerHandler) 
				{
			
				Debug.d("DIDI TIMER STARTED didiThrowBall()");
				
				// Runs 0.4 s after a catch registers this timer; didiThrowBall unregisters and
				// resets it, so each catch yields exactly one throw.
				didiThrowBall();
            	
				}
		});
		this.didiThrowTimer.setAutoReset(true);
		
		randomXY = 2;
			
		// The order of creation sets the first drawing order; onUpdateScene later sets z indices
		// and re-sorts every frame.
		this.addSwipeUpNbn();
		
		this.addBall();
		this.addHoop();
		this.addDidi();
		// Installed after the ball and hoop bodies exist, because the listener reads ballRB and
		// the user data of those bodies.
		this.ballGroundContactListener();
		
		
		this.didiFollowBall = false;
		this.didiThrows = false;
		
		// Play stays off until the welcome panel's button is tapped and startGame runs.
		this.gameOn = false;
		
		showWelcomeScreen();
			
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
		
	}
	
	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		
	}

	//---------------------------------------------
	// ON SCENE TOUCH
	//---------------------------------------------
	
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent e) {
		
		Debug.d("TAP!!!!");
		
		// Touches are ignored until the physics world exists, because the throw code uses bodies
		// created with it.
		if (this.mPhysicsWorld != null) {
			if (e.isActionDown()) {
				
				// A touch-down hides the swipe hint; on the player's turn it records the start
				// point and starts counting frames for speed.
				if (gameOn) {
					
					swipeUp.setAlpha(0);
					
					if (!this.didiFollowBall) {
					
						this.oldX = e.getX();
						this.oldY = e.getY();
					
						countFrames = true;
					}
					
				} else { // GAME OVER
					
					// After showGameOverScreen sets backToMenu, a tap inside x 100 to 700 and y
					// 1000 to 1230 (the box around the BACK TO MENU text at y 1080) opens the menu
					// and closes this level.
					if (this.backToMenu && e.getX() < 700 && e.getX() > 100 && e.getY() < 1230 && e.getY() > 1000) {
						startActivity(new Intent(this, MENU));
						finish();
					}
					
				}
				
			}
			
			// MOVE
			
			if (e.isActionMove()) {
				
			}
			
			if (e.isActionUp()) {
				
		// A touch-up throws only during play, on the player's turn and after a matching
		// touch-down.
		if (gameOn) {
				
				Debug.d("framesNum " + framesNum);		
				
				if (!this.didiFollowBall) {
					
					if (countFrames) {
			
				// The swipe must last fewer than 30 counted frames, and the ball must be below y
				// 640 (lower part of the court), before it counts as a throw.
				if ((framesNum < 30) && (this.ball.getY()>(960-320))) {
					
					countFrames = false;
					
					this.endX = e.getX();
					this.endY = e.getY();
					
					// The swipe vector becomes an impulse at 100/3 times its length. Example: a
					// swipe from y 1000 to 700 gives vy = -300 / 3 * 100 = -10000.
					vx = (endX - oldX) / 3 * 100;
					vy = (endY - oldY) / 3 * 100;
					double a = this.endX - this.oldX;
					double b = this.endY - this.oldY;
					double dst = Math.sqrt((a*a) + (b*b));
					Debug.d("DISTANCE: " + dst);
					
					// Only upward swipes (start below the end on screen) throw; sideways or
					// downward swipes just stop the frame count.
					if (oldY > endY) {
						
						// Every shot counts as a clean 2-pointer until the contact listener sees a
						// rim hit.
						is2PointHit = true;
						
						swipeUp.setAlpha(0);
						swipeUpPulse = false;
						
						netSoundOn = false;
						dribbleVol = 1.0f;
						ballBeforeHoop = true;
						didiRunAnimRuns = false;
						didiThrows = false;
						setPoint = false;
						easeTimeElapsed = 0;
						
						bounceCount = 0;
						ballRestitution = 0.8f;
						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
						
						// Clearing the current velocity first means the launch depends only on the
						// swipe impulse, not on how the ball was moving.
						ballRB.setLinearVelocity(0, 0);
						ballRB.applyLinearImpulse(new Vector2(vx, vy), ballRB.getWorldCenter(), true);
						
						// Random spin of 5 to 10, made negative when the ball's centre is right of
						// x 400.
						float angVel = MathUtils.random(5, 10);
						// IF BALL LATERAL POSITION > 400 IT MEANS ON THE RIGHT SIDE MAKE NEGATIVE
						if ((this.ball.getX() + (this.ball.getWidth()/2)) > 400) angVel *= -1;
						ballRB.setAngularVelocity(angVel);
						firstThrow = true;
						
						// Starts Didi's delayed chase toggle and stops the player's shot clock,
						// since the throw has been made.
						this.mEngine.registerUpdateHandler(this.didiFollowTimer);
						try { this.mEngine.unregisterUpdateHandler(this.youPlayTimer); }
						catch (Exception e2){}
						
					}
					
					countFrames = false;
					
				} 
				
			} 
					
				}
				
				//end up
				countFrames = false;
			}
			
			}
		}
		
		// Returning true marks every touch as handled by the scene.
		return true;
	}
	

	//---------------------------------------------
	// ON ACCELERATION CHANGED
	//---------------------------------------------
	
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {}

	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {}

	//---------------------------------------------
	// ON RESUME
	//---------------------------------------------
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		
	
	}
	
	//---------------------------------------------
	// ON PAUSE
	//---------------------------------------------
	
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		
	}
	
	//---------------------------------------------
	// ADD BALL
	//---------------------------------------------
	
	private void addBall() {
		
		// The ball starts at x 400, 500 units above the point where it would rest on the bottom of
		// the view.
		this.ball = new Ball(400, CAMERA_HEIGHT - this.ballBmp.getHeight() - 500, this.ballBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
					// The engine calls this every frame for the attached ball, which makes the
					// ball the driver of the game loop.
					super.onManagedUpdate(pSecondsElapsed);
					
					// CHECK ON UPDATE
					if (gameOn) onUpdateScene();
					
			}
		}; 
		
		this.mScene.attachChild(this.ball);
		
		ballRestitution = 0.8f;
		// Density 6, elasticity 0.8 and friction 20; elasticity is later changed on the live
		// fixture through ballRestitution.
		this.ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20);
		
		this.ballRB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.ball, BodyDef.BodyType.DynamicBody, this.ballFixtureDef);
		// Starting damping only; onUpdateScene replaces it every frame based on height and
		// direction.
		this.ballRB.setLinearDamping(0.8f);
		this.ballRB.setUserData("ball");
		
		// Copies the body's position and rotation onto the sprite each physics step.
		this.ballPhysicsConnector = new PhysicsConnector(this.ball, this.ballRB, true, true);
		this.mPhysicsWorld.registerPhysicsConnector(this.ballPhysicsConnector);
		
		this.ballRB.setSleepingAllowed(true);
		
	}
	
	//---------------------------------------------
	// ADD DIDI
	//---------------------------------------------
	
	private void addDidi() {
		
		// Didi stands at x 2, y 775; onUpdateScene moves it only along x.
		this.didi = new AnimatedSprite(2, 775, this.didiBmp, this.getVertexBufferObjectManager());
		
		this.mScene.attachChild(this.didi);		
	}
	
	//---------------------------------------------
	// ADD HOOP
	//---------------------------------------------
	
	private void addHoop() {
		
		// Three rows of left and right points at y 400, 450 and 500, each row 10 units narrower on
		// both sides, form a funnel for the ball to settle through.
		float hoopPoint1X = 300;
		float hoopPoint1Y = 400;
		float hoopPoint2X = 490;
		float hoopPoint2Y = 400;
		float hoopPoint3X = 310;
		float hoopPoint3Y = 450;
		float hoopPoint4X = 480;
		float hoopPoint4Y = 450;
		float hoopPoint5X = 320;
		float hoopPoint5Y = 500;
		float hoopPoint6X = 470;
		float hoopPoint6Y = 500;
		
		this.hoopPoint1 = new Ball(hoopPoint1X, hoopPoint1Y, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint2 = new Ball(hoopPoint2X, hoopPoint2Y, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint3 = new Ball(hoopPoint3X, hoopPoint3Y, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint4 = new Ball(hoopPoint4X, hoopPoint4Y, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint5 = new Ball(hoopPoint5X, hoopPoint5Y, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint6 = new Ball(hoopPoint6X, hoopPoint6Y, this.hoopPointBmp, this.getVertexBufferObjectManager());
		
		// Net and rim are images only; the rim's collisions come from the invisible hoop points.
		this.hoopNet = new AnimatedSprite(294, 390, this.hoopNetBmp, this.getVertexBufferObjectManager());
		
		this.hoopRim = new Sprite(297, 378, this.hoopRimBmp, this.getVertexBufferObjectManager()) {
			@Override
		    protected void preDraw(GLState pGLState, Camera pCamera) {
		        super.preDraw(pGLState, pCamera);
		        pGLState.enableDither();
		    }
		};
		
		//GEN BODIES
		
		FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0);
		
		// Each hoop point is a static circle with no bounce or friction, so it deflects the ball
		// without adding energy.
		this.hoopPoint1RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint1, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop1PhysicsConnector = new PhysicsConnector(this.hoopPoint1, this.hoopPoint1RB, true, true);
		this.hoopPoint1RB.setUserData("hoopPoint1");
		
		this.hoopPoint2RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint2, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop2PhysicsConnector = new PhysicsConnector(this.hoopPoint2, this.hoopPoint2RB, true, true);
		this.hoopPoint2RB.setUserData("hoopPoint2");
		
		this.hoopPoint3RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint3, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop3PhysicsConnector = new PhysicsConnector(this.hoopPoint3, this.hoopPoint3RB, true, true);
		this.hoopPoint3RB.setUserData("hoopPoint3");
		
		this.hoopPoint4RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint4, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop4PhysicsConnector = new PhysicsConnector(this.hoopPoint4, this.hoopPoint4RB, true, true);
		this.hoopPoint4RB.setUserData("hoopPoint4");
		
		this.hoopPoint5RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint5, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop5PhysicsConnector = new PhysicsConnector(this.hoopPoint5, this.hoopPoint5RB, true, true);
		this.hoopPoint5RB.setUserData("hoopPoint5");
		
		this.hoopPoint6RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint6, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop6PhysicsConnector = new PhysicsConnector(this.hoopPoint6, this.hoopPoint6RB, true, true);
		this.hoopPoint6RB.setUserData("hoopPoint6");
		
		
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop1PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop2PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop3PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop4PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop5PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop6PhysicsConnector);
		
		// Disabled at first so the ball can rise through the hoop; onUpdateScene enables them once
		// the ball is fully above.
		this.hoopPoint1RB.setActive(false);
		this.hoopPoint2RB.setActive(false);
		this.hoopPoint3RB.setActive(false);
		this.hoopPoint4RB.setActive(false);
		this.hoopPoint5RB.setActive(false);
		this.hoopPoint6RB.setActive(false);
		
		//-------------------------------------------------------
		
		this.mScene.attachChild(this.hoopNet);
		this.mScene.attachChild(this.hoopRim);
		
		this.mScene.attachChild(this.hoopPoint1);
		this.mScene.attachChild(this.hoopPoint2);
		this.mScene.attachChild(this.hoopPoint3);
		this.mScene.attachChild(this.hoopPoint4);
		this.mScene.attachChild(this.hoopPoint5);
		this.mScene.attachChild(this.hoopPoint6);
		// The points stay invisible; only the rim and net sprites show the hoop.
		this.hoopPoint1.setAlpha(0);
		this.hoopPoint2.setAlpha(0);
		this.hoopPoint3.setAlpha(0);
		this.hoopPoint4.setAlpha(0);
		this.hoopPoint5.setAlpha(0);
		this.hoopPoint6.setAlpha(0);
		
	}
	
	//---------------------------------------------
	// ADD SWIPE UP AND NBN ICONS
	//---------------------------------------------
	
	private void addSwipeUpNbn() {
		// The swipe hint and the 2-point banner share the spot (40, 40) and start hidden; pulse
		// and show2PointHit set their alpha.
		this.swipeUp = new Ball(40, 40, this.swipeUpBmp, this.getVertexBufferObjectManager());
		this.swipeUp.setScale(1.2f);
		this.swipeUp.setAlpha(0);
		this.mScene.attachChild(this.swipeUp);
		
		this.nbn = new Ball(40, 40, this.nbnBmp, this.getVertexBufferObjectManager());
		this.nbn.setScale(1.2f);
		this.nbn.setAlpha(0);
		this.mScene.attachChild(this.nbn);
	}

	//---------------------------------------------
	// ADD EXIT BUTTON
	//---------------------------------------------
	
	private void addBtnExit() {
		this.btnExit = new Sprite(584, 0, this.btnExitBmp, this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.btnExit);
	}

	//---------------------------------------------
	// HIDE NBN
	//---------------------------------------------
	
	private void hideNbn() {

	}
	
	//---------------------------------------------
	// GROUND CONTACT LISTENER
	//---------------------------------------------
	
	private int bounceCount = 0;
	/**
	 * The ball's elasticity for the current shot; reset to 0.8 at each throw and lowered step by
	 * step once a ball keeps bouncing.
	 */
	private float ballRestitution = 0.8f;
	/**
	 * Volume for dribble sounds after the eighth bounce; reset to 1.0 at each throw.
	 */
	private float dribbleVol = 1;
	/**
	 * Set once the ball has a contact that ends while Didi chases, cleared while the ball is above
	 * Didi; a catch requires it.
	 */
	private Boolean bouncedOnce = false;
	/**
	 * True while the current shot has not touched the outer rim points, which decides 2 versus 1
	 * points.
	 */
	private Boolean is2PointHit = true;
	
	private void ballGroundContactListener() {

		// beginContact handles sounds and rim effects; endContact steers the ball and counts
		// bounces. Both run inside the physics step.
		ContactListener contactListener = new ContactListener() {
		 
		        @Override
		        public void beginContact(Contact contact) {
		        	
		        	
		            // Box2D gives the two fixtures in no fixed order, so every check below tests
		            // both orders.
		            final Fixture x1 = contact.getFixtureA();
		            final Fixture x2 = contact.getFixtureB();
		            
		            //-----------------------------------
		            // IF BALL HITS GROUND 
		            //-----------------------------------
		            
		            if ((x1.getBody().getUserData().equals("ball") && x2.getBody().getUserData().equals("ground"))
	            		|| (x1.getBody().getUserData().equals("ground") && x2.getBody().getUserData().equals("ball"))) {
		            	
		            	// A ground bounce during the player's shot (after the first throw) starts
		            	// Didi's chase and allows a catch.
		            	if (!didiThrows && firstThrow) {
		            		
		            		didiFollowBall = true;
		            		didiBallCollision = false;
		            		
		            	}
		            	
		            	
		            	// Random integer from 1 to 4 inclusive, picking one of the four dribble
		            	// sounds.
		            	int sNum = MathUtils.random(1, 4);
		            	
		            	// The first eight bounces play at full volume.
		            	if (bounceCount < 8) {
		            		
		            		dribble1.setVolume(1);
		    	    		dribble2.setVolume(1);
		    	    		dribble3.setVolume(1);
		    	    		dribble4.setVolume(1);
		            		
		            		if (sNum == 1) 	dribble1.play();
		            		if (sNum == 2) 	dribble2.play();
		            		if (sNum == 3) 	dribble3.play();
		            		if (sNum == 4) 	dribble4.play();
		            		
		            	} else {
		            		
		            		// Later bounces get quieter by 0.15 each: 1.0, 0.85, 0.7 and so on.
		            		dribbleVol -= 0.15f;
		            		
		            		dribble1.setVolume(dribbleVol);
		    	    		dribble2.setVolume(dribbleVol);
		    	    		dribble3.setVolume(dribbleVol);
		    	    		dribble4.setVolume(dribbleVol);
		            		
		            		if (sNum == 1) 	dribble1.play();
		            		if (sNum == 2) 	dribble2.play();
		            		if (sNum == 3) 	dribble3.play();
		            		if (sNum == 4) 	dribble4.play();
		            		
		            	}
		            	
		               }
		            
		            //-----------------------------------
		            // IF BALL HITS HOOP
		            //-----------------------------------
		            
		            // IF BALL HITS HOOP POINT 1
		            if ((x1.getBody().getUserData().equals("ball") && x2.getBody().getUserData().equals("hoopPoint1"))
		            		|| (x1.getBody().getUserData().equals("hoopPoint1") && x2.getBody().getUserData().equals("ball"))) {
		            	// Touching either outer top point plays a rim sound and drops the shot to
		            	// 1 point.
		            	rim2.play();
		            	is2PointHit = false;
		            }
		            
		            // IF BALL HITS HOOP POINT 2
		            if ((x1.getBody().getUserData().equals("ball") && x2.getBody().getUserData().equals("hoopPoint2"))
		            		|| (x1.getBody().getUserData().equals("hoopPoint2") && x2.getBody().getUserData().equals("ball"))) {
		            	rim3.play();
		            	is2PointHit = false;
		            }
		            
		            // IF BALL HITS HOOP POINT 3
		            if ((x1.getBody().getUserData().equals("ball") && x2.getBody().getUserData().equals("hoopPoint3"))
		            		|| (x1.getBody().getUserData().equals("hoopPoint3") && x2.getBody().getUserData().equals("ball"))) {
		            	// Touching an inner point sets the ball's elasticity to 0 so it drops into
		            	// the net instead of bouncing out.
		            	ballRB.getFixtureList().get(0).setRestitution(0);
		            }
		            
		            // IF BALL HITS HOOP POINT 4
		            if ((x1.getBody().getUserData().equals("ball") && x2.getBody().getUserData().equals("hoopPoint4"))
		            		|| (x1.getBody().getUserData().equals("hoopPoint4") && x2.getBody().getUserData().equals("ball"))) {
		            	ballRB.getFixtureList().get(0).setRestitution(0);
		            }
		            
		            // IF BALL HITS HOOP POINT 5
		            if ((x1.getBody().getUserData().equals("ball") && x2.getBody().getUserData().equals("hoopPoint5"))
		            		|| (x1.getBody().getUserData().equals("hoopPoint5") && x2.getBody().getUserData().equals("ball"))) {
		            	ballRB.getFixtureList().get(0).setRestitution(0);
		            }
		            
		            // IF BALL HITS HOOP POINT 6
		            if ((x1.getBody().getUserData().equals("ball") && x2.getBody().getUserData().equals("hoopPoint6"))
		            		|| (x1.getBody().getUserData().equals("hoopPoint6") && x2.getBody().getUserData().equals("ball"))) {
		            	ballRB.getFixtureList().get(0).setRestitution(0);
		            }
		            
		        }
		        
		        @Override
		        public void endContact(Contact contact) {
		        	
		        	// During play, every ended contact of any pair nudges the ball and counts
		        	// toward bounceCount.
		        	if (gameOn) {
		        		
		        		//-----------------------------------
			            // IF BALL HITS DIDI 
			            //-----------------------------------
			            

				        if (didi.collidesWith(ball)) {
				        	
				        	// The vector from the ball's centre to Didi's centre; a quarter of it,
				        	// set as velocity, pulls the ball toward Didi when they are within 70
				        	// units horizontally during a chase.
				        	float xPos = didi.getX() + (didi.getWidth()/2) - (ball.getX() + (ball.getWidth()/2));
				        	float yPos = didi.getY() + (didi.getHeight()/2) - (ball.getY() + (ball.getHeight()/2));
				        	
				        	if (didiFollowBall) {
				        		if (Math.abs((didi.getX() + (didi.getWidth()/2)) - (ball.getX() + (ball.getWidth()/2))) < 70) {
				        			ballRB.setLinearVelocity(xPos/4, yPos/4);
				        		}
				        		}

				        }
			            
	            		// A ball past either side of the view gets 10 units of velocity back
	            		// toward the court.
	            		if (ball.getX() + ball.getWidth() > CAMERA_WIDTH) {
	            			ballRB.setLinearVelocity(ballRB.getLinearVelocity().x - 10, ballRB.getLinearVelocity().y);
	            		}
	            		if (ball.getX() < 0) {
	            			ballRB.setLinearVelocity(ballRB.getLinearVelocity().x + 10, ballRB.getLinearVelocity().y);
	            		}
			            
				        if (didiFollowBall) {
				        	bouncedOnce = true;
				        }
				        
				        if (!didiFollowBall) {
				        	// After more than 8 counted contacts on the player's shot, each
				        	// further contact lowers elasticity by 0.05 until it reaches 0, so a
				        	// loose ball comes to rest.
				        	if (bounceCount > 8) {
				        		if (ballRestitution > 0) ballRestitution -= 0.05f;
					            ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
				        	}
				        }
				        
				        bounceCount++;
				        
		        	} else {
		        		
		        		// Outside play (welcome and result screens) sounds are softer and
		        		// elasticity stays at 0.8, so the ball keeps bouncing in the background.
		        		dribble1.setVolume(0.5f);
			    		dribble2.setVolume(0.5f);
			    		dribble3.setVolume(0.5f);
			    		dribble4.setVolume(0.5f);
			    		ballRB.getFixtureList().get(0).setRestitution(0.8f);
			        
		        		final Fixture x1 = contact.getFixtureA();
			            final Fixture x2 = contact.getFixtureB();
			            
			            //-----------------------------------
				        // IF BALL HITS GROUND 
				        //-----------------------------------
			            
			            if ((x1.getBody().getUserData().equals("ball") && x2.getBody().getUserData().equals("ground"))
				            		|| (x1.getBody().getUserData().equals("ground") && x2.getBody().getUserData().equals("ball"))) {
				            	// Each floor bounce outside play gets a random upward speed of 30
				            	// to 60 and a sideways speed of 10 to 15 toward the centre,
				            	// keeping the ball in view.
				            	float _vX = MathUtils.random(10, 15);
				            	float _vY = MathUtils.random(30, 60);
				            	if (ball.getX() + ball.getWidth()/2 <= CAMERA_WIDTH / 2)
				            		ballRB.setLinearVelocity(_vX, -_vY);
				            	else
				            		ballRB.setLinearVelocity(-_vX, -_vY);
				            }
		        	}
		        	
		        }
		 
		        @Override
		        public void preSolve(Contact contact, Manifold oldManifold) {}
		 
		        @Override
		        public void postSolve(Contact contact, ContactImpulse impulse) {
		        	
		        	
		        }
		    }; 
		  
		this.mPhysicsWorld.setContactListener(contactListener); 
	}
	
/**
 * Size of the last chase distance passed to easeInQuadX; didiRun1 starts only when it is at least
 * 5, and the run animation's end sets it to 0.
 */
private float didiRunLimit = 0;
	
	/**
	 * Quadratic ease-in: returns b + c * (t/d)^2 with t capped at d. Example: t = 0.5, d = 2 gives
	 * b + c * 0.0625. Because b is Didi's current x each frame, Didi closes a growing share of the
	 * remaining gap.
	 */
	private float easeInQuadX(float t,float b , float c, float d) {
		
		didiRunLimit = Math.abs(c);
		t = Math.min(t, d);
		
		return c * (t/=d) * t + b;
	}
	
	//------------------------------------------------------
	// IS BALL GOING DOWN
	//------------------------------------------------------
	
	private boolean ballFalling = false;
	
	/**
	 * With gravity pointing to larger y, a positive y velocity means the ball is moving down the
	 * screen.
	 */
	public boolean ballIsGoingDown() {
		ballFalling = false;
		if (ballRB.getLinearVelocity().y > 0) ballFalling = true;
		return ballFalling;
	}
	
	  private float dh_time = 0, 
		    		dh_dur = 0.6f;
	  
	  private Boolean countFrames2 = false;
    
	  // --------------------------------------------
	  // CHECK COLLISION
	  // --------------------------------------------
	  
	  private boolean checkCollision(Sprite s1, Sprite s2, double dist) {
			
			double pX, pY;
			
			float x1 = s1.getX() + (s1.getWidth()/2);
			float y1 = s1.getY() + (s1.getHeight()/2);
			
			float x2 = s2.getX() + (s2.getWidth()/2);
			float y2 = s2.getY() + (s2.getHeight()/2);
			
			pX = x1 - x2;
			pY = y1 - y2;
			
			double d = Math.sqrt((pX*pX) + (pY*pY));
			
			Debug.d("DISTANCE: " + d);
			
			if (d <= dist) {
				
				return true;
				
			} else {
			
				return false;
			
			
		} 
	  }

	private Boolean ballIsOut = false;
	/**
	 * True until the ball is falling with its bottom above the hoop; then it is drawn behind the
	 * net and the net animation may run.
	 */
	private Boolean ballBeforeHoop = true;
	private Boolean netSoundOn = false;
	private Boolean didiRunAnimRuns = false;
	int randomNumX = 0,
	    randomNumY = 0;
    /**
     * Position in Didi's 12-throw cycle used to choose the sideways offset in didiThrowBall.
     */
    int didiThrowCount = 1;
	/**
	 * Makes each shot score at most once; cleared at each new throw.
	 */
	private Boolean setPoint = false;
	/**
	 * Set when the result screen appears; enables the BACK TO MENU tap box in onSceneTouchEvent.
	 */
	private Boolean backToMenu = false;
	
	//---------------------------------------------
	// ON UPDATE SCENE
	//---------------------------------------------
	
	private Boolean swipeUpPulse = false;
	/**
	 * Hint pulse amount, oscillating between 0.5 and 1 in steps of 0.05.
	 */
	private float pulseLevel = 0;
	private Boolean pulseRising = true;

	/**
	 * Per-frame game logic, called from the ball's update only while gameOn. Its order matters:
	 * score is checked before the hoop points are toggled, and Didi's catch comes before holding
	 * and chasing.
	 */
	public void onUpdateScene() {
		
		// MOVE CAMERA

		moveCamera();

		updateScore();

		if (swipeUpPulse) pulse();

		// Counts frames while a swipe is in progress and resets to 0 otherwise, giving the speed
		// test on touch-up.
		if (this.countFrames) this.framesNum++;
		else this.framesNum = 0;
		
		//------------------------------------------------
		// IF BALL IS OUT RIGHT
		//------------------------------------------------

		if (this.ball.getX() > CAMERA_WIDTH) {

			// A ball beyond the right edge ends the shot; after more than 60 frames off screen it
			// is thrown back in from the right.
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0;

			countFrames2 = true;

			if (countFrames2) this.framesNum2++;
			else this.framesNum2 = 0;

			if (this.framesNum2 > 60) {
				this.ballRB.setLinearVelocity(0, 0);
				this.ballRB.setAngularVelocity(0);
				int ballYpos = MathUtils.random(400, 640);
				// Body coordinates are pixels divided by 32: CAMERA_WIDTH / 32 + 3 = 28. With
				// integer division, ballYpos 480 gives 15.
				this.ballRB.setTransform(CAMERA_WIDTH / 32 + 3, ballYpos / 32, 0);
				this.ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos + 100), ballRB.getWorldCenter(), true);
				this.ballRB.setAngularVelocity(10);
				framesNum2 = 0;
				countFrames2 = false;
			} 

		}

		//------------------------------------------------
		// IF BALL IS OUT LEFT
		//------------------------------------------------

		if (this.ball.getX() + this.ball.getWidth() < 0) {

			// The same recovery for the left edge, throwing the ball back in from the left with
			// opposite spin.
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0;

			countFrames2 = true;

			if (countFrames2) this.framesNum2++;
			else this.framesNum2 = 0;

			if (this.framesNum2 > 60) {
				this.ballRB.setLinearVelocity(0, 0);
				this.ballRB.setAngularVelocity(0);
				int ballYpos = MathUtils.random(400, 640);
				this.ballRB.setTransform(-4 + 1, ballYpos / 32, 0);
				this.ballRB.applyLinearImpulse(new Vector2(2000, ballYpos + 100), ballRB.getWorldCenter(), true);
				this.ballRB.setAngularVelocity(-10);
				framesNum2 = 0;
				countFrames2 = false;
			} 

		}

		//------------------------------------------------
		// IF BALL IS ABOVE DIDI MAKE DIDI FOLLOW IT
		//------------------------------------------------

		if (this.ball.getY() + this.ball.getHeight() < this.didi.getY()) {
			// Once the whole ball is above Didi's top, Didi starts chasing (unless it is Didi's
			// own throw), and bouncedOnce is cleared so a catch needs a new contact.
			bouncedOnce = false;
			if (!didiThrows) {
				didiFollowBall = true;
			}
		}

		//------------------------------------------------
		// IF BALL IS ABOVE HOOP ACTIVATE HOOP POINTS
		//------------------------------------------------

		if (this.ball.getY() + this.ball.getHeight() < this.hoopPoint1.getY()) {
			// The ball's bottom is above the top row, so the rim becomes solid for its way down.
			this.hoopPoint1RB.setActive(true);
			this.hoopPoint2RB.setActive(true);
			this.hoopPoint3RB.setActive(true);
			this.hoopPoint4RB.setActive(true);
			this.hoopPoint5RB.setActive(true);
			this.hoopPoint6RB.setActive(true);
		}

		//------------------------------------------------
		// IF BALL IS UNDER HOOP DEACTIVATE HOOP POINTS
		//------------------------------------------------

		if (this.ball.getY() > this.hoopPoint6.getY()) {
			// Below the bottom row the rim turns off again, so the next shot can rise through it.
			this.hoopPoint1RB.setActive(false);
			this.hoopPoint2RB.setActive(false);
			this.hoopPoint3RB.setActive(false);
			this.hoopPoint4RB.setActive(false);
			this.hoopPoint5RB.setActive(false);
			this.hoopPoint6RB.setActive(false);
		}

		//------------------------------------------------
		// HOOP NET ANIMATION
		//------------------------------------------------

		if (this.ball.getX() > this.hoopPoint1.getX() && this.ball.getX() < this.hoopPoint2.getX() && !this.ballBeforeHoop) {

			// A falling ball between the outer points plays the net sound once per shot as it
			// passes the lower two rows.
			if (this.ball.getY() > this.hoopPoint3.getY() && this.ball.getY() < this.hoopPoint6.getY() && !this.netSoundOn) {
				this.netSoundOn = true;
				this.net.play();
			}

			// With hoopPoint1 at y 400 the bands start at 380 and are 25 units high: 380 to 405
			// shows net frame 1, and so on up to 530 to 555 for frame 7.
			if (this.ball.getY() > this.hoopPoint1.getY() - 20 && this.ball.getY() <= this.hoopPoint1.getY() - 20 + 25)
				this.hoopNet.stopAnimation(1);	
			if (this.ball.getY() > this.hoopPoint1.getY() - 20 + 25 && this.ball.getY() <= this.hoopPoint1.getY() - 20 + 50)
				this.hoopNet.stopAnimation(2);		
			if (this.ball.getY() > this.hoopPoint1.getY() - 20 + 50 && this.ball.getY() <= this.hoopPoint1.getY() - 20 + 75)
				this.hoopNet.stopAnimation(3);		
			if (this.ball.getY() > this.hoopPoint1.getY() - 20 + 75 && this.ball.getY() <= this.hoopPoint1.getY() - 20 + 100)
				this.hoopNet.stopAnimation(4);		
			if (this.ball.getY() > this.hoopPoint1.getY() - 20 + 100 && this.ball.getY() <= this.hoopPoint1.getY() - 20 + 125)
				this.hoopNet.stopAnimation(5);
			if (this.ball.getY() > this.hoopPoint1.getY() - 20 + 125 && this.ball.getY() <= this.hoopPoint1.getY() - 20 + 150)
				this.hoopNet.stopAnimation(6);		
			if (this.ball.getY() > this.hoopPoint1.getY() - 20 + 150 && this.ball.getY() <= this.hoopPoint1.getY() - 20 + 175)
				this.hoopNet.stopAnimation(7);


		}

		// Above the net the net shows its resting frame 0.
		if (this.ball.getY() <= this.hoopPoint1.getY() - 20) {
			this.hoopNet.stopAnimation(0);
		}

		// Just below the net (555 to 655 in the example above) the ball regains 0.8 elasticity,
		// bounceCount restarts and the net goes back to rest.
		if (this.ball.getY() > this.hoopPoint1.getY() - 20 + 175 && this.ball.getY() < this.hoopPoint1.getY() - 20 + 275) {
			ballRB.getFixtureList().get(0).setRestitution(0.8f);
			bounceCount = 0;
			Debug.d("BOUNCE COUNT " + bounceCount);
			this.hoopNet.stopAnimation(0);
		}

		//------------------------------------------------
		// IF BALL IS GOING DOWN PUT IT
		// BEFORE OR AFTER HOOP NET
		//------------------------------------------------

		if (this.ballIsGoingDown() && this.ball.getY() + this.ball.getHeight() <= this.hoopPoint1.getY()) {
			// The ball is falling and fully above the hoop, so from now on it is drawn behind the
			// net and rim.
			this.ballBeforeHoop = false;
		}

		// Z indices put the ball in front of the hoop while rising and behind it after it has come
		// down over the hoop; Didi is always drawn on top.
		if (this.ballBeforeHoop) {
			this.swipeUp.setZIndex(0);
			this.nbn.setZIndex(1);
			this.hoopNet.setZIndex(2);
			this.hoopRim.setZIndex(3);
			this.ball.setZIndex(4);
			this.didi.setZIndex(5);
			this.mScene.sortChildren();
		} else {
			this.swipeUp.setZIndex(0);
			this.nbn.setZIndex(1);
			this.ball.setZIndex(2);
			this.hoopNet.setZIndex(3);
			this.hoopRim.setZIndex(4);
			this.didi.setZIndex(5);
			this.mScene.sortChildren();
		}

		//------------------------------------------------
		// CHECK IF DIDI CATCHES THE BALL
		//------------------------------------------------

		if (this.didi.collidesWith(this.ball) && didiFollowBall) {
			// Wakes the ball body whenever Didi touches it during a chase.
			this.ballRB.setAwake(true);
		}

		//------------------------------------------------
		// CHECK IF BALL COLLIDES DIDI TO FOLLOW STOPS
		//------------------------------------------------

		if (didiFollowBall) {
			ballDidiDistance = Math.abs((this.ball.getX() + (this.ball.getWidth()/2)) - (this.didi.getX() + (this.didi.getWidth()/2)));			
			// A catch needs the centres within 50 units horizontally, catching allowed, at least
			// one contact since the ball was last above Didi, and the ball more than 100 units
			// below Didi's top.
			if (ballDidiDistance <= 50 && !didiBallCollision && !ballIsOut && bouncedOnce && this.ball.getY() > this.didi.getY() + 100) {
				
				didiBallCollision = true;
				didiHoldsBall = true;
				
				// Plays catch frames 11 to 21 once, with the frame times listed;
				// didiAnimationListener2 then holds frame 21. The throw timer fires 0.4 s later.
				this.didi.animate(new long[]{4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1}, 11, 21, false, didiAnimationListener2);
				getEngine().registerUpdateHandler(didiThrowTimer);
			}
		}

		//------------------------------------------------
		// IF DIDI HOLDS THE BALL
		//------------------------------------------------

		if (this.didiHoldsBall) {
			// While held, the ball body is disabled and pinned 50 units above Didi's centre,
			// converted to body units by dividing by 32.
			this.ballRB.setActive(false);
			this.ballRB.setTransform((this.didi.getX() + (this.didi.getWidth()/2))/32, (this.didi.getY() + (this.didi.getHeight()/2) - 50)/32, this.ballRB.getAngle());
		}

		//------------------------------------------------
		// DIDI MOVE WITH BALL
		//------------------------------------------------

		if (didiFollowBall && !didiHoldsBall && !didiThrows) {
			float ballX = this.ball.getX();
			if (this.ball.getX() < -50) ballX = -50;
			if (this.ball.getX() > CAMERA_WIDTH - 100) ballX = CAMERA_WIDTH - 100;
			// The target is the ball's x clamped to -50 to 700, with offsets 71 and 150 lining
			// Didi's body up with the ball. The change passed in is the remaining gap, so Didi
			// eases toward the ball each frame.
			this.didi.setX(easeInQuadX(easeTimeElapsed, this.didi.getX(), ballX + 71 - (this.didi.getX() + 150), 2));	
			// The run animation starts only for a gap of at least 5 units and not while it is
			// already playing.
			if (!didiRunAnimRuns && didiRunLimit >= 5) {
				didiRun1();
			}
			// The ease time grows by 0.01 per frame, and easeInQuadX caps it at its duration of 2.
			easeTimeElapsed+= 0.01;
		}

		//------------------------------------------------
		// WHEN BALL IS GOING DOWN PUT LINEAR DAMPING TO 0
		//------------------------------------------------

		if (this.ballIsGoingDown()) {
			// Falling balls have no damping. Rising balls are damped more the higher they go: at y
			// 800 the damping is (1280 - 800) / 400 = 1.2, and above y 200 the divisor becomes
			// 300.
			this.ballRB.setLinearDamping(0);
		} else {
			if (this.ball.getY() >= 200) this.ballRB.setLinearDamping((CAMERA_HEIGHT - this.ball.getY()) / 400);
			else this.ballRB.setLinearDamping((CAMERA_HEIGHT - this.ball.getY()) / 300);
		}

	}
	
	/**
	 * Plays frames 1 to 10 and back to 1 at 20 ms each with a loop count of 0, so the run plays
	 * once before didiAnimationListener resets Didi to frame 0.
	 */
	public void  didiRun1() {
		Debug.d("didiRunLimit " + didiRunLimit);
		didiRunAnimRuns = true;
		this.didi.animate(new long[]{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}, 0, didiAnimationListener);
	}
	
	/**
	 * Starts Didi's shot. It resets the same per-shot flags as a player throw, ends the catch, and
	 * starts the player's 8-second clock for the next turn.
	 */
	public void didiThrowBall() {
		
		is2PointHit = true;
		netSoundOn = false;
		dribbleVol = 1.0f;
		ballBeforeHoop = true;
		didiHoldsBall = false;
		didiThrows = true;
		setPoint = false;
		
		bounceCount = 0;
		ballRestitution = 0.8f;
		ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
		
		// Unregistering and resetting the throw timer means the next catch waits a full 0.4 s
		// again.
		mEngine.unregisterUpdateHandler(didiThrowTimer);
		didiThrowTimer.reset();
		
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		pulseLevel = 0;
		
		youPlayTime1 = 8;
		youPlayTimer.reset();
		mEngine.registerUpdateHandler(youPlayTimer);
		
        // Throw frames 22 to 32, the last held for 500 ms; didiAnimationListener3 then plays the
        // frames back down to 11.
        this.didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500}, 22, 32, false, didiAnimationListener3);

        randomNumX = MathUtils.random(200, 900);
        if (didiThrowCount == 1) randomNumX = MathUtils.random(500, 1000);
        if (didiThrowCount == 2) randomNumX = MathUtils.random(500, 1000);
        if (didiThrowCount == 3) randomNumX = MathUtils.random(500, 1000);
        if (didiThrowCount == 4) randomNumX = MathUtils.random(1300, 1300);
        if (didiThrowCount == 5) randomNumX = MathUtils.random(500, 1000);
        if (didiThrowCount == 6) randomNumX = MathUtils.random(500, 1000);
        if (didiThrowCount == 7) randomNumX = MathUtils.random(500, 1000);
        if (didiThrowCount == 8) randomNumX = MathUtils.random(500, 1000);
        if (didiThrowCount == 9) randomNumX = MathUtils.random(500, 1000);
        if (didiThrowCount == 10) randomNumX = MathUtils.random(1300, 1300);
        if (didiThrowCount == 11) randomNumX = MathUtils.random(500, 1000);
        // Because 12 resets the count to 0 and the increment below follows, the count runs 1..12
        // again. Throws 4 and 10 use a fixed offset of 1300.
        if (didiThrowCount == 12) { randomNumX = MathUtils.random(500, 1000); didiThrowCount = 0; }
		
		didiThrowCount++;
		
		// IF DIDI LATERAL POSITION > 400 IT MEANS ON THE RIGHT SIDE MAKE NEGATIVE
		if ((this.didi.getX() + (this.didi.getWidth()/2)) > 400) randomNumX *= -1;
		// The impulse aims toward the centre, six times Didi's offset from x 400, plus the cycle
		// offset. Example: a centre of 600 with offset 700 gives (400 - 600) * 6 - 700 = -1900.
		float xPos = ((400 - (this.didi.getX() + (this.didi.getWidth()/2))) * 6) + randomNumX;
		
		// A random upward impulse between 11000 and 13000.
		randomNumY = MathUtils.random(11000, 13000) * -1;
		
		ballRB.setActive(true);
		ballRB.setAngularVelocity(0);
		
		ballRB.setLinearVelocity(0, 0);
		ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);

		Debug.d("V ------------ DIDI THROWS THE BALL -------------");
		
		Debug.d("VY " + ballRB.getLinearVelocity().y);
		Debug.d("VX " + ballRB.getLinearVelocity().x);
		
		float angVel = 5;
		if (MathUtils.random(1, 2) == 2) angVel = -5;
		
		ballRB.setAngularVelocity(angVel);
		
		// Starts the delayed chase toggle after the throw, as the player's throw does.
		this.getEngine().registerUpdateHandler(this.didiFollowTimer);
	}
	
	//---------------------------------------------
	// UPDATE SCORE
	//---------------------------------------------
	
	public void updateScore() {
		
	//UPDATE SCORE
		
		this.ballCenterX = this.ball.getX() + (this.ball.getWidth()/2);
		this.ballCenterY = this.ball.getY() + (this.ball.getHeight()/2);
		
		// A basket needs the ball falling with the hoop points active and its centre between the
		// outer points' x positions (300 and 490) and below hoopPoint1's y.
		if (this.ballIsGoingDown()) {
		
			if (hoopPoint1RB.isActive() && hoopPoint2RB.isActive()) {
					
				if (ballCenterX > this.hoopPoint1.getX() && ballCenterX < this.hoopPoint2.getX()
					&& ballCenterY > this.hoopPoint1.getY()) {
					
					// setPoint stops the same shot from scoring again on later frames while the
					// ball is still in the zone.
					if (setPoint == false) {
					
						setPoint = true;
					
						// The thrower decides who scores: Didi's total goes to txtScore1 and the
						// player's to txtScore2, each padded to two digits, so 7 shows as "07".
						if (this.didiThrows) {
								
							if (is2PointHit) {
								didiScore+=2;
								
								if (!showing2PointHit) show2PointHit();
								
							} else {
								didiScore++;
							}
							
							if (this.didiScore < 10) this.txtScore1.setText("0" + this.didiScore);
							else this.txtScore1.setText("" + this.didiScore);
							
						} else {
							
							if (is2PointHit) {
								yourScore+=2;
								
								if (!showing2PointHit) show2PointHit();
								
							} else {
								yourScore++;
							}
							
							if (this.yourScore < 10) this.txtScore2.setText("0" + this.yourScore);
							else this.txtScore2.setText("" + this.yourScore);
							
						}
						
					}
					
				}
			
			}
		
		}
		
	}
	
	//---------------------------------------------
	// GAME OVER
	//---------------------------------------------
	
	public void gameOver() {	
		
		// Ends the match. It stops the game loop, plays the buzzer, recenters the camera, shows
		// GAME OVER and waits 3 seconds before the result screen.
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		try {hoopRim.detachChild(swipeUp);} catch (Exception e) {}
		
		// Fonts for the result screen; font5 is red and used for the DIDI and YOU labels.
		Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 70, true, Color.rgb(228, 163, 20));
		font3.load();
		
		font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 52, true, Color.rgb(240, 0, 0));
		font5.load();
		
		// 1st stop game
		
		this.gameOn = false;
		
		this.buzzer.play();
		
		// Restores normal bounce and removes damping so the ball can keep bouncing under the idle
		// contact branch.
		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		
		ballRB.setLinearDamping(0);
		this.camera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		this.didi.stopAnimation(0);
		
		// 2nd add text
		
		this.txtGameOver = new Text(0, 0, font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtGameOver);
		this.txtGameOver.setPosition(CAMERA_WIDTH / 2 - (this.txtGameOver.getWidth() / 2), 300);
		this.txtGameOver.setScale(2.5f);
		
		
		// A fresh overlay that starts fully transparent; showGameOverScreen fades it in. It
		// replaces the reference left from the welcome panel.
		gameOverBg = new Rectangle(100, 100, CAMERA_WIDTH - 200, CAMERA_HEIGHT - 200, this.vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0f, 0.24f, 0);
		mScene.attachChild(gameOverBg);
		
		// Records a level win only when the player beats Didi outright; a tie does not count.
		if (yourScore > didiScore) {
			try {
				dataBaseEditor.putBoolean("l7_won", true);
				Boolean c = dataBaseEditor.commit();
				Debug.d("DATABASE UPDATED " + c);
	    	} catch (Exception e) {}
		}
		
		// 3rd show the result screen after a delay
		
		final DelayModifier d = new DelayModifier(3, delayEntityListener);
		d.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(d);
		
	}
	
	// show game over
	
	public void showGameOverScreen () {
		
		// Shows the final score. It enables the menu tap box, starts the music and draws the
		// overlay and the GAME OVER text above everything else.
		backToMenu = true;
		swipeUpPulse = false;
		
		this.music.play();
		
		txtGameOver.setZIndex(50);
		
		gameOverBg.setZIndex(49);
		this.mScene.sortChildren();

		// Fades the overlay from alpha 0 to 0.7 over one second.
		AlphaModifier a = new AlphaModifier(1, 0, 0.7f);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
		
		// Saves the best result before the final score text is built.
		setScore();
		String strD;
		if (didiScore < 10) strD = "0" + didiScore;
		else strD = "" + didiScore;
		String strY;
		if (yourScore < 10) strY = "0" + yourScore;
		else strY = "" + yourScore;
		
		// ADD FINAL SCORE
		
		Text txtTotalScore = new Text(0, 0, font4, strY + ":" + strD, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		// Uses font4, which showWelcomeScreen creates, so the welcome screen must have run first.
		mScene.attachChild(txtTotalScore);
		txtTotalScore.setPosition(CAMERA_WIDTH/2 - (txtTotalScore.getWidth()/2), CAMERA_HEIGHT/2 - (txtTotalScore.getHeight()/2) + 160);
		txtTotalScore.setScale(2.5f);
		
		Text txtDidi = new Text(0, 0, font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtDidi);
		// The labels sit 130 units above the score line, with YOU at x 220 on the left and DIDI at
		// x 465, matching the "YY:DD" order.
		txtDidi.setPosition(465, CAMERA_HEIGHT/2 - (txtTotalScore.getHeight()/2) + 160 - 130);
		txtDidi.setScale(1.2f);
		
		Text txtYou = new Text(0, 0, font5, "YOU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtYou);
		txtYou.setPosition(220, CAMERA_HEIGHT/2 - (txtTotalScore.getHeight()/2) + 160 - 130);
		txtYou.setScale(1.2f);
		
		// This label at y 1080 lies inside the tap box that onSceneTouchEvent checks.
		Text txtGoToMenu = new Text(0, 0, font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtGoToMenu);
		txtGoToMenu.setPosition(CAMERA_WIDTH/2 - txtGoToMenu.getWidth()/2, 1080);
		txtGoToMenu.setColor(1f, 0.5f, 1f);
		txtGoToMenu.setScale(1.0f);
		txtGoToMenu.setZIndex(51);
		
		
	}
	
	
	
	//---------------------------------------------
	// ENTITY MODIFIER LISTENERS
	//---------------------------------------------
	
	// DELAY ENTITY MODIFIER

	private float camCenter = 0;

	/**
	 * True while the 2-point banner animates, so a new basket does not restart it.
	 */
	private Boolean showing2PointHit = false;
	
	/**
	 * Runs when the 3-second delay in gameOver ends.
	 */
	final IEntityModifier.IEntityModifierListener delayEntityListener =
    new IEntityModifier.IEntityModifierListener() {
        public void onModifierStarted(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
        }
        public void onModifierFinished(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
        	showGameOverScreen();
        }
    };
    
    final IEntityModifier.IEntityModifierListener delayStartEntityListener =
        new IEntityModifier.IEntityModifierListener() {
            public void onModifierStarted(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
            }
            public void onModifierFinished(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
            	hideStartScreen();
            }
        };
    
    /**
     * Runs when the welcome panel's fade-out ends and starts play.
     */
    final IEntityModifier.IEntityModifierListener hideStartEntityListener =
        new IEntityModifier.IEntityModifierListener() {
            public void onModifierStarted(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
            }
            public void onModifierFinished(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
            	startGame();
            }
        };
    
    /**
     * When the run or the return animation ends, Didi rests on frame 0 and a new run may start.
     */
    final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {
        public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
        	
        	Debug.d("ANIMATION FINISHED!!!");
        	didi.stopAnimation(0);
        	didiRunAnimRuns = false;
        	didiRunLimit = 0;
        }

		@Override
		public void onAnimationFrameChanged(
				AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
				int pNewFrameIndex) {
			
		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
			
		}

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {
			
		}
    };
    
	/**
	 * Holds Didi on the last catch frame while the throw timer counts down.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {
        public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
        	didi.stopAnimation(21);
        }

		@Override
		public void onAnimationFrameChanged(
				AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
				int pNewFrameIndex) {
			
		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
			
		}

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {
			
		}
    };
    
    /**
     * After the throw frames, plays 32 back down to 11 at 10 ms each, then didiAnimationListener
     * rests Didi on frame 0.
     */
    final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {
        public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
        	didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
            		10, 10, 10, 10, 10, 10}, 
            		new int[]{32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11}, 
            		false, didiAnimationListener);
        }

		@Override
		public void onAnimationFrameChanged(
				AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
				int pNewFrameIndex) {
			
		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
			
		}

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {
			
		}
    };
    
	
	
	
final IEntityModifier.IEntityModifierListener didiFallEntityListener =
    new IEntityModifier.IEntityModifierListener() {
        public void onModifierStarted(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
        }
        
        public void onModifierFinished(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
        	didiJumps = false;
        	
        }
    };
    
	/**
	 * Moves pulseLevel between 0.5 and 1 by 0.05 per frame and scales the hint to 1 + pulseLevel /
	 * 4, which is 1.125 to 1.25, at full opacity.
	 */
	private void pulse() {
		
		if (pulseLevel >= 1) pulseRising = false;
		if (pulseLevel <= 0.5f) pulseRising = true;
		
		if (pulseRising) pulseLevel += 0.05f;
		if (!pulseRising) pulseLevel -= 0.05f;
		
		if (pulseLevel < 0) pulseLevel = 0;
		if (pulseLevel > 1) pulseLevel = 1;
		
		swipeUp.setAlpha(1);
		float s = 1;
		s += pulseLevel/4;
		swipeUp.setScale(s);
	}

	/**
	 * Chain for the 2-point banner: it grows from 0.2 to 1.2 with an elastic ease, stays about 1.5
	 * s, then nbnEntityListener shrinks it and hideNbnEntityListener hides it.
	 */
	private void show2PointHit() {
		showing2PointHit = true;
		ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1.2f, EaseElasticOut.getInstance());
		sc.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(sc);
		nbn.setAlpha(1);
		
		final DelayModifier de = new DelayModifier(1.5f, nbnEntityListener);
		de.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(de);
	}
	
	/**
	 * After the delay, shrinks the banner from 1.2 to 0.2 with an elastic ease-in.
	 */
	final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {
        public void onModifierStarted(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
        	
        }
        public void onModifierFinished(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
        	ScaleModifier sc = new ScaleModifier(0.7f, 1.2f, 0.2f, hideNbnEntityListener, EaseElasticIn.getInstance());
			sc.setAutoUnregisterWhenFinished(true);
			nbn.registerEntityModifier(sc);
        }

    };
    
    /**
     * Hides the banner and allows the next one.
     */
    final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {
        public void onModifierStarted(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
        	
        }
        public void onModifierFinished(IModifier<IEntity> pDelayModifier, IEntity pEntity) {
        	nbn.setAlpha(0);
        	showing2PointHit = false;
        }

    };
    
	/**
	 * Builds the start panel: a translucent rectangle with title and tip texts and a play button.
	 * It also creates font4, which the result screen uses.
	 */
	private void showWelcomeScreen() {
		
		font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 50, true, Color.rgb(230, 230, 230));
		font4.load();
		
		gameOverBg = new Rectangle(100, 100, CAMERA_WIDTH - 200, CAMERA_HEIGHT - 200, this.vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0f, 0.24f, 0.70f);
		mScene.attachChild(gameOverBg);
		
		final Text _txt1 = new Text(0, 0, font, "ALL-PRO", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt1);
		_txt1.setPosition(gameOverBg.getWidth()/2 - (_txt1.getWidth()/2), 80);
		_txt1.setScale(1.3f);
		
		final Text _txt2 = new Text(0, 0, font4, "STAY FOCUSED.\nA PLAYER'S\nCONCENTRATION\nSHAPES HIS\nPERFORMANCE", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt2);
		_txt2.setPosition(gameOverBg.getWidth()/2 - (_txt2.getWidth()/2), gameOverBg.getHeight()/2 - (_txt2.getHeight()/2));
		_txt2.setScale(1.1f);
		
		final Text _txt3 = new Text(0, 0, font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		_txt3.setPosition(gameOverBg.getWidth()/2 - (_txt3.getWidth()/2), gameOverBg.getHeight()/2 - (_txt3.getHeight()/2) + 100);
		_txt3.setScale(1.1f);
		
		// On touch-up, hides the texts, unregisters the button so it works only once, and fades
		// the panel out. Returning false leaves the touch for the scene as well.
		btnPlay = new Sprite(150, 900, btnPlayBmp, this.getVertexBufferObjectManager()) {
		@Override
        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent,
                final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					_txt1.setAlpha(0);
					_txt2.setAlpha(0);
					_txt3.setAlpha(0);
					
					mScene.unregisterTouchArea(btnPlay);
					hideStartScreen();
					
				}
			    return false;
        }};
        
        gameOverBg.attachChild(btnPlay);
        mScene.registerTouchArea(btnPlay);
        btnPlay.setScale(1.2f);
		
	}
	
	/**
	 * Fades the panel from 0.7 to 0 over 0.4 s; its listener then calls startGame.
	 */
	private void hideStartScreen() {
		// fade out screen
		
		AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0.0f, hideStartEntityListener);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
		
	}
	
	/**
	 * Turns play on, shows the swipe hint pulse, removes the panel and starts the match countdown.
	 */
	private void startGame() {
		swipeUpPulse = true;
		gameOn = true;
		mScene.detachChild(gameOverBg);
		mEngine.registerUpdateHandler(gameTimer);
	}
	
	
	/**
	 * While the ball's centre is between -50 and 850, the view moves one eighth of the ball's
	 * offset from the middle; for example, a centre of 600 gives 400 - (400 - 600) / 8 = 425.
	 * Outside that range the centre is held at 350 or 450.
	 */
	public void moveCamera() {
		
		if ((this.ball.getX() + this.ball.getWidth() / 2) >= -50 && 
			(this.ball.getX() + this.ball.getWidth() / 2) <= CAMERA_WIDTH + 50) {
			this.camCenter = (CAMERA_WIDTH / 2) - (((CAMERA_WIDTH / 2) - (this.ball.getX() + this.ball.getWidth() / 2)) / 8);
			Debug.d("camCenter " + camCenter);
		}
		
		if ((this.ball.getX() + this.ball.getWidth() / 2) < -50) this.camCenter = CAMERA_WIDTH / 2 - 50;
		if ((this.ball.getX() + this.ball.getWidth() / 2) > CAMERA_WIDTH + 50) this.camCenter = CAMERA_WIDTH / 2 + 50;
		
		
		this.camera.setCenter(camCenter, CAMERA_HEIGHT / 2);
	}

	

}
