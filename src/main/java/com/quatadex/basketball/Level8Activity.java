/*
 * A one-screen basketball level in which the player swipes upward to throw a Box2D ball at a hoop,
 * and a computer-controlled sprite, didi, chases the ball, catches it and throws it back, so the
 * two sides take turns. onCreateResources loads one texture atlas, fonts and sounds. onCreateScene
 * builds the walls, the ball, six hidden hoop bodies and the timers, then shows a welcome overlay.
 * Its play button fades the overlay and calls startGame, which sets gameOn and starts a 330-second
 * clock. While gameOn holds, the ball's per-frame update calls onUpdateScene, and the contact
 * listener plays sounds and steers bounces, all coordinated through shared Boolean flags. When the
 * clock ends, gameOver shows the result and keeps the best score in SharedPreferences.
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
 * Game state lives in instance fields that the frame loop, the touch handler, the contact
 * listener, timer callbacks and modifier listeners all read and write. The acceleration callbacks
 * exist only to satisfy the interface and do nothing.
 */
public class Level8Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener{
	
	// ===========================================================
	// Constants
	// ===========================================================

	protected static final int CAMERA_WIDTH = 800;
	/**
	 * Virtual resolution of 800 by 1280. Many hard-coded positions assume its centre at 400, 640
	 * and its vertical midline at x 400.
	 */
	protected static final int CAMERA_HEIGHT = 1280;
	
	private int displayWidth;
	private int displayHeight;
	
	/**
	 * Registered with the scene in onCreateScene, so it steps only when the scene updates. The
	 * touch handler ignores input while it is still null.
	 */
	protected PhysicsWorld mPhysicsWorld;
/**
 * moveCamera sets its centre every frame. SmoothCamera then glides toward that target rather than
 * jumping to it.
 */
private SmoothCamera camera;	
	private Scene mScene;
	
	protected ITextureRegion bckgndBmp;
	
	protected ITextureRegion ballBmp;
	protected ITiledTextureRegion flyBmp;
	protected ITextureRegion hoopPointBmp;
	protected ITextureRegion hoopRimBmp;
	protected ITiledTextureRegion hoopNetBmp;
	protected ITextureRegion btnExitBmp;
	protected ITextureRegion swipeUpBmp;
	protected ITextureRegion btnPlayBmp;
	protected ITextureRegion nbnBmp;
	
	protected ITiledTextureRegion didiBmp;
	
	private Sprite bckgnd;
	/**
	 * The only dynamic body. Its body, ballRB, is repositioned, deactivated and re-impulsed by
	 * both the player's throw and didi's throw.
	 */
	private Ball ball;
	private Sprite swipeUp;
	private Sprite nbn;
	private Rectangle ground;
	private Rectangle gameOverBg;
	/**
	 * The six hoop points are invisible static circles that form a funnel. Points 1 and 2 sit at y
	 * 400 (x 300 and 490), 3 and 4 at y 450 (x 310 and 480), and 5 and 6 at y 500 (x 320 and 470).
	 */
	private Ball hoopPoint1;
	private Ball hoopPoint2;
	private Ball hoopPoint3;
	private Ball hoopPoint4;
	private Ball hoopPoint5;
	private Ball hoopPoint6;
	private Sprite hoopRim;
	private AnimatedSprite hoopNet;
	private AnimatedSprite didi;
	
	private Sprite btnExit;
	private Sprite btnPlay;
	
	/**
	 * Every body created in this class carries a String user data tag. beginContact calls equals
	 * on it without a null check, so any new body needs a tag too.
	 */
	private Body ballRB;
	private Body flyRB;
	private Body dummyRB;
	private Body hoopPoint1RB;
	private Body hoopPoint2RB;
	private Body hoopPoint3RB;
	private Body hoopPoint4RB;
	private Body hoopPoint5RB;
	private Body hoopPoint6RB;
	
	private FixtureDef ballFixtureDef;
	private FixtureDef flyFixtureDef;
	private FixtureDef dummyFixtureDef;
	
	private PhysicsConnector ballPhysicsConnector;
	private PhysicsConnector flyPhysicsConnector;
	private PhysicsConnector dummyPhysicsConnector;
	private PhysicsConnector hoop1PhysicsConnector;
	private PhysicsConnector hoop2PhysicsConnector;
	private PhysicsConnector hoop3PhysicsConnector;
	private PhysicsConnector hoop4PhysicsConnector;
	private PhysicsConnector hoop5PhysicsConnector;
	private PhysicsConnector hoop6PhysicsConnector;
	
	private VertexBufferObjectManager vertexBufferObjectManager;
	
	/**
	 * txtScore1 shows didi's score and txtScore2 shows the player's, as written by updateScore.
	 */
	private Text txtScore1;
	private Text txtScore2;
	private Text txtTime;
	private Text txtGameOver;
	
	/**
	 * Overwritten with 330 in onCreateScene before gameTimer is registered, so this 180 never
	 * reaches the clock.
	 */
	public int timeRemaining = 180;
	/**
	 * Length of the player's turn in seconds. youPlayTimer counts it down, and didiThrowBall sets
	 * it back to 8 each time didi throws.
	 */
	public int youPlayTime1 = 8;
	
	/**
	 * Horizontal distance between the centres of the ball and didi, measured in onUpdateScene to
	 * decide a catch.
	 */
	private float ballDidiDistance = 0.0f;
	/**
	 * Scene coordinates of the touch-down that starts a swipe. The touch-up handler subtracts them
	 * from the release point.
	 */
	private float oldX = 0.0f;
	private float oldY = 0.0f;
	/**
	 * Impulse components derived from the swipe vector on touch-up.
	 */
	private float vx = 0.0f;
	private float vy = 0.0f;
	private float linearVelocityXY = 0.0f;
	
	/**
	 * The t argument of easeInQuadX. It grows by 0.01 per chasing frame and is set back to 0
	 * whenever a new chase or shot starts.
	 */
	private float easeTimeElapsed = 0.0f;
	private float endX = 0.0f;
	private float endY = 0.0f;
	private Boolean isThrown = false;
	private Boolean flyHit = false;
	private Boolean screenTouched = false;
	private Boolean flyIsDeparting = false;
	private Boolean flyWakeyFlag = false;
	private Boolean didiMouthOpen = false;
	private Boolean didi2MouthOpen = false;
	/**
	 * While true, didi chases the ball (unless holding or throwing it) and player swipes are
	 * ignored. didiFollowTimer, ground contacts, youPlayTimer expiry and the ball rising above
	 * didi all change it.
	 */
	private Boolean didiFollowBall = false;
	private Boolean ballGoingDown = false;
	private Boolean speedTimerIntervalPassed = false;
	private Boolean didiJumps = false;
	private Boolean flyFallingDown = false;
	private Boolean countFrames = false;
	/**
	 * Decides whose points a basket gives. didiThrowBall sets it, and the player's throw or
	 * youPlayTimer expiry clears it.
	 */
	private Boolean didiThrows = false;
	/**
	 * Starts true so no catch can happen before the first chase. didiFollowTimer or a ground
	 * contact clears it, and a catch sets it again, so each catch fires once.
	 */
	private Boolean didiBallCollision = true;
	/**
	 * While true, onUpdateScene pins the inactive ball to didi every frame. didiThrowBall releases
	 * it.
	 */
	private Boolean didiHoldsBall = false;
	private int didiScore = 0;
	private int yourScore = 0;
	
	/**
	 * Computed by updateScore each frame and compared against the hoop's bounds.
	 */
	private float ballCenterX;
	private float ballCenterY;
	private float didiCenterX;
	private float didiCenterY;
	
	/**
	 * Best stored result for this level, formatted as two-digit player score, colon, two-digit
	 * didi score. It keeps the default when nothing has been stored yet.
	 */
	public String str_L8 = "00:00";
	public int score = 0;
	
	/**
	 * Stays false until the player makes the first valid swipe. Before then, ground contacts do
	 * not start didi's chase.
	 */
	private Boolean firstThrow = false;
	
	/**
	 * Ends both the run cycle and the rewind after a throw. It parks didi on frame 0 and clears
	 * didiRunAnimRuns, so onUpdateScene may start didiRun1 again once easeInQuadX reports a gap of
	 * 5 or more.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener(){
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
	 * Ends the catch animation by holding didi on frame 21 until didiThrowBall plays the throw.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener(){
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
	 * Ends the throw animation (frames 22 to 32) and chains a rewind to frame 11.
	 * didiAnimationListener then returns didi to frame 0.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener(){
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
			// Twenty-two frames of 10 ms each, walking the sprite sheet backward from 32 to 11.
			didi.animate(new long[]{10,10,10,10,10,10,10,10,10,10,10,10,10,
				    10,10,10,10,10,10,10,10,10}, new int[]{32,31,30,29,28,27,26,25,
					24,23,22,21,20,19,18,17,16,15,14,13,12,11}, false, didiAnimationListener);
		}
	};
	
	/**
	 * gameTimer and youPlayTimer are not auto-reset, so their callbacks call reset() themselves.
	 * didiFollowTimer and didiThrowTimer are auto-reset and unregister themselves after firing
	 * once.
	 */
	private TimerHandler gameTimer;
	private TimerHandler youPlayTimer;
	private TimerHandler didiFollowTimer;
	private TimerHandler didiThrowTimer;
	
