/*
 * Runs one timed basketball level on an AndEngine scene. The player swipes up to throw a Box2D
 * ball at a hoop, while an animated opponent sprite chases rebounds, catches the ball and throws
 * it back, and each basket scores for whoever threw last. onCreateResources loads textures, fonts
 * and sounds. onCreateScene builds the physics world, walls, rim bodies, timers and a welcome
 * overlay whose Play button starts the clock. From then on the ball's per-frame update drives
 * onUpdateScene, and a contact listener handles bounce and rim effects. Many boolean flags are
 * shared by the touch handler, the timers, the contact listener and that frame update, so the
 * order in which they are set matters.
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
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Touches reach the game through onSceneTouchEvent. The two acceleration callbacks have empty
 * bodies, so tilting the device changes nothing. When the clock runs out, gameOver shows the
 * result and setScore keeps the best "YY:DD" score in SharedPreferences.
 */
public class Level10Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {

	/**
	 * Activity started when the player taps the "BACK TO MENU" area after the game-over screen is
	 * shown.
	 */
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;

	// ===========================================================
	// Constants
	// ===========================================================
	// GAME SETTINGS
	private static final String L10 = "l10";
	/**
	 * Name of the private SharedPreferences file. Under the key in L10 it holds the best result as
	 * "YY:DD", the player's score first, and gameOver adds "l10_won" when the player wins.
	 */
	private static final String DATA_BASE = "data_base";
	/**
	 * Opened once in onCreateScene, so setScore and gameOver must not run before the scene exists.
	 * Both commit through the shared editor.
	 */
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	/**
	 * Virtual resolution. RatioResolutionPolicy keeps the 800:1280 ratio on any screen, so (400,
	 * 640) is always the view centre used by moveCamera and gameOver.
	 */
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;
	// ===========================================================
	// Fields
	// ===========================================================
	public int timeRemaining = 180;
	/**
	 * Seconds the player may keep the ball after an opponent throw before the opponent takes it.
	 * youPlayTimer counts it down and didiThrowBall sets it back to 8.
	 */
	public int youPlayTime1 = 8;
	// SPRITES
	private Sprite bckgnd;
	private AnimatedSprite didi;
	private AnimatedSprite hoopNet;
	private Sprite hoopRim;
	private Sprite btnExit;
	private Sprite btnPlay;
	private Sprite swipeUp;
	private Sprite nbn;

	// BALL
	private Ball ball;
	private FixtureDef ballFixtureDef;
	private Body ballRB;
	private PhysicsConnector ballPhysicsConnector;
	/**
	 * Ball centre in scene pixels, recomputed every frame by updateScore before the basket test.
	 */
	private float ballCenterX;
	private float ballCenterY;

	// DIDI
	private float ballDidiDistance = 0;
	private float didiCenterX;
	private float didiCenterY;
	private MoveModifier didiDrop;
	private MoveModifier didiJump;

	private int displayHeight;
	private int displayWidth;
	/**
	 * Frames counted between touch-down and touch-up. A swipe only throws when it took fewer than
	 * 30 of these frames.
	 */
	private int framesNum;
	/**
	 * Frames the ball has spent fully off either side of the screen. After 60 of them
	 * onUpdateScene relaunches it back into view.
	 */
	private int framesNum2;
	private int randomXY;
	private int randomXminus;
	private int randomXplus;
	private int randomYminus;
	private int randomYplus;

	/**
	 * oldX and oldY hold the touch-down point, and vx and vy hold the throw impulse derived from
	 * the swipe.
	 */
	private float oldX = 0, oldY = 0, vx = 0, vy = 0,
			linearVelocityXY = 0;
	/**
	 * Time input for easeInQuadX. It is reset to 0 whenever a new chase begins and grows by 0.01
	 * per frame while the opponent follows the ball.
	 */
	private float easeTimeElapsed = 0;
	private float endX = 0, endY = 0;
	/**
	 * Boxed Booleans that are unboxed in tests. didiFollowBall means the opponent chases the ball
	 * and the player's touches are ignored. didiThrows means the current shot is the opponent's.
	 * didiBallCollision blocks a new catch until a timer or a ground hit clears it. didiHoldsBall
	 * pins the ball to the opponent each frame.
	 */
	private Boolean isThrown = false, flyHit = false, screenTouched = false,
			flyIsDeparting = false, flyWakeyFlag = false,
			didiMouthOpen = false, didi2MouthOpen = false,
			didiFollowBall = false, ballGoingDown = false,
			speedTimerIntervalPassed = false, didiJumps = false,
			flyFallingDown = false, countFrames = false,
			didiThrows = false, didiBallCollision = true,
			didiHoldsBall = false;

	// SCORE
	private Text txtTime;
	/**
	 * didiScore is shown in txtScore1 and yourScore in txtScore2, each as two digits.
	 */
	private int didiScore = 0, yourScore = 0;
	private Text txtScore1;
	private Text txtScore2;
	/**
	 * Best saved result. It keeps "00:00" when nothing is stored, and setScore reads the
	 * characters before and after the colon.
	 */
	public String str_L10 = "00:00";
	public int score = 0;

