/*
 * Runs one timed basketball level on AndEngine with Box2D physics. The player swipes up to throw a
 * ball at a hoop, and a computer-driven sprite, didi, chases rebounds, picks the ball up and
 * throws it back. After onCreateResources, onCreateScene builds the world, sprites, timers and
 * contact listener and then shows a welcome panel. The Play button fades the panel, and startGame
 * sets gameOn and starts the clock. While gameOn is set, the ball's per-frame update calls
 * onUpdateScene. Whose turn it is lives in shared Boolean flags (didiFollowBall, didiThrows,
 * didiHoldsBall, ballBeforeHoop, setPoint), which the touch handler, the timers, the contact
 * listener and the frame update all set. When the clock reaches zero, gameOver shows the result
 * and stores the best score in SharedPreferences.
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

public class Level11Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {

	//CAMERA CONFIG
	protected static final int CAMERA_WIDTH = 800;	
	/**
	 * Together with CAMERA_WIDTH this fixes an 800 by 1280 portrait coordinate space; the literal
	 * 400 and 640 used throughout are its horizontal and vertical centers.
	 */
	protected static final int CAMERA_HEIGHT = 1280;

	/**
	 * Cached in onCreateScene before the walls are built; showWelcomeScreen and gameOver also use
	 * it for their panels.
	 */
	private VertexBufferObjectManager vertexBufferObjectManager; 
	/**
	 * A single 4096 by 4096 atlas holds every texture, so the offsets passed in onCreateResources
	 * must keep the regions from overlapping.
	 */
	private BitmapTextureAtlas mBitmapTextureAtlas;
	
	//DISPLAY RESOLUTION
	private int displayWidth, displayHeight;

	//CAMERA DECLARATION
	private SmoothCamera camera;	

	//SCENE DECLARATION
	private Scene mScene;

	//PHYSICS WORLD
	protected PhysicsWorld mPhysicsWorld;
	
	//MENU
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;

	//DATABASE VARIABLES
	private static final String DATA_BASE = "data_base";
	/**
	 * Preferences key for the best result, stored as "YY:DD": the player's score, a colon, then
	 * didi's score, each padded to two digits.
	 */
	private static final String L11 = "l11";
	/**
	 * Opened in onCreateScene; setScore and gameOver write through dataBaseEditor.
	 */
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;

	
	//TIMERS
	public int timeRemaining = 3 * 60;	
	/**
	 * Seconds the player has after a didi throw before didi takes the ball back; didiThrowBall
	 * sets it to 8 and youPlayTimer counts it down.
	 */
	public int youPlayTime1 = 8; 
	/**
	 * gameTimer and youPlayTimer tick each second, didiFollowTimer fires 0.3 s after a throw, and
	 * didiThrowTimer waits 0.4 s between didi's pick-up and throw.
	 */
	private TimerHandler gameTimer, youPlayTimer, didiFollowTimer, didiThrowTimer;
	/**
	 * txtScore1 shows didi's score and txtScore2 shows the player's, as updateScore writes them.
	 */
	private Text txtGameOver, txtTime, txtScore1, txtScore2;

	//TOUCH COORDINATES
	private float ballDidiDistance = 0, oldX = 0, oldY = 0, vx = 0, vy = 0, linearVelocityXY = 0, easeTimeElapsed = 0, endX=0, endY=0;

	//FRAME COUNTERS
	private int framesNum, framesNum2;

	//RANDOM VALUES
	private int randomXY, randomXminus, randomXplus, randomYminus, randomYplus;

	//BOOLEANS
	private Boolean  isThrown = false, flyHit = false, screenTouched = false, flyIsDeparting = false, flyWakeyFlag = false, 
			didiMouthOpen = false, didi2MouthOpen = false, didiFollowBall = false, ballGoingDown = false, speedTimerIntervalPassed = false, didiJumps = false, 
			flyFallingDown = false, countFrames = false, didiThrows = false, didiBallCollision = true, didiHoldsBall = false;

	//SCORE
	private int didiScore = 0, yourScore = 0;	
	/**
	 * Holds the stored result after getScore runs; it stays "00:00" when nothing has been saved
	 * yet.
	 */
	public  String str_L11 = "00:00";
	public int score = 0;

	//GAME VARIABLES
	private Boolean firstThrow = false, gameOn = true;
	
	//MODIFIERS
	private DelayModifier delay;
	private MoveModifier didiDrop, didiJump;
	private IEntityModifier fadeIn, fadeOut, fadeOut2;
	
	//================================== TEXTURES ===========================================================//

	protected ITextureRegion bckgndBmp, ballBmp, hoopPointBmp, hoopRimBmp, swipeUpBmp, btnExitBmp, btnPlayBmp, nbnBmp;
	/**
	 * The net region is cut into 8 frames in one row (0 to 7) and the didi region into 11 by 3
	 * frames (0 to 32); animation frame numbers below index these grids.
	 */
	protected ITiledTextureRegion hoopNetBmp, didiBmp, flyBmp;

	//FONTS
	private Font font, font2;

	//=======================================================================================================//

	//========================================= SPRITES (GRAPHICS) ============================================//

	private Sprite bckgnd, btnExit, btnPlay, swipeUp, nbn;

	/**
	 * Ball instances are assigned to Sprite fields, so Ball is used here as a Sprite. The six hoop
	 * points form the rim (points 1 and 2 at y 400) and two narrowing pairs down the net.
	 */
	private Ball hoopPoint1, hoopPoint2, hoopPoint3, hoopPoint4, hoopPoint5, hoopPoint6, ball;
	private AnimatedSprite didi, hoopNet;
	private float didiCenterX, didiCenterY;
	
	/**
	 * The rim draws above the net, and in front of or behind the ball depending on ballBeforeHoop.
	 */
	private Sprite hoopRim;

	//Game Over background
	private Rectangle gameOverBg;
	
	// GROUND
	private Rectangle ground;
	
	//=========================================== PHYSICS =======================================================================//

	//BALL
	private Body ballRB;
	/**
	 * Density, elasticity and friction for the ball body; elasticity is changed on the live
	 * fixture during play.
	 */
	private FixtureDef ballFixtureDef;
	/**
	 * Copies the ball body's position and rotation onto the ball sprite each physics step.
	 */
	private PhysicsConnector ballPhysicsConnector;

	//DUMMY
	private FixtureDef dummyFixtureDef;
	private Body dummyRB;
	private PhysicsConnector dummyPhysicsConnector;
	
	//FLY
	private Body flyRB;
	private FixtureDef flyFixtureDef;
	private PhysicsConnector flyPhysicsConnector;
	
	/**
	 * Static circle bodies for the hoop points. They start inactive so a rising ball passes
	 * through the hoop from below.
	 */
	private Body hoopPoint1RB, hoopPoint2RB, hoopPoint3RB, hoopPoint4RB, hoopPoint5RB, hoopPoint6RB;
	private PhysicsConnector hoop1PhysicsConnector, hoop2PhysicsConnector, hoop3PhysicsConnector, hoop4PhysicsConnector, hoop5PhysicsConnector, hoop6PhysicsConnector;

	
