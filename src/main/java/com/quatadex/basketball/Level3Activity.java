/*
 * Runs one timed basketball level in which the player swipes up to throw at a hoop and a
 * computer-controlled didi sprite chases, catches and throws the ball back. A clean shot scores 2
 * and a shot that touched the rim scores 1. onCreateScene builds the Box2D world, sprites and
 * timers, then shows a welcome overlay until Play is tapped. During play the ball's per-frame
 * update calls onUpdateScene. That method, the contact listener, the touch handler and several
 * TimerHandlers share Boolean flags that decide whose turn it is. When the clock runs out, the
 * result is shown and the best score is saved.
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

/**
 * Activity for this level, with a layout that hosts the render surface. It is also the scene touch
 * listener, which handles player swipes and the back-to-menu tap. The acceleration callbacks are
 * declared but have empty bodies.
 */
public class Level3Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {

	/**
	 * Seconds left in the match. gameTimer takes one off per second, and onCreateScene sets it
	 * back to 180 before play.
	 */
	public int timeRemaining = 180;
	/**
	 * Seconds the player has to throw after didi's throw. didiThrowBall sets it to 8, and at 0
	 * youPlayTimer hands the ball to didi.
	 */
	public int youPlayTime1 = 8;

	/**
	 * Logical portrait resolution. All scene positions are in these pixels, and physics positions
	 * convert to metres by dividing by 32.
	 */
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;

	// Textures
	protected ITextureRegion bckgndBmp;
	protected ITextureRegion ballBmp;
	protected ITextureRegion hoopPointBmp;
	protected ITextureRegion hoopRimBmp;
	protected ITiledTextureRegion hoopNetBmp;
	protected ITiledTextureRegion flyBmp;
	protected ITiledTextureRegion didiBmp;
	protected ITextureRegion swipeUpBmp;
	protected ITextureRegion btnExitBmp;
	protected ITextureRegion btnPlayBmp;
	protected ITextureRegion nbnBmp;

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private float ballDidiDistance = 0;
	/**
	 * Scene position where the current swipe started. onSceneTouchEvent pairs it with the release
	 * point to compute the throw impulse.
	 */
	private float oldX = 0;
	private float oldY = 0;
	private float vx = 0;
	private float vy = 0;
	private float linearVelocityXY = 0;
	/**
	 * Time input for easeInQuadX while didi chases. It grows by 0.01 per frame and is reset to 0
	 * at each new chase, so didi starts slowly and speeds up.
	 */
	private float easeTimeElapsed = 0;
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
	 * When true, didi chases the ball and new swipes are not recorded. The timers, the ground
	 * contact and onUpdateScene all set it when control passes to didi.
	 */
	private Boolean didiFollowBall = false;
	private Boolean ballGoingDown = false;
	private Boolean speedTimerIntervalPassed = false;
	private Boolean didiJumps = false;
	private Boolean flyFallingDown = false;
	private Boolean countFrames = false;
	/**
	 * True from didi's throw until the player throws or the player's time runs out. updateScore
	 * uses it to credit the basket, and it stops ground contacts from starting a chase.
	 */
	private Boolean didiThrows = false;
	/**
	 * Starts true, so no catch can happen before didiFollowTimer or a ground contact clears it. A
	 * catch sets it back to true, which allows one catch per flight.
	 */
	private Boolean didiBallCollision = true;
	/**
	 * While true, onUpdateScene keeps the ball body inactive and moves it to didi each frame,
	 * until didiThrowBall clears it.
	 */
	private Boolean didiHoldsBall = false;
	private int didiScore = 0;
	private int yourScore = 0;
	/**
	 * Best stored result in the form "YY:DD", with the player's score first. It stays "00:00" when
	 * nothing has been saved yet.
	 */
	public String str_L3 = "00:00";
	public int score = 0;
	private Boolean firstThrow = false;
	/**
	 * False while the welcome and game-over screens are up. The ball's update then skips
	 * onUpdateScene, and endContact switches to idle bouncing.
	 */
	private Boolean gameOn = true;

	private int displayHeight;
	private int displayWidth;
	private int randomXY;
	private int randomXminus;
	private int randomXplus;
	private int randomYminus;
	private int randomYplus;

	/**
	 * Private preferences file "data_base". It holds key "l3" (the best score string) and "l3_won"
	 * (set once the player beats didi).
	 */
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	private static final String DATA_BASE = "data_base";
	private static final String L3 = "l3";

	// ---------------------------------------------
	// BODIES
	// ---------------------------------------------

	private Rectangle ground;
	/**
	 * Basketball sprite. Its onManagedUpdate override drives the per-frame game logic, and ballRB
	 * is its physics body.
	 */
	private Ball ball;
	private Body ballRB;

	// ---------------------------------------------
	// SPRITES
	// ---------------------------------------------

	private Sprite bckgnd;
	private AnimatedSprite hoopNet;
	private Sprite hoopRim;
	private AnimatedSprite didi;
	private Sprite btnExit;
	private Sprite swipeUp;
	private Sprite nbn;
	private Sprite btnPlay;

	// Hoop points
	private Ball hoopPoint1;
	private Ball hoopPoint2;
	private Ball hoopPoint3;
	private Ball hoopPoint4;
	private Ball hoopPoint5;
	private Ball hoopPoint6;

	/**
	 * Static circle bodies for the six invisible hoop points. The two at y 400 form the rim top
	 * and the four below form a narrowing funnel under it.
	 */
	private Body hoopPoint1RB;
	private Body hoopPoint2RB;
	private Body hoopPoint3RB;
	private Body hoopPoint4RB;
	private Body hoopPoint5RB;
	private Body hoopPoint6RB;

	// ---------------------------------------------
	// MODIFIERS, PHYSICS & TIMERS
	// ---------------------------------------------

	private MoveModifier didiJump;
	private MoveModifier didiDrop;
	private PhysicsConnector hoop1PhysicsConnector;
	private PhysicsConnector hoop2PhysicsConnector;
	private PhysicsConnector hoop3PhysicsConnector;
	private PhysicsConnector hoop4PhysicsConnector;
	private PhysicsConnector hoop5PhysicsConnector;
	private PhysicsConnector hoop6PhysicsConnector;
	/**
	 * Connectors copy a body's position and rotation onto its sprite after each physics step.
	 */
	private PhysicsConnector ballPhysicsConnector;
	private PhysicsConnector dummyPhysicsConnector;
	private PhysicsConnector flyPhysicsConnector;
	private FixtureDef ballFixtureDef;
	private Body dummyRB;
	private FixtureDef dummyFixtureDef;
	/**
	 * gameTimer counts the match, youPlayTimer counts the player's turn, didiFollowTimer switches
	 * the chase on or off, and didiThrowTimer sets off didi's throw after a catch.
	 */
	private TimerHandler gameTimer;
	private TimerHandler youPlayTimer;
	private TimerHandler didiFollowTimer;
	private TimerHandler didiThrowTimer;
	protected PhysicsWorld mPhysicsWorld;
	private Body flyRB;
	private FixtureDef flyFixtureDef;
	private IEntityModifier fadeIn;

	private float ballCenterX;
	private float ballCenterY;
	private float didiCenterX;
	private float didiCenterY;

	// ---------------------------------------------
	// FRAME COUNTERS
	// ---------------------------------------------

	private int framesNum;
	/**
	 * framesNum counts update frames while a touch is held and limits how slow a swipe may be.
	 * framesNum2 counts frames while the ball is off screen.
	 */
	private int framesNum2;

	// ---------------------------------------------
	// TEXTS
	// ---------------------------------------------

	private Text txtScore1;
	/**
	 * Created in gameOver. showGameOverScreen raises it above the overlay.
	 */
	private Text txtGameOver;

	private Text txtTime;
	/**
	 * txtScore2 shows the player's score and txtScore1 shows didi's, each as two digits.
	 */
	private Text txtScore2;

	// ---------------------------------------------
	// FONTS
	// ---------------------------------------------

