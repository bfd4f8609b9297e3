/*
 * A portrait basketball level: the player swipes the ball up at a hoop, and a computer-run
 * opponent, didi, chases the ball, catches it and throws it back while a clock runs down.
 * AndEngine with Box2D moves the ball, and six invisible static circles form the rim and net
 * sides. The ball's own per-frame update calls onUpdateScene while gameOn is set, and that method
 * runs the camera, scoring, hoop bodies, net frames, draw order and didi's chase and catch. Turns
 * pass through three timers: youPlayTimer limits the player's turn, didiFollowTimer switches the
 * chase 0.3 s after any throw, and didiThrowTimer throws 0.4 s after a catch. A welcome panel's
 * play button leads to startGame, and at zero the clock calls gameOver, whose 3-second delay leads
 * to showGameOverScreen, which stores the best score in shared preferences.
 */
package com.quatadex.basketball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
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

public class Level12Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener{
	/**
	 * Shared-preferences key for the best result string; gameOver writes a separate "l12_won"
	 * flag.
	 */
	private static final String L12 = "l12";
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	/**
	 * Seconds left on the clock. onCreateScene sets it to 450 before gameTimer is first
	 * registered, so play starts at 7:30.
	 */
	public int timeRemaining = 180;
	/**
	 * Seconds left in the player's turn, counted down once a second by youPlayTimer and set back
	 * to 8 by each didi throw. At 0 didi starts chasing, and at 3, 2 and 1 the swipe-up hint
	 * pulses.
	 */
	public int youPlayTime1 = 8;
	/**
	 * Horizontal distance between the ball centre and didi's centre, computed each frame during a
	 * chase; a catch needs 50 px or less.
	 */
	private float ballDidiDistance = 0;

	/**
	 * World size in pixels; hard-coded 400 and 640 throughout are the centre x and centre y of
	 * this 800 by 1280 area.
	 */
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;

	/**
	 * oldX/oldY hold the touch-down point and endX/endY the touch-up point, vx/vy the impulse made
	 * from them, and easeTimeElapsed the t passed to easeInQuadX during a chase.
	 */
	private float oldX = 0, oldY = 0, vx = 0, vy = 0, linearVelocityXY = 0, easeTimeElapsed = 0,
				endX = 0, endY = 0;

	/**
	 * These boxed Booleans are unboxed in every condition, so each needs a non-null value, and all
	 * get one here.
	 */
	private Boolean isThrown = false, flyHit = false, screenTouched = false, flyIsDeparting = false,
				flyWakeyFlag = false, didiMouthOpen = false, didi2MouthOpen = false, didiFollowBall = false,
				ballGoingDown = false, speedTimerIntervalPassed = false, didiJumps = false,
				flyFallingDown = false, countFrames = false, didiThrows = false,
				didiBallCollision = true, didiHoldsBall = false;
	
	/**
	 * Both scores grow in updateScore: 2 for a basket with no contact on the two rim edge bodies,
	 * 1 otherwise.
	 */
	private int didiScore = 0, yourScore = 0;
	/**
	 * Best stored result as "YY:DD", player's two digits, a colon, then didi's two digits;
	 * getScore fills it and setScore parses it, and "00:00" stays when nothing is stored.
	 */
	public String str_L12 = "00:00";
	public int score = 0;
	
	/**
	 * Set on the player's first valid swipe; until then, ground bounces do not start didi's chase.
	 */
	private Boolean firstThrow = false;
	/**
	 * False during the welcome panel and after game over. It gates onUpdateScene and switches
	 * touch and contact handling between play and menu behaviour.
	 */
	private Boolean gameOn = true;
	
    private Scene mScene;
    /**
     * Recentred every frame by moveCamera; as a SmoothCamera it moves toward the new centre at
     * limited speed rather than jumping.
     */
    private SmoothCamera camera;
    private DelayModifier delay;
    private IEntityModifier fadeOut, fadeOut2, fadeIn;
    /**
     * Private preferences file opened in onCreateScene; setScore and gameOver both commit through
     * this one editor.
     */
    private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;

    private int displayWidth;
    private int displayHeight;
	