	private DelayModifier delay;
	private MoveModifier didiJump;
	private MoveModifier didiDrop;
	
	/**
	 * Counts frames since touch-down while countFrames is set. The touch-up handler accepts a
	 * swipe only under 30 frames.
	 */
	private int framesNum;
	/**
	 * Counts frames while the ball is beyond either side edge. The left and right checks share it.
	 */
	private int framesNum2;
	
	/**
	 * False during the welcome screen and after gameOver. It gates onUpdateScene, swipe handling,
	 * and which branch endContact takes.
	 */
	private Boolean gameOn = true;
	/**
	 * Incremented on every contact end while the game runs, not only on ground hits. Throws, the
	 * hoop's lower zone and going off screen set it back to 0.
	 */
	private int bounceCount = 0;
	/**
	 * Current bounce factor of the ball's fixture. Each shot starts it at 0.8, and endContact
	 * decays it during long rolls.
	 */
	private float ballRestitution = 0.8f;
	
	/**
	 * Set by contact ends during a chase and cleared whenever the ball is fully above didi, so a
	 * catch needs a contact after the ball comes back down.
	 */
	private Boolean bouncedOnce = false;
	/**
	 * Set true when a throw starts and cleared on contact with hoopPoint1 or hoopPoint2. A basket
	 * then scores 2 when it stayed true and 1 when it did not.
	 */
	private Boolean is2PointHit = true;
	
	/**
	 * Absolute horizontal gap that easeInQuadX last had to close. A gap of 5 or more lets
	 * onUpdateScene start the run animation.
	 */
	private float didiRunLimit = 0;
	private boolean ballFalling = false;
	
	private float dh_time = 0f;//elapsed time
	private float dh_dur = 0.6f;//duration	
	
	private Boolean countFrames2 = false;
	private Boolean ballIsOut = false;
	/**
	 * True from each throw until the ball falls with its bottom at or above the rim top. It
	 * selects the draw order and enables the net animation and net sound.
	 */
	private Boolean ballBeforeHoop = true;
	/**
	 * Makes the net sound play once per shot. Throws and turn changes clear it.
	 */
	private Boolean netSoundOn = false;
	/**
	 * Keeps didiRun1 from restarting the run cycle every frame while it is already playing.
	 */
	private Boolean didiRunAnimRuns = false;
	
	// === SOUND =================================================================================
		
	private Music music;
	/**
	 * The four dribble sounds are picked at random on each ground contact, with volumes changed in
	 * the contact listener.
	 */
	private Sound dribble1;
	private Sound dribble2;
	private Sound dribble3;
	private Sound dribble4;
	private Sound net;
	private Sound rim1;
	private Sound rim2;
	private Sound rim3;
	private Sound buzzer;
	
	/**
	 * Volume used for dribbles after the first 8 counted bounces. Each throw sets it back to 1.
	 */
	private float dribbleVol = 1;
	
	private int randomXplus;
	private int randomXminus;
	private int randomYplus;
	private int randomYminus;
	private int randomXY;
	
	int randomNumX = 0;
	int randomNumY = 0;
	/**
	 * Chooses the horizontal spread of didi's next throw.
	 */
	int didiThrowCount = 1;
	
	/**
	 * Latches once a basket has been scored, so a ball lingering in the scoring zone counts once.
	 * Each throw or turn change clears it.
	 */
	private Boolean setPoint = false;
	/**
	 * Set by showGameOverScreen. After it, a touch-down in the menu area opens the main menu.
	 */
	private Boolean backToMenu = false;
	
	/**
	 * While true, each frame calls pulse. pulseLevel rises and falls between 0.5 and 1, and
	 * pulseRising holds the current direction.
	 */
	private Boolean swipeUpPulse = false;
	private float pulseLevel = 0;
	private Boolean pulseRising = true;
	private Boolean showing2PointHit = false;
	
	/**
	 * Horizontal camera target computed in moveCamera. The vertical centre stays at 640.
	 */
	private float camCenter = 0;
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	protected int getLayoutID() {
		// Layout inflated by LayoutGameActivity. The render surface is found inside it by the id
		// below.
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}
	
