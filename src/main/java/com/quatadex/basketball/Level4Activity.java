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
 * Serves both as the AndEngine game activity, which loads its layout and render surface from
 * resources, and as the scene touch listener registered in onCreateScene. The acceleration
 * callbacks are implemented but do nothing.
 */
public class Level4Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {
	
	// ===========================================================
	// Constants
	// ===========================================================

	protected static final int CAMERA_WIDTH = 800;
	/**
	 * The scene uses 800 by 1280 world units, fixed to portrait orientation. Many hard-coded
	 * positions below, such as 400 as the horizontal centre and 640 as the camera's vertical
	 * centre, are halves of these sizes.
	 */
	protected static final int CAMERA_HEIGHT = 1280;	
	
	// DATABASE VARIABLES
	private static final String L4 = "l4";
	/**
	 * Name of the private SharedPreferences file. Under key L4 it stores this level's best result
	 * as "YY:DD" (your score, colon, Didi's score), and under "l4_won" a flag that gameOver writes
	 * only when you win.
	 */
	private static final String DATA_BASE = "data_base";
	
	/**
	 * The activity that the game-over tap in onSceneTouchEvent starts before this one finishes.
	 */
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	
	// ===========================================================  
	// Fields
	// ===========================================================
	
	public int timeRemaining = 180;
	/**
	 * Seconds left for the player to throw before Didi takes the ball. youPlayTimer counts it down
	 * once per second, and didiThrowBall resets it to 8 and restarts the timer.
	 */
	public int youPlayTime1 = 8;
	
	/**
	 * Counts scene updates while a touch is held down (countFrames true). onSceneTouchEvent
	 * accepts a swipe only if fewer than 30 updates have passed, so slow drags never throw.
	 */
	private int framesNum;
	/**
	 * Counts scene updates while the ball is fully off either side of the screen. After more than
	 * 60 of them, the ball is put back into play.
	 */
	private int framesNum2;

	/**
	 * Horizontal distance in pixels between the centres of the ball and Didi. Recomputed each
	 * frame while Didi chases and compared with 50 to decide whether she catches the ball.
	 */
	private float ballDidiDistance = 0;
	
	/**
	 * Becomes true on the player's first throw. Before that, ground bounces in beginContact never
	 * start Didi's chase.
	 */
	private Boolean firstThrow = false;
	
	/**
	 * Fires once a second to count timeRemaining down and redraw txtTime. Registered by startGame
	 * and unregistered when the count reaches zero.
	 */
	private TimerHandler gameTimer;
	/**
	 * Counts youPlayTime1 down once a second while the player holds the ball.
	 */
	private TimerHandler youPlayTimer;
	/**
	 * Fires 0.3 seconds after any throw, toggles didiFollowBall, re-arms the catch check and
	 * unregisters itself.
	 */
	private TimerHandler didiFollowTimer;
	/**
	 * Fires 0.4 seconds after Didi grabs the ball and calls didiThrowBall, which unregisters and
	 * resets it.
	 */
	private TimerHandler didiThrowTimer;
	
	private int displayWidth;
	private int displayHeight;
	
	private Scene mScene;
	private SmoothCamera camera;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	protected PhysicsWorld mPhysicsWorld;

	protected ITextureRegion bckgndBmp;
	private Sprite bckgnd;
	protected ITextureRegion btnExitBmp;
	private Sprite btnExit;
	
	// TEXT
	private Text txtTime;
	private Font font;
	private Text txtScore1, txtScore2;
	private Font font2;	
	
	private Sprite swipeUp;
	protected ITextureRegion swipeUpBmp;
	private Sprite nbn;
	protected ITextureRegion nbnBmp;
	/**
	 * Direction of the swipe-up hint's pulse. pulse() flips it at the upper and lower limits of
	 * pulseLevel.
	 */
	private Boolean pulseRising = true;
	private float pulseLevel = 0;
	/**
	 * True while the nbn sprite is animating. It stops show2PointHit from starting a second
	 * overlapping animation; hideNbnEntityListener clears it.
	 */
	private Boolean showing2PointHit = false;
	
	// DATABASE VARIABLES
	private SharedPreferences dataBase;
	/**
	 * Shared editor used by setScore and gameOver. Each write is followed by commit().
	 */
	private SharedPreferences.Editor dataBaseEditor;
	
	// ===========================================================
	// Setup and update
	// ===========================================================
	
	private float oldX = 0;
	private float oldY = 0;
	private float vx = 0;
	private float vy = 0;
	private float linearVelocityXY = 0;
	
	private float endX = 0;
	private float endY = 0;
	private Boolean isThrown = false;
	private Boolean flyHit = false;
	private Boolean screenTouched = false;

	private Boolean flyIsDeparting = false;
	private Boolean flyWakeyFlag = false;
	
	private Boolean didiMouthOpen = false;
	private Boolean didi2MouthOpen = false;
	/**
	 * True while Didi chases the ball, which also means the player may not start a throw. Touch,
	 * ground contacts, youPlayTimer, didiFollowTimer and onUpdateScene all change it.
	 */
	private Boolean didiFollowBall = false;
	private Boolean ballGoingDown = false;
	private Boolean speedTimerIntervalPassed = false;
	
	private Boolean didiJumps = false;
	private Boolean flyFallingDown = false;
	
	/**
	 * Set on touch-down and cleared on touch-up; while true, onUpdateScene counts framesNum.
	 */
	private Boolean countFrames = false;
	/**
	 * True from Didi's throw until the player's next throw or until youPlayTimer runs out.
	 * updateScore uses it to decide who gets the points, and it stops Didi from chasing her own
	 * throw.
	 */
	private Boolean didiThrows = false;	
	
	/**
	 * Guards the catch test in onUpdateScene so that one pass near Didi triggers only one grab.
	 * didiFollowTimer and ground bounces clear it again.
	 */
	private Boolean didiBallCollision = true;
	/**
	 * While true, onUpdateScene keeps the ball body inactive and pinned to Didi each frame. Only
	 * didiThrowBall sets it back to false.
	 */
	private Boolean didiHoldsBall = false;
	
	/**
	 * Didi's points, shown in txtScore1. The player's points (yourScore) are shown in txtScore2.
	 */
	private int didiScore = 0;
	private int yourScore = 0;
	
	/**
	 * Best stored result in the "YY:DD" form. It keeps "00:00" unless getScore finds the key.
	 */
	public String str_L4 = "00:00";
	
	public int score = 0;
	
	/**
	 * Gates onUpdateScene and the playing branch of the contact listener. It is false during the
	 * welcome and game-over screens, when the ball just bounces idly.
	 */
	private Boolean gameOn = true;
	
	// Declare your level below
	
	private Rectangle ground;
	/**
	 * Box2D body of the ball. Its first fixture's restitution is changed often at run time, and it
	 * is moved by setTransform in meters (pixels divided by 32).
	 */
	private Body ballRB;
	private VertexBufferObjectManager vertexBufferObjectManager;
	private MoveModifier didiDrop, didiJump;
	private DelayModifier delay;
	private IEntityModifier fadeIn, fadeOut, fadeOut2;
	private float ballCenterX;
	private float ballCenterY;
	private float didiCenterX;
	private float didiCenterY;
	
	private int randomXY;
	private int randomXminus;
	private int randomXplus;
	private int randomYminus;
	private int randomYplus;
	
