/*
 * Runs one timed level of a basketball shooting game on AndEngine with a Box2D physics world. The
 * player swipes upward to throw the ball at a hoop, and an animated opponent sprite chases,
 * catches and throws the ball back in turns. onCreateResources loads textures, fonts and sounds;
 * onCreateScene builds walls, hoop sensors, texts and timers, then shows a start panel whose play
 * button leads through hideStartScreen to startGame. While gameOn is true, the ball sprite's own
 * update calls onUpdateScene every frame, and a contact listener handles bounce sounds and
 * restitution. When the clock reaches zero, gameOver stops play and, after a delay,
 * showGameOverScreen shows the result and stores the best score in SharedPreferences.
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
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Acts as the scene touch listener to read swipes; the acceleration listener callbacks further
 * down are empty.
 */
public class Level5Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {
	
	/**
	 * Camera size in world units for a fixed portrait screen; hard-coded positions such as the
	 * centre 400,640 and the ball's 640 throw line assume these values.
	 */
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;
	private SmoothCamera				camera;
	private Scene 						mScene;	
	protected PhysicsWorld 				mPhysicsWorld;
	private VertexBufferObjectManager 	vertexBufferObjectManager;
	private int 			displayWidth, displayHeight;
	/**
	 * Game clock in seconds. onCreateScene sets it to 240 before gameTimer is registered, so the
	 * countdown starts from 240.
	 */
	public int 				timeRemaining = 180;
	/**
	 * Seconds left in the player's turn after an opponent throw. youPlayTimer counts it down, and
	 * didiThrowBall sets it back to 8 on each opponent throw.
	 */
	public int 				youPlayTime1 = 8;
	/**
	 * Horizontal distance between the centres of the ball and the didi sprite, recomputed each
	 * frame while didiFollowBall is set; a catch needs it to be 50 or less.
	 */
	private float 			ballDidiDistance = 0;
	
	//************ HELPER VARIABLES ***************
	
	private float 	oldX = 0;
	/**
	 * oldX/oldY hold the touch-down point of a swipe, and vx/vy hold the impulse worked out from
	 * the swipe on release.
	 */
	private float 	oldY = 0;
	private float 	vx = 0;
	private float 	vy = 0;
	private float 	linearVelocityXY = 0;
	/**
	 * Time input for easeInQuadX. It grows by 0.01 per frame during a chase and is reset to 0
	 * whenever a chase or throw starts, so each chase begins slowly.
	 */
	private float 	easeTimeElapsed = 0;
	private float 	endX = 0;
	private float 	endY = 0;
	private Boolean isThrown = false;
	private Boolean flyHit = false;
	private Boolean screenTouched = false;
	private Boolean flyIsDeparting = false;
	private Boolean flyWakeyFlag = false;
	private Boolean didiMouthOpen = false;
	private Boolean didi2MouthOpen = false;
	private Boolean didiFollowBall = false;
	private Boolean ballGoingDown = false;
	private Boolean speedTimerIntervalPassed = false;	
	private Boolean didiJumps = false;
	private Boolean flyFallingDown = false;
	/**
	 * True from an armed touch-down until release. While it is set, onUpdateScene increments
	 * framesNum, and a release counts as a throw only if framesNum is under 30.
	 */
	private Boolean countFrames = false;	
	private Boolean didiThrows = false;
	/**
	 * Starts true. didiFollowTimer and a ground contact after the first throw set it false, and a
	 * catch needs it false and sets it back to true, so each chase allows a single catch.
	 */
	private Boolean didiBallCollision = true;
	private Boolean didiHoldsBall = false;	
	private int 	didiScore = 0;
	private int 	yourScore = 0;
	/**
	 * Stored best result as "YY:DD", player first, read by getScore; stays "00:00" when nothing is
	 * stored yet.
	 */
	public  String	str_L5 = "00:00";
	public  int 	score = 0;
	/**
	 * Set by the player's first accepted throw; until then, ground contacts do not start the
	 * opponent's chase.
	 */
	private Boolean firstThrow = false;
	
	/**
	 * False while the start panel shows and after game over. It gates touch throws, the per-frame
	 * onUpdateScene call and which branch endContact takes.
	 */
	private Boolean gameOn = true;
	
	
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	
	//******* SHARED PREFS *******
	private static final String DATA_BASE = "data_base";
	/**
	 * Preferences key for the best-score string; gameOver writes a separate "l5_won" flag in the
	 * same file.
	 */
	private static final String L5 = "l5";
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	
	