	/**
	 * Ends both the run animation and the reverse frames that follow a throw: didi goes back to
	 * frame 0, and didiRunAnimRuns and didiRunLimit are cleared so onUpdateScene may start a new
	 * run when didi is next far enough from the ball.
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
     * Ends the catch animation (frames 11 to 21) by holding frame 21 while didiThrowTimer counts
     * its 0.4 s.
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
     * After the throw frames 22 to 32 finish, plays the same frames backward from 32 to 11 at 10
     * ms each. The 22 durations match the 22 frame indices, and didiAnimationListener then returns
     * didi to frame 0.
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
        	didi.animate(
                    new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
                    new int[]{32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11},
                    false,
                    didiAnimationListener
            );
        }
    };
    
    /**
     * Fired by the 3-second DelayModifier that gameOver registers on the panel, so the results
     * appear only after the GAME OVER text has shown.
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
    
    /**
     * Calls hideStartScreen when the modifier it is attached to finishes.
     */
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
     * Runs at the end of the welcome panel's fade-out, so startGame detaches the panel only once
     * it is fully transparent.
     */
    final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			startGame();
        }
    };
    
    /**
     * Clears didiJumps when the modifier it is attached to finishes.
     */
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
      * Second step of the 2-point banner. After the 1.5 s delay from show2PointHit, nbn shrinks
      * from 1.2 to 0.2 over 0.7 s with an elastic ease-in, and hideNbnEntityListener then hides
      * it.
      */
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
      
      /**
       * Hides nbn and clears showing2PointHit, so the next 2-point basket can show the banner
       * again.
       */
      final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {
          @Override
          public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

          }

          @Override
          public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
         	nbn.setAlpha(0f);
         	showing2PointHit = false;
          }
       };
      /**
       * Counts ended contacts of any body pair; past 8, while didi is not chasing, each contact
       * lowers restitution, and ground hits play quieter. Each throw and each pass through the net
       * set it back to 0.
       */
      private int bounceCount = 0;
      /**
       * Current ball restitution; every throw restores 0.8.
       */
      private float ballRestitution = 0.8f;
      /**
       * Dribble volume after bounceCount reaches 8: each ground hit takes 0.15 off, 1 then 0.85
       * then 0.7; every throw restores 1.
       */
      private float dribbleVol = 1f;
      private Boolean bouncedOnce = false;
      /**
       * Set true by every throw and cleared when the ball touches hoopPoint1 or hoopPoint2, which
       * decides between 2 and 1 points.
       */
      private Boolean is2PointHit = true;
      /**
       * Absolute distance didi still has to cover, written by easeInQuadX; 5 or more lets the run
       * animation start, and the end of that animation sets it back to 0.
       */
      private float didiRunLimit = 0;
    
    private BitmapTextureAtlas mBitmapTextureAtlas;
    
    protected ITextureRegion bckgndBmp;
    protected ITextureRegion ballBmp;
    protected ITiledTextureRegion didiBmp;
    protected ITiledTextureRegion hoopNetBmp;
    protected ITextureRegion hoopRimBmp;
    protected ITextureRegion hoopPointBmp;
    protected ITiledTextureRegion flyBmp;
    protected ITextureRegion btnExitBmp;
    protected ITextureRegion btnPlayBmp;
    protected ITextureRegion nbnBmp;
    protected ITextureRegion swipeUpBmp;
    
    private Sprite bckgnd;
    private Sprite hoopRim;
    private AnimatedSprite hoopNet;
    private AnimatedSprite didi;
    private Sprite btnExit, btnPlay;
    private Sprite swipeUp;
    private Sprite nbn;
    
    private Sound buzzer;
    private Sound dribble1, dribble2, dribble3, dribble4;
    private Sound net;
    private Sound rim1, rim2, rim3;
    
    private Music music;
    
    protected PhysicsWorld mPhysicsWorld;
    private Ball ball;
    private FixtureDef ballFixtureDef;
    private Body ballRB;
    private Ball hoopPoint1;
    private Body hoopPoint1RB;
    private PhysicsConnector hoop1PhysicsConnector;
    private Ball hoopPoint2;
    private Body hoopPoint2RB;
    private PhysicsConnector hoop2PhysicsConnector;
    private Ball hoopPoint3;
    private Body hoopPoint3RB;
    private PhysicsConnector hoop3PhysicsConnector;
    private Ball hoopPoint4;
    private Body hoopPoint4RB;
    private PhysicsConnector hoop4PhysicsConnector;
    private Ball hoopPoint5;
    private Body hoopPoint5RB;
    private PhysicsConnector hoop5PhysicsConnector;
    private Ball hoopPoint6;
    private Body hoopPoint6RB;
    private PhysicsConnector hoop6PhysicsConnector;

    private PhysicsConnector ballPhysicsConnector;
    private FixtureDef flyFixtureDef;
    private Body flyRB;
    
    private Text txtScore1, txtScore2;
    private Text txtTime;
    private Text txtGameOver;
    
    private Rectangle gameOverBg;
    private VertexBufferObjectManager vertexBufferObjectManager;
    
    private Font font, font2;
    Font font4, font5;
    
    private FixtureDef dummyFixtureDef;
    private Body dummyRB;
    private PhysicsConnector dummyPhysicsConnector;
    
    private TimerHandler gameTimer, youPlayTimer, didiFollowTimer, didiThrowTimer;
    
    private PhysicsConnector flyPhysicsConnector;
    
    private int framesNum, framesNum2;
    private int randomXY;
    private int randomXplus, randomXminus, randomYplus, randomYminus;
    
    private Rectangle ground;
    
    private float ballCenterX;
    private float didiCenterX;
    private float pulseLevel = 0;
    
    private float dh_time = 0;
    private float dh_dur = 0.6f;
    
    private float ballCenterY;
    private float didiCenterY;
    private MoveModifier didiDrop;
    private MoveModifier didiJump;
    
    private boolean ballFalling = false;
    private Boolean countFrames2 = false;
    private Boolean ballIsOut = false;
    private Boolean ballBeforeHoop = true;
    private Boolean netSoundOn = false;
    private Boolean didiRunAnimRuns = false;
    
    int randomNumX = 0;
    int randomNumY = 0;
    
    int didiThrowCount = 1;
    
    private Boolean setPoint = false;
    private Boolean backToMenu = false;
    private Boolean swipeUpPulse = false;
    private Boolean pulseRising = true;
    private Boolean showing2PointHit = false;
    private float camCenter = 0;


    
	@Override
	protected int getLayoutID() {
		// Layout that holds the render view; getRenderSurfaceViewID names the view inside it that
		// AndEngine draws on.
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}
	
	public void gotoUrl(View v) {
		// Opens a store listing through an ACTION_VIEW intent with a market URI; taking a View
		// lets it serve as a layout click handler.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.promoapp"));
		startActivity(intent);
	}
	
	@Override
	public void onUserLeaveHint() {
	    // Leaving the app ends the activity, so the level does not resume in the middle of play.
	    finish();
	}
	
	public void setScore() {
		// Loads the stored best into str_L12 before comparing.
		getScore();
		
		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 " + str_L12);
		// Player part of the stored string: the first two characters. A short or non-numeric
		// string leaves c2 at 0.
		int c2 = 0;
		try {
			String you_score = str_L12.substring(0, 2);
			Debug.d("VV1 college_2 sub " + you_score);
			c2 = Integer.parseInt(you_score);
			Debug.d("VV1 int c2 " + c2);
		} catch (Exception ex) {}
		
		// didi part: everything after the colon at index 2, so "10:08" gives 8; a failed parse
		// leaves d2 at 0.
		int d2 = 0;
		try {
			String didi_score = str_L12.substring(3);
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 " + d2);
		} catch (Exception ex) {}
		
		String yStr;
		String dStr;
		
		// A higher player score always replaces the stored best. Scores under 10 get a leading
		// zero, so 7 to 3 is saved as "07:03".
		if (yourScore > c2) {
			if (yourScore < 10) {
				yStr = "0" + yourScore;
			}
			else {
				yStr = "" + yourScore;
			}
			if (didiScore < 10) {
				dStr = "0" + didiScore;
			}
			else {
				dStr = "" + didiScore;
			}
			String str = yStr + ":" + dStr;
			Debug.d("VV STR " + str);
			dataBaseEditor.putString(L12, str);
			dataBaseEditor.commit();
		}
		
		// An equal player score replaces the stored best only when didi scored less: stored
		// "10:08" and a result of 10 to 6 saves "10:06".
		if ( (yourScore == c2) && (didiScore < d2) ) {
			if (yourScore < 10) {
				yStr = "0" + yourScore;
			}
			else {
				yStr = "" + yourScore;
			}
			if (didiScore < 10) {
				dStr = "0" + didiScore;
			}
			else {
				dStr = "" + didiScore;
			}
			String str = yStr + ":" + dStr;
			Debug.d("VV STR " + str);
			dataBaseEditor.putString(L12, str);
			dataBaseEditor.commit();
		}
	}
	
	public void getScore() {
		// Replaces str_L12 only when the key exists, so a first run keeps "00:00".
		try {
	    	if (dataBase.contains(L12)) {
	    		str_L12 = dataBase.getString(L12, "");
	    	}
		} catch (Exception ex) {}		
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
        // 800 by 1280 world camera whose centre moves at most 60 px per second on each axis; the
        // ratio policy keeps this aspect on any screen, and the orientation is locked to portrait.
        camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1.0f);
        final EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
        eo.getAudioOptions().setNeedsSound(true);
        eo.getAudioOptions().setNeedsMusic(true);
        return eo;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
	       BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	        // All images share one 4096 by 4096 atlas at fixed pixel offsets, so a larger image
	        // must not overlap its neighbour. didi is an 11 by 3 grid (frames 0 to 32) and the net
	        // an 8 by 1 strip (frames 0 to 7).
	        mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);
	        bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "bg12.png", 0, 0);
	        ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "ball.png", 1300, 0);
	        hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "hoop_point.png", 1500, 0);
	        hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);
	        hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, this, "net.png", 1800, 0, 8, 1);
	        didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, this, "didi3.png", 0, 1430, 11, 3);
	        btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "btn_exit.png", 3800, 1430);
	        swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "swipe_up.png", 0, 3000);
	        btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "btn_play.png", 351, 3000);
	        nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "nbn.png", 682, 3000);
	        mBitmapTextureAtlas.load();

		    // font (size 60) draws the clock and the welcome title; font2 (size 55) draws both
		    // scores and the menu label.
		    font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 60f, true, Color.rgb(228, 163, 20));
		    font.load();
		    font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 55f, true, Color.rgb(210, 210, 210));
		    font2.load();
	        
	        SoundFactory.setAssetBasePath("sfx/");
	        // Sound assets are read from "sfx/"; the four dribble sounds are picked at random on
	        // each ground hit.
	        dribble1 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble3.ogg");
	        dribble1.setVolume(1f);
	        dribble2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble4.ogg");
	        dribble2.setVolume(1f);
	        dribble3 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble5.ogg");
	        dribble3.setVolume(1f);
	        dribble4 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble6.ogg");
	        dribble4.setVolume(1f);
	        net = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "net.ogg");
	        net.setVolume(0.7f);
	        rim2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "rim2.mp3"); 
	        rim2.setVolume(0.9f);
	        rim3 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "rim3.mp3"); 
	        rim3.setVolume(0.9f);
	        buzzer = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "buzzer.mp3");
	        buzzer.setVolume(1f);
	        
	        MusicFactory.setAssetBasePath("sfx/");
	        // Looping music, only started by showGameOverScreen.
	        music = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "music.ogg");
	        music.setLooping(true);
	        music.setVolume(0.7f);
	        
			// Has to come after every load, because the engine moves on to onCreateScene once this
			// is called.
			pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
	    this.mEngine.registerUpdateHandler(new FPSLogger());
		mScene = new Scene();
		// Background starts 50 px left of the world origin and turns on GL dithering before each
		// draw to smooth colour gradients.
		bckgnd = new Sprite(-50, 0, this.bckgndBmp, this.getVertexBufferObjectManager()) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }
        };
        mScene.attachChild(bckgnd);
        mScene.setOnSceneTouchListener(this);
        
        // 60 fixed physics steps per second, at most one per engine update. Gravity is +100 on y
        // because screen y grows downward, with 8 velocity and 4 position iterations.
        this.mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);
        vertexBufferObjectManager = this.getVertexBufferObjectManager();
		// Invisible ground 2 px high at y 1240, 40 px above the bottom, spanning 10000 px; side
		// walls at x -4500 and 4500 catch a ball far outside the 800 px view.
		ground = new Rectangle(-5000, 1240, 10000, 2, vertexBufferObjectManager);
        ground.setAlpha(0);
        final Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
        final Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
        
        // Density 0, elasticity 0 and friction 0.5, shared by the ground and both walls.
        final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.5f);
        final Body groundBD = PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
        final Body leftBD = PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
        final Body rightBD = PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyType.StaticBody, wallFixtureDef);
        // The contact listener tells bodies apart by these strings and calls equals on every
        // body's user data, so each body in the world needs one and a renamed tag silently stops
        // its sound or bounce handling.
        groundBD.setUserData("ground");
        leftBD.setUserData("left");
        rightBD.setUserData("right");
        
        mScene.attachChild(ground);
        mScene.attachChild(left);
        mScene.attachChild(right);
        mScene.registerUpdateHandler(mPhysicsWorld);

        dataBase = getSharedPreferences("data_base", MODE_PRIVATE);
		dataBaseEditor = dataBase.edit();
		
        // Initial clock text matches the 450 seconds set below; gameTimer rewrites it from the
        // first tick.
        txtTime = new Text(0, 0, font, "07:30", getVertexBufferObjectManager());
        mScene.attachChild(txtTime);
        txtTime.setPosition(535, 564);
        
        txtScore1 = new Text(0, 0, font2, "00", getVertexBufferObjectManager());
        mScene.attachChild(txtScore1);
        txtScore1.setPosition(642, 697);
        
        txtScore2 = new Text(0, 0, font2, "00", getVertexBufferObjectManager());
        mScene.attachChild(txtScore2);
        txtScore2.setPosition(534, 697);
        
        timeRemaining = 450;
        
        // One-second clock. The handler is not auto-resetting, so it calls reset() itself while
        // time remains. Example: 449 gives (449 % 3600) / 60 = 7 and 449 % 60 = 29, shown as
        // "07:29"; the leading "0" fits because the minutes never reach 10.
        gameTimer = new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				timeRemaining--;
				// At zero the handler is removed before gameOver, so game over runs once.
				if (timeRemaining == 0) {
					txtTime.setText("00:00");
					mEngine.unregisterUpdateHandler(gameTimer);
					gameOver();
				}
				if (timeRemaining > 0) {
					gameTimer.reset();
					int minutes = (timeRemaining % 3600) / 60;
					int seconds = timeRemaining % 60;
					String secStr;
					if (seconds >= 10) {
						secStr = "" + seconds;
					}
					else {
						secStr = "0" + seconds;
					}
					txtTime.setText("0" + minutes + ":" + secStr);
				}
			}
        });
        
        // Player's turn clock. didiThrowBall starts it at 8 after each throw, and a valid swipe
        // removes it.
        youPlayTimer = new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				youPlayTime1--;
				// Turn over without a throw: didi starts chasing, and the shot flags and
				// restitution are reset as they are for a new throw.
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
				// In the last three seconds (3, 2, 1) the swipe-up hint pulses.
				if (youPlayTime1 > 0 && youPlayTime1 <= 3){
					swipeUpPulse = true;
				}
				if (youPlayTime1 > 0) {
					youPlayTimer.reset();
				}
			}
        });
        
        // Fires 0.3 s after each throw and flips the chase. After a player swipe didiFollowBall is
        // false, so didi starts chasing with the ease restarted; after a didi throw it is still
        // true from the catch, so the chase stops. Either way didiBallCollision is cleared so a
        // new catch is possible.
        didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() {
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
        // Auto-reset sets the elapsed time back to zero after firing, so each later registration
        // waits a full 0.3 s.
        didiFollowTimer.setAutoReset(true);
        
        // Fires 0.4 s after a catch; didiThrowBall unregisters and resets it.
        didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				Debug.d("DIDI TIMER STARTED didiThrowBall()");
				didiThrowBall();
			}
        });
        didiThrowTimer.setAutoReset(true);
        
        randomXY = 2;
        // Attach order sets the first draw order until onUpdateScene assigns z-indices. The
        // contact listener comes last because it reads the ball and didi.
        addSwipeUpNbn();
		addBall();
		addHoop();
		addDidi();
		ballGroundContactListener();
		
		didiFollowBall = false;
		didiThrows = false;
		
		// Keeps onUpdateScene and the contact listener in menu mode until the play button leads to
		// startGame.
		gameOn = false;
		showWelcomeScreen();
		
        pOnCreateSceneCallback.onCreateSceneFinished(mScene);		
	}
	
	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();		
	}

	
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent e) {
		Debug.d("TAP!!!!");
		if(this.mPhysicsWorld != null) {
			if(e.isActionDown()){
				if(gameOn) {
					swipeUp.setAlpha(0);
					if (!didiFollowBall){
						oldX = e.getX();
						oldY = e.getY();
						countFrames = true;
					}
				}
				else {
					// After game over, a tap in the box x 100 to 700, y 1000 to 1230, around the
					// BACK TO MENU label at y 1080, opens the menu and ends this activity.
					if ((backToMenu) && (e.getX() < 700) && (e.getX() > 100) && (e.getY() < 1230) && (e.getY() > 1000)) {
						startActivity(new Intent(this, MENU));
						finish();
					}
				}
			}
			e.isActionMove();
			if(e.isActionUp()){
				if (gameOn) {
					Debug.d("framesNum " + framesNum);
					// framesNum counts update frames since touch-down, so a slow drag over 30
					// frames is ignored, and a ball above y 640 cannot be thrown again.
					if ((!didiFollowBall) && (countFrames) && (ball.getY() > 640) && (framesNum < 30)){
						countFrames = false;
						endX = e.getX();
						endY = e.getY();
						// Impulse is the swipe vector divided by 3 and times 100: a straight 300
						// px upward swipe gives (0, -10000).
						vx = (endX - oldX)/3*100;
						vy = (endY - oldY)/3*100;
						double a = endX - oldX;
						double b = endY - oldY;
						double d = Math.sqrt((a * a) + (b * b) );
						Debug.d("DISTANCE: " + d);
						
				        // Only a swipe that ends above its start throws; a downward swipe only
				        // clears countFrames below.
				        if (oldY > endY) {
				        	is2PointHit = true;
				        	
							swipeUp.setAlpha(0);
							swipeUpPulse = false;

					        netSoundOn = false;
					        dribbleVol = 1f;
							ballBeforeHoop = true;
							didiRunAnimRuns = false;
							didiThrows = false;
							setPoint = false;
							easeTimeElapsed = 0;
							bounceCount = 0;
							ballRestitution = 0.8f;
							ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
							// Velocity is zeroed first, so the throw does not add to whatever
							// motion the ball already had.
							ballRB.setLinearVelocity(0f, 0f);
				          	ballRB.applyLinearImpulse(new Vector2(vx, vy), ballRB.getWorldCenter(), true);  
							// Random spin of 5 to 10, negated when the ball's centre is right of x
							// 400.
							float angVel = MathUtils.random(5,10);
							
							if ((ball.getX() + ball.getWidth()/2) > 400) {
								angVel *= -1;		
							}
							ballRB.setAngularVelocity(angVel);
							
							firstThrow = true;
							// Arms the chase switch for 0.3 s later, and stops the player's turn
							// clock because the turn is used.
							mEngine.registerUpdateHandler(didiFollowTimer);
							try {
								mEngine.unregisterUpdateHandler(youPlayTimer);
							}
							catch (Exception e1) {}
				        }
					}
					// Cleared on every release, so the next frame resets framesNum to 0.
					countFrames = false;	
				}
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
	
	private void addBall() {
		// Ball starts at x 400, 500 px above the bottom minus its own height. Its per-frame update
		// is where all game logic runs, so onUpdateScene stops if the ball leaves the scene.
		ball = new Ball(400, CAMERA_HEIGHT - ballBmp.getHeight() - 500, ballBmp, this.getVertexBufferObjectManager()){
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed){
				super.onManagedUpdate(pSecondsElapsed);
				if (gameOn) {
					onUpdateScene();	
				}
			}
		};
		mScene.attachChild(ball);
		
		ballRestitution = 0.8f;
		
		// Density 6, elasticity 0.8, friction 20.
		ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20);
		ballRB = PhysicsFactory.createCircleBody(mPhysicsWorld, ball, BodyType.DynamicBody, ballFixtureDef);
		// Starting damping only; onUpdateScene rewrites it every frame from the ball's height and
		// direction.
		ballRB.setLinearDamping(0.8f);
		ballRB.setUserData("ball");
		// Copies body position and rotation onto the sprite each step.
		ballPhysicsConnector = new PhysicsConnector(ball, ballRB, true, true);
		mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);
		ballRB.setSleepingAllowed(true);
	}

	private void addDidi() {
		// didi has no physics body; only its x changes, through easeInQuadX, and overlap with the
		// ball is tested with collidesWith and centre distances.
		didi = new AnimatedSprite(2, 775, didiBmp, this.getVertexBufferObjectManager());
		mScene.attachChild(didi);
	}
	
	
	private void addHoop() {
		// Three pairs of points, at y 400, 450 and 500, narrowing from x 307/483 to 310/480 to
		// 320/470. The top pair are the rim edges that play sounds and cost the extra point; the
		// lower four take the bounce out of the ball.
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
		
		// Zero density, elasticity and friction for all six hoop points.
		final FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0);
		
		hoopPoint1RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint1, BodyType.StaticBody, hoopFixtureDef);
		hoop1PhysicsConnector = new PhysicsConnector(hoopPoint1, hoopPoint1RB, true, true);
		hoopPoint1RB.setUserData("hoopPoint1");
		
		hoopPoint2RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint2, BodyType.StaticBody, hoopFixtureDef);
		hoop2PhysicsConnector = new PhysicsConnector(hoopPoint2, hoopPoint2RB, true, true);
		hoopPoint2RB.setUserData("hoopPoint2");
		
		hoopPoint3RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint3, BodyType.StaticBody, hoopFixtureDef);
		hoop3PhysicsConnector = new PhysicsConnector(hoopPoint3, hoopPoint3RB, true, true);
		hoopPoint3RB.setUserData("hoopPoint3");
		
		hoopPoint4RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint4, BodyType.StaticBody, hoopFixtureDef);
		hoop4PhysicsConnector = new PhysicsConnector(hoopPoint4, hoopPoint4RB, true, true);
		hoopPoint4RB.setUserData("hoopPoint4");
		
		hoopPoint5RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint5, BodyType.StaticBody, hoopFixtureDef);
		hoop5PhysicsConnector = new PhysicsConnector(hoopPoint5, hoopPoint5RB, true, true);
		hoopPoint5RB.setUserData("hoopPoint5");
		
		hoopPoint6RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint6, BodyType.StaticBody, hoopFixtureDef);
		hoop6PhysicsConnector = new PhysicsConnector(hoopPoint6, hoopPoint6RB, true, true);
		hoopPoint6RB.setUserData("hoopPoint6");
		
		mPhysicsWorld.registerPhysicsConnector(hoop1PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop2PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop3PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop4PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop5PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop6PhysicsConnector);

		// All start inactive. onUpdateScene turns them on once the ball's bottom is above
		// hoopPoint1 and off once its top is below hoopPoint6, so a rising shot passes through and
		// a falling ball meets the rim.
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
		
		// Only the bodies matter; the sprites stay invisible.
		hoopPoint1.setAlpha(0);
		hoopPoint2.setAlpha(0);
		hoopPoint3.setAlpha(0);
		hoopPoint4.setAlpha(0);
		hoopPoint5.setAlpha(0);
		hoopPoint6.setAlpha(0);
	}
	
    private void addSwipeUpNbn() {
		// Hint and 2-point banner share position (40, 40) and scale 1.2 and start invisible; pulse
		// and show2PointHit make them visible.
		swipeUp = new Ball(40, 40, swipeUpBmp, this.getVertexBufferObjectManager());
    	swipeUp.setScale(1.2f);
    	swipeUp.setAlpha(0f);
		mScene.attachChild(swipeUp);
		nbn = new Ball(40, 40, nbnBmp, this.getVertexBufferObjectManager());
    	nbn.setScale(1.2f);
    	nbn.setAlpha(0f);
		mScene.attachChild(nbn);
	}
    
    private void addBtnExit() {
		btnExit = new Sprite(584, 0, this.btnExitBmp, this.getVertexBufferObjectManager()); 
		mScene.attachChild(btnExit);
	}

	private void hideNbn() {
	}
		
	private void ballGroundContactListener() {
		ContactListener contactListener = new ContactListener() {
			@Override
		    public void beginContact(final Contact contact) {
				final Fixture f1 = contact.getFixtureA();
				final Fixture f2 = contact.getFixtureB();
				if (((f1.getBody().getUserData().equals("ball")) && (f2.getBody().getUserData().equals("ground")))
                        || ((f1.getBody().getUserData().equals("ground")) && (f2.getBody().getUserData().equals("ball")))) 
				{
					// A ground hit after the player's first throw, outside didi's own throw,
					// starts the chase and allows a catch.
					if (!didiThrows) {
						if (firstThrow) {
							didiFollowBall = true;
							didiBallCollision = false;
						}
					}
					// Random 1 to 4, both ends included, picks one of the four dribble sounds.
					final int sNum = MathUtils.random(1,4);
					
					// The first 8 counted bounces play at full volume; after that each ground hit
					// lowers the volume, so at bounceCount 9 it goes from 1 to 0.85.
					if (bounceCount < 8) {
						dribble1.setVolume(1f);
						dribble2.setVolume(1f);
						dribble3.setVolume(1f);
						dribble4.setVolume(1f);
						if (sNum == 1) {
							dribble1.play();
						}
						if (sNum == 2) {
							dribble2.play();
						}
						if (sNum == 3) {
							dribble3.play();
						}
						if (sNum == 4) {
							dribble4.play();
						}					
					}
					else {
						dribbleVol -= 0.15f;
						dribble1.setVolume(dribbleVol);
						dribble2.setVolume(dribbleVol);
						dribble3.setVolume(dribbleVol);
						dribble4.setVolume(dribbleVol);
						if (sNum == 1) {
							dribble1.play();
						}
						if (sNum == 2) {
							dribble2.play();
						}
						if (sNum == 3) {
							dribble3.play();
						}
						if (sNum == 4) {
							dribble4.play();
						}
					}
				}
				if (((f1.getBody().getUserData().equals("ball")) && (f2.getBody().getUserData().equals("hoopPoint1")))
	                        || ((f1.getBody().getUserData().equals("hoopPoint1")) && (f2.getBody().getUserData().equals("ball")))) 
				{
					// Touching either rim edge plays a rim sound and makes the basket worth 1
					// point.
					rim2.play();
					is2PointHit = false;
				}
				if (((f1.getBody().getUserData().equals("ball")) && (f2.getBody().getUserData().equals("hoopPoint2")))
                        || ((f1.getBody().getUserData().equals("hoopPoint2")) && (f2.getBody().getUserData().equals("ball")))) 
				{
					rim3.play();
					is2PointHit = false;
				}
				if (((f1.getBody().getUserData().equals("ball")) && (f2.getBody().getUserData().equals("hoopPoint3")))
                        || ((f1.getBody().getUserData().equals("hoopPoint3")) && (f2.getBody().getUserData().equals("ball")))) 
				{
					// Touching any net-side point removes the bounce, so the ball drops instead of
					// springing out. onUpdateScene restores 0.8 once the ball is below the net,
					// and each throw restores it too.
					ballRB.getFixtureList().get(0).setRestitution(0f);
				}
				if (((f1.getBody().getUserData().equals("ball")) && (f2.getBody().getUserData().equals("hoopPoint4")))
                        || ((f1.getBody().getUserData().equals("hoopPoint4")) && (f2.getBody().getUserData().equals("ball")))) 
				{
					ballRB.getFixtureList().get(0).setRestitution(0f);
				}
				if (((f1.getBody().getUserData().equals("ball")) && (f2.getBody().getUserData().equals("hoopPoint5")))
                        || ((f1.getBody().getUserData().equals("hoopPoint5")) && (f2.getBody().getUserData().equals("ball")))) 
				{
					ballRB.getFixtureList().get(0).setRestitution(0f);
				}
				if (((f1.getBody().getUserData().equals("ball")) && (f2.getBody().getUserData().equals("hoopPoint6")))
                        || ((f1.getBody().getUserData().equals("hoopPoint6")) && (f2.getBody().getUserData().equals("ball")))) 
				{
					ballRB.getFixtureList().get(0).setRestitution(0f);
				}
		    }

		    @Override
		    public void endContact(final Contact contact) {
		    	if (gameOn) {
			        if(didi.collidesWith(ball)) { 
			        	// Vector from the ball's centre to didi's centre. During a chase with less
			        	// than 70 px between centres, a quarter of it becomes the velocity: didi
			        	// at 300 and ball at 250 gives an x speed of 12.5 toward didi.
			        	final float xPos = didi.getX() + didi.getWidth()/2 - (ball.getX() + ball.getWidth()/2);
			        	final float yPos = didi.getY() + didi.getHeight()/2 - (ball.getY() + ball.getHeight()/2);
			        	if (didiFollowBall) {
			        		if ((Math.abs(didi.getX() + didi.getWidth()/2 - (ball.getX() + ball.getWidth()/2))) < 70) {
			        			ballRB.setLinearVelocity(xPos/4, yPos/4);
			        		}
			        	}
					}
			        
			        // A ball past the right edge (x plus width over 800) loses 10 of x speed per
			        // contact, and one past the left edge gains 10.
			        if (ball.getX() + ball.getWidth() > CAMERA_WIDTH) {
			        	ballRB.setLinearVelocity(ballRB.getLinearVelocity().x - 10f, ballRB.getLinearVelocity().y);
			    	}
			    	if (ball.getX() < 0) {
			    		ballRB.setLinearVelocity(ballRB.getLinearVelocity().x + 10f, ballRB.getLinearVelocity().y);
			    	}
			    	// Any contact during a chase counts as the bounce a catch needs; onUpdateScene
			    	// clears it when the ball rises above didi.
			    	if (didiFollowBall) {
			        	bouncedOnce = true;
			    	}
			    	
			    	
		        if (!didiFollowBall) {
		        	
					// bounceCount is raised after this test, so the tenth contact is the first to
					// lower restitution, from 0.8 to 0.75, and then 0.05 more each time while it
					// is above 0.
					if (bounceCount > 8) {
						if (ballRestitution > 0) { 
							ballRestitution = ballRestitution - 0.05f; 
						}
						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
					}

		        }
				bounceCount++;
		    	} else {
			        // Menu mode: quieter dribbles and full bounciness. Each ground hit relaunches
			        // the ball upward at 30 to 60 and sideways at 10 to 15 toward the middle; a
			        // centre at x 300 is at most 400, so it goes right.
			        dribble1.setVolume(0.5f);
					dribble2.setVolume(0.5f);
					dribble3.setVolume(0.5f);
					dribble4.setVolume(0.5f);
					ballRB.getFixtureList().get(0).setRestitution(0.8f);
		    		
					final Fixture f1 = contact.getFixtureA();
					final Fixture f2 = contact.getFixtureB();
			        if (((f1.getBody().getUserData().equals("ball")) && (f2.getBody().getUserData().equals("ground")))
	                        || ((f1.getBody().getUserData().equals("ground")) && (f2.getBody().getUserData().equals("ball")))) 
					{
					        	float _vX = MathUtils.random(10, 15);
					        	float _vY = MathUtils.random(30, 60);
					        	if ((ball.getX() + ball.getWidth()/2) <= 400) {
					        		ballRB.setLinearVelocity(_vX, -_vY);
					        	}
					        	else {
					        		ballRB.setLinearVelocity(-_vX, -_vY);
					        	}
					}
	    		
		    	}
		    }

		    @Override
		    public void preSolve(final Contact contact, final Manifold oldManifold) {

		    }

		    @Override
		    public void postSolve(final Contact contact, final ContactImpulse impulse) {

		    }
		};

		mPhysicsWorld.setContactListener(contactListener);
	}
    
	/**
	 * Quadratic ease-in c times (t/d) squared plus b, with t capped at d. Since b is didi's
	 * current x each frame, each frame covers that fraction of the remaining gap: t 0.5, d 2 and c
	 * 100 give 100 × 0.0625 = 6.25 px. From t = d the whole gap closes in one frame, and |c| is
	 * stored in didiRunLimit.
	 */
	private float easeInQuadX(float t, float b, float c, float d) {
		didiRunLimit = Math.abs(c);
		t = Math.min(t, d);
		return c * (t /= d) * t + b;	
		}
	
	/**
	 * Positive y velocity means moving down the screen; the result is also left in ballFalling.
	 */
	public boolean ballIsGoingDown(){
		ballFalling = false;
		if (ballRB.getLinearVelocity().y > 0) {  
			ballFalling = true;
		}
		return ballFalling;
	}
	
   /**
    * True when the centres of the two sprites are at most dist apart: centres (0, 0) and (30, 40)
    * are 50 apart.
    */
   private boolean checkCollision( Sprite s1, Sprite s2, double dist){  
	   float x1 = s1.getX() + s1.getWidth()/2;  
	   float y1 = s1.getY() + s1.getHeight()/2;  
	   float x2 = s2.getX() + s2.getWidth()/2;  
	   float y2 = s2.getY() + s2.getHeight()/2;  
	   final double a = x1 - x2;  
	   final double b = y1 - y2;  
	   final double d = Math.sqrt((a * a) + (b * b));
	   Debug.d("DISTANCE: " + d);
	   return d <= dist;
   }
	
    /**
     * Per-frame game logic, run from the ball's update while gameOn: camera, scoring, hint pulse,
     * swipe timing, bringing back a ball that went off screen, hoop bodies, net frames, draw
     * order, catch, holding and chasing, then damping.
     */
    public void onUpdateScene(){

    	moveCamera();
    	
	    updateScore();
    	
    	if (swipeUpPulse) {	
	    	pulse();
    	}
    	
	    // Frame count since touch-down, used by the 30-frame swipe limit.
	    if(countFrames) {
	    	framesNum++;
	    }
	    else {
	    	framesNum = 0;
	    }
	    // Ball off the right side: after more than 60 frames it is relaunched from body x 28 (896
	    // px, just past the edge) at a random height between 400 and 640. The integer division
	    // turns 500 into 15 units, which is 480 px. The impulse pushes it left and down, with
	    // spin.
	    if (ball.getX() > CAMERA_WIDTH) {
	    	bounceCount = 0;
	    	didiRunAnimRuns = false;
	    	easeTimeElapsed = 0f;
			countFrames2 = true;
			
			if(countFrames2) {
		    	framesNum2++;
		    }
		    else {
		    	framesNum2 = 0;
		    }
			if (framesNum2 > 60) {
				ballRB.setLinearVelocity(0f, 0f);
				ballRB.setAngularVelocity(0f);
				final int ballYpos = MathUtils.random(400, 640);
				ballRB.setTransform(28f, ballYpos/32, 0f);
				ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos + 100), ballRB.getWorldCenter(), true);
				ballRB.setAngularVelocity(10f);
				framesNum2 = 0;
				countFrames2 = false;
			}
	    }
	    // Same for the left side: relaunch from x -3 (-96 px), pushed right, with opposite spin.
	    if(ball.getX() + ball.getWidth() < 0) {
	    	bounceCount = 0;
	    	didiRunAnimRuns = false;
	    	easeTimeElapsed = 0f;
			countFrames2 = true;
			
			if(countFrames2) {
		    	framesNum2++;
		    }
		    else {
		    	framesNum2 = 0;
		    }
			if (framesNum2 > 60) {
				ballRB.setLinearVelocity(0f, 0f);
				ballRB.setAngularVelocity(0f);
				final int ballYpos = MathUtils.random(400, 640);
				ballRB.setTransform(-3f, ballYpos/32, 0f);
				ballRB.applyLinearImpulse(new Vector2(2000, ballYpos + 100), ballRB.getWorldCenter(), true);
				ballRB.setAngularVelocity(-10f);
				framesNum2 = 0;
				countFrames2 = false;
			}
	    }
	    
	    // Once the ball's bottom rises above didi's top, it must bounce again before a catch;
	    // outside didi's own throw, didi also starts chasing.
	    if(ball.getY() + ball.getHeight() < didi.getY()) {
	    	bouncedOnce = false;
	    	if (!didiThrows) {
	    		didiFollowBall = true;
	    	}
	    }
	    // Ball wholly above the rim: hoop bodies on, so a falling ball meets them.
	    if (ball.getY() + ball.getHeight() < hoopPoint1.getY()) {
			hoopPoint1RB.setActive(true);
			hoopPoint2RB.setActive(true);
			hoopPoint3RB.setActive(true);
			hoopPoint4RB.setActive(true);
			hoopPoint5RB.setActive(true);
			hoopPoint6RB.setActive(true);
		}
	    
	    // Ball top below the lowest net points: hoop bodies off, so the next rising shot passes
	    // through.
	    if (ball.getY() > hoopPoint6.getY()) {
			hoopPoint1RB.setActive(false);
			hoopPoint2RB.setActive(false);
			hoopPoint3RB.setActive(false);
			hoopPoint4RB.setActive(false);
			hoopPoint5RB.setActive(false);
			hoopPoint6RB.setActive(false);
		}
	    // Only after the ball has come over the rim (ballBeforeHoop false) and while its x is
	    // between the rim edges. The net sound plays once per shot when the ball is between
	    // hoopPoint3 and hoopPoint6.
	    if ((ball.getX() > hoopPoint1.getX()) && (ball.getX() < hoopPoint2.getX()) && (!ballBeforeHoop)) {
	    	if ((ball.getY() > hoopPoint3.getY()) && (ball.getY() < hoopPoint6.getY())) {
	    		if (!netSoundOn) {
	    			netSoundOn = true;
	    			net.play();
	    		}
	    	}
		    // Net frames follow the ball in 25 px bands from hoopPoint1's y minus 20. With
		    // hoopPoint1 at 400 the base is 380, so a ball at y 430 is in the second band (405 to
		    // 430) and shows frame 2.
		    if ((ball.getY() > hoopPoint1.getY() - 20) && (ball.getY() <= ((hoopPoint1.getY() - 20) + 25))) {
		    	hoopNet.stopAnimation(1);
		    }
		    if ((ball.getY() > (hoopPoint1.getY() - 20) + 25) && (ball.getY() <= ((hoopPoint1.getY() - 20) + 50))) {
		    	hoopNet.stopAnimation(2);
		    }	
		    if ((ball.getY() > (hoopPoint1.getY() - 20) + 50) && (ball.getY() <= ((hoopPoint1.getY() - 20) + 75))) {
		    	hoopNet.stopAnimation(3);
		    }	
		    if ((ball.getY() > (hoopPoint1.getY() - 20) + 75) && (ball.getY() <= ((hoopPoint1.getY() - 20) + 100))) {
		    	hoopNet.stopAnimation(4);
		    }	
		    if ((ball.getY() > (hoopPoint1.getY() - 20) + 100) && (ball.getY() <= ((hoopPoint1.getY() - 20) + 125))) {
		    	hoopNet.stopAnimation(5);
		    }	
		    if ((ball.getY() > (hoopPoint1.getY() - 20) + 125) && (ball.getY() <= ((hoopPoint1.getY() - 20) + 150))) {
		    	hoopNet.stopAnimation(6);
		    }	
		    if ((ball.getY() > (hoopPoint1.getY() - 20) + 150) && (ball.getY() <= ((hoopPoint1.getY() - 20) + 175))) {
		    	hoopNet.stopAnimation(7);
		    }	
	    }
	    // Ball above the net's base band: net at rest, frame 0.
	    if (ball.getY() <= (hoopPoint1.getY() - 20)) {
	    	hoopNet.stopAnimation(0);
	    }
	    // Ball 175 to 275 px below the base (y 555 to 655): it has passed through, so bounciness
	    // and the bounce count reset and the net goes back to frame 0.
	    if ((ball.getY() > (hoopPoint1.getY() - 20) + 175) && (ball.getY() < ((hoopPoint1.getY() - 20) + 275))) {
	    	ballRB.getFixtureList().get(0).setRestitution(0.8f);
	    	bounceCount = 0;
	    	Debug.d("BOUNCE COUNT " + bounceCount);
    		hoopNet.stopAnimation(0);
	    }
	    
	    // A falling ball with its bottom above the rim top has come over the rim; from then on it
	    // is drawn behind the net and rim.
	    if (ballIsGoingDown()) {
	    	if (ball.getY() + ball.getHeight() <= hoopPoint1.getY()) {
	    		ballBeforeHoop = false;
	    	}
    	}
	    // Draw order is reassigned and sorted every frame. Before the rim the ball is drawn in
	    // front of the net and rim; after it, behind them. didi is always on top.
	    if (ballBeforeHoop) {
	    	swipeUp.setZIndex(0);
	    	nbn.setZIndex(1);
	    	hoopNet.setZIndex(2);
	    	hoopRim.setZIndex(3);
		    ball.setZIndex(4);
		    didi.setZIndex(5);
		    mScene.sortChildren();
	    }
	    else {
	    	swipeUp.setZIndex(0);
	    	nbn.setZIndex(1);
		    ball.setZIndex(2);
		    hoopNet.setZIndex(3);
	    	hoopRim.setZIndex(4);
		    didi.setZIndex(5);
		    mScene.sortChildren();
    	}
	    // Wakes the ball body whenever didi overlaps it during a chase.
	    if (didi.collidesWith(ball)) {
		    if (didiFollowBall) {
		    	ballRB.setAwake(true);
		    }
	    }

	    if (didiFollowBall) {
			// if on screen & bounced
			ballDidiDistance = Math.abs((ball.getX() + ball.getWidth()/2) - (didi.getX() + didi.getWidth()/2));
			// Catch needs all of: centres within 50 px, no catch yet since the last throw,
			// ballIsOut false, a bounce since the ball last rose above didi, and a ball top more
			// than 100 px below didi's top. It plays the catch frames 11 to 21 and arms the 0.4 s
			// throw timer.
			if ((ballDidiDistance <= 50) && (!didiBallCollision) && (!ballIsOut) && (bouncedOnce) && (ball.getY() > didi.getY()+100)) {
				didiBallCollision = true;
				didiHoldsBall = true;
				didi.animate(
					new long[]{4,6,8,10,12,12,12,12,12,12,1},
	                11,
	                21,
	                false,
	                didiAnimationListener2
				);
				getEngine().registerUpdateHandler(didiThrowTimer);
			}
		}
	    if (didiHoldsBall) {
	    	// While held, the body is inactive, so gravity and contacts are off, and it is placed
	    	// every frame 50 px above didi's centre with its angle kept.
	    	ballRB.setActive(false);
	    	// physics world units are 32 pixels
	    	ballRB.setTransform((didi.getX() + didi.getWidth()/2)/32, (didi.getY() + didi.getHeight()/2 - 50)/32, ballRB.getAngle());
	    }
	    
	    // Chase: the ball's x is clamped to -50 to 700, and c = 71 + ballX - (didiX + 150) puts
	    // didi's target x at ballX - 79. Ball at 500 and didi at 100 give c = 321, which ends at
	    // 421. easeTimeElapsed grows 0.01 a frame, so the ease reaches full strength after 200
	    // frames.
	    if ((didiFollowBall) && !(didiHoldsBall) && !(didiThrows)) {
	    	float ballX = ball.getX();
		    if (ball.getX() < -50) { ballX = -50; }
		    if (ball.getX() > 700) { ballX = 700; }
		    didi.setX(easeInQuadX(easeTimeElapsed, didi.getX(), 71 + ballX - (didi.getX() + 150), 2));
		    // The run animation starts only when it is not already running and at least 5 px
		    // remain.
		    if ((!didiRunAnimRuns) && (didiRunLimit >= 5)) {
		    	didiRun1();
		    }	
		    easeTimeElapsed += 0.01;
    	}
    	
    	// No damping while falling. While rising, damping is (1280 - y) divided by 400, or by 300
    	// above y 200, so it grows with height: y 1000 gives 0.7 and y 100 gives about 3.93.
    	if (ballIsGoingDown()) {
    		ballRB.setLinearDamping(0);
    	}
    	else if (ball.getY() >= 200) {
    		ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY())/400);   
    	}
    	else {
    		ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY())/300);
    	}
	} // END OF onUpdateScene() method	
    
    /**
     * Plays run frames 1 to 10 and back to 1, 19 frames at 20 ms each with loop count 0;
     * didiAnimationListener then resets didi.
     */
    public void didiRun1() {
    	Debug.d("didiRunLimit " + didiRunLimit);
    	didiRunAnimRuns = true;
		didi.animate(
           	new long[]{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20},
            new int[]{1,2,3,4,5,6,7,8,9,10,9,8,7,6,5,4,3,2,1},
            0,
            didiAnimationListener
	    );
    }
    /**
     * Called by didiThrowTimer after a catch. It resets the shot state, starts the player's
     * 8-second turn, plays the throw frames, releases the ball with a random impulse and arms the
     * chase switch.
     */
    public void didiThrowBall() {

    	is2PointHit = true;
    	netSoundOn = false;
        dribbleVol = 1f;
		ballBeforeHoop = true;
  	    didiHoldsBall = false;
		didiThrows = true;
		setPoint = false;
		bounceCount = 0;
		ballRestitution = 0.8f;
		ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
    	// Unregistered and reset, so the next catch again waits a full 0.4 s.
    	this.mEngine.unregisterUpdateHandler(didiThrowTimer);
    	didiThrowTimer.reset();
    	swipeUpPulse = false;
        swipeUp.setAlpha(0);
        pulseLevel = 0;
        youPlayTime1 = 8;
        youPlayTimer.reset();
        mEngine.registerUpdateHandler(youPlayTimer);
        
    	didi.animate(
            	new long[]{10,10,10,10,10,10,10,10,10,10,500},
                22,
                32,
                false,
                didiAnimationListener3
	    );
    	
    	// The count cases below overwrite this range for every count from 1 to 12, which is the
    	// only range the count takes.
    	randomNumX = MathUtils.random(200,900);
    	
    	// The throw count picks the range for the horizontal impulse. At 12 the count is set to 0
    	// and then incremented to 1, so the cycle runs 1 to 12 again.
    	if (didiThrowCount == 1) { randomNumX = MathUtils.random(200,400); }
    	if (didiThrowCount == 2) { randomNumX = MathUtils.random(500,600); }
    	if (didiThrowCount == 3) { randomNumX = MathUtils.random(500,600); }
    	if (didiThrowCount == 4) { randomNumX = MathUtils.random(200,400); }
    	if (didiThrowCount == 5) { randomNumX = MathUtils.random(200,400); }
    	if (didiThrowCount == 6) { randomNumX = MathUtils.random(500,600); }
    	if (didiThrowCount == 7) { randomNumX = MathUtils.random(200,500); }
    	if (didiThrowCount == 8) { randomNumX = MathUtils.random(500,600); }
    	if (didiThrowCount == 9) { randomNumX = MathUtils.random(200,400); }
    	if (didiThrowCount == 10) { randomNumX = MathUtils.random(500,600); }
    	if (didiThrowCount == 11) { randomNumX = MathUtils.random(200,400); }    	
    	if (didiThrowCount == 12) { randomNumX = MathUtils.random(500,600); 
										    		didiThrowCount = 0; }
    	
    	didiThrowCount++;
    	
    	// Negated when didi's centre is right of x 400.
    	if ((didi.getX() + didi.getWidth()/2) > 400) {
			randomNumX *= -1;		
		}
    	
    	// Adds six times didi's distance from the centre line: count 2 with randomNumX 550 and
    	// didi at 550 gives -550 + (400 - 550) × 6 = -1450.
    	float xPos = randomNumX + (400 - (didi.getX() + didi.getWidth()/2))*6;
    	// Upward impulse between 11000 and 13000.
    	randomNumY = MathUtils.random(11000, 13000);
    	randomNumY *= -1;
    	// Reactivated after being held, so the body is simulated and collides again.
    	ballRB.setActive(true);
    	
    	ballRB.setAngularVelocity(0);
    	ballRB.setLinearVelocity(0, 0);
    	ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);
			        	
    	Debug.d("V ------------ DIDI THROWS THE BALL -------------");
    	Debug.d("VY " + ballRB.getLinearVelocity().y);
    	Debug.d("VX " + ballRB.getLinearVelocity().x);
    	float angVel = 5;
    	if (MathUtils.random(1,2) == 2) {
    		angVel = -5;
    	}
    	ballRB.setAngularVelocity(angVel);
    	// didiFollowBall is still true from the catch, so 0.3 s later this timer turns the chase
    	// off.
    	getEngine().registerUpdateHandler(didiFollowTimer);
    }
    
    public void updateScore() {
        // A basket is the first frame of a shot where the ball is falling, the rim is active, the
        // ball's centre x is between the left edges of hoopPoint1 and hoopPoint2, and its centre y
        // is below hoopPoint1's top. setPoint limits each throw to one score, and didiThrows
        // decides who gets it.
        ballCenterX = ball.getX() + ball.getWidth()/2;
        ballCenterY = ball.getY() + ball.getHeight()/2;
        if (
        		(ballIsGoingDown()) &&
	        	(hoopPoint1RB.isActive()) &&
	        	(hoopPoint2RB.isActive()) &&
	        	(ballCenterX > hoopPoint1.getX()) &&
	        	(ballCenterX < hoopPoint2.getX()) &&
	        	(ballCenterY > hoopPoint1.getY()) &&
	        	(!setPoint)
        	) 
        {
	        	setPoint = true;
	        	
	        	if (didiThrows) {
	        		if (is2PointHit) {
	        			didiScore += 2;
	        			if (!showing2PointHit) {
	        				show2PointHit();
	        			}
	        			
	        		}
	        		else {
	        			didiScore += 1;
	        		}
	        		// Single-digit scores are shown with a leading zero, "07"; 10 or more as is.
	        		if (didiScore < 10) {
		        		txtScore1.setText("0" + didiScore);
		        	}
		        	else {
		        		txtScore1.setText("" + didiScore);
		        	}
	        	}
	        	else {
	        		if (is2PointHit) {
	        			yourScore += 2;
	        			if (!showing2PointHit) {
	        				show2PointHit();
	        			}
	        		}
	        		else {
	        			yourScore += 1;
	        		}
	        		if (yourScore < 10) {
		        		txtScore2.setText("0" + yourScore);
		        	}
		        	else {
		        		txtScore2.setText("" + yourScore);
		        	}
	        	}
        }
    }
    
    /**
     * Stops play: the clock already reads 00:00. It plays the buzzer, restores ball physics for
     * the bouncing backdrop, centres the camera, shows GAME OVER and a transparent panel, records
     * a win, and hands over to showGameOverScreen after 3 seconds.
     */
    public void gameOver() {
    	swipeUpPulse = false;
    	swipeUp.setAlpha(0);
    	try {
	    	hoopRim.detachChild(swipeUp);
    	} catch (Exception ex) {}
    	
    	Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 70f, true, Color.rgb(228, 163, 20));
        font3.load();
        font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 52f, true, Color.rgb(240, 0, 0));
        font5.load();
	        
    	gameOn = false;
    	buzzer.play();
    	
    	ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0);
		camera.setCenter(400, 640);
		didi.stopAnimation(0);
		txtGameOver = new Text(0, 0, font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
    	mScene.attachChild(txtGameOver);
    	txtGameOver.setPosition(400 - txtGameOver.getWidth()/2, 300);
    	txtGameOver.setScale(2.5f);
    	
    	gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
    	// Fully transparent here; showGameOverScreen fades it to 0.7.
    	gameOverBg.setColor(0.24f, 0, 0.24f, 0f);
    	mScene.attachChild(gameOverBg);
    	
    	// The win flag is set only for a strict lead; a tie writes nothing.
    	if (yourScore > didiScore) {
    		try {
    			dataBaseEditor.putBoolean("l12_won", true);
    			final Boolean c = dataBaseEditor.commit();
    			Debug.d("DATABASE UPDATED " + c);
    		}
    		catch (Exception e) {}
    	}
    	
		// The delay runs on the panel, so its 3 seconds are counted by that entity's updates.
		DelayModifier gameOverDelay = new DelayModifier(3f, delayEntityListener);
        gameOverDelay.setAutoUnregisterWhenFinished(true);
        gameOverBg.registerEntityModifier(gameOverDelay);
	}
    
    public void showGameOverScreen() {
    	// Enables the back-to-menu tap area checked in onSceneTouchEvent.
    	backToMenu = true;
    	swipeUpPulse = false;
    	music.play();
    	txtGameOver.setZIndex(50);
    	gameOverBg.setZIndex(49);
    	mScene.sortChildren();
    	// Panel fades from 0 to 0.7 alpha over 1 s.
    	AlphaModifier fadeInBg = new AlphaModifier (1f, 0f, 0.7f);
        fadeInBg.setAutoUnregisterWhenFinished(true);
        gameOverBg.registerEntityModifier(fadeInBg);
        
    	// Compares this result with the stored best and may replace it.
    	setScore();
    	String strD, strY;
    	if (didiScore < 10) {
    		strD = "0" + didiScore;
    	}
    	else {
    		strD = "" + didiScore;
    	}
    	if (yourScore < 10) {
    		strY = "0" + yourScore;
    	}
    	else {
    		strY = "" + yourScore;
    	}
    	// Result as "YY:DD" with the player first, matching the stored format; labels YOU and DIDI
    	// sit left and right of it.
    	String str = strY + ":" + strD;
    	Text txtTotalScore = new Text(0, 0, font4, str, new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
    	mScene.attachChild(txtTotalScore);
    	txtTotalScore.setPosition(400 - txtTotalScore.getWidth()/2, 640 - txtTotalScore.getHeight()/2 + 160);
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
    	txtGoToMenu.setColor(1, 0.5f, 1);
    	txtGoToMenu.setScale(1f);
    	txtGoToMenu.setZIndex(51);
		
    }
	
	/**
	 * Pulse for the hint, one step per frame: the level rises in steps of 0.05 to 1, then falls
	 * back to 0.5, and so on. Scale is 1 plus a quarter of the level, so it swings between 1.125
	 * and 1.25.
	 */
	private void pulse() {

		if (pulseLevel >= 1) {
			pulseRising = false;
		}
		if (pulseLevel <= 0.5f) {
			pulseRising = true;
		}
		if (pulseRising){
			pulseLevel += 0.05f;
		}
		if (!pulseRising){
			pulseLevel -= 0.05f;
		}
		
		if (pulseLevel < 0) { pulseLevel = 0; }
		if (pulseLevel > 1) { pulseLevel = 1; }
		swipeUp.setAlpha(1f);
		float s = 1f;
		s = s + pulseLevel/4;
    	swipeUp.setScale(s);
	}

    private void showWelcomeScreen() {		
    	// font4 is loaded here and is used again for the final score text in showGameOverScreen.
    	font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 60f, true, Color.rgb(230, 230, 230));
        font4.load();
        // Welcome panel: 600 by 1080 at (100, 100), 0.7 alpha. Texts and the button are attached
        // to it, so their positions are relative to the panel.
        gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
    	gameOverBg.setColor(0.24f, 0, 0.24f, 0.7f);
    	mScene.attachChild(gameOverBg);

    	final Text _txt1 = new Text(0, 0, font, "LEGEND", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
    	final Text _txt2, _txt3;
    	gameOverBg.attachChild(_txt1);
    	_txt1.setPosition(gameOverBg.getWidth()/2 - _txt1.getWidth()/2, 80);
    	_txt1.setScale(1.3f);
    	
    	_txt2 = new Text(0, 0, font4, "THERE IS\nNEVER TOO\nLATE TO\nBECOME\nA BASKETBALL\n'LEGEND'", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
    	gameOverBg.attachChild(_txt2);
    	_txt2.setPosition(gameOverBg.getWidth()/2 - _txt2.getWidth()/2, gameOverBg.getHeight()/2 - _txt2.getHeight()/2);
    	_txt2.setScale(1.1f);
    	
    	_txt3 = new Text(0, 0, font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
    	_txt3.setPosition(gameOverBg.getWidth()/2 - _txt3.getWidth()/2, gameOverBg.getHeight()/2 - _txt3.getHeight()/2 + 100);
    	_txt3.setScale(1.1f);
    	
		// Play button. On release it hides the texts, removes itself as a touch area so a second
		// tap cannot start another fade, and fades the panel out.
		btnPlay = new Sprite(150, 900, this.btnPlayBmp, this.getVertexBufferObjectManager()) {
	        @Override
	        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	        	if(pSceneTouchEvent.isActionUp()) {
	        		_txt1.setAlpha(0);
	        		_txt2.setAlpha(0);
	        		_txt3.setAlpha(0);
	        		mScene.unregisterTouchArea(btnPlay);
	        		hideStartScreen();
	        	}
	        	return false;
	        }
		}; 
		
		gameOverBg.attachChild(btnPlay);
		mScene.registerTouchArea(btnPlay);
		btnPlay.setScale(1.2f);
	}
	
	private void hideStartScreen() {
		// Panel fades from 0.7 to 0 over 0.4 s, and hideStartEntityListener then starts the game.
		AlphaModifier fadeOutBg = new AlphaModifier (0.4f, 0.7f, 0, hideStartEntityListener);
        fadeOutBg.setAutoUnregisterWhenFinished(true);
        gameOverBg.registerEntityModifier(fadeOutBg);
	}
	
	private void startGame(){
		// Hint pulses from the start, play logic switches on, the panel is removed and the
		// one-second clock begins.
		swipeUpPulse = true;
		gameOn = true;
		mScene.detachChild(gameOverBg);
		mEngine.registerUpdateHandler(gameTimer);
}
	
	private void show2PointHit(){
		// Banner grows from 0.2 to 1.2 over 0.7 s with an elastic ease-out and becomes visible.
		// After a 1.5 s delay nbnEntityListener shrinks it, and showing2PointHit keeps a second
		// banner from starting meanwhile.
		showing2PointHit = true;
		ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1.2f, EaseElasticOut.getInstance());
        sc.setAutoUnregisterWhenFinished(true);
        nbn.registerEntityModifier(sc);
        nbn.setAlpha(1f);
        DelayModifier nbnDelay = new DelayModifier(1.5f, nbnEntityListener);
        nbnDelay.setAutoUnregisterWhenFinished(true);
        nbn.registerEntityModifier(nbnDelay);
	}
	
	public void moveCamera() {
        // Camera x follows the ball at one eighth of its offset from 400: a centre at 800 gives
        // 450 and one at 0 gives 350. Beyond -50 or 850 it holds at 350 or 450, and y stays at
        // 640.
        if((ball.getX() + ball.getWidth()/2 >= -50) && (ball.getX() + ball.getWidth()/2 <= 850)) {
            camCenter = 400 - (400 - (ball.getX() + ball.getWidth()/2))/8;
            Debug.d("camCenter " + camCenter);
        }
    	if(ball.getX() + ball.getWidth()/2 < -50) {
    		camCenter = 400 - 50;
    	}
    	if(ball.getX() + ball.getWidth()/2 >850) {
    		camCenter = 400 + 50;
    	}
       
       
        camera.setCenter(camCenter, 640);
	}
	
}