	/**
	 * Runs when Didi's run animation, or her return from a throw, finishes: shows her standing
	 * frame 0 and clears didiRunAnimRuns and didiRunLimit, so that onUpdateScene may start the
	 * next run.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {}

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {}

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {}

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
			Debug.d("ANIMATION FINISHED!!!");
			didi.stopAnimation(0);
			didiRunAnimRuns = false;
			didiRunLimit = 0;
		}
	};
	
	/**
	 * Runs after the grab animation: holds Didi on frame 21 until didiThrowTimer makes her throw.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {}

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {}

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {}

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
			didi.stopAnimation(21);
		}
	};
	
	/**
	 * Runs after the throw animation (frames 22 to 32): plays those frames back from 32 to 11 at
	 * 10 ms each (22 frames and 22 durations). It then hands over to didiAnimationListener, which
	 * returns her to frame 0.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {}

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {}

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {}

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
			didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10}, new int[]{32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11},
            		false, didiAnimationListener);
		}
	};
	
	/**
	 * Attached to the three-second delay started by gameOver, so that the results appear after the
	 * buzzer.
	 */
	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			showGameOverScreen();
		}
	};
	
	/**
	 * Starts the overlay fade-out of hideStartScreen when a delay modifier that carries it
	 * finishes.
	 */
	final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			hideStartScreen();
		}
	};
	
	/**
	 * Attached to the overlay fade-out in hideStartScreen; play begins only once the fade has
	 * finished.
	 */
	final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			startGame();
		}
	};
	
	/**
	 * Clears didiJumps when a move modifier that carries this listener finishes.
	 */
	final IEntityModifier.IEntityModifierListener didiFallEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			didiJumps = false;
		}
	};
	
	/**
	 * After show2PointHit's delay, shrinks nbn from 1.2 back to 0.2 over 0.7 seconds with an
	 * elastic ease-in, then chains to hideNbnEntityListener.
	 */
	final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			ScaleModifier sc = new ScaleModifier(0.7f, 1.2f, 0.2f, hideNbnEntityListener, EaseElasticIn.getInstance());
			sc.setAutoUnregisterWhenFinished(true);
			nbn.registerEntityModifier(sc);	
		}
	};
	
	/**
	 * Final step of the nbn animation: hides the sprite and lets show2PointHit run again.
	 */
	final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			nbn.setAlpha(0);
			showing2PointHit = false;
		}
	};	
	
	/**
	 * font4 is created in showWelcomeScreen and font5 in gameOver; showGameOverScreen uses both,
	 * so it depends on those two having run first.
	 */
	Font font4, font5;	

    /*===================== ENGINE-FRAMEWORK =======================*/

	@Override
	protected int getLayoutID() {
		// Layout that contains the render surface; the view ID below must name a surface view
		// inside it.
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}

	/**
	 * Click handler that opens an app details page through an ACTION_VIEW intent with a market:
	 * URI.
	 */
	public void gotoUrl(View v) {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse("market://details?id=com.example.happypompons"));
    	startActivity(intent);
	}
	
    // Activity is destroyed if the user leaves the game (app minimized and etc.)
     @Override
     public void onUserLeaveHint() {
      // Finishing here also ends any running timers, music and the game state; nothing is saved
      // except what setScore and gameOver have already committed.
      finish();
     }
	
    //*********************  DATABASE   *********** //
     
 	public void setScore() {
 		// Loads the stored "YY:DD" best into str_L4, then writes the current result only if it
 		// beats it. More of your points wins; with equal points, fewer points for Didi wins.
 		getScore();
 		Debug.d("VV1 yourScore " + yourScore);
 		
 		Debug.d("VV1 college_2 " + str_L4);
 		// Stays 0 if the stored string is too short or not numeric, so a missing or broken entry
 		// counts as 0 for you.
 		int c2 = 0;
 		try {
 			// First two characters hold your stored score; for example, "04:06" gives c2 = 4.
 			String you_score = str_L4.substring(0,2);	
 			Debug.d("VV1 college_2 sub " + you_score);
 	 		c2 = Integer.parseInt(you_score);
 	 		Debug.d("VV1 int c2 " + c2);
 		} catch(Exception e) {
 		}
 		
		// Same fallback of 0 for Didi's part when it cannot be parsed.
		int d2 = 0;
		try {
			// Everything after the colon holds Didi's score; "04:06" gives d2 = 6.
			String didi_score = str_L4.substring(3);
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 " + d2);
		} catch (Exception e) {
		}
	
 		String yStr;
 		String dStr;
 		// Scores below 10 are padded with a zero so the stored form stays "YY:DD"; for example, 7
 		// and 12 give "07:12".
 		if (yourScore > c2) {
 			if (yourScore < 10) yStr = "0" + yourScore; else yStr = "" + yourScore;
 			if (didiScore < 10) dStr = "0" + didiScore; else dStr = "" + didiScore;
 			String str = yStr + ":" + dStr;
 			Debug.d("VV STR " + str);
 			dataBaseEditor.putString(L4, str);
 			dataBaseEditor.commit(); 			
 		}
 		
 		// Tie-break case. With "04:06" stored, a final result of 4 to 3 is saved as "04:03", but 4
 		// to 6 or 4 to 8 is not.
 		if (yourScore == c2 && didiScore < d2) {
 			if (yourScore < 10) yStr = "0" + yourScore; else yStr = "" + yourScore;
 			if (didiScore < 10) dStr = "0" + didiScore; else dStr = "" + didiScore;
 			String str = yStr + ":" + dStr;
 			Debug.d("VV STR " + str);
 			dataBaseEditor.putString(L4, str);
 			dataBaseEditor.commit();
 		}
 	}	
 	
 	/**
 	 * Reads the stored best result into str_L4. Exceptions are swallowed, so str_L4 simply keeps
 	 * its previous value.
 	 */
 	public void getScore() { 
 		try {
			// With no stored entry, str_L4 keeps "00:00", which setScore parses as 0 and 0.
			if(dataBase.contains(L4)) 
				str_L4 = dataBase.getString(L4, "");
			}catch (Exception e){ 
		} 
 	}
     
    // ================================================
    // Setup and update

	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// The SmoothCamera moves its centre toward each setCenter target at up to 60 units per
		// second on each axis, which smooths the small moves that moveCamera makes every frame.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1.0f);
		// RatioResolutionPolicy keeps the 800 by 1280 aspect on any screen; the first argument
		// makes the engine full screen.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// Sound and music must be enabled here, or the SoundFactory and MusicFactory calls in
		// onCreateResources cannot use the engine's managers.
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		
		return engineOptions;
	}

	/**
	 * Loads all art into one 4096 by 4096 atlas at fixed offsets, then fonts, sounds and looping
	 * music. The callback at the end lets the engine go on to onCreateScene.
	 */
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		
		// Preload your bitmaps below
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Every region below is placed by hand at an x,y offset in this atlas; a new image must
		// fit into a free area or it will overwrite another one.
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 4096, 4096, TextureOptions.BILINEAR); 
		
		// Background		
		bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "bg4.png", 0, 0);
		// Ball
		ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "ball.png", 1300, 0);
		hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "hoop_point.png", 1500, 0);
		hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);
		// The net is cut into 8 columns and 1 row, giving frames 0 to 7, which onUpdateScene picks
		// with stopAnimation as the ball drops through.
		hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, this, "net.png", 1800, 0, 8, 1);		
		
		// Didi
		didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, this, "didi1.png", 0, 1430, 11, 3);
				
		btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "btn_exit.png", 3800, 1430);
		
		swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "swipe_up.png", 0, 3000);
		btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "btn_play.png", 351, 3000);
		nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "nbn.png", 682, 3000);
				
		// Uploads the atlas once all regions are defined; regions added after this call would not
		// be in the loaded texture.
		mBitmapTextureAtlas.load();
		
		// prepare font
		font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(228, 163, 20));
        font.load();
		// prepare font
		font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 55, true, Color.rgb(210, 210, 210));
        font2.load();

		// Sound and music paths below are relative to the assets sfx/ folder.
		SoundFactory.setAssetBasePath("sfx/");
		dribble1 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble3.ogg");
		dribble1.setVolume(1.0f);
		dribble2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble4.ogg");
		dribble2.setVolume(1.0f);
		dribble3 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble5.ogg");
		dribble3.setVolume(1.0f);
		dribble4 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble6.ogg");
		dribble4.setVolume(1.0f);

		net = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "net.ogg");
		net.setVolume(0.7f);
		rim2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "rim2.mp3");
		rim2.setVolume(0.9f);
		rim3 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "rim3.mp3");
		rim3.setVolume(0.9f);
		buzzer = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "buzzer.mp3");
		buzzer.setVolume(1.0f);

		MusicFactory.setAssetBasePath("sfx/");
		// Created here but played only by showGameOverScreen; looping keeps it going on the
		// results screen.
		music = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "music.ogg");
		music.setLooping(true);
		music.setVolume(0.7f);		
		
		// Must be the last step; the engine does not build the scene until this callback is
		// called.
		pOnCreateResourcesCallback.onCreateResourcesFinished();		
	}
	
	/**
	 * Builds the scene, physics world, walls, score texts, timers, ball, hoop and Didi, installs
	 * the contact listener and shows the welcome overlay. gameOn ends up false, so nothing moves
	 * by player control until startGame.
	 */
	@Override
	public void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		// Logs frames per second to the debug log.
		this.mEngine.registerUpdateHandler(new FPSLogger());

			// Create a new scene and attach everything to it
			mScene = new Scene();
			
			// Background
			bckgnd = new Sprite(-50, 0, bckgndBmp, this.getVertexBufferObjectManager()) {
				
			    @Override
			    protected void preDraw(GLState pGLState, Camera pCamera) {
			       super.preDraw(pGLState, pCamera);
			       pGLState.enableDither();
			     }
			};
			// Attached first, so it sits under everything attached later until z-indexes are
			// sorted.
			mScene.attachChild(bckgnd);

			// Scene touches are handled by this activity
			mScene.setOnSceneTouchListener(this);
			
			// Physics runs at 60 fixed steps per second, with at most one step per engine update
			// and gravity of 100 pointing down the screen (positive y). The false disables
			// sleeping for the whole world; 8 and 4 are the velocity and position solver
			// iterations.
			mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);
			
			// Create new vbom for the floor and wall bodies
			vertexBufferObjectManager = this.getVertexBufferObjectManager();
			// Ground
			ground = new Rectangle(-5000, CAMERA_HEIGHT - 40, 10000f, 2, vertexBufferObjectManager); // floor
			// The floor is an invisible 10000-wide strip 40 units above the bottom edge, so the
			// ball lands near the bottom of the screen.
			ground.setAlpha(0);
			// Two walls
			Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager); // left
			// The side walls stand far outside the 0 to 800 view at x = -4500 and 4500; the ball
			// can leave the screen, and onUpdateScene brings it back.
			Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager); // right
			// Create a fixture def for the walls and floor
			final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.5f);
			// Ground / floor physics rectangle body
			final Body groundBD = PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef);
			// Left / right wall physics rectangle body
			final Body leftBD = PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody, wallFixtureDef);
			// Walls and floor use zero density and zero restitution with friction 0.5; the bounce
			// height comes from the ball's restitution alone.
			final Body rightBD = PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef);
			
			// The contact listener identifies bodies by these strings and calls equals on each
			// body's user data, so any new body in this world needs a user data value too.
			groundBD.setUserData("ground");
			leftBD.setUserData("left");
			rightBD.setUserData("right");

			mScene.attachChild(ground);
			mScene.attachChild(left);
			mScene.attachChild(right);

			// Registering the world on the scene makes it step on each scene update.
			mScene.registerUpdateHandler(mPhysicsWorld);
			
			//*********************  DATABASE   ***********//
			
			dataBase = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
			// One editor is kept for the whole activity and reused by setScore and gameOver.
			dataBaseEditor = dataBase.edit();
			
			// SIMPLE TEXT
			// Set text and etc.
			txtTime = new Text(0,0,font, "03:30", this.getVertexBufferObjectManager());
			mScene.attachChild(txtTime);
			// txtTime shows the clock; the texts below show Didi's score (txtScore1, x 642) and
			// the player's score (txtScore2, x 534).
			txtTime.setPosition(535, 564);
			// TEXT
			txtScore1 = new Text(0,0,font2, "00", this.getVertexBufferObjectManager());
			mScene.attachChild(txtScore1);
			txtScore1.setPosition(642, 697);
			// TEXT
			txtScore2 = new Text(0,0,font2, "00", this.getVertexBufferObjectManager());
			mScene.attachChild(txtScore2);
			txtScore2.setPosition(534, 697);	
			
			// 3 minutes 30 seconds, 210 in all; the first tick shows "03:29".
			timeRemaining = 60*3 + 30;
			// timer
			gameTimer = new TimerHandler(1, new ITimerCallback() 
			{            
			    // Runs once a second. The timer is reset by hand each tick, because it has no
			    // auto-reset.
			    public void onTimePassed(final TimerHandler pTimerHandler) 
			    {
			    	// At zero, this handler stops the clock and calls gameOver once; it is not
			    	// reset again after that.
			    	timeRemaining--;
			    	if (timeRemaining == 0) {
			    		txtTime.setText("00:00");
			    		mEngine.unregisterUpdateHandler(gameTimer);
			    		gameOver();
			    	}
			        // Example: 125 seconds give minutes 2 and seconds 5, shown as "02:05". The
			        // leading "0" assumes fewer than 10 minutes.
			        if (timeRemaining > 0) {
			        	 gameTimer.reset();
			            // The % 3600 keeps the minutes below 60 before the division.
			            int minutes = (timeRemaining % 3600) / 60;
			            int seconds = timeRemaining % 60;
			            final String secStr = (seconds >= 10 ? ""+seconds : "0" + seconds);
			            txtTime.setText("0" + minutes + ":" + secStr);
			        }
			    }
			});
			
			// timer
			youPlayTimer = new TimerHandler(1, new ITimerCallback() 
			{            
			    // Counts down the player's time to throw, then hands the ball to Didi.
			    public void onTimePassed(final TimerHandler pTimerHandler) 
			    {
			    	// When the time runs out, Didi starts chasing, the hint is hidden and the
			    	// per-throw flags are reset as if a new possession began, with bounce
			    	// restitution back to 0.8.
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
						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
			    	}
			    	// In the last three seconds (3, 2, 1) the swipe-up hint starts to pulse.
			    	if (youPlayTime1 > 0 && youPlayTime1 <= 3) swipeUpPulse = true;
			        if (youPlayTime1 > 0) {
			        	youPlayTimer.reset();
			        }
			    }
			});
			
			// timer
			didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() 
			{            
			    // Works as a toggle. After the player's throw didiFollowBall is false, so 0.3
			    // seconds later Didi starts chasing with her ease restarted. After Didi's throw it
			    // is true, so it turns false and the player gets the ball.
			    public void onTimePassed(final TimerHandler pTimerHandler) 
			    {
			    	// Re-arms the catch test in onUpdateScene for the next pass near Didi.
			    	didiBallCollision = false;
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
			
			// Auto-reset lets the same handler be registered again after each throw without
			// calling reset by hand.
			didiFollowTimer.setAutoReset(true);
			
			// Gives a 0.4-second pause between Didi's grab and her throw, so her grab animation
			// can play.
			didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() 
			{            
			    public void onTimePassed(final TimerHandler pTimerHandler) 
			    {
			    	Debug.d("DIDI TIMER STARTED didiThrowBall()");
			    	didiThrowBall();
			    }
			});     
			
			didiThrowTimer.setAutoReset(true);
	    	
			randomXY = 2;
			
			// Order matters: the hint sprites, ball and hoop must exist before
			// ballGroundContactListener and showWelcomeScreen use them, and Didi is referenced by
			// every scene update.
			addSwipeUpNbn();
			addBall();
			addHoop();
			addDidi();
			
			// Installed after the ball and hoop bodies exist, because its callbacks touch ballRB
			// directly.
			ballGroundContactListener();
			didiFollowBall = false;
			didiThrows = false;
			// Leaves the ball in the idle bouncing branch of the contact listener until the play
			// button is released.
			gameOn = false;
			
			showWelcomeScreen();
			
		// Hands the finished scene to the engine; onPopulateScene below has nothing more to add.
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
		
	}

	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	/**
	 * Turns a short upward swipe into a throw while the game runs, and turns a tap on the "BACK TO
	 * MENU" area into leaving the level once the results are shown. It returns true, so the scene
	 * treats every touch as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene scene, final TouchEvent e) {		
		Debug.d("TAP!!!!");
		
		// Touches before the physics world exists are ignored.
		if (mPhysicsWorld != null) {
			// Touch-down hides the hint and, if the player owns the ball (Didi is not chasing),
			// records the start point and starts counting frames.
			if (e.isActionDown()) {
				if (gameOn) {
					swipeUp.setAlpha(0);
					if (!didiFollowBall) {
						oldX = e.getX();
						oldY = e.getY();
						countFrames = true;
						}
					} else { // GAME OVER
					  // backToMenu is set only by showGameOverScreen, so taps during the buzzer
					  // delay do nothing.
					  if (backToMenu) {
					    // The tap area is x 100 to 700 and y 1000 to 1230, which contains the
					    // "BACK TO MENU" text placed at y 1080.
					    if (e.getX() < 700 && e.getX() > 100 && e.getY() < 1230 && e.getY() > 1000) { 
						  startActivity(new Intent(this, MENU));
						  finish();
					    }
					 }
				}
			}

			if(e.isActionMove()) {
				
			}
			
			// A throw needs all of these: the player owns the ball, the swipe began while the game
			// ran, the ball is in the lower half of the screen (y > 640), and the swipe took fewer
			// than 30 scene updates.
			if (e.isActionUp() && gameOn) {
				Debug.d("framesNum " + framesNum);
				if (!didiFollowBall && countFrames && ball.getY() > 640 && framesNum < 30) {
					countFrames = false;
					endX = e.getX();
					endY = e.getY();
		            vx = (endX - oldX) / 3f * 100.0f; // x100 is to improve the feeling of throwing (it makes it more powerful), also the difference is divided by 3
		            vy = (endY - oldY) / 3f * 100.0f; // x100 is to improve the feeling of throwing (it makes it more powerful), also the difference is divided by 3
		            // a, b and d measure the swipe length only for the debug log; the throw uses
		            // vx and vy.
		            double a = (endX - oldX);
		            double b = (endY - oldY);
		            double d = Math.sqrt(a * a + b * b);
		            Debug.d("DISTANCE: " + d);
		            // Screen y grows downward, so oldY > endY means an upward swipe; downward or
		            // flat swipes are ignored. Example: from (400,1000) to (430,700) gives vx = 30
		            // / 3 * 100 = 1000 and vy = -300 / 3 * 100 = -10000, an upward impulse.
		            if (oldY > endY){
		            	// Upward swipe: the player throws the ball
		            	is2PointHit = true;
		            	// SWIPE UP IMAGE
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
						ballRB.setLinearVelocity(0, 0);
						// Velocity is cleared first, so the impulse alone sets the throw no matter
						// how the ball was moving.
						ballRB.applyLinearImpulse(new Vector2(vx,vy), ballRB.getWorldCenter(), true);
				    	// Spin of 5 to 10 rad/s, negated when the ball's centre is right of x 400,
				    	// so throws from either side spin toward the middle.
				    	float angVel = MathUtils.random(5,10);
				    	if (ball.getX() + ball.getWidth() /2> 400) angVel *= -1;
				    	ballRB.setAngularVelocity(angVel);
				    	firstThrow = true;
						// Didi starts chasing 0.3 seconds after this throw, and the player's
						// countdown stops.
						mEngine.registerUpdateHandler(didiFollowTimer);
						try{mEngine.unregisterUpdateHandler(youPlayTimer);} catch (Exception ex){}
		            }
				}
				// Cleared on every touch-up, so framesNum returns to 0 on the next scene update.
				countFrames = false;
			}
		} 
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

	// ===========================================================
	// Level Objects
	// ===========================================================

	//
	// BALL
	//

	protected ITextureRegion ballBmp;
	/**
	 * The ball sprite's onManagedUpdate drives onUpdateScene; its body is ballRB and the
	 * PhysicsConnector below keeps the two in step.
	 */
	private Ball ball;
	private PhysicsConnector ballPhysicsConnector;
	private FixtureDef ballFixtureDef;
	
	//
	// FLY
	//
	
	protected ITiledTextureRegion flyBmp;
	private Body flyRB;
	private PhysicsConnector flyPhysicsConnector;
	private FixtureDef flyFixtureDef;
	
	//
	// DUMMY
	//
	
	private Body dummyRB;
	private PhysicsConnector dummyPhysicsConnector;
	private FixtureDef dummyFixtureDef;
	
	//
	// DIDI
	//
	
	protected ITiledTextureRegion didiBmp;
	/**
	 * Didi has no physics body; all ball contact with her comes from sprite overlap and distance
	 * tests in onUpdateScene and endContact.
	 */
	private AnimatedSprite didi;
	
	// ===========================================================
	// Dynamic Methods
	// ===========================================================
	
	// ====================
	// BALL
	private void addBall() {
		// Ball
		ball = new Ball(400, CAMERA_HEIGHT - ballBmp.getHeight() - 500, ballBmp, getVertexBufferObjectManager()) {
			  // The game loop runs here: once per ball update, and only while gameOn is true.
			  @Override
        	  protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
					if (gameOn) onUpdateScene();
         }
		};
		mScene.attachChild(ball);
		ballRestitution = 0.8f;
		// Arguments are density 6, elasticity 0.8 (ballRestitution) and friction 20. The
		// elasticity changes later through the fixture's setRestitution.
		ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20);
		ballRB = PhysicsFactory.createCircleBody(mPhysicsWorld, ball, BodyDef.BodyType.DynamicBody, ballFixtureDef);
		// This starting damping is replaced each frame by onUpdateScene, which sets it from the
		// ball's height and direction.
		ballRB.setLinearDamping(0.8f);
		ballRB.setUserData("ball");
		// The connector copies the body's position and rotation onto the sprite after each physics
		// step.
		ballPhysicsConnector = new PhysicsConnector(ball, ballRB, true, true);
		mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);
		// sleeping
        ballRB.setSleepingAllowed(true);

	}
	
	/**
	 * Puts Didi at (2, 775) showing frame 0 of her 33-frame sheet (11 columns by 3 rows, frames 0
	 * to 32).
	 */
	private void addDidi() {
		didi = new AnimatedSprite(2, 775, didiBmp, getVertexBufferObjectManager());
		mScene.attachChild(didi);
	}
	
	/**
	 * Six invisible static circles form the hoop. Points 1 and 2 are the rim ends at y 400 (x 290
	 * and 500), and points 3 to 6 narrow inward down the net (310/480 at y 450, 320/470 at y 500),
	 * forming a funnel.
	 */
	private Ball hoopPoint1, hoopPoint2, hoopPoint3, hoopPoint4, hoopPoint5, hoopPoint6;
	private Body hoopPoint1RB, hoopPoint2RB, hoopPoint3RB, hoopPoint4RB, hoopPoint5RB, hoopPoint6RB;
	protected ITextureRegion hoopPointBmp;
	protected ITextureRegion hoopRimBmp;
	protected ITiledTextureRegion hoopNetBmp;
	private Sprite hoopRim;
	private AnimatedSprite hoopNet;
	private PhysicsConnector hoop1PhysicsConnector, hoop2PhysicsConnector, hoop3PhysicsConnector, hoop4PhysicsConnector, hoop5PhysicsConnector, hoop6PhysicsConnector ;
	
	/**
	 * Builds the hoop's collision circles, the net and the rim images, and registers the circles'
	 * connectors with the physics world.
	 */
	private void addHoop() {
		hoopPoint1 = new Ball(290, 400, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint2 = new Ball(500, 400, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint3 = new Ball(310, 450, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint4 = new Ball(480, 450, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint5 = new Ball(320, 500, hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint6 = new Ball(470, 500, hoopPointBmp, getVertexBufferObjectManager());
		hoopNet = new AnimatedSprite(294, 390, hoopNetBmp, getVertexBufferObjectManager());
		hoopRim = new Sprite(297, 378, hoopRimBmp, getVertexBufferObjectManager()) {
			
		    @Override
		    protected void preDraw(GLState pGLState, Camera pCamera) {
		       super.preDraw(pGLState, pCamera);
		       pGLState.enableDither();
		     }
		};
		// Zero density, restitution and friction; the contact listener sets the ball's own
		// restitution when it touches a hoop point.
		final FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.0f);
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
		
		// All hoop points start inactive. onUpdateScene turns them on only when the ball is wholly
		// above the rim and off again once it is below point 6, so a rising ball passes through
		// from below and only a falling ball can hit the rim.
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
		
		// The hoop points stay hidden; the rim and net images are what the player sees.
		hoopPoint1.setAlpha(0);
		hoopPoint2.setAlpha(0);
		hoopPoint3.setAlpha(0);
		hoopPoint4.setAlpha(0);
		hoopPoint5.setAlpha(0);
		hoopPoint6.setAlpha(0);
	}
	
	/**
	 * Both overlays start hidden at (40, 40) with scale 1.2; pulse() and show2PointHit make them
	 * visible.
	 */
	private void addSwipeUpNbn() {
		swipeUp = new Ball(40, 40, swipeUpBmp, getVertexBufferObjectManager());	
		swipeUp.setScale(1.2f);
		swipeUp.setAlpha(0);
		mScene.attachChild(swipeUp);	
		
		nbn = new Ball(40, 40, nbnBmp, getVertexBufferObjectManager());	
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
	
	private Sound dribble1, dribble2, dribble3, dribble4, rim1, rim2, rim3, buzzer, net;
	/**
	 * Counts every contact that ends while the game runs (ground, walls, hoop points); above 8 it
	 * lowers the bounce volume and restitution so the ball settles.
	 */
	private int bounceCount = 0;
	/**
	 * Current restitution for ground bounces after the eighth contact; each throw sets it back to
	 * 0.8.
	 */
	private float ballRestitution = 0.8f;
	/**
	 * Volume for bounce sounds after 8 bounces, lowered by 0.15 per bounce; each throw sets it
	 * back to 1.0.
	 */
	private float dribbleVol = 1.0f;
	private Music music;
	/**
	 * Set when a contact ends while Didi chases, cleared while the ball is above her head; Didi
	 * may catch only after this is set.
	 */
	private Boolean bouncedOnce = false;
	/**
	 * Starts true on each throw and becomes false when the ball touches rim point 1 or 2, so a
	 * clean basket scores 2 and a rim basket scores 1.
	 */
	private Boolean is2PointHit = true;
	/**
	 * Set by easeInQuadX to the size of Didi's remaining distance to her target; a run animation
	 * starts only at 5 or more.
	 */
	private float didiRunLimit = 0; 
	
	private boolean ballFalling = false;
	
	private float dh_time = 0;
	private float dh_dur = 0.6f;
	private Boolean countFrames2 = false;
	private Boolean ballIsOut = false;
	/**
	 * True while the ball is rising toward the hoop, false once it comes down from above the rim.
	 * It decides the draw order and allows the net sound and net frames.
	 */
	private Boolean ballBeforeHoop = true;
	/**
	 * Makes the net sound play once per throw.
	 */
	private Boolean netSoundOn = false;
	
	/**
	 * True while the run animation plays, so that onUpdateScene does not restart it every frame.
	 */
	private Boolean didiRunAnimRuns = false;
	
	int randomNumX = 0;
	int randomNumY = 0;
	/**
	 * Which step of Didi's 12-throw cycle comes next; see didiThrowBall.
	 */
	int didiThrowCount = 1;
	
	/**
	 * Makes updateScore count at most one basket per throw; each throw clears it.
	 */
	private Boolean setPoint = false;
	
	/**
	 * Enables the back-to-menu tap area once the results screen is shown.
	 */
	private Boolean backToMenu = false;
	/**
	 * While true, each scene update calls pulse() to animate the swipe-up hint.
	 */
	private Boolean swipeUpPulse = false;

    /**
     * Listens for contacts of the ball with the ground and the hoop points.
     */	
	private void ballGroundContactListener() {
		// beginContact handles ground sounds, Didi's chase trigger and the rim effects. endContact
		// handles Didi's hold pull, off-screen nudges and damping of bounces while playing, and
		// the idle bouncing when not playing.
		ContactListener contactListener = new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				final Fixture f1 = contact.getFixtureA();
				final Fixture f2 = contact.getFixtureB();
				
            	// Ball touches floor. After the player's first throw, and unless Didi threw, a
            	// floor bounce starts Didi's chase and re-arms her catch.
            	if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")) ||
	            	(f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball"))) {
            		if (!didiThrows && firstThrow) {
            			didiFollowBall = true;
            			didiBallCollision = false;
            		}
            		// One of four bounce sounds is chosen at random from 1 to 4 inclusive.
            		int sNum = MathUtils.random(1, 4);
            		// For the first 8 counted bounces all sounds play at full volume; after that,
            		// each floor hit lowers the volume by 0.15, so a bounce at count 8 plays at
            		// 0.85, the next at 0.70, and so on.
            		if (bounceCount < 8) {
                		dribble1.setVolume(1.0f);
                		dribble2.setVolume(1.0f);
                		dribble3.setVolume(1.0f);
                		dribble4.setVolume(1.0f);
                		if (sNum == 1) dribble1.play();
                		if (sNum == 2) dribble2.play();
                		if (sNum == 3) dribble3.play();
                		if (sNum == 4) dribble4.play();            			
            		} else {
                		dribbleVol = dribbleVol - 0.15f;
                		dribble1.setVolume(dribbleVol);
                		dribble2.setVolume(dribbleVol);
                		dribble3.setVolume(dribbleVol);
                		dribble4.setVolume(dribbleVol);
                		if (sNum == 1) dribble1.play();
                		if (sNum == 2) dribble2.play();
                		if (sNum == 3) dribble3.play();
                		if (sNum == 4) dribble4.play();
            		}
            	}
            		            	
            	// A hit on rim end 1 or 2 plays a rim sound and lowers the basket's value to 1
            	// point.
            	if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint1")) ||
                	(f1.getBody().getUserData().equals("hoopPoint1") && f2.getBody().getUserData().equals("ball"))) {
            		rim2.play();
            		is2PointHit = false;
            	}
            	
            	if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint2")) ||
                	(f1.getBody().getUserData().equals("hoopPoint2") && f2.getBody().getUserData().equals("ball"))) {
            		rim3.play();
            		is2PointHit = false;
            	}
            	
            	if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint3")) ||
           		(f1.getBody().getUserData().equals("hoopPoint3") && f2.getBody().getUserData().equals("ball"))) {
            		// Points 3 to 6 line the net; zero restitution there stops the ball bouncing
            		// back out so it drops through. onUpdateScene restores 0.8 below the net.
            		ballRB.getFixtureList().get(0).setRestitution(0.0f);
           		}
            	
            	if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint4")) ||
             	(f1.getBody().getUserData().equals("hoopPoint4") && f2.getBody().getUserData().equals("ball"))) {
            		ballRB.getFixtureList().get(0).setRestitution(0.0f);
            	}

            	if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint5")) ||
              	(f1.getBody().getUserData().equals("hoopPoint5") && f2.getBody().getUserData().equals("ball"))) {
            		ballRB.getFixtureList().get(0).setRestitution(0.0f);
            	}          	

            	if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint6")) ||
               	(f1.getBody().getUserData().equals("hoopPoint6") && f2.getBody().getUserData().equals("ball"))) {
            		ballRB.getFixtureList().get(0).setRestitution(0.0f);
            	}          	
            	
			}
	
			@Override
			public void endContact(Contact contact) {
				
				// Runs when any contact ends, not only ball contacts, so the steps below run after
				// wall and hoop contacts too.
				if (gameOn) {
					
            		// While Didi chases and the centres are within 70 pixels horizontally, the
            		// ball's velocity points at Didi's centre. Example: her centre 100 right of
            		// and 40 below the ball gives velocity (25, 10).
            		if (didi.collidesWith(ball)) {
            			float xPos = (didi.getX() + didi.getWidth() / 2) - (ball.getX() + ball.getWidth() / 2);
            			float yPos = (didi.getY() + didi.getHeight() / 2) - (ball.getY() + ball.getHeight() / 2);
            			if (didiFollowBall && Math.abs((didi.getX() + didi.getWidth() / 2) - (ball.getX() + ball.getWidth() / 2)) < 70) {
            				ballRB.setLinearVelocity(xPos / 4, yPos / 4);
            			}
            		}
            		// A ball leaving the right edge gets 10 taken from its x velocity; one leaving
            		// the left edge gets 10 added, steering it back toward the screen.
            		if (ball.getX() + ball.getWidth() > CAMERA_WIDTH) {
            			ballRB.setLinearVelocity(ballRB.getLinearVelocity().x - 10, ballRB.getLinearVelocity().y);
            		}
            		if (ball.getX() < 0) {
            			ballRB.setLinearVelocity(ballRB.getLinearVelocity().x + 10, ballRB.getLinearVelocity().y);
            		}            		
	                // Any contact end while Didi chases counts as the bounce Didi waits for before
	                // catching.
	                if (didiFollowBall) bouncedOnce = true;
	                // After more than 8 contacts with the player's ball, restitution drops 0.05
	                // per contact (0.8, 0.75, 0.70 and so on) so the ball settles; it stops
	                // lowering once it is no longer above 0.
	                if (!didiFollowBall && bounceCount > 8) {
	                	if (ballRestitution > 0) ballRestitution = ballRestitution - 0.05f;
	                	ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
	                }
					// Counted for every ended contact while playing; throws, leaving the screen
					// and passing below the net all reset it to 0.
					bounceCount++;
				} else { // game not running: keep the ball bouncing on the ground
					
	            	dribble1.setVolume(0.5f);
	            	dribble2.setVolume(0.5f);
	            	dribble3.setVolume(0.5f);
	            	dribble4.setVolume(0.5f);
	        		// Not playing: quiet sounds and full bounce; each floor hit sends the ball
	        		// back up and toward the centre line at x 400.
	        		ballRB.getFixtureList().get(0).setRestitution(0.8f);
	            	final Fixture f1 = contact.getFixtureA();
	            	final Fixture f2 = contact.getFixtureB();
            	if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")) ||
            	(f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball"))) {
            		// Random speeds of 10 to 15 horizontal and 30 to 60 upward (negative y), with
            		// the x sign chosen so the ball moves toward the middle.
            		float _vX = MathUtils.random(10, 15);
            		float _vY = MathUtils.random(30, 60);
            		if (ball.getX() + ball.getWidth() / 2 <= 400) {
            			ballRB.setLinearVelocity(_vX, -_vY);
            		} else {
            			ballRB.setLinearVelocity(-_vX, -_vY);
            		}
            	}
            	
           	}
	
			}
			
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
				
			}
			
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {

			}
		};
		// The world keeps one contact listener; setting another would replace this one.
		mPhysicsWorld.setContactListener(contactListener);
	}
	
	/**
	 * Time input for Didi's chase ease. It rises by 0.01 per scene update and is reset to 0
	 * whenever a new chase or throw should start slowly.
	 */
	private float easeTimeElapsed = 0;
	/**
	 * Quadratic ease-in: returns b + c*(t/d)^2 with t capped at d, and records |c| in
	 * didiRunLimit. Example: t = 0.5, d = 2 and c = 200 give b + 12.5.
	 */
	private float easeInQuadX(float t,float b , float c, float d) {
			didiRunLimit = Math.abs(c);
			// Capping t at d stops the factor at 1, so Didi never moves past her target.
			t = Math.min(t, d);
		    return c * (t/d) * (t/d) + b;
	}
	
	/**
	 * Screen y grows downward, so a positive y velocity means the ball is falling. The result is
	 * also stored in ballFalling.
	 */
	public boolean ballIsGoingDown(){
		ballFalling = false;
		if (ballRB.getLinearVelocity().y > 0) {
			ballFalling = true;
		}
		return ballFalling;
	}
	
	/**
	 * Returns true when the sprite centres are at most dist apart. Example: centres (0,0) and
	 * (30,40) are 50 apart, so dist 50 gives true.
	 */
	private boolean checkCollision(Sprite s1, Sprite s2, double dist) {
        float x1 = s1.getX() + s1.getWidth()/2;
        float y1 = s1.getY() + s1.getHeight()/2;
        float x2 = s2.getX() + s2.getWidth()/2;
        float y2 = s2.getY() + s2.getHeight()/2;
        double a = x1 - x2;
        double b = y1 - y2;
        double d = Math.sqrt( a * a + b * b );
        Debug.d("DISTANCE: " + d);
        if ( d <= dist) {
            return true;
        }
        return false;
    }
	
	/**
	 * Runs every frame while playing. It moves the camera, checks scoring, animates the hint,
	 * returns off-screen balls, switches hoop collision, sets net frames and draw order, drives
	 * Didi's catch, hold and chase, and sets ball damping. Scoring reads hoop activity before this
	 * frame changes it.
	 */
	public void onUpdateScene(){
		moveCamera();
		updateScore();
		if (swipeUpPulse) pulse();
				
	    // framesNum measures the current swipe, and returns to 0 as soon as no touch is being
	    // counted.
	    if (countFrames) {
	    	framesNum++;
	    } else {
	    	framesNum = 0;
	    }
	    // Ball fully off the right edge: once framesNum2 passes 60, the ball is moved to x 28 m
	    // (896 pixels) at a random height between 400 and 640 pixels and pushed left with impulse
	    // (-2000, y + 100) and spin 10.
	    if (ball.getX() > CAMERA_WIDTH) {
	    	bounceCount = 0;
	    	didiRunAnimRuns = false;
	    	easeTimeElapsed = 0;
        	countFrames2 = true;
        	if (countFrames2) {
    	    	framesNum2++;
    	    } else {
    	    	framesNum2 = 0;
    	    }
        	if (framesNum2 > 60) {
    	    	ballRB.setLinearVelocity(0, 0);
    	    	ballRB.setAngularVelocity(0);
    	    	int ballYpos = MathUtils.random(400, 640);
    	    	// ballYpos / 32 is integer division, so the height in meters is truncated; 500
    	    	// pixels gives 15 m.
    	    	ballRB.setTransform(28, ballYpos / 32, 0);
    	    	ballRB.applyLinearImpulse(new Vector2(-2000,ballYpos + 100), ballRB.getWorldCenter(), true);
	            ballRB.setAngularVelocity(10);
    	    	framesNum2 = 0;
    	    	countFrames2 = false;
	    	}
	    }
	    
	    // Mirror of the right-edge case: the ball is moved to -3 m (-96 pixels) and pushed right
	    // with impulse (2000, y + 100) and spin -10.
	    if (ball.getX() + ball.getWidth() < 0) {
	    	bounceCount = 0;
	    	didiRunAnimRuns = false;
	    	easeTimeElapsed = 0;
        	countFrames2 = true;
        	if (countFrames2) {
    	    	framesNum2++;
    	    } else {
    	    	framesNum2 = 0;
    	    }
        	if (framesNum2 > 60) {
    	    	ballRB.setLinearVelocity(0, 0);
    	    	ballRB.setAngularVelocity(0);
    	    	int ballYpos = MathUtils.random(400, 640);
    	    	ballRB.setTransform(-3, ballYpos / 32, 0);
    	    	ballRB.applyLinearImpulse(new Vector2(2000,ballYpos + 100), ballRB.getWorldCenter(), true);
	            ballRB.setAngularVelocity(-10);
    	    	framesNum2 = 0;
    	    	countFrames2 = false;
        	}
	    }
	    
	    // When the ball is wholly above Didi's top, she waits for a new bounce before catching,
	    // and starts chasing unless she just threw.
	    if (ball.getY() + ball.getHeight() < didi.getY()) {
	    	bouncedOnce = false;
	    	if (!didiThrows) didiFollowBall = true;
	    }
	    
	    // Rim on only while the ball is entirely above hoopPoint1, rim off once the ball's top is
	    // below hoopPoint6; in between the previous state stays.
	    if (ball.getY() + ball.getHeight() < hoopPoint1.getY()) {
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
	    
	    // Net effects run only for a ball that came down from above (ballBeforeHoop false) and is
	    // horizontally between the rim ends.
	    if (ball.getX() > hoopPoint1.getX() && ball.getX() < hoopPoint2.getX() && !ballBeforeHoop) {
	    	if (ball.getY() > hoopPoint3.getY() && ball.getY() < hoopPoint6.getY()) {
	    		if (!netSoundOn) {
	    			netSoundOn = true;
	    			net.play();
	    		}
	    	}
		    // The net frame follows the ball's height in 25-pixel bands that start 20 above
		    // hoopPoint1. With hoopPoint1 at 400: y 390 gives frame 1, y 430 gives frame 2, and up
		    // to y 555 gives frame 7.
		    if (ball.getY() > hoopPoint1.getY() - 20 && ball.getY() <= hoopPoint1.getY() - 20 + 25) hoopNet.stopAnimation(1);
		    if (ball.getY() > hoopPoint1.getY() - 20 + 25 && ball.getY() <= hoopPoint1.getY() - 20 + 50) hoopNet.stopAnimation(2);     		
		    if (ball.getY() > hoopPoint1.getY() - 20 + 50 && ball.getY() <= hoopPoint1.getY() - 20 + 75) hoopNet.stopAnimation(3);
		    if (ball.getY() > hoopPoint1.getY() - 20 + 75 && ball.getY() <= hoopPoint1.getY() - 20 + 100) hoopNet.stopAnimation(4);
		    if (ball.getY() > hoopPoint1.getY() - 20 + 100 && ball.getY() <= hoopPoint1.getY() - 20 + 125) hoopNet.stopAnimation(5);
		    if (ball.getY() > hoopPoint1.getY() - 20 + 125 && ball.getY() <= hoopPoint1.getY() - 20 + 150) hoopNet.stopAnimation(6);     		
		    if (ball.getY() > hoopPoint1.getY() - 20 + 150 && ball.getY() <= hoopPoint1.getY() - 20 + 175) hoopNet.stopAnimation(7);	    		 	
	    }
	    
	    // Above the net the rest frame 0 is shown.
	    if (ball.getY() <= hoopPoint1.getY() - 20) {
	    	hoopNet.stopAnimation(0);
	    }
	    
	    // Just below the net (175 to 275 under the band start), bouncing comes back to 0.8, the
	    // bounce count restarts and the net returns to frame 0.
	    if (ball.getY() > hoopPoint1.getY() - 20 + 175 && ball.getY() < hoopPoint1.getY() - 20 + 275) {
    		ballRB.getFixtureList().get(0).setRestitution(0.8f);
    		bounceCount = 0;
    		Debug.d("BOUNCE COUNT " + bounceCount);
		    hoopNet.stopAnimation(0);
	    }
	    	    
	    // A falling ball whose bottom is still above the rim top has arrived from above, so from
	    // here on it is drawn behind the rim and can score.
	    if (ballIsGoingDown()) {
	    	if (ball.getY() + ball.getHeight() <= hoopPoint1.getY()) {
	    		ballBeforeHoop = false;
	    	}
	    }
	    
	    // Before the hoop the ball is drawn over the net and rim; after, it is drawn under them so
	    // it appears to fall inside. Didi stays on top either way.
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
	    
	    // Wakes the ball body when Didi touches it during a chase.
	    if (didi.collidesWith(ball) && didiFollowBall) ballRB.setAwake(true);
	    
	    if (didiFollowBall) {
		    ballDidiDistance = Math.abs((ball.getX() + ball.getWidth()/2) - (didi.getX() + didi.getWidth()/2));
		    // Didi catches when centres are within 50 pixels, the catch is armed, the ball is not
		    // out, it has bounced during the chase, and its top is more than 100 pixels below
		    // Didi's top.
		    if (ballDidiDistance <= 50 && !didiBallCollision && !ballIsOut && bouncedOnce && ball.getY() > didi.getY() + 100) { 
		    	didiBallCollision = true;
		    	didiHoldsBall = true;
		    	// Grab animation over frames 11 to 21, with one duration per frame (11 of each);
		    	// didiAnimationListener2 then holds frame 21.
		    	didi.animate(new long[]{4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1},
		    			11, 21, false, didiAnimationListener2);
				// didiThrowTimer throws the ball 0.4 seconds later.
				getEngine().registerUpdateHandler(didiThrowTimer);
		    }
	    }
	    
	    // While held, the body is inactive and moved to 50 pixels above Didi's centre every frame,
	    // converted to meters by dividing by 32.
	    if (didiHoldsBall) {
	    	ballRB.setActive(false);
	    	ballRB.setTransform((didi.getX() + didi.getWidth() / 2) / 32,
	                (didi.getY() + didi.getHeight() / 2 - 50) / 32,
	                ballRB.getAngle());
	    }
	    
	    // Didi chases only when she neither holds nor just threw the ball. The ball's x is clamped
	    // to -50..700 so her target stays within reach.
	    if (didiFollowBall && !didiHoldsBall && !didiThrows) {	    	
	    	float ballX = ball.getX();
	    	if (ball.getX() < -50) ballX = -50;
	    	if (ball.getX() > 700) ballX = 700;
	    	
	    	// The target is the gap from didi x + 150 to ball x + 71. Since b is her current x
	    	// each frame, she closes a growing share of the gap each update as easeTimeElapsed
	    	// rises toward 2.
	    	didi.setX(easeInQuadX(easeTimeElapsed,didi.getX(),ballX + 71 - (didi.getX() + 150),2));
	    	// A run animation starts once the remaining gap is at least 5 pixels and no run is
	    	// playing.
	    	if (!didiRunAnimRuns && didiRunLimit >= 5) didiRun1();
	    	
	    	// At one step per update, the ease reaches full speed after 200 updates.
	    	easeTimeElapsed +=0.01;
	    }
	    
	    // A falling ball gets no damping. A rising one gets (1280 - y) / 400, or / 300 above y
	    // 200: y 880 gives 1.0 and y 100 gives about 3.93, so throws slow sharply near the top.
	    if (ballIsGoingDown()) 
	    	ballRB.setLinearDamping(0);
	    else {
	    	if (ball.getY() >= 200) 
	    		ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 400);
	    	else
	    		ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 300);
	    }
	}
	
	/**
	 * Plays the run frames 1 to 10 and back to 1 (19 frames, 20 ms each) with a loop count of 0;
	 * didiAnimationListener clears didiRunAnimRuns when it ends.
	 */
	public void didiRun1() {
		Debug.d("didiRunLimit " + didiRunLimit);
		didiRunAnimRuns = true;
		didi.animate(new long[]{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20},
            new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}, 0, didiAnimationListener);     
	}
	
	/**
	 * Didi's throw: resets the per-throw state, restarts the player's 8-second timer, plays the
	 * throw animation and fires the ball at the hoop from Didi's position. It then schedules
	 * didiFollowTimer, which gives the ball back to the player 0.3 seconds later.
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
		// Stops the 0.4-second throw timer so the throw happens once per catch.
		mEngine.unregisterUpdateHandler(didiThrowTimer);
		didiThrowTimer.reset();
		
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		pulseLevel = 0;
		
		// The player's countdown starts again from 8 seconds for the next possession.
		youPlayTime1 = 8;
		youPlayTimer.reset();
		mEngine.registerUpdateHandler(youPlayTimer);
		
		// Throw frames 22 to 32, the last held for 500 ms; didiAnimationListener3 then plays her
		// recovery.
		didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500},
        22, 32, false, didiAnimationListener3);
		// didiThrowCount selects the range of the extra horizontal impulse for throws 1 to 12. At
		// 12 it is set to 0 and then incremented, so the cycle starts again from 1.
		randomNumX = MathUtils.random(200, 900); //         <----- difficulty
		if (didiThrowCount == 1) randomNumX = MathUtils.random(500, 800);
		if (didiThrowCount == 2) randomNumX = MathUtils.random(300, 500);
		if (didiThrowCount == 3) randomNumX = MathUtils.random(500, 1000);
		if (didiThrowCount == 4) randomNumX = MathUtils.random(1300, 1300);
		if (didiThrowCount == 5) randomNumX = MathUtils.random(1300, 1300);
		if (didiThrowCount == 6) randomNumX = MathUtils.random(500, 1000);
		if (didiThrowCount == 7) randomNumX = MathUtils.random(1300, 1300);
		if (didiThrowCount == 8) randomNumX = MathUtils.random(700, 1200);
		if (didiThrowCount == 9) randomNumX = MathUtils.random(500, 1000);
		if (didiThrowCount == 10) randomNumX = MathUtils.random(1300, 1300);
		if (didiThrowCount == 11) randomNumX = MathUtils.random(1300, 1300);
		if (didiThrowCount == 12)  randomNumX = MathUtils.random(500, 1000);
		if (didiThrowCount == 12) didiThrowCount = 0;
		didiThrowCount++;
		// The random part always points away from Didi's side of the centre line.
		if(didi.getX() + didi.getWidth() / 2 > 400) randomNumX *= -1;
		// The impulse aims at the centre: 6 per pixel of offset plus the random part. Example:
		// Didi's centre at 250 with a random 400 gives 150 * 6 + 400 = 1300.
		float xPos = (400 - (didi.getX() + didi.getWidth() / 2)) * 6 + randomNumX;
    	// Upward impulse of 11000 to 13000 (negative y).
    	randomNumY = MathUtils.random(11000, 13000) * -1;
    	ballRB.setActive(true);
	    ballRB.setAngularVelocity(0);
    	ballRB.setLinearVelocity(0, 0);
    	ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);   
    	Debug.d("V ------------ DIDI THROWS THE BALL -------------");
    	Debug.d("VY " + ballRB.getLinearVelocity().y);
    	Debug.d("VX " + ballRB.getLinearVelocity().x);
    	float angVel = 5;
    	if (MathUtils.random(1,2) == 2) angVel = -5;
    	ballRB.setAngularVelocity(angVel);
		// didiFollowBall is still true from the catch, so this timer turns it off and the player
		// may throw again.
		getEngine().registerUpdateHandler(didiFollowTimer);
	}
	
	/**
	 * Awards a basket once per throw, when the falling ball's centre is inside the rim ends and
	 * below the rim top while the hoop collision is on.
	 */
	public void updateScore() {
		ballCenterX = ball.getX() + ball.getWidth() / 2 ;
		ballCenterY = ball.getY() + ball.getHeight() / 2 ;
		
		// hoopPoint1 and hoopPoint2 x values are the sprites' left edges, so the scoring window
		// runs from 290 to 500.
		if (ballIsGoingDown() && hoopPoint1RB.isActive() && hoopPoint2RB.isActive() && ballCenterX > hoopPoint1.getX() && ballCenterX < hoopPoint2.getX() && ballCenterY > hoopPoint1.getY() && !setPoint) {
			setPoint = true;
			// didiThrows decides who scored, so a basket from a ball that Didi threw goes to her.
			if (didiThrows) {
				// Clean baskets add 2 and start the nbn animation if it is not already playing;
				// rim baskets add 1.
				if (is2PointHit) {
					didiScore += 2;
					if (!showing2PointHit) show2PointHit();
				} else {
					didiScore++;
				}
				if (didiScore < 10) {
					txtScore1.setText("0" + didiScore);
				} else {
					txtScore1.setText("" + didiScore);
				}
			} else {
				if (is2PointHit) {
					yourScore += 2;
					if (!showing2PointHit) show2PointHit();
				} else {
					yourScore++;
				}
				if (yourScore < 10) {
					txtScore2.setText("0" + yourScore);
				} else {
					txtScore2.setText("" + yourScore);
				}
			}	
		}
	}
	
	/**
	 * Ends play when the clock reaches zero: freezes the game loop, sounds the buzzer, recentres
	 * the camera, builds the "GAME OVER" text and an overlay, records a win, and shows the results
	 * three seconds later.
	 */
	public void gameOver() {
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		try{hoopRim.detachChild(swipeUp);}catch (Exception ex){}
		
		// font3 is used only for the "GAME OVER" text; font5 is kept in a field for the "DIDI" and
		// "YOU" labels on the results screen.
		Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 70, true, Color.rgb(228, 163, 20));
        font3.load();
        
		font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 52, true, Color.rgb(240, 0,0));
        font5.load();
		
		// With gameOn false, onUpdateScene stops and the contact listener's idle branch keeps the
		// ball bouncing behind the results.
		gameOn = false;
		buzzer.play();
		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0);
		// Puts the camera back at the middle of the level, (400, 640).
		camera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT/2);
		
		didi.stopAnimation(0);
		
		txtGameOver = new Text(0,0,font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtGameOver);
		txtGameOver.setPosition(CAMERA_WIDTH / 2 - txtGameOver.getWidth()/2, 300);				
		txtGameOver.setScale(2.5f);
		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		// The overlay starts fully transparent; showGameOverScreen fades it in to 0.7.
		gameOverBg.setColor(0.24f, 0f, 0.24f, 0f);
		mScene.attachChild(gameOverBg);
		
		// The win flag is written only for a strict win; a tie leaves it unchanged.
		if(yourScore > didiScore){
			try{
				dataBaseEditor.putBoolean("l4_won", true);
				Boolean c = dataBaseEditor.commit();
				Debug.d("DATABASE UPDATED " + c);
			}catch (Exception ex){}
		}
		
		// The delay runs on the overlay rectangle; its listener opens the results screen when it
		// ends.
		DelayModifier d = new DelayModifier(3, delayEntityListener);
		d.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(d);
	}
	
	private Text txtGameOver;
	
	private Rectangle gameOverBg;
	
	/**
	 * Shows the results: enables the menu tap, starts the music, fades in the overlay, saves the
	 * best result and draws "YY:DD" with labels and a "BACK TO MENU" text.
	 */
	public void showGameOverScreen() {
		// onSceneTouchEvent reads this flag to accept the back-to-menu tap.
		backToMenu = true;
		swipeUpPulse = false;
		music.play();
		txtGameOver.setZIndex(50);
		gameOverBg.setZIndex(49);
		mScene.sortChildren();
		// Fades the overlay from alpha 0 to 0.7 over one second.
		AlphaModifier a = new AlphaModifier(1, 0, 0.7f);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
		// Saves before drawing, so the stored best includes this game.
		setScore();
		String strD;
		if (didiScore < 10) strD = "0" + didiScore; else strD = "" + didiScore;
		String strY;
		if (yourScore < 10) strY = "0" + yourScore; else strY = "" + yourScore;
		// The total uses the same padded "YY:DD" form as the stored entry; font4 must already
		// exist from showWelcomeScreen.
		Text txtTotalScore = new Text(0,0,font4, strY + ":" + strD, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtTotalScore);
		txtTotalScore.setPosition(CAMERA_WIDTH / 2 - txtTotalScore.getWidth()/2, CAMERA_HEIGHT / 2 - txtTotalScore.getHeight()/2 + 160);				
		txtTotalScore.setScale(2.5f);
		Text txtDidi = new Text(0,0,font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtDidi);
		txtDidi.setPosition(460 + 5, CAMERA_HEIGHT / 2 - txtTotalScore.getHeight()/2 + 30);				
		txtDidi.setScale(1.2f);
		Text txtYou = new Text(0,0,font5, "YOU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtYou);
		txtYou.setPosition(220, CAMERA_HEIGHT / 2 - txtTotalScore.getHeight()/2 + 30);				
		txtYou.setScale(1.2f);
		
		Text txtGoToMenu = new Text(0,0,font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtGoToMenu);
		// Placed at y 1080, inside the 1000 to 1230 tap area that onSceneTouchEvent checks.
		txtGoToMenu.setPosition(CAMERA_WIDTH / 2 - txtGoToMenu.getWidth()/2, 1080);				
		txtGoToMenu.setColor(1f, 0.5f,1f);
		txtGoToMenu.setScale(1.0f);
		txtGoToMenu.setZIndex(51);
	}
	
	/**
	 * Each call steps pulseLevel by 0.05 and sets the hint's scale to 1 + pulseLevel / 4. After
	 * the first rise from 0 it swings between about 0.5 and 1, giving scales from about 1.125 to
	 * 1.25.
	 */
	private void pulse() {
		// Direction flips at the limits: rising at or below 0.5, falling at or above 1.
		if (pulseLevel >= 1) pulseRising = false;
		if (pulseLevel <= 0.5f) pulseRising = true;
		if (pulseRising) pulseLevel += 0.05f;
		if (!pulseRising) pulseLevel -= 0.05f;
		if (pulseLevel < 0) pulseLevel = 0;
		if (pulseLevel > 1) pulseLevel = 1;
		swipeUp.setAlpha(1);
		float s = 1;
		s = s + pulseLevel/4;
		swipeUp.setScale(s);
	}
	
	private Sprite btnPlay;
	protected ITextureRegion btnPlayBmp;
	/**
	 * Horizontal camera centre that moveCamera keeps between frames.
	 */
	private float camCenter = 0;
	
	/**
	 * Builds the welcome overlay with the level title, a hint and a play button, and creates
	 * font4, which showGameOverScreen also uses.
	 */
	private void showWelcomeScreen() {
		// font4 is kept in a field because the results screen reuses it.
		font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(230, 230, 230));
        font4.load();
		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0f, 0.24f, 0.7f);
		mScene.attachChild(gameOverBg);
		final Text _txt1 = new Text(0,0,font, "ADVANCED", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt1);			
		_txt1.setPosition(gameOverBg.getWidth()/2 - _txt1.getWidth()/2, 80);				
		_txt1.setScale(1.3f);
		final Text _txt2 = new Text(0,0,font4, "SHOOT THE\nBASKETBALL\nAT AN ARC.\nIT INCREASES\nACCURACY!", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt2);			
		_txt2.setPosition(gameOverBg.getWidth()/2 - _txt2.getWidth()/2, gameOverBg.getHeight()/2 - _txt2.getHeight()/2);				
		_txt2.setScale(1.1f);					
		final Text _txt3 = new Text(0,0,font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		_txt3.setPosition(gameOverBg.getWidth()/2 - _txt3.getWidth()/2, gameOverBg.getHeight()/2 - _txt3.getHeight()/2 + 100);				
		_txt3.setScale(1.1f);
		// Releasing the play button hides the texts, removes the touch area so it fires once, and
		// starts the overlay fade that leads to startGame.
		btnPlay = new Sprite(400-250, 900, btnPlayBmp, this.getVertexBufferObjectManager()) {
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		      // Start the game when the play button is released
		     if (pSceneTouchEvent.isActionUp()) {
		        _txt1.setAlpha(0);
		        _txt2.setAlpha(0);
		        _txt3.setAlpha(0);
		        mScene.unregisterTouchArea(btnPlay);
		        hideStartScreen();
		      }
		      return false;
		     }
		    };
		// The button is a child of the overlay, so it fades with it; it must also be registered as
		// a touch area to receive touches.
		gameOverBg.attachChild(btnPlay);
		mScene.registerTouchArea(btnPlay);
		btnPlay.setScale(1.2f);
	}
	
	/**
	 * Fades the overlay from 0.7 to 0 over 0.4 seconds; startGame runs when the fade ends.
	 */
	private void hideStartScreen() {
		AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0, hideStartEntityListener);
        a.setAutoUnregisterWhenFinished(true);
        gameOverBg.registerEntityModifier(a);
	}
	
	/**
	 * Starts play: the hint pulses, the game loop runs, the overlay is removed and the clock
	 * starts.
	 */
	private void startGame() {
		swipeUpPulse = true;
		gameOn = true;
		mScene.detachChild(gameOverBg);
		mEngine.registerUpdateHandler(gameTimer);
	}
	
	/**
	 * Pops the nbn sprite in from 0.2 to 1.2 over 0.7 seconds with an elastic ease. A 1.5-second
	 * delay running alongside it then starts the shrink in nbnEntityListener.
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
	 * Shifts the camera a little toward the ball: its centre moves one eighth of the ball's offset
	 * from x 400, with y fixed at 640.
	 */
	public void moveCamera() {
		// Follow the ball horizontally
		if (ball.getX() + ball.getWidth() / 2 >= -50 && ball.getX() + ball.getWidth() / 2 <= 850) {
			// Example: a ball centre of 640 gives 400 - (-240) / 8 = 430, and a centre of 0 gives
			// 350.
			camCenter = 400 - (400 - (ball.getX() + ball.getWidth() / 2)) / 8 ;
			Debug.d("camCenter " + camCenter);
		}
		// Beyond -50 or 850 the centre is fixed at 350 or 450, so a ball far off-screen does not
		// pull the camera further.
		if (ball.getX() + ball.getWidth() / 2 < -50) camCenter = 350;
		if (ball.getX() + ball.getWidth() / 2 > 850) camCenter = 450;
		camera.setCenter(camCenter, 640);
	}	
}