	//********* C U S T O M *********************
	@Override
	protected int getLayoutID() {
		return R.layout.activity_level_01;
	}
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}
	
	
	/**
	 * Takes a View so its signature fits a layout onClick handler; opens a store listing through
	 * an ACTION_VIEW intent.
	 */
	public void gotoUrl(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.happypompons"));
		startActivity(intent);
	}
	/**
	 * Finishes the activity when the user leaves it, for example with the Home button, so the
	 * level is not left running in the background.
	 */
	@Override
	public void onUserLeaveHint(){
	     finish();
	}
	
	/**
	 * Stores this game's result when it beats the saved best: more player points, or equal player
	 * points with fewer opponent points. With "06:04" saved, a 6:3 game stores "06:03", a 6:5 game
	 * stores nothing and a 7:9 game stores "07:09". Parse failures leave c2 and d2 at 0. With no
	 * saved key both stay 0, so a game ending 0:x saves nothing because didiScore cannot be under
	 * 0.
	 */
	public void setScore(){
		getScore();
		
		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 "+ str_L5); 		
		String you_score = "0";
		int c2 = 0;
		try{
		// Reads the player part from the first two characters; substring(3) below reads everything
		// after the colon as the opponent part.
		you_score = str_L5.substring(0, 2);
		Debug.d("VV1 college_2 sub "+ you_score);
		c2 = Integer.parseInt(you_score);
		Debug.d("VV1 int c2 "+ c2); 	
		} catch (Exception e){
		}
		String didi_score = "0";
		int d2 = 0;
		try{		
		didi_score = str_L5.substring(3).toString();
		Debug.d("VV1 didi_score sub "+ didi_score);
		d2 = Integer.parseInt(didi_score);
		Debug.d("VV1 int d2 "+ d2); 		
		} catch (Exception e){
		}
		
		String yStr, dStr;
		
		// Both branches zero-pad each score to two digits, for example 7 becomes "07", so the
		// fixed substring positions above still fit on the next read.
		if (yourScore > c2) {
			if (yourScore < 10){
				yStr = ("0"+ yourScore);
			} else {
				yStr = ("" + yourScore);
			}
			if (didiScore < 10){
				dStr = "0"+ didiScore;
			} else {
				dStr = "" + didiScore;
			}			
			String str = (yStr + ":" + dStr);
			Debug.d("VV STR "+ str);
			dataBaseEditor.putString(L5, str);
			dataBaseEditor.commit();
		}
		
		// Ties on the player's score are broken by the lower opponent score.
		if (yourScore == c2 && didiScore < d2) {
			if (yourScore < 10){
				yStr = ("0"+ yourScore);
			} else {
				yStr = ("" + yourScore);
			}
			if (didiScore < 10){
				dStr = "0"+ didiScore;
			} else {
				dStr = "" + didiScore;
			}			
			String str = (yStr + ":" + dStr);
			Debug.d("VV STR "+ str);
			dataBaseEditor.putString(L5, str);
			dataBaseEditor.commit();
		}
	}
	
	/**
	 * Copies the stored string into str_L5 only when the key exists, so the "00:00" default stays
	 * otherwise; exceptions are swallowed.
	 */
	public void getScore(){  	
    	try
    	{
		  if (dataBase.contains(L5))
		  {
			  str_L5 = dataBase.getString(L5, "");
		  }
    	}
    	catch(Exception e)
    	{
    	}
	}
	
	//******** ANDENGINE ENGINE OPTIONS ********
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// Smooth camera with the centre moving at most 60 units per second on each axis and a zoom
		// change factor of 1, so the setCenter calls in moveCamera glide rather than jump.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1f);
		
		// Full screen, portrait locked, and RatioResolutionPolicy keeps the 800:1280 aspect ratio
		// on every screen by letterboxing.
		final EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// Sound and music must be enabled in the engine options, or the SoundFactory and
		// MusicFactory calls in onCreateResources have no manager to load into.
		eo.getAudioOptions().setNeedsSound(true);
		eo.getAudioOptions().setNeedsMusic(true);
		
		return eo;
	}
	
	private     BitmapTextureAtlas 		mBitmapTextureAtlas;
	protected	ITextureRegion 	  	bckgndBmp;	
	protected	ITextureRegion 	  	ballBmp;	
	protected	ITextureRegion 	  	hoopPointBmp;
	protected	ITextureRegion 	  	hoopRimBmp;	 
	protected	ITiledTextureRegion hoopNetBmp;	
	protected	ITiledTextureRegion didiBmp;
	protected	ITiledTextureRegion flyBmp;
	protected	ITextureRegion 	  	btnExitBmp;
	protected	ITextureRegion 	  	swipeUpBmp;
	protected	ITextureRegion 	  	btnPlayBmp;	
	protected	ITextureRegion 	  	nbnBmp;
				
	private Font font;	
	private Font font2;
	Font font4;
	Font font5;
	
				
	/**
	 * Every texture region, font and sound used later is created here, so the fields below must
	 * not be touched before this callback has finished.
	 */
	@Override 
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// A single 4096x4096 atlas holds every image. Each createFromAsset call below places its
		// image at a fixed pixel offset, so a new image needs a free area that overlaps none of
		// them.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);
		
		bckgndBmp 		= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "bg5.png",0,0);
		ballBmp 		= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "ball.png",1300,0);
		hoopPointBmp 	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_point.png",1500,0);
		hoopRimBmp 		= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_rim.png",1520,0);
		// The net strip is cut into 8 columns in 1 row; onUpdateScene picks frames 0 to 7 from the
		// ball's height.
		hoopNetBmp 		= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "net.png",1800,0,8,1);
		// 11 columns by 3 rows gives tiles 0 to 32. Running uses 1 to 10, catching 11 to 21 and
		// throwing 22 to 32, and the return after a throw plays 32 down to 11.
		didiBmp			= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "didi2.png", 0, 1430, 11, 3);
		btnExitBmp 	  	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_exit.png",3800,1430);
		swipeUpBmp		= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "swipe_up.png",0,3000);
		btnPlayBmp 	  	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_play.png",351,3000);
		nbnBmp		  	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "nbn.png",682,3000);
		
		// Uploads the atlas to the GPU; the regions above draw nothing until this has run.
		mBitmapTextureAtlas.load();	
		
		// 256x256 font texture, size 60, antialiased, gold; used for the game clock and the start
		// panel heading.
		font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(),
	            256, 
	            256, 
	            this.getAssets(),	            
	            "fonts/freshman.ttf", 
	            60, 
	            true, 		             
	            Color.rgb(228, 163, 20));
		
		font.load();
		
		// Same typeface at size 55 in grey, used for both score displays and the back-to-menu
		// label.
		font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(),
	            256, 
	            256, 
	            this.getAssets(),	            
	            "fonts/freshman.ttf", 
	            55, 
	            true, 		             
	            Color.rgb(210,210,210));		
		
		font2.load();
		
		SoundFactory.setAssetBasePath("sfx/");
		// Four dribble sounds; beginContact picks one at random on each ground bounce.
		dribble1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble3.ogg");
		dribble1.setVolume(1.0f);		
		dribble2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble4.ogg");
		dribble2.setVolume(1.0f);
		dribble3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble5.ogg");
		dribble3.setVolume(1.0f);
		dribble4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble6.ogg");
		dribble4.setVolume(1.0f);
		
		net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "net.ogg");
		net.setVolume(0.7f);
		rim2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim2.mp3");
		rim2.setVolume(0.9f);		
		rim3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim3.mp3");
		rim3.setVolume(0.9f);
		buzzer = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "buzzer.mp3");
		buzzer.setVolume(1.0f);		
			
		//**** MUSIC FACTORY *****************
		MusicFactory.setAssetBasePath("sfx/");	
		// Looping music that is only started by showGameOverScreen.
		music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "music.ogg");		
		music.setLooping(true);
		music.setVolume(0.7f);		
		
		// Must be the last call: it tells the engine to go on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
		
	}



	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception 
	{
		// Logs the frame rate to the debug output.
		mEngine.registerUpdateHandler(new FPSLogger());
		
		mScene = new Scene();
		
		// Starts at x -50, the leftmost camera edge moveCamera allows (centre 350 minus half width
		// 400). Dithering is turned on before drawing to soften colour banding.
		bckgnd = new Sprite(-50, 0, bckgndBmp, getVertexBufferObjectManager()){
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
		    }
		};
		mScene.attachChild(bckgnd);		
		mScene.setOnSceneTouchListener(this);		
		// Runs 60 fixed steps per second with at most 1 step per engine update. Gravity (0, 100)
		// points down the screen because y grows downward. Sleeping is off, and 8 velocity and 4
		// position iterations are used. Body transforms elsewhere divide pixels by 32 to get
		// metres.
		mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);
				
		
		//************ P H Y S I C S  **********************************		
				
		this.vertexBufferObjectManager = this.getVertexBufferObjectManager();
		// Invisible ground line at y 1240, 40 units above the bottom of the camera and 10000 wide.
		// The side walls stand at x -4500 and 4500, far outside the view, so the ball can leave
		// the screen, and onUpdateScene relaunches it.
		this.ground = new Rectangle(-5000, 1240, 10000, 2, vertexBufferObjectManager); 
		ground.setAlpha(0f);
		Rectangle left = 	new Rectangle(-4500, 	0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
		Rectangle right = 	new Rectangle(4500, 	0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
	
		
		// Density 0, elasticity 0, friction 0.5 in PhysicsFactory's density, elasticity, friction
		// order.
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0f, 0f, 0.5f);
		Body groundBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef);
		Body leftBD = 	PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyDef.BodyType.StaticBody, wallFixtureDef);
		Body rightBD = 	PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef);
		
		// The contact listener identifies bodies only by these strings and calls equals on each
		// body's user data, so any new body must also be given a string.
		groundBD.setUserData("ground");
		leftBD.setUserData("left");
		rightBD.setUserData("right");
		
		mScene.attachChild(ground);
		mScene.attachChild(left);
		mScene.attachChild(right);
		
		// Registering the physics world on the scene makes it step once per scene update.
		mScene.registerUpdateHandler(mPhysicsWorld);
		
		//************ DATA BASE ********************
		dataBase = this.getSharedPreferences(DATA_BASE, MODE_PRIVATE);	
		dataBaseEditor = dataBase.edit();		
		
		// Starts at "04:00", matching the 240 seconds set below.
		txtTime = new Text(0, 0, font, "04:00", getVertexBufferObjectManager());
		mScene.attachChild(txtTime);		
		txtTime.setPosition(535, 564);		
		
		// txtScore1, at x 642, shows the opponent's score and txtScore2, at x 534, the player's;
		// updateScore writes them.
		txtScore1 = new Text(0, 0, font2, "00", getVertexBufferObjectManager());
		mScene.attachChild(txtScore1);
		txtScore1.setPosition(642, 697);
	
		txtScore2 = new Text(0, 0, font2, "00", getVertexBufferObjectManager());
		mScene.attachChild(txtScore2);
		txtScore2.setPosition(534, 697);	
		
		
		this.timeRemaining = 240;
		// Fires after 1 second. Auto-reset is off, so each tick calls reset while time remains. At
		// zero it shows "00:00", unregisters itself and calls gameOver. For 125 seconds: minutes =
		// 125 / 60 = 2 and seconds = 5, giving "02:05". The leading "0" assumes under ten minutes.
		this.gameTimer = new TimerHandler(1f, new ITimerCallback() {					
					public void onTimePassed(final TimerHandler pTimerHandler) {
						timeRemaining --;
						if (timeRemaining == 0){
							txtTime.setText("00:00");
							mEngine.unregisterUpdateHandler(gameTimer);
							gameOver();	
						}
						if (timeRemaining > 0){
							gameTimer.reset();
							
							int minutes = (timeRemaining % 3600) / 60;
							int seconds = timeRemaining % 60;
							
							String secStr;
							if (seconds >= 10){
								secStr = ""+ seconds;
							} else {
								secStr = "0"+ seconds;
							}
							
							txtTime.setText("0" + minutes + ":" + secStr);
							}
					}
		});
				
		
		// Counts the player's turn down once per second. At zero it hands the ball to the opponent
		// by starting the chase and resets the throw state just as a throw does. From 3 down to 1
		// second left it makes the swipe hint pulse. didiThrowBall registers it, and an accepted
		// player throw removes it.
		this.youPlayTimer = new TimerHandler(1f, new ITimerCallback() {					
					public void onTimePassed(final TimerHandler pTimerHandler) {
						youPlayTime1 --;
						if (youPlayTime1 <= 0){
							didiFollowBall = true;
							mEngine.unregisterUpdateHandler(youPlayTimer);
							
							swipeUp.setAlpha(0f);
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
						
						if (youPlayTime1 > 0 && youPlayTime1 <= 3){
							swipeUpPulse = true;						
						}
						
						if (youPlayTime1 > 0){
							youPlayTimer.reset();
						}
					}
		});
				
		
		// Fires 0.3 seconds after each throw. It always clears didiBallCollision so a catch
		// becomes possible, and toggles didiFollowBall: a running chase stops, otherwise one
		// starts with the ease time reset. Every firing unregisters the handler, and auto-reset
		// lets the next throw register it again from zero.
		didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() {					
			public void onTimePassed(final TimerHandler pTimerHandler) {				
				didiBallCollision = false; 
				if (didiFollowBall){
					didiFollowBall = false;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				} else {
					easeTimeElapsed = 0;
					didiFollowBall = true;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				}
			}
		});
		
		didiFollowTimer.setAutoReset(true);		
		
		
		// Fires 0.4 seconds after a catch and calls didiThrowBall, which unregisters and resets
		// this timer itself.
		didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() {					
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				Debug.d("DIDI TIMER STARTED didiThrowBall()");
				didiThrowBall();
			}
		});
		
		didiThrowTimer.setAutoReset(true);	
		
		
		this.randomXY = 2;
		
		// Creates the entities that onUpdateScene and the contact listener read; all of them must
		// exist before the listener is installed and before gameOn turns true.
		addSwipeUpNbn();
		addBall();
		addHoop();
		addDidi();
		
		ballGroundContactListener();
		
		
		// With gameOn false the ball's update skips onUpdateScene and touches throw nothing until
		// the start panel's play button leads to startGame.
		didiFollowBall = false;
		didiThrows = false;
		gameOn = false;
		showWelcomeScreen();
		
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
		
	}
	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception { 
		
		pOnPopulateSceneCallback.onPopulateSceneFinished(); 
	 
	}
	
	/**
	 * Touch-down arms a throw when the opponent is not chasing. Release turns an upward swipe into
	 * an impulse when it comes within 30 frames while the ball is below y 640. A swipe from
	 * (400,1000) to (420,700) gives vx = 20/3*100 ≈ 667 and vy = -300/3*100 = -10000. After game
	 * over, a touch-down in the menu area opens the main menu. Always returns true.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent e) {
		
		Debug.d("TAP!!!!");
	
	    if(this.mPhysicsWorld != null) {   
	        
	    	/***** ON TOUCH ********/
	    	if(e.isActionDown()){  
	    		
	    		if (gameOn){
		    		swipeUp.setAlpha(0f);
		    		// While the opponent is chasing, touch-downs do not arm a throw, so the player
		    		// cannot snatch the ball back.
		    		if (! didiFollowBall){
		    			oldX = e.getX();
		    			oldY = e.getY();
		    			countFrames = true;
		    		}
	    		} else if (backToMenu){	    			
	    			// The tap area x 100 to 700, y 1000 to 1230 covers the "BACK TO MENU" label
	    			// placed at y 1080.
	    			if (e.getX() < 700 && e.getX() > 100 && e.getY() < 1230 && e.getY() > 1000){
	    				startActivity(new Intent(this, MENU));
	    		         finish();		    				
	    			}
	    		}
	    	}    	
	    	
	    	/**** ON TOUCH MOVE **********/
	    	e.isActionMove();
	    	
	    	/******** TOUCH UP - THROW *********************/
	    	if(e.isActionUp()){
	    		
	    		if (gameOn){
		    		Debug.d("framesNum " + framesNum);
		    		
		    		// y grows downward, so ball.getY() > 640 means the ball is in the lower half.
		    		// framesNum counts update frames since touch-down, so a slow swipe of 30
		    		// frames or more is rejected.
		    		if ( (! didiFollowBall) && (countFrames) && (ball.getY() > 640) && (framesNum < 30) ){
		    			
		    			countFrames = false;
		    			
		    			endX = e.getX();
		    			endY = e.getY();	    		
		    			vx = (((endX - oldX)/3)*100);
		    			vy = (((endY - oldY)/3)*100);
		    			
		    			double dx = endX - oldX;
		    			double dy = endY - oldY;
		    			double d = Math.sqrt(dx*dx + dy*dy);
		    			
		    			Debug.d("DISTANCE: "+ d);
		    			
		    				// oldY > endY means the finger moved up; downward swipes start no
		    				// throw.
		    				if (oldY > endY ){
		    				
				    			// A throw starts as worth 2 points; touching rim point 1 or 2
				    			// clears this, so a basket after a rim touch scores 1.
				    			is2PointHit = true;
				    			
				    			swipeUp.setAlpha(0f);
								swipeUpPulse = false;
				    			
				    			netSoundOn = false;
				    			dribbleVol  = 1.0f;
				    			ballBeforeHoop = true;
				    			didiRunAnimRuns = false;
				    			
				    			didiThrows = false;
				    			setPoint = false; 
				    			easeTimeElapsed = 0;
				    			bounceCount = 0;
				    			
				    			ballRestitution = 0.8f;
								ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
									    			
						        // Velocity is zeroed first so the impulse alone sets the new
						        // direction, whatever the ball was doing before.
						        ballRB.setLinearVelocity(0, 0);				        		
						        ballRB.applyLinearImpulse(new Vector2( vx,  vy  ), ballRB.getWorldCenter(), true);				        
						        // Random spin of 5 to 10, negated when the ball's centre is right
						        // of x 400, the middle of the court.
						        float angVel = MathUtils.random(5, 10);
						        if ((ball.getX() + ball.getWidth()/2) > 400){
						        	angVel *= -1;
						        }	    			
						        ballRB.setAngularVelocity(angVel);
								
								firstThrow = true;
				    			
				    			// In 0.3 seconds didiFollowTimer toggles the chase state for this
				    			// throw.
				    			mEngine.registerUpdateHandler(didiFollowTimer);
				    			
				    			// Stops the player's turn countdown; the exception, if any, is
				    			// ignored.
				    			try{
				    			 mEngine.unregisterUpdateHandler(youPlayTimer);
				    			} catch (Exception exception){
				    			}	        	    			 
				    			
				    		}
		    		}	        	    		
			        // Cleared on every release, so each new throw needs a new touch-down.
			        countFrames = false;
	    		}
	    	}
	    	 
	    	
	    }
	
	    return true;
	}

	
	
	/**
	 * Required by IAccelerationListener; tilt input does nothing in this level.
	 */
	@Override
	public void onAccelerationAccuracyChanged(final AccelerationData pAccelerationData) {

	}

	@Override
	public void onAccelerationChanged(final AccelerationData pAccelerationData) {
		
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}
	
	//******** S T U F F  ********************************************
	
	private PhysicsConnector ballPhysicsConnector;
	private FixtureDef ballFixtureDef;
	private Body ballRB;	
	private void addBall(){
					
		// The ball's own per-frame update drives the whole game logic through onUpdateScene, but
		// only while gameOn. Start point: x 400, y 1280 minus ball height minus 500.
		ball = new Ball(400, CAMERA_HEIGHT-ballBmp.getHeight()-500, ballBmp, getVertexBufferObjectManager()){  
			@Override  
		    protected void onManagedUpdate(final float pSecondsElapsed){
		        super.onManagedUpdate(pSecondsElapsed);
		        if (gameOn){
		        	onUpdateScene();
		        }
		    }
	    };
	    
	    mScene.attachChild(ball);
	    
	    ballRestitution = 0.8f;
		// Density 6, elasticity 0.8, friction 20. ballRestitution keeps the current elasticity so
		// throws and the contact listener can reset or lower it.
		ballFixtureDef = PhysicsFactory.createFixtureDef(6.0f, ballRestitution, 20f);		
				
		ballRB = PhysicsFactory.createCircleBody(mPhysicsWorld, ball, BodyDef.BodyType.DynamicBody, ballFixtureDef);	
		// Initial damping only; onUpdateScene overwrites linear damping every frame from the
		// ball's height and direction.
		ballRB.setLinearDamping(0.8f); 
		ballRB.setUserData("ball");	
		
		// Copies the body's position and rotation onto the sprite on every physics step.
		ballPhysicsConnector = new PhysicsConnector(ball, ballRB, true, true);
	    mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);
	    
	    ballRB.setSleepingAllowed(true);	    
	}
	
	private void addDidi(){
				
		// The didi sprite has no physics body. It is moved with setX, and its overlaps with the
		// ball are tested through sprite collidesWith.
		didi = new AnimatedSprite(2, 775, didiBmp, getVertexBufferObjectManager());
		mScene.attachChild(didi);		
	}
	
	private PhysicsConnector flyPhysicsConnector;
	private FixtureDef flyFixtureDef;
	private Body flyRB;	
	
	private PhysicsConnector dummyPhysicsConnector;
	private FixtureDef dummyFixtureDef;
	private Body dummyRB;
			
	private PhysicsConnector hoop1PhysicsConnector;
	private PhysicsConnector hoop2PhysicsConnector;
	private PhysicsConnector hoop3PhysicsConnector;
	private PhysicsConnector hoop4PhysicsConnector;
	private PhysicsConnector hoop5PhysicsConnector;
	private PhysicsConnector hoop6PhysicsConnector;
	
	/**
	 * Builds the hoop from six invisible static circles. Points 1 and 2 are the rim ends at y 400,
	 * x 295 and 495. Points 3 and 4 at y 450 and points 5 and 6 at y 500 sit closer together,
	 * forming a funnel. Net and rim sprites are drawn over them.
	 */
	private void addHoop(){
				
		hoopPoint1 = new Ball(295, 400, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint2 = new Ball(495, 400, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint3 = new Ball(310, 450, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint4 = new Ball(480, 450, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint5 = new Ball(320, 500, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint6 = new Ball(470, 500, hoopPointBmp, getVertexBufferObjectManager());
		
		hoopNet = new AnimatedSprite(294, 390, hoopNetBmp, getVertexBufferObjectManager());
		hoopRim = new Sprite(297, 378, hoopRimBmp, getVertexBufferObjectManager()){
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
		    }
		};
		
		// Density, elasticity and friction are all 0, so the ball's own fixture decides how it
		// bounces off the hoop points.
		final FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0.0f);		
				
		// Each connector keeps a hoop point's sprite at its body position; onUpdateScene and
		// updateScore read those sprite positions as the hoop geometry.
		hoopPoint1RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint1, BodyDef.BodyType.StaticBody, hoopFixtureDef);				
		hoop1PhysicsConnector = new PhysicsConnector(hoopPoint1, hoopPoint1RB, true, true);		
		hoopPoint1RB.setUserData("hoopPoint1");
		
		hoopPoint2RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint2, BodyDef.BodyType.StaticBody, hoopFixtureDef);				
		hoop2PhysicsConnector = new PhysicsConnector(hoopPoint2, hoopPoint2RB, true, true);
		hoopPoint2RB.setUserData("hoopPoint2");
		
		hoopPoint3RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint3, BodyDef.BodyType.StaticBody, hoopFixtureDef);				
		hoop3PhysicsConnector = new PhysicsConnector(hoopPoint3, hoopPoint3RB, true, true);
		hoopPoint3RB.setUserData("hoopPoint3");
		
		hoopPoint4RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint4, BodyDef.BodyType.StaticBody, hoopFixtureDef);				
		hoop4PhysicsConnector = new PhysicsConnector(hoopPoint4, hoopPoint4RB, true, true);
		hoopPoint4RB.setUserData("hoopPoint4");
		
		hoopPoint5RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint5, BodyDef.BodyType.StaticBody, hoopFixtureDef);				
		hoop5PhysicsConnector = new PhysicsConnector(hoopPoint5, hoopPoint5RB, true, true);
		hoopPoint5RB.setUserData("hoopPoint5");
		
		hoopPoint6RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint6, BodyDef.BodyType.StaticBody, hoopFixtureDef);				
		hoop6PhysicsConnector = new PhysicsConnector(hoopPoint6, hoopPoint6RB, true, true);
		hoopPoint6RB.setUserData("hoopPoint6");
		
		mPhysicsWorld.registerPhysicsConnector(hoop1PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop2PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop3PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop4PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop5PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop6PhysicsConnector);
		
		// Inactive bodies take no part in collisions. Starting inactive lets a thrown ball rise up
		// through the hoop; onUpdateScene switches them on once the ball is fully above the rim.
		hoopPoint1RB.setActive(false);
		hoopPoint2RB.setActive(false);
		hoopPoint3RB.setActive(false);
		hoopPoint4RB.setActive(false);
		hoopPoint5RB.setActive(false);
		hoopPoint6RB.setActive(false);
		
		
		mScene.attachChild(hoopNet);
		mScene.attachChild(hoopRim);
		
		mScene.attachChild(hoopPoint1);
		mScene.attachChild(hoopPoint2);
		mScene.attachChild(hoopPoint3);
		mScene.attachChild(hoopPoint4);
		mScene.attachChild(hoopPoint5);
		mScene.attachChild(hoopPoint6);
		
		// Hidden: only their physics and positions matter.
		hoopPoint1.setAlpha(0f);
		hoopPoint2.setAlpha(0f);
		hoopPoint3.setAlpha(0f);
		hoopPoint4.setAlpha(0f);
		hoopPoint5.setAlpha(0f);
		hoopPoint6.setAlpha(0f);
	}
	
	/**
	 * Both hint sprites sit at (40,40), scaled 1.2 and hidden. pulse() makes swipeUp throb, and
	 * show2PointHit pops up nbn.
	 */
	private void addSwipeUpNbn(){
		swipeUp = new Ball(40, 40, swipeUpBmp, getVertexBufferObjectManager());
		swipeUp.setScale(1.2f);
		swipeUp.setAlpha(0f);
	    mScene.attachChild(swipeUp);
	    
	    nbn = new Ball(40, 40, nbnBmp, getVertexBufferObjectManager());
	    nbn.setScale(1.2f);
	    nbn.setAlpha(0f);
	    mScene.attachChild(nbn);
	}
	
	private void addBtnExit(){
		btnExit = new Sprite(584, 0, btnExitBmp, getVertexBufferObjectManager());
		mScene.attachChild(btnExit);				
	}
	
	/**
	 * Empty; hiding nbn is done by hideNbnEntityListener.
	 */
	private void hideNbn(){
		
	}
	
	//*******P H Y S I C S   C O N T A C T   L I S T E N E R ***********
		
	private void ballGroundContactListener()
	{		
		// beginContact reacts to ball contacts with the ground and the six hoop points. endContact
		// runs after every contact ends and does one of two things: while gameOn it steers, damps
		// and counts bounces; otherwise it keeps the ball hopping on its own.
		ContactListener contactListener = new ContactListener() 
		{
			@Override
			public void beginContact(Contact contact) 
			{
				final Fixture f1 = contact.getFixtureA();
				final Fixture f2 = contact.getFixtureB();
				
				if((f1.getBody().getUserData().equals("ball")) && f2.getBody().getUserData().equals("ground") ||
					f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball"))
				{					
					
					// A ground bounce after the player's first throw starts the chase, unless the
					// ball is from an opponent throw.
					if (! didiThrows){
						if (firstThrow){
							didiFollowBall = true;
							didiBallCollision = false;
						}
					}		
			
					
					int sNum = MathUtils.random(1, 4);
					// The first bounces play a random dribble at full volume. After that each
					// ground bounce lowers dribbleVol by 0.15, for example 1.0 to 0.85 and then
					// 0.70. dribbleVol goes back to 1.0 on each throw.
					if (bounceCount < 8){
						dribble1.setVolume(1.0f);		
						dribble2.setVolume(1.0f);
						dribble3.setVolume(1.0f);
						dribble4.setVolume(1.0f);
					
						if (sNum == 1){
							dribble1.play();
						}
						if (sNum == 2){
							dribble2.play();
						}
						if (sNum == 3){
							dribble3.play();
						}
						if (sNum == 4){
							dribble4.play();
						}
					} else {
						dribbleVol = dribbleVol - 0.15f;
						
						dribble1.setVolume(dribbleVol);		
						dribble2.setVolume(dribbleVol);
						dribble3.setVolume(dribbleVol);
						dribble4.setVolume(dribbleVol);
						
						
						if (sNum == 1){
							dribble1.play();
						}
						if (sNum == 2){
							dribble2.play();
						}
						if (sNum == 3){
							dribble3.play();
						}
						if (sNum == 4){
							dribble4.play();
						}
					}						
				} 
				
				// Touching either rim end plays a rim sound and makes the throw worth 1 point
				// instead of 2.
				if((f1.getBody().getUserData().equals("ball")) && f2.getBody().getUserData().equals("hoopPoint1") ||
					f1.getBody().getUserData().equals("hoopPoint1") && f2.getBody().getUserData().equals("ball"))
				{					
					rim2.play();
					is2PointHit = false;
				} 
				
				if((f1.getBody().getUserData().equals("ball")) && f2.getBody().getUserData().equals("hoopPoint2") ||
					f1.getBody().getUserData().equals("hoopPoint2") && f2.getBody().getUserData().equals("ball"))
				{					
					rim3.play();
					is2PointHit = false;
				}
				
				// Points 3 to 6 inside the funnel remove the ball's bounce so it drops through.
				// onUpdateScene sets restitution back to 0.8 once the ball is below the net.
				if((f1.getBody().getUserData().equals("ball")) && f2.getBody().getUserData().equals("hoopPoint3") ||
					f1.getBody().getUserData().equals("hoopPoint3") && f2.getBody().getUserData().equals("ball"))
				{										
					ballRB.getFixtureList().get(0).setRestitution(0f);
				} 
				
				if((f1.getBody().getUserData().equals("ball")) && f2.getBody().getUserData().equals("hoopPoint4") ||
					f1.getBody().getUserData().equals("hoopPoint4") && f2.getBody().getUserData().equals("ball"))
				{										
					ballRB.getFixtureList().get(0).setRestitution(0f);
				} 
				
				if((f1.getBody().getUserData().equals("ball")) && f2.getBody().getUserData().equals("hoopPoint5") ||
					f1.getBody().getUserData().equals("hoopPoint5") && f2.getBody().getUserData().equals("ball"))
				{										
					ballRB.getFixtureList().get(0).setRestitution(0f);
				} 
				
				if((f1.getBody().getUserData().equals("ball")) && f2.getBody().getUserData().equals("hoopPoint6") ||
						f1.getBody().getUserData().equals("hoopPoint6") && f2.getBody().getUserData().equals("ball"))
					{										
						ballRB.getFixtureList().get(0).setRestitution(0f);
					} 
				}
			
				// bounceCount is incremented here when any contact ends while gameOn, so rim and
				// hoop contacts count as well as ground bounces.
				@Override  
				public void endContact(Contact contact) 
				{        		   
				 
			   		
					if (gameOn){    	
							// During a chase, if didi overlaps the ball with centres within 70
							// units horizontally, the ball gets a velocity toward didi's centre of
							// a quarter of the offset. With didi's centre at (300,900) and the
							// ball's at (340,1000), the velocity is (-10,-25).
							if (didi.collidesWith(ball)){
								float xPos = (didi.getX() + didi.getWidth()/2) - (ball.getX() + ball.getWidth()/2);
								float yPos = (didi.getY() + didi.getHeight()/2) - (ball.getY() + ball.getHeight()/2); 
								
								if (didiFollowBall){
									if (Math.abs( (didi.getX() + didi.getWidth()/2) - (ball.getX() + ball.getWidth()/2)) < 70){	
										ballRB.setLinearVelocity(xPos/4, yPos/4);
									}
								}   				
							}
						// When the ball is past an edge of the 800-wide view, each contact end
						// nudges its x velocity by 10 back toward the screen.
						if ( ball.getX() + ball.getWidth() > CAMERA_WIDTH){
							ballRB.setLinearVelocity((ballRB.getLinearVelocity().x - 10), ballRB.getLinearVelocity().y);
						}
						
						if ( ball.getX() < 0){
							ballRB.setLinearVelocity((ballRB.getLinearVelocity().x + 10), ballRB.getLinearVelocity().y);
						}
						
						// A contact ending during a chase counts as the bounce that onUpdateScene
						// requires before a catch.
						if (didiFollowBall){
							bouncedOnce = true;
						}
						
						// Once more than 8 contacts have ended while nobody is chasing,
						// restitution drops by 0.05 on each further contact, for example 0.8 then
						// 0.75 then 0.70, so the ball settles down.
						if (!didiFollowBall && bounceCount > 8){
							if (ballRestitution > 0.0f){
								ballRestitution = ballRestitution - 0.05f;		    	
							}
							ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
						}
						
						bounceCount ++;	    			
					} else {    	
		    		
			    		// Out of play (before start or after game over), dribbles play at half
			    		// volume and full bounce returns. Each ground contact kicks the ball up by
			    		// 30 to 60 and sideways by 10 to 15 toward the middle: rightward when its
			    		// centre is at or left of x 400, leftward otherwise.
			    		dribble1.setVolume(0.5f);		
						dribble2.setVolume(0.5f);
						dribble3.setVolume(0.5f);
						dribble4.setVolume(0.5f);
			    		
						ballRB.getFixtureList().get(0).setRestitution(0.8f);
						final Fixture f1 = contact.getFixtureA();
						final Fixture f2 = contact.getFixtureB();
						
						if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground") ||
								f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball"))
						{
							float _vX = MathUtils.random(10, 15);
							float _vY = MathUtils.random(30, 60);				
							if ((ball.getX() + ball.getWidth()/2) <= 400){					
								ballRB.setLinearVelocity(_vX, -_vY);
								
							} else {					
								ballRB.setLinearVelocity(-_vX, -_vY);
								
							}
						}
					} 			
				} 			   
			 
				// Not used for custom contact solving.
				@Override public void preSolve(Contact contact, Manifold oldManifold) {
					
				}	
			 
				@Override public void postSolve(Contact contact, ContactImpulse impulse) {
				}
		};	
		mPhysicsWorld.setContactListener(contactListener);
	}
	
	
	//***** EASING ********************
	private float easeInQuadX (float t, float b, float c, float d) {
		// Quadratic ease-in: returns b + c*(t/d)^2, with t clamped to d. It also stores |c| in
		// didiRunLimit, which onUpdateScene compares with 5 to start the run animation. The call
		// passes the current x as b and the gap to the target as c, so each frame moves a growing
		// share of the remaining gap. At t 0.5 with d 2 and a gap of 200 the step is 200*0.0625 =
		// 12.5; from t 2 on, didi lands on the target.
		didiRunLimit = Math.abs(c);
		t = Math.min(t, d);
		return c*(t/=d)*t + b;
	} 	
	
	//************* M E T H O D S ***************************
	
	
	public boolean ballIsGoingDown(){
		// Positive y velocity means moving down the screen, since gravity points to +y. The result
		// is also kept in ballFalling.
		ballFalling = false;
		
		if (ballRB.getLinearVelocity().y > 0.0f){
			ballFalling = true;
		}
		
		return ballFalling;
	}
	
	/**
	 * True when the centres of the two sprites are at most dist apart, using straight-line
	 * distance; each call logs that distance.
	 */
	private boolean checkCollision(final Sprite s1, final Sprite s2, final double dist) {		
		float x1 = s1.getX() + s1.getWidth() / 2;
		float y1 = s1.getY() + s1.getHeight() / 2;
		
		float x2 = s2.getX() + s2.getWidth() / 2; 
		float y2 = s2.getY() + s2.getHeight() / 2;
		
		double dx = x1 - x2;
		double dy = y1 - y2;
		double d = Math.sqrt(dx*dx + dy*dy);
		
		Debug.d("DISTANCE: "+ d);
		return (d <= dist);				
	}
	
	//********G A M E *********************************************************
	/****** VARIABLES *************/
	
	private Rectangle ground;	
				
	/**
	 * Static hoop-point bodies, switched on and off by onUpdateScene and checked for being active
	 * by updateScore.
	 */
	private Body 	hoopPoint1RB;
	private Body 	hoopPoint2RB;
	private Body 	hoopPoint3RB;
	private Body 	hoopPoint4RB;
	private Body 	hoopPoint5RB;
	private Body 	hoopPoint6RB;
	
	private Ball 	hoopPoint1;
	private Ball 	hoopPoint2;
	private Ball 	hoopPoint3;
	private Ball 	hoopPoint4;
	private Ball 	hoopPoint5;
	private Ball 	hoopPoint6;
	
	private AnimatedSprite hoopNet;
	private Sprite hoopRim;
	
	private Ball ball;
	/**
	 * Ball centre, recomputed by updateScore each frame before the basket test.
	 */
	private float ballCenterX, ballCenterY;
	
	private AnimatedSprite didi;
	private float didiCenterX, didiCenterY;
	
	private Text txtTime;
	private Text txtScore1;
	private Text txtScore2;
		
	private MoveModifier didiDrop;
	private MoveModifier didiJump;
	
	private IEntityModifier fadeOut2;
			
	private Sprite 					swipeUp;
	private Sprite					nbn;
	private IEntityModifier 		fadeOut, fadeIn;
	private Sprite  				btnExit;
	private Sprite  				btnPlay;
	
	private DelayModifier   		delay;
		
	private TimerHandler gameTimer;
	private TimerHandler youPlayTimer;	
	private TimerHandler didiFollowTimer;
	private TimerHandler didiThrowTimer;
	
	/**
	 * True from each throw until the ball is falling while fully above the rim. It decides whether
	 * the ball is drawn in front of or behind the net and whether the net animates.
	 */
	private Boolean ballBeforeHoop = true;
	
	private Sprite      bckgnd;
	private Music 		music;
	private Sound 		dribble1;
	private Sound 		dribble2;
	private Sound 		dribble3;
	private Sound 		dribble4;
	private Sound 		net;
	private Sound 		rim1;
	private Sound 		rim2;
	private Sound 		rim3;
	private Sound 		buzzer;
	
	/**
	 * Ensures the net sound plays once per throw; every throw path clears it.
	 */
	private Boolean netSoundOn = false;
	
	/**
	 * Stops the run animation from being restarted while it is playing; the animation's finish
	 * listener clears it.
	 */
	private Boolean didiRunAnimRuns = false;
	
	private int randomXY;
	private int randomXminus;
	private int randomXplus;
	private int randomYminus;
	private int randomYplus;
	
	int randomNumX = 0;
	int randomNumY = 0;
		
	/**
	 * Cycles from 1 to 12 and picks the horizontal impulse range for each opponent throw.
	 */
	int didiThrowCount = 1;
	
	/**
	 * Set when a basket is counted so one throw scores only once; every throw path clears it.
	 */
	private Boolean setPoint = false;
	/**
	 * Set when the game-over screen appears; only then does a touch in the menu area leave the
	 * level.
	 */
	private Boolean backToMenu = false;
	private Boolean swipeUpPulse = false;
	/**
	 * pulseLevel drives the swipe hint's scale, and pulseRising holds the direction it is moving.
	 */
	private float 	pulseLevel = 0;
	private Boolean pulseRising = true;
	
	private Rectangle gameOverBg;
	private Text	  txtGameOver;
	/**
	 * True while the 2-point popup is animating, so a new basket does not restart it midway.
	 */
	private Boolean showing2PointHit = false;
	private float camCenter = 0f;
	
	/**
	 * Loads font4, which showGameOverScreen also uses, so this must run before any game over. Adds
	 * a 600x1080 translucent purple panel with heading, slogan and play button. On release the
	 * button hides the texts, removes its own touch area and starts the fade that ends in
	 * startGame.
	 */
	private void showWelcomeScreen(){
		font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(),
	            512, 
	            512, 
	            this.getAssets(),	            
	            "fonts/freshman.ttf", 
	            60, 
	            true, 		             
	            Color.rgb(230,230,230));
		
		font4.load();
		
			
		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0.0f, 0.24f, 0.7f);
		mScene.attachChild(gameOverBg);
		
		final Text _txt1 = new Text(0, 0, font, "SEMI-PRO", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt1);
		// Centres horizontally inside the panel: x = 600/2 minus half the text width.
		_txt1.setPosition((gameOverBg.getWidth()/2 - _txt1.getWidth()/2), 80);
		_txt1.setScale(1.3f);
		
		final Text _txt2 = new Text(0, 0, font4, "A GREAT\nSHOOTER\nIS\nALWAYS\nREADY\nTO SHOOT", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt2);
		_txt2.setPosition((gameOverBg.getWidth()/2 - _txt2.getWidth()/2), (gameOverBg.getHeight()/2 - _txt2.getHeight()/2));
		_txt2.setScale(1.1f);
		
		final Text _txt3 = new Text(0, 0, font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		_txt3.setPosition((gameOverBg.getWidth()/2 - _txt3.getWidth()/2), (gameOverBg.getHeight()/2 - _txt3.getHeight()/2 + 100));
		_txt3.setScale(1.1f);
		
		btnPlay = new Sprite(150, 900, btnPlayBmp, getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX,final float pTouchAreaLocalY){
				if(pSceneTouchEvent.isActionUp()){
					_txt1.setAlpha(0f);
					_txt2.setAlpha(0f);
					_txt3.setAlpha(0f);
					mScene.unregisterTouchArea(btnPlay);
					hideStartScreen();
				}
				// Returning false leaves the event unconsumed; with gameOn and backToMenu both
				// false, the scene touch handler ignores it.
				return false;
			}
		};
	    gameOverBg.attachChild(btnPlay);
	    mScene.registerTouchArea(btnPlay);
	    btnPlay.setScale(1.2f);	    
	}
	
	private void hideStartScreen(){
		// Fades the panel's alpha from 0.7 to 0 over 0.4 seconds; the modifier's listener then
		// calls startGame.
		AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0.0f, hideStartEntityListener);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);		
	}
	
	/**
	 * Turns play on, shows the pulsing swipe hint, removes the start panel and starts the
	 * once-per-second game clock.
	 */
	private void startGame(){
		swipeUpPulse = true;
		gameOn = true;
		mScene.detachChild(gameOverBg);
		mEngine.registerUpdateHandler(gameTimer);
	}
	
	//********* G A M E   V A R I A B L E S *********************	
	private int framesNum = 0;
	/**
	 * framesNum counts frames since an armed touch-down; framesNum2 counts frames the ball has
	 * spent off screen.
	 */
	private int framesNum2 = 0;
	/**
	 * Value of the current throw: true for 2 points, cleared by a rim-end contact for 1 point.
	 */
	private Boolean is2PointHit = true;
	/**
	 * Size of the last ease step gap, written by easeInQuadX and cleared when a run animation
	 * ends.
	 */
	private float didiRunLimit = 0f;
	private boolean ballFalling = false;
	
	/**
	 * Per-frame game logic, run from the ball's update while gameOn. In order it pans the camera,
	 * scores baskets, pulses the hint and counts swipe frames. It then relaunches a lost ball,
	 * enables hoop sensors, animates the net and sets draw order. Finally it handles the catch,
	 * holds the ball or moves the chase, and sets damping.
	 */
	public void onUpdateScene(){	
		   		
		moveCamera();
		
		updateScore();		
	
		/***** SWIPE UP PULSE *********/
		if (swipeUpPulse){
			pulse();
		}
		
		
		/***** T H R O W *******/	
		if (countFrames){
			framesNum ++;
		} else {
			framesNum = 0;
		}
		
		/********** BALL OUT ON THE RIGHT - X ***************/
		if (ball.getX() > CAMERA_WIDTH){
			// After more than 60 frames fully past the right edge, the ball is placed at x 28 m
			// (896 px) at a random height and pushed left with impulse (-2000, height+100). The
			// height is 400 to 640 px divided by 32 in integer maths, so 500 becomes 15 m, or 480
			// px.
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0f;
			countFrames2 = true;
			
			if (countFrames2){
				framesNum2 ++;
			} else {
				framesNum2 = 0;
			}
			
			if (framesNum2 > 60){
				ballRB.setLinearVelocity(0, 0);				
		        ballRB.setAngularVelocity(0f);
		        int ballYpos = MathUtils.random(400, 640);
		        ballRB.setTransform(28, ballYpos/32, 0f);
		        ballRB.applyLinearImpulse(new Vector2( -2000,  (ballYpos + 100)  ), ballRB.getWorldCenter(), true);
		        ballRB.setAngularVelocity(10f);
		        
		        framesNum2 = 0;
		        countFrames2 = false;
			}		
		}
		
		/********** BALL OUT ON THE LEFT - X ***************/
		if (ball.getX() + ball.getWidth() < 0){
			// Mirror of the right-edge case: x -3 m (-96 px), pushed right, with opposite spin.
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0f;
			countFrames2 = true;
			
			if (countFrames2){
				framesNum2 ++;
			} else {
				framesNum2 = 0;
			}
			
			if (framesNum2 > 60){
				ballRB.setLinearVelocity(0, 0);				
		        ballRB.setAngularVelocity(0f);
		        int ballYpos = MathUtils.random(400, 640);
		        ballRB.setTransform(-3, ballYpos/32, 0f);
		        ballRB.applyLinearImpulse(new Vector2( 2000,  (ballYpos + 100)  ), ballRB.getWorldCenter(), true);
		        ballRB.setAngularVelocity(-10f);
		        
		        framesNum2 = 0;
		        countFrames2 = false;
			}		
		}
		
	
		/********** BALL ABOVE DIDI - Y ***************/
		if (ball.getY() + ball.getHeight() < didi.getY()){
			// When the ball's bottom is above didi's top, bouncedOnce is cleared, so a later catch
			// needs a fresh bounce. The chase starts unless the ball came from an opponent throw.
			bouncedOnce = false;
			if (! didiThrows){
				didiFollowBall = true;
			}
		}
		
		/***** ENABLE HOOP SENSORS *****/
		
		if (ball.getY() + ball.getHeight() < hoopPoint1.getY())
		{
			// Hoop points are solid only while the ball has been fully above point 1 at y 400, and
			// they switch off again once the ball's top is below point 6. A rising ball therefore
			// passes through, while a falling ball meets the rim.
			hoopPoint1RB.setActive(true);
			hoopPoint2RB.setActive(true);
			hoopPoint3RB.setActive(true);
			hoopPoint4RB.setActive(true);
			hoopPoint5RB.setActive(true);
			hoopPoint6RB.setActive(true);
		}
		
		if (ball.getY() > hoopPoint6.getY()){
			hoopPoint1RB.setActive(false);
			hoopPoint2RB.setActive(false);
			hoopPoint3RB.setActive(false);
			hoopPoint4RB.setActive(false);
			hoopPoint5RB.setActive(false);
			hoopPoint6RB.setActive(false);
		}
		
	
		
		/********* H O O P    N E T ****************/
		if ( (ball.getX() > hoopPoint1.getX()) && (ball.getX() < hoopPoint2.getX()) && ( ! ballBeforeHoop) ){
			
			
			// Net effects run only while the ball's left edge is between the rim ends and the ball
			// is falling through. The net sound plays once when the ball's top is between y 450
			// and 500. The frame comes from 25-unit bands starting at 380: a ball at y 430 lies in
			// (405,430] and shows frame 2.
			if (ball.getY() > hoopPoint3.getY() && ball.getY() < hoopPoint6.getY() && ! netSoundOn){
				netSoundOn = true;
				net.play();
			}
			
			if (ball.getY() > hoopPoint1.getY() - 20 && ball.getY() <= hoopPoint1.getY() - 20 + 25) {
				hoopNet.stopAnimation(1);
			}
			
			if (ball.getY() > hoopPoint1.getY() - 20 + 25 && ball.getY() <= hoopPoint1.getY() - 20 + 50) {
				hoopNet.stopAnimation(2);
			}
			
			if (ball.getY() > hoopPoint1.getY() - 20 + 50 && ball.getY() <= hoopPoint1.getY() - 20 + 75) {
				hoopNet.stopAnimation(3);
			}
			
			if (ball.getY() > hoopPoint1.getY() - 20 + 75 && ball.getY() <= hoopPoint1.getY() - 20 + 100) {
				hoopNet.stopAnimation(4);
			}
			
			if (ball.getY() > hoopPoint1.getY() - 20 + 100 && ball.getY() <= hoopPoint1.getY() - 20 + 125) {
				hoopNet.stopAnimation(5);
			}
			
			if (ball.getY() > hoopPoint1.getY() - 20 + 125 && ball.getY() <= hoopPoint1.getY() - 20 + 150) {
				hoopNet.stopAnimation(6);
			}
			
			if (ball.getY() > hoopPoint1.getY() - 20 + 150 && ball.getY() <= hoopPoint1.getY() - 20 + 175) {
				hoopNet.stopAnimation(7);
			}		
			
		}
		
		// Above the band area the net rests at frame 0.
		if (ball.getY() <= hoopPoint1.getY() - 20) {
			hoopNet.stopAnimation(0);
		}
		
		// Just below the net, y 556 to 654, bounce returns to 0.8 and bounceCount restarts,
		// undoing the funnel's zero restitution.
		if (ball.getY() > hoopPoint1.getY() - 20 + 175 && ball.getY() < hoopPoint1.getY() - 20 + 275) {
			ballRB.getFixtureList().get(0).setRestitution(0.8f);
			bounceCount = 0;
			Debug.d("BOUNCE COUNT " + bounceCount);
			hoopNet.stopAnimation(0);
		}
		
		/***** Z I N D E X *****/
		
		if (ballIsGoingDown() && (ball.getY() + ball.getHeight()) <= hoopPoint1.getY() ){
			// A falling ball fully above the rim puts the ball behind the net and rim so it
			// appears to drop in; every throw sets ballBeforeHoop back to true.
			ballBeforeHoop = false;			
		}
		
		if ( ballBeforeHoop ){
			// While rising, the ball is drawn over the net and rim. didi always has the highest
			// z-index, 5. Children are re-sorted every frame.
			swipeUp.setZIndex(0);
			nbn.setZIndex(1);
			hoopNet.setZIndex(2);
			hoopRim.setZIndex(3);		
			ball.setZIndex(4);
			didi.setZIndex(5);
			mScene.sortChildren();
		} else {
			// After passing above the rim, the ball is drawn under the net and rim.
			swipeUp.setZIndex(0);
			nbn.setZIndex(1);
			ball.setZIndex(2);
			hoopNet.setZIndex(3);
			hoopRim.setZIndex(4);
			didi.setZIndex(5);
			mScene.sortChildren();
		}
		
		// Wakes the ball body when didi reaches it during a chase so it responds to the steering
		// velocity.
		if (didi.collidesWith(ball) && didiFollowBall){ 
			ballRB.setAwake(true);
		}
		
		
		
		if (didiFollowBall){
			// A catch needs all of: centres within 50 units, didiBallCollision clear, ballIsOut
			// false, a bounce since the ball was last above didi, and the ball's top more than 100
			// units below didi's top.
			ballDidiDistance = Math.abs( (ball.getX() + ball.getWidth()/2) - (didi.getX() + didi.getWidth()/2) );
			
			if (ballDidiDistance <= 50f){
				if (! didiBallCollision && !ballIsOut && bouncedOnce && ball.getY() > (didi.getY() + 100))
				{ 						
					didiBallCollision = true;
					didiHoldsBall = true;
								
					// Plays catch tiles 11 to 21 once, one duration per tile; the listener then
					// holds tile 21. The throw follows 0.4 seconds later.
					didi.animate(
					new long[]{ 4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1 },
					11, 21,
					false,
					didiAnimationListener2);
					getEngine().registerUpdateHandler(didiThrowTimer);
				}
			}
			
		}
		
		//if didi holds ball
		if (didiHoldsBall)
    	{
    		// While held, the ball body is switched off and moved each frame to didi's centre
    		// raised by 50 px, converted to metres by dividing by 32.
    		ballRB.setActive(false);   
    		ballRB.setTransform(((didi.getX() + didi.getWidth()/2)/32), ((didi.getY() + didi.getHeight()/2 - 50 ) /32), ballRB.getAngle() );
    	}
		
		
		/***** D  I  D  I   F  O  L  L  O  W   B  A  L  L ************/
		
		if (didiFollowBall && ! didiHoldsBall && ! didiThrows){
			
			// The chase target is clamped to x -50 to 700 so didi stays near the court while the
			// ball is far off screen.
			float ballX = ball.getX();
			if (ball.getX() < -50){
				ballX = -50f;
			}
			if (ball.getX() > 700){
				ballX = 700;
			}
			
			// Aims to make didi.x + 150 equal ballX + 71. With didi at x 100 and the ball at x 400
			// the gap is 471 - 250 = 221, and easeInQuadX moves part of that gap this frame.
			didi.setX(easeInQuadX(easeTimeElapsed, didi.getX(), ((ballX + 71) - (didi.getX() + 150)), 2)); 							
			
			// The run animation starts only when this frame's gap is at least 5 units and no run
			// is already playing.
			if ( (!didiRunAnimRuns ) && (didiRunLimit >= 5f)){
				didiRun1();
			}
			easeTimeElapsed += 0.01;
		}
		
		// A falling ball has no damping. A rising ball is damped more the higher it gets: y 1000
		// gives 280/400 = 0.7, y 600 gives 1.7, and above y 200 the divisor 300 gives y 100 a
		// damping of 3.9.
		if (ballIsGoingDown()){
			ballRB.setLinearDamping(0f);
		} else {
			if (ball.getY() >= 200){
				ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY())/400);
			} else {
				ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY())/300);
			}
			
		}
	}
	
	private Boolean countFrames2 = false;
	/**
	 * ballIsOut is part of the catch test; bouncedOnce records a bounce during the current chase.
	 */
	private Boolean ballIsOut = false;
	private Boolean bouncedOnce = false;
	
	/**
	 * Ends both the run animation and the return after a throw: shows tile 0, allows the next run
	 * and clears didiRunLimit.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener(){
		
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount){
		}	 

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex){
		}	 

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount){
		    
		}	 

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite){
			Debug.d("ANIMATION FINISHED!!!");
			didi.stopAnimation(0);
			didiRunAnimRuns = false;
			didiRunLimit = 0;
		}			    
	};
	
	/**
	 * After the catch animation, didi stays on tile 21, the holding pose, until the throw timer
	 * fires.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener(){
		
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount){
		}	 

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex){
		}	 

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount){
		    
		}	 

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite){
			didi.stopAnimation(21);
		}				    
	};
	
	/**
	 * After the throw animation, plays tiles 32 down to 11 at 10 ms each; didiAnimationListener
	 * then returns didi to tile 0.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener(){
		
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount){
		}	 

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex){
		}	 

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount){
		    
		}	 

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite){
			didi.animate( 
					new long[]{ 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 },
					new int[]{ 32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11 },
				false, 				
				didiAnimationListener);
		} 		    
	};
	
	
	
	/**
	 * Fires when gameOver's 3-second delay ends and shows the result screen.
	 */
	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {					
		@Override    
		public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){
		}	
		
		@Override    
		public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){			
			showGameOverScreen();
		}        
	};
	
	
	/**
	 * Calls hideStartScreen when a delay modifier using it finishes.
	 */
	final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener() {					
		@Override    
		public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){
		}	
		
		@Override    
		public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){			
			hideStartScreen();
		}        
	};
	
	final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {					
		@Override    
		public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){
		}	
		
		@Override    
		public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){			
			startGame();
		}        
	};
	
	/**
	 * Clears didiJumps when the modifier using it finishes.
	 */
	final IEntityModifier.IEntityModifierListener didiFallEntityListener = new IEntityModifier.IEntityModifierListener() {					
		@Override    
		public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){
		}	
		
		@Override    
		public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){			
			didiJumps = false;
		}        
	};
		
	/**
	 * After nbn has stayed up for 1.5 seconds, shrinks it from 1.2 to 0.2 over 0.7 seconds with an
	 * elastic-in ease, then hands over to hideNbnEntityListener.
	 */
	final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {					
		@Override    
		public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){
		}	
		
		@Override    
		public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){
			ScaleModifier sc = new ScaleModifier(0.7f, 1.2f, 0.2f, hideNbnEntityListener, EaseElasticIn.getInstance());
			sc.setAutoUnregisterWhenFinished(true);					
			nbn.registerEntityModifier(sc);			
		}        
	};	
	
	/**
	 * Hides nbn and allows the next 2-point popup.
	 */
	final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {					
		@Override    
		public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){
		}	
		
		@Override    
		public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity){			
			nbn.setAlpha(0f);
			showing2PointHit = false;
		}        
	};
	
	/**
	 * Plays running tiles 1 to 10 and back to 1, 20 ms each (380 ms), once, since the loop count
	 * is 0. didiAnimationListener then resets the pose and the run guard.
	 */
	public void didiRun1(){
		Debug.d("didiRunLimit "+ didiRunLimit);
		didiRunAnimRuns = true;			
		didi.animate( 
				new long[]{ 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20 }, // this is duration value
				new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 }, // here are indexes
			0,   			
			didiAnimationListener);			
	}
	
	
	
	private float 	dh_time = 0f;
	private float 	dh_dur = 0.6f;
	
	/**
	 * bounceCount counts contacts since the last throw or net pass; ballRestitution is the ball's
	 * current elasticity; dribbleVol is the fading dribble volume.
	 */
	private int bounceCount = 0;
	private float ballRestitution = 0.8f;
	private float dribbleVol = 1.0f;			
	
	/**
	 * Throws the held ball. It resets per-throw state as a player throw does, marks the ball as
	 * the opponent's and stops the throw timer. It restarts the player's 8-second turn and plays
	 * throw tiles 22 to 32 (last held 500 ms). The ball body is reactivated before an impulse is
	 * applied, and the chase timer then runs as for a player throw.
	 */
	public void didiThrowBall(){
		
		is2PointHit = true;			
		
		netSoundOn = false;			
		dribbleVol  = 1.0f;
		ballBeforeHoop = true;
		didiHoldsBall = false;
		didiThrows = true;
		setPoint = false;
		bounceCount = 0;
		ballRestitution = 0.8f;
		ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
		
		// Removing and resetting the timer means the next catch starts a fresh 0.4-second wait.
		mEngine.unregisterUpdateHandler(didiThrowTimer);
		didiThrowTimer.reset();
		
		swipeUpPulse = false;
		swipeUp.setAlpha(0f);
		pulseLevel = 0f;
		
		youPlayTime1 = 8;
		youPlayTimer.reset();
		mEngine.registerUpdateHandler(youPlayTimer);
		
		didi.animate(
				new long[]{ 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500 },
				22, 32,
				false,
				didiAnimationListener3);
		
		// didiThrowCount always lies between 1 and 12 here, so one of the lines below decides the
		// range. Count 12 sets it to 0 and the increment makes it 1 again, giving a repeating
		// 12-throw pattern; counts 4, 7 and 10 always give 1300.
		randomNumX = MathUtils.random(200, 900);
		if (didiThrowCount == 1){randomNumX = MathUtils.random(500, 800);}
		if (didiThrowCount == 2){randomNumX = MathUtils.random(300, 500);}
		if (didiThrowCount == 3){randomNumX = MathUtils.random(500, 1000);}
		if (didiThrowCount == 4){randomNumX = MathUtils.random(1300, 1300);}
		if (didiThrowCount == 5){randomNumX = MathUtils.random(500, 1000);}
		if (didiThrowCount == 6){randomNumX = MathUtils.random(500, 1000);}
		if (didiThrowCount == 7){randomNumX = MathUtils.random(1300, 1300);}
		if (didiThrowCount == 8){randomNumX = MathUtils.random(500, 700);}
		if (didiThrowCount == 9){randomNumX = MathUtils.random(500, 1000);}
		if (didiThrowCount == 10){randomNumX = MathUtils.random(1300, 1300);}
		if (didiThrowCount == 11){randomNumX = MathUtils.random(500, 1000);}
		if (didiThrowCount == 12){randomNumX = MathUtils.random(500, 1000); didiThrowCount =0;}
		
		
		didiThrowCount++;
		
		// The sign is flipped when didi stands right of the middle, so the throw heads toward the
		// hoop side.
		if ((didi.getX() + didi.getWidth()/2) > 400){
        	randomNumX *= -1;
        }
		
		// Adds 6 units of x impulse per unit of didi's distance from x 400. With didi's centre at
		// 200 and 600 drawn, xPos = 600 + 200*6 = 1800; at 600 with -600 it is -600 - 1200 =
		// -1800.
		float xPos = randomNumX + (400 - (didi.getX() + didi.getWidth()/2))*6;
		
		// Upward impulse of 11000 to 13000; negative because y grows downward.
		randomNumY = MathUtils.random(11000, 13000);
		randomNumY *= -1;
        
        ballRB.setActive(true);
        ballRB.setAngularVelocity(0f);
        ballRB.setLinearVelocity(0, 0);
        ballRB.applyLinearImpulse(new Vector2( xPos,  randomNumY ), ballRB.getWorldCenter(), true);

        Debug.d("V ------------ DIDI THROWS THE BALL -------------");
        Debug.d("VY " + ballRB.getLinearVelocity().y);
        Debug.d("VX " + ballRB.getLinearVelocity().x);

		// randomize ball rotation
        float angVel = 5.0f;
        // Spin of 5 in a random direction.
        if (MathUtils.random(1, 2) == 2){
        	angVel *= -1;
        }
        ballRB.setAngularVelocity(angVel);
        
        getEngine().registerUpdateHandler(didiFollowTimer);
	}
	
	/**
	 * Counts a basket once per throw: the ball must be falling, both rim-end sensors active, its
	 * centre between the rim ends' x and below y 400, and setPoint still clear. Points go to the
	 * opponent while didiThrows is set, otherwise to the player: 2 with no rim touch, else 1. An
	 * opponent throw that grazes the rim adds 1 to didiScore.
	 */
	public void updateScore(){
		
		ballCenterX = (ball.getX() + ball.getWidth()/2);
		ballCenterY = (ball.getY() + ball.getHeight()/2);
		
		/**!!! V I T A L E :  hoop point sensors !!!*/
		if ( (ballIsGoingDown()) && hoopPoint1RB.isActive() && hoopPoint2RB.isActive()){			
			if ( (ballCenterX > hoopPoint1.getX()) && (ballCenterX < hoopPoint2.getX()) && (ballCenterY > hoopPoint1.getY()) && ( ! setPoint)){
				
				setPoint = true;				 
				if (didiThrows){
					// The popup starts only if one is not already animating.
					if (is2PointHit){
						didiScore += 2;
						if (! showing2PointHit){
							show2PointHit();
						}
					} else {
						didiScore++;
					}
					
					// Zero-padded to two digits, for example 7 shows as "07".
					if (didiScore < 10){
						txtScore1.setText("0" + didiScore);
					} else {
						txtScore1.setText("" + didiScore);
					}				
				} else {
					if (is2PointHit){
						yourScore += 2;
						if (! showing2PointHit){
							show2PointHit();
						}
					} else {
						yourScore++;
					}				
					
					if (yourScore < 10){
						txtScore2.setText("0" + yourScore);
					} else {
						txtScore2.setText("" + yourScore);
					}
				} 			
			}
		}
	}
	
	/**
	 * Ends play when the clock hits zero. It clears gameOn, which also stops onUpdateScene, plays
	 * the buzzer, restores bounce, removes damping, centres the camera and freezes didi on tile 0.
	 * It shows "GAME OVER", records a player win under "l5_won", and uses a fully transparent
	 * panel to host a 3-second delay before showGameOverScreen.
	 */
	public void gameOver(){
		swipeUpPulse = false;
		swipeUp.setAlpha(0f);
		try{
			hoopRim.detachChild(swipeUp);
		} catch (Exception e){
		}
		
		Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(),
	            512, 
	            512, 
	            this.getAssets(),	            
	            "fonts/freshman.ttf", 
	            70, 
	            true, 		             
	            Color.rgb(228, 163, 20));
		
		font3.load();
		
		font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(),
	            512, 
	            512, 
	            this.getAssets(),	            
	            "fonts/freshman.ttf", 
	            52, 
	            true, 		             
	            Color.rgb(240,0,0));
		
		font5.load();
		
		gameOn = false;
		
		buzzer.play();
		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0f);
		// With gameOn false, moveCamera no longer runs, so the camera stays at this centre.
		camera.setCenter(400, 640);
		
		didi.stopAnimation(0);
		
		
		
		txtGameOver = new Text(0, 0, font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtGameOver);		
		txtGameOver.setPosition(400 - txtGameOver.getWidth()/2, 300);
		txtGameOver.setScale(2.5f);
		
		
		
		// A new panel replaces the start panel reference; its alpha starts at 0 and
		// showGameOverScreen fades it in.
		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0.0f, 0.24f, 0.0f);
		mScene.attachChild(gameOverBg);
		
		if (yourScore > didiScore){
			try{
				dataBaseEditor.putBoolean("l5_won", true);
				Boolean c = dataBaseEditor.commit();
				Debug.d("DATABASE UPDATED " + c);
				
			}catch (Exception e){
				}			
		}
		
		DelayModifier d;
		d = new DelayModifier(3f, delayEntityListener);
		d.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(d);
		
	}
	
	/**
	 * Shows the result. It enables the menu tap area, starts the music, raises the panel and GAME
	 * OVER text above the scene and fades the panel in to 0.7. It saves the best result through
	 * setScore and prints the score as player:opponent with "YOU" and "DIDI" labels. font4 here is
	 * the one loaded in showWelcomeScreen.
	 */
	public void showGameOverScreen(){
		backToMenu = true;
		swipeUpPulse = false;
		music.play();
		
		// z-indexes 49 and 50 place the panel and heading above all game sprites, whose z-indexes
		// run from 0 to 5, once children are sorted.
		txtGameOver.setZIndex(50);
		gameOverBg.setZIndex(49);
		
		mScene.sortChildren();
		
		AlphaModifier alphaModifier = new AlphaModifier(1, 0.0f, 0.7f);
		alphaModifier.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(alphaModifier);
			
		// setScore compares with the saved best and writes this result only if it is better.
		setScore();
		
		String strD, strY;
		
		if (didiScore < 10){
			strD = "0" + didiScore;
		} else {
			strD = "" + didiScore;
		}
		
		if (yourScore < 10){
			strY = "0" + yourScore;
		} else {
			strY = "" + yourScore;
		}			
		
		// Player score first, matching the "YOU" label on the left and the order setScore stores.
		Text txtTotalScore = new Text(0, 0, font4, strY + ":" + strD, new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtTotalScore);
		txtTotalScore.setPosition(400 - txtTotalScore.getWidth()/2, 640 - txtTotalScore.getHeight()/2 + 160f);
		txtTotalScore.setScale(2.5f);
		
		Text txtDidi = new Text(0, 0, font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtDidi);
		txtDidi.setPosition(465, 640 - txtTotalScore.getHeight()/2 + 30);
		txtDidi.setScale(1.2f);
		
		Text txtYou = new Text(0, 0, font5, "YOU", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtYou);
		txtYou.setPosition(220, 640 - txtTotalScore.getHeight()/2 + 30);
		txtYou.setScale(1.2f);
		
		Text txtGoToMenu = new Text(0, 0, font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtGoToMenu);
		txtGoToMenu.setPosition(400 - txtGoToMenu.getWidth()/2, 1080);
		
		txtGoToMenu.setColor(1f, 0.5f, 1f);
		txtGoToMenu.setScale(1.0f);
		
		txtGoToMenu.setZIndex(51);
	}
	
	/**
	 * Moves pulseLevel by 0.05 per frame between 0.5 and 1.0 and scales the hint to 1 + level/4,
	 * so it throbs between 1.125 and 1.25. From the initial 0 it first climbs up to 1.0. Each call
	 * also makes the hint fully visible.
	 */
	private void pulse(){
		if ( pulseLevel >= 1.0f){
			pulseRising = false;
		}
		
		if ( pulseLevel <= 0.5f){
			pulseRising = true;
		}
		
		if (pulseRising){
			pulseLevel += 0.05f;
		}
		
		if ( ! pulseRising){
			pulseLevel -= 0.05f;
		}
		
		if (pulseLevel < 0f){
			pulseLevel = 0;
		}
		
		if (pulseLevel > 1f){
			pulseLevel = 1f;
		}
		
		swipeUp.setAlpha(1f);
		float s = 1f;
		s += (pulseLevel / 4);
		
		swipeUp.setScale(s);
	}
	
	/**
	 * Shows the 2-point popup. nbn grows from 0.2 to 1.2 over 0.7 seconds with an elastic-out ease
	 * while a 1.5-second delay runs alongside; nbnEntityListener then shrinks and hides it.
	 */
	private void show2PointHit(){
		showing2PointHit = true;
		
		ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1.2f, EaseElasticOut.getInstance());
		sc.setAutoUnregisterWhenFinished(true);					
		nbn.registerEntityModifier(sc);
		nbn.setAlpha(1f);
		
		DelayModifier de = new DelayModifier(1.5f, nbnEntityListener);
		de.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(de);
	}
	
	public void moveCamera(){
		// Camera x follows the ball at one eighth of its offset from the middle: a ball centre at
		// 800 gives 400 - (400 - 800)/8 = 450. Beyond -50 or 850 it is fixed at 350 or 450. The
		// camera's y centre always stays at 640, and SmoothCamera glides toward the new centre.
		if ( (ball.getX() + ball.getWidth()/2 >= -50) && (ball.getX() + ball.getWidth()/2 <= 850)) {
			camCenter = 400 - ((400 - (ball.getX() + ball.getWidth()/2))/8);
			Debug.d("camCenter "+ camCenter);
		}
		if (ball.getX() + ball.getWidth()/2 < -50) {
			camCenter = 350f;
		}		
		if (ball.getX() + ball.getWidth()/2 > 850) {
			camCenter = 450f;
		}
		
		camera.setCenter(camCenter, 640);
	}

}