//======================= SOUNDS ====================================================================================================//
	
	Font font4,font5;
	/**
	 * One of the four dribble sounds is picked at random for each ground contact; rim2 and rim3
	 * sound on the two rim points, net when the ball drops through, and buzzer at game over.
	 */
	private Sound dribble1, dribble2, dribble3, dribble4, net, rim1, rim2, rim3, buzzer;
	/**
	 * Looped, and started only when the game-over screen appears.
	 */
	private Music music;
	
	//===================================== METHODS ==========================================================================//
	
	@Override
	protected int getLayoutID() {
		// The layout must contain the render surface view returned by getRenderSurfaceViewID.
		return R.layout.activity_level_01;
	}
	
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}	

	/**
	 * Its single View parameter matches an android:onClick handler in the layout; it passes a
	 * fixed market URI to whatever app handles ACTION_VIEW.
	 */
	public void gotoUrl(View v){
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.othergame"));
		startActivity(intent);
	}
	
	/**
	 * Finishing here means a level left by the user is not resumed; returning starts from a fresh
	 * activity.
	 */
	@Override
	public void onUserLeaveHint() {
		finish();
	}
	
	/**
	 * Saves the current result only if it beats the stored one. A win is a higher player score, or
	 * the same player score with fewer didi points. For example, stored "06:04" against a 6 to 3
	 * finish gives c2 = 6 and d2 = 4; the first test fails, the tie-break passes and "06:03" is
	 * written. The two conditions exclude each other, so at most one write happens.
	 */
	public void setScore() {	

		// Refreshes str_L11 from preferences so the comparison uses the saved value.
		getScore();	

		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 " + str_L11);

		// The first two characters are the stored player score; any parse failure leaves c2 at 0,
		// which with the default "00:00" makes any scoring game a new best.
		int c2 = 0;
		try {
			String you_score = str_L11.substring(0, 2);
			Debug.d("VV1 college_2 sub " + you_score);
			c2 = Integer.parseInt(you_score); 
			Debug.d("VV1 int c2 " + c2);
		} catch (Exception e) { };

		int d2 = 0;
		try {
			// Everything after the colon is the stored didi score; a failed parse leaves d2 at 0,
			// so a tie-break against an unreadable entry never passes.
			String didi_score = str_L11.substring(3);
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score); 
			Debug.d("VV1 int d2 " + d2);
		} catch (Exception e) { };

		
		String str = "";
		String yStr="", dStr="";

		if (yourScore > c2) {

			// Padding below 10 keeps the "NN:NN" layout that the substring parsing above reads
			// back; for example, 7 and 12 give "07:12".
			if (yourScore<10) {
				yStr = "0" + yourScore;
					} else {
				yStr = "" + yourScore;
			}

			if (didiScore<10) {
				dStr ="0" + didiScore;
			} else {
				dStr = "" + didiScore;
			}
			
			str = yStr + ":" + dStr;
			
			Debug.d("VV STR " + str);

			dataBaseEditor.putString(L11, str);
			// commit writes synchronously, so the value is on disk before the method returns.
			dataBaseEditor.commit();

		} 

		// Tie-break on the player's score: fewer points conceded counts as better.
		if (yourScore == c2 && didiScore < d2) {

			if (yourScore<10) {
				yStr = "0" + yourScore;
					} else {
				yStr = "" + yourScore;
			}

			if (didiScore<10) {
				dStr ="0" + didiScore;
			} else {
				dStr = "" + didiScore;
			}
			
			str = yStr + ":" + dStr;
			
			Debug.d("VV STR " + str);

			dataBaseEditor.putString(L11, str);
			dataBaseEditor.commit();

		} 

	}


	/**
	 * Overwrites str_L11 only when the key exists, so with no saved value it keeps its "00:00"
	 * default; read errors are swallowed.
	 */
	public void getScore() {

		try {

			if (dataBase.contains(L11)) {
				str_L11 = dataBase.getString(L11, "");}		

		} catch (Exception e){};

	}

	//====================================================================================================================================================//

		@Override
		public EngineOptions onCreateEngineOptions() {

			//CAMERA
			camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1);
			//WINDOW
			EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);

			//SOUND
			eo.getAudioOptions().setNeedsSound(true);
			// Both flags must be set before SoundFactory and MusicFactory can create anything in
			// onCreateResources.
			eo.getAudioOptions().setNeedsMusic(true);

			return eo;

		}

		//== LOAD RESOURCES ========================================================================================================//

		@Override
		public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

			//SPRITES			
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

			// BILINEAR filtering smooths the sprites when the camera scales the scene to the
			// screen.
			mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);

			bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "bg11.png", 0, 0);
			ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "ball.png", 1300, 0);
			hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "hoop_point.png", 1500, 0);
			hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);
			// Eight frames in one row; onUpdateScene picks frames 1 to 7 by how deep the ball is
			// in the net.
			hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, this, "net.png", 1800, 0, 8, 1);
			
			
			// 33 frames: 1 to 10 run, 11 to 21 pick-up, 22 to 32 throw, with 0 as the idle pose.
			didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, this, "didi2.png", 0, 1430, 11, 3);
			btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "btn_exit.png", 3800, 1430);
			
			swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "swipe_up.png", 0, 3000);
			btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "btn_play.png", 351, 3000);
			nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "nbn.png", 682, 3000);

			// The atlas is uploaded only after every region has been placed on it.
			mBitmapTextureAtlas.load();
			
			//FONTS
			font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(),
					"fonts/freshman.ttf", 60, true, Color.rgb(228, 163, 20));
			// Each font must be loaded before any Text uses it.
			font.load();

			font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(),
					"fonts/freshman.ttf", 55, true, Color.rgb(210,210,210));
			font2.load();

			// Sound and music paths below are relative to "sfx/".
			SoundFactory.setAssetBasePath("sfx/");

			//	SOUNDS
			dribble1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble3.ogg");
			dribble1.setVolume(1);

			dribble2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble4.ogg");
			dribble2.setVolume(1);

			dribble3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble5.ogg");
			dribble3.setVolume(1);

			dribble4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble6.ogg");
			dribble4.setVolume(1);

			net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "net.ogg");
			net.setVolume(0.7f);

			rim2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim2.mp3");
			rim2.setVolume(0.9f);

			rim3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim3.mp3");
			rim3.setVolume(0.9f);

			buzzer = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "buzzer.mp3");
			buzzer.setVolume(1);

			MusicFactory.setAssetBasePath("sfx/");

			music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "music.ogg");
			music.setLooping(true);
			music.setVolume(0.7f);

			// The engine does not move on to onCreateScene until this callback runs.
			pOnCreateResourcesCallback.onCreateResourcesFinished();
		}

		//============================================================================================================================================================//

		@Override
		public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

			// Logs the frame rate to the debug log.
			mEngine.registerUpdateHandler(new FPSLogger());

			mScene = new Scene();
			
			//BACKGROUND
			bckgnd = new Sprite(-50, 0, bckgndBmp, this.getVertexBufferObjectManager()) {
				@Override
				protected void preDraw(GLState pGLState, Camera pCamera) {
					super.preDraw(pGLState, pCamera);
					// Dithering softens colour banding in the large background gradient.
					pGLState.enableDither();
				}
			};							

			mScene.attachChild(bckgnd);
			
			// Routes all scene touches to onSceneTouchEvent.
			mScene.setOnSceneTouchListener(this);
				
			//PHYSICS WORLD, 8 VELOCITY ITERATIONS, 4 POSITION ITERATIONS
			mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);

			// Must be set before the rectangles below and before showWelcomeScreen builds its
			// panel.
			vertexBufferObjectManager = this.getVertexBufferObjectManager();
			
			// An invisible floor at y 1240, 40 units above the bottom of the view, spanning x
			// -5000 to 5000 so a ball outside the view still lands.
			ground = new Rectangle(-5000, 1240 , 10000, 2, vertexBufferObjectManager);
			ground.setAlpha(0);
			
			// Side walls sit far outside the 0 to 800 view; the ball is brought back by the
			// respawn logic in onUpdateScene long before it reaches them.
			Rectangle left = new Rectangle(-4500, 0 , 2, CAMERA_HEIGHT, vertexBufferObjectManager);
			Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);

			// Density 0, elasticity 0 and friction 0.5 for the static walls.
			FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0f, 0f, 0.5f); 

			Body groundBD = PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef); 
			Body leftBD = PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody, wallFixtureDef); 
			Body rightBD = PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef); 

			// Every body created here gets a string tag, and the contact listener calls equals on
			// getUserData() of both fixtures, so any new body must be tagged too.
			groundBD.setUserData("ground");
			leftBD.setUserData("left");
			rightBD.setUserData("right");

			mScene.attachChild(ground);
			mScene.attachChild(left);
			mScene.attachChild(right);

			// Registering the world with the scene makes it step once per scene update.
			mScene.registerUpdateHandler(mPhysicsWorld);
			
			//DATABASE
			dataBase = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
			dataBaseEditor = dataBase.edit();
			
			// The placeholder matches the 7 * 60 seconds set below.
			txtTime = new Text(0, 0, font, "07:00", getVertexBufferObjectManager());        	
			mScene.attachChild(txtTime);
			// Positioned onto the scoreboard painted in the background image.
			txtTime.setPosition(535, 564);
			
			txtScore1 = new Text(0, 0, font2, "00", getVertexBufferObjectManager());    
			mScene.attachChild(txtScore1);
			txtScore1.setPosition(642, 697);
			
			txtScore2 = new Text(0, 0, font2, "00", getVertexBufferObjectManager());    
			mScene.attachChild(txtScore2);
			txtScore2.setPosition(534, 697);
			
			//TIMERS
			timeRemaining = 7 * 60;
			// Counts down the match. Each tick removes a second: at 0 it shows "00:00",
			// unregisters itself and calls gameOver; otherwise it resets itself to fire again. For
			// example, 419 seconds gives minutes 6 and seconds 59, shown as "06:59".
			gameTimer = new TimerHandler(1f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {

					timeRemaining--;
					if (timeRemaining == 0) {
						txtTime.setText("00:00");
						mEngine.unregisterUpdateHandler(gameTimer);
						gameOver();
						}

					if (timeRemaining > 0) {

						gameTimer.reset();						
						int minutes = (timeRemaining%3600)/60;
						int seconds = timeRemaining%60;
						String secStr = "" + seconds;

						if (seconds < 10)
							secStr = "0" + seconds;

						// The leading "0" fits because minutes never exceed 6 with a 420-second
						// clock.
						txtTime.setText("0" + minutes + ":" + secStr);

					}
				}
			});
			
			// Runs only after didi throws. Each second it decrements youPlayTime1, and in the last
			// three seconds it pulses the swipe hint. At zero it stops itself, sets didiFollowBall
			// and resets the per-shot flags, so didi chases and can catch the ball again. A player
			// throw unregisters it first.
			youPlayTimer = new TimerHandler(1f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {

					youPlayTime1--;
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
						// Restores full bounce on the live fixture, which the net points or
						// repeated bounces may have lowered.
						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
						
					}
					
					if (youPlayTime1 > 0 && youPlayTime1 <= 3) 
						swipeUpPulse = true;
						
					if (youPlayTime1 > 0) {
						youPlayTimer.reset();	
					}
				}
			});
			
			// Fires once, 0.3 s after a throw by either side. It clears didiBallCollision so a new
			// catch is possible, and it flips didiFollowBall: a chase in progress stops, otherwise
			// a new chase starts with its easing restarted. It unregisters itself either way.
			didiFollowTimer = new TimerHandler(300 / 1000f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					didiBallCollision = false;
					if (didiFollowBall) {
						didiFollowBall = false;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
					}
					else {
						easeTimeElapsed = 0; 
						didiFollowBall = true;
						mEngine.unregisterUpdateHandler(didiFollowTimer);
					}
				}
			});
			// Auto-reset rewinds the elapsed time after it fires, so the next registration waits
			// the full 0.3 s again.
			didiFollowTimer.setAutoReset(true);
			
			// Registered when didi picks up the ball; 0.4 s later it calls didiThrowBall, which
			// unregisters and resets it.
			didiThrowTimer = new TimerHandler(400 / 1000f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Debug.d("DIDI TIMER STARTED didiThrowBall()");
					didiThrowBall();
										
				}
			});
			didiThrowTimer.setAutoReset(true);
						
			//ADD OBJECTS
			randomXY = 2;
			// Attach order sets the initial draw order; onUpdateScene then sets z-indices
			// explicitly every frame.
			addSwipeUpNbn();
			addBall();
			addHoop();
			addDidi();

			// Installs the listener that plays bounce and rim sounds, damps the ball in the net
			// and keeps the ball bouncing while no match is running.
			ballGroundContactListener();
			
			didiFollowBall = false;
			didiThrows = false;
			
			// While gameOn is false the ball skips onUpdateScene, and touches do nothing until
			// backToMenu is set.
			gameOn = false;
			showWelcomeScreen();

			// Hands the scene to the engine; onPopulateScene then has nothing left to add.
			pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
		}

		@Override
		public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
			pOnPopulateSceneCallback.onPopulateSceneFinished();
		}

		//========= TOUCH RESPONSE ============================================================================================//

		public boolean onSceneTouchEvent(final Scene scene, final TouchEvent e) {

			Debug.d("TAP!!!!");
			
			// Touches are ignored until the physics world exists.
			if (mPhysicsWorld != null) {

				if(e.isActionDown()) {

					// On touch down during play the hint hides. On the player's turn the start
					// point is stored and countFrames starts the frame counter that onUpdateScene
					// advances.
					if (gameOn) {
						swipeUp.setAlpha(0);
						if (!didiFollowBall) {
						oldX = e.getX();
						oldY = e.getY();
						countFrames = true;
						}}

					else if (backToMenu){

						// Hit box x 100 to 700 and y 1000 to 1230 surrounds the "BACK TO MENU"
						// text drawn at y 1080.
						if(e.getX() < 700 && e.getX() > 100 && e.getY() < 1230 && e.getY() > 1000) {
						startActivity(new Intent(this, MENU));
						finish();
						}}
				}

				if(e.isActionMove()) {
				}

				if(e.isActionUp()) {		

					if (gameOn) {
						
						Debug.d("framesNum " + framesNum);
						
						// A throw needs the player's turn, a recorded touch down, the ball in the
						// lower half of the view (y above 640), and a swipe lasting fewer than 30
						// frames, about half a second at 60 frames per second.
						if (!didiFollowBall && countFrames && ball.getY() > 640 && framesNum < 30){
							
						countFrames = false;

						endX = e.getX();
						endY = e.getY();

						// Impulse is the drag divided by 3 and times 100. A drag from y 1100 up to
						// 800 gives vy = (-300 / 3) * 100 = -10000, a strong upward push.
						vx = (((endX - oldX) / 3) * 100);
						vy = (((endY - oldY) / 3) * 100);
												
						//DISTANCE
						double dx = e.getX() - oldX;
						double dy = e.getY() - oldY;
						double d= Math.sqrt(dx * dx + dy * dy);
						Debug.d("DISTANCE: " + d);
												
						// Screen y grows downward, so only swipes that end above their start throw
						// the ball.
						if (oldY > endY) {
							
							//IS A 2- OR 3-POINT HIT?
							is2PointHit = true;

							swipeUp.setAlpha(0);
							swipeUpPulse = false;
														
							// Per-shot state reset: no net sound yet, full dribble volume, ball
							// below the hoop, no point scored, bounce count zero and full bounce.
							// didiThrows false marks the shot as the player's for updateScore.
							netSoundOn = false;
							dribbleVol = 1;
							ballBeforeHoop = true;

							didiRunAnimRuns = false;
							didiThrows = false;
							setPoint = false;
							easeTimeElapsed = 0;
							bounceCount = 0;
							ballRestitution = 0.8f;
							ballRB.getFixtureList().get(0).setRestitution(ballRestitution);

							// Zeroing the velocity first lets the impulse alone set the new
							// direction.
							ballRB.setLinearVelocity(0, 0);
							ballRB.applyLinearImpulse(new Vector2(vx,vy),ballRB.getWorldCenter(), true);
							// Spin of 5 to 10 radians per second, reversed when the ball center is
							// right of 400.
							float ra = MathUtils.random(5, 10);

							if (ball.getX() + ball.getWidth() / 2 > 400)
							ra *= -1;
							
							ballRB.setAngularVelocity(ra);
							
							// Until the first throw, ground contacts do not send didi after the
							// ball.
							firstThrow = true;								 

							// didiFollowBall is false on this path, so the timer starts didi's
							// chase 0.3 s later.
							mEngine.registerUpdateHandler(didiFollowTimer);	
							
							// Stops the countdown that would otherwise hand the ball to didi.
							try {
								mEngine.unregisterUpdateHandler(youPlayTimer);		
							} catch (Exception e1) {};
							
							}}
											// Cleared on every release during play, so a rejected
											// swipe does not carry its frame count into the next
											// touch.
											countFrames = false;
						}
											
					}
					
				}

			// Returning true marks every scene touch as handled.
			return true;
			
		}


		@Override
		public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

		}

		@Override
		public void onAccelerationChanged(AccelerationData pAccelerationData) {

		}

		@Override
		public void onResumeGame() {
			super.onResumeGame();
		}

		@Override
		public void onPauseGame() {
			super.onPauseGame();

		}

		//=========================================== OBJECTS (GRAPHICS AND PHYSICS) ====================================================//

		private void addBall() {

			// Starts centered at x 400, 500 units above the bottom edge. Its onManagedUpdate
			// drives the whole per-frame game logic, so onUpdateScene runs once per ball update
			// and only while gameOn is set.
			ball = new Ball(400, CAMERA_HEIGHT - ballBmp.getHeight() - 500, ballBmp, getVertexBufferObjectManager()) {

				@Override
				protected void onManagedUpdate(final float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);					
					if (gameOn)
					onUpdateScene();
				}

			};	

			mScene.attachChild(ball);

			ballRestitution = 0.8f;
			// Density 6, elasticity 0.8 and friction 20; the high friction makes the spin grip on
			// contact.
			ballFixtureDef = PhysicsFactory.createFixtureDef(6.0f, ballRestitution, 20.0f); 		

			ballRB = PhysicsFactory.createCircleBody(mPhysicsWorld, ball, BodyDef.BodyType.DynamicBody, ballFixtureDef); 
			// Only a starting value; onUpdateScene recomputes damping every frame during play.
			ballRB.setLinearDamping(0.8f);

			ballRB.setUserData("ball");

			// Both flags on, so the sprite follows the body's position and rotation.
			ballPhysicsConnector = new PhysicsConnector(ball, ballRB, true, true);
			mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);

			// A resting ball may sleep; onUpdateScene wakes it when didi touches it.
			ballRB.setSleepingAllowed(true);

		}

		private void addDidi() {
		
								
			// didi starts at the left edge, at y 775.
			didi = new AnimatedSprite(2, 775, didiBmp, getVertexBufferObjectManager());

			mScene.attachChild(didi);											

		}

		private void addHoop() {

			// Points 1 and 2 at y 400 are the rim ends that bound the scoring window. Points 3 to
			// 6 step inward (310/480 at 450, 320/470 at 500) to form the net walls.
			hoopPoint1 = new Ball(307, 400, hoopPointBmp, this.getVertexBufferObjectManager());
			hoopPoint2 = new Ball(483, 400, hoopPointBmp, this.getVertexBufferObjectManager());
			hoopPoint3 = new Ball(310, 450, hoopPointBmp, this.getVertexBufferObjectManager());
			hoopPoint4 = new Ball(480, 450, hoopPointBmp, this.getVertexBufferObjectManager());
			hoopPoint5 = new Ball(320, 500, hoopPointBmp, this.getVertexBufferObjectManager());
			hoopPoint6 = new Ball(470, 500, hoopPointBmp, this.getVertexBufferObjectManager());

			hoopNet = new AnimatedSprite(294, 390, hoopNetBmp, this.getVertexBufferObjectManager());

			hoopRim = new Sprite(297, 378, hoopRimBmp, this.getVertexBufferObjectManager()) {
				@Override
				protected void preDraw(GLState pGLState, Camera pCamera) {
					super.preDraw(pGLState, pCamera);
					pGLState.enableDither();
				}
			};

			// Zero density, elasticity and friction, so the ball's own settings decide the bounce.
			FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0f); 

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

			// Kept inactive until onUpdateScene sees the ball above the rim, so a rising ball
			// never hits the hoop from below.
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

			// Only the two rim points are visible; the net points act purely as colliders.
			hoopPoint1.setAlpha(1);
			hoopPoint2.setAlpha(1);
			hoopPoint3.setAlpha(0);
			hoopPoint4.setAlpha(0);
			hoopPoint5.setAlpha(0);
			hoopPoint6.setAlpha(0);
		
		}

		/**
		 * While set, onUpdateScene calls pulse() each frame, which keeps the hint visible and
		 * scaling.
		 */
		private Boolean swipeUpPulse = false;
		
		private void addSwipeUpNbn() {
			
			// The swipe hint and the nbn badge share the top-left corner at scale 1.2 and start
			// hidden.
			swipeUp = new Ball(40, 40, swipeUpBmp, this.getVertexBufferObjectManager());
			swipeUp.setScale(1.2f);
			swipeUp.setAlpha(0);
			mScene.attachChild(swipeUp);	
			
			nbn = new Ball(40, 40, nbnBmp, this.getVertexBufferObjectManager());
			nbn.setScale(1.2f);
			nbn.setAlpha(0);
			mScene.attachChild(nbn);

		}
		
		private void addBtnExit() {
			
			btnExit = new Sprite(584, 0, btnExitBmp, this.getVertexBufferObjectManager());
			mScene.attachChild(btnExit);

		}

		private void hideNbn() {			
		
		}
		
		private void ballGroundContactListener() {
		
			ContactListener contactListener = new ContactListener()
			{

				// Fixture order in a contact is arbitrary, so each test below checks both orders
				// of the tag pair.
				public void beginContact(Contact contact)
				{
					final Fixture f1 = contact.getFixtureA();
					final Fixture f2 = contact.getFixtureB();

					if(( f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")) || (f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball"))) 
					{
						
						
						// A ground bounce of a player shot, after the first throw, starts didi's
						// chase and allows a new catch.
						if (!didiThrows && firstThrow) {
							didiFollowBall = true;
							didiBallCollision = false;
						}

						// Picks one of the four dribble sounds, 1 to 4.
						int sNum = MathUtils.random(1, 4);						
						
	        			// bounceCount rises in endContact for every contact during play, not only
	        			// ground ones. Up to 8 the dribble plays at full volume; after that each
	        			// ground bounce lowers it by 0.15, giving 0.85, 0.70, 0.55 and so on.
	        			if (bounceCount < 8){

	        				dribble1.setVolume(1);
	    					dribble2.setVolume(1);
	    					dribble3.setVolume(1);
	    					dribble4.setVolume(1);
	    					
	    					if (sNum == 1) 
	        				dribble1.play(); 
	    					
	    					if (sNum == 2) 
	    	        		dribble2.play(); 
	    					
	    					if (sNum == 3) 
	    	        		dribble3.play(); 
	    					
	    					if (sNum == 4) 
	    	        		dribble4.play(); 
	
	    					} 
	    				
	        			else {
	        				
	        				dribbleVol -= 0.15f;
	    				
	        				dribble1.setVolume((dribbleVol));
	    					dribble2.setVolume((dribbleVol));
	    					dribble3.setVolume((dribbleVol));
	    					dribble4.setVolume((dribbleVol));
	    					
	    					if (sNum == 1) 
	        				dribble1.play(); 
	    					
	    					if (sNum == 2) 
	    	        		dribble2.play(); 
	    					
	    					if (sNum == 3) 
	    	        		dribble3.play(); 
	    					
	    					if (sNum == 4) 
	    	        		dribble4.play(); 
	    					
	    					} 
	    					
	        			} 
					
					// Touching either top rim point plays a rim sound and downgrades the shot to
					// one point, so only a clean drop scores two.
					if( f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint1") || 
						f1.getBody().getUserData().equals("hoopPoint1") && f2.getBody().getUserData().equals("ball")
							) {
						
					rim2.play();
					is2PointHit = false;
					
					} 

					if( f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint2") || 
							f1.getBody().getUserData().equals("hoopPoint2") && f2.getBody().getUserData().equals("ball")
								) {

						rim3.play();
						is2PointHit = false;
						
					} 

					// The net points remove all bounce so the ball drops through instead of
					// springing out. Bounce is restored once the ball falls below the net in
					// onUpdateScene, or on the next throw.
					if( f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint3") || 
							f1.getBody().getUserData().equals("hoopPoint3") && f2.getBody().getUserData().equals("ball")
								) {
						
					ballRB.getFixtureList().get(0).setRestitution(0);
					
					} 

					if( f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint4") || 
							f1.getBody().getUserData().equals("hoopPoint4") && f2.getBody().getUserData().equals("ball")
								) {
						
					ballRB.getFixtureList().get(0).setRestitution(0);
					
					} 

					if( f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint5") || 
							f1.getBody().getUserData().equals("hoopPoint5") && f2.getBody().getUserData().equals("ball")
								) {
						
					ballRB.getFixtureList().get(0).setRestitution(0);
					
					} 

					if( f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint6") || 
							f1.getBody().getUserData().equals("hoopPoint6") && f2.getBody().getUserData().equals("ball")
								)	{
						
					ballRB.getFixtureList().get(0).setRestitution(0);					
						
					}
					
					}

				// On each separation during play, the ball may be pulled toward didi, pushed back
				// from the view edges, and damped further after many bounces. Outside play it is
				// kicked up again from the ground.
				public void endContact(Contact contact)
				{
					if (gameOn ==true) {
					
					if (didi.collidesWith(ball)) {
						
						float xPos = (didi.getX() + didi.getWidth() / 2) -  (ball.getX() + ball.getWidth() / 2);
						float yPos = (didi.getY() + didi.getHeight() / 2) - (ball.getY() + ball.getHeight() / 2);
						
						// When didi is chasing and the centers are within 70 units horizontally,
						// the ball's velocity is set toward didi at a quarter of the offset. A
						// didi center 40 units to the right and 60 units higher gives a velocity
						// of (10, -15).
						if (didiFollowBall == true && Math.abs((didi.getX() + didi.getWidth() / 2) -  (ball.getX() + ball.getWidth() / 2)) < 70) {
										ballRB.setLinearVelocity(xPos / 4, yPos / 4);

						}}
					
					// Past the right edge the ball loses 10 units of horizontal speed per contact;
					// past the left edge it gains 10.
					if (ball.getX() + ball.getWidth() > CAMERA_WIDTH) {		
						
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x - 10, ballRB.getLinearVelocity().y);
					}
					
					if (ball.getX() < 0) {		
						
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x + 10, ballRB.getLinearVelocity().y);
					}
					
					// Marks a contact made during the chase; a catch requires it, and
					// onUpdateScene clears it when the ball rises above didi.
					if (didiFollowBall == true)		
						bouncedOnce = true;
					
					// After 8 contacts on the player's turn, each further contact cuts restitution
					// by 0.05, so it goes from 0.8 to 0 in 16 steps and the ball settles.
					if (didiFollowBall == false && bounceCount > 8) {
					if (ballRestitution > 0)
					ballRestitution -= 0.05f;

						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
						}
					
					bounceCount++;
					

					

				}

					else {
						// Outside play (welcome and game-over screens) the ball keeps bouncing for
						// show at half dribble volume with full restitution.
						dribble1.setVolume(0.5f);
						dribble2.setVolume(0.5f);
						dribble3.setVolume(0.5f);
						dribble4.setVolume(0.5f);

						ballRB.getFixtureList().get(0).setRestitution(0.8f);
				
						final Fixture f1 = contact.getFixtureA();
						final Fixture f2 = contact.getFixtureB();

						// Each ground contact sends the ball up at 30 to 60 and sideways at 10 to
						// 15 toward the center. A ball centered at 300 gets a positive x and
						// drifts right.
						if(( f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")) || (f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball"))) 

						{float vX = MathUtils.random(10, 15);
						float vY = MathUtils.random(30, 60);

						if (ball.getX() + ball.getWidth() / 2 <= 400)
							ballRB.setLinearVelocity(vX, -vY);
						else
							ballRB.setLinearVelocity(-vX, -vY);

						}
						
					}
					}

				public void preSolve(Contact contact, Manifold oldManifold)
				{

				}

				public void postSolve(Contact contact, ContactImpulse impulse)
				{

				}
			};
			
			// The world keeps a single contact listener, so this replaces any earlier one.
			mPhysicsWorld.setContactListener(contactListener);
			
		}

		
		/**
		 * Quadratic ease: start + change * p², where p = min(elapsed, duration) / duration. For
		 * elapsed 0.5, duration 2 and change 100, p = 0.25 and the result is start + 6.25. As a
		 * side effect it stores |change| in didiRunLimit, which decides whether the run animation
		 * starts.
		 */
		private float easeInQuadX(float elapsed, float start, float change, float duration) 
		{
			didiRunLimit = Math.abs(change);
			elapsed = Math.min(elapsed, duration);
			float progress = elapsed / duration;
			return change * progress * progress + start;	    
		}	
		
		private float didiRunLimit = 0;
		
		private boolean ballFalling = false;
		
		/**
		 * Screen y grows downward and gravity is +100, so a positive y velocity means the ball is
		 * falling.
		 */
		public boolean ballIsGoingDown() {
			
			ballFalling = false;
			
			if (ballRB.getLinearVelocity().y > 0)
				ballFalling = true;
			
			return ballFalling;
		}
		
		private float dh_time = 0, dh_dur  = 0.6f;
		private boolean checkCollision(Sprite s1, Sprite s2, double dist)
		{
		    float x1 = s1.getX() + s1.getWidth() / 2, 
		    	  y1 = s1.getY() + s1.getHeight() / 2,
		    	  x2 = s2.getX() + s2.getWidth() / 2,
		    	  y2 = s2.getY() + s2.getHeight() / 2;
		    
		    double dx = x1 - x2;
		    double dy = y1 - y2;
		    double d= Math.sqrt(dx * dx + dy * dy);
		    
		    Debug.d("DISTANCE: " + d);
		    
		    return (d <= dist)?true:false;
		}

		
		/**
		 * bounceCount counts contacts since the last throw or reset; ballRestitution is the value
		 * restored on throws; dribbleVol fades late bounces.
		 */
		private int bounceCount = 0;
		private float ballRestitution = 0.8f, dribbleVol = 1;
		
		/**
		 * is2PointHit starts true for every shot and drops to false on a rim touch.
		 */
		private Boolean bouncedOnce = false, is2PointHit = true;
		
		/**
		 * With framesNum2, delays the respawn of a ball that has left the view.
		 */
		private Boolean countFrames2 = false;
		private Boolean ballIsOut = false;
		
		/**
		 * Per-frame game logic, run from the ball's update only while gameOn is set. In order it
		 * handles camera and score, the hint pulse, the swipe timer, the off-screen respawn, hoop
		 * collisions, net effects, drawing order, didi's catch, carry and chase, and finally the
		 * ball's damping.
		 */
		public void onUpdateScene() {

			moveCamera();
			updateScore();

			if (swipeUpPulse)	
			pulse();

			// framesNum counts the frames between touch down and release; onSceneTouchEvent
			// rejects swipes of 30 frames or more.
			if (countFrames) 
				framesNum++;
			else framesNum = 0;
			
	
			// Once the ball is fully past the right edge for more than 60 frames, it is relaunched
			// from the right side.
			if (ball.getX() > CAMERA_WIDTH ) {
				bounceCount = 0;
				didiRunAnimRuns = false;
				easeTimeElapsed = 0;
				countFrames2 = true;
			
			if (countFrames2) 
				framesNum2++;
			else framesNum2 = 0;
			
			if (framesNum2 > 60) {
				ballRB.setLinearVelocity(0, 0);
				ballRB.setAngularVelocity(0);
				int ballYpos = MathUtils.random(400, 640);
				// Physics units are 32 pixels: x 28 is 896, just right of the view. The integer
				// division rounds the height down, so 500 becomes 15 units, or 480. The impulse
				// then sends it left.
				ballRB.setTransform(28, ballYpos / 32, 0);
				ballRB.applyLinearImpulse(new Vector2(-2000,ballYpos + 100),ballRB.getWorldCenter(), true);
				ballRB.setAngularVelocity(10);
				framesNum2 = 0;
				countFrames2 = false;
			}
		}	
			
			// Mirror of the right-edge case: relaunched from x -3 units (-96) with a rightward
			// impulse and opposite spin.
			if (ball.getX() + ball.getWidth() < 0 ) {
				bounceCount = 0;
				didiRunAnimRuns = false;
				easeTimeElapsed = 0;
				countFrames2 = true;
			
			if (countFrames2) 
				framesNum2++;
			else framesNum2 = 0;
			
			if (framesNum2 > 60) {
				ballRB.setLinearVelocity(0, 0);
				ballRB.setAngularVelocity(0);
				int ballYpos = MathUtils.random(400, 640);
				ballRB.setTransform(-3, ballYpos / 32, 0);
				ballRB.applyLinearImpulse(new Vector2(2000,ballYpos + 100),ballRB.getWorldCenter(), true);
				ballRB.setAngularVelocity(-10);
				framesNum2 = 0;
				countFrames2 = false;
			}
		}				
			
			// Once the ball rises above didi's top edge, any earlier contact no longer counts for
			// a catch, and on the player's turn didi starts chasing.
			if (ball.getY() + ball.getHeight() < didi.getY()) {
				
				bouncedOnce = false;
			if (!didiThrows)
			didiFollowBall = true;
			}
			
			// The hoop colliders switch on while the ball's bottom is above the rim and off once
			// the ball is below the lowest net point at y 500. Only a ball coming down from above
			// meets the rim and net.
			if (ball.getY()+ball.getHeight() < hoopPoint1.getY() ) {
				hoopPoint1RB.setActive(true);
				hoopPoint2RB.setActive(true);
				hoopPoint3RB.setActive(true);
				hoopPoint4RB.setActive(true);
				hoopPoint5RB.setActive(true);
				hoopPoint6RB.setActive(true);
			}
			
			if (ball.getY() > hoopPoint6.getY()) {
				hoopPoint1RB.setActive(false);
				hoopPoint2RB.setActive(false);
				hoopPoint3RB.setActive(false);
				hoopPoint4RB.setActive(false);
				hoopPoint5RB.setActive(false);
				hoopPoint6RB.setActive(false);
			}

			// Plays the net sound once per shot, when the ball has come over the rim and sits
			// between the rim points in x and between y 450 and 500.
			if (ball.getX() > hoopPoint1.getX() && ball.getX() < hoopPoint2.getX() && !ballBeforeHoop) {

				if (ball.getY() > hoopPoint3.getY() && ball.getY() < hoopPoint6.getY() && !netSoundOn) {
					netSoundOn = true;
					net.play();
				}
			}

			// Net frames follow the ball's depth in 25-unit bands starting 20 above the rim. With
			// the rim at 400, y 380 to 405 shows frame 1 and y 530 to 555 shows frame 7.
			if (ball.getX() > hoopPoint1.getX() && ball.getX() < hoopPoint2.getX() && !ballBeforeHoop ) {

				if (ball.getY() > hoopPoint1.getY() - 20 && ball.getY() <= hoopPoint1.getY() - 20 + 25)
					hoopNet.stopAnimation(1);	

				if (ball.getY() > hoopPoint1.getY() - 20 + 25 && ball.getY() <= hoopPoint1.getY() - 20 + 50)
					hoopNet.stopAnimation(2);

				if (ball.getY() > hoopPoint1.getY() - 20 + 50 && ball.getY() <= hoopPoint1.getY() - 20 + 75)
					hoopNet.stopAnimation(3);

				if (ball.getY() > hoopPoint1.getY() - 20 + 75 && ball.getY() <= hoopPoint1.getY() - 20 + 100)
					hoopNet.stopAnimation(4);			

				if (ball.getY() > hoopPoint1.getY() - 20 + 100 && ball.getY() <= hoopPoint1.getY() - 20 + 125)
					hoopNet.stopAnimation(5);								

				if (ball.getY() > hoopPoint1.getY() - 20 + 125 && ball.getY() <= hoopPoint1.getY() - 20 + 150)
					hoopNet.stopAnimation(6);								

				if (ball.getY() > hoopPoint1.getY() - 20 + 150 && ball.getY() <= hoopPoint1.getY() - 20 + 175)
					hoopNet.stopAnimation(7);								
			}

			// At or above y 380 the net shows its resting frame 0.
			if (ball.getY() <= hoopPoint1.getY() - 20)
				hoopNet.stopAnimation(0);
			
			// In the band just below the net (y 555 to 655 with the rim at 400), bounce is
			// restored to 0.8 and the bounce count restarts.
			if (ball.getY() > hoopPoint1.getY() - 20 + 175 && ball.getY() < hoopPoint1.getY() - 20 + 275 ) {
				
				ballRB.getFixtureList().get(0).setRestitution(0.8f);
				bounceCount = 0;
				
				Debug.d("BOUNCE COUNT " + bounceCount);
				
				hoopNet.stopAnimation(0);
			}
			
			// A falling ball whose bottom is above the rim has passed over it, so from now on it
			// draws behind the net.
			if (ballIsGoingDown() && ball.getY() + ball.getHeight() <= hoopPoint1.getY()) {
				ballBeforeHoop = false;
			}
			
			// Before the rim is passed the ball draws over the net and rim (4 over 2 and 3).
			// Afterwards it draws under them (2 under 3 and 4), so it appears to drop inside the
			// net. didi stays on top at 5 either way.
			if (ballBeforeHoop) {
				swipeUp.setZIndex(0);
				nbn.setZIndex(1);
				hoopNet.setZIndex(2);
				hoopRim.setZIndex(3);
				ball.setZIndex(4);
				didi.setZIndex(5);
				mScene.sortChildren();
			} else {
				swipeUp.setZIndex(0);
				nbn.setZIndex(1);
				ball.setZIndex(2);
				hoopNet.setZIndex(3);
				hoopRim.setZIndex(4);
				didi.setZIndex(5);
				mScene.sortChildren();
			}
			
			// A sleeping ball would ignore didi, so any overlap during a chase wakes it.
			if (didi.collidesWith(ball) && didiFollowBall){
			ballRB.setAwake(true);
			}
			
			if (didiFollowBall) {
			ballDidiDistance = Math.abs((ball.getX() + ball.getWidth() / 2) -  (didi.getX() + didi.getWidth() / 2));
			// A catch needs the centers within 50 units horizontally, no catch since the last
			// timer reset, a contact since the ball last rose above didi, and the ball more than
			// 100 units below didi's top edge. Frames 11 to 21 then play with one duration each,
			// and the throw timer starts.
			if (ballDidiDistance <= 50 && !didiBallCollision && !ballIsOut && bouncedOnce && ball.getY() > didi.getY() + 100){
				didiBallCollision = true;
				didiHoldsBall = true;
				didi.animate(new long[]{4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1}, 11, 21, false, didiAnimationListener2); // pick a ball
				getEngine().registerUpdateHandler(didiThrowTimer);
			}}
			
			// While held, the ball body is inactive and is moved each frame to 50 units above
			// didi's center, divided by 32 for physics units.
			if (didiHoldsBall) {
				ballRB.setActive(false);
				ballRB.setTransform(((didi.getX() + didi.getWidth()/2)/32), ((didi.getY() + didi.getHeight()/2 - 50)/32), ballRB.getAngle());
			}
			
			// The chase target is the ball's x, clamped to -50 to 700, and the change is 71 +
			// ballX - (didiX + 150). With didi at 100 and the ball at 400 that is 221, so didi's x
			// heads for ballX - 79.
			if (didiFollowBall && !didiHoldsBall && !didiThrows) {
				
				float ballX = ball.getX();

				if (ball.getX() < -50)
					ballX = -50;

				if (ball.getX() > 700)
					ballX = 700;					

				// The start value is didi's current x each frame, so every frame covers change *
				// p² of the remaining gap, speeding up as easeTimeElapsed grows.
				didi.setX(easeInQuadX(easeTimeElapsed /*timeElapsed*/, didi.getX()/*startValue*/, 71 + ballX - (didi.getX() + 150), 2 /*duration*/));					
				
				
				// The run animation starts only if it is not already playing and the remaining gap
				// is at least 5 units.
				if (!didiRunAnimRuns && didiRunLimit >= 5)
				didiRun1();

				// Advances by frames rather than real time: 0.01 per frame, so p reaches 1 after
				// 200 frames. A new chase resets it to 0.
				easeTimeElapsed += 0.01;
				}
					
		// A falling ball moves undamped. A rising one is damped more the higher it is: (1280 - y)
		// / 400 below y 200, e.g. 0.7 at y 1000 and 2.2 at y 400, and (1280 - y) / 300 above, e.g.
		// 3.93 at y 100.
		if (ballIsGoingDown())
			ballRB.setLinearDamping(0f);
		else {
			if (ball.getY() >= 200)		
		    ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 400);
			else 
			ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 300);	
		}}
		
		
		/**
		 * Stops the run animation from being restarted every frame while it plays.
		 */
		private Boolean didiRunAnimRuns = false;

		/**
		 * Ends both the run animation and the post-throw return. It shows idle frame 0 and clears
		 * the run flags so the next chase can start a run.
		 */
		final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
			}
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				Debug.d("ANIMATION FINISHED!!!");
				didi.stopAnimation(0);
				didiRunAnimRuns = false;
				didiRunLimit = 0;
			}
		};

		/**
		 * Holds the last pick-up frame, 21, while the throw timer runs.
		 */
		final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
			}
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				didi.stopAnimation(21);
			}
		};

		/**
		 * Chained after the throw animation (frames 22 to 32) so that didi returns to idle through
		 * didiAnimationListener.
		 */
		final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
			}
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// play the throw frames backwards to return to the idle pose
				didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10}
						,new int[]{32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11}
						,false, didiAnimationListener);
			}
		};

		/**
		 * Plays frames 1 to 10 and back down to 1, 20 ms each, 19 frames in all;
		 * didiAnimationListener resets didi to idle when it ends.
		 */
		public void didiRun1() {
			
			Debug.d("didiRunLimit " + didiRunLimit);
			didiRunAnimRuns = true;
			
			didi.animate(new long[]{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20}
			 			,new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}
			 			,0, didiAnimationListener);
			
		}
		
		/**
		 * Selects the x-impulse range for each didi throw and cycles through 12 steps.
		 */
		int didiThrowCount = 1;	
		
		int randomNumX = 0, randomNumY = 0;

		/**
		 * Releases the held ball toward the hoop. It resets the per-shot state, marks the shot as
		 * didi's and restarts the player's 8-second countdown. It then plays the throw frames 22
		 * to 32 (the last held 500 ms) and applies the throw impulse.
		 */
		public void didiThrowBall() {
			
			is2PointHit = true;
			
			netSoundOn = false;
			dribbleVol = 1;
			ballBeforeHoop = true;

			didiHoldsBall = false;
			didiThrows = true;
			setPoint = false;
			bounceCount = 0;
			ballRestitution = 0.8f;
			ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
			// Unregistering and resetting the timer makes the next pick-up wait the full 0.4 s
			// again.
			mEngine.unregisterUpdateHandler(didiThrowTimer);
			didiThrowTimer.reset();
			swipeUpPulse = false;
			swipeUp.setAlpha(0);
			pulsePhase = 0;
			
			// The player now has 8 seconds to take the ball before didi does.
			youPlayTime1 = 8;
			youPlayTimer.reset();
			mEngine.registerUpdateHandler(youPlayTimer);
			
			didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500}, 22, 32, false, didiAnimationListener3); //throw
			
			// didiThrowCount picks a range for each throw. At 12 it is set to 0 and then
			// incremented, so the sequence runs 1..12 again.
			randomNumX = MathUtils.random(200, 900);
			
			if (didiThrowCount == 1)
				randomNumX = MathUtils.random(200, 500);
			
			if (didiThrowCount == 2)
				randomNumX = MathUtils.random(500, 1000);
			
			if (didiThrowCount == 3)
				randomNumX = MathUtils.random(200, 500);
			
			if (didiThrowCount == 4)
				randomNumX = MathUtils.random(500, 600);
			
			if (didiThrowCount == 5)
				randomNumX = MathUtils.random(500, 1000);
			
			if (didiThrowCount == 6)
				randomNumX = MathUtils.random(500, 700);
			
			if (didiThrowCount == 7)
				randomNumX = MathUtils.random(200, 400);
			
			if (didiThrowCount == 8)
				randomNumX = MathUtils.random(500, 700);
			
			if (didiThrowCount == 9)
				randomNumX = MathUtils.random(500, 1000);
			
			if (didiThrowCount == 10)
				randomNumX = MathUtils.random(500, 700);
			
			if (didiThrowCount == 11)
				randomNumX = MathUtils.random(200, 500);
			
			if (didiThrowCount == 12){
				randomNumX = MathUtils.random(500, 800);
				didiThrowCount = 0;
			}
			
			didiThrowCount++;
					
			// Negated when didi is right of center, so the throw heads back toward the middle.
			if (didi.getX() + didi.getWidth() / 2 > 400)
				randomNumX *= -1;
						
			// The random part is added to six times didi's distance from the center. With didi
			// centered at 200 and a range value of 300, xPos = 300 + 200 * 6 = 1500; mirrored at
			// 600 it becomes -1500. The upward part is 11000 to 13000.
			float xPos = randomNumX + (400 - (didi.getX() + didi.getWidth() / 2)) * 6;
			randomNumY = MathUtils.random(11000, 13000) * (-1);
			
			// The body was made inactive while held; it must be active again before the impulse
			// can move it.
			ballRB.setActive(true);
			ballRB.setAngularVelocity(0);
			ballRB.setLinearVelocity(0,0);
			ballRB.applyLinearImpulse(new Vector2(xPos,randomNumY),ballRB.getWorldCenter(), true);

			Debug.d("V ------------ DIDI THROWS THE BALL -------------");
			Debug.d("VY " + ballRB.getLinearVelocity().y);
			Debug.d("VX " + ballRB.getLinearVelocity().x);
			
			// Spin of 5 in either direction, chosen 50/50.
			float ra = 5;
			
			if (MathUtils.random(1, 2) == 2)
				ra *= -1;
			
			ballRB.setAngularVelocity(ra);

			// If didiFollowBall is still true from the catch, the timer's first branch stops the
			// chase 0.3 s later.
			getEngine().registerUpdateHandler(didiFollowTimer);	
			}
		
		private float ballCenterX, ballCenterY;
		/**
		 * Set when a point is awarded and cleared on every throw, so each shot scores at most
		 * once.
		 */
		private Boolean setPoint = false;
		
		/**
		 * Awards a point when the ball is falling and the rim colliders are active, which means it
		 * came from above. Its center must also lie between the rim points in x (307 to 483) and
		 * below the rim's y. didiThrows picks the scorer; a clean drop earns 2 and a rim touch 1.
		 * A swish by the player turns "00" into "02".
		 */
		public void updateScore() {
			
			ballCenterX = ball.getX() + ball.getWidth() / 2;
			ballCenterY = ball.getY() + ball.getHeight() / 2;
			
			if (ballIsGoingDown() && hoopPoint1RB.isActive() && hoopPoint2RB.isActive() 
					&& ballCenterX > hoopPoint1.getX() && 
					ballCenterX < hoopPoint2.getX() && 
					ballCenterY > hoopPoint1.getY() && !setPoint) {
				setPoint = true;
				if (didiThrows) {
					if (is2PointHit) {
						didiScore += 2;
						// Skipped while the badge animation is still running, so it is not
						// restarted midway.
						if (!showing2PointHit)
						show2PointHit();
					}
					else 
						didiScore ++;
					if (didiScore < 10)
						txtScore1.setText("0" + didiScore);
					else
						txtScore1.setText("" + didiScore);
				} else {
					if (is2PointHit) {
						yourScore += 2;
						if (!showing2PointHit)
						show2PointHit();}
						
					else 
						yourScore ++;
					if (yourScore < 10)
					txtScore2.setText("0" + yourScore);
					else
						txtScore2.setText("" + yourScore);
				}
				
			}

		}
		
		/**
		 * Called once, when gameTimer reaches zero. It stops play, sounds the buzzer and recenters
		 * the camera. It adds the "GAME OVER" text and an invisible panel, records a strict win
		 * under "l11_won", and after 3 s calls showGameOverScreen.
		 */
		public void gameOver() {
		
			swipeUpPulse = false;
			swipeUp.setAlpha(0);
			
			try {
				hoopRim.detachChild(swipeUp);
			} catch (Exception e) {};
			
			// A larger font for the "GAME OVER" text, and font5 for the red name labels.
			Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(),
					"fonts/freshman.ttf", 70, true, Color.rgb(228, 163, 20));
			font3.load();				
			
			font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(),
					"fonts/freshman.ttf", 52, true, Color.rgb(240, 0, 0));
			font5.load();		
						
			// With gameOn false, the ball stops running onUpdateScene and the contact listener
			// switches to its idle bouncing branch.
			gameOn = false;
			buzzer.play();

			ballRB.getFixtureList().get(0).setRestitution(0.8f);	
			// Zero damping keeps the idle bounce from dying out.
			ballRB.setLinearDamping(0);		
			camera.setCenter(400, 640);
			didi.stopAnimation(0);
					
			txtGameOver = new Text(0, 0, font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());        	
			mScene.attachChild(txtGameOver);
			txtGameOver.setPosition(400 - txtGameOver.getWidth() / 2, 300);
			txtGameOver.setScale(2.5f);

			gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
			// Alpha 0: the panel stays invisible until showGameOverScreen fades it to 0.7.
			gameOverBg.setColor(0.24f, 0, 0.24f, 0);
			mScene.attachChild(gameOverBg);
			
			// Only a strict win sets the flag; a tie or a loss leaves any stored value as it was.
			if (yourScore > didiScore)	
				try {
			
			dataBaseEditor.putBoolean("l11_won", true);
			Boolean c = dataBaseEditor.commit();
			
			Debug.d("DATABASE UPDATED " + c);
				} catch (Exception e) {};
		
			// The delay runs on the panel, and its listener opens the results screen 3 seconds
			// later.
			DelayModifier d = new DelayModifier(3, delayEntityListener);
			d.setAutoUnregisterWhenFinished(true);
			gameOverBg.registerEntityModifier(d);
				
		}

		/**
		 * Enables the back-to-menu touch box, starts the music and lifts the panel and text above
		 * the game (z 49 and 50). It saves a new best through setScore, then shows the final
		 * "YY:DD" with YOU on the left and DIDI on the right to match that order.
		 */
		public void showGameOverScreen() {
			
			backToMenu = true;
			swipeUpPulse = false;
		
			music.play();
			
			txtGameOver.setZIndex(50);
			gameOverBg.setZIndex(49);

			mScene.sortChildren();
			
			// Fades the panel from 0 to 0.7 over one second.
			AlphaModifier fadeModifier = new AlphaModifier(1, 0f, 0.7f);
			fadeModifier.setAutoUnregisterWhenFinished(true);
			gameOverBg.registerEntityModifier(fadeModifier);		
			
			setScore();
						
			String strD, strY;

			if (didiScore<10) {
				strD = "0" + didiScore;
			} else {
				strD = "" + didiScore;
			}

			if (yourScore<10) {
				strY = "0" + yourScore;
			} else {
				strY = "" + yourScore;
			}

			// font4 was created in showWelcomeScreen during onCreateScene, so it exists here.
			Text txtTotalScore = new Text(0, 0, font4, strY + ":" + strD, new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());        	
			mScene.attachChild(txtTotalScore);
			txtTotalScore.setPosition(400 - txtTotalScore.getWidth() / 2, 640 - txtTotalScore.getHeight() / 2 + 160);
			txtTotalScore.setScale(2.5f);
			
			Text txtDidi = new Text(0, 0, font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());        	
			mScene.attachChild(txtDidi);
			txtDidi.setPosition(465, 640 - txtTotalScore.getHeight() / 2 + 30);
			txtDidi.setScale(1.2f);
			
			Text txtYou = new Text(0, 0, font5, "YOU", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());        	
			mScene.attachChild(txtYou);
			txtYou.setPosition(220, 640 - txtTotalScore.getHeight() / 2 + 30);
			txtYou.setScale(1.2f);

			Text txtGoToMenu = new Text(0, 0, font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());        	
			mScene.attachChild(txtGoToMenu);
			txtGoToMenu.setPosition(400 - txtGoToMenu.getWidth() / 2, 1080);
			txtGoToMenu.setColor(1f, 0.5f, 1f);
			txtGoToMenu.setScale(1f);
			txtGoToMenu.setZIndex(51);
			
		}

		private Boolean pulseRising = true;
		private float pulsePhase = 0;
		private Boolean backToMenu = false;
		
		/**
		 * Swings pulsePhase between 0.5 and 1 by 0.05 per frame, so the hint scale 1 + phase / 4
		 * runs from 1.125 to 1.25. Starting from 0 it rises first. It sets alpha 1 every frame, so
		 * swipeUpPulse must be cleared before the hint can stay hidden.
		 */
		private void pulse() {
						
			if (pulsePhase >= 1)
				pulseRising = false;
			
			if (pulsePhase <= 0.5f)
				pulseRising = true;
			
			if (pulseRising)	
			pulsePhase += 0.05f;	
			if (!pulseRising)
				pulsePhase -= 0.05f;
			if  (pulsePhase < 0)
				pulsePhase = 0;
			
			if  (pulsePhase > 1)
				pulsePhase = 1;
			
			swipeUp.setAlpha(1);
			
			float s = 1;
			
			s += pulsePhase / 4;
			
			swipeUp.setScale(s);
			
		}


		/**
		 * Runs when gameOver's 3-second delay ends.
		 */
		final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				showGameOverScreen();
			}
		}; 

		final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				hideStartScreen();
			}
		}; 
			
		/**
		 * Builds the start panel: a translucent rectangle (alpha 0.7) holding the title, a tip and
		 * the Play button. font4 is created here and reused on the results screen.
		 */
		private void showWelcomeScreen() {
						
			font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(),
					"fonts/freshman.ttf", 60, true, Color.rgb(230, 230, 230));
			font4.load();	
			
            // gameOverBg first holds the start panel; startGame detaches it and gameOver builds a
            // new one.
            gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
            gameOverBg.setColor(0.24f, 0, 0.24f, 0.7f);
            mScene.attachChild(gameOverBg);   
            
			final Text _txt1 = new Text(0, 0, font, "HALL OF FAME", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());        		
			gameOverBg.attachChild(_txt1);
			_txt1.setPosition(gameOverBg.getWidth() / 2 - _txt1.getWidth() / 2, 80);
			_txt1.setScale(1.1f);
			
			final Text _txt2 = new Text(0, 0, font4, "PRACTICE\nMAKES\nPERFECT", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());        		
			gameOverBg.attachChild(_txt2);
			_txt2.setPosition(gameOverBg.getWidth() / 2 - _txt2.getWidth() / 2, gameOverBg.getHeight() / 2 - _txt2.getHeight() / 2);
			_txt2.setScale(1.1f);
						
			final Text _txt3 = new Text(0, 0, font4, "TO THROW THE BALL\nSWIPE UP\nANYWHERE\nON THE SCREEN", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());        		
			_txt3.setPosition(gameOverBg.getWidth() / 2 - _txt3.getWidth() / 2, gameOverBg.getHeight() / 2 - _txt3.getHeight() / 2 + 100);
			_txt3.setScale(1.1f);
			
			btnPlay = new Sprite(150, 900, btnPlayBmp, this.getVertexBufferObjectManager()) {
				
		        @Override
		        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		            // On release the texts hide, the button stops taking touches so it cannot fire
		            // twice, and the panel fades.
		            if(pSceneTouchEvent.isActionUp()) {
						
						_txt1.setAlpha(0);
						_txt2.setAlpha(0);
						_txt3.setAlpha(0);
						
						mScene.unregisterTouchArea(btnPlay);
						hideStartScreen();
		            }
					
		            // Returning false lets the scene's touch listener see the event too, where it
		            // is ignored because gameOn and backToMenu are both false.
		            return false;
		        }

		    };
		    gameOverBg.attachChild(btnPlay);
            mScene.registerTouchArea(btnPlay);
            btnPlay.setScale(1.2f);
            
		}
		
		/**
		 * Fades the panel from 0.7 to 0 over 0.4 s; hideStartEntityListener starts the game when
		 * it ends.
		 */
		private void hideStartScreen() {
			
			AlphaModifier fadeModifier = new AlphaModifier(0.4f, 0.7f, 0, hideStartEntityListener);
			fadeModifier.setAutoUnregisterWhenFinished(true);
			gameOverBg.registerEntityModifier(fadeModifier);		
			
		}
		
		final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				startGame();
			}
		}; 

		final IEntityModifier.IEntityModifierListener didiFallEntityListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				didiJumps = false;
			}
		}; 
		
		/**
		 * Detaching the panel removes its children with it. Starting gameTimer begins the
		 * countdown, and the player takes the first shot with no turn countdown running.
		 */
		private void startGame() {

			swipeUpPulse = true;
			
			gameOn = true;		
			mScene.detachChild(gameOverBg);	
			mEngine.registerUpdateHandler(gameTimer);

		}
		
		/**
		 * The badge pops from scale 0.2 to 1.2 over 0.7 s. A 1.5 s delay registered at the same
		 * time runs alongside it, so the shrink starts 0.8 s after the pop ends.
		 * hideNbnEntityListener then hides it and clears showing2PointHit.
		 */
		private void show2PointHit() {			
			showing2PointHit = true;
			ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1.2f, EaseElasticOut.getInstance());
			sc.setAutoUnregisterWhenFinished(true);	
			nbn.registerEntityModifier(sc);			
			nbn.setAlpha(1);
			
			DelayModifier de = new DelayModifier(1.5f, nbnEntityListener);
			de.setAutoUnregisterWhenFinished(true);
			nbn.registerEntityModifier(de);
			
		}
		
		/**
		 * True from the start of the badge pop until the shrink finishes.
		 */
		private Boolean showing2PointHit = false;
		
		final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				ScaleModifier sc = new ScaleModifier(0.7f, 1.2f, 0.2f, hideNbnEntityListener, EaseElasticIn.getInstance());
				sc.setAutoUnregisterWhenFinished(true);	
				nbn.registerEntityModifier(sc);			
			}
		};

		final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				nbn.setAlpha(0);
				showing2PointHit = false;
			}
		};
		
		/**
		 * ballBeforeHoop is true from each throw until the ball falls past rim height; it controls
		 * drawing order and net effects. netSoundOn limits the net sound to once per shot.
		 */
		private Boolean ballBeforeHoop = true, netSoundOn = false;
		
		private float camCenter = 0;
		
		/**
		 * Follows the ball horizontally at one eighth of its offset from center: a ball centered
		 * at 800 gives 400 - (400 - 800) / 8 = 450, and one at 0 gives 350. Outside -50 to 850 the
		 * center is fixed at 350 or 450. The vertical center stays at 640.
		 */
		public void moveCamera() {

			if (ball.getX() + ball.getWidth() / 2  >= -50 && ball.getX() + ball.getWidth() / 2 <= 850 ) {
				camCenter = 400 - (400 - (ball.getX() + ball.getWidth() / 2)) / 8;
			Debug.d("camCenter " + camCenter);
			}
			
			
			if (ball.getX() + ball.getWidth() / 2 < -50) {
				camCenter = 350;
			}

			if (ball.getX() + ball.getWidth() / 2 > 850) {
				camCenter = 450;
			}
		
			camera.setCenter(camCenter, 640);
		}
		
	}