	private Font font;
	private Font font2;
	Font font4;
	Font font5;

	// ---------------------------------------------
	// ENTITY MODIFIERS
	// ---------------------------------------------

	private DelayModifier delay;
	private IEntityModifier fadeOut;
	private IEntityModifier fadeOut2;

	// ---------------------------------------------
	// SOUNDS
	// ---------------------------------------------

	private Sound dribble1;
	private Sound dribble2;
	private Sound dribble3;
	private Sound dribble4;
	private Sound net;
	private Sound rim1;
	private Sound rim2;
	private Sound rim3;
	private Music music;
	private Sound buzzer;
	/**
	 * Used first for the welcome overlay and then replaced by a new rectangle for the game-over
	 * overlay.
	 */
	private Rectangle gameOverBg;

	// ===========================================================
	// Fields
	// ===========================================================

	private Scene mScene;
	/**
	 * One 4096x4096 atlas holds every image of the level, each at its own pixel offset.
	 */
	private BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * SmoothCamera, so setCenter calls in moveCamera glide instead of jumping.
	 */
	private SmoothCamera camera;
	private VertexBufferObjectManager vertexBufferObjectManager;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}

	/**
	 * Takes a View so it can act as a click handler. It starts an ACTION_VIEW intent for a market
	 * URI.
	 */
	public void gotoUrl(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.otherapp")));
	}

	@Override
	public void onUserLeaveHint() {
		// Ends the activity when the user leaves it, so the match is not resumed later.
		finish();
	}

	/**
	 * Saves this match's score under "l3" when it beats the stored one: a higher player score
	 * wins, and on a tie a lower didi score wins.
	 */
	public void setScore() {

		// Loads str_L3 first so the comparison uses the saved value, or "00:00" when none is
		// saved.
		getScore();
		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 " + str_L3);

		// Stored score of the player
		int c2 = 0;
		try {
			// Takes the first two characters as the player's stored score, e.g. "07:12" gives "07"
			// and 7. On a parse failure c2 stays 0.
			final String you_score = str_L3.substring(0, 2);
			Debug.d("VV1 college_2 sub " + you_score);
			c2 = Integer.parseInt(you_score);
			Debug.d("VV1 int c2 " + c2);
		} catch (Exception e) {
		}
		
		// Stored score of Didi
		int d2 = 0;
		try {
			// Takes everything after the colon as didi's stored score, e.g. "07:12" gives 12. On a
			// parse failure d2 stays 0.
			final String didi_score = str_L3.substring(3);
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 " + d2);
		} catch (Exception e) {
		}

		// Example: stored "07:12" and this match 9:15 gives 9 > 7, so "09:15" is written.
		if (yourScore > c2) {
			
			String yStr = "";
			// Pads to two digits so the stored format matches the substring offsets used when
			// reading it back.
			if (yourScore < 10) {
				yStr = "0" + yourScore;
			} else {
				yStr = "" + yourScore;
			}
			
			String dStr = "";
			if (didiScore < 10) {
				dStr = "0" + didiScore;
			} else {
				dStr = "" + didiScore;
			}
			
			String str = yStr + ":" + dStr;
			
			Debug.d("VV STR " + str);

			dataBaseEditor.putString(L3, str);
			dataBaseEditor.commit();
		}

		// Tie-break: with stored "07:12", a match result of 7:10 replaces it and 7:14 does not.
		if (yourScore == c2 && didiScore < d2) {

			String yStr = "";
			if (yourScore < 10) {
				yStr = "0" + yourScore;
			} else {
				yStr = "" + yourScore;
			}
			
			String dStr = "";
			if (didiScore < 10) {
				dStr = "0" + didiScore;
			} else {
				dStr = "" + didiScore;
			}
			
			String str = yStr + ":" + dStr;
			
			Debug.d("VV STR " + str);

			dataBaseEditor.putString(L3, str);
			dataBaseEditor.commit();
		}

	}

	/**
	 * Reads the stored best score into str_L3. If the key is missing or reading fails, the old
	 * value is kept.
	 */
	public void getScore() {

		try {

			if (dataBase.contains(L3)) {
				str_L3 = dataBase.getString(L3, "");
			}

		} catch (Exception e) {
		}

	}

	@Override
	public EngineOptions onCreateEngineOptions() {

		// Camera is 800x1280. The centre moves at most 60 px/s on each axis and zoom changes at
		// rate 1.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1);
		// Fullscreen, locked to portrait, with a ratio policy that keeps the 800:1280 aspect ratio
		// on any screen.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);

		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);

		return engineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

		// ---------------------------------------------
		// IMAGES
		// ---------------------------------------------

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Bilinear filtering. Regions are placed at fixed offsets so they don't overlap, and the
		// atlas is loaded once after all regions are added.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);

		bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "bg3.png", 0, 0);
		ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "ball.png", 1300, 0);
		hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_point.png", 1500, 0);
		hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);
		// Net sheet of 8 columns and 1 row, giving frames 0–7 chosen by the ball's depth in the
		// hoop.
		hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "net.png", 1800, 0, 8, 1);
		// didi sheet of 11 columns and 3 rows, giving frames 0–32 used by the run, catch and throw
		// animations.
		didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "didi3.png", 0, 1430, 11, 3);
		btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_exit.png", 3800, 1430);
		swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "swipe_up.png", 0, 3000);
		btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_play.png", 351, 3000);
		nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "nbn.png", 682, 3000);

		this.mBitmapTextureAtlas.load();

		// ---------------------------------------------
		// FONTS
		// ---------------------------------------------

		this.font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 60f, true, Color.rgb(228, 163, 20));
		this.font.load();

		this.font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 55f, true, Color.rgb(210, 210, 210));
		this.font2.load();

		// ---------------------------------------------
		// SOUNDS
		// ---------------------------------------------

		SoundFactory.setAssetBasePath("sfx/");
		// Four dribble variants. A ground contact picks one at random.
		dribble1 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble3.ogg");
		dribble1.setVolume(1);

		dribble2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble4.ogg");
		dribble2.setVolume(1);

		dribble3 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble5.ogg");
		dribble3.setVolume(1);

		dribble4 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "dribble6.ogg");
		dribble4.setVolume(1);

		net = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "net.ogg");
		net.setVolume(0.7f);

		// rim2 and rim3 play when the ball touches the left or right top rim point.
		rim2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "rim2.mp3");
		rim2.setVolume(0.9f);

		rim3 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "rim3.mp3");
		rim3.setVolume(0.9f);

		buzzer = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "buzzer.mp3");
		buzzer.setVolume(1f);

		// ---------------------------------------------
		// MUSIC
		// ---------------------------------------------

		MusicFactory.setAssetBasePath("sfx/");
		// Looping music, started only when the game-over screen appears.
		music = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "music.ogg");
		music.setLooping(true);
		music.setVolume(0.7f);

		// The engine waits for this callback before it moves on to scene creation.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

		// Logs the frame rate to the debug log.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		this.mScene = new Scene();

		// Background

		bckgnd = new Sprite(-50, 0, this.bckgndBmp, getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				// Turns on GL dithering before the background is drawn.
				pGLState.enableDither();
			}
		};

		this.mScene.attachChild(bckgnd);
		this.mScene.setOnSceneTouchListener(this);
		// Steps at 60 fixed steps per second with at most 1 step per update. Gravity is 100
		// downward (positive y), sleeping is off at world level, and the solver uses 8 velocity
		// and 4 position iterations.
		this.mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);

		vertexBufferObjectManager = this.getVertexBufferObjectManager();

		// Invisible floor at y 1240, 10000 px wide. The side walls stand at x ±4500, far outside
		// the view, so the ball can leave the screen and be relaunched by onUpdateScene.
		ground = new Rectangle(-5000, 1240, 10000, 2, vertexBufferObjectManager);
		ground.setAlpha(0f);
		Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
		Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);

		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.0f, 0.5f);
		Body groundBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
		Body leftBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
		Body rightBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyType.StaticBody, wallFixtureDef);

		// The contact listener identifies bodies only by these user-data strings.
		groundBD.setUserData("ground");
		leftBD.setUserData("left");
		rightBD.setUserData("right");

		this.mScene.attachChild(ground);
		this.mScene.attachChild(left);
		this.mScene.attachChild(right);

		// Registering the world with the scene is what advances physics each frame.
		this.mScene.registerUpdateHandler(this.mPhysicsWorld);

		// ---------------------------------------------
		// DATABASE
		// ---------------------------------------------
		dataBase = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		// One editor is kept for the activity's life. setScore and gameOver commit through it.
		dataBaseEditor = dataBase.edit();

		// ---------------------------------------------
		// TEXT
		// ---------------------------------------------

		txtTime = new Text(0, 0, font, "03:00", getVertexBufferObjectManager());
		this.mScene.attachChild(txtTime);
		// Fixed spots on the background for the clock and the two scores.
		txtTime.setPosition(535, 564);

		txtScore1 = new Text(0, 0, font2, "00", getVertexBufferObjectManager());
		this.mScene.attachChild(txtScore1);
		txtScore1.setPosition(642, 697);

		txtScore2 = new Text(0, 0, font2, "00", getVertexBufferObjectManager());
		this.mScene.attachChild(txtScore2);
		txtScore2.setPosition(534, 697);

		// ---------------------------------------------
		// GAME TIMER
		// ---------------------------------------------
		timeRemaining = 180;
		// Fires each second while registered. startGame registers it once Play is tapped.
		gameTimer = new TimerHandler(1f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {

				timeRemaining--;

				if (timeRemaining == 0) {
					txtTime.setText("00:00");
					mEngine.unregisterUpdateHandler(gameTimer);
					gameOver();
				}

				if (timeRemaining > 0) {
					gameTimer.reset();

					// Example: 125 seconds gives minutes 2 and seconds 5, shown as "02:05". The %
					// 3600 has no effect under an hour.
					int minutes = (timeRemaining % 3600) / 60;
					int seconds = timeRemaining % 60;

					String secStr = "";
					if (seconds >= 10) {
						secStr = "" + seconds;
					} else {
						secStr = "0" + seconds;
					}

					txtTime.setText("0" + minutes + ":" + secStr);
				}
			}
		});

		// Counts the player's turn once per second. It runs again only because the callback calls
		// reset() while time remains.
		youPlayTimer = new TimerHandler(1f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {

				youPlayTime1--;

				if (youPlayTime1 <= 0) {

					// Time is up, so didi chases the ball and the shot state is reset, much as it
					// is for a new throw.
					didiFollowBall = true;
					mEngine.unregisterUpdateHandler(youPlayTimer);
					swipeUp.setAlpha(0f);
					swipeUpPulse = false;
					netSoundOn = false;
					ballBeforeHoop = true;
					didiRunAnimRuns = false;
					didiThrows = false;
					setPoint = false;
					easeTimeElapsed = 0f;
					ballRestitution = 0.8f;
					ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
				}

				// In the last three seconds, the swipe hint starts pulsing in onUpdateScene.
				if (youPlayTime1 > 0 && youPlayTime1 <= 3) {
					swipeUpPulse = true;
				}

				if (youPlayTime1 > 0) {
					youPlayTimer.reset();

				}
			}
		});

		// A 0.3 s delay that flips the chase. After a player throw it starts the chase, and after
		// didi's throw it stops the chase didi was in while holding the ball.
		didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {

				// Allows a catch again, so a new flight can be caught.
				didiBallCollision = false;

				if (didiFollowBall == true) {

					didiFollowBall = false;
					mEngine.unregisterUpdateHandler(didiFollowTimer);

				} else {

					// A new chase starts with the ease time at 0.
					easeTimeElapsed = 0.0f;
					didiFollowBall = true;
					mEngine.unregisterUpdateHandler(didiFollowTimer);

				}
			}
		});

		didiFollowTimer.setAutoReset(true);

		// Waits 0.4 s after a catch so the catch animation can play. didiThrowBall then
		// unregisters and resets this timer, so it fires once per catch.
		didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {

				Debug.d("DIDI TIMER STARTED didiThrowBall()");

				didiThrowBall();
			}
		});

		didiThrowTimer.setAutoReset(true);

		randomXY = 2;

		// ---------------------------------------------
		// SPRITES
		// ---------------------------------------------

		addSwipeUpNbn();
		// Order matters: the ball, hoop and didi must exist before the contact listener and
		// onUpdateScene use them.
		addBall();
		addHoop();
		addDidi();
		ballGroundContactListener();

		didiFollowBall = false;
		didiThrows = false;
		// Keeps play off behind the welcome overlay, so the ball bounces idly until startGame.
		gameOn = false;

		showWelcomeScreen();
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene scene, final TouchEvent e) {

		Debug.d("TAP!!!!");

		// Touches are ignored until the physics world exists.
		if (this.mPhysicsWorld != null) {

			if (e.isActionDown()) {

				// During play, a touch hides the hint. A swipe start is recorded only while didi
				// is not chasing.
				if (gameOn == true) {
					swipeUp.setAlpha(0);

					if (didiFollowBall == false) {
						oldX = e.getX();
						oldY = e.getY();
						countFrames = true;
					}
				} else {
					// BACK TO MENU force exit

					if (backToMenu == true) {

						// After the game-over screen appears, a tap in x 100–700 and y 1000–1230
						// (around the "BACK TO MENU" label) opens the main menu and closes this
						// level.
						if (e.getX() < 700 && e.getX() > 100) {

							if (e.getY() < 1230 && e.getY() > 1000) {

								startActivity(new Intent(this, MENU));
								finish();
							}
						}
					}
				}
			}

			e.isActionMove();

			if (e.isActionUp()) {

				if (gameOn == true) {

					Debug.d("framesNum " + framesNum);

					// A throw needs: didi not chasing, a recorded touch-down, the ball's top below
					// y 640 (the lower half), and a release within 30 update frames.
					if (didiFollowBall == false && countFrames == true && ball.getY() > 640 && framesNum < 30) {

						countFrames = false;
						endX = e.getX();
						endY = e.getY();

						// Impulse is the swipe distance / 3 × 100. For example, a swipe of dx 30
						// and dy −300 gives an impulse of (1000, −10000).
						vx = ((endX - oldX) / 3) * 100;
						vy = ((endY - oldY) / 3) * 100;

						double a = (endX - oldX);
						double b = (endY - oldY);
						double d = Math.sqrt(a * a + b * b);
						Debug.d("DISTANCE: " + d);

						// Only an upward swipe (smaller y at release) throws. Any other swipe is
						// ignored.
						if (oldY > endY) {

							// Resets the per-shot state: 2 points until a rim hit, net sound
							// ready, full dribble volume, ball drawn in front of the hoop, scoring
							// allowed again.
							is2PointHit = true;
							swipeUp.setAlpha(0f);
							swipeUpPulse = false;
							netSoundOn = false;
							dribbleVol = 1f;
							ballBeforeHoop = true;
							didiRunAnimRuns = false;
							didiThrows = false;
							setPoint = false;
							easeTimeElapsed = 0f;
							bounceCount = 0;
							ballRestitution = 0.8f;
							ballRB.getFixtureList().get(0).setRestitution(ballRestitution);

							// Clears any bounce velocity so the throw depends only on the swipe.
							ballRB.setLinearVelocity(0, 0);
							ballRB.applyLinearImpulse(new Vector2(vx, vy), ballRB.getWorldCenter(), true);

							// Random spin between 5 and 10, made negative when the ball's centre
							// is right of x 400.
							float r = MathUtils.random(5, 10);
							if (ball.getX() + ball.getWidth() / 2 > 400) {
								r = r * (-1);
							}
							ballRB.setAngularVelocity(r);

							// Once set, ground contacts can start didi's chase.
							firstThrow = true;

							// didiFollowBall is false here, so after 0.3 s the timer starts the
							// chase.
							mEngine.registerUpdateHandler(didiFollowTimer);

							try {

								// The player has thrown, so the turn countdown stops.
								mEngine.unregisterUpdateHandler(youPlayTimer);

							} catch (Exception e2) {
							}

						}

					}

				}

				// Cleared on every release, so framesNum restarts at the next touch.
				countFrames = false;

			}

		}

		// Always reports the touch as handled.
		return true;
	}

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

	// BALL
	private void addBall() {

		// Starts at x 400 with its bottom 500 px above the camera's bottom edge.
		this.ball = new Ball(400, CAMERA_HEIGHT - this.ballBmp.getHeight() - 500, this.ballBmp, getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);

				// Game logic runs only during play, but physics keeps moving the ball on the
				// welcome and game-over screens.
				if (gameOn == true) {
					onUpdateScene();
				}
			}
		};
		this.mScene.attachChild(this.ball);

		ballRestitution = 0.8f;
		// Density 6, restitution 0.8 and friction 20. Restitution is changed later by contacts and
		// shot resets.
		ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20f);
		ballRB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, ball, BodyType.DynamicBody, ballFixtureDef);
		// Overwritten every frame by the damping rules in onUpdateScene.
		ballRB.setLinearDamping(0.8f);
		ballRB.setUserData("ball");

		ballPhysicsConnector = new PhysicsConnector(this.ball, ballRB, true, true);
		this.mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);

		// Lets the resting ball sleep. onUpdateScene wakes it when didi reaches it while chasing.
		ballRB.setSleepingAllowed(true);
	}

	private void addDidi() {
		// didi starts at (2, 775), on the left side of the court.
		didi = new AnimatedSprite(2, 775, this.didiBmp, getVertexBufferObjectManager());
		this.mScene.attachChild(didi);

	}

	private void addHoop() {

		// Left and right points in pairs at y 400, 450 and 500, moving inward (290/500, 310/480,
		// 320/470) to form a funnel below the rim.
		hoopPoint1 = new Ball(290, 400, this.hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint2 = new Ball(500, 400, this.hoopPointBmp, getVertexBufferObjectManager());

		hoopPoint3 = new Ball(310, 450, this.hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint4 = new Ball(480, 450, this.hoopPointBmp, getVertexBufferObjectManager());

		hoopPoint5 = new Ball(320, 500, this.hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint6 = new Ball(470, 500, this.hoopPointBmp, getVertexBufferObjectManager());

		hoopNet = new AnimatedSprite(294, 390, this.hoopNetBmp, getVertexBufferObjectManager());

		hoopRim = new Sprite(297, 378, this.hoopRimBmp, getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};

		// Zero density, restitution and friction, so the rim points themselves add no bounce.
		final FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f);
		hoopPoint1RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint1, BodyType.StaticBody, hoopFixtureDef);
		hoop1PhysicsConnector = new PhysicsConnector(hoopPoint1, hoopPoint1RB, true, true);
		hoopPoint1RB.setUserData("hoopPoint1");

		hoopPoint2RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint2, BodyType.StaticBody, hoopFixtureDef);
		hoop2PhysicsConnector = new PhysicsConnector(hoopPoint2, hoopPoint2RB, true, true);
		hoopPoint2RB.setUserData("hoopPoint2");

		hoopPoint3RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint3, BodyType.StaticBody, hoopFixtureDef);
		hoop3PhysicsConnector = new PhysicsConnector(hoopPoint3, hoopPoint3RB, true, true);
		hoopPoint3RB.setUserData("hoopPoint3");

		hoopPoint4RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint4, BodyType.StaticBody, hoopFixtureDef);
		hoop4PhysicsConnector = new PhysicsConnector(hoopPoint4, hoopPoint4RB, true, true);
		hoopPoint4RB.setUserData("hoopPoint4");

		hoopPoint5RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint5, BodyType.StaticBody, hoopFixtureDef);
		hoop5PhysicsConnector = new PhysicsConnector(hoopPoint5, hoopPoint5RB, true, true);
		hoopPoint5RB.setUserData("hoopPoint5");

		hoopPoint6RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint6, BodyType.StaticBody, hoopFixtureDef);
		hoop6PhysicsConnector = new PhysicsConnector(hoopPoint6, hoopPoint6RB, true, true);
		hoopPoint6RB.setUserData("hoopPoint6");

		this.mPhysicsWorld.registerPhysicsConnector(hoop1PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(hoop2PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(hoop3PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(hoop4PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(hoop5PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(hoop6PhysicsConnector);

		// Inactive at first. onUpdateScene turns them on only after the ball's bottom is above the
		// rim, so a ball coming up from below passes through.
		hoopPoint1RB.setActive(false);
		hoopPoint2RB.setActive(false);
		hoopPoint3RB.setActive(false);
		hoopPoint4RB.setActive(false);
		hoopPoint5RB.setActive(false);
		hoopPoint6RB.setActive(false);

		this.mScene.attachChild(hoopNet);
		this.mScene.attachChild(hoopRim);

		this.mScene.attachChild(hoopPoint1);
		this.mScene.attachChild(hoopPoint2);

		this.mScene.attachChild(hoopPoint3);
		this.mScene.attachChild(hoopPoint4);

		this.mScene.attachChild(hoopPoint5);
		this.mScene.attachChild(hoopPoint6);

		// The points only collide and are never drawn. The net and rim sprites show the hoop.
		hoopPoint1.setAlpha(0f);
		hoopPoint2.setAlpha(0f);

		hoopPoint3.setAlpha(0f);
		hoopPoint4.setAlpha(0f);

		hoopPoint5.setAlpha(0f);
		hoopPoint6.setAlpha(0f);

	}

	private void addSwipeUpNbn() {
		// swipeUp is the swipe hint and nbn the 2-point popup. Both start hidden at (40, 40),
		// scaled 1.2.
		swipeUp = new Ball(40, 40, swipeUpBmp, getVertexBufferObjectManager());
		swipeUp.setScale(1.2f);
		swipeUp.setAlpha(0f);
		this.mScene.attachChild(swipeUp);

		nbn = new Ball(40, 40, nbnBmp, getVertexBufferObjectManager());
		nbn.setScale(1.2f);
		nbn.setAlpha(0f);
		this.mScene.attachChild(nbn);
	}

	private void addBtnExit() {
		btnExit = new Sprite(584, 0, btnExitBmp, getVertexBufferObjectManager());
		this.mScene.attachChild(btnExit);
	}

	private void hideNbn() {

	}

	/**
	 * Counts endContact events since the last reset. After 8, dribble sounds fade and, while didi
	 * isn't chasing, restitution decays.
	 */
	private int bounceCount = 0;
	/**
	 * Current restitution target. It is reset to 0.8 at each throw and lowered by 0.05 per contact
	 * during the decay.
	 */
	private float ballRestitution = 0.8f;
	/**
	 * Dribble volume used once bounceCount reaches 8. It drops by 0.15 per ground contact and is
	 * reset to 1 at each throw.
	 */
	private float dribbleVol = 1;
	/**
	 * Set by contacts while didi chases, and cleared when the ball rises above didi's top. A catch
	 * needs it true.
	 */
	private Boolean bouncedOnce = false;
	/**
	 * Assumes a 2-point shot. A contact with either top rim point makes it 1 point.
	 */
	private Boolean is2PointHit = true;

	/**
	 * Installs the world's single contact listener. beginContact plays sounds and changes the shot
	 * state, and endContact moves the ball after contacts.
	 */
	private void ballGroundContactListener() {

		ContactListener contactListener = new ContactListener() {

			@Override
			public void beginContact(Contact contact) {

				final Fixture f1 = contact.getFixtureA();
				final Fixture f2 = contact.getFixtureB();

				// Box2D gives the fixtures in no fixed order, so each pair is checked both ways.
				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground") || f1.getBody().getUserData().equals("ground")
						&& f2.getBody().getUserData().equals("ball")) {

					// ball hits the ground

					if (!didiThrows && firstThrow == true) {
						// After the player's first throw, a ball landing on the ground while the
						// player is still in play passes control to didi.
						didiFollowBall = true;
						didiBallCollision = false;
					}

					// Picks one of the four dribble sounds, 1–4 inclusive.
					int sNum = MathUtils.random(1, 4);

					if (bounceCount < 8) {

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
					} else {

						// Each ground contact from here on plays quieter, e.g. 1 → 0.85 → 0.70.
						dribbleVol = dribbleVol - 0.15f;

						dribble1.setVolume(dribbleVol);
						dribble2.setVolume(dribbleVol);
						dribble3.setVolume(dribbleVol);
						dribble4.setVolume(dribbleVol);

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

				// Touching a top rim point plays a rim sound and marks the shot as 1 point.
				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint1") || f1.getBody().getUserData().equals("hoopPoint1")
						&& f2.getBody().getUserData().equals("ball")) {

					rim2.play();
					is2PointHit = false;
				}

				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint2") || f1.getBody().getUserData().equals("hoopPoint2")
						&& f2.getBody().getUserData().equals("ball")) {

					rim3.play();
					is2PointHit = false;
				}

				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint3") || f1.getBody().getUserData().equals("hoopPoint3")
						&& f2.getBody().getUserData().equals("ball")) {

					// The inner funnel points kill the bounce so the ball drops through the net
					// instead of springing out.
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}

				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint4") || f1.getBody().getUserData().equals("hoopPoint4")
						&& f2.getBody().getUserData().equals("ball")) {

					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}

				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint5") || f1.getBody().getUserData().equals("hoopPoint5")
						&& f2.getBody().getUserData().equals("ball")) {

					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}

				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint6") || f1.getBody().getUserData().equals("hoopPoint6")
						&& f2.getBody().getUserData().equals("ball")) {

					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}

			}

			@Override
			public void endContact(Contact contact) {

				// Runs when two fixtures stop touching, so each bounce is counted once as the ball
				// leaves a surface.
				if (gameOn == true) {

					// move the ball
					if (didi.collidesWith(ball)) {

						// Vector from the ball's centre to didi's centre.
						float xPos = (didi.getX() + didi.getWidth() / 2) - (ball.getX() + ball.getWidth() / 2);
						float yPos = (didi.getY() + didi.getHeight() / 2) - (ball.getY() + ball.getHeight() / 2);

						// While chasing and close (centre gap under 70 px), the ball is steered
						// toward didi. For example, a gap of 60 gives an x velocity of 15.
						if (didiFollowBall == true && Math.abs((didi.getX() + didi.getWidth() / 2) - (ball.getX() + ball.getWidth() / 2)) < 70) {

							ballRB.setLinearVelocity(xPos / 4, yPos / 4);
						}
					}

					// Prevent ball from going beyond CAMERA_WIDTH
					if (ball.getX() + ball.getWidth() > CAMERA_WIDTH) {

						// Off-screen on the right, each contact takes 10 from the x velocity to
						// push the ball back. The next check does the same on the left.
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x - 10, ballRB.getLinearVelocity().y);
					}

					// Prevent ball from going beyond 0
					if (ball.getX() < 0) {

						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x + 10, ballRB.getLinearVelocity().y);
					}

					if (didiFollowBall == true) {

						bouncedOnce = true;
					}

					// Outside a chase, after 8 contacts each further contact lowers restitution by
					// 0.05 (0.8 → 0.75 → 0.7 …) so the ball settles.
					if (didiFollowBall == false && bounceCount > 8) {

						if (ballRestitution > 0) {
							ballRestitution = ballRestitution - 0.05f;
						}

						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
					}

					bounceCount++;

				} else {

					// Idle mode on the welcome and game-over screens: quiet dribbles and full
					// bounce.
					dribble1.setVolume(0.5f);
					dribble2.setVolume(0.5f);
					dribble3.setVolume(0.5f);
					dribble4.setVolume(0.5f);

					ballRB.getFixtureList().get(0).setRestitution(0.8f);

					final Fixture f1 = contact.getFixtureA();
					final Fixture f2 = contact.getFixtureB();

					if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground") || f1.getBody().getUserData().equals("ground")
							&& f2.getBody().getUserData().equals("ball")) {

						// Each time the ball leaves the ground it gets a random lift of 30–60 and
						// 10–15 sideways toward the centre line at x 400.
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
		this.mPhysicsWorld.setContactListener(contactListener);

	}

	private float dh_time = 0;
	private float dh_dur = 0.6f;

	/**
	 * Quadratic ease-in, c × (t/d)² + b, with t capped at d. It also stores |c| in didiRunLimit,
	 * which decides whether the run animation starts.
	 */
	private float easeInQuadX(float t, float b, float c, float d) {

		didiRunLimit = Math.abs(c);
		t = Math.min(t, d);

		// Example: t 1.0, d 2, b 100, c 321 gives 321 × 0.25 + 100 = 180.25. Because b is didi's
		// current x, each frame covers a growing share of the remaining gap.
		return c * (t /= d) * t + b;
	}

	private Boolean countFrames2 = false;
	private Boolean ballIsOut = false;
	/**
	 * True until the ball starts falling with its bottom above the rim. It decides whether the
	 * ball is drawn in front of the hoop or behind it.
	 */
	private Boolean ballBeforeHoop = true;
	/**
	 * Makes the net sound play once per shot.
	 */
	private Boolean netSoundOn = false;
	/**
	 * True while the run animation plays, so didiRun1 isn't restarted every frame.
	 */
	private Boolean didiRunAnimRuns = false;

	int randomNumX = 0;
	int randomNumY = 0;
	/**
	 * Position in didi's 12-step cycle of horizontal throw offsets in didiThrowBall.
	 */
	int didiThrowCount = 1;
	/**
	 * Set once a basket is credited, so a ball that stays in the scoring zone for several frames
	 * counts only once per shot.
	 */
	private Boolean setPoint = false;
	/**
	 * Set by showGameOverScreen. It enables the back-to-menu tap.
	 */
	private Boolean backToMenu = false;
	private Boolean swipeUpPulse = false;

	/**
	 * Current pulse value of the swipe hint. After the first rise it moves between 0.5 and 1.
	 */
	private float pulseLevel = 0;
	private Boolean pulseRising = true;

	/**
	 * True when the centres of the two sprites are at most dist apart (straight-line distance).
	 */
	private boolean checkCollision(Sprite s1, Sprite s2, double dist) {

		float x1 = s1.getX() + s1.getWidth() / 2;
		float y1 = s1.getY() + s1.getHeight() / 2;

		float x2 = s2.getX() + s2.getWidth() / 2;
		float y2 = s2.getY() + s2.getHeight() / 2;

		double a = (x1 - x2);
		double b = (y1 - y2);
		double d = Math.sqrt(a * a + b * b);

		Debug.d("DISTANCE: " + d);
		return (d <= dist);

	}

	/**
	 * Last x centre computed for the camera. It keeps its value between frames.
	 */
	private float camCenter = 0;

	private boolean ballFalling = false;

	/**
	 * Box2D y grows downward here, so a positive y velocity means the ball is falling. The result
	 * is also kept in ballFalling.
	 */
	public boolean ballIsGoingDown() {

		ballFalling = false;

		if (this.ballRB.getLinearVelocity().y > 0) {
			ballFalling = true;
		}

		return ballFalling;
	}

	/**
	 * Per-frame game logic, called from the ball's update while gameOn is true. It moves the
	 * camera, scores, handles off-screen relaunches, the hoop and net, draw order, didi's catch,
	 * holding and chase, and the ball's damping.
	 */
	public void onUpdateScene() {

		moveCamera();
		updateScore();

		if (swipeUpPulse == true) {

			pulse();
		}

		// framesNum counts frames only while a touch is held, and is reset to 0 otherwise.
		if (countFrames == true) {
			framesNum++;
		} else {
			framesNum = 0;
		}

		// Reset ball when hit edge walls

		if (ball.getX() > CAMERA_WIDTH) {

			// Ball is past the right edge. Shot and chase state reset, and frames are counted
			// before it is relaunched.
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0;
			countFrames2 = true;

			if (countFrames2) {
				framesNum2++;
			} else {
				framesNum2 = 0;
			}

			// After 60 frames off screen, the ball is relaunched from the right with random
			// height.
			if (framesNum2 > 60) {

				this.ballRB.setLinearVelocity(0, 0);
				this.ballRB.setAngularVelocity(0);
				int ballYpos = MathUtils.random(400, CAMERA_HEIGHT / 2);

				// Metres are pixels / 32, so x 28 is 896 px, just past the right edge. ballYpos /
				// 32 is integer division, e.g. 500 → 15 → 480 px. The impulse pushes it back left.
				this.ballRB.setTransform(28f, ballYpos / 32, 0f);
				this.ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos + 100), ballRB.getWorldCenter(), true);
				this.ballRB.setAngularVelocity(10f);

				framesNum2 = 0;
				countFrames2 = false;
			}
		}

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

				this.ballRB.setLinearVelocity(0, 0);
				this.ballRB.setAngularVelocity(0);
				int ballYpos = MathUtils.random(400, CAMERA_HEIGHT / 2);

				// Mirror of the right-side relaunch: x −3 m is −96 px, and the impulse points
				// right.
				this.ballRB.setTransform(-3f, ballYpos / 32, 0f);
				this.ballRB.applyLinearImpulse(new Vector2(2000, ballYpos + 100), ballRB.getWorldCenter(), true);
				this.ballRB.setAngularVelocity(-10f);

				framesNum2 = 0;
				countFrames2 = false;
			}
		}

		// Once the ball is fully above didi's top it must bounce again before a catch. If the
		// player is in play, didi starts chasing.
		if (ball.getY() + ball.getHeight() < didi.getY()) {

			bouncedOnce = false;

			if (!didiThrows) {
				didiFollowBall = true;
			}
		}

		// Ball fully above the rim (y 400), so the hoop becomes solid for the way down.
		if (ball.getY() + ball.getHeight() < hoopPoint1.getY()) {

			hoopPoint1RB.setActive(true);
			hoopPoint2RB.setActive(true);

			hoopPoint3RB.setActive(true);
			hoopPoint4RB.setActive(true);

			hoopPoint5RB.setActive(true);
			hoopPoint6RB.setActive(true);
		}

		// Ball top below the lowest funnel points (y 500), so the hoop turns off again and a later
		// upward throw can pass through it.
		if (ball.getY() > hoopPoint6.getY()) {

			hoopPoint1RB.setActive(false);
			hoopPoint2RB.setActive(false);

			hoopPoint3RB.setActive(false);
			hoopPoint4RB.setActive(false);

			hoopPoint5RB.setActive(false);
			hoopPoint6RB.setActive(false);
		}

		// Only while the ball is between the rim points horizontally and past its peak does the
		// net react.
		if (ball.getX() > hoopPoint1.getX() && ball.getX() < hoopPoint2.getX() && ballBeforeHoop == false) {

			if (ball.getY() > hoopPoint3.getY() && ball.getY() < hoopPoint6.getY())

				if (netSoundOn == false) {

					netSoundOn = true;
					net.play();
				}

			// Net frame follows the ball's top in 25 px bands from y 380: 380–405 gives frame 1,
			// 405–430 frame 2, up to 530–555 frame 7.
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

		// Ball above the band start, so the net hangs at rest.
		if (ball.getY() <= hoopPoint1.getY() - 20) {

			hoopNet.stopAnimation(0);
		}

		// In the zone 175–275 px below the band start, the ball has left the net: full bounce, a
		// fresh bounce count and the net at rest.
		if (ball.getY() > hoopPoint1.getY() - 20 + 175 && ball.getY() < hoopPoint1.getY() - 20 + 275) {

			ballRB.getFixtureList().get(0).setRestitution(0.8f);
			bounceCount = 0;
			Debug.d("BOUNCE COUNT " + bounceCount);

			hoopNet.stopAnimation(0);
		}

		// Falling with its bottom at or above the rim means the ball is coming down onto the hoop,
		// so it is drawn behind it from now on.
		if (ballIsGoingDown() && ball.getY() + ball.getHeight() <= hoopPoint1.getY()) {

			ballBeforeHoop = false;

		}

		// Before the hoop the ball is drawn over net and rim (z 4). After, it is drawn under them
		// (z 2), so it appears to drop through. didi stays on top.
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

		// A sleeping ball would not respond, so it is woken when didi reaches it during a chase.
		if (didi.collidesWith(ball)) {
			if (didiFollowBall == true) {
				ballRB.setAwake(true);
			}
		}

		if (didiFollowBall == true) {
			// Horizontal distance between centres. A catch needs 50 px or less.
			ballDidiDistance = Math.abs((ball.getX() + ball.getWidth() / 2) - (didi.getX() + didi.getWidth() / 2));

			if (ballDidiDistance <= 50) {
				if (didiBallCollision == false) {

					if (ballIsOut == false) {

						if (bouncedOnce == true) {

							// A catch also needs the ball's top more than 100 px below didi's top,
							// i.e. low enough to grab.
							if (ball.getY() > didi.getY() + 100) {

								didiBallCollision = true;
								didiHoldsBall = true;

								// Catch animation: frames 11–21 with growing durations, played
								// once. didiAnimationListener2 then holds frame 21, and the throw
								// timer starts.
								didi.animate(new long[] { 4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1 }, 11, 21, false, didiAnimationListener2);
								getEngine().registerUpdateHandler(didiThrowTimer);
							}
						}
					}
				}
			}

		}

		if (didiHoldsBall == true) {

			// The inactive body ignores gravity and collisions while it is set into didi's hands.
			ballRB.setActive(false);
			// Holds the ball at didi's centre, 50 px above it, converted to metres by / 32. The
			// angle is kept.
			ballRB.setTransform(((didi.getX() + didi.getWidth() / 2) / 32), ((didi.getY() + didi.getHeight() / 2) - 50) / 32, ballRB.getAngle());
		}

		// Chase step, skipped while didi holds the ball or after didi has thrown.
		if (didiFollowBall == true && didiHoldsBall == false && didiThrows == false) {

			float ballX = ball.getX();

			// Clamps the target to −50…700 so didi never chases beyond those x values.
			if (ball.getX() < -50) {
				ballX = -50;
			}

			if (ball.getX() > 700) {
				ballX = 700;
			}

			// Eases didi toward the x where didi.getX() + 150 equals ballX + 71, over a 2-unit
			// ease.
			didi.setX(easeInQuadX(easeTimeElapsed, didi.getX(), (ballX + 71) - (didi.getX() + 150), 2));

			// Starts a run cycle only if the last gap was at least 5 px and no run is playing.
			if (didiRunAnimRuns == false) {
				if (didiRunLimit >= 5) {

					didiRun1();
				}
			}

			easeTimeElapsed = (float) (easeTimeElapsed + 0.01);
		}

		// Damping

		if (ballIsGoingDown() ) {
			// A falling ball has no damping. A rising ball is damped more the higher it is, which
			// shortens high throws.
			ballRB.setLinearDamping(0f);
		}

		else if (ball.getY() >= 200) {

				// Example: y 880 gives (1280 − 880) / 400 = 1.0. At y 100 the next branch gives
				// 1180 / 300 ≈ 3.93.
				ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 400);

		}

		else  {

				ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 300);

		}

	}

	// DIDI RUN

	private float didiRunLimit = 0;

	/**
	 * Plays run frames 1→10→1 at 20 ms each (380 ms) with loop count 0. When it finishes,
	 * didiAnimationListener resets the frame and the run flags.
	 */
	public void didiRun1() {
		Debug.d("didiRunLimit " + didiRunLimit);
		didiRunAnimRuns = true;
		didi.animate(new long[] { 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 },
				0, didiAnimationListener);
	}

	// DIDI CATCHES THE BALL (stays on the last catch frame)
	final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {
		}

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
			// Keeps didi on the last catch frame until the throw animation replaces it.
			didi.stopAnimation(21);
		}
	};

	// DIDI RUN
	final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {
		}

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {

			Debug.d("ANIMATION FINISHED!!!");
			// Back to the standing frame, with the run cleared so didiRun1 may start again.
			didi.stopAnimation(0);
			didiRunAnimRuns = false;
			didiRunLimit = 0;

		}
	};

	// DIDI THROWS THE BALL
	final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {

		}

		@Override
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {

			// After the throw wind-up, plays frames 32 down to 11 at 10 ms each, then
			// didiAnimationListener returns didi to frame 0.
			long frameRate = 10;
			didi.animate(new long[] { frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate,
					frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate, frameRate }, new int[] { 32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17,
					16, 15, 14, 13, 12, 11 }, false, didiAnimationListener);
		}
	};

	// Didi throws the ball towards the hoop and hands the turn back to the player

	public void didiThrowBall() {

		// Sets up didi's shot: resets the same per-shot state as a player throw, marks didi as the
		// thrower and releases the ball from didi's hands.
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

		// This timer fires once per catch; reset() readies it for the next one.
		this.mEngine.unregisterUpdateHandler(this.didiThrowTimer);
		didiThrowTimer.reset();

		swipeUpPulse = false;
		swipeUp.setAlpha(0f);
		pulseLevel = 0;

		// Gives the player 8 seconds from now to answer with a throw.
		youPlayTime1 = 8;
		youPlayTimer.reset();
		mEngine.registerUpdateHandler(youPlayTimer);

		// Throw wind-up: frames 22–32, with the last frame held for 500 ms. didiAnimationListener3
		// then plays the return.
		didi.animate(new long[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500 }, 22, 32, false, didiAnimationListener3);

		// Default range, replaced below by the value for the current cycle step (1–12).
		randomNumX = MathUtils.random(200, 900);

		if (didiThrowCount == 1) {
			randomNumX = MathUtils.random(500, 800);
		}
		if (didiThrowCount == 2) {
			randomNumX = MathUtils.random(300, 500);
		}
		if (didiThrowCount == 3) {
			randomNumX = MathUtils.random(500, 1001);
		}
		if (didiThrowCount == 4) {
			randomNumX = MathUtils.random(1300, 1301);
		}
		if (didiThrowCount == 5) {
			randomNumX = MathUtils.random(1300, 1301);
		}
		if (didiThrowCount == 6) {
			randomNumX = MathUtils.random(500, 1000);
		}
		if (didiThrowCount == 7) {
			randomNumX = MathUtils.random(600, 800);
		}
		if (didiThrowCount == 8) {
			randomNumX = MathUtils.random(1300, 1301);
		}
		if (didiThrowCount == 9) {
			randomNumX = MathUtils.random(500, 1001);
		}
		if (didiThrowCount == 10) {
			randomNumX = MathUtils.random(1300, 1301);
		}
		if (didiThrowCount == 11) {
			randomNumX = MathUtils.random(900, 1200);
		}
		// At 12 the counter is set to 0 and then incremented to 1, so the cycle runs from 1
		// through 12 again.
		if (didiThrowCount == 12) {
			randomNumX = MathUtils.random(500, 1001);
			didiThrowCount = 0;
		}

		didiThrowCount++;

		// Offsets point right from the left half and left from the right half, so the random part
		// leans toward the centre.
		if (didi.getX() + didi.getWidth() / 2 > 400) {
			randomNumX = randomNumX * (-1);
		}

		// Example: didi centre at 250, step 2 offset 400 gives (400 − 250) × 6 + 400 = 1300 toward
		// the hoop.
		float xPos = ((400 - (didi.getX() + didi.getWidth() / 2))) * 6 + randomNumX;

		// Upward impulse of 11000–13000. Negative y is up.
		randomNumY = MathUtils.random(11000, 13000) * (-1);

		// The body is turned back on after being held, and its motion is cleared before the
		// impulse.
		ballRB.setActive(true);
		ballRB.setAngularVelocity(0);
		ballRB.setLinearVelocity(0, 0);

		ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);

		Debug.d("V ------------ DIDI THROWS THE BALL -------------");
		Debug.d("VY " + ballRB.getLinearVelocity().y);
		Debug.d("VX " + ballRB.getLinearVelocity().x);

		float r = 5;

		if (MathUtils.random(1, 2) == 2) {
			r = -r;
		}

		ballRB.setAngularVelocity(r);

		// didi was chasing while holding, so after 0.3 s this timer stops the chase.
		getEngine().registerUpdateHandler(didiFollowTimer);

	}

	/**
	 * Credits a basket once per shot. The ball must be falling with the hoop active (it was above
	 * the rim), its centre must be between the top rim points, and it must be below their top.
	 */
	public void updateScore() {

		ballCenterX = ball.getX() + ball.getWidth() / 2;
		ballCenterY = ball.getY() + ball.getHeight() / 2;

		if (ballIsGoingDown() && hoopPoint1RB.isActive() && hoopPoint2RB.isActive()) {

			if (ballCenterX > hoopPoint1.getX() && ballCenterX < hoopPoint2.getX() && ballCenterY > hoopPoint1.getY() && setPoint == false) {

				setPoint = true;

				// didiThrows decides who gets the points. No rim touch gives 2 points and the
				// popup, otherwise 1 point.
				if (didiThrows) {

					if (is2PointHit) {
						didiScore = didiScore + 2;

						if (showing2PointHit == false) {
							show2PointHit();
						}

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
						yourScore = yourScore + 2;

						if (showing2PointHit == false) {
							show2PointHit();
						}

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

	}

	/**
	 * Ends the match: stops play so the ball bounces idly, plays the buzzer, centres the camera,
	 * shows "GAME OVER", records a win, and after 3 s shows the result screen.
	 */
	public void gameOver() {

		swipeUpPulse = false;
		swipeUp.setAlpha(0f);

		try {
			this.hoopRim.detachChild(swipeUp);

		} catch (Exception e) {
		}

		// Larger and red fonts for the end texts, created when needed.
		Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 70f, true, Color.rgb(228, 163, 20));
		font3.load();

		font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 52f, true, Color.rgb(240, 0, 0));
		font5.load();

		gameOn = false;
		buzzer.play();

		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0f);

		// Centres on the court midpoint (400, 640), since moveCamera no longer runs.
		this.camera.setCenter(400, 640);

		didi.stopAnimation(0);

		this.txtGameOver = new Text(0, 0, font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtGameOver);
		this.txtGameOver.setPosition((400 - txtGameOver.getWidth() / 2), 300);
		this.txtGameOver.setScale(2.5f);

		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		// Fully transparent at first. showGameOverScreen fades it to 0.7.
		gameOverBg.setColor(0.24F, 0.00F, 0.24F, 0.0f);
		this.mScene.attachChild(gameOverBg);

		// Sets "l3_won" only when the player beats didi. A draw or loss leaves the stored value as
		// it is.
		if (yourScore > didiScore) {

			try {

				dataBaseEditor.putBoolean("l3_won", true);
				Boolean c = dataBaseEditor.commit();

				Debug.d("DATABASE UPDATED " + c);
			} catch (Exception e) {
			}
		}

		// After 3 seconds, delayEntityListener shows the result screen.
		DelayModifier gameOverDelay = new DelayModifier(3, delayEntityListener);
		gameOverDelay.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(gameOverDelay);

	}

	/**
	 * True while the 2-point popup is showing, so a second basket doesn't restart it.
	 */
	private Boolean showing2PointHit = false;

	/**
	 * Fires when the game-over delay ends and shows the result screen.
	 */
	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

		}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

			showGameOverScreen();

		}
	};

	/**
	 * Calls hideStartScreen when its modifier finishes.
	 */
	final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
		}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			hideStartScreen();

		}
	};

	/**
	 * Starts play once the welcome overlay has faded out.
	 */
	final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
		}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

			startGame();
		}
	};

	/**
	 * After the popup's 1.5 s delay, shrinks it from scale 1.2 to 0.2 over 0.7 s, then hides it.
	 */
	final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

		}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

			ScaleModifier sc = new ScaleModifier(0.7f, 1.2f, 0.2f, hideNbnEntityListener, EaseElasticIn.getInstance());
			sc.setAutoUnregisterWhenFinished(true);
			nbn.registerEntityModifier(sc);

		}
	};

	/**
	 * Hides the popup and allows the next one.
	 */
	final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

		}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

			nbn.setAlpha(0f);
			showing2PointHit = false;
		}
	};

	/**
	 * Clears didiJumps when its modifier finishes.
	 */
	final IEntityModifier.IEntityModifierListener didiFallEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
		}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

			didiJumps = false;

		}
	};

	/**
	 * Pulses the swipe hint every frame. pulseLevel climbs by 0.05 to 1, then falls to 0.5 and
	 * climbs again. The scale is 1 + level / 4, i.e. 1.125 to 1.25, at full alpha.
	 */
	private void pulse() {

		if (pulseLevel >= 1f) {
			pulseRising = false;
		}

		if (pulseLevel <= 0.5f) {
			pulseRising = true;
		}

		if (pulseRising) {
			pulseLevel = pulseLevel + 0.05f;
		}

		if (!pulseRising) {
			pulseLevel = pulseLevel - 0.05f;
		}

		if (pulseLevel < 0) {
			pulseLevel = 0;
		}

		if (pulseLevel > 1) {
			pulseLevel = 1;
		}

		swipeUp.setAlpha(1f);

		float s = 1f;

		s = s + (pulseLevel / 4);

		swipeUp.setScale(s);
	}

	/**
	 * Builds the welcome overlay (a 600x1080 rectangle at 70 % alpha with texts and a Play button)
	 * over the idle bouncing ball.
	 */
	private void showWelcomeScreen() {

		font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 60f, true, Color.rgb(230, 230, 230));
		font4.load();

		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		gameOverBg.setColor(0.24F, 0.00F, 0.24F, 0.7f);
		this.mScene.attachChild(gameOverBg);

		final Text _txt1 = new Text(0, 0, font, "VARSITY", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt1);
		_txt1.setPosition((gameOverBg.getWidth() / 2) - _txt1.getWidth() / 2, 80);
		_txt1.setScale(1.3f);

		final Text _txt2 = new Text(0, 0, font4, "EYES\nSHOULD BE\nON THE\nTARGET\nNOT\nTHE BALL", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt2);
		_txt2.setPosition((gameOverBg.getWidth() / 2) - _txt2.getWidth() / 2, (gameOverBg.getHeight() / 2) - _txt2.getHeight() / 2);
		_txt2.setScale(1.1f);

		final Text _txt3 = new Text(0, 0, font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		_txt3.setPosition((gameOverBg.getWidth() / 2) - _txt3.getWidth() / 2, (gameOverBg.getHeight() / 2) - _txt3.getHeight() / 2 + 100);
		_txt3.setScale(1.1f);

		// On release, hides the texts, removes the button's touch area so it can't fire twice, and
		// fades the overlay out.
		btnPlay = new Sprite(150, 900, btnPlayBmp, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionUp()) {

					_txt1.setAlpha(0f);
					_txt2.setAlpha(0f);
					_txt3.setAlpha(0f);

					mScene.unregisterTouchArea(btnPlay);
					hideStartScreen();

				}
				// Returns false, so the touch also reaches the scene touch listener.
				return false;
			};

		};
		gameOverBg.attachChild(btnPlay);
		this.mScene.registerTouchArea(btnPlay);
		btnPlay.setScale(1.2f);

	}

	/**
	 * Fades the overlay from 0.7 to 0 in 0.4 s. hideStartEntityListener then calls startGame.
	 */
	private void hideStartScreen() {

		AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0.0f, hideStartEntityListener);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);

	}

	/**
	 * Turns play on, starts the hint pulse, removes the welcome overlay and starts the match
	 * clock.
	 */
	private void startGame() {

		swipeUpPulse = true;
		gameOn = true;
		this.mScene.detachChild(gameOverBg);

		mEngine.registerUpdateHandler(gameTimer);

	}

	/**
	 * Pops the 2-point badge from scale 0.2 to 1.2 with an elastic ease, then hides it after 1.5
	 * s.
	 */
	private void show2PointHit() {

		showing2PointHit = true;

		ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1.2f, EaseElasticOut.getInstance());
		sc.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(sc);

		nbn.setAlpha(1f);

		// hide NBN after delay
		DelayModifier nbnDelay = new DelayModifier(1.5f, nbnEntityListener);
		nbnDelay.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(nbnDelay);
	}

	/**
	 * Shows the result: starts the music, puts the texts above the overlay, fades the overlay in,
	 * saves a better score and lays out "YY:DD" with YOU and DIDI labels.
	 */
	public void showGameOverScreen() {

		backToMenu = true;

		swipeUpPulse = false;

		music.play();

		txtGameOver.setZIndex(50);
		gameOverBg.setZIndex(49);
		mScene.sortChildren();

		AlphaModifier a = new AlphaModifier(1.0f, 0.0f, 0.7f);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);

		// Runs after gameOver, so the final scores are saved.
		setScore();

		// Two-digit padding, e.g. 7 gives "07". The player's score is shown first, as in the
		// stored format.
		String strD = "0";
		String strY = "0";
		if (didiScore < 10) {
			strD += didiScore;
		}else{
			strD = "" + didiScore;
		}
		if (yourScore < 10) {
			strY += yourScore;
		}else{
			strY = "" + yourScore;
		}
		
		Text txtTotalScore = new Text(0, 0, font4, strY + ":" + strD, new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtTotalScore);
		// Centred on x 400, 160 px below the vertical middle, then scaled 2.5.
		txtTotalScore.setPosition((400 - txtTotalScore.getWidth() / 2), 640 - (txtTotalScore.getHeight() / 2) + 160);
		txtTotalScore.setScale(2.5f);
		
		Text txtDidi = new Text(0, 0, font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtDidi);
		txtDidi.setPosition(465, 640 - (txtTotalScore.getHeight() / 2) + 30);
		txtDidi.setScale(1.2f);
		
		Text txtYou = new Text(0, 0, font5, "YOU", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtYou);
		txtYou.setPosition(220, 640 - (txtTotalScore.getHeight() / 2) + 30);
		txtYou.setScale(1.2f);

		final Text _txt3 = new Text(0, 0, font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(_txt3);
		_txt3.setPosition((400 - _txt3.getWidth() / 2), 1080);
		_txt3.setColor(1f, 0.5f, 1f);
		_txt3.setScale(1.0f);
		_txt3.setZIndex(51);

	}

	/**
	 * Moves the camera sideways with the ball at 1/8 of its offset from x 400, with a fixed y of
	 * 640.
	 */
	public void moveCamera() {

		if (ball.getX() + ball.getWidth() / 2 >= -50 && ball.getX() + ball.getWidth() / 2 <= 850) {

			// Example: ball centre at 0 gives 400 − 400 / 8 = 350, and at 800 gives 450. Beyond
			// −50 or 850 the centre is fixed at 350 or 450.
			camCenter = 400 - ((400 - (ball.getX() + ball.getWidth() / 2)) / 8);

			Debug.d("camCenter " + camCenter);

		}

		if (ball.getX() + ball.getWidth() / 2 < -50) {

			camCenter = 350;
		}

		if (ball.getX() + ball.getWidth() / 2 > 850) {

			camCenter = 450;
		}

		this.camera.setCenter(camCenter, 640);

	}

}