	/**
	 * Set by the player's first throw. Until then a ground contact does not send the opponent
	 * after the ball.
	 */
	private Boolean firstThrow = false;
	/**
	 * Gates the ball's per-frame update, swipe throws and the gameplay branch of endContact. It is
	 * false during the welcome overlay and after game over, when the ball bounces around on its
	 * own as a menu ball.
	 */
	private Boolean gameOn = true;
	private Text txtGameOver;
	private Rectangle gameOverBg;
	/**
	 * Six invisible static circles outline the hoop. Points 1 and 2 sit at the rim ends at y 400;
	 * 3 to 6 run down the net at y 450 and 500, narrowing inward. The contact listener tells them
	 * apart through their user data.
	 */
	private Ball hoopPoint1;
	private Body hoopPoint1RB;
	private Ball hoopPoint2;
	private Body hoopPoint2RB;
	private Ball hoopPoint3;
	private Body hoopPoint3RB;
	private Ball hoopPoint4;
	private Body hoopPoint4RB;
	private Ball hoopPoint5;
	private Body hoopPoint5RB;
	private Ball hoopPoint6;
	private Body hoopPoint6RB;
	protected ITiledTextureRegion flyBmp;
	private FixtureDef flyFixtureDef;
	private Body flyRB;
	private PhysicsConnector flyPhysicsConnector;
	private PhysicsConnector hoop1PhysicsConnector;
	private PhysicsConnector hoop2PhysicsConnector;
	private PhysicsConnector hoop3PhysicsConnector;
	private PhysicsConnector hoop4PhysicsConnector;
	private PhysicsConnector hoop5PhysicsConnector;
	private PhysicsConnector hoop6PhysicsConnector;
	/**
	 * Invisible floor at y 1240, stretching from x -5000 to 5000, far beyond the 800-pixel view.
	 */
	private Rectangle ground;
	private FixtureDef dummyFixtureDef;
	private Body dummyRB;
	private PhysicsConnector dummyPhysicsConnector;
	/**
	 * One-second timer for the match clock. It is created in onCreateScene and registered only by
	 * startGame.
	 */
	private TimerHandler gameTimer;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	protected int getLayoutID() {
		// Layout inflated for this activity. getRenderSurfaceViewID names the surface view inside
		// it that AndEngine renders into.
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void gotoUrl(View v) {
		// Opens a store page through ACTION_VIEW. The View parameter gives it the shape Android
		// needs for an android:onClick handler in the layout.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.otherapp"));
		startActivity(intent);
	}

	@Override
	public void onUserLeaveHint() {
		// Ends the activity when the user leaves it, for example with Home, so the level restarts
		// from the welcome screen next time.
		finish();
	}

	/**
	 * Saves the current result only if it beats the stored one: more player points, or equal
	 * player points with fewer opponent points. Example: stored "05:07" with yourScore 5 and
	 * didiScore 4 gives c2 = 5 and d2 = 7, so the tie-break applies and "05:04" is written. If
	 * parsing fails, c2 and d2 stay 0, and then any positive player score is saved.
	 */
	public void setScore() {
		getScore();
		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 " + str_L10);
		int c2 = 0;
		try {
			// The first two characters are the player's stored score. A parse failure leaves c2 at
			// 0.
			String you_score = str_L10.substring(0, 2);
			Debug.d("VV1 college_2 sub " + you_score);
			c2 = Integer.parseInt(you_score);
			Debug.d("VV1 int c2 " + c2);
		} catch (Exception e) {
		}
		int d2 = 0;
		try {
			// Everything after index 3, the part past the colon, is the opponent's stored score.
			String didi_score = str_L10.substring(3);
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 " + d2);
		} catch (Exception e) {
		}
		if (yourScore > c2) {
			String yStr, dStr;
			// Pads each score to two digits so the stored string keeps the "YY:DD" shape that the
			// parse above expects.
			if(yourScore < 10) yStr = "0" + yourScore; else yStr = "" + yourScore;
			if(didiScore < 10) dStr = "0" + didiScore; else dStr = "" + didiScore;
			String str = yStr + ":" + dStr;
			Debug.d("VV STR " + str);
			dataBaseEditor.putString(L10, str);
			dataBaseEditor.commit();
		}
		// Tie-break on equal player scores: the stored result is replaced only when the opponent
		// scored less this time.
		if (yourScore == c2 && didiScore < d2) {
			String yStr, dStr;
			if(yourScore < 10) yStr = "0" + yourScore; else yStr = "" + yourScore;
			if(didiScore < 10) dStr = "0" + didiScore; else dStr = "" + didiScore;
			String str = yStr + ":" + dStr;
			Debug.d("VV STR " + str);
			dataBaseEditor.putString(L10, str);
			dataBaseEditor.commit();
		}
	}

	public void getScore()
	{
		try
		{

			// str_L10 is overwritten only when the key exists, so it otherwise keeps its default.
			// Any exception from the read, such as the key holding another type, is swallowed and
			// the old value stays.
			if(dataBase.contains(L10))
			{
				str_L10 = dataBase.getString(L10, "");
			}
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// SmoothCamera moves toward each new centre at up to 60 pixels per second on each axis
		// instead of jumping. The zoom speed is 1.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60f, 60f,
				1f);
		// Full screen, locked to portrait, scaled by ratio.
		final EngineOptions eo = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// Sound and music must be enabled here, before onCreateResources asks the engine for its
		// sound and music managers.
		eo.getAudioOptions().setNeedsSound(true);
		eo.getAudioOptions().setNeedsMusic(true);
		return eo;
	}

	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// One 4096×4096 atlas holds every image. Each region is placed at a fixed pixel offset, so
		// a new or larger image must go where it cannot overlap the others.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
				4096, 4096, TextureOptions.BILINEAR);
		this.bckgndBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "bg10.png", 0,
						0);
		this.ballBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "ball.png",
						1300, 0);
		this.hoopPointBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"hoop_point.png", 1500, 0);
		this.hoopRimBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"hoop_rim.png", 1520, 0);
		// net.png is cut into 8 columns and 1 row, giving net frames 0 to 7, which onUpdateScene
		// selects as the ball drops through.
		this.hoopNetBmp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlas, this,
						"net.png", 1800, 0, 8, 1);

		// MASCOT
		this.didiBmp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlas, this,
						"didi1.png", 0, 1430, 11, 3);

		this.btnExitBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"btn_exit.png", 3800, 1430);

		this.swipeUpBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"swipe_up.png", 0, 3000);

		this.btnPlayBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"btn_play.png", 351, 3000);

		this.nbnBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this,
						"nbn.png", 682, 3000);

		// Uploads the atlas once all regions are placed. The tiled didi1.png region above is 11
		// columns by 3 rows, giving frames 0 to 32 for the animate calls.
		this.mBitmapTextureAtlas.load();

		// FONTS
		this.font = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 256, 256, this.getAssets(),
				"fonts/freshman.ttf", 60, true,
				Color.rgb(228, 163, 20));
		// font, size 60 and orange, serves the clock and the welcome title. font2, size 55 and
		// light grey, serves the scores and the menu label.
		this.font.load();
		this.font2 = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 256, 256, this.getAssets(),
				"fonts/freshman.ttf", 55, true,
				Color.rgb(210, 210, 210));
		this.font2.load();

		// sounds
		SoundFactory.setAssetBasePath("sfx/");
		// Four dribble sounds, one picked at random on each ground contact. beginContact lowers
		// their volume after many bounces.
		dribble1 = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this, "dribble3.ogg");
		dribble1.setVolume(1.0f);
		dribble2 = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this, "dribble4.ogg");
		dribble2.setVolume(1.0f);
		dribble3 = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this, "dribble5.ogg");
		dribble3.setVolume(1.0f);
		dribble4 = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this, "dribble6.ogg");
		dribble4.setVolume(1.0f);
		net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),
				this, "net.ogg");
		net.setVolume(0.7f);
		rim2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),
				this, "rim2.mp3");
		rim2.setVolume(0.9f);
		rim3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),
				this, "rim3.mp3");
		rim3.setVolume(0.9f);
		buzzer = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this, "buzzer.mp3");
		buzzer.setVolume(1.0f);

		MusicFactory.setAssetBasePath("sfx/");
		// Looping music, started only when the game-over screen is shown.
		music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "music.ogg");
		music.setLooping(true);
		music.setVolume(0.7f);

		// The engine waits for this callback before it calls onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		// Logs the frame rate to the debug log.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		mScene = new Scene();
		// Starts at x -50, the left edge of the view when moveCamera puts the camera centre at its
		// minimum of 350. Dithering is turned on before drawing.
		this.bckgnd = new Sprite(-50, 0, this.bckgndBmp,
				this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(final GLState pGLState, final Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		mScene.attachChild(bckgnd);
		mScene.setOnSceneTouchListener(this);

		// 60 fixed steps per second, at most one step per update, and gravity (0, 100). Positive y
		// points down the screen, as the ground at y 1240 and ballIsGoingDown show. World sleeping
		// is off, with 8 velocity and 4 position iterations.
		mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0,
				100), false, 8, 4);
		this.vertexBufferObjectManager = this.getVertexBufferObjectManager();

		// The walls sit at x ±4500, so the ball can roll far outside the 800-pixel view.
		// onUpdateScene brings it back once it stays off-screen.
		this.ground = new Rectangle(-5000, 1240, 10000, 2,
				vertexBufferObjectManager);
		this.ground.setAlpha(0);

		// Creates the left border
		final Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT,
				vertexBufferObjectManager);
		// Creates the right border
		final Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT,
				vertexBufferObjectManager);

		// Density 0, elasticity 0, friction 0.5, shared by the floor and both walls.
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0,
				0.5f);
		final Body groundBD = PhysicsFactory.createBoxBody(mPhysicsWorld,
				this.ground, BodyType.StaticBody, wallFixtureDef);
		final Body leftBD = PhysicsFactory.createBoxBody(mPhysicsWorld, left,
				BodyType.StaticBody, wallFixtureDef);
		final Body rightBD = PhysicsFactory.createBoxBody(mPhysicsWorld, right,
				BodyType.StaticBody, wallFixtureDef);

		// The contact listener calls equals on each body's user data, so every body in this world
		// gets a string tag. A body without one would throw in beginContact.
		groundBD.setUserData("ground");
		leftBD.setUserData("left");
		rightBD.setUserData("right");

		mScene.attachChild(ground);
		mScene.attachChild(left);
		mScene.attachChild(right);

		// Registering the world on the scene steps the physics once per frame and syncs the
		// connected sprites.
		mScene.registerUpdateHandler(mPhysicsWorld);

		dataBase = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		dataBaseEditor = dataBase.edit();

		// "06:30" is only a placeholder. The Text sizes its buffer from this string, so later text
		// must stay five characters long, as the clock format does.
		this.txtTime = new Text(0, 0, font, "06:30",
				this.getVertexBufferObjectManager());
		mScene.attachChild(this.txtTime);
		this.txtTime.setPosition(535, 564);

		// The "00" placeholders size each score field for two digits.
		this.txtScore1 = new Text(0, 0, font2, "00",
				this.getVertexBufferObjectManager());
		mScene.attachChild(this.txtScore1);
		this.txtScore1.setPosition(642, 697);

		this.txtScore2 = new Text(0, 0, font2, "00",
				this.getVertexBufferObjectManager());
		mScene.attachChild(this.txtScore2);
		this.txtScore2.setPosition(534, 697);

		// 390 seconds, which is 6:30 on the clock.
		timeRemaining = 390;
		// Fires once per second. At zero it stops itself and ends the game; otherwise it re-arms
		// with reset and formats mm:ss. Example: 389 gives minutes (389 % 3600) / 60 = 6 and
		// seconds 29, shown as "06:29". The fixed leading "0" assumes fewer than ten minutes.
		gameTimer = new TimerHandler(1, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				timeRemaining--;
				if (timeRemaining == 0) {
					txtTime.setText("00:00");
					mEngine.unregisterUpdateHandler(gameTimer);
					gameOver();
				}

				if (timeRemaining > 0) {
					gameTimer.reset();
					int minutes = ((timeRemaining % 3600) / 60);
					int seconds = (timeRemaining % 60);
					String secStr;
					if(seconds >= 10) secStr = "" + seconds ; else secStr = "0" + seconds;
					txtTime.setText("0" + minutes + ":" + secStr);
				}
			}

		});

		// Counts down the player's 8 seconds after each opponent throw. At 3, 2 and 1 the swipe
		// hint pulses. At 0 the opponent starts chasing, the per-shot flags are cleared and
		// restitution returns to 0.8. It re-arms by reset only while time remains.
		youPlayTimer = new TimerHandler(1, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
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
					ballRB.getFixtureList().get(0)
							.setRestitution(ballRestitution);
				}
				if (youPlayTime1 > 0 && youPlayTime1 <= 3) {
					swipeUpPulse = true;
				}
				if (youPlayTime1 > 0) {
					youPlayTimer.reset();
				}
			}
		});

		// Runs 0.3 s after each throw. It clears didiBallCollision so a catch becomes possible and
		// flips didiFollowBall. When it turns following on, easing restarts from zero. It
		// unregisters itself, so it fires once per registration, and auto-reset makes the next
		// registration start a fresh 0.3 s.
		didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				didiBallCollision = false;
				if(didiFollowBall)
				{
					didiFollowBall = false;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				}
				else
				{	
					easeTimeElapsed = 0;
					didiFollowBall = true;
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				}
			}
		});
		didiFollowTimer.setAutoReset(true);
		// Started when the opponent catches the ball; 0.4 s later the throw happens. didiThrowBall
		// unregisters and resets it, so it fires once per catch.
		didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				Debug.d("DIDI TIMER STARTED didiThrowBall()");
				didiThrowBall();
			}
		});
		didiThrowTimer.setAutoReset(true);
		randomXY = 2;
		// Creation order sets the first draw order. onUpdateScene re-sorts z-indexes every frame
		// anyway. The contact listener is installed after all bodies exist.
		this.addSwipeUpNbn();
		this.addBall();
		this.addHoop();
		this.addDidi();
		this.ballGroundContactListener();
		didiFollowBall = false;
		didiThrows = false;
		// The ball starts as a bouncing menu ball. The real game begins only when startGame sets
		// gameOn.
		gameOn = false;
		this.showWelcomeScreen();
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene scene,
			final TouchEvent e) {
		Debug.d("TAP!!!!");
		// Touch-down while playing hides the hint and records the start point, but only when the
		// player holds the ball (didiFollowBall false). After game over, backToMenu makes a tap in
		// x 100–700, y 1000–1230 leave for the menu; that box covers the "BACK TO MENU" label at y
		// 1080.
		if (this.mPhysicsWorld != null) {
			if (e.isActionDown()) {
				if (gameOn) {
					this.swipeUp.setAlpha(0);
					if (didiFollowBall == false) {
						oldX = e.getX();
						oldY = e.getY();
						countFrames = true;
					}
				}
				else
				{
					if(backToMenu && e.getX() < 700 && e.getX() > 100 && e.getY() < 1230 && e.getY() > 1000)
					{
						// BACK TO MENU
						startActivity(new Intent(this, MENU));
						finish();
					}
				}
			}
			if (e.isActionMove()) {
				// ACTION MOVE
			}
			// A throw needs a counted press, the ball in the lower half (y > 640) and under 30
			// frames of pressing. The impulse is a third of the swipe times 100. Example: a swipe
			// from (400, 1100) to (400, 800) gives vx 0 and vy (-300 / 3) × 100 = -10000, an
			// upward kick.
			if (e.isActionUp() && gameOn) {
				Debug.d("framesNum " + framesNum);
				if (didiFollowBall == false && countFrames
						&& ball.getY() > 640
						&& framesNum < 30) {
					countFrames = false;
					endX = e.getX();
					endY = e.getY();
					vx = ((endX - oldX) / 3f) * 100;
					vy = ((endY - oldY) / 3f) * 100;
					double a = endX - oldX;
					double b = endY - oldY;
					double d = Math.sqrt((a * a) + (b * b));
					Debug.d("DISTANCE: " + d);
					// Only upward swipes throw. The per-shot state is reset exactly as
					// didiThrowBall does, but didiThrows stays false, so a basket scores for the
					// player.
					if (oldY > endY) {
						is2PointHit = true;
						this.swipeUp.setAlpha(0);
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
						ballRB.getFixtureList().get(0)
								.setRestitution(ballRestitution);
						// Zeroing velocity first makes the throw depend only on the swipe, not on
						// how the ball was already moving.
						ballRB.setLinearVelocity(0, 0);
						ballRB.applyLinearImpulse(new Vector2(vx, vy),
								ballRB.getWorldCenter(), true);
						// Spin of 5 to 10 rad/s, reversed when the ball's centre is right of x
						// 400.
						float angVel = MathUtils.random(5, 10);
						if (ball.getX() + ball.getWidth() / 2 > 400)
							angVel = -angVel;
						ballRB.setAngularVelocity(angVel);
						firstThrow = true;
						// Starts the 0.3 s handover to the opponent's chase and stops the player's
						// countdown, which is only registered after an opponent throw.
						mEngine.registerUpdateHandler(didiFollowTimer);
						try {
							mEngine.unregisterUpdateHandler(youPlayTimer);
						} catch (Exception e1) {
							// in case it is not registered
						}
					}
				}
				// Cleared even when no throw happened, so framesNum restarts at the next press.
				countFrames = false;
			}
		}

		// Every touch is reported as handled.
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

	/**
	 * Counts contact ends, not only ground hits. At 8 or more, endContact lowers restitution and
	 * beginContact lowers dribble volume. Each new throw, off-screen relaunch or drop below the
	 * net sets it back to 0.
	 */
	private int bounceCount = 0;
	/**
	 * Current ball elasticity. endContact lowers it by 0.05 per contact once bounces pile up; each
	 * throw and each handover sets it back to 0.8.
	 */
	private float ballRestitution = 0.8f;
	/**
	 * Dribble volume once bounceCount passes 8. Each ground hit lowers it by 0.15, and each throw
	 * sets it back to 1.0.
	 */
	private float dribbleVol = 1.0f;
	/**
	 * Set when a contact ends while the opponent is chasing. Cleared when the ball rises above the
	 * opponent. A catch needs it set, so the ball must come down and bounce first.
	 */
	private Boolean bouncedOnce = false;
	/**
	 * True at every throw and cleared when the ball touches hoopPoint1 or hoopPoint2. A basket
	 * without rim contact scores 2, otherwise 1.
	 */
	private Boolean is2PointHit = true;
	/**
	 * Last gap that easeInQuadX was asked to close. onUpdateScene starts a run animation only when
	 * it is at least 5.
	 */
	private float didiRunLimit = 0f;
	private boolean ballFalling = false;
	private float dh_time = 0f;
	private float dh_dur = 0.6f;
	private Boolean countFrames2 = false;
	/**
	 * Only read as part of the catch test in onUpdateScene.
	 */
	private Boolean ballIsOut = false;
	/**
	 * True while a shot has not yet come down above the rim. It picks the draw order and enables
	 * the net animation and net sound once it turns false.
	 */
	private Boolean ballBeforeHoop = true;
	/**
	 * Makes the net sound play once per shot.
	 */
	private Boolean netSoundOn = false;
	/**
	 * True while a run animation plays, so onUpdateScene does not restart it every frame.
	 */
	private Boolean didiRunAnimRuns = false;
	int randomNumX = 0;
	int randomNumY = 0;
	/**
	 * Position in the 12-step cycle of throw strengths used by didiThrowBall.
	 */
	int didiThrowCount = 1;
	/**
	 * Set once a shot has been scored, so the same shot is not counted again on later frames.
	 */
	private Boolean setPoint = false;
	/**
	 * Set by showGameOverScreen. Only then does a tap in the lower area leave for the menu.
	 */
	private Boolean backToMenu = false;
	private Boolean swipeUpPulse = false;
	/**
	 * Pulse phase for the swipe hint, moved by pulse() in steps of 0.05.
	 */
	private float pulseLevel = 0;
	private Boolean pulseRising = true;
	/**
	 * Blocks a second two-point popup while one is still on screen.
	 */
	private Boolean showing2PointHit = false;
	
	private void addBall() {
		// The ball's own per-frame update drives onUpdateScene, so all gameplay logic runs only
		// while gameOn is true and the ball is attached to the scene.
		this.ball = new Ball(400,
				CAMERA_HEIGHT - ballBmp.getHeight() - 500,
				this.ballBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				if (gameOn)
					onUpdateScene();
			}
		};

		mScene.attachChild(this.ball);

		ballRestitution = 0.8f;
		// Density 6, elasticity 0.8, friction 20.
		this.ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20);
		this.ballRB = PhysicsFactory.createCircleBody(mPhysicsWorld, this.ball,
				BodyType.DynamicBody, ballFixtureDef);
		// Starting damping only. onUpdateScene overwrites it every frame.
		this.ballRB.setLinearDamping(0.8f);

		this.ballRB.setUserData("ball");

		// Copies the body's position and rotation to the sprite on every physics step.
		this.ballPhysicsConnector = new PhysicsConnector(this.ball, this.ballRB,
				true, true);
		mPhysicsWorld.registerPhysicsConnector(this.ballPhysicsConnector);
		this.ballRB.setSleepingAllowed(true);
	}

	// CREATE DIDI
	private void addDidi() {
		// The opponent has no physics body. Catching, carrying and pushing the ball are all done
		// by hand from sprite bounds in onUpdateScene and endContact.
		this.didi = new AnimatedSprite(2, 775, this.didiBmp,
				this.getVertexBufferObjectManager());
		mScene.attachChild(this.didi);
	}

	private void addHoop() {
		// Two rows of three points: x 305/310/320 on the left and 485/480/470 on the right, at y
		// 400, 450 and 500. updateScore counts a basket between points 1 and 2.
		this.hoopPoint1 = new Ball(305, 400,
				this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint2 = new Ball(485, 400,
				this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint3 = new Ball(310, 450,
				this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint4 = new Ball(480, 450,
				this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint5 = new Ball(320, 500,
				this.hoopPointBmp, this.getVertexBufferObjectManager());
		this.hoopPoint6 = new Ball(470, 500,
				this.hoopPointBmp, this.getVertexBufferObjectManager());
		// The net and rim sprites draw the hoop. The hoop points themselves are made invisible
		// below.
		this.hoopNet = new AnimatedSprite(294, 390,
				this.hoopNetBmp, this.getVertexBufferObjectManager());
		this.hoopRim = new Sprite(297, 378,
				this.hoopRimBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(final GLState pGLState, final Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};

		// Zero density, elasticity and friction. The lower points also drop the ball's bounce to
		// zero through the contact listener.
		FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0);
		hoopPoint1RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint1, BodyType.StaticBody, hoopFixtureDef);
		hoop1PhysicsConnector = new PhysicsConnector(hoopPoint1, hoopPoint1RB,
				true, true);
		hoopPoint1RB.setUserData("hoopPoint1");
		hoopPoint2RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint2, BodyType.StaticBody, hoopFixtureDef);
		hoop2PhysicsConnector = new PhysicsConnector(hoopPoint2, hoopPoint2RB,
				true, true);
		hoopPoint2RB.setUserData("hoopPoint2");
		hoopPoint3RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint3, BodyType.StaticBody, hoopFixtureDef);
		hoop3PhysicsConnector = new PhysicsConnector(hoopPoint3, hoopPoint3RB,
				true, true);
		hoopPoint3RB.setUserData("hoopPoint3");
		hoopPoint4RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint4, BodyType.StaticBody, hoopFixtureDef);
		hoop4PhysicsConnector = new PhysicsConnector(hoopPoint4, hoopPoint4RB,
				true, true);
		hoopPoint4RB.setUserData("hoopPoint4");
		hoopPoint5RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint5, BodyType.StaticBody, hoopFixtureDef);
		hoop5PhysicsConnector = new PhysicsConnector(hoopPoint5, hoopPoint5RB,
				true, true);
		hoopPoint5RB.setUserData("hoopPoint5");
		hoopPoint6RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint6, BodyType.StaticBody, hoopFixtureDef);
		hoop6PhysicsConnector = new PhysicsConnector(hoopPoint6, hoopPoint6RB,
				true, true);
		hoopPoint6RB.setUserData("hoopPoint6");

		mPhysicsWorld.registerPhysicsConnector(hoop1PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop2PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop3PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop4PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop5PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop6PhysicsConnector);

		// The rim starts inactive, so a ball thrown from below passes through. onUpdateScene
		// activates it only once the ball is above the rim.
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
		
		// Physics-only markers; alpha 0 keeps them invisible.
		hoopPoint1.setAlpha(0f);
		hoopPoint2.setAlpha(0f);
		hoopPoint3.setAlpha(0f);
		hoopPoint4.setAlpha(0f);
		hoopPoint5.setAlpha(0f);
		hoopPoint6.setAlpha(0f);
	}

	private void addSwipeUpNbn() {
		// Both sit at (40, 40) with scale 1.2 and start hidden. pulse() shows swipeUp, and
		// show2PointHit pops up nbn.
		this.swipeUp = new Ball(40, 40, this.swipeUpBmp,
				this.getVertexBufferObjectManager());
		this.swipeUp.setScale(1.2f);
		this.swipeUp.setAlpha(0f);
		mScene.attachChild(this.swipeUp);
		this.nbn = new Ball(40, 40, this.nbnBmp,
				this.getVertexBufferObjectManager());
		this.nbn.setScale(1.2f);
		this.nbn.setAlpha(0f);
		mScene.attachChild(this.nbn);
	}

	private void addBtnExit() {
		// Places the exit button sprite at x 584 at the top of the view.
		this.btnExit = new Sprite(584, 0, this.btnExitBmp,
				this.getVertexBufferObjectManager());
		mScene.attachChild(this.btnExit);
	}

	private void hideNbn() {

	}

	// COLLIDES WITH GROUND
	
	
	private void ballGroundContactListener() {

		// beginContact fires in every game state. It handles ground and hoop hits by matching body
		// user data in either fixture order.
		ContactListener contactListener = new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				final Fixture f1 = contact.getFixtureA();
				final Fixture f2 = contact.getFixtureB();

				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("ground")
						|| f1.getBody().getUserData().equals("ground")
						&& f2.getBody().getUserData().equals("ball")) {

					// During the player's turn, after the first throw, hitting the floor starts
					// the opponent's chase and allows a catch.
					if (!didiThrows && firstThrow) {
						didiFollowBall = true;
						didiBallCollision = false;
					}

					// random(1, 4) includes both ends, so exactly one of the four dribble sounds
					// plays.
					int sNum = MathUtils.random(1, 4);
					if (bounceCount < 8) {
						// high vol
						dribble1.setVolume(1.0f);
						dribble2.setVolume(1.0f);
						dribble3.setVolume(1.0f);
						dribble4.setVolume(1.0f);
						if (sNum == 1)
							dribble1.play();
						if (sNum == 2)
							dribble2.play();
						if (sNum == 3)
							dribble3.play();
						if (sNum == 4)
							dribble4.play();

					} else {
						// low vol
						dribbleVol -= 0.15f;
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
				// Touching either rim end plays a rim sound and downgrades the shot to one point.
				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint1")
						|| f1.getBody().getUserData().equals("hoopPoint1")
						&& f2.getBody().getUserData().equals("ball")) {
					rim2.play();
					is2PointHit = false;
				}

				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint2")
						|| f1.getBody().getUserData().equals("hoopPoint2")
						&& f2.getBody().getUserData().equals("ball")) {
					rim3.play();
					is2PointHit = false;
				}

				// The lower net points set the ball's bounce to zero, so it drops through instead
				// of bouncing out. onUpdateScene restores 0.8 once the ball is below the net.
				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint3")
						|| f1.getBody().getUserData().equals("hoopPoint3")
						&& f2.getBody().getUserData().equals("ball")) {
					ballRB.getFixtureList().get(0).setRestitution(0);
				}
				
				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint4")
						|| f1.getBody().getUserData().equals("hoopPoint4")
						&& f2.getBody().getUserData().equals("ball")) {
					ballRB.getFixtureList().get(0).setRestitution(0);
				}
				
				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint5")
						|| f1.getBody().getUserData().equals("hoopPoint5")
						&& f2.getBody().getUserData().equals("ball")) {
					ballRB.getFixtureList().get(0).setRestitution(0);
				}
				
				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint6")
						|| f1.getBody().getUserData().equals("hoopPoint6")
						&& f2.getBody().getUserData().equals("ball")) {
					ballRB.getFixtureList().get(0).setRestitution(0);
				}

			}

			@Override
			public void endContact(Contact contact) {
				// Runs when any contact ends. If the chasing opponent overlaps the ball within 70
				// px horizontally, the ball is steered toward the opponent's centre at a quarter
				// of the pixel offset. Example: opponent centre x 300 and ball centre x 250 give
				// an x velocity of 12.5.
				if (gameOn) {
					if (didi.collidesWith(ball)) {
						float xPos = (didi.getX() + didi.getWidth() / 2)
								- (ball.getX() + ball.getWidth() / 2);
						float yPos = (didi.getY() + didi.getHeight() / 2)
								- (ball.getY() + ball.getHeight() / 2);
						if (didiFollowBall
								&& Math.abs((didi.getX() + didi.getWidth() / 2)
										- (ball.getX() + ball.getWidth() / 2)) < 70) {
							ballRB.setLinearVelocity(xPos / 4, yPos / 4);
						}
					}

					// Small nudges back toward the view whenever a contact ends with the ball past
					// either edge.
					if (ball.getX() + ball.getWidth() > CAMERA_WIDTH) {
						ballRB.setLinearVelocity(
								ballRB.getLinearVelocity().x - 10,
								ballRB.getLinearVelocity().y);
					}
					if (ball.getX() < 0) {
						ballRB.setLinearVelocity(
								ballRB.getLinearVelocity().x + 10,
								ballRB.getLinearVelocity().y);
					}
					if (didiFollowBall) {
						bouncedOnce = true;
					}
					// While the player holds the ball, restitution falls by 0.05 per contact after
					// 8 contacts. From 0.8 it takes about 16 more contacts to stop bouncing.
					if (didiFollowBall == false && bounceCount > 8) {
						if (ballRestitution > 0)
							ballRestitution -= 0.05f;
						ballRB.getFixtureList().get(0)
								.setRestitution(ballRestitution);
					}
					bounceCount += 1;
				} else // MENU BALL
				{
					dribble1.setVolume(0.5f);
					dribble2.setVolume(0.5f);
					dribble3.setVolume(0.5f);
					dribble4.setVolume(0.5f);
					ballRB.getFixtureList().get(0).setRestitution(0.8f);

					final Fixture f1 = contact.getFixtureA();
					final Fixture f2 = contact.getFixtureB();
					if (f1.getBody().getUserData().equals("ball")
							&& f2.getBody().getUserData().equals("ground")
							|| f1.getBody().getUserData().equals("ground")
							&& f2.getBody().getUserData().equals("ball")) {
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

		// A world holds one contact listener, so this listener handles every contact.
		mPhysicsWorld.setContactListener(contactListener);
	}

	// BACKGROUND
	protected ITextureRegion bckgndBmp;
	protected ITextureRegion swipeUpBmp;
	protected ITextureRegion btnExitBmp;
	protected ITextureRegion ballBmp;
	protected ITextureRegion hoopPointBmp;
	protected ITextureRegion hoopRimBmp;
	protected ITiledTextureRegion hoopNetBmp;
	protected ITextureRegion btnPlayBmp;
	protected ITextureRegion nbnBmp;

	protected ITiledTextureRegion didiBmp;

	private Sound dribble1;
	private Sound dribble2;
	private Sound dribble3;
	private Sound dribble4;
	private Sound net;
	private Sound rim1;
	private Sound rim2;
	private Sound rim3;
	private Sound buzzer;
	private Music music;
	private Font font;
	private Font font2;
	/**
	 * The three timers are built in onCreateScene. youPlayTimer is registered by didiThrowBall,
	 * didiFollowTimer after each throw, and didiThrowTimer after a catch.
	 */
	private TimerHandler youPlayTimer;
	private TimerHandler didiFollowTimer;
	private TimerHandler didiThrowTimer;

	/**
	 * When a run or return animation ends, the opponent rests on frame 0 and the run flags clear
	 * so onUpdateScene may start a new run.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite,
				final int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFrameChanged(
				final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex,
				final int pNewFrameIndex) {

		}

		@Override
		public void onAnimationLoopFinished(
				final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount,
				final int pInitialLoopCount) {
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
	 * The catch animation ends holding frame 21, the pose with the ball in hand, until the throw
	 * animation replaces it.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite,
				final int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFrameChanged(
				final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex,
				final int pNewFrameIndex) {

		}

		@Override
		public void onAnimationLoopFinished(
				final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount,
				final int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			didi.stopAnimation(21);
		}
	};

	/**
	 * After the throw frames 22–32, plays them in reverse down to 11 at 10 ms each.
	 * didiAnimationListener then returns the opponent to frame 0.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite,
				final int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFrameChanged(
				final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex,
				final int pNewFrameIndex) {

		}

		@Override
		public void onAnimationLoopFinished(
				final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount,
				final int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			// The durations array needs one entry per frame index, 22 of each here.
			didi.animate(new long[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
					10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 }, new int[] {32,
					31, 30, 29, 28, 27, 26, 25, 24, 23, 22,
					21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11 }, false, didiAnimationListener);
		}
	};

	/**
	 * Runs 3 s after gameOver starts its delay and builds the result screen.
	 */
	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, IEntity pEntity) {
			showGameOverScreen();
		}
	};

	final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, IEntity pEntity) {
			// Fades out the start overlay.
			hideStartScreen();
		}
	};

	/**
	 * Starts the match once the start overlay has finished fading out.
	 */
	final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, IEntity pEntity) {
			startGame();
		}
	};

	final IEntityModifier.IEntityModifierListener didiFallEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, IEntity pEntity) {
			// Clears didiJumps when the modifier it is attached to finishes.
			didiJumps = false;
		}
	};
	
	/**
	 * After the popup's 1.5 s delay, shrinks it from 1.2 to 0.2 over 0.7 s with an elastic ease.
	 * hideNbnEntityListener then hides it.
	 */
	final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, IEntity pEntity) {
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
		public void onModifierStarted(
				IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, IEntity pEntity) {
			nbn.setAlpha(0);
			showing2PointHit = false;
		}
	};

	private IEntityModifier fadeIn;
	private IEntityModifier fadeOut;
	private IEntityModifier fadeOut2;
	private DelayModifier delay;
	/**
	 * SmoothCamera, so setCenter pans gradually at the speeds set in onCreateEngineOptions.
	 */
	private SmoothCamera camera;
	protected PhysicsWorld mPhysicsWorld;
	private Scene mScene;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private VertexBufferObjectManager vertexBufferObjectManager;

	/**
	 * Quadratic ease-in: b + c·(t/d)², with t capped at d. It is called each frame with b as the
	 * current x, so each call closes a growing share of the gap that is left. Example: gap 300 at
	 * t 0.5, d 2 moves 300 × 0.0625 = 18.75 px. It also stores |c| in didiRunLimit.
	 */
	private float easeInQuadX(float t, float b, float c, float d) {
		didiRunLimit = Math.abs(c);
		t = Math.min(t, d);
		return c * (t /= d) * t + b;
	}
	
	public boolean ballIsGoingDown() {
		// Positive y velocity means moving down the screen. ballFalling keeps the result as a side
		// effect.
		ballFalling = false;
		if(ballRB.getLinearVelocity().y > 0)
		{
			ballFalling = true;
		}
		return ballFalling;
	}
	
	/**
	 * Compares the distance between sprite centres with dist. Example: centres 30 px apart in x
	 * and 40 px in y give 50, which passes a limit of 50.
	 */
	private boolean checkCollision(Sprite s1, Sprite s2, double dist) {
		float x1, y1, x2, y2;
		x1 = s1.getX() + s1.getWidth() / 2;
		y1 = s1.getY() + s1.getHeight() / 2;
		x2 = s2.getX() + s2.getWidth() / 2;
		y2 = s2.getY() + s2.getHeight() / 2;
		double a = x1 - x2;
		double b = y1 - y2;
		double d = Math.sqrt((a * a) + (b * b));
		Debug.d("DISTANCE: " + d);
		if (d <= dist)
			return true;
		else
			return false;
	}
	
	/**
	 * Runs each frame from the ball's update while gameOn. In order: camera, score check, hint
	 * pulse, swipe frame count, off-screen relaunch, chase trigger, rim activation, net animation,
	 * draw order, catch, carry, chase movement, damping.
	 */
	public void onUpdateScene() {
		moveCamera();
		updateScore();
		if(swipeUpPulse) pulse();
		// Counts frames only between touch-down and release.
		if (countFrames) {
			framesNum++;
		} else {
			framesNum = 0;
		}
		
		// countFrames2 is set just before its test, so framesNum2 grows every frame the ball stays
		// off the right side. After 60 frames the ball is placed at x 28 m (896 px), y =
		// random(400, 640) / 32 in whole metres, then pushed left by 2000 with spin 10. Example:
		// 500 / 32 = 15 m, which is 480 px.
		if(ball.getX() > CAMERA_WIDTH)
		{
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0;
			countFrames2 = true;
			if(countFrames2)
			{
				framesNum2++;
			}
			else
			{
				framesNum2 = 0;
			}
			if(framesNum2 > 60)
			{
				ballRB.setLinearVelocity(0, 0);
				ballRB.setAngularVelocity(0);
				int ballYpos = MathUtils.random(400,640);	
				ballRB.setTransform(25 + 3, ballYpos / 32, 0);
				ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos + 100),
						ballRB.getWorldCenter(), true);
				ballRB.setAngularVelocity(10);
				
				framesNum2 = 0;
				countFrames2 = false;
			}
		}
		// Mirror case for the left edge: the ball re-enters from x -3 m (-96 px) with a rightward
		// push and spin -10.
		if(ball.getX() + ball.getWidth() < 0)
		{
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0;
			countFrames2 = true;
			if(countFrames2)
			{
				framesNum2++;
			}
			else
			{
				framesNum2 = 0;
			}
			if(framesNum2 > 60)
			{
				ballRB.setLinearVelocity(0, 0);
				ballRB.setAngularVelocity(0);
				int ballYpos = MathUtils.random(400,640);	
				ballRB.setTransform(-3, ballYpos / 32, 0);
				ballRB.applyLinearImpulse(new Vector2(2000, ballYpos + 100),
						ballRB.getWorldCenter(), true);
				ballRB.setAngularVelocity(-10);
				
				framesNum2 = 0;
				countFrames2 = false;
			}
		}
		// Once the ball's bottom rises above the opponent's top, a new bounce is required before a
		// catch, and during the player's shot the chase begins.
		if (ball.getY() + ball.getHeight() < didi.getY()) {
			bouncedOnce = false;
			if (didiThrows == false)
				didiFollowBall = true;
		}

		// Rim bodies turn on only when the ball's bottom is above the rim's top (y 400), so the
		// ball can land on the rim from above.
		if (ball.getY() + ball.getHeight() < hoopPoint1.getY()) {
			hoopPoint1RB.setActive(true);
			hoopPoint2RB.setActive(true);
			hoopPoint3RB.setActive(true);
			hoopPoint4RB.setActive(true);
			hoopPoint5RB.setActive(true);
			hoopPoint6RB.setActive(true);
		}
		
		// They turn off again once the ball's top is below the lowest point (y 500), so the next
		// shot from below passes through.
		if (ball.getY() > hoopPoint6.getY()) {
			hoopPoint1RB.setActive(false);
			hoopPoint2RB.setActive(false);
			hoopPoint3RB.setActive(false);
			hoopPoint4RB.setActive(false);
			hoopPoint5RB.setActive(false);
			hoopPoint6RB.setActive(false);
		}

		// Only for a ball between the rim ends that has already come down above the rim. The net
		// sound plays once while y is 450–500. Net frames 1 to 7 follow 25-px bands starting at
		// 380: y 430 falls in 405–430, so frame 2.
		if (ball.getX() > hoopPoint1.getX()
				&& ball.getX() < hoopPoint2.getX()
				&& !ballBeforeHoop) {
			if (ball.getY() > hoopPoint3.getY() &&
					ball.getY() < hoopPoint6.getY() &&
					!netSoundOn) {
				netSoundOn = true;
				net.play();
			}
			if (ball.getY() > hoopPoint1.getY() - 20 &&
					ball.getY() <= hoopPoint1.getY() - 20 + 25) {
				hoopNet.stopAnimation(1);
			}
			if (ball.getY() > hoopPoint1.getY() - 20 + 25 &&
					ball.getY() <= hoopPoint1.getY() - 20 + 50) {
				hoopNet.stopAnimation(2);
			}
			if (ball.getY() > hoopPoint1.getY() - 20 + 50 &&
					ball.getY() <= hoopPoint1.getY() - 20 + 75) {
				hoopNet.stopAnimation(3);
			}
			if (ball.getY() > hoopPoint1.getY() - 20 + 75 &&
					ball.getY() <= hoopPoint1.getY() - 20 + 100) {
				hoopNet.stopAnimation(4);
			}
			if (ball.getY() > hoopPoint1.getY() - 20 + 100 &&
					ball.getY() <= hoopPoint1.getY() - 20 + 125) {
				hoopNet.stopAnimation(5);
			}
			if (ball.getY() > hoopPoint1.getY() - 20 + 125 &&
					ball.getY() <= hoopPoint1.getY() - 20 + 150) {
				hoopNet.stopAnimation(6);
			}
			if (ball.getY() > hoopPoint1.getY() - 20 + 150 &&
					ball.getY() <= hoopPoint1.getY() - 20 + 175) {
				hoopNet.stopAnimation(7);
			}
		}
		// With the ball at or above y 380 the net rests on frame 0.
		if (ball.getY() <= hoopPoint1.getY() - 20) {
			hoopNet.stopAnimation(0);
		}
		// A ball 555–655 px down, just under the net, gets its bounce back, and the bounce count
		// restarts.
		if (ball.getY() > hoopPoint1.getY() - 20 + 175 &&
				ball.getY() < hoopPoint1.getY() - 20 + 275) {
			ballRB.getFixtureList().get(0).setRestitution(0.8f);
			bounceCount = 0;
			Debug.d("BOUNCE COUNT " + bounceCount);
			hoopNet.stopAnimation(0);
		}
		
		// The shot counts as past the hoop only while falling with its bottom still above the rim.
		// The ball is then drawn behind the rim and net.
		if(ballIsGoingDown() && ball.getY() + ball.getHeight() <= hoopPoint1.getY()) {
			ballBeforeHoop = false;
		}
		
		// Before the hoop the ball draws over net and rim; after that it draws under them so it
		// seems to drop through. The opponent always draws on top.
		if(ballBeforeHoop) {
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

		if (didi.collidesWith(ball)) {
			if (didiFollowBall) {
				// Wakes the ball body whenever the chasing opponent overlaps it.
				ballRB.setAwake(true);
			}
		}

		if (didiFollowBall) {
			ballDidiDistance = Math.abs((ball.getX() + ball.getWidth() / 2)
					- (didi.getX() + didi.getWidth() / 2));
			// A catch needs the centres within 50 px horizontally, no catch already made, a bounce
			// since the ball last rose above the opponent, and the ball's top more than 100 px
			// below the opponent's top.
			if (ballDidiDistance <= 50 
					&& !didiBallCollision
					&& !ballIsOut
					&& bouncedOnce
					&& ball.getY() > didi.getY() + 100) {
				didiBallCollision = true;
				didiHoldsBall = true;
				// Catch animation over frames 11–21, then the 0.4 s throw timer.
				didi.animate(new long[] { 4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1 }, 11, 21,
						false, didiAnimationListener2);
				// ball falls from above didi's head to didi's hands during the
				// above animation
				getEngine().registerUpdateHandler(didiThrowTimer);
			}
		}

		if (didiHoldsBall) {
			// While held, the body is disabled and placed at the opponent's centre 50 px higher.
			// Dividing by 32 converts pixels to physics metres.
			ballRB.setActive(false);
			ballRB.setTransform(new Vector2(
					(didi.getX() + didi.getWidth() / 2) / 32, (didi.getY()
							+ didi.getHeight() / 2 - 50) / 32), ballRB.getAngle());
		}

		if (didiFollowBall && !didiHoldsBall && !didiThrows) {
			// The target is clamped to -50–700. The gap closes when the opponent's x equals ballX
			// - 79. Example: opponent x 2 and ballX 400 give a gap of 71 + 400 - 152 = 319.
			float ballX = ball.getX();
			if (ball.getX() < -50) ballX = -50;
			if (ball.getX() > 700) ballX = 700;
			
			didi.setX(easeInQuadX(easeTimeElapsed, didi.getX(), (71 + ballX - (didi.getX() + 150)),
					2));

			// A run animation starts only when the remaining gap is at least 5 px. easeInQuadX
			// stores that gap in didiRunLimit.
			if (!didiRunAnimRuns && didiRunLimit >= 5) {
				didiRun1();
			}

			// At 0.01 per frame, t reaches the duration of 2 after 200 frames. After that each
			// frame closes the whole gap.
			easeTimeElapsed += 0.01;
		}
		
		// A falling ball has no damping. A rising ball is damped more the higher it is: (1280 - y)
		// / 400 from y 200 down, /300 above that. Example: y 1000 gives 0.7, and y 100 gives about
		// 3.93, limiting how high throws go.
		if (ballIsGoingDown()) {
			ballRB.setLinearDamping(0.0f);
			
		} else if ((ball.getY() >= 200)) {
			ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 400);
		} else {
			ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 300);
		}
		

	}

	/**
	 * Plays run frames 1 to 10 and back to 1 at 20 ms each, once. didiAnimationListener then
	 * clears didiRunAnimRuns.
	 */
	public void didiRun1() {
		Debug.d("didiRunLimit " + didiRunLimit);
		didiRunAnimRuns = true;
		didi.animate(new long[] { 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20 },
				new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 }, 0, didiAnimationListener);
	}

	public void didiThrowBall() {
		// Resets the same per-shot state as a player throw, but marks the shot as the opponent's.
		// It also gives the player 8 fresh seconds and releases the ball.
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
		// Unregistering and resetting the auto-reset timer keeps it from throwing again while the
		// ball is in the air.
		mEngine.unregisterUpdateHandler(didiThrowTimer);
		didiThrowTimer.reset();
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		pulseLevel = 0;
		// time the player gets before Didi takes the ball
		youPlayTime1 = 8;
		youPlayTimer.reset();
		mEngine.registerUpdateHandler(youPlayTimer);
		didi.animate(new long[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500 }, 22, 32,
				false, didiAnimationListener3);
		// didiThrowCount picks the horizontal strength of each throw from a fixed pattern. At 12
		// it resets to 0 and the increment below makes it 1, so the cycle runs 1 through 12 again.
		randomNumX = MathUtils.random(200, 900);
		if (didiThrowCount == 1) randomNumX = MathUtils.random(500, 600);
		if (didiThrowCount == 2) randomNumX = MathUtils.random(500, 600);
		if (didiThrowCount == 3) randomNumX = MathUtils.random(500, 1000);
		if (didiThrowCount == 4) randomNumX = MathUtils.random(200, 400);
		if (didiThrowCount == 5) randomNumX = MathUtils.random(500, 1000);
		if (didiThrowCount == 6) randomNumX = MathUtils.random(500, 600);
		if (didiThrowCount == 7) randomNumX = MathUtils.random(500, 600);
		if (didiThrowCount == 8) randomNumX = MathUtils.random(200, 400);
		if (didiThrowCount == 9) randomNumX = MathUtils.random(400, 600);
		if (didiThrowCount == 10) randomNumX = MathUtils.random(500, 600);
		if (didiThrowCount == 11) randomNumX = MathUtils.random(500, 1000);
		if (didiThrowCount == 12) {
			randomNumX = MathUtils.random(400, 600);
			didiThrowCount = 0;
		}
		didiThrowCount ++;
		// The throw aims toward the middle: the random part is flipped for an opponent right of x
		// 400. Six times the offset from 400 is then added. Example: step 4 draws 300 with the
		// centre at 550, giving -300 + 6 × (400 - 550) = -1200.
		if (didi.getX() + didi.getWidth() / 2 > 400) 
			randomNumX = randomNumX * -1;
		float xPos = 400 - (didi.getX() + didi.getWidth() / 2);
		xPos = 6 * xPos;
		xPos = randomNumX + xPos;
		// Upward impulse of 11000 to 13000.
		randomNumY = MathUtils.random(11000, 13000) * -1;
		// The body was disabled while held, so it must be active again before the impulse can move
		// it.
		ballRB.setActive(true);
		ballRB.setAngularVelocity(0);
		ballRB.setLinearVelocity(0, 0);
		ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY),
				ballRB.getWorldCenter(), true);
		Debug.d("V ------------ DIDI THROWS THE BALL -------------");
		Debug.d("VY " + ballRB.getLinearVelocity().y);
		Debug.d("VX " + ballRB.getLinearVelocity().x);
		float angVel = 5;
		// Spin of 5 rad/s with a random sign.
		if (MathUtils.random(1, 2) == 2) angVel = -5;
		ballRB.setAngularVelocity(angVel);
		// After 0.3 s the chase and catch state is re-armed for the rebound.
		getEngine().registerUpdateHandler(didiFollowTimer);
	}

	public void updateScore() {
		ballCenterX = ball.getX() + ball.getWidth() / 2;
		ballCenterY = ball.getY() + ball.getHeight() / 2;
		// A basket needs a falling ball and active rim bodies, so it must have come from above.
		// Its centre must be between the rim ends (x 305–485) and below y 400, and the shot must
		// not already be counted.
		if (ballIsGoingDown() && hoopPoint1RB.isActive() && hoopPoint2RB.isActive() &&
				ballCenterX > hoopPoint1.getX() &&
				ballCenterX < hoopPoint2.getX() &&
				ballCenterY > hoopPoint1.getY() && 
				setPoint == false) {
			// CHECK IF SCORE
			setPoint = true;

			// Points go to whoever threw last, 2 for a clean shot and 1 after a rim touch. Each
			// total is shown as two digits.
			if (didiThrows) {
				if (is2PointHit) {
					didiScore += 2;
					if(!showing2PointHit) show2PointHit();
				} else
					didiScore++;
				if (didiScore < 10)
					this.txtScore1.setText("0" + didiScore);
				else
					this.txtScore1.setText("" + didiScore);
			} else {
				if (is2PointHit) {
					yourScore += 2;
					if(!showing2PointHit) show2PointHit();
				} else
					yourScore++;
				if (yourScore < 10)
					this.txtScore2.setText("0" + yourScore);
				else
					this.txtScore2.setText("" + yourScore);
			}
		}
	}

	public void gameOver() {
		// Called by the match clock at zero.
		swipeUpPulse = false;
		this.swipeUp.setAlpha(0);
		try {
			hoopRim.detachChild(swipeUp);
		} catch (Exception e) {
			
		}
		// A size 70 orange font for "GAME OVER". font5, size 52 and red, is kept in a field for
		// the labels of the result screen.
		Font font3 = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 512, 512, this.getAssets(),
				"fonts/freshman.ttf", 70, true,
				Color.rgb(228, 163, 20));
		font3.load();
		font5 = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 512, 512, this.getAssets(),
				"fonts/freshman.ttf", 52, true,
				Color.rgb(240, 0, 0));
		font5.load();
		// With gameOn false the ball's per-frame logic and throws stop, and endContact switches to
		// the menu-ball bounce.
		gameOn = false;
		buzzer.play();
		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0);
		this.camera.setCenter(400, 640);
		didi.stopAnimation(0);
		this.txtGameOver = new Text(0, 0, font3,
				"GAME\nOVER", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		mScene.attachChild(this.txtGameOver);
		this.txtGameOver.setPosition(400 - this.txtGameOver.getWidth() / 2,
				300);
		this.txtGameOver.setScale(2.5f);
		// Created with alpha 0. showGameOverScreen later fades it in and uses it to carry the 3 s
		// delay.
		gameOverBg = new Rectangle(100, 100, 600,
				1080, this.vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0, 0.24f, 0);
		mScene.attachChild(gameOverBg);
		
		// The win flag is only ever set here, and only when the player finishes ahead.
		if (yourScore > didiScore) {
			try {
				dataBaseEditor.putBoolean("l10_won", true);
				Boolean c = dataBaseEditor.commit();
				Debug.d("DATABASE UPDATED " + c);
			} catch (Exception e) {

			}
		}
		
		DelayModifier d = new DelayModifier(3, delayEntityListener);
		d.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(d);
	}
	
	public void showGameOverScreen() {
		// Enables the back-to-menu tap, starts the music and raises the game-over text and panel
		// above everything else.
		backToMenu = true;
		swipeUpPulse = false;
		music.play();
		txtGameOver.setZIndex(50);
		gameOverBg.setZIndex(49);
		mScene.sortChildren();
		// Fades the panel from 0 to 0.7 alpha over 1 s.
		AlphaModifier a = new AlphaModifier(1, 0, 0.7f);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
		// setScore reads the stored best before it decides whether to replace it.
		setScore();
		String strD, strY;
		if(didiScore < 10) strD = "0" + didiScore; else strD = "" + didiScore;
		if(yourScore < 10) strY = "0" + yourScore; else strY = "" + yourScore;
		// Uses font4 from showWelcomeScreen, which always runs first during onCreateScene.
		Text txtTotalScore = new Text(0, 0, font4, strY + ":" + strD, new TextOptions(
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtTotalScore);
		txtTotalScore.setPosition(400 - txtTotalScore.getWidth() / 2,
				640 - txtTotalScore.getHeight() / 2 + 160);
		txtTotalScore.setScale(2.5f);
		Text txtDidi = new Text(0, 0, font5, "DIDI", new TextOptions(
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtDidi);
		txtDidi.setPosition(465, 640 - txtTotalScore.getHeight() / 2 + 30);
		txtDidi.setScale(1.2f);
		Text txtYou = new Text(0, 0, font5, "YOU", new TextOptions(
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtYou);
		txtYou.setPosition(220, 640 - txtTotalScore.getHeight() / 2 + 30);
		txtYou.setScale(1.2f);
		Text txtGoToMenu = new Text(0, 0, font2, "BACK TO MENU", new TextOptions(
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mScene.attachChild(txtGoToMenu);
		txtGoToMenu.setPosition(400 - txtGoToMenu.getWidth() / 2, 1080);
		txtGoToMenu.setColor(1f, 0.5f, 1f);
		txtGoToMenu.setScale(1f);
		txtGoToMenu.setZIndex(51);
	}

	private void pulse() {
		// Moves pulseLevel by 0.05 per frame. After first climbing from 0 it swings between about
		// 0.5 and 1, so the hint's scale 1 + level / 4 varies from about 1.125 to 1.25 at full
		// opacity.
		if (pulseLevel >= 1) pulseRising = false;
		if (pulseLevel <= 0.5f) pulseRising = true;
		if (pulseRising) pulseLevel += 0.05f;
		if(!pulseRising) pulseLevel -= 0.05f;
		if (pulseLevel < 0) pulseLevel = 0;
		if (pulseLevel > 1) pulseLevel = 1;
		swipeUp.setAlpha(1);
		float s = 1f;
		s += pulseLevel / 4f;
		swipeUp.setScale(s);
	}

	Font font4;
	Font font5;

	private void showWelcomeScreen() {
		// font4 is built here and reused by showGameOverScreen.
		font4 = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 512, 512, this.getAssets(),
				"fonts/freshman.ttf", 52, true,
				Color.rgb(230, 230, 230));
		font4.load();
		// Overlay at alpha 0.7 that holds the title, the quote and the Play button. It shares the
		// gameOverBg field that gameOver later replaces.
		gameOverBg = new Rectangle(100, 100, 600,
				1080, this.vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0, 0.24f, 0.7f);
		mScene.attachChild(gameOverBg);
		final Text _txt1 = new Text(0, 0, font, "SUPERSTAR", new TextOptions(
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt1);
		_txt1.setPosition(gameOverBg.getWidth()/2 - _txt1.getWidth() / 2,
				80);
		_txt1.setScale(1.3f);
		final Text _txt2 = new Text(0, 0, font4, "BASKETBALL\nDOESN'T\nBUILD\nCHARACTER,\nIT REVEALS IT.", new TextOptions(
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt2);
		_txt2.setPosition(gameOverBg.getWidth()/2 - _txt2.getWidth() / 2,
				gameOverBg.getHeight()/2 - _txt2.getHeight() / 2);
		_txt2.setScale(1.1f);
		final Text _txt3 = new Text(0, 0, font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		_txt3.setPosition(gameOverBg.getWidth()/2 - _txt3.getWidth() / 2,
				gameOverBg.getHeight()/2 - _txt3.getHeight() / 2 + 100);
		_txt3.setScale(1.1f);
		
		btnPlay = new Sprite(
				150,
				900,
				this.btnPlayBmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				// On release the texts hide, the button stops taking touches and the overlay fades
				// out. hideStartEntityListener then starts the game. Returning false lets the
				// scene listener see the touch too; it does nothing while gameOn and backToMenu
				// are false.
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
		gameOverBg.attachChild(btnPlay);
		mScene.registerTouchArea(btnPlay);
		btnPlay.setScale(1.2f);
	}

	private void hideStartScreen() {
		// Fades the overlay from 0.7 to 0 over 0.4 s, then calls startGame.
		AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0, hideStartEntityListener);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
	}

	private void startGame()
	{
		// The player starts with the ball. youPlayTimer is not running yet, so the first shot has
		// no time limit.
		swipeUpPulse = true;
		gameOn = true;
		mScene.detachChild(gameOverBg);
		mEngine.registerUpdateHandler(gameTimer);
	}
	/**
	 * Grows the popup from 0.2 to 1.2 over 0.7 s with an elastic ease. At the same time a 1.5 s
	 * delay runs, after which nbnEntityListener shrinks and hides it.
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
	 * Last horizontal camera target, between 343.75 and 456.25, or 350 or 450 when the ball is far
	 * off-screen.
	 */
	private float camCenter = 0f;
	public void moveCamera() {
		if (ball.getX() + ball.getWidth() / 2 >= -50 
				&& ball.getX() + ball.getWidth() / 2 <= 850) {
			// Follows the ball by an eighth of its offset from 400. Example: a ball centre at 720
			// gives 400 - (400 - 720) / 8 = 440.
			camCenter = 400 - (400 - (ball.getX() + ball.getWidth() / 2))/8;
		Debug.d("camCenter " + camCenter);
		}
		if(ball.getX() + ball.getWidth() / 2 < -50) camCenter = 350;
		if(ball.getX() + ball.getWidth() / 2 > 850) camCenter = 450;
		// The height stays at 640, and SmoothCamera eases toward the new centre.
		camera.setCenter(camCenter, 640);
	}
}