	/**
	 * Opens the fixed market details URI through ACTION_VIEW. The View parameter gives it the
	 * signature the framework needs for a layout onClick handler.
	 */
	public void gotoUrl(View v) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData( Uri.parse("market://details?id=com.example.otherapp") );
	    startActivity(intent);
	    }
	
	@Override
	public void onUserLeaveHint() {//pause/home button
	    // Finishing on a home or leave hint means the level is not resumed later; returning starts
	    // from whatever activity is left on the stack.
	    finish();
	    }
	
	// ===========================================================
	// DATABASE
	// ===========================================================
	
	private static final String DATA_BASE = "data_base";
	/**
	 * DATA_BASE names the preferences file, and L8 is the key holding this level's best result
	 * string.
	 */
	private static final String L8 = "l8";
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	
	/**
	 * Opened in onCreateScene. setScore, getScore and gameOver depend on it and must run after
	 * that point.
	 */
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;

	
	/**
	 * Compares the final score with the stored best and saves it when the player scored more, or
	 * scored the same while conceding less. For example, with "04:06" stored and a final 4 to 3,
	 * the tie branch writes "04:03". With nothing stored, str_L8 stays "00:00", so a 0 to 0 game
	 * saves nothing.
	 */
	public void setScore(){
		getScore();
		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 " + str_L8);
	    // Stays 0 when parsing fails, so an unreadable stored value behaves like a stored score of
	    // 0.
	    int c2 = 0;
		try{
			// The first two characters hold the player's stored score, matching the zero-padded
			// format written below.
			String you_score = str_L8.substring(0, 2);
			Debug.d("VV1 college_2 sub " + you_score);
			c2 = Integer.parseInt(you_score);
			Debug.d("VV1 int c2 " + c2);
		}
		catch(Exception e){}
		
		// Same as c2, but for didi's stored score, which starts after the colon at index 3.
		int d2 = 0;
		try{
			String didi_score = str_L8.substring(3);
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 " + d2);
		}
		catch(Exception e){}
	
		
	    String yStr;
	    String dStr;
	    
		// A strictly higher player score always replaces the stored result, whatever didi scored.
		if(yourScore > c2){
			if(yourScore < 10){
				yStr = "0" + yourScore;
			}
			else{
				yStr = "" + yourScore;
			}
			if(didiScore < 10){
				dStr = "0" + didiScore;
			}
			else{
				dStr = "" + didiScore;
			}
			String str = "" + yStr + ":" + dStr;
			Debug.d("VV STR " + str);
			dataBaseEditor.putString(L8, str);
			dataBaseEditor.commit();			
		}
		
		// On equal player scores, the lower didi score is the better result.
		if(yourScore == c2 && didiScore < d2){
			if(yourScore < 10){
				yStr = "0" + yourScore;
			}
			else{
				yStr = "" + yourScore;
			}
			if(didiScore < 10){
				dStr = "0" + didiScore;
			}
			else{
				dStr = "" + didiScore;
			}
			String str = "" + yStr + ":" + dStr;
			Debug.d("VV STR " + str);
			dataBaseEditor.putString(L8, str);
			dataBaseEditor.commit();			
		}
	}
	
	/**
	 * Copies the stored result into str_L8 only when the key exists, so otherwise the previous
	 * value stays. Exceptions, such as a non-String stored under the key, are swallowed.
	 */
	public void getScore(){
		try{
		if(dataBase.contains(L8)){
			str_L8 = dataBase.getString(L8, "");
		}
		}
		catch(Exception e){}
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// Viewport of 800 by 1280 at the origin, with a maximum camera speed of 60 units per
		// second on each axis and a zoom speed of 1.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60,60,1);
		// Full screen, locked to portrait. RatioResolutionPolicy keeps the 800 by 1280 aspect
		// ratio on any display.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		
		// Without these flags the engine would not provide the sound and music managers used in
		// onCreateResources.
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		
		return engineOptions;
	}
	
	@Override
	public void onCreateResources(final OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// Every image goes into this single 4096 by 4096 atlas at hand-picked offsets. A new image
		// needs a free rectangle that overlaps none of the others.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);
		bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "bg8.png", 0, 0);
		ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "ball.png", 1300, 0);
		hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_point.png", 1500, 0);
		hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);
		// Cut into 8 by 1 tiles. onUpdateScene shows frames 0 to 7 as the ball drops through.
		hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "net.png", 1800, 0, 8,1);
		
		// Cut into 11 by 3 tiles, giving frames 0 to 32: 1 to 10 run, 11 to 21 catch, 22 to 32
		// throw.
		didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "didi2.png", 0, 1430, 11,3);
		btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_exit.png", 3800, 1430);
		
		swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "swipe_up.png", 0, 3000);
		btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_play.png", 351, 3000);
		nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "nbn.png", 682, 3000);

		mBitmapTextureAtlas.load();
		
		// font draws the clock and the title; font2 draws the scores and the menu label. font4 and
		// font5 are created later.
		font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(228, 163, 20));
		font.load();
		font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 55, true, Color.rgb(210, 210, 210));
		font2.load();
		
		SoundFactory.setAssetBasePath("sfx/");
		
		// Created after the base path is set, so the file names resolve under sfx/.
		dribble1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble3.ogg");
		dribble1.setVolume(1f);
		dribble2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble4.ogg");
		dribble2.setVolume(1f);
		dribble3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble5.ogg");
		dribble3.setVolume(1f);
		dribble4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble6.ogg");
		dribble4.setVolume(1f);
		// Played once per shot as the ball passes through the net zone.
		net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "net.ogg");
		net.setVolume(0.7f);
		
		// rim2 plays on contact with hoopPoint1 and rim3 on contact with hoopPoint2.
		rim2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim2.mp3");
		rim2.setVolume(0.9f);
		rim3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim3.mp3");
		rim3.setVolume(0.9f);
		buzzer = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "buzzer.mp3");
		buzzer.setVolume(1f);
		
		MusicFactory.setAssetBasePath("sfx/");
		// Looping background track, started only by showGameOverScreen.
		music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "music.ogg");
		music.setLooping(true);
		music.setVolume(0.7f);
		
		// Must be called, or the engine never moves on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	@Override
	public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {		
		// Logs the frame rate through the debug log.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		mScene = new Scene();
		
		// Starts at x −50 because the camera centre ranges from 350 to 450. At 350 the view spans
		// x −50 to 750, which the background still covers.
		bckgnd = new Sprite(-50, 0, bckgndBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				// Dithering reduces banding in the background's gradients when drawn.
				pGLState.enableDither();
			}
		};
		
		mScene.attachChild(bckgnd);
		// Scene-wide touches drive swipes and the end-screen menu tap. The play button is a
		// separate touch area.
		mScene.setOnSceneTouchListener(this);
				
		// 60 fixed steps per second, at most 1 step per update, gravity (0, 100) pointing down the
		// screen, no sleeping, 8 velocity and 4 position iterations.
		this.mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);
		
		this.vertexBufferObjectManager = this.getVertexBufferObjectManager();
		
		// An invisible floor 40 px above the bottom edge, 10000 wide. The side walls sit at ±4500,
		// far outside the view, so the off-screen recovery in onUpdateScene brings the ball back
		// rather than walls.
		ground= new Rectangle(-5000, CAMERA_HEIGHT - 40, 10000, 2, vertexBufferObjectManager);
		ground.setAlpha(0);
		Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
		Rectangle right= new Rectangle(4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
		// Density 0, elasticity 0, friction 0.5. Box2D uses the larger of two restitutions in a
		// contact, so bounces off the walls follow the ball's own restitution.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.5f);
		
		// Static bodies are sized from the rectangles and converted at AndEngine's 32 pixels per
		// metre.
		Body groundBD = PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef);
		Body leftBD = PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody, wallFixtureDef);
		Body rightBD = PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef);
		
		// These tags are how the contact listener tells the bodies apart.
		groundBD.setUserData("ground");
		leftBD.setUserData("left");
		rightBD.setUserData("right");
		
		mScene.attachChild(ground);
		mScene.attachChild(left);
		mScene.attachChild(right);
		
		// Physics now steps with the scene. Without this line no body would move.
		mScene.registerUpdateHandler(this.mPhysicsWorld);
		
		// MODE_PRIVATE keeps the file readable only by this app.
		dataBase = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		dataBaseEditor = dataBase.edit();
		
		// "05:30" matches the 330 seconds set below: 330 / 60 = 5 minutes, 330 % 60 = 30 seconds.
		txtTime = new Text(0, 0, font, "05:30", this.getVertexBufferObjectManager());
		mScene.attachChild(txtTime);
		txtTime.setPosition(535, 564);
		
		// Despite the order, txtScore1 at x 642 shows didi and txtScore2 at x 534 shows the
		// player.
		txtScore1 = new Text(0, 0, font2, "00", this.getVertexBufferObjectManager());
		mScene.attachChild(txtScore1);
		txtScore1.setPosition(642, 697);
		
		txtScore2 = new Text(0, 0, font2, "00", this.getVertexBufferObjectManager());
		mScene.attachChild(txtScore2);
		txtScore2.setPosition(534, 697);
		
		// Length of the match in seconds, shown through gameTimer's 1-second ticks.
		timeRemaining = 330;
		
		// Registered only by startGame. It ticks once per second and ends the match through
		// gameOver when the count reaches 0.
		gameTimer = new TimerHandler(1, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				timeRemaining--;
				
				// Checked before the positive branch so the last tick shows "00:00" and stops the
				// clock instead of re-arming.
				if(timeRemaining == 0){
					txtTime.setText("00:00");
					mEngine.unregisterUpdateHandler(gameTimer);
					gameOver();
				}
				
				// Re-arms by hand because this timer is not auto-reset.
				if(timeRemaining > 0){
					gameTimer.reset();
					// Example: 125 seconds gives (125 % 3600) / 60 = 2 minutes and 125 % 60 = 5
					// seconds.
					int minutes = (timeRemaining % 3600) / 60;
				    int seconds = timeRemaining % 60;
				    
				    String secStr;
				    if(seconds >= 10){
				    	secStr = "" + seconds;
				    }
				    else{
				    	secStr = "0" + seconds;
				    }
				    
					// The leading "0" gives two-digit minutes only while minutes stay below 10,
					// which holds for 330 seconds. For 125 seconds this shows "02:05".
					txtTime.setText("0" + minutes + ":" + secStr);
				}
			}
		});
		
		// Counts the player's turn down from youPlayTime1 seconds. At 3 s to 1 s the swipe hint
		// pulses; at 0 Didi takes over and starts chasing the ball.
		youPlayTimer = new TimerHandler(1, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Registered only in didiThrowBall, so the player's very first throw has no
				// countdown.
				youPlayTime1--;
				
				// Turn over: clears the same shot state a throw clears and hands the ball to didi
				// by making it chase.
				if(youPlayTime1 <= 0){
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
				
				// During the last three seconds the swipe hint pulses as a warning.
				if(youPlayTime1 > 0 && youPlayTime1 <= 3){
					swipeUpPulse = true;
				}
				
				// Re-arms by hand; after expiry the timer stays unregistered until didiThrowBall
				// restarts it.
				if(youPlayTime1 > 0){
					youPlayTimer.reset();
				}
			}
		});
		
		// Fires 0.3 s after each throw and unregisters itself. After the player's throw
		// didiFollowBall is false, so the else branch starts the chase. After didi's throw it is
		// still true from the catch, so the chase stops and the player may swipe.
		didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Clearing this re-allows a catch for the new shot.
				didiBallCollision = false;
				if(didiFollowBall){
					didiFollowBall = false;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				}
				else{
					easeTimeElapsed = 0f;
					didiFollowBall = true;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				}
				}
			});
		
		// Auto-reset rewinds the elapsed time after firing, so the next registration counts a
		// fresh 0.3 s.
		didiFollowTimer.setAutoReset(true);
		
		// Registered at a catch. didi holds the ball for 0.4 s, and didiThrowBall then unregisters
		// and resets this timer itself.
		didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback(){
			@Override
			public	void onTimePassed(TimerHandler pTimerHandler) {
					Debug.d("DIDI TIMER STARTED didiThrowBall()");
					didiThrowBall();
			}
		});
		
		didiThrowTimer.setAutoReset(true);
			
		randomXY = 2;
		
		// These create the entities that onUpdateScene and the contact listener dereference
		// without null checks, so they must run before either can fire.
		addSwipeUpNbn();
		addBall();
		addHoop();
		addDidi();
		ballGroundContactListener();
	
		// With gameOn false, the ball's update skips onUpdateScene, and endContact keeps the ball
		// bouncing as an idle animation behind the welcome overlay.
		didiFollowBall = false;
		didiThrows = false;
		gameOn = false;
		
		// The overlay's play button is the only path to startGame.
		showWelcomeScreen();
		
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}
	
	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	private BitmapTextureAtlas mBitmapTextureAtlas;
	
	/**
	 * Scene touch handling. A swipe needs a touch-down and a touch-up within the frame limit and
	 * on the player's turn; once the game is over, a tap opens the menu.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent e) {
		Debug.d("TAP!!!!");
		// Touches that arrive before the physics world exists are ignored.
		if(this.mPhysicsWorld != null){
			 if(e.isActionDown()) {
				if(gameOn){
					swipeUp.setAlpha(0);
					// During didi's possession no swipe start is recorded. countFrames also starts
					// framesNum counting in onUpdateScene.
					if(!didiFollowBall){
						oldX = e.getX();
						oldY = e.getY();
						countFrames = true;
					}
				}
				else{
					 // Only after showGameOverScreen sets backToMenu does this area respond.
					 if(backToMenu){
						 // The area spans x 100 to 700 and y 1000 to 1230, around the "BACK TO
						 // MENU" text placed at y 1080.
						 if(e.getX() < 700 && e.getX() > 100){
							 if(e.getY() < 1230 && e.getY() > 1000){
									
								 startActivity(new Intent(this, MENU));
								 finish();
							 }
						 }
					 }
				}
			 }
			
			 if(e.isActionMove()){
				 
			 }
	
			if(e.isActionUp()){
				if(gameOn){
					Debug.d("framesNum " + framesNum);
					// A throw needs the player's turn, a recorded touch-down, the ball in the
					// lower half (top below y 640) and a swipe lasting under 30 frames.
					if(!didiFollowBall && countFrames && ball.getY() > 640 && framesNum < 30){
						countFrames = false;
						endX = e.getX();
				    	endY = e.getY();
				    	// Each pixel of swipe gives 100/3 units of impulse. A swipe of +30 px
				    	// horizontally and −300 px vertically gives an impulse of (1000, −10000).
				    	vx = ((endX - oldX) / 3) * 100;
				    	vy = ((endY - oldY) / 3) * 100;
				    	
		 		    	double a = endX - oldX;
		 		    	double b = endY - oldY;
		 		    	double d = Math.sqrt(a*a + b*b);
		 		    	Debug.d("DISTANCE: " + d);
				    	// Scene y grows downward, so only swipes that end higher than they began
				    	// throw the ball.
				    	if(oldY > endY){
				    		// Clears the per-shot state the same way didiThrowBall does, so
				    		// scoring, sounds, z-order and bounce decay start over for this shot.
				    		is2PointHit = true;
				    		swipeUp.setAlpha(0);
				    		swipeUpPulse = false;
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
				    		
				    		// Zeroing the velocity first means the throw depends only on the swipe
				    		// impulse, not on how the ball was already moving.
				    		ballRB.setLinearVelocity(0, 0);
							ballRB.applyLinearImpulse(new Vector2(vx, vy), ballRB.getWorldCenter(), true);
							// A spin of 5 to 10, negated when the ball centre is right of x 400,
							// so the spin sense depends on which half the ball is thrown from.
							float angVel = MathUtils.random(5, 10);
							
							if((ball.getX() + ball.getWidth() / 2) > 400){
								angVel = angVel * -1;
							}
							
							ballRB.setAngularVelocity(angVel);
				    		// From now on, ground contacts can start didi's chase.
				    		firstThrow = true;
							// In 0.3 s this timer turns didi's chase on; see didiFollowTimer.
							mEngine.registerUpdateHandler(didiFollowTimer);
							// Stops the turn countdown, since the player has used this turn.
							try{
							mEngine.unregisterUpdateHandler(youPlayTimer);
							}
							catch(Exception ee){}
				    	}
				}
					// Any touch-up ends the swipe attempt, so framesNum drops to 0 on the next
					// frame.
					countFrames = false;
				}
				
			}
		}
		// Returning true consumes every touch.
		return true;
	}
	
	/**
	 * Required by IAccelerationListener; tilt input plays no part here.
	 */
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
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
	
	// ===========================================================
	// Specific Methods
	// ===========================================================	
	
	private void addBall(){
		// The ball starts at x 400, 500 px above its resting height. Overriding its
		// onManagedUpdate makes onUpdateScene run once per ball update, but only while gameOn.
		ball = new Ball(400, CAMERA_HEIGHT - ballBmp.getHeight() - 500, this.ballBmp, this.getVertexBufferObjectManager()){
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				if(gameOn){
					onUpdateScene();
				}
			}
		};
		mScene.attachChild(ball);
		
		ballRestitution = 0.8f;
		// Density 6, elasticity 0.8, friction 20. Code elsewhere reads the fixture back through
		// getFixtureList().get(0), which relies on this body having exactly this one fixture.
		ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20);
		
		ballRB = PhysicsFactory.createCircleBody(mPhysicsWorld, ball, BodyDef.BodyType.DynamicBody, ballFixtureDef);
		// A starting value only; onUpdateScene sets the damping every frame while the game runs.
		ballRB.setLinearDamping(0.8f);
		ballRB.setUserData("ball");
		// Copies body position and rotation onto the sprite on each physics update.
		ballPhysicsConnector = new PhysicsConnector(ball, ballRB, true, true);
		mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);
		
		ballRB.setSleepingAllowed(true);
	}
	
	private void addDidi(){
		// Only didi's x changes, through easeInQuadX; y stays at 775.
		didi = new AnimatedSprite(2, 775, didiBmp, this.getVertexBufferObjectManager());
		mScene.attachChild(didi);
	}
	
	private void addHoop(){
		// Placed by their sprite position and converted to static circles below. Catch and scoring
		// tests use hoopPoint1 and hoopPoint2 as the opening's left and right edges.
		hoopPoint1 = new Ball(300, 400, this.hoopPointBmp, this.getVertexBufferObjectManager());
		hoopPoint2 = new Ball(490, 400, this.hoopPointBmp, this.getVertexBufferObjectManager());
		hoopPoint3 = new Ball(310, 450, this.hoopPointBmp, this.getVertexBufferObjectManager());
		hoopPoint4 = new Ball(480, 450, this.hoopPointBmp, this.getVertexBufferObjectManager());
		hoopPoint5 = new Ball(320, 500, this.hoopPointBmp, this.getVertexBufferObjectManager());
		hoopPoint6 = new Ball(470, 500, this.hoopPointBmp, this.getVertexBufferObjectManager());
		
		// The net frame is chosen by ball height in onUpdateScene rather than by a timed
		// animation.
		hoopNet = new AnimatedSprite(294, 390, this.hoopNetBmp, this.getVertexBufferObjectManager());
		
		hoopRim = new Sprite(297, 378, this.hoopRimBmp, this.getVertexBufferObjectManager()){
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
				
		// The hoop fixture has zero elasticity, so the ball's own restitution decides rim bounces;
		// beginContact lowers it to 0 on the inner points.
		FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0);
		
		// Each connector is registered below but only mirrors a static body, so these sprites stay
		// where they were placed.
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
		
		// Inactive at first so a thrown ball can rise up through the hoop. onUpdateScene turns
		// them on only once the ball is fully above the rim.
		hoopPoint1RB.setActive(false);
		hoopPoint2RB.setActive(false);
		hoopPoint3RB.setActive(false);
		hoopPoint4RB.setActive(false);
		hoopPoint5RB.setActive(false);
		hoopPoint6RB.setActive(false);
		
		// The starting z-order is replaced each frame by onUpdateScene's z-index sorting.
		mScene.attachChild(hoopNet);
		mScene.attachChild(hoopRim);
		mScene.attachChild(hoopPoint1);
		mScene.attachChild(hoopPoint2);
		mScene.attachChild(hoopPoint3);
		mScene.attachChild(hoopPoint4);
		mScene.attachChild(hoopPoint5);
		mScene.attachChild(hoopPoint6);
		
		// Invisible collision markers; the rim sprite draws the visible hoop.
		hoopPoint1.setAlpha(0);
		hoopPoint2.setAlpha(0);
		hoopPoint3.setAlpha(0);
		hoopPoint4.setAlpha(0);
		hoopPoint5.setAlpha(0);
		hoopPoint6.setAlpha(0);
	}
	
	/**
	 * Both images start hidden at 40, 40. pulse reveals swipeUp, and show2PointHit reveals nbn.
	 */
	private void addSwipeUpNbn(){
		swipeUp = new Ball(40, 40, this.swipeUpBmp, this.getVertexBufferObjectManager());
		swipeUp.setScale(1.2f);
		swipeUp.setAlpha(0f);
		mScene.attachChild(swipeUp);
		
		nbn = new Ball(40, 40, this.nbnBmp, this.getVertexBufferObjectManager());
		nbn.setScale(1.2f);
		nbn.setAlpha(0f);
		mScene.attachChild(nbn);
	}
	
	private void addBtnExit(){
		btnExit = new Sprite(584, 0, this.btnExitBmp, this.getVertexBufferObjectManager());
		mScene.attachChild(btnExit);
	}
	
	private void hideNbn(){
		
	}
	
	/**
	 * Installs the world's single contact listener. beginContact handles sounds and shot quality;
	 * endContact steers bounces during play or relaunches the idle ball.
	 */
	private void ballGroundContactListener()
    {
    // Box2D gives no fixed order for fixtures A and B, so every check below tests both orders.
    ContactListener contactListener = new ContactListener()
    {
            public void beginContact(Contact contact)
            {
                          // Runs inside the physics step. It only changes fixture restitution and
                          // plays sounds, which leaves bodies alone mid-step.
                          final Fixture f1 = contact.getFixtureA();
                          final Fixture f2 = contact.getFixtureB();
                          if(((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")) ||
                              (f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball")) ))
                          {
                        
                        // After the player has thrown once, the ball touching the floor on the
                        // player's shot starts didi's chase straight away and allows a catch.
                        if(!didiThrows && firstThrow){
                      	  didiFollowBall = true;
                      	  didiBallCollision = false;
                        }
                        
                        	// Random number from 1 to 4 inclusive, picking one of the four dribble
                        	// sounds.
                        	int sNum = MathUtils.random(1, 4);
                              // The first 8 counted bounces play at full volume. The bounce count
                              // is raised in endContact for every contact end.
                              if(bounceCount < 8){
                                                 dribble1.setVolume(1);
                                                 dribble2.setVolume(1);
                                                 dribble3.setVolume(1);
                                                 dribble4.setVolume(1);
                            	  if(sNum == 1) dribble1.play();
                            	  if(sNum == 2) dribble2.play();
                            	  if(sNum == 3) dribble3.play();
                            	  if(sNum == 4) dribble4.play();
                              }
                              else{
                            	  // Later bounces fade by 0.15 each: from dribbleVol 1, the next
                            	  // dribbles play at 0.85, then 0.70.
                            	  dribbleVol = dribbleVol-0.15f;
                            	  dribble1.setVolume(dribbleVol);
                                  dribble2.setVolume(dribbleVol);
                                  dribble3.setVolume(dribbleVol);
                                  dribble4.setVolume(dribbleVol);
                            	  if(sNum == 1) dribble1.play();
                            	  if(sNum == 2) dribble2.play();
                            	  if(sNum == 3) dribble3.play();	
                            	  if(sNum == 4) dribble4.play();
                              }
                      
                          }
                          
                          // Touching either rim edge plays a rim sound and downgrades the shot to
                          // one point.
                          if((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint1")) ||
                                    (f1.getBody().getUserData().equals("hoopPoint1") && f2.getBody().getUserData().equals("ball")) )
                        {

							rim2.play();
							
							is2PointHit = false;
                        }
                        
                                          if((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint2")) ||
                         (f1.getBody().getUserData().equals("hoopPoint2") && f2.getBody().getUserData().equals("ball")) )
                       {
                        	  rim3.play();
                        		
							is2PointHit = false;

                       }
                                          
                                          // Contact with an inner hoop point drops the ball's
                                          // restitution to 0, so it stops bouncing inside the
                                          // hoop. onUpdateScene restores 0.8 once the ball falls
                                          // below the net.
                                          if((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint3")) ||
                     (f1.getBody().getUserData().equals("hoopPoint3") && f2.getBody().getUserData().equals("ball")) )
                   {
                           ballRB.getFixtureList().get(0).setRestitution(0);
                   }
                                          
                                          if((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint4")) ||
                     (f1.getBody().getUserData().equals("hoopPoint4") && f2.getBody().getUserData().equals("ball")) )
                   {
                           ballRB.getFixtureList().get(0).setRestitution(0);
                   }
                                          
                                          if((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint5")) ||
                     (f1.getBody().getUserData().equals("hoopPoint5") && f2.getBody().getUserData().equals("ball")) )
                   {
                           ballRB.getFixtureList().get(0).setRestitution(0);
                   }
                                          
                                          if((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint6")) ||
                     (f1.getBody().getUserData().equals("hoopPoint6") && f2.getBody().getUserData().equals("ball")) )
                   {
                           ballRB.getFixtureList().get(0).setRestitution(0);
                   }
                                          
                                          
                  
        }
                                          
        // Runs whenever any contact ends, whatever the bodies, and so adjusts the ball many times
        // per shot.
        public void endContact(Contact contact)
        {
        	
        	if(gameOn){
        		
        		// collidesWith compares the sprites' shapes. While chasing within 70 px
        		// horizontally, the ball is steered toward didi's centre at a quarter of the
        		// offset.
        		if(didi.collidesWith(ball)){
                	// Both offsets point from the ball toward didi. For a ball centre at 260 and
                	// didi's at 200, xPos is −60 and the new x velocity is −15.
                	float xPos = (didi.getX() + (didi.getWidth() / 2)) - ((ball.getX() + (ball.getWidth() / 2)));
                	float yPos = (didi.getY() + (didi.getHeight() / 2)) - ((ball.getY() + (ball.getHeight() / 2)));
                	if(didiFollowBall){
                		float a = (didi.getX() + (didi.getWidth() / 2)) - ((ball.getX() + (ball.getWidth() / 2)));
                		if(Math.abs(a) < 70){
                			ballRB.setLinearVelocity(xPos / 4, yPos / 4);
                		}
                	}
                }
	      		
	      		// Past the right edge the ball loses 10 units of x velocity per contact end, and
	      		// past the left edge it gains 10, drifting it back.
	      		if((ball.getX() + ball.getWidth()) > CAMERA_WIDTH){
	    			ballRB.setLinearVelocity(ballRB.getLinearVelocity().x - 10, ballRB.getLinearVelocity().y);
	    		}
	      		
	      		if((ball.getX()) < 0){
	    			ballRB.setLinearVelocity(ballRB.getLinearVelocity().x + 10, ballRB.getLinearVelocity().y);
	    		}
	      		

	      		
	      		// Contacts during a chase make a later catch possible.
	      		if(didiFollowBall){
	      			bouncedOnce = true;
	      		}
	      		
	      		// On the player's shot, once more than 8 contact ends have been counted, each
	      		// further one lowers restitution by 0.05 (0.8, 0.75, 0.70…), so the ball settles.
	      		if(!didiFollowBall && bounceCount > 8){
	      			if(ballRestitution > 0) ballRestitution = ballRestitution - 0.05f;
	      			ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
	      		}
	      		
	      		// Raised after the decay check, so the decay first applies on the 10th contact
	      		// end.
	      		bounceCount += 1;
		        }
            else{
            	dribble1.setVolume(0.5f);
                dribble2.setVolume(0.5f);
                dribble3.setVolume(0.5f);
                dribble4.setVolume(0.5f);
            	// The idle ball always bounces at 0.8, whatever restitution the last shot left.
            	ballRB.getFixtureList().get(0).setRestitution(0.8f);
            	final Fixture f1 = contact.getFixtureA();
                final Fixture f2 = contact.getFixtureB();
                // Only the floor relaunches the idle ball.
                if(((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")) ||
                        (f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball")) ))
                    {
                	  // keeps the ball bouncing while the game is not running
                	  float _vX = MathUtils.random(10, 15);
                	  float _vY = MathUtils.random(30, 60);
                	  
                	  // x velocity is 10 to 15 and upward velocity 30 to 60, aimed toward the
                	  // centre line. A ball centred at x 300 goes right and up.
                	  if((ball.getX() + ball.getWidth() / 2) <= 400){
	                	  ballRB.setLinearVelocity(_vX, -_vY);
                	  }
                	  else{
                		  ballRB.setLinearVelocity(-_vX, -_vY);
                	  }
                }
              }
   }

        // Required by ContactListener; no per-contact adjustment is made before or after solving.
        public void preSolve(Contact contact, Manifold oldManifold)
        {
			
        }

        public void postSolve(Contact contact, ContactImpulse impulse)
        {
			
        }
};

    // A world holds one contact listener, so this replaces any earlier one.
    mPhysicsWorld.setContactListener(contactListener);
    }

	/**
	 * Quadratic ease-in, b + c·(t/d)². Callers pass didi's current x as b on every frame, so each
	 * frame covers a growing fraction of the remaining gap rather than a fixed tween.
	 */
	private float easeInQuadX(float t, final float b, float c, final float d)
	{
		// Side effect: reports the size of the gap to onUpdateScene's run-animation check.
		didiRunLimit = Math.abs(c);
		// Clamping t keeps the fraction at most 1. With t at or beyond d, didi lands exactly on
		// the target.
		t = Math.min(t, d);
	    // Example: t 0.5 and d 2 give a fraction of 0.0625, so a 160 px gap shrinks by 10 px this
	    // frame.
	    return c * ((t/d))*(t/d) + b;
	}
	
	/**
	 * Falling means positive vertical velocity, since the world's y axis points down the screen.
	 * The result is also kept in ballFalling.
	 */
	public boolean ballIsGoingDown(){
		ballFalling = false;
		
		if(ballRB.getLinearVelocity().y > 0) ballFalling = true;
		
		return ballFalling;
	}
	
	private boolean checkCollision(Sprite s1, Sprite s2, double dist){
		boolean b = false;
		
		float x1 = s1.getX() + (s1.getWidth() / 2);
		float y1 = s1.getY() + (s1.getHeight() / 2);
		float x2 = s2.getX() + (s2.getWidth() / 2);
		float y2 = s2.getY() + (s2.getHeight() / 2);
		double a = x1 - x2;
		double b1 = y1 - y2;
		double d = Math.sqrt(a*a + b1*b1);
		Debug.d("DISTANCE: " + d);
		
		if(d <= dist) b = true;
		
		return b;
	}

	// ===========================================================
	// Update Scene
	// ===========================================================
	
	public void onUpdateScene(){
		// Called once per ball update while gameOn. Steps run in a fixed order: camera, scoring,
		// hint pulse, swipe frame count, off-screen recovery, hoop activation, net animation, draw
		// order, catching, holding, chasing, then damping.
		moveCamera();
		
		// Scoring runs before this frame's hoop deactivation, so a ball counted here still needs
		// the hoop bodies active from earlier frames.
		updateScore();
		
		if(swipeUpPulse){
			pulse();
		}
		
		// framesNum counts only while a swipe is held and drops to 0 on release.
		if(countFrames){
			framesNum++;
		}
		else{
			framesNum = 0;
		}
		
		// Once the ball's left edge passes x 800, it is counted as out on the right.
		if(ball.getX() > CAMERA_WIDTH){
    		bounceCount = 0;
    		didiRunAnimRuns = false;
    		easeTimeElapsed = 0;
    		countFrames2 = true;
    		
    		if(countFrames2){
    			framesNum2++;
    		}
    		else{
    			framesNum2 = 0;
    		}
    		
    		// After more than 60 such frames the ball is relaunched.
    		if(framesNum2 > 60){
    			ballRB.setLinearVelocity(0, 0);
    			ballRB.setAngularVelocity(0);
    			int ballYpos = MathUtils.random(400, 640);
    			// setTransform takes metres. 28 m is 896 px, just beyond the right edge. The y
    			// uses integer division: 500 / 32 = 15 m, which is 480 px.
    			ballRB.setTransform(28, (ballYpos / 32), 0);
    			// Thrown back left with a downward y push of ballYpos + 100 and a spin of 10.
    			ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos + 100), ballRB.getWorldCenter(), true);
    			ballRB.setAngularVelocity(10);
    			framesNum2 = 0;
    			countFrames2 = false;
    		}
    	}
		
		// Mirror of the right-edge case for a ball fully left of x 0. It reappears at −3 m (−96
		// px) and is pushed right with the opposite spin.
		if((ball.getX() + ball.getWidth()) < 0){
    		bounceCount = 0;
    		didiRunAnimRuns = false;
    		easeTimeElapsed = 0;
    		countFrames2 = true;
    		
    		if(countFrames2){
    			framesNum2++;
    		}
    		else{
    			framesNum2 = 0;
    		}
    		
    		if(framesNum2 > 60){
    			ballRB.setLinearVelocity(0, 0);
    			ballRB.setAngularVelocity(0);
    			int ballYpos = MathUtils.random(400, 640);
    			ballRB.setTransform(-3, (ballYpos / 32), 0);
    			ballRB.applyLinearImpulse(new Vector2(2000, ballYpos + 100), ballRB.getWorldCenter(), true);
    			ballRB.setAngularVelocity(-10);
    			framesNum2 = 0;
    			countFrames2 = false;
    		}
    	}		
		
		// A ball entirely above didi's top clears bouncedOnce, so a catch waits for the ball to
		// come back down. Unless didi is throwing, the chase starts.
		if((ball.getY() + ball.getHeight()) < didi.getY()){
			bouncedOnce = false;
			if(!didiThrows){
				didiFollowBall = true;
			}
		}
		
		// Hoop bodies turn on only when the ball's bottom is above the rim top (y 400). They turn
		// off once its top is below hoopPoint6's top (y 500), so a rising ball passes through
		// while a falling one meets the rim.
		if((ball.getY() + ball.getHeight()) < hoopPoint1.getY()){
			hoopPoint1RB.setActive(true);
			hoopPoint2RB.setActive(true);
			hoopPoint3RB.setActive(true);
			hoopPoint4RB.setActive(true);
			hoopPoint5RB.setActive(true);
			hoopPoint6RB.setActive(true);
		}
		
		if(ball.getY() > hoopPoint6.getY()){
			hoopPoint1RB.setActive(false);
			hoopPoint2RB.setActive(false);
			hoopPoint3RB.setActive(false);
			hoopPoint4RB.setActive(false);
			hoopPoint5RB.setActive(false);
			hoopPoint6RB.setActive(false);
		}
		
		// The net reacts only after the ball has come down past the rim and while its x lies
		// between the rim edges.
		if((ball.getX() > hoopPoint1.getX() && ball.getX() < hoopPoint2.getX()) && !ballBeforeHoop){
			// The net sound plays once when the ball's top is between y 450 and 500.
			if(ball.getY() > hoopPoint3.getY() && ball.getY() < hoopPoint6.getY()){
				if(!netSoundOn){
					netSoundOn = true;
					net.play();
				}
			}
			
			// Net frames step every 25 px from y 380. A ball top at 430 falls in (405, 430], so
			// frame 2 shows.
			if(ball.getY() > hoopPoint1.getY() - 20 && ball.getY() <= hoopPoint1.getY() - 20 + 25){
				hoopNet.stopAnimation(1);
			}
			if(ball.getY() > hoopPoint1.getY() - 20 + 25 && ball.getY() <= hoopPoint1.getY() - 20 + 50){
				hoopNet.stopAnimation(2);
			}
			if(ball.getY() > hoopPoint1.getY() - 20 + 50 && ball.getY() <= hoopPoint1.getY() - 20 + 75){
				hoopNet.stopAnimation(3);
			}
			if(ball.getY() > hoopPoint1.getY() - 20 + 75 && ball.getY() <= hoopPoint1.getY() - 20 + 100){
				hoopNet.stopAnimation(4);
			}
			if(ball.getY() > hoopPoint1.getY() - 20 + 100 && ball.getY() <= hoopPoint1.getY() - 20 + 125){
				hoopNet.stopAnimation(5);
			}
			if(ball.getY() > hoopPoint1.getY() - 20 + 125 && ball.getY() <= hoopPoint1.getY() - 20 + 150){
				hoopNet.stopAnimation(6);
			}
			if(ball.getY() > hoopPoint1.getY() - 20 + 150 && ball.getY() <= hoopPoint1.getY() - 20 + 175){
				hoopNet.stopAnimation(7);
			}			
		}
		
		// At or above y 380 the net rests on frame 0.
		if(ball.getY() <= hoopPoint1.getY() - 20){
			hoopNet.stopAnimation(0);
		}
		
		// Between y 555 and 655, below the net, restitution returns to 0.8 after the inner hoop
		// points zeroed it, and the bounce count restarts.
		if(ball.getY() > hoopPoint1.getY() - 20 + 175 && ball.getY() < hoopPoint1.getY() - 20 + 275){
			ballRB.getFixtureList().get(0).setRestitution(0.8f);
			bounceCount = 0;
			Debug.d("BOUNCE COUNT " + bounceCount);
			hoopNet.stopAnimation(0);
		}
		
		// A falling ball with its bottom at or above the rim top now counts as coming from above.
		if(ballIsGoingDown() && ball.getY() + ball.getHeight() <= hoopPoint1.getY()){
			ballBeforeHoop = false;
		}
		
		// Before the rim the ball draws in front of net and rim. Afterwards it draws behind them,
		// so it appears to drop inside the net. didi is always on top.
		if(ballBeforeHoop){
			swipeUp.setZIndex(0);
			nbn.setZIndex(1);
			hoopNet.setZIndex(2);
			hoopRim.setZIndex(3);
			ball.setZIndex(4);
			didi.setZIndex(5);
			mScene.sortChildren();
		}
		else{
			swipeUp.setZIndex(0);
			nbn.setZIndex(1);
			ball.setZIndex(2);
			hoopNet.setZIndex(3);
			hoopRim.setZIndex(4);
			didi.setZIndex(5);
			mScene.sortChildren();
		}
		
		// Touching didi during a chase wakes the ball body in case it had stopped.
		if(didi.collidesWith(ball) && didiFollowBall){
			ballRB.setAwake(true);
		}
		
		// A catch needs the centres within 50 px horizontally, no catch yet this shot, a contact
		// since the ball last rose above didi, and the ball's top more than 100 px below didi's.
		if(didiFollowBall){
			ballDidiDistance = Math.abs((ball.getX() + (ball.getWidth() / 2)) - (didi.getX() + (didi.getWidth() / 2)));
			if(ballDidiDistance <= 50 && !didiBallCollision && !ballIsOut && bouncedOnce && (ball.getY() > didi.getY() + 100)){
				didiBallCollision = true;
				didiHoldsBall = true;
				// Catch animation: frames 11 to 21 with the listed durations in milliseconds,
				// played once, ending held on frame 21.
				didi.animate(new long[]{4,6,8,10,12,12,12,12,12,12,1}, 11, 21, false, didiAnimationListener2);
				// The ball is thrown back 0.4 s later by didiThrowBall.
				getEngine().registerUpdateHandler(didiThrowTimer);
			}
		}
		
		// An inactive body has no collisions or gravity. Each frame the ball is placed 50 px above
		// didi's centre, converted to metres by dividing by 32.
		if(didiHoldsBall){
			ballRB.setActive(false);
			ballRB.setTransform(((didi.getX() + (didi.getWidth() / 2)) / 32),((didi.getY() + (didi.getHeight() / 2)  - 50) / 32), ballRB.getAngle());
		}
		
		// Chasing happens only when didi neither holds nor has just thrown the ball.
		if(didiFollowBall && !didiHoldsBall && !didiThrows){
			float ballX = ball.getX();
			if(ball.getX() < -50) ballX = -50;
			if(ball.getX() > 700) ballX = 700;
			// The target puts didi's x at ballX − 79, with ballX clamped to −50..700, so didi's x
			// stays within −129..621.
			didi.setX(easeInQuadX(easeTimeElapsed, didi.getX(), (71 + ballX - (didi.getX() + 150)), 2f));
			
			// The run cycle starts only for a gap of at least 5 px and only while no run cycle is
			// already playing.
			if((!didiRunAnimRuns && didiRunLimit >= 5)) didiRun1();
			// Rising by 0.01 per frame, t reaches d = 2 after 200 frames, when didi sits exactly
			// on target.
			easeTimeElapsed += 0.01;
		}

		// A falling ball has no damping. A rising ball gets damping that grows with height,
		// limiting how high throws go.
		if(ballIsGoingDown()){
			ballRB.setLinearDamping(0);
		}
		else{
			// At y 880 the damping is (1280 − 880) / 400 = 1.0.
			if(ball.getY() >= 200){
				ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 400);
			}
			else{
				// Above y 200 the divisor drops to 300, so at y 100 the damping is (1280 − 100) /
				// 300, about 3.93.
				ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 300);
			}
		}
		
	}// end of update
	
	/**
	 * Plays the run cycle, frames 1 up to 10 and back to 1, at 20 ms each with a loop count of 0.
	 * Its listener resets didi to frame 0 and clears didiRunAnimRuns when it ends.
	 */
	public void didiRun1(){
		Debug.d("didiRunLimit " + didiRunLimit);
		didiRunAnimRuns = true;
		
		didi.animate(new long[]{20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20}, new int[]{1,2,3,4,5,6,7,8,9,10,9,8,7,6,5,4,3,2,1}, 0, didiAnimationListener);
	}
	
	/**
	 * Called by didiThrowTimer. It releases the held ball, resets the shot state, starts the
	 * player's 8-second turn and launches the ball toward the hoop with a random spread.
	 */
	public void didiThrowBall(){
		// These resets mirror those on a player throw. didiThrows set true makes this shot's
		// basket count for didi.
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
		// Unregistering and resetting here lets the next catch register the timer for a fresh 0.4
		// s.
		mEngine.unregisterUpdateHandler(didiThrowTimer);
		didiThrowTimer.reset();
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		pulseLevel = 0;
		// The turn countdown restarts from 8 seconds, so youPlayTimer expiry can hand the ball
		// back to didi.
		youPlayTime1 = 8;
		youPlayTimer.reset();
		mEngine.registerUpdateHandler(youPlayTimer);
		// Throw frames 22 to 32 with the last held for 500 ms. didiAnimationListener3 then plays
		// the rewind.
		didi.animate(new long[]{10,10,10,10,10,10,10,10,10,10,500},22,32,false, didiAnimationListener3);
		
		randomNumX = MathUtils.random(200, 900);
		
		// didiThrowCount runs 1..12, then wraps to 1 (it is set to 0 and then incremented). Throws
		// 4 and 9 use the narrower 500–600 spread.
		if(didiThrowCount == 1) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 2) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 3) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 4) randomNumX = MathUtils.random(500, 600);
		if(didiThrowCount == 5) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 6) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 7) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 8) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 9) randomNumX = MathUtils.random(500, 600);
		if(didiThrowCount == 10) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 11) randomNumX = MathUtils.random(500, 1000);
		if(didiThrowCount == 12){
			randomNumX = MathUtils.random(500, 1000);
			didiThrowCount = 0;
		}
		
		didiThrowCount += 1;
		
		// Throws from the right half are mirrored so they head back toward the centre.
		if((didi.getX() + (didi.getWidth() / 2)) > 400){// if DIDI is on the right
			randomNumX *= -1;
		}
		
		// The x impulse grows with didi's distance from the centre line. A centre at 200 with a
		// spread of 700 gives 200 × 6 + 700 = 1900; a centre at 600 with a spread of −700 gives
		// −1900.
		float xPos = (400 - ((didi.getX() + (didi.getWidth() / 2)))) * 6 + randomNumX;
		
		// Upward impulse between 11000 and 13000, negated because up is negative y.
		randomNumY = MathUtils.random(11000, 13000) * -1;
		// The body must be active again before the impulse, since holding turned it off. Zeroing
		// velocity and spin makes the throw independent of the hold.
		ballRB.setActive(true);
		ballRB.setAngularVelocity(0);
		ballRB.setLinearVelocity(0,0);
		ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);
		
		Debug.d("V ------------ DIDI THROWS THE BALL -------------");
		Debug.d("VY " + ballRB.getLinearVelocity().y);
		Debug.d("VX " + ballRB.getLinearVelocity().x);
		
		// Spin of 5 in a random direction.
		float angVel = 5;
		if((MathUtils.random(1, 2)) == 2){
			angVel *= -1;
		}
		
		ballRB.setAngularVelocity(angVel);
		
		// didiFollowBall is still true from the catch, so this timer turns the chase off in 0.3 s
		// and the player may then swipe.
		getEngine().registerUpdateHandler(didiFollowTimer);
	}
	
	/**
	 * Scores at most one basket per shot and credits it to whoever threw, based on didiThrows.
	 */
	public void updateScore(){
		ballCenterX = ball.getX() + (ball.getWidth() / 2);
		ballCenterY = ball.getY() + (ball.getHeight() / 2);
		
		// A basket needs a falling ball, active hoop bodies (so it came from above), its centre
		// between the rim edges (x 300 to 490) and below the rim top (y 400), and no score yet
		// this shot.
		if(ballIsGoingDown() && hoopPoint1RB.isActive() && hoopPoint2RB.isActive() && ballCenterX > hoopPoint1.getX() && ballCenterX < hoopPoint2.getX() && ballCenterY > hoopPoint1.getY() && !setPoint){
			setPoint = true;
			
			// A clean shot scores 2 and shows the bonus badge unless it is already on screen; a
			// rim touch scores 1.
			if(didiThrows){// ***** DIDI POINTS
				if(is2PointHit){
					didiScore += 2;
					if(!showing2PointHit) this.show2PointHit();
				}
				else{
					didiScore += 1;
				}
				
				// Scores below 10 get a leading zero so the display stays two digits wide.
				if(didiScore < 10){
					txtScore1.setText("0" + didiScore);
				}
				else{
					txtScore1.setText("" + didiScore);
				}
			}
			else{// ***** YOU SCORE POINTS
				if(is2PointHit){
					yourScore += 2;
					if(!showing2PointHit) this.show2PointHit();
				}
				else{
					yourScore += 1;
				}
				
				if(yourScore < 10){
					txtScore2.setText("0" + yourScore);
				}
				else{
					txtScore2.setText("" + yourScore);
				}
			}
		}
	}

	private IEntityModifier fadeIn, fadeOut, fadeOut2;
	
	/**
	 * Ends play when the clock hits zero. It stops gameplay, shows "GAME OVER", records a win
	 * flag, and 3 s later calls showGameOverScreen.
	 */
	public void gameOver(){
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		
		try{
			this.hoopRim.detachChild(this.swipeUp);
		}
		catch(Exception e){}
		
		// font3 draws the game-over heading. font5 is stored in a field because showGameOverScreen
		// later uses it for the name labels.
		Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 70, true, Color.rgb(228, 163, 20));
		font3.load();
		
		font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 52, true, Color.rgb(240,0,0));
		font5.load();
		
		// Stops onUpdateScene and swipes, and sends endContact back into its idle bouncing branch.
		gameOn = false;
		
		buzzer.play();
		
		// Undoes any leftover zero restitution and damping so the idle bounce works.
		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0);
		// Recentres the camera, which the end-screen layout and the menu tap area assume.
		camera.setCenter(400, 640);
		
		didi.stopAnimation(0);
		
		// Scaled 2.5 times about its centre, after being centred on x 400 at its unscaled width.
		txtGameOver = new Text(0, 0, font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtGameOver);
		txtGameOver.setPosition(400 - (txtGameOver.getWidth() / 2), 300);
		txtGameOver.setScale(2.5f);
		
		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		// Fully transparent here. showGameOverScreen later fades it to 0.7.
		gameOverBg.setColor(0.24f,0,0.24f,0f);
		mScene.attachChild(gameOverBg);
		
		// Only a strictly higher player score sets the flag; a tie does not.
		if(yourScore > didiScore){
			try{
				dataBaseEditor.putBoolean("l8_won", true);
		        Boolean c = dataBaseEditor.commit();
		        Debug.d("DATABASE UPDATED " + c);
				}
				catch(Exception e){}
		}
		
		// The 3 s delay hands off to showGameOverScreen through delayEntityListener.
		DelayModifier d = new DelayModifier(3f, delayEntityListener);
		
		d.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(d);
	}
	
	/**
	 * Builds the result screen, starts the music, saves the best result and enables the menu tap.
	 */
	public void showGameOverScreen(){
		// Arms the menu tap area checked in onSceneTouchEvent.
		backToMenu = true;
		swipeUpPulse = false;
		music.play();
		
		// Raising the title and background above the game entities keeps them visible over the
		// ball, hoop and didi.
		txtGameOver.setZIndex(50);
		gameOverBg.setZIndex(49);
		mScene.sortChildren();
		
		// Fades the background from alpha 0 to 0.7 over 1 s.
		AlphaModifier a = new AlphaModifier(1f, 0f, 0.7f);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
		
		// Saves before drawing; the display uses the same two scores either way.
		setScore();
		
    	String strD;
    	String strY;
    	
    	if(didiScore < 10){
    		strD = "0" + didiScore;
    	}
    	else{
    		strD = "" + didiScore;
    	}
    	
    	if(yourScore < 10){
    		strY = "0" + yourScore;
    	}
    	else{
    		strY = "" + yourScore;
    	}
    	
    	// Player score first, then didi's, matching the "YOU" label on the left (x 220) and "DIDI"
    	// on the right (x 465).
    	final Text txtTotalScore = new Text(0, 0, font4, "" + strY + ":" + strD, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
    	mScene.attachChild(txtTotalScore);
    	txtTotalScore.setPosition(400 - (txtTotalScore.getWidth() / 2), (640 - (txtTotalScore.getHeight() / 2)) + 160);
    	txtTotalScore.setScale(2.5f);
    	
    	// font5 was created in gameOver, which always runs before this method.
    	final Text txtDidi = new Text(0, 0, font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
    	mScene.attachChild(txtDidi);
    	txtDidi.setPosition(465, (640 - (txtTotalScore.getHeight() / 2)) + 30);
    	txtDidi.setScale(1.2f);
    	
    	final Text txtYou = new Text(0, 0, font5, "YOU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
    	mScene.attachChild(txtYou);
    	txtYou.setPosition(220, (640 - (txtTotalScore.getHeight() / 2)) + 30);
    	txtYou.setScale(1.2f);
		
		// Placed at y 1080, inside the tap area the touch handler checks.
		final Text txtGoToMenu = new Text(0, 0, font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtGoToMenu);
		
		txtGoToMenu.setPosition(400 - (txtGoToMenu.getWidth() / 2), 1080);
		
		txtGoToMenu.setColor(1f,0.5f,1f);
		txtGoToMenu.setScale(1f);
		txtGoToMenu.setZIndex(51);
	}
	
	/**
	 * Runs each frame while the hint pulses. pulseLevel bounces between 0.5 and 1 in steps of 0.05
	 * (starting from 0 after a reset), giving a scale between 1.125 and 1.25.
	 */
	private void pulse(){
		// Direction flips at the bounds, and the clamps below keep the level within 0 to 1.
		if(pulseLevel >= 1) pulseRising = false;
		if(pulseLevel <= 0.5f) pulseRising = true;
		
		if(pulseRising) pulseLevel += 0.05f;
		if(!pulseRising) pulseLevel -= 0.05f;
		if(pulseLevel < 0) pulseLevel = 0f;
		if(pulseLevel > 1) pulseLevel = 1f;
		
		// Any pulse makes the hint fully opaque. Turn changes and throws hide it again with alpha
		// 0.
		swipeUp.setAlpha(1f);
		
		// Scale is 1 + level/4; at level 0.5 that is 1.125.
		float s = 1f;
		s = s+(pulseLevel/4);
		swipeUp.setScale(s);
	}
	
	// === font ===
	private Font font;
	/**
	 * font4 is created in showWelcomeScreen and font5 in gameOver. Both must exist before
	 * showGameOverScreen uses them.
	 */
	private Font font2;
	Font font4;
	Font font5;
	
	/**
	 * Shows the translucent start overlay with the level title, rules text and play button. The
	 * game starts only from the button.
	 */
	private void showWelcomeScreen(){
		// Kept in a field because showGameOverScreen reuses it for the final score.
		font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(230, 230, 230));
		font4.load();

		// The overlay shares the gameOverBg field with the end screen. startGame detaches this
		// one, and gameOver creates a new rectangle.
		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		gameOverBg.setColor(0.24f,0,0.24f,0.7f);
		mScene.attachChild(gameOverBg);
		
		// Texts are children of the overlay, so their positions are relative to it and they are
		// centred within its 600 px width.
		final Text _txt1 = new Text(0, 0, font, "ELITE EIGHT", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt1);
		_txt1.setPosition((gameOverBg.getWidth() / 2)  - (_txt1.getWidth() / 2), 80);
		_txt1.setScale(1.3f);
		
		final Text _txt2 = new Text(0, 0, font4, "DON'T GIVE\nAN INCH\nUNTIL\nTHE FINAL\nBUZZER\nSOUNDS", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt2);
		_txt2.setPosition((gameOverBg.getWidth() / 2)  - (_txt2.getWidth() / 2), (gameOverBg.getHeight() / 2) - (_txt2.getHeight() / 2));
		_txt2.setScale(1.1f);
		
		final Text _txt3 = new Text(0, 0, font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		_txt3.setPosition((gameOverBg.getWidth() / 2) - (_txt3.getWidth() / 2), (gameOverBg.getHeight() / 2) - (_txt3.getHeight() / 2) + 100);
		_txt3.setScale(1.1f);
		
		// Defined inline so its touch handler can reach the overlay texts.
		btnPlay = new Sprite(150, 900, this.btnPlayBmp, this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                 // Acting on touch-up means one tap triggers the start once.
                 if(pSceneTouchEvent.isActionUp()) {
                	 _txt1.setAlpha(0);
                	 _txt2.setAlpha(0);
                	 _txt3.setAlpha(0);
                	 // Unregistering the button prevents a second tap from starting the fade
                	 // again.
                	 mScene.unregisterTouchArea(btnPlay);
                	 hideStartScreen();
                 }
                // Returning false leaves the event unconsumed by this area.
                return false;
            }
        };
        
        gameOverBg.attachChild(btnPlay);
        mScene.registerTouchArea(btnPlay);
        
        btnPlay.setScale(1.2f);
	}
	
	/**
	 * Runs when the overlay fade ends, so the game starts only after the overlay has faded out.
	 */
	final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener(){
		@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				startGame();
			}};
	
	final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener(){
		@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				hideStartScreen();
			}};
	
	final IEntityModifier.IEntityModifierListener didiFallEntityListener = new IEntityModifier.IEntityModifierListener(){
		@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				didiJumps = false;
			}};
	
	/**
	 * Fades the overlay from 0.7 to 0 over 0.4 s, then hideStartEntityListener calls startGame.
	 */
	private void hideStartScreen(){
		AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0f, hideStartEntityListener);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
	}
	
	/**
	 * Begins a match: the hint pulses right away, gameOn enables the frame loop and swipes, the
	 * overlay is removed and the clock starts.
	 */
	private void startGame(){
		swipeUpPulse = true;
		gameOn = true;
		mScene.detachChild(gameOverBg);
		// The clock ticks from the 330 seconds set in onCreateScene.
		mEngine.registerUpdateHandler(gameTimer);
	}
	
	/**
	 * Shows the two-point badge: an elastic grow from 0.2 to 1.2 over 0.7 s, then a shrink that
	 * starts 1.5 s after the show and hides the badge.
	 */
	private void show2PointHit(){
		showing2PointHit = true;
		
		// The scale and delay modifiers are registered together and run at the same time.
		ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1.2f, EaseElasticOut.getInstance());
		sc.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(sc);
		nbn.setAlpha(1f);
		// The delay counts from now, not from the end of the grow.
		DelayModifier de = new DelayModifier(1.5f, nbnEntityListener);
		de.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(de);		
	}
	
    /**
     * After the 1.5 s delay, shrinks the badge back to 0.2 with an elastic ease-in over 0.7 s.
     */
    final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener(){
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
	 * Hides the badge and clears showing2PointHit so the next two-pointer can show it again.
	 */
	final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener(){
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
	 * Bridges the 3 s pause after the buzzer to the result screen.
	 */
	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener(){
@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		showGameOverScreen();
	}};
	
	/**
	 * Sets the camera's horizontal target from the ball's centre, moving it one eighth as far from
	 * x 400 as the ball is.
	 */
	public void moveCamera(){
		// Within −50..850: a ball centre at 720 gives 400 − (400 − 720) / 8 = 440.
		if(ball.getX() + (ball.getWidth() / 2) >= -50 && ball.getX() + (ball.getWidth() / 2) <= 850){
			camCenter = 400 - ((400 - (ball.getX() + (ball.getWidth() / 2))) / 8);
			Debug.d("camCenter " + camCenter);
		}
		
		// Beyond that range the target is fixed at 350 on the left and 450 on the right.
		if(ball.getX() + (ball.getWidth() / 2) < -50){
			camCenter = 350;
		}
		
		if(ball.getX() + (ball.getWidth() / 2) > 850){
			camCenter = 450;
		}
		
		// SmoothCamera glides toward this centre at its capped speed, and the vertical centre
		// stays at 640.
		camera.setCenter(camCenter, 640);
	}
	
}//end of activity
