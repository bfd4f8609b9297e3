/*
 * Runs a two-player, turn-based basketball shooting match on AndEngine with Box2D physics: a
 * welcome overlay, a 180-second clock, swipe-to-throw, scoring when the ball drops through the
 * hoop, and a game-over summary whose best result is saved to SharedPreferences. onCreateResources
 * loads one texture atlas, fonts, sounds and music, and onCreateScene then builds the physics
 * world, walls, timers, sprites and the contact listener before showing the welcome overlay. The
 * Play button fades the overlay through hideStartScreen into startGame, which sets gameOn and
 * starts the clock. From then on the ball's own update calls onUpdateScene every frame, touch
 * release launches the ball, and each upward swipe flips didiThrows, which decides whose score a
 * basket raises. When the clock reaches zero, gameOver waits three seconds, then
 * showGameOverScreen saves the result and enables the back-to-menu tap area.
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
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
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
 * The acceleration callbacks are empty, and touch input reaches the game through
 * onSceneTouchEvent, which is registered on the scene in onCreateScene. Most game state lives in
 * the Boolean and number fields below, which are shared by timers, the contact listener, touch
 * handling and the per-frame update.
 */
public class MultiplayerActivity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {
	// ===========================================================
	// Constants
	// ===========================================================
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;
	
	// ===========================================================
	// Fields
	// ===========================================================
	protected PhysicsWorld mPhysicsWorld;
	
	private Scene mScene;
	
	/**
	 * Counts down once per second through gameTimer. 180 seconds is why the clock text starts as
	 * "03:00".
	 */
	public int timeRemaining = 180;
	private TimerHandler gameTimer;
	/**
	 * Shows didiScore, as written by updateScore.
	 */
	private Text txtTime;
	private Text txtScore1;
	/**
	 * Shows yourScore, as written by updateScore.
	 */
	private Text txtScore2;
	private Sprite bckgnd;
	private Sprite swipeUp;
	private Music music;
	
	private BitmapTextureAtlas mBitmapTextureAtlas;
	protected ITextureRegion bckgndBmp;
	protected ITextureRegion ballBmp;
	protected ITextureRegion hoopPointBmp;
	protected ITextureRegion hoopRimBmp;
	protected ITiledTextureRegion hoopNetBmp;
	protected ITiledTextureRegion didiBmp;
	protected ITiledTextureRegion flyBmp;
	protected ITextureRegion btnExitBmp;
	/**
	 * Preferences file "data_base" holds the saved best result under key L1 and the "l1_won" flag
	 * written in gameOver.
	 */
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	
	Font font4;
	Font font5;
	
	private float ballCenterX;
	private float ballCenterY;
	private float didiCenterX;
	private float didiCenterY;
	/**
	 * Horizontal camera target computed by moveCamera each frame. The vertical centre stays at
	 * 640.
	 */
	private float camCenter = 0;
	private int displayWidth;
	private int displayHeight;
	
	private Sound dribble1; // ball bouncing
	private Sound dribble2; // ball bouncing
	private Sound dribble3; // ball bouncing
	private Sound dribble4; // ball bouncing
	private Sound net; // has the ball went through the hoop net
	private Sound rim1;
	private Sound rim2; // left hoop point
	private Sound rim3; // right hoop point
	private Sound buzzer; // end of play
	
	private Ball ball;
	private FixtureDef ballFixtureDef;
	private Body ballRB;
	private PhysicsConnector ballPhysicsConnector;
	private AnimatedSprite hoopNet;
	private Sprite hoopRim;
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
	private Rectangle ground;
	private FixtureDef dummyFixtureDef;
	private Body dummyRB;
	private PhysicsConnector dummyPhysicsConnector;
	private FixtureDef flyFixtureDef;
	private Body flyRB;
	private PhysicsConnector flyPhysicsConnector;
	private AnimatedSprite didi;
	private Rectangle gameOverBg;
	private Text txtGameOver;
	
	/**
	 * Touch-down position of the current swipe. It is read on release to get the throw direction.
	 */
	private float oldX = 0;
	private float oldY = 0;
	private float endX = 0;
	private float endY = 0;
	/**
	 * Impulse components derived from the swipe delta on release.
	 */
	private float vx = 0;
	private float vy = 0;
	private Boolean isThrown = false;
	private Boolean flyHit = false;
	
	private Sprite bg1;
	private Sprite bg2;
	protected ITextureRegion player1Bmp;
	private Sprite player1;
	protected ITextureRegion player2Bmp;
	private Sprite player2;
	private Boolean screenTouched = false;
	private Boolean flyIsDeparting = false;
	private Boolean flyWakeyFlag = false;
	private float ballDidiDistance = 0;
	private float linearVelocityXY = 0;
	private Boolean didiMouthOpen = false;
	private Boolean didi2MouthOpen = false;
	
	private SmoothCamera camera;
	
	private TimerHandler didiFollowTimer;
	private TimerHandler didiThrowTimer;
	private TimerHandler youPlayTimer;
	/**
	 * Seconds left in the 8-second countdown run by youPlayTimer. didiThrowBall sets it back to 8.
	 */
	public int youPlayTime1 = 8;
	
	private Boolean didiFollowBall = false;
	private Boolean ballGoingDown = false;
	private Boolean speedTimerIntervalPassed = false;
	private Boolean didiJumps = false;
	private Boolean flyFallingDown = false;
	private Boolean countFrames = false;
	/**
	 * Turn flag. Each accepted upward swipe flips it before the ball flies. updateScore credits
	 * didiScore while it is false and yourScore while it is true, and pulsePlayers uses it to pick
	 * which player sprite to highlight.
	 */
	private Boolean didiThrows = false;
	private Boolean didiBallCollision = true;
	private Boolean didiHoldsBall = false;
	private int didiScore = 0;
	private int yourScore = 0;
	
	private Font font;
	private Font font2;
	private float easeTimeElapsed = 0;
	private MoveModifier didiDrop;
	private MoveModifier didiJump;
	private IEntityModifier fadeIn;
	private IEntityModifier fadeOut;
	private DelayModifier delay;
	
	/**
	 * Preferences key for the saved result. Its value is the "yourScore:didiScore" string that
	 * setScore writes, with two digits on each side.
	 */
	private static final String L1 = "l1";
	private static final String DATA_BASE = "data_base";
	/**
	 * Last stored result. Before any save it stays "00:00", so the first comparison in setScore
	 * starts from zero.
	 */
	public String str_L1 = "00:00";
	
	/**
	 * Activity started when the game-over "BACK TO MENU" area is tapped.
	 */
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	private VertexBufferObjectManager vertexBufferObjectManager;
	private IEntityModifier fadeOut2;
	public int score = 0;
	
	private int randomXY;
	private int randomXminus;
	private int randomXplus;
	private int randomYminus;
	private int randomYplus;
	
	/**
	 * Registered on the 3-second DelayModifier in gameOver, so the summary screen appears only
	 * after the buzzer and the "GAME OVER" text have shown for that long.
	 */
	final IEntityModifierListener delayEntityListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

		}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			showGameOverScreen();
		}
	};
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	protected int getLayoutID() {
		// Layout inflated by LayoutGameActivity. It must contain the render surface view whose id
		// getRenderSurfaceViewID returns.
		return R.layout.activity_level_01;
	}
	
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}
	
	/**
	 * Builds an ACTION_VIEW intent for a store details URI and starts it. startActivity throws
	 * ActivityNotFoundException if no installed app handles that URI scheme.
	 */
	public void gotoUrl(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.otherapp"));
		startActivity(intent);
	}
	
	/**
	 * Finishes the activity when the user leaves it, for example with the Home button, so a
	 * running match is discarded rather than resumed.
	 */
	@Override
	public void onUserLeaveHint() {
		finish();
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	public void setScore() {
		
		// Compares the finished match with the saved result and overwrites the save only when this
		// match is better. Example: the saved value "07:05" parses to c2 = 7 and d2 = 5. A match
		// ending 9 to 4 is saved as "09:04". A match ending 7 to 3 ties on yourScore, and because
		// 3 < 5 it is also saved, as "07:03".
		getScore();
		// str_L1 is stored as "yourScore:didiScore"
		int c2 = 0;
		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 " + str_L1);
		
		// Reads the first two characters as the saved yourScore. If the saved string is too short
		// or not numeric, the exception is swallowed and c2 stays 0, so any positive yourScore
		// replaces it.
		try {
			String you_score = (str_L1.substring(0, 2));
			Debug.d("VV1 college_2 sub " + you_score);
			c2 = Integer.parseInt(you_score);
			Debug.d("VV1 int c2 " + c2);
		} catch (Exception e) {}
		
		int d2 = 0;
		// substring(3) skips the two digits and the colon, for example "07:05" gives "05". A parse
		// failure leaves d2 at 0.
		try {
			String didi_score = (str_L1.substring(3));
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 " + d2);
		} catch (Exception e) {}
		
		// A higher yourScore wins outright. Each side is zero-padded below 10 so the stored value
		// keeps the two-digit layout the parser above expects.
		if (yourScore > c2) {
			String yStr;
			String dStr;
			
			if (yourScore < 10) {
				yStr = "0" + yourScore;
			} else {
				yStr = yourScore + "";
			}
			if (didiScore < 10) {
				dStr = "0" + didiScore;
			} else {
				dStr = didiScore + "";
			}
			String str = yStr + ":" + dStr;
			Debug.d("VV STR " + str);
			
			dataBaseEditor.putString(L1, str);
			dataBaseEditor.commit();
		}
		// On equal yourScore, the tie is broken by a lower didiScore. An equal or higher didiScore
		// leaves the save unchanged.
		if (yourScore == c2) {
			if (didiScore < d2) {
				String yStr;
				String dStr;
				
				if (yourScore < 10) {
					yStr = "0" + yourScore;
				} else {
					yStr = yourScore + "";
				}
				if (didiScore < 10) {
					dStr = "0" + didiScore;
				} else {
					dStr = didiScore + "";
				}
				String str = yStr + ":" + dStr;
				Debug.d("VV STR " + str);
				
				dataBaseEditor.putString(L1, str);
				dataBaseEditor.commit();
			}
		}
	}
	
	/**
	 * Loads the saved result into str_L1 only if the key exists, so on first run str_L1 keeps
	 * "00:00". Any exception from the read, for example a non-string value under the key, is
	 * ignored.
	 */
	public void getScore() {
		try {
			if (dataBase.contains(L1)) {
				str_L1 = dataBase.getString(L1, "");
			}
		} catch (Exception e) {}
	}
	
	// ===========================================================
	// Methods for/from Super/Interfaces
	// ===========================================================
	@Override
	public EngineOptions onCreateEngineOptions() {
		// SmoothCamera moves toward the centre given to setCenter at up to 60 units per second on
		// each axis, so the small target shifts set by moveCamera show up as a gradual pan rather
		// than a jump.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1f);
		
		// Fullscreen, fixed portrait, and RatioResolutionPolicy keeps the 800:1280 aspect ratio on
		// any device by letterboxing.
		final EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
				CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		
		eo.getAudioOptions().setNeedsSound(true);
		eo.getAudioOptions().setNeedsMusic(true);
		return eo;
	}
	
	@Override
	public void onCreateResources(final OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		/* Load Graphics and setup TextureRegions. */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Every image shares one 4096x4096 atlas, each region placed at its own pixel offset.
		// Regions must not overlap, so changing an image's size means checking the offsets of its
		// neighbours. For example, ball.png at x=1300 must fit before hoop_point.png at x=1500.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 4096, 4096,
				TextureOptions.BILINEAR);
		this.bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"bg13.png", 0, 0);
		this.ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"ball.png", 1300, 0);
		this.hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"hoop_point.png", 1500, 0);
		this.hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"hoop_rim.png", 1520, 0);
		// Eight frames in one row give net frames 0 to 7, which onUpdateScene selects by the
		// ball's height.
		this.hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this,
				"net.png", 1800, 0, 8, 1);
		// An 11 by 3 grid gives 33 frames, indexed 0 to 32. The animation listeners below refer to
		// frames in this range.
		this.didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this,
				"didi1.png", 0, 1430, 11, 3);
		this.btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"btn_exit.png", 3800, 1430);
		this.swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"swipe_up.png", 0, 3000);
		this.btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"btn_play.png", 351, 3000);
		this.nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "nbn.png",
				682, 3000);
		
		this.bg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "bg_multi.png",
				0, 1550);
		this.player1Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"player1.png", 367, 1550);
		this.player2Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"player2.png", 650, 1550);
		
		// Texture file loading
		this.mBitmapTextureAtlas.load();
		
		// Orange 60-pixel font for the clock and the welcome title. font2 is the grey 55-pixel
		// font used for scores and the menu label.
		font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(),
				"fonts/freshman.ttf", 60, true, Color.rgb(228, 163, 20));
		this.font.load();
		
		font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(),
				"fonts/freshman.ttf", 55, true, Color.rgb(210, 210, 210));
		this.font2.load();
		
		/* Load all the sounds this game needs. */
		SoundFactory.setAssetBasePath("sfx/");
		// The field numbers do not match the asset numbers: dribble1 plays dribble3.ogg, and so on
		// up to dribble4 playing dribble6.ogg. The contact listener picks one of the four at
		// random on each ground contact.
		this.dribble1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble3.ogg");
		this.dribble1.setVolume(1f);
		this.dribble2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble4.ogg");
		this.dribble2.setVolume(1f);
		this.dribble3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble5.ogg");
		this.dribble3.setVolume(1f);
		this.dribble4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble6.ogg");
		this.dribble4.setVolume(1f);
		
		this.net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "net.ogg");
		this.net.setVolume(0.7f);
		
		// rim2 and rim3 are played when the ball touches hoopPoint1 and hoopPoint2, the two ends
		// of the rim.
		this.rim2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim2.mp3");
		this.rim2.setVolume(0.9f);
		this.rim3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim3.mp3");
		this.rim3.setVolume(0.9f);
		
		this.buzzer = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "buzzer.mp3");
		this.buzzer.setVolume(1f);
		
		MusicFactory.setAssetBasePath("sfx/");
		
		// Looping background track. In this file it starts only on the game-over summary screen.
		this.music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "music.ogg");
		this.music.setLooping(true);
		this.music.setVolume(0.7f);
		
		// Signals the engine that loading is done, after which it calls onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	@Override
	public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		this.mScene = new Scene();
		// The background starts at x=-50 because moveCamera can shift the 800-wide view left by up
		// to 50 pixels, to a centre of 350, and the background then still covers the left edge.
		this.bckgnd = new Sprite(-50, 0, this.bckgndBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(final GLState pGLState, final Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		this.mScene.attachChild(this.bckgnd);
		this.mScene.setOnSceneTouchListener(this);
		
		// Steps at a fixed 60 times per second, with at most one step per engine update. Gravity
		// is +100 on y, which points down in AndEngine's y-down screen coordinates, so a positive
		// y velocity means falling. Sleeping is disabled, and 8 velocity and 4 position iterations
		// are used.
		this.mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);
		
		this.vertexBufferObjectManager = this.getVertexBufferObjectManager();
		
		// Invisible floor at y=1240, 10000 pixels wide. The side walls at x=±4500 are far outside
		// the 800-wide view, so a ball leaving the screen is brought back by the respawn code in
		// onUpdateScene rather than by bouncing off a wall.
		this.ground = new Rectangle(-5000, 1240, 10000, 2, this.vertexBufferObjectManager);
		this.ground.setAlpha(0f);
		
		final Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT, this.vertexBufferObjectManager);
		final Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT, this.vertexBufferObjectManager);
		
		// Density 0, elasticity 0, friction 0.5, shared by the floor and both walls.
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.5f);
		final Body groundBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, this.ground, BodyType.StaticBody,
				wallFixtureDef);
		final Body leftBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
		final Body rightBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyType.StaticBody,
				wallFixtureDef);
		
		// The contact listener identifies bodies by these strings and calls equals on each body's
		// user data. Any new body added to this world must therefore also get non-null user data,
		// or beginContact throws a NullPointerException.
		groundBD.setUserData("ground"); // used for collisions
		leftBD.setUserData("left"); // used for collisions
		rightBD.setUserData("right"); // used for collisions
		
		this.mScene.attachChild(this.ground);
		this.mScene.attachChild(left);
		this.mScene.attachChild(right);
		
		// Registering the world as a scene update handler is what advances the simulation each
		// frame. Bodies created before this point are stepped as well.
		this.mScene.registerUpdateHandler(this.mPhysicsWorld);
		
		// DATABASE
		this.dataBase = this.getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		this.dataBaseEditor = this.dataBase.edit();
		
		// AndEngine sizes a Text's buffer from its initial string, so later setText values must
		// not be longer. "03:00" allows the five-character "mm:ss" format, and "00" allows
		// two-digit scores.
		this.txtTime = new Text(0, 0, this.font, "03:00", this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtTime);
		this.txtTime.setPosition(535f, 564f);
		
		this.txtScore1 = new Text(0, 0, this.font2, "00", this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtScore1);
		this.txtScore1.setPosition(642f, 697f);
		
		this.txtScore2 = new Text(0, 0, this.font2, "00", this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtScore2);
		this.txtScore2.setPosition(534f, 697f);
		
		this.timeRemaining = 180;
		
		// Fires after one second and is re-armed manually by reset while time remains. Example:
		// 180 becomes 179, giving minutes = 179 % 3600 / 60 = 2 and seconds = 59, shown as
		// "02:59". At zero it shows "00:00", unregisters itself and calls gameOver, and is not
		// reset again.
		this.gameTimer = new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				MultiplayerActivity.this.timeRemaining--;
				
				if (MultiplayerActivity.this.timeRemaining == 0) {
					MultiplayerActivity.this.txtTime.setText("00:00");
					MultiplayerActivity.this.mEngine.unregisterUpdateHandler(MultiplayerActivity.this.gameTimer);
					
					MultiplayerActivity.this.gameOver(); // display score and back to menu
				}
				
				if (MultiplayerActivity.this.timeRemaining > 0) {
					MultiplayerActivity.this.gameTimer.reset();
					final int minutes = (MultiplayerActivity.this.timeRemaining % 3600) / 60;
					final int seconds = MultiplayerActivity.this.timeRemaining % 60;
					String secStr = "";
					if (seconds >= 10) {
						secStr = seconds + "";
					} else {
						secStr = "0" + seconds;
					}
					// The "0" prefix for minutes works because the clock never exceeds 3 minutes.
					MultiplayerActivity.this.txtTime.setText("0" + minutes + ":" + secStr);
				}
			}
		});
		
		// An 8-second countdown restarted by didiThrowBall. With 1 to 3 seconds left it turns on
		// the pulsing swipe hint. At zero it stops itself, hides the hint, clears the per-throw
		// flags and restores the ball's elasticity to 0.8. It does not flip didiThrows.
		this.youPlayTimer = new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				MultiplayerActivity.this.youPlayTime1--;
				
				if (MultiplayerActivity.this.youPlayTime1 <= 0) {
					MultiplayerActivity.this.didiFollowBall = true;
					MultiplayerActivity.this.mEngine.unregisterUpdateHandler(MultiplayerActivity.this.youPlayTimer);
					MultiplayerActivity.this.swipeUp.setAlpha(0f);
					MultiplayerActivity.this.swipeUpPulse = false;
					MultiplayerActivity.this.netSoundOn = false;
					MultiplayerActivity.this.ballBeforeHoop = true;
					MultiplayerActivity.this.didiRunAnimRuns = false;
					MultiplayerActivity.this.didiThrows = false;
					MultiplayerActivity.this.setPoint = false;
					MultiplayerActivity.this.easeTimeElapsed = 0;
					MultiplayerActivity.this.ballRestitution = .8f;
					MultiplayerActivity.this.ballRB.getFixtureList().get(0).setRestitution(MultiplayerActivity.this.ballRestitution);
				}
				
				if (MultiplayerActivity.this.youPlayTime1 > 0 && MultiplayerActivity.this.youPlayTime1 <= 3) {
					MultiplayerActivity.this.swipeUpPulse = true;
				}
				
				if (MultiplayerActivity.this.youPlayTime1 > 0) {
					MultiplayerActivity.this.youPlayTimer.reset();
				}
			}
		});
		
		// Registered after each accepted swipe. Although auto-reset is on, each branch unregisters
		// the timer on its first firing, so one registration gives one toggle of didiFollowBall
		// 0.3 seconds after the throw.
		this.didiFollowTimer = new TimerHandler(.3f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				MultiplayerActivity.this.didiBallCollision = false;
				
				if (MultiplayerActivity.this.didiFollowBall) {
					MultiplayerActivity.this.didiFollowBall = false;
					MultiplayerActivity.this.mEngine.unregisterUpdateHandler(MultiplayerActivity.this.didiFollowTimer);
				} else {
					MultiplayerActivity.this.easeTimeElapsed = 0;
					MultiplayerActivity.this.didiFollowBall = true;
					MultiplayerActivity.this.mEngine.unregisterUpdateHandler(MultiplayerActivity.this.didiFollowTimer);
				}
			}
		});
		this.didiFollowTimer.setAutoReset(true);
		
		// didiThrowBall unregisters and resets this timer itself, so each registration results in
		// exactly one didiThrowBall call 0.4 seconds later.
		this.didiThrowTimer = new TimerHandler(.4f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				Debug.d("DIDI TIMER STARTED didiThrowBall()");
				MultiplayerActivity.this.didiThrowBall();
			}
		});
		this.didiThrowTimer.setAutoReset(true);
		
		this.randomXY = 2;
		
		// Entities draw in attach order until onUpdateScene sorts them by z-index. The welcome
		// overlay is attached last by showWelcomeScreen, so it covers everything else while it is
		// shown.
		this.addSwipeUpNbn();
		this.addBall();
		this.addHoop();
		this.addDidi();
		this.ballGroundContactListener();
		
		this.didiFollowBall = false;
		this.didiThrows = false;
		
		// While gameOn is false, the ball's update skips onUpdateScene and endContact uses the
		// menu-phase bounce that keeps the ball hopping behind the overlay.
		this.gameOn = false;
		this.showWelcomeScreen();
		
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}
	
	@Override
	public void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	/**
	 * A swipe is timed by framesNum, which counts onUpdateScene frames while countFrames is set.
	 * On release the throw is accepted only if the ball is in the lower half (y > 640), the swipe
	 * took under 30 frames (about half a second at 60 fps), and the finger moved upward. After the
	 * game ends, a tap inside x 100 to 700 and y 1000 to 1230, the area around "BACK TO MENU",
	 * opens the menu.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene scene, final TouchEvent e) {
		
		Debug.d("TAP!!!!");
		
		if (this.mPhysicsWorld != null) {
			if (e.isActionDown()) {
				if (this.gameOn) {
					this.swipeUp.setAlpha(0f);
					this.oldX = e.getX();
					this.oldY = e.getY();
					this.countFrames = true;
				} else {
					if (this.backToMenu) {
						if (e.getX() < 700 && e.getX() > 100 && e.getY() < 1230 && e.getY() > 1000) {
							this.startActivity(new Intent(this, MENU));
							this.finish();
						}
					}
				}
			}
			
			if (e.isActionMove()) {
				
			}
			
			if (e.isActionUp()) {
				if (this.gameOn) {
					if (this.countFrames) {
						if (this.ball.getY() > 640) {
							if (this.framesNum < 30) {
								this.countFrames = false;
								this.endX = e.getX();
								this.endY = e.getY();
								// Impulse is the swipe delta divided by 3 and multiplied by 100.
								// Example: dragging from (400,1100) to (430,800) gives vx =
								// 30/3*100 = 1000 and vy = -300/3*100 = -10000, a strong upward
								// push.
								this.vx = ((this.endX - this.oldX) / 3f) * 100;
								this.vy = ((this.endY - this.oldY) / 3f) * 100;
								
								final double a = this.endX - this.oldX;
								final double b = this.endY - this.oldY;
								final double d = Math.sqrt(a * a + b * b);
								Debug.d("DISTANCE: " + d);
								
								// only an upward swipe throws the ball
								if (this.oldY > this.endY) {
									// Every throw starts as a potential 2-pointer. Touching either
									// rim end in beginContact downgrades it to 1 point.
									this.is2PointHit = true;
									this.swipeUp.setAlpha(0f);
									this.swipeUpPulse = false;
									this.netSoundOn = false;
									this.dribbleVol = 1f;
									this.ballBeforeHoop = true;
									this.didiRunAnimRuns = false;
									// the turn passes to the other player
									if (this.didiThrows) {
										this.didiThrows = false;
									} else {
										this.didiThrows = true;
									}
									
									this.setPoint = false;
									this.easeTimeElapsed = 0;
									this.bounceCount = 0;
									this.ballRestitution = .8f;
									this.ballRB.getFixtureList().get(0).setRestitution(this.ballRestitution);
									
									// Velocity is zeroed before the impulse so the throw's
									// strength depends only on the swipe, not on the ball's
									// current motion.
									this.ballRB.setLinearVelocity(0, 0);
									this.ballRB.applyLinearImpulse(new Vector2(this.vx, this.vy),
											this.ballRB.getWorldCenter(), true);
									// A random spin of 5 to 10, negated when the ball's centre is
									// right of x=400, so a ball on either side spins the opposite
									// way.
									float angVel = MathUtils.random(5, 10);
									
									if (this.ball.getX() + (this.ball.getWidth() / 2) > 400) {
										angVel = -angVel;
									}
									
									this.ballRB.setAngularVelocity(angVel);
									
									this.firstThrow = true;
									// Starts the 0.3-second didiFollowBall toggle and stops the
									// countdown, so the swipe hint no longer pulses for this turn.
									this.mEngine.registerUpdateHandler(this.didiFollowTimer);
									try {
										this.mEngine.unregisterUpdateHandler(this.youPlayTimer);
									} catch (final Exception e1) {
									}
								}
							}
						}
					}
					// Cleared on every release, including rejected swipes, so each throw needs a
					// fresh touch-down to start timing again.
					this.countFrames = false;
				}
			}
		}
		
		// Returning true marks every scene touch as handled.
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
	
	/**
	 * The ball's own onManagedUpdate drives the whole per-frame game loop by calling
	 * onUpdateScene, so game logic runs only while this sprite is attached and updated and gameOn
	 * is true.
	 */
	private void addBall() {
		this.ball = new Ball(400, (CAMERA_HEIGHT - this.ballBmp.getHeight()) - 500, this.ballBmp,
				this.getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				
				if (MultiplayerActivity.this.gameOn == true) {
					MultiplayerActivity.this.onUpdateScene();
				}
			}
		};
		
		this.mScene.attachChild(this.ball);
		this.ballRestitution = .8f;
		// Density 6, elasticity 0.8, friction 20. The elasticity is later changed live through the
		// fixture by the hoop contacts, the bounce decay and each new throw.
		this.ballFixtureDef = PhysicsFactory.createFixtureDef(6.0f, this.ballRestitution, 20f);
		this.ballRB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.ball, BodyType.DynamicBody,
				this.ballFixtureDef);
		// Initial damping only. onUpdateScene replaces it every frame based on the ball's
		// direction and height.
		this.ballRB.setLinearDamping(0.8f);
		this.ballRB.setUserData("ball");
		
		// Ball Physics Connector
		this.ballPhysicsConnector = new PhysicsConnector(this.ball, this.ballRB, true, true);
		this.mPhysicsWorld.registerPhysicsConnector(this.ballPhysicsConnector);
		
		this.ballRB.setSleepingAllowed(true);
	}
	
	private void addDidi() {
		
		// Placed at x=1000, right of the 800-wide view, and given no physics body. It takes part
		// only through sprite-level collidesWith checks and z-ordering.
		this.didi = new AnimatedSprite(1000, 775, this.didiBmp, this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.didi);
	}
	
	/**
	 * Six invisible static circles form the hoop: 1 and 2 at y=400 are the rim ends at x 290 and
	 * 500, and 3 to 6 step inward down to y=500 to shape the net. They start inactive, and
	 * onUpdateScene switches them on only when the ball has come from above, so a ball rising from
	 * below passes through the rim.
	 */
	private void addHoop() {
		this.hoopPoint1 = new Ball(290, 400, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint2 = new Ball(500, 400, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint3 = new Ball(310, 450, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint4 = new Ball(480, 450, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint5 = new Ball(320, 500, this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint6 = new Ball(470, 500, this.hoopPointBmp, this.getVertexBufferObjectManager());
		
		this.hoopNet = new AnimatedSprite(294, 390, this.hoopNetBmp, this.getVertexBufferObjectManager());
		this.hoopRim = new Sprite(297, 378, this.hoopRimBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(final GLState pGLState, final Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		
		// Zero density, elasticity and friction, so the ball's own elasticity settings decide how
		// it bounces off these points.
		final FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0, 0.0f, 0.f);
		
		this.hoopPoint1RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint1, BodyType.StaticBody,
				hoopFixtureDef);
		this.hoop1PhysicsConnector = new PhysicsConnector(this.hoopPoint1, this.hoopPoint1RB, true, true);
		this.hoopPoint1RB.setUserData("hoopPoint1");
		
		this.hoopPoint2RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint2, BodyType.StaticBody,
				hoopFixtureDef);
		this.hoop2PhysicsConnector = new PhysicsConnector(this.hoopPoint2, this.hoopPoint2RB, true, true);
		this.hoopPoint2RB.setUserData("hoopPoint2");
		
		this.hoopPoint3RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint3, BodyType.StaticBody,
				hoopFixtureDef);
		this.hoop3PhysicsConnector = new PhysicsConnector(this.hoopPoint3, this.hoopPoint3RB, true, true);
		this.hoopPoint3RB.setUserData("hoopPoint3");
		
		this.hoopPoint4RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint4, BodyType.StaticBody,
				hoopFixtureDef);
		this.hoop4PhysicsConnector = new PhysicsConnector(this.hoopPoint4, this.hoopPoint4RB, true, true);
		this.hoopPoint4RB.setUserData("hoopPoint4");
		
		this.hoopPoint5RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint5, BodyType.StaticBody,
				hoopFixtureDef);
		this.hoop5PhysicsConnector = new PhysicsConnector(this.hoopPoint5, this.hoopPoint5RB, true, true);
		this.hoopPoint5RB.setUserData("hoopPoint5");
		
		this.hoopPoint6RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, this.hoopPoint6, BodyType.StaticBody,
				hoopFixtureDef);
		this.hoop6PhysicsConnector = new PhysicsConnector(this.hoopPoint6, this.hoopPoint6RB, true, true);
		this.hoopPoint6RB.setUserData("hoopPoint6");
		
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop1PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop2PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop3PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop4PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop5PhysicsConnector);
		this.mPhysicsWorld.registerPhysicsConnector(this.hoop6PhysicsConnector);
		
		// Starting inactive means the first upward throw is not blocked. onUpdateScene activates
		// the points once the ball is fully above the rim.
		this.hoopPoint1RB.setActive(false);
		this.hoopPoint2RB.setActive(false);
		this.hoopPoint3RB.setActive(false);
		this.hoopPoint4RB.setActive(false);
		this.hoopPoint5RB.setActive(false);
		this.hoopPoint6RB.setActive(false);
		
		this.mScene.attachChild(this.hoopNet);
		this.mScene.attachChild(this.hoopRim);
		this.mScene.attachChild(this.hoopPoint1);
		this.mScene.attachChild(this.hoopPoint2);
		this.mScene.attachChild(this.hoopPoint3);
		this.mScene.attachChild(this.hoopPoint4);
		this.mScene.attachChild(this.hoopPoint5);
		this.mScene.attachChild(this.hoopPoint6);
		// The points stay invisible and serve only as collision shapes.
		this.hoopPoint1.setAlpha(0);
		this.hoopPoint2.setAlpha(0);
		this.hoopPoint3.setAlpha(0);
		this.hoopPoint4.setAlpha(0);
		this.hoopPoint5.setAlpha(0);
		this.hoopPoint6.setAlpha(0);
	}
	
	private void addSwipeUpNbn() {
		// Two score panels at x 20 and 410 share the texture region bg. The player sprites on them
		// start hidden and are faded in and out by pulsePlayers.
		this.bg1 = new Sprite(20, 5, this.bg, this.getVertexBufferObjectManager());
		this.bg2 = new Sprite(410, 5, this.bg, this.getVertexBufferObjectManager());
		this.player1 = new Sprite(75, 54, this.player1Bmp, this.getVertexBufferObjectManager());
		this.player2 = new Sprite(465, 54, this.player2Bmp, this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.bg1);
		this.mScene.attachChild(this.bg2);
		this.mScene.attachChild(this.player1);
		this.mScene.attachChild(this.player2);
		this.player1.setAlpha(0f);
		this.player2.setAlpha(0f);
		
		// The swipe hint and the 2-point popup both start hidden. pulse shows the hint, and
		// show2PointHit shows the popup.
		this.swipeUp = new Ball(40, 700, this.swipeUpBmp, this.getVertexBufferObjectManager());
		this.swipeUp.setScale(1.2f);
		this.swipeUp.setAlpha(0f);
		this.mScene.attachChild(this.swipeUp);
		
		this.nbn = new Ball(40, 160, this.nbnBmp, this.getVertexBufferObjectManager());
		this.nbn.setScale(1f);
		this.nbn.setAlpha(0f);
		this.mScene.attachChild(this.nbn);
	}
	
	private void addBtnExit() {
		// Places the exit sprite at x=584 at the top of the screen.
		this.btnExit = new Sprite(584, 0, this.btnExitBmp, this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.btnExit);
		
	}
	
	private void hideNbn() {
		
	}
	
	/**
	 * When a didi animation ends, shows frame 0 and clears didiRunAnimRuns and didiRunLimit, so
	 * other code can treat the animation as finished.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex,
						final int pNewFrameIndex) {
				}
				
				@Override
				public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite,
						final int pRemainingLoopCount, final int pInitialLoopCount) {
				}
				
				@Override
				public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
				}
				
				@Override
				public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
					Debug.d("ANIMATION FINISHED!!!");
					MultiplayerActivity.this.didi.stopAnimation(0);
					MultiplayerActivity.this.didiRunAnimRuns = false;
					MultiplayerActivity.this.didiRunLimit = 0;
				}
	};
	
	/**
	 * At the end of the animation, holds didi on frame 21.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex,
						final int pNewFrameIndex) {
				}
				
				@Override
				public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite,
						final int pRemainingLoopCount, final int pInitialLoopCount) {
				}
				
				@Override
				public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
				}
				
				@Override
				public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
					MultiplayerActivity.this.didi.stopAnimation(21);
				}
	};
	
	/**
	 * Chains a second animation when the first ends.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex,
						final int pNewFrameIndex) {
				}
				
				@Override
				public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite,
						final int pRemainingLoopCount, final int pInitialLoopCount) {
				}
				
				@Override
				public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
				}
				
				@Override
				public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
					// play frames 32 down to 11 in reverse
					MultiplayerActivity.this.didi.animate(new long[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
							10, 10, 10, 10, 10, 10, 10, 10, 10, 10 }, new int[] { 32, 31, 30, 29, 28, 27, 26, 25, 24,
							23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11 }, false,
							MultiplayerActivity.this.didiAnimationListener);
				}
	};
	
	/**
	 * Ends a delay by starting the overlay fade in hideStartScreen.
	 */
	final IEntityModifierListener delayStartEntityListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			
		}
		
		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			MultiplayerActivity.this.hideStartScreen();
		}
	};
	
	/**
	 * Starts the match once the welcome overlay has faded out. This is the only path in this file
	 * into startGame.
	 */
	final IEntityModifierListener hideStartEntityListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			
		}
		
		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			MultiplayerActivity.this.startGame();
		}
	};
	
	/**
	 * Clears didiJumps when didi's movement modifier finishes.
	 */
	final IEntityModifierListener didiFallEntityListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			
		}
		
		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			MultiplayerActivity.this.didiJumps = false;
		}
	};
	
	/**
	 * After the popup's 1.5-second hold, shrinks it from scale 1 to 0.2 over 0.7 seconds with an
	 * elastic ease. hideNbnEntityListener then hides it.
	 */
	final IEntityModifierListener nbnEntityListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			
		}
		
		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			final ScaleModifier sc = new ScaleModifier(0.7f, 1f, 0.2f, MultiplayerActivity.this.hideNbnEntityListener,
					EaseElasticIn.getInstance());
			sc.setAutoUnregisterWhenFinished(true);
			MultiplayerActivity.this.nbn.registerEntityModifier(sc);
		}
	};
	
	final IEntityModifierListener hideNbnEntityListener = new IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			
		}
		
		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			// Clearing showing2PointHit lets the next 2-point basket show the popup again.
			MultiplayerActivity.this.nbn.setAlpha(0);
			MultiplayerActivity.this.showing2PointHit = false;
		}
	};
	
	/**
	 * Incremented in endContact for every contact that ends during play, not only floor bounces.
	 * It is reset on each throw, on respawn and when the ball falls below the net.
	 */
	private int bounceCount = 0;
	private float ballRestitution = 0.8f;
	/**
	 * Volume for late floor bounces, lowered by 0.15 per bounce after the eighth and set back to 1
	 * on each throw.
	 */
	private float dribbleVol = 1f;
	private Boolean bouncedOnce = false;
	/**
	 * True from each throw until the ball touches a rim end. updateScore awards 2 points while it
	 * is true and 1 point otherwise.
	 */
	private Boolean is2PointHit = true;
	private float didiRunLimit = 0;
	private float dh_time = 0;
	private float dh_dur = 0.6f;
	private Boolean didiRunAnimRuns = false;
	int randomNumX = 0;
	int randomNumY = 0;
	int didiThrowCount = 1;
	/**
	 * Latches after the first basket of a throw so the same fall is scored only once. Each new
	 * throw clears it.
	 */
	private Boolean setPoint = false;
	
	/**
	 * A single listener handles all collisions in this world. beginContact plays sounds and
	 * adjusts bounce for each named pair in either fixture order. endContact nudges the ball,
	 * decays its bounce during play, and keeps it hopping during the menu phase.
	 */
	private void ballGroundContactListener() {
		final ContactListener contactListener = new ContactListener() {
			@Override
			public void beginContact(final Contact contact) {
				final Fixture f1 = contact.getFixtureA();
				final Fixture f2 = contact.getFixtureB();
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground"))
						|| (f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball"))) {
					
					// After the first throw of the match, a floor hit while didiThrows is false
					// sets didiFollowBall.
					if ((MultiplayerActivity.this.didiThrows == false) && (MultiplayerActivity.this.firstThrow)) {
						MultiplayerActivity.this.didiFollowBall = true;
						MultiplayerActivity.this.didiBallCollision = false;
					}
					
					// Picks one of the four dribble sounds at random. Floor sounds play in both
					// the menu phase and the game, because this part is not gated by gameOn.
					final int sNum = MathUtils.random(1, 4);
					
					if (MultiplayerActivity.this.bounceCount < 8) {
						
						MultiplayerActivity.this.dribble1.setVolume(1f);
						MultiplayerActivity.this.dribble2.setVolume(1f);
						MultiplayerActivity.this.dribble3.setVolume(1f);
						MultiplayerActivity.this.dribble4.setVolume(1f);
						
						if (sNum == 1) {
							MultiplayerActivity.this.dribble1.play();
						}
						if (sNum == 2) {
							MultiplayerActivity.this.dribble2.play();
						}
						if (sNum == 3) {
							MultiplayerActivity.this.dribble3.play();
						}
						if (sNum == 4) {
							MultiplayerActivity.this.dribble4.play();
						}
					} else {
						// later bounces get quieter
						MultiplayerActivity.this.dribbleVol -= 0.15f;
						MultiplayerActivity.this.dribble1.setVolume(MultiplayerActivity.this.dribbleVol);
						MultiplayerActivity.this.dribble2.setVolume(MultiplayerActivity.this.dribbleVol);
						MultiplayerActivity.this.dribble3.setVolume(MultiplayerActivity.this.dribbleVol);
						MultiplayerActivity.this.dribble4.setVolume(MultiplayerActivity.this.dribbleVol);
						if (sNum == 1) {
							MultiplayerActivity.this.dribble1.play();
						}
						if (sNum == 2) {
							MultiplayerActivity.this.dribble2.play();
						}
						if (sNum == 3) {
							MultiplayerActivity.this.dribble3.play();
						}
						if (sNum == 4) {
							MultiplayerActivity.this.dribble4.play();
						}
					}
				}
				
				// hoopPoint1 and hoopPoint2 are the rim ends. Touching either plays its rim sound
				// and turns the shot into a 1-pointer.
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint1"))
						|| (f1.getBody().getUserData().equals("hoopPoint1") && f2.getBody().getUserData().equals(
								"ball"))) {
					
					MultiplayerActivity.this.rim2.play();
					
					MultiplayerActivity.this.is2PointHit = false;
				}
				
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint2"))
						|| (f1.getBody().getUserData().equals("hoopPoint2") && f2.getBody().getUserData().equals(
								"ball"))) {
					
					MultiplayerActivity.this.rim3.play();
					
					MultiplayerActivity.this.is2PointHit = false;
				}
				
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint3"))
						|| (f1.getBody().getUserData().equals("hoopPoint3") && f2.getBody().getUserData().equals(
								"ball"))) {
					
					// Net points 3 to 6 take all bounce out of the ball so it drops through the
					// net. onUpdateScene restores 0.8 once the ball falls below the net, and each
					// new throw does the same.
					MultiplayerActivity.this.ballRB.getFixtureList().get(0).setRestitution(0f);
				}
				
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint4"))
						|| (f1.getBody().getUserData().equals("hoopPoint4") && f2.getBody().getUserData().equals(
								"ball"))) {
					
					MultiplayerActivity.this.ballRB.getFixtureList().get(0).setRestitution(0f);
				}
				
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint5"))
						|| (f1.getBody().getUserData().equals("hoopPoint5") && f2.getBody().getUserData().equals(
								"ball"))) {
					
					MultiplayerActivity.this.ballRB.getFixtureList().get(0).setRestitution(0f);
				}
				
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint6"))
						|| (f1.getBody().getUserData().equals("hoopPoint6") && f2.getBody().getUserData().equals(
								"ball"))) {
					
					MultiplayerActivity.this.ballRB.getFixtureList().get(0).setRestitution(0f);
				}
			}
			
			// During play, if the didi sprite overlaps the ball while didiFollowBall is set and
			// their centres are less than 70 pixels apart horizontally, the ball's velocity is set
			// to a quarter of the centre difference. For example, didi's centre 100 pixels to the
			// right of the ball gives vx = 25, pushing the ball toward didi's side.
			@Override
			public void endContact(final Contact contact) {
				
				if (MultiplayerActivity.this.gameOn) {
					if (MultiplayerActivity.this.didi.collidesWith(MultiplayerActivity.this.ball)) {
						final float xPos = MultiplayerActivity.this.didi.getX() + (MultiplayerActivity.this.didi.getWidth() / 2)
								- (MultiplayerActivity.this.ball.getX() + (MultiplayerActivity.this.ball.getWidth() / 2)); // find the centers of both objects
						final float yPos = MultiplayerActivity.this.didi.getY() + (MultiplayerActivity.this.didi.getHeight() / 2)
								- (MultiplayerActivity.this.ball.getY() + (MultiplayerActivity.this.ball.getHeight() / 2)); // then find the difference
						
						if (MultiplayerActivity.this.didiFollowBall) {
							if (Math.abs(MultiplayerActivity.this.didi.getX() + (MultiplayerActivity.this.didi.getWidth() / 2)
									- (MultiplayerActivity.this.ball.getX() + (MultiplayerActivity.this.ball.getWidth() / 2))) < 70) {
								MultiplayerActivity.this.ballRB.setLinearVelocity((xPos / 4), (yPos / 4)); // apply those results to the velocity
							}
						}
					}
					
					// Each time a contact ends with the ball past the right edge (its right side
					// beyond 800) or the left edge (x < 0), its horizontal velocity is nudged 10
					// back toward the screen.
					if ((MultiplayerActivity.this.ball.getX() + MultiplayerActivity.this.ball.getWidth()) > CAMERA_WIDTH) {
						MultiplayerActivity.this.ballRB.setLinearVelocity(
								MultiplayerActivity.this.ballRB.getLinearVelocity().x - 10,
								MultiplayerActivity.this.ballRB.getLinearVelocity().y);
					}
					
					if (MultiplayerActivity.this.ball.getX() < 0) {
						MultiplayerActivity.this.ballRB.setLinearVelocity(
								MultiplayerActivity.this.ballRB.getLinearVelocity().x + 10,
								MultiplayerActivity.this.ballRB.getLinearVelocity().y);
					}
					
					if (MultiplayerActivity.this.didiFollowBall) {
						MultiplayerActivity.this.bouncedOnce = true;
					}
					
					// After 8 counted contacts, each further contact lowers elasticity by 0.05,
					// for example 0.8, then 0.75, then 0.70, so the ball settles instead of
					// bouncing forever.
					if (MultiplayerActivity.this.bounceCount > 8) {
						if (MultiplayerActivity.this.ballRestitution > 0) {
							MultiplayerActivity.this.ballRestitution -= 0.05f;
						}
						MultiplayerActivity.this.ballRB.getFixtureList().get(0).setRestitution(MultiplayerActivity.this.ballRestitution);
					}
					MultiplayerActivity.this.bounceCount++;
				} else {
					
					// ........................ MENU phase .......................
					
					MultiplayerActivity.this.dribble1.setVolume(0.5f);
					MultiplayerActivity.this.dribble2.setVolume(0.5f);
					MultiplayerActivity.this.dribble3.setVolume(0.5f);
					MultiplayerActivity.this.dribble4.setVolume(0.5f);
					
					MultiplayerActivity.this.ballRB.getFixtureList().get(0).setRestitution(0.8f);
					
					final Fixture f1 = contact.getFixtureA();
					final Fixture f2 = contact.getFixtureB();
					if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground"))
							|| (f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals(
									"ball"))) {
						// When the ball leaves the floor, it is relaunched upward by 30 to 60 and
						// sideways by 10 to 15 toward the centre line x=400, which keeps it
						// hopping on screen behind the overlays.
						final float _vX = MathUtils.random(10, 15);
						final float _vY = MathUtils.random(30, 60);
						
						if (MultiplayerActivity.this.ball.getX() + (MultiplayerActivity.this.ball.getWidth() / 2) <= 400) {
							MultiplayerActivity.this.ballRB.setLinearVelocity(_vX, -_vY);
						} else {
							MultiplayerActivity.this.ballRB.setLinearVelocity(-_vX, -_vY);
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
		this.mPhysicsWorld.setContactListener(contactListener);
	}
	
	/**
	 * Standard quadratic ease-in c*(t/d)^2 + b, which also stores |c| in didiRunLimit. Example:
	 * t=0.3, b=100, c=200, d=0.6 gives 200*0.25 + 100 = 150.
	 */
	private float easeInQuadX(float t, final float b, final float c, final float d) {
		this.didiRunLimit = Math.abs(c);
		return (c * (t /= d) * t) + b;
	}
	
	private boolean ballFalling = false;
	
	/**
	 * A positive y velocity means falling, because gravity is +y in this world. The field is
	 * overwritten on every call, so only the returned value is meaningful.
	 */
	public boolean ballIsGoingDown() {
		this.ballFalling = false;
		if (this.ballRB.getLinearVelocity().y > 0) {
			this.ballFalling = true;
		}
		return this.ballFalling;
	}
	
	// checks whether the centers of two sprites are within the given distance
	private boolean checkCollision(final Sprite s1, final Sprite s2, final double dist) {
		
		final float x1 = s1.getX() + (s1.getWidth() / 2);
		final float y1 = s1.getY() + (s1.getHeight() / 2);
		final float x2 = s2.getX() + (s2.getWidth() / 2);
		final float y2 = s2.getY() + (s2.getHeight() / 2);
		final double a = x1 - x2;
		final double b = y1 - y2;
		final double d = Math.sqrt((a * a) + (b * b));
		Debug.d("DISTANCE: " + d);
		
		return d <= dist;
	}
	
	private Boolean netSoundOn = false;
	
	private Boolean countFrames2 = false;
	private int framesNum2;
	
	// update scene
	public void onUpdateScene() {
		this.moveCamera();
		this.updateScore();
		this.pulsePlayers();
		
		if (this.swipeUpPulse) {
			this.pulse();
		}
		
		// framesNum measures how long the current touch has lasted and is read when the finger
		// lifts. Whenever no touch is being timed it is held at 0.
		if (this.countFrames) {
			this.framesNum++;
		} else {
			this.framesNum = 0;
		}
		
		// ball is off screen -> make it back alive
		if (this.ball.getX() > CAMERA_WIDTH) {
			this.bounceCount = 0;
			this.didiRunAnimRuns = false;
			this.easeTimeElapsed = 0;
			this.countFrames2 = true;
			
			if (this.countFrames2) {
				this.framesNum2++;
			} else {
				this.framesNum2 = 0;
			}
			
			if (this.framesNum2 > 60) { // 1 sec is 60 frames
				this.ballRB.setLinearVelocity(0, 0);
				this.ballRB.setAngularVelocity(0);
				final int ballYpos = MathUtils.random(400, 640);
				this.ballRB.setTransform(28, ballYpos / 32, 0);
				// A strong leftward impulse with a downward component of ballYpos+100 sends the
				// ball back into play from the right.
				this.ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos + 100), this.ballRB.getWorldCenter(), true);
				this.ballRB.setAngularVelocity(10);
				this.framesNum2 = 0;
				this.countFrames2 = false;
			}
		}
		
		// ball is off screen -> make it alive
		if ((this.ball.getX() + this.ball.getWidth()) < 0) {
			this.bounceCount = 0;
			this.didiRunAnimRuns = false;
			this.easeTimeElapsed = 0;
			this.countFrames2 = true;
			
			if (this.countFrames2) {
				this.framesNum2++;
			} else {
				this.framesNum2 = 0;
			}
			
			if (this.framesNum2 > 60) { // 1 sec is 60 frames
				
				this.ballRB.setLinearVelocity(0, 0);
				this.ballRB.setAngularVelocity(0);
				final int ballYpos = MathUtils.random(400, 640);
				this.ballRB.setTransform(-3, ballYpos / 32, 0);
				this.ballRB.applyLinearImpulse(new Vector2(2000, ballYpos + 100), this.ballRB.getWorldCenter(), true);
				this.ballRB.setAngularVelocity(-10);
				this.framesNum2 = 0;
				this.countFrames2 = false;
			}
		}
		
		// When the ball's bottom edge is above didi's top edge, bouncedOnce is cleared, and during
		// a didiThrows-false turn didiFollowBall is set.
		if (this.ball.getY() + this.ball.getHeight() < this.didi.getY()) {
			this.bouncedOnce = false;
			if (this.didiThrows == false) {
				this.didiFollowBall = true;
			}
		}
		
		// hoop bodies only collide while the ball is above the rim
		if (this.ball.getY() + this.ball.getHeight() < this.hoopPoint1.getY()) {
			// Points switch on when the ball's bottom is above the rim top (y 400) and off once
			// the ball's top is below the lowest net point (y 500). Between those heights the
			// previous state is kept.
			this.hoopPoint1RB.setActive(true);
			this.hoopPoint2RB.setActive(true);
			this.hoopPoint3RB.setActive(true);
			this.hoopPoint4RB.setActive(true);
			this.hoopPoint5RB.setActive(true);
			this.hoopPoint6RB.setActive(true);
		}
		
		if (this.ball.getY() > this.hoopPoint6.getY()) {
			this.hoopPoint1RB.setActive(false);
			this.hoopPoint2RB.setActive(false);
			this.hoopPoint3RB.setActive(false);
			this.hoopPoint4RB.setActive(false);
			this.hoopPoint5RB.setActive(false);
			this.hoopPoint6RB.setActive(false);
		}
		
		// Net frames follow the ball only when its x lies between the rim ends and it has already
		// come down from above. The bands are 25 pixels tall starting at 380 (the rim top minus
		// 20): 380 to 405 shows frame 1, 405 to 430 frame 2, and so on down to 530 to 555 for
		// frame 7.
		if ((this.ball.getX() > this.hoopPoint1.getX()) && (this.ball.getX() < this.hoopPoint2.getX())
				&& (this.ballBeforeHoop == false)) {
			
			if (this.ball.getY() > this.hoopPoint3.getY() && this.ball.getY() < this.hoopPoint6.getY()) {
				// netSoundOn limits the swish to one play per throw. It is cleared when the next
				// throw starts.
				if (this.netSoundOn == false) {
					this.netSoundOn = true;
					this.net.play();
				}
			}
			
			if ((this.ball.getY() > (this.hoopPoint1.getY() - 20))
					&& (this.ball.getY() <= (this.hoopPoint1.getY() - 20) + 25)) {
				this.hoopNet.stopAnimation(1);
			}
			
			if ((this.ball.getY() > ((this.hoopPoint1.getY() - 20) + 25))
					&& (this.ball.getY() <= (this.hoopPoint1.getY() - 20) + 50)) {
				this.hoopNet.stopAnimation(2);
			}
			
			if ((this.ball.getY() > ((this.hoopPoint1.getY() - 20) + 50))
					&& (this.ball.getY() <= (this.hoopPoint1.getY() - 20) + 75)) {
				this.hoopNet.stopAnimation(3);
			}
			
			if ((this.ball.getY() > ((this.hoopPoint1.getY() - 20) + 75))
					&& (this.ball.getY() <= (this.hoopPoint1.getY() - 20) + 100)) {
				this.hoopNet.stopAnimation(4);
			}
			
			if ((this.ball.getY() > ((this.hoopPoint1.getY() - 20) + 100))
					&& (this.ball.getY() <= (this.hoopPoint1.getY() - 20) + 125)) {
				this.hoopNet.stopAnimation(5);
			}
			
			if ((this.ball.getY() > ((this.hoopPoint1.getY() - 20) + 125))
					&& (this.ball.getY() <= (this.hoopPoint1.getY() - 20) + 150)) {
				this.hoopNet.stopAnimation(6);
			}
			
			if ((this.ball.getY() > ((this.hoopPoint1.getY() - 20) + 150))
					&& (this.ball.getY() <= (this.hoopPoint1.getY() - 20) + 175)) {
				this.hoopNet.stopAnimation(7);
			}
		}
		
		if (this.ball.getY() <= (this.hoopPoint1.getY() - 20)) {
			this.hoopNet.stopAnimation(0);
		}
		
		// Between 555 and 655 the ball is below the net: its bounce returns to 0.8, the bounce
		// count restarts and the net shows its rest frame.
		if (this.ball.getY() > ((this.hoopPoint1.getY() - 20) + 175)
				&& (this.ball.getY() < (this.hoopPoint1.getY() - 20) + 275)) {
			
			this.ballRB.getFixtureList().get(0).setRestitution(.8f);
			this.bounceCount = 0;
			Debug.d("BOUNCE COUNT " + this.bounceCount);
			this.hoopNet.stopAnimation(0);
		}
		
		// Marks the moment the falling ball's bottom is at or above the rim top. From then on the
		// ball counts as coming down through the hoop, which enables the net animation and the
		// behind-the-net z-order.
		if (this.ballIsGoingDown()) {
			if (this.ball.getY() + this.ball.getHeight() <= this.hoopPoint1.getY()) {
				this.ballBeforeHoop = false;
			}
		}
		
		// Before reaching the hoop, the ball is drawn over the net and rim. After coming down from
		// above, it is drawn behind them so it appears to fall through the net. The children are
		// re-sorted every frame.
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
		
		// Damping is zero while the ball falls and grows while it rises, so high throws slow down
		// near the top. Examples: at y=1000 the damping is (1280-1000)/400 = 0.7, at y=300 it is
		// 2.45, and above y=200 the divisor becomes 300, so at y=100 it is about 3.93.
		if (this.ballIsGoingDown()) {
			this.ballRB.setLinearDamping(0f);
		} else {
			if (this.ball.getY() >= 200) {
				this.ballRB.setLinearDamping((CAMERA_HEIGHT - this.ball.getY()) / 400f);
			} else {
				this.ballRB.setLinearDamping((CAMERA_HEIGHT - this.ball.getY()) / 300f);
			}
		}
	}
	
	/**
	 * Resets all per-throw state, sets didiThrows to true and stops the throw timer. It then
	 * restarts the 8-second youPlayTimer from full, so the swipe hint begins pulsing again 5
	 * seconds later.
	 */
	public void didiThrowBall() {
		
		this.is2PointHit = true;
		this.netSoundOn = false;
		this.dribbleVol = 1f;
		this.ballBeforeHoop = true;
		this.didiHoldsBall = false;
		this.didiThrows = true;
		this.setPoint = false;
		this.bounceCount = 0;
		this.ballRestitution = .8f;
		this.ballRB.getFixtureList().get(0).setRestitution(this.ballRestitution);
		
		this.mEngine.unregisterUpdateHandler(this.didiThrowTimer);
		this.didiThrowTimer.reset();
		this.swipeUpPulse = false;
		this.swipeUp.setAlpha(0f);
		this.swipePulseAmount = 0;
		this.youPlayTime1 = 8;
		this.youPlayTimer.reset();
		this.mEngine.registerUpdateHandler(this.youPlayTimer);
	}
	
	/**
	 * A basket counts when all of these hold: the ball is falling, the rim bodies are active (so
	 * it came from above), its centre x lies between the rim ends at 290 and 500, and its centre y
	 * is below the rim top at 400. Because the first swipe flips didiThrows from false to true,
	 * that shot's basket goes to yourScore. Example: a clean shot adds 2 and shows the popup,
	 * while a rim-touching shot adds 1.
	 */
	public void updateScore() {
		
		this.ballCenterX = this.ball.getX() + (this.ball.getWidth() / 2);
		this.ballCenterY = this.ball.getY() + (this.ball.getHeight() / 2);
		
		if (this.ballIsGoingDown()) {
			if ((this.hoopPoint1RB.isActive()) && (this.hoopPoint2RB.isActive())) {
				if ((this.ballCenterX > this.hoopPoint1.getX()) && (this.ballCenterX < this.hoopPoint2.getX())) {
					if (this.ballCenterY > this.hoopPoint1.getY()) {
						if (this.setPoint == false) {
							this.setPoint = true;
							if (this.didiThrows == false) {
								if (this.is2PointHit) {
									this.didiScore += 2;
									if (this.showing2PointHit == false) {
										this.show2PointHit();
									}
								} else {
									this.didiScore++;
								}
								
								// Scores below 10 are zero-padded to keep the two-character text,
								// for example 7 is shown as "07".
								if (this.didiScore < 10) {
									this.txtScore1.setText("0" + this.didiScore);
								} else {
									this.txtScore1.setText(this.didiScore + "");
								}
							} else {
								if (this.is2PointHit) {
									this.yourScore += 2;
									if (this.showing2PointHit == false) {
										this.show2PointHit();
									}
								} else {
									this.yourScore++;
								}
								
								if (this.yourScore < 10) {
									this.txtScore2.setText("0" + this.yourScore);
								} else {
									this.txtScore2.setText(this.yourScore + "");
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Ends the match. It stops the gameplay loop through gameOn, plays the buzzer, recentres the
	 * camera, shows "GAME OVER" and sets the win flag if yourScore beats didiScore. It then waits
	 * 3 seconds on a transparent full-panel rectangle before showGameOverScreen runs. font5 is
	 * created here because the summary screen uses it.
	 */
	public void gameOver() {
		this.swipeUpPulse = false;
		this.swipeUp.setAlpha(0f);
		try {
			this.hoopRim.detachChild(this.swipeUp);
		} catch (final Exception e) {
		}
		
		final Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512,
				this.getAssets(), "fonts/freshman.ttf", 70, true, Color.rgb(228, 163, 20));
		font3.load();
		
		this.font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512,
				this.getAssets(), "fonts/freshman.ttf", 52, true, Color.rgb(240, 0, 0));
		this.font5.load();
		
		this.gameOn = false;
		
		this.buzzer.play();
		this.ballRB.getFixtureList().get(0).setRestitution(.8f);
		this.ballRB.setLinearDamping(0);
		// With gameOn false, moveCamera no longer runs, so the view is recentred once here on
		// (400, 640).
		this.camera.setCenter(400f, 640f);
		this.didi.stopAnimation(0);
		
		this.txtGameOver = new Text(0, 0, font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		this.mScene.attachChild(this.txtGameOver);
		this.txtGameOver.setPosition(400 - (this.txtGameOver.getWidth() / 2), 300);
		this.txtGameOver.setScale(2.5f);
		
		this.gameOverBg = new Rectangle(100, 100, 600, 1080, this.vertexBufferObjectManager);
		// The panel starts fully transparent. showGameOverScreen later fades it to 0.7 alpha
		// behind the results.
		this.gameOverBg.setColor(.24f, 0, .24f, 0);
		this.mScene.attachChild(this.gameOverBg);
		
		if (this.yourScore > this.didiScore) {
			try {
				this.dataBaseEditor.putBoolean("l1_won", true);
				final Boolean c = this.dataBaseEditor.commit();
				Debug.d("DATABASE UPDATED " + c);
			} catch (final Exception e) {}
		}
		
		// Both player badges are shown fully once the match ends, since pulsePlayers no longer
		// runs.
		this.player2.setAlpha(1f);
		this.player1.setAlpha(1f);
		
		final DelayModifier d = new DelayModifier(3, this.delayEntityListener);
		d.setAutoUnregisterWhenFinished(true);
		this.gameOverBg.registerEntityModifier(d);
	}
	
	private Boolean backToMenu = false;
	
	/**
	 * Shows the results and enables the back-to-menu tap area through backToMenu. It uses font4
	 * from showWelcomeScreen and font5 from gameOver, so both must have run first.
	 */
	public void showGameOverScreen() {
		this.backToMenu = true;
		this.swipeUpPulse = false;
		this.music.play();
		
		// Z-indices 49 and 50 sit above every gameplay entity, which use 0 to 5, so the panel and
		// title cover the court after sorting.
		this.txtGameOver.setZIndex(50);
		this.gameOverBg.setZIndex(49);
		this.mScene.sortChildren();
		
		// Fades the panel from fully transparent to 0.7 alpha over one second.
		final AlphaModifier a = new AlphaModifier(1f, 0f, 0.7f);
		a.setAutoUnregisterWhenFinished(true);
		this.gameOverBg.registerEntityModifier(a);
		
		this.setScore();
		
		String strD = "";
		String strY = "";
		
		if (this.didiScore < 10) {
			strD = "0" + this.didiScore;
		} else {
			strD = this.didiScore + "";
		}
		if (this.yourScore < 10) {
			strY = "0" + this.yourScore;
		} else {
			strY = this.yourScore + "";
		}
		
		// yourScore comes first, matching the stored L1 format. The labels below follow that
		// order: "PLR 1" at x=210 sits on the left under yourScore, and "PLR 2" at x=445 sits on
		// the right.
		final String str = strY + ":" + strD;
		
		final Text txtTotalScore = new Text(0, 0, this.font4, str, new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		this.mScene.attachChild(txtTotalScore);
		txtTotalScore
				.setPosition(400 - (txtTotalScore.getWidth() / 2), 640 - (txtTotalScore.getHeight() / 2) + 160);
		txtTotalScore.setScale(2.5f);
		
		final Text txtDidi = new Text(0, 0, this.font5, "PLR 2", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		this.mScene.attachChild(txtDidi);
		txtDidi.setPosition(445, 640 - (txtTotalScore.getHeight() / 2) + 30);
		txtDidi.setScale(1.2f);
		
		final Text txtYou = new Text(0, 0, this.font5, "PLR 1", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		this.mScene.attachChild(txtYou);
		txtYou.setPosition(210, 640 - (txtTotalScore.getHeight() / 2) + 30);
		txtYou.setScale(1.2f);
		
		final Text txtGoToMenu = new Text(0, 0, this.font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		this.mScene.attachChild(txtGoToMenu);
		// Placed at y=1080, inside the y range 1000 to 1230 that onSceneTouchEvent accepts for
		// returning to the menu.
		txtGoToMenu.setPosition(400 - (txtGoToMenu.getWidth() / 2), 1080f);
		txtGoToMenu.setColor(1, 0.5f, 1);
		
		txtGoToMenu.setScale(1f);
		txtGoToMenu.setZIndex(51);
	}
	
	private Boolean swipeUpPulse = false;
	private float swipePulseAmount = 0;
	private Boolean swipePulseRising = true;
	private int framesNum;
	
	private float playerPulseAmount = 0;
	private Boolean playerPulseRising = true;
	private int del1 = 0;
	private int del2 = 0;
	
	/**
	 * Oscillates swipePulseAmount between 0.5 and 1 in steps of 0.05 per frame, about 10 frames
	 * each way. The hint's scale follows as 1 + amount/4, ranging from 1.125 to 1.25. This
	 * overrides the starting scale of 1.2 and forces full alpha on every call.
	 */
	private void pulse() {
		if (this.swipePulseAmount >= 1) {
			this.swipePulseRising = false;
		}
		
		if (this.swipePulseAmount <= .5) {
			this.swipePulseRising = true;
		}
		
		if (this.swipePulseRising) {
			this.swipePulseAmount += 0.05f;
		}
		if (!this.swipePulseRising) {
			this.swipePulseAmount -= 0.05f;
		}
		
		if (this.swipePulseAmount < 0) {
			this.swipePulseAmount = 0;
		}
		
		if (this.swipePulseAmount > 1) {
			this.swipePulseAmount = 1;
		}
		this.swipeUp.setAlpha(1f);
		
		float s = 1f;
		s += this.swipePulseAmount / 4;
		this.swipeUp.setScale(s);
	}
	
	/**
	 * Oscillates a 0-to-1 pulse over about 20 frames each way. del1 and del2 count frames since
	 * didiThrows last changed. For the first 60 frames after a flip the highlight stays on the
	 * player who just threw, then it moves to the player whose turn it is and the other is dimmed
	 * to 0.05. At the start, player1 begins pulsing after 60 frames, matching "PLAYER 1 BEGINS".
	 */
	private void pulsePlayers() {
		if (this.playerPulseAmount >= 1) {
			this.playerPulseRising = false;
		}
		
		if (this.playerPulseAmount <= 0) {
			this.playerPulseRising = true;
		}
		
		if (this.playerPulseRising) {
			this.playerPulseAmount += 0.05f;
		}
		if (!this.playerPulseRising) {
			this.playerPulseAmount -= 0.05f;
		}
		
		if (this.playerPulseAmount < 0) {
			this.playerPulseAmount = 0;
		}
		
		if (this.playerPulseAmount > 1) {
			this.playerPulseAmount = 1;
		}
		
		if (this.didiThrows == false) {
			this.del2 = 0;
			this.del1++;
			if (this.del1 > 60) {
				this.player1.setAlpha(this.playerPulseAmount);
				this.player2.setAlpha(0.05f);
			} else {
				if (this.firstThrow) {
					this.player2.setAlpha(this.playerPulseAmount);
				}
			}
		}
		
		if (this.didiThrows == true) {
			this.del1 = 0;
			this.del2++;
			if (this.del2 > 60) {
				if (this.firstThrow) {
					this.player2.setAlpha(this.playerPulseAmount);
					this.player1.setAlpha(0.05f);
				}
			} else {
				this.player1.setAlpha(this.playerPulseAmount);
			}
		}
	}
	
	protected ITextureRegion swipeUpBmp;
	protected ITextureRegion btnPlayBmp;
	private Sprite btnPlay;
	protected ITextureRegion nbnBmp;
	private Sprite nbn;
	private Sprite btnExit;
	
	/**
	 * Builds the welcome overlay, reusing the gameOverBg field for a 0.7-alpha panel. The texts
	 * are placed in the panel's local coordinates, so the Play button at (150, 900) lands at scene
	 * position (250, 1000).
	 */
	private void showWelcomeScreen() {
		this.font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512,
				this.getAssets(), "fonts/freshman.ttf", 55, true, Color.rgb(230, 230, 230));
		this.font4.load();
		
		this.gameOverBg = new Rectangle(100, 100, 600, 1080, this.vertexBufferObjectManager);
		this.gameOverBg.setColor(.24f, 0, .24f, 0.7f);
		this.mScene.attachChild(this.gameOverBg);
		
		final Text _txt1 = new Text(0, 0, this.font, "MULTIPLAYER", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		this.gameOverBg.attachChild(_txt1);
		_txt1.setPosition((this.gameOverBg.getWidth() / 2) - (_txt1.getWidth() / 2), 80);
		_txt1.setScale(1.1f);
		
		final Text _txt2 = new Text(0, 0, this.font4, "YOU DON'T\nPLAY\nAGAINST\nOPPONENTS\nYOU PLAY\nAGAINST\nTHE GAME OF\nBASKETBALL", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		this.gameOverBg.attachChild(_txt2);
		_txt2.setPosition((this.gameOverBg.getWidth() / 2) - (_txt2.getWidth() / 2),
				(this.gameOverBg.getHeight() / 2) - (_txt2.getHeight() / 2));
		_txt2.setScale(1.1f);
		
		final Text _txt3 = new Text(0, 0, this.font4, "PLAYER 1\nBEGINS\nTHE GAME", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		_txt3.setPosition((this.gameOverBg.getWidth() / 2) - (_txt3.getWidth() / 2),
				(this.gameOverBg.getHeight() / 2) - (_txt3.getHeight() / 2) + 175);
		_txt3.setScale(1.1f);
		
		this.btnPlay = new Sprite(150, 900, this.btnPlayBmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Acts on release only and unregisters its own touch area, so the button starts
				// the match at most once. Returning false lets the scene pass the event on to
				// onSceneTouchEvent, which does nothing while gameOn and backToMenu are false.
				if (pSceneTouchEvent.isActionUp()) {
					_txt1.setAlpha(0f);
					_txt2.setAlpha(0f);
					_txt3.setAlpha(0f);
					MultiplayerActivity.this.mScene.unregisterTouchArea(MultiplayerActivity.this.btnPlay);
					MultiplayerActivity.this.hideStartScreen();
				}
				return false;
			}
		};
		this.gameOverBg.attachChild(this.btnPlay);
		this.mScene.registerTouchArea(this.btnPlay);
		this.btnPlay.setScale(1.2f);
	}
	
	/**
	 * Fades the welcome panel from 0.7 to transparent over 0.4 seconds. When the fade finishes,
	 * hideStartEntityListener calls startGame.
	 */
	private void hideStartScreen() {
		final AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0f, this.hideStartEntityListener);
		a.setAutoUnregisterWhenFinished(true);
		this.gameOverBg.registerEntityModifier(a);
	}
	
	/**
	 * Turns on the swipe hint and the per-frame game loop, removes the faded welcome panel and
	 * starts the one-second clock.
	 */
	private void startGame() {
		this.swipeUpPulse = true;
		this.gameOn = true;
		this.mScene.detachChild(this.gameOverBg);
		this.mEngine.registerUpdateHandler(this.gameTimer);
	}
	
	/**
	 * Initialised to true, but onCreateScene sets it to false before the welcome screen, so play
	 * begins only through startGame.
	 */
	private Boolean gameOn = true;
	protected ITextureRegion bg;
	/**
	 * Set by the first accepted swipe. Until then the floor contact does not set didiFollowBall
	 * and pulsePlayers does not highlight player2.
	 */
	private Boolean firstThrow = false;
	private Boolean showing2PointHit = false;
	
	/**
	 * Grows the popup from scale 0.2 to 1 over 0.7 seconds with an elastic ease and holds it for
	 * 1.5 seconds. nbnEntityListener then shrinks it, and hideNbnEntityListener hides it.
	 * showing2PointHit stops a second popup from starting while one is running.
	 */
	private void show2PointHit() {
		this.showing2PointHit = true;
		final ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1f, EaseElasticOut.getInstance());
		sc.setAutoUnregisterWhenFinished(true);
		this.nbn.registerEntityModifier(sc);
		this.nbn.setAlpha(1);
		final DelayModifier de = new DelayModifier(1.5f, this.nbnEntityListener);
		de.setAutoUnregisterWhenFinished(true);
		this.nbn.registerEntityModifier(de);
	}
	
	private Boolean ballIsOut = false;
	/**
	 * True from each throw until the ball is seen falling at or above the rim top. It controls the
	 * net animation and whether the ball draws in front of or behind the hoop.
	 */
	private Boolean ballBeforeHoop = true;
	
	// camera moves 1/8 towards ball
	public void moveCamera() {
		// Example: a ball centre at x=720 gives 400 - (400-720)/8 = 440. Centres from -50 to 850
		// map to 343.75 to 456.25. Outside that range the target is clamped to 350 or 450, and
		// SmoothCamera moves toward the target at its limited speed.
		if (this.ball.getX() + (this.ball.getWidth() / 2) >= -50
				&& this.ball.getX() + (this.ball.getWidth() / 2) <= 850) {
			this.camCenter = 400 - ((400 - (this.ball.getX() + (this.ball.getWidth() / 2))) / 8);
			Debug.d("camCenter " + this.camCenter);
		}
		
		if ((this.ball.getX() + (this.ball.getWidth() / 2)) < -50) {
			this.camCenter = 350;
		}
		
		if ((this.ball.getX() + (this.ball.getWidth() / 2)) > 850) {
			this.camCenter = 450;
		}
		
		this.camera.setCenter(this.camCenter, 640.0f);
	}
}
