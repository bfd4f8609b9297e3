/*
 * Runs one timed basketball level on AndEngine with Box2D physics: the player swipes up to throw a
 * ball at a hoop, and an animated opponent sprite (didi) chases the ball, picks it up and throws
 * it back, so the two take turns. onCreateResources loads the textures, fonts and sounds, and
 * onCreateScene builds the world, timers and contact listener, then shows a welcome panel whose
 * Play button fades it out and calls startGame. From then on the ball sprite's onManagedUpdate
 * calls onUpdateScene every frame while gameOn is true. onUpdateScene drives the camera, scoring,
 * hoop colliders, draw order and the opponent's chase and pickup. The touch handler, the contact
 * listener, three TimerHandlers and the per-frame update all read and write one shared set of
 * Boolean flags, and those flags decide whose turn it is. When the 120-second clock runs out,
 * gameOver and showGameOverScreen store results in SharedPreferences and wait for a touch to
 * return to the menu.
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
 * The acceleration callbacks are empty, so only the scene touch listener and the physics contacts
 * feed input into the game.
 */
public class Level1Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {

	/**
	 * The hard-coded positions below assume this 800x1280 portrait camera, for example the
	 * horizontal centre 400 and the vertical centre 640.
	 */
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;

	/**
	 * The clock in seconds. onCreateScene sets it to 120 before gameTimer starts counting it down
	 * once per second.
	 */
	public int timeRemaining = 180;
	/**
	 * Seconds left in the player's turn after an opponent throw. At zero, youPlayTimer hands the
	 * ball to the opponent, and didiThrowBall restores it to 8.
	 */
	public int youPlayTime1 = 8;

	private int displayHeight, displayWidth;

	private float ballCenterX, ballCenterY;
	/**
	 * The horizontal gap between the ball centre and the opponent centre. It is recomputed each
	 * frame while the opponent chases.
	 */
	private float ballDidiDistance = 0f;
	/**
	 * The start and end of the current swipe in scene coordinates, and the impulse derived from
	 * them.
	 */
	private float oldX = 0f, oldY = 0f;
	private float endX = 0f, endY = 0f;
	private float vx = 0f, vy = 0f;
	private float linearVelocityXY = 0f;
	/**
	 * The t input of easeInQuadX. It grows by 0.01 per chase frame and is reset to 0 whenever a
	 * new shot or chase begins, so each chase starts slowly.
	 */
	private float easeTimeElapsed = 0f;

	/**
	 * These flags are shared by the touch handler, the contact listener, the timers and
	 * onUpdateScene. didiFollowBall marks the opponent's turn to chase. didiThrows marks a ball
	 * thrown by the opponent and is used for scoring. didiBallCollision blocks a second pickup.
	 * didiHoldsBall pins the ball to the sprite. countFrames times a swipe.
	 */
	private Boolean isThrown = false, flyHit = false, screenTouched = false,
			flyIsDeparting = false, flyWakeyFlag = false, didiMouthOpen = false,
			didi2MouthOpen = false, didiFollowBall = false,
			ballGoingDown = false, speedTimerIntervalPassed = false,
			didiJumps = false, flyFallingDown = false, countFrames = false,
			didiThrows = false, didiBallCollision = true,
			didiHoldsBall = false;

	/**
	 * The opponent's score is shown in txtScore1 and the player's score in txtScore2.
	 */
	private int didiScore = 0, yourScore = 0;
	/**
	 * The best stored result in the form "YY:DD" (player:opponent). It keeps "00:00" when nothing
	 * has been saved yet.
	 */
	public String str_L1 = "00:00";
	public int score = 0;

	/**
	 * firstThrow becomes true after the player's first swipe, and only then do ground hits pass
	 * the turn. While gameOn is false, per-frame game logic stops and touches go to the menu
	 * branch.
	 */
	private Boolean firstThrow = false, gameOn = true;

	protected ITextureRegion bckgndBmp, ballBmp, btnExitBmp, hoopPointBmp,
			hoopRimBmp, swipeUpBmp, btnPlayBmp, nbnBmp;
	protected ITiledTextureRegion didiBmp;
	protected ITiledTextureRegion hoopNetBmp;
	protected ITiledTextureRegion flyBmp;
	private Sprite bckgnd, btnExit, swipeUp, hoopRim, btnPlay, nbn;
	private Font font, font2;
	protected PhysicsWorld mPhysicsWorld;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private FixtureDef ballFixtureDef;
	private FixtureDef dummyFixtureDef;
	private FixtureDef flyFixtureDef;
	private Body ballRB;
	private PhysicsConnector ballPhysicsConnector;
	private PhysicsConnector dummyPhysicsConnector;
	private PhysicsConnector flyPhysicsConnector;
	private Scene mScene;
	private Text txtTime, txtScore1, txtScore2, txtGameOver;
	private TimerHandler gameTimer, youPlayTimer, didiFollowTimer;
	private SmoothCamera camera;
	private DelayModifier delay;
	private MoveModifier didiJump, didiDrop;
	private AnimatedSprite didi, hoopNet;
	private Rectangle ground, gameOverBg;
	/**
	 * All six hoop points are invisible static circle bodies that form the rim and net funnel.
	 * swipeUp and nbn are built from the same Ball type.
	 */
	private Ball ball, hoopPoint1, hoopPoint2, hoopPoint3, hoopPoint4,
			hoopPoint5, hoopPoint6;

	private Body dummyRB, flyRB, hoopPoint1RB, hoopPoint2RB, hoopPoint3RB,
			hoopPoint4RB, hoopPoint5RB, hoopPoint6RB;

	private PhysicsConnector hoop1PhysicsConnector, hoop2PhysicsConnector,
			hoop3PhysicsConnector, hoop4PhysicsConnector,
			hoop5PhysicsConnector, hoop6PhysicsConnector;
	/**
	 * The four dribble sounds are picked at random for each ground hit.
	 */
	private Sound dribble1, dribble2, dribble3, dribble4, net, rim1, rim2,
			rim3, buzzer;
	private Music music;
	private IEntityModifier fadeIn, fadeOut, fadeOut2;
	private float didiCenterX, didiCenterY;
	Font font4, font5;
	/**
	 * framesNum counts update frames while a finger is down. framesNum2 counts frames while the
	 * ball is off screen.
	 */
	private int framesNum, framesNum2;


	/**
	 * The SharedPreferences file name and the key under which the best "YY:DD" result is kept.
	 */
	private static final String DATA_BASE = "data_base";
	private static final String L1 = "l1";



	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	private VertexBufferObjectManager vertexBufferObjectManager;
	private int randomXY, randomXminus, randomXplus, randomYminus, randomYplus;

	/**
	 * The activity that the BACK TO MENU touch region starts.
	 */
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_level_01;

	}

	@Override
	protected int getRenderSurfaceViewID() {
		return (R.id.xml_rendersurfaceview);
	}

	/**
	 * Takes a View so it can act as a click handler. It opens the store URI in the string through
	 * an ACTION_VIEW intent.
	 */
	public void gotoUrl(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.quatadex.happypompons"));
		startActivity(intent);
	}

	@Override
	public void onUserLeaveHint() {
		// Leaving the app through Home finishes the activity, so a match is never resumed
		// half-played.
		finish();
	}


	/**
	 * Saves the current result only if it beats the stored one. A higher player score wins
	 * outright. At an equal player score, a lower opponent score wins. Example: the stored value
	 * is "05:07" and the match ends 5:3, so the second test passes and "05:03" is written.
	 */
	public void setScore() {
		getScore();
		Debug.d("VV1 yourScore " + yourScore);
		Debug.d("VV1 college_2 " + str_L1);
		String you_score, didi_score;
		String str;
		int c2 = 0, d2 = 0;

		// The player part is the first two characters and the opponent part starts after the colon
		// at index 3. If parsing fails, c2 or d2 stays 0.
		try {
			you_score = str_L1.substring(0, 2);
			Debug.d("VV1 college_2 sub " + you_score);
			c2 = Integer.parseInt(you_score);
			Debug.d("VV1 int c2 " + c2);

		} catch (Exception e) {
		}

		try {
			didi_score = str_L1.substring(3);
			Debug.d("VV1 didi_score sub " + didi_score);
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 " + d2);

		} catch (Exception e) {
		}
		String yStr, dStr;
		// If parsing failed, c2 is 0, so any positive player score is saved.
		if (yourScore > c2) {

			if (yourScore < 10) {
				yStr = "0" + yourScore;

			} else {
				yStr = "" + yourScore;

			}
			if (didiScore < 10) {
				dStr = "0" + didiScore;
			} else {
				dStr = "" + didiScore;
			}
			str = yStr + ":" + dStr;

			Debug.d("VV STR " + str);

			dataBaseEditor.putString(L1, str);
			dataBaseEditor.commit();
		}

		// Tie on the player score: keep the result in which the opponent scored fewer points.
		if ((yourScore == c2) && (didiScore < d2)) {
			if (yourScore < 10) {
				yStr = "0" + yourScore;

			} else {
				yStr = "" + yourScore;

			}
			if (didiScore < 10) {
				dStr = "0" + didiScore;
			} else {
				dStr = "" + didiScore;
			}
			str = yStr + ":" + dStr;

			Debug.d("VV STR " + str);
			dataBaseEditor.putString(L1, str);

			dataBaseEditor.commit();
		}

	}

	/**
	 * Copies the stored result into str_L1 only when the key exists. Otherwise the default "00:00"
	 * stays, and setScore then compares against 0:0.
	 */
	public void getScore() {

		try {

			if (dataBase.contains(L1)) {

				str_L1 = dataBase.getString(L1, "");

			}

		} catch (Exception e) {
		}
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// SmoothCamera limits camera motion to 60 units per second on each axis, so the setCenter
		// calls in moveCamera glide instead of jumping.
		this.camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60,
				1.0f);
		EngineOptions eo = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// Sound and music must be enabled here, before the engine starts. The SoundFactory and
		// MusicFactory calls in onCreateResources need the managers these options create.
		eo.getAudioOptions().setNeedsSound(true);
		eo.getAudioOptions().setNeedsMusic(true);
		return eo;

	}

	@Override
	public void onCreateResources(
			final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Every region is placed by hand at a fixed offset inside this single 4096x4096 atlas.
		// Changing an image size means checking that the regions still don't overlap.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);

		this.bckgndBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "bg1.png", 0, 0);
		this.ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "ball.png", 1300, 0);
		this.hoopPointBmp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_point.png",
						1500, 0);
		this.hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);
		// The net strip has 8 frames in one row. onUpdateScene selects frames 0 to 7 with
		// stopAnimation to show the net stretching.
		this.hoopNetBmp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlas, this, "net.png",
						1800, 0, 8, 1);
		// The opponent sheet has 11x3 = 33 frames. Frames 1-10 are used for running, 11-21 for
		// picking up and holding, and 22-32 for throwing.
		this.didiBmp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlas, this,
						"didi1.png", 0, 1430, 11, 3);

		this.btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "btn_exit.png", 3800, 1430);
		this.swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "swipe_up.png", 0, 3000);
		this.btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "btn_play.png", 351, 3000);
		this.nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlas, this, "nbn.png", 682, 3000);

		// The atlas is loaded only after every region has been placed in it.
		mBitmapTextureAtlas.load();

		font = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 256, 256, this.getAssets(),
				"fonts/freshman.ttf", 60, true, Color.rgb(228, 163, 20));
		font.load();

		font2 = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 256, 256, this.getAssets(),
				"fonts/freshman.ttf", 55, true, Color.rgb(210, 210, 210));
		font2.load();
		
		
		SoundFactory.setAssetBasePath("sfx/");
		dribble1 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
				this, "dribble3.ogg");
		dribble1.setVolume(1f);
		dribble2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
				this, "dribble4.ogg");
		dribble2.setVolume(1f);
		dribble3 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
				this, "dribble5.ogg");
		dribble3.setVolume(1f);
		dribble4 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
				this, "dribble6.ogg");
		dribble4.setVolume(1f);
		net = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
				"net.ogg");
		net.setVolume(0.7f);
		rim2 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
				"rim2.mp3");
		rim2.setVolume(0.9f);
		rim3 = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
				"rim3.mp3");
		rim3.setVolume(0.9f);
		buzzer = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
				"buzzer.mp3");
		buzzer.setVolume(1f);
		
		
		MusicFactory.setAssetBasePath("sfx/");
		music = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,
				"music.ogg");
		// The music loops, but it only starts in showGameOverScreen.
		music.setLooping(true);
		music.setVolume(0.7f);
		// The engine does not call onCreateScene until this callback reports that the resources
		// are ready.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	public void onCreateScene(
			final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

		this.mScene = new Scene();

		// The background starts at x -50. When moveCamera pans the centre down to 350, the left
		// camera edge reaches -50, so the picture still covers it.
		this.bckgnd = new Sprite(-50, 0, this.bckgndBmp,
				this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				// Dithering smooths colour banding when this large bitmap is drawn.
				pGLState.enableDither();
			}
		};
		this.mScene.attachChild(bckgnd);
		// Touches go to onSceneTouchEvent. The physics world created next steps at a fixed 60 Hz
		// with gravity pointing along +y, which is down on screen.
		this.mScene.setOnSceneTouchListener(this);
		// Physics Worlds
		this.mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0,
				100.0f), false, 8, 4);

		// Level boundaries
		vertexBufferObjectManager = this.getVertexBufferObjectManager();
		// The floor is an invisible 2-unit strip at y 1240, just above the bottom of the 1280-high
		// camera, and 10000 units wide so a ball that leaves the screen still has ground under it.
		this.ground = new Rectangle(-5000, 1240, 10000, 2,
				vertexBufferObjectManager);

		this.ground.setAlpha(0.f);
		// The side walls sit at ±4500, far outside the view. A ball that leaves the screen is
		// brought back by the respawn code in onUpdateScene, not by these walls.
		final Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT,
				vertexBufferObjectManager);
		final Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT,
				vertexBufferObjectManager);
		// Density 0, elasticity 0 and friction 0.5 for the static boundaries.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0f, 0f, 0.5f);

		final Body groundBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld,
				ground, BodyDef.BodyType.StaticBody, wallFixtureDef);
		final Body leftBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, left,
				BodyDef.BodyType.StaticBody, wallFixtureDef);
		final Body rightBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld,
				right, BodyDef.BodyType.StaticBody, wallFixtureDef);
		// The contact listener calls equals on the user data of both bodies in every contact, so
		// every body in this world must be given a string tag.
		groundBD.setUserData("ground");
		leftBD.setUserData("left");
		rightBD.setUserData("right");
		this.mScene.attachChild(ground);
		this.mScene.attachChild(left);
		this.mScene.attachChild(right);

		// Registering the world on the scene makes it advance once per scene update.
		this.mScene.registerUpdateHandler(this.mPhysicsWorld);

		dataBase = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		dataBaseEditor = dataBase.edit();



		// "02:00" matches the 120 seconds set below, so the clock starts correct before the first
		// tick.
		txtTime = new Text(0, 0, this.font, "02:00",
				this.getVertexBufferObjectManager());
		mScene.attachChild(txtTime);
		txtTime.setPosition(535, 564); // CAM FIXED 535 X 564


		// txtScore1 shows the opponent's score and txtScore2 shows the player's score.
		txtScore1 = new Text(0, 0, this.font2, "00",
				this.getVertexBufferObjectManager()); // DIDI
		mScene.attachChild(txtScore1);
		txtScore1.setPosition(642, 697); // CAM FIXED 642 Y 697


		txtScore2 = new Text(0, 0, this.font2, "00",
				this.getVertexBufferObjectManager());
		mScene.attachChild(txtScore2);
		txtScore2.setPosition(534, 697);


		// This overrides the field's initial 180, so a match lasts two minutes.
		timeRemaining = 120;
		// The timer is not auto-resetting. It re-arms itself by calling reset only while time
		// remains, so it ticks once per second until zero.
		gameTimer = new TimerHandler(1.0f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				timeRemaining--;

				// When the clock reaches zero, the timer is unregistered before gameOver runs, so
				// gameOver is reached once.
				if (timeRemaining == 0) {
					txtTime.setText("00:00");
					mEngine.unregisterUpdateHandler(gameTimer);
					gameOver();
				}
				if (timeRemaining > 0) {
					gameTimer.reset();
					// With at most 120 seconds left, minutes is a single digit. Example: 65 gives
					// minutes 1 and seconds 5, shown as "01:05".
					int minutes = timeRemaining % 3600 / 60;
					int seconds = timeRemaining % 60;
					String secStr;
					if (seconds >= 10) {
						secStr = "" + seconds;
					} else {
						secStr = "0" + seconds;
					}
					txtTime.setText("0" + minutes + ":" + secStr);
				}
			}
		});

		// This countdown is registered only by didiThrowBall, so it limits the player's turns that
		// follow an opponent throw. A swipe unregisters it.
		youPlayTimer = new TimerHandler(1.0f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// When the time runs out, the turn passes to the opponent. The shot state is reset
				// as it would be for a new throw, and the ball's bounce is restored to 0.8.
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
				// During the last three seconds of the turn, the swipe hint pulses.
				if (youPlayTime1 > 0 && youPlayTime1 <= 3) {
					swipeUpPulse = true;
				}
				if (youPlayTime1 > 0) {
					youPlayTimer.reset();
				}

			}
		});

		// Fires 0.3 s after each throw and toggles the turn. After a player swipe, didiFollowBall
		// is false, so the opponent starts chasing with a fresh ease. After an opponent throw it
		// is true, so the chase ends. didiBallCollision is cleared either way, which allows the
		// next pickup.
		didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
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

		// With auto-reset on, the elapsed time rewinds after the timer fires. Because the callback
		// also unregisters it, each registration gives exactly one 0.3 s firing.
		didiFollowTimer.setAutoReset(true);

		// After a pickup, the opponent throws 0.4 s later. didiThrowBall unregisters and resets
		// this timer, so each registration fires once.
		didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

				Debug.d("DIDI TIMER STARTED didiThrowBall()");
				didiThrowBall();
			}

		});

		didiThrowTimer.setAutoReset(true);

		randomXY = 2;

		// The attach order sets the first draw order. Once play starts, onUpdateScene re-sorts by
		// z-index every frame.
		addSwipeUpNbn();
		addBall();
		addHoop();
		addDidi();

		ballGroundContactListener();
		didiFollowBall = false;
		didiThrows = false;
		// Play stays stopped until the welcome panel is dismissed. Until then, the ball only
		// bounces as an idle demo, driven by the contact listener.
		gameOn = false;
		showWelcomeScreen();

		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}

	@Override
	public void onPopulateScene(final Scene pScene,
			final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception {

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene scene, final TouchEvent e) {

		Debug.d("TAP!!!!");

		// Touches that arrive before the world exists are ignored, but still consumed.
		if (this.mPhysicsWorld != null) {
			if (e.isActionDown()) {

				if (gameOn) {
					swipeUp.setAlpha(0);
					// During the opponent's turn, a press does not start a swipe.
					if (!didiFollowBall) {
						oldX = e.getX();
						oldY = e.getY();
						countFrames = true;
					}
				} else {
					// backToMenu is set in showGameOverScreen. The region x 100-700, y 1000-1230
					// contains the BACK TO MENU text drawn at y 1080.
					if (backToMenu) {
						if (e.getX() < 700 && e.getX() > 100 && e.getY() < 1230
								&& e.getY() > 1000) {
							startActivity(new Intent(this, MENU));
							finish();
							
						}

					}

				}

			}

			if (e.isActionMove()) {

			}

			if (e.isActionUp()) {
				if (gameOn) {

					Debug.d("framesNum " + framesNum);
					// getY() greater than 640 means the ball is in the lower half of the screen.
					// framesNum counts frames from press to release, so a slow drag does not
					// throw.
					if (!didiFollowBall && countFrames && ball.getY() > 640
							&& framesNum < 30) {
						countFrames = false;
						endX = e.getX();
						endY = e.getY();

						// The swipe delta is divided by 3 and scaled by 100. Example: a swipe from
						// (400,1100) to (430,800) gives vx 1000 and vy -10000, an upward impulse.
						vx = ((endX - oldX) / 3) * 100;
						vy = ((endY - oldY) / 3) * 100;

						double a = endX - oldX;
						double b = endY - oldY;
						double d = Math.sqrt(a * a + b * b);

						Debug.d("DISTANCE: " + d);

						// Screen y grows downward, so oldY > endY means an upward swipe. A
						// downward swipe throws nothing, but it still clears countFrames below.
						if (oldY > endY) {
							// Each throw resets the shot state. The shot counts as two points
							// until it touches the rim. setPoint false allows one score.
							// bounceCount and the restitution start over.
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
							ballRB.getFixtureList().get(0)
									.setRestitution(ballRestitution);
							// The velocity is zeroed first so that only the impulse decides the
							// launch, whatever the ball was doing before.
							ballRB.setLinearVelocity(0, 0);
							ballRB.applyLinearImpulse(new Vector2(vx, vy), ballRB.getWorldCenter(), true);
							// The spin is a random 5-10, made negative when the ball centre is
							// right of x 400.
							float angVel = MathUtils.random(5, 10);
							if (ball.getX() + ball.getWidth() / 2 > 400) {
								angVel *= -1;
							}
							ballRB.setAngularVelocity(angVel);
							firstThrow = true;

							// This starts the 0.3 s toggle that turns on the opponent's chase
							// after the player's throw.
							this.mEngine.registerUpdateHandler(didiFollowTimer);

							// This stops the player's turn countdown. The exception is swallowed
							// if the timer was not registered.
							try {
								this.mEngine.unregisterUpdateHandler(youPlayTimer);
							} catch (Exception e2) {
							}

						}
					}
					// Any release ends frame counting, so framesNum returns to 0 on the next
					// frame.
					countFrames = false;

				}

			}
		}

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
	 * Spawns the ball at x 400 and 500 units above the bottom edge. Its onManagedUpdate is the
	 * game loop: while gameOn is true, it runs onUpdateScene every frame.
	 */
	private void addBall() {
		this.ball = new Ball(400, CAMERA_HEIGHT - ballBmp.getHeight() - 500,
				ballBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				if (gameOn) {
					onUpdateScene();
				}
			}

		};
		this.mScene.attachChild(ball);

		ballRestitution = 0.8f;

		// Density 6, elasticity from ballRestitution (0.8) and friction 20. The contact listener
		// and onUpdateScene later change the restitution of fixture 0.
		ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20);
		this.ballRB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, ball,
				BodyDef.BodyType.DynamicBody, ballFixtureDef);
		// This damping is only a starting value, because onUpdateScene resets it every frame.
		ballRB.setLinearDamping(0.8f);
		ballRB.setUserData("ball");
		// The connector copies the body's position and rotation onto the sprite every physics
		// step.
		this.ballPhysicsConnector = new PhysicsConnector(ball, this.ballRB,
				true, true);
		this.mPhysicsWorld.registerPhysicsConnector(this.ballPhysicsConnector);
		ballRB.setSleepingAllowed(true);

	}

	/**
	 * The opponent sprite has no physics body. Its contact with the ball is worked out from sprite
	 * overlap and centre distances in onUpdateScene and endContact.
	 */
	private void addDidi() {

		didi = new AnimatedSprite(2f, 775f, this.didiBmp,
				this.getVertexBufferObjectManager());

		mScene.attachChild(didi);

	}

	/**
	 * Builds the hoop from three pairs of invisible points at y 400, 450 and 500. Each pair
	 * narrows from x 290/500 to 310/480 to 320/470, so together they form a funnel. Points 1 and 2
	 * are the rim edges, and points 3 to 6 line the net.
	 */
	private void addHoop() {
		hoopPoint1 = new Ball(290f, 400f, this.hoopPointBmp,
				this.getVertexBufferObjectManager());
		hoopPoint2 = new Ball(500f, 400f, this.hoopPointBmp,
				this.getVertexBufferObjectManager());
		hoopPoint3 = new Ball(310f, 450f, this.hoopPointBmp,
				this.getVertexBufferObjectManager());
		hoopPoint4 = new Ball(480f, 450f, this.hoopPointBmp,
				this.getVertexBufferObjectManager());
		hoopPoint5 = new Ball(320f, 500f, this.hoopPointBmp,
				this.getVertexBufferObjectManager());
		hoopPoint6 = new Ball(470f, 500f, this.hoopPointBmp,
				this.getVertexBufferObjectManager());
		hoopNet = new AnimatedSprite(294f, 390f, this.hoopNetBmp,
				this.getVertexBufferObjectManager());
		hoopRim = new Sprite(297f, 378f, this.hoopRimBmp,
				this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};

		// Zero density, elasticity and friction, so the hoop points add no bounce of their own.
		FixtureDef hoopFixtureDef = PhysicsFactory
				.createFixtureDef(0.0f, 0.0f, 0.0f);

		// Hoop Ball DummyPoint #1
		hoopPoint1RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint1, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		hoop1PhysicsConnector = new PhysicsConnector(hoopPoint1, hoopPoint1RB,
				true, true);
		hoopPoint1RB.setUserData("hoopPoint1");

		// Hoop Ball DummyPoint #2
		hoopPoint2RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint2, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		hoop2PhysicsConnector = new PhysicsConnector(hoopPoint2, hoopPoint2RB,
				true, true);
		hoopPoint2RB.setUserData("hoopPoint2");

		// Hoop Ball DummyPoint #3
		hoopPoint3RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint3, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		hoop3PhysicsConnector = new PhysicsConnector(hoopPoint3, hoopPoint3RB,
				true, true);
		hoopPoint3RB.setUserData("hoopPoint3");
		// Hoop Ball DummyPoint #4
		hoopPoint4RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint4, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		hoop4PhysicsConnector = new PhysicsConnector(hoopPoint4, hoopPoint4RB,
				true, true);
		hoopPoint4RB.setUserData("hoopPoint4");
		// Hoop Ball DummyPoint #5
		hoopPoint5RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint5, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		hoop5PhysicsConnector = new PhysicsConnector(hoopPoint5, hoopPoint5RB,
				true, true);
		hoopPoint5RB.setUserData("hoopPoint5");
		// Hoop Ball DummyPoint #6
		hoopPoint6RB = PhysicsFactory.createCircleBody(mPhysicsWorld,
				hoopPoint6, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		hoop6PhysicsConnector = new PhysicsConnector(hoopPoint6, hoopPoint6RB,
				true, true);
		hoopPoint6RB.setUserData("hoopPoint6");

		mPhysicsWorld.registerPhysicsConnector(hoop1PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop2PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop3PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop4PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop5PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop6PhysicsConnector);

		// All hoop bodies start inactive. onUpdateScene turns them on only when the ball is above
		// the rim, so a ball rising from below passes through them.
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
		// The points stay invisible. Only the net and rim sprites are drawn.
		hoopPoint1.setAlpha(0f);
		hoopPoint2.setAlpha(0f);
		hoopPoint3.setAlpha(0f);
		hoopPoint4.setAlpha(0f);
		hoopPoint5.setAlpha(0f);
		hoopPoint6.setAlpha(0f);

	}

	/**
	 * Both hint sprites start transparent at (40,40). pulse() shows and scales swipeUp, and
	 * show2PointHit pops up nbn.
	 */
	private void addSwipeUpNbn() {
		swipeUp = new Ball(40f, 40f, this.swipeUpBmp,
				this.getVertexBufferObjectManager());
		swipeUp.setScale(1.2f);
		swipeUp.setAlpha(0f);
		mScene.attachChild(swipeUp);
		nbn = new Ball(40f, 40f, this.nbnBmp,
				this.getVertexBufferObjectManager());
		nbn.setScale(1.2f);
		nbn.setAlpha(0f);
		mScene.attachChild(nbn);


	}

	/**
	 * Places the exit button at the top right, x 584.
	 */
	private void addBtnExit() {
		btnExit = new Sprite(584f, 0f, this.btnExitBmp,
				this.getVertexBufferObjectManager());

		mScene.attachChild(btnExit);
	}

	private void hideNbn() {

	}

	/**
	 * bounceCount counts the contacts that end after a shot. Past 8 counted contacts, the bounce
	 * and the dribble volume start to fade.
	 */
	private int bounceCount = 0;
	private float ballRestitution = 0.8f;
	private float dribbleVol = 1f;
	/**
	 * On the opponent's turn, bouncedOnce is set when a contact ends and cleared while the ball is
	 * above the opponent, so a pickup only happens after the ball has come back down and touched
	 * something.
	 */
	private Boolean bouncedOnce = false;
	/**
	 * True from each throw until the ball touches rim point 1 or 2. A clean basket scores 2 and a
	 * rim-touching basket scores 1.
	 */
	private Boolean is2PointHit = true;
	/**
	 * The size of the last chase step asked of easeInQuadX. A value of 5 or more starts the run
	 * animation.
	 */
	private float didiRunLimit = 0;
	private boolean ballFalling = false;
	private float dh_time = 0;
	private float dh_dur = 0.6f;
	private Boolean countFrames2 = false;
	private Boolean ballIsOut = false;
	/**
	 * True from each throw until the ball starts falling with its bottom above the rim. It picks
	 * the draw order and enables the net sound and frames.
	 */
	private Boolean ballBeforeHoop = true;
	/**
	 * This keeps the net sound to one play per shot.
	 */
	private Boolean netSoundOn = false;
	private Boolean didiRunAnimRuns = false;
	private TimerHandler didiThrowTimer;

	/**
	 * Installs the world's only contact listener. beginContact plays sounds and changes
	 * restitution for rim and net hits. endContact steers the ball and counts bounces during play,
	 * and keeps the idle demo bouncing when play is stopped.
	 */
	private void ballGroundContactListener() {

		ContactListener contactListener = new ContactListener() {

			@Override
			public void beginContact(final Contact contact) {
				final Fixture f1 = contact.getFixtureA();
				final Fixture f2 = contact.getFixtureB();

				// A ground hit on a player shot, after the first swipe of the match, gives the
				// turn to the opponent.
				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("ground")
						|| f1.getBody().getUserData().equals("ground")
						&& f2.getBody().getUserData().equals("ball")) {

					if (!didiThrows) {
						if (firstThrow) {
							didiFollowBall = true;
							didiBallCollision = false;
						}
					}
					int sNum = MathUtils.random(1, 4);

					// The first 8 counted bounces play at full volume. After that, each ground hit
					// lowers the volume by 0.15, from 1.0 to 0.85 and then 0.70.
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
					} else {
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

				// A touch on a rim edge plays a rim sound and makes the shot worth one point.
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

				// The net points zero the restitution so the ball drops through the net instead of
				// bouncing out. onUpdateScene restores 0.8 once the ball is below the net.
				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint3")
						|| f1.getBody().getUserData().equals("hoopPoint3")
						&& f2.getBody().getUserData().equals("ball")) {

					ballRB.getFixtureList().get(0).setRestitution(0f);

				}

				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint4")
						|| f1.getBody().getUserData().equals("hoopPoint4")
						&& f2.getBody().getUserData().equals("ball")) {

					ballRB.getFixtureList().get(0).setRestitution(0f);

				}
				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint5")
						|| f1.getBody().getUserData().equals("hoopPoint5")
						&& f2.getBody().getUserData().equals("ball")) {

					ballRB.getFixtureList().get(0).setRestitution(0f);

				}

				if (f1.getBody().getUserData().equals("ball")
						&& f2.getBody().getUserData().equals("hoopPoint6")
						|| f1.getBody().getUserData().equals("hoopPoint6")
						&& f2.getBody().getUserData().equals("ball")) {

					ballRB.getFixtureList().get(0).setRestitution(0f);

				}

			}

			@Override
			public void endContact(final Contact contact) {
				// During play, a ball that overlaps the opponent while it chases and is within 70
				// px horizontally gets a velocity of a quarter of the centre offset. Example:
				// opponent centre (300,900) and ball centre (340,880) give a velocity of (-10,5),
				// toward the hands.
				if (gameOn) {

					if (didi.collidesWith(ball)) {
						float xPos = (didi.getX() + didi.getWidth() / 2)
								- (ball.getX() + ball.getWidth() / 2);
						float yPos = (didi.getY() + didi.getHeight() / 2)
								- (ball.getY() + ball.getHeight() / 2);
						if (didiFollowBall
								&& Math
										.abs((didi.getX() + didi.getWidth() / 2)
												- (ball.getX() + ball
														.getWidth() / 2)) < 70) {
							ballRB.setLinearVelocity(xPos / 4, yPos / 4);

						}
					}
					// A ball past either screen edge has 10 added to its velocity toward the
					// inside of the screen, on each contact that ends.
					if (ball.getX() + ball.getWidth() > CAMERA_WIDTH) {
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x - 10,
								ballRB.getLinearVelocity().y);
					}
					if (ball.getX() < 0) {
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x + 10,
								ballRB.getLinearVelocity().y);
					}

					if (didiFollowBall) {
						bouncedOnce = true;
					}

					// On the player's turn, each counted contact past 8 lowers the restitution by
					// 0.05 from 0.8, while it is above 0, so the ball comes to rest.
					if (!didiFollowBall) {

						if (bounceCount > 8) {
							if (ballRestitution > 0) {
								ballRestitution -= 0.05f;
							}
							ballRB.getFixtureList().get(0)
									.setRestitution(ballRestitution);
						}
					}
					// Every contact that ends is counted, not only ground hits.
					bounceCount++;
				} else {

					// When play is stopped (welcome or game over), each ground contact kicks the
					// ball up again with a random 10-15 horizontal speed toward x 400 and 30-60
					// upward, so the idle ball keeps bouncing.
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
			public void postSolve(final Contact contact,
					final ContactImpulse impulse) {
				// Nothing to do

			}

			@Override
			public void preSolve(final Contact contact, final Manifold oldManifold) {
				// Nothing to do

			}

		};

		// A world holds one contact listener, so calling this again would replace these handlers.
		this.mPhysicsWorld.setContactListener(contactListener);
	}

	/**
	 * Quadratic ease-in c·(t/d)² + b, with t capped at d. It is called each frame with b as the
	 * current x and c as the remaining gap, so it covers a growing share of that gap. Example: a
	 * gap of 200 with t 1 and d 2 gives f 0.5 and a step of 50. From t 2 onward, it reaches the
	 * target at once. It also stores |c| in didiRunLimit.
	 */
	private float easeInQuadX(float t, float b, float c, float d) {

		didiRunLimit = Math.abs(c);
		t = Math.min(t, d);
		float f = t / d;
		return c * f * f + b;

	}

	/**
	 * Positive y velocity means falling: world gravity points along +y, which is down on screen.
	 * The result is also kept in ballFalling.
	 */
	public boolean ballIsGoingDown() {
		ballFalling = false;
		if (ballRB.getLinearVelocity().y > 0) {
			ballFalling = true;
		}

		return ballFalling;
	}

	/**
	 * True when the sprite centres are within dist. Example: centres at (0,0) and (30,40) are 50
	 * apart.
	 */
	private boolean checkCollision(Sprite s1, Sprite s2, double dist) { // DISTANCE

		float x1 = s1.getX() + s1.getWidth() / 2, y1 = s1.getY()
				+ s1.getHeight() / 2, x2 = s2.getX() + s2.getWidth() / 2, y2 = s2
				.getY() + s2.getHeight() / 2;

		double a = x1 - x2;
		double b = y1 - y2;

		double d = Math.sqrt(a * a + b * b);

		Debug.d("DISTANCE: " + d);
		if (d <= dist) {

			return true;
		} else {
			return false;
		}

	}

	/**
	 * The per-frame game step, called from the ball's update only while gameOn is true. It runs
	 * camera, score, hint pulse, swipe timing, off-screen respawn, turn handover, hoop colliders,
	 * net frames, draw order, pickup, hold, chase and damping, in that order. updateScore runs
	 * before the hoop is switched off below, so a ball scores while the hoop is still active.
	 */
	public void onUpdateScene() {
		moveCamera();

		updateScore();



		if (swipeUpPulse) {

			pulse();
		}

		if (countFrames) {
			framesNum++;
		} else {
			framesNum = 0;
		}

		// ----COUNTER STUFF----
		if (ball.getX() > CAMERA_WIDTH) {


			// When the ball is fully past the right edge, the shot state is cleared and frames are
			// counted.
			bounceCount = 0;
			didiRunAnimRuns = false;

			easeTimeElapsed = 0;

			countFrames2 = true;

			if (countFrames2) {
				framesNum2++;
			} else {
				framesNum2 = 0;
			}

			// After more than 60 frames off the right edge, the ball reappears at 28 m (896 px,
			// just off screen). The divisor 32 converts px to m. The ball is thrown left with
			// spin.
			if (framesNum2 > 60) {

				ballRB.setLinearVelocity(0, 0);
				ballRB.setAngularVelocity(0);

				int ballYpos = MathUtils.random(400, 640);

				// ballYpos / 32 is integer division. Example: 500 gives 15 m, which is 480 px.
				ballRB.setTransform(28, ballYpos / 32, 0);
				ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos + 100), ballRB.getWorldCenter(), true);
				ballRB.setAngularVelocity(10);

				framesNum2 = 0;
				countFrames2 = false;
			}

		}

		if (ball.getX() + ball.getWidth() < 0) {


			// The left-edge version of the respawn. The ball reappears at -3 m (-96 px) and is
			// thrown right with the opposite spin.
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
				ballRB.applyLinearImpulse(new Vector2(2000, ballYpos + 100), ballRB.getWorldCenter(), true);
				ballRB.setAngularVelocity(-10);

				framesNum2 = 0;
				countFrames2 = false;
			}

		}

		if (ball.getY() + ball.getHeight() < didi.getY()) {


			// A ball whose bottom is above the opponent's top clears bouncedOnce. Unless the
			// opponent threw it, the turn passes to the opponent.
			bouncedOnce = false;
			if (!didiThrows) {
				didiFollowBall = true;
			}

		}

		if (ball.getY() + ball.getHeight() < hoopPoint1.getY()) {

			// The hoop becomes solid only once the ball's bottom is above the top rim points, so
			// only a ball coming down from above can touch it.
			hoopPoint1RB.setActive(true);
			hoopPoint2RB.setActive(true);
			hoopPoint3RB.setActive(true);
			hoopPoint4RB.setActive(true);
			hoopPoint5RB.setActive(true);
			hoopPoint6RB.setActive(true);

		}
		if (ball.getY() > hoopPoint6.getY()) {

			// Once the ball's top is below the lowest points, the hoop is switched off again.
			hoopPoint1RB.setActive(false);
			hoopPoint2RB.setActive(false);
			hoopPoint3RB.setActive(false);
			hoopPoint4RB.setActive(false);
			hoopPoint5RB.setActive(false);
			hoopPoint6RB.setActive(false);

		}

		// The net logic only runs between the rim edges, after the ball has started falling from
		// above the hoop.
		if (ball.getX() > hoopPoint1.getX()
				&& ball.getX() < hoopPoint2.getX() && !ballBeforeHoop) {

			if (ball.getY() > hoopPoint3.getY()
					&& ball.getY() < hoopPoint6.getY()) {

				if (!netSoundOn) {
					netSoundOn = true;
					net.play();
				}
			}

			// Hoop Net Animation Logic

			if (ball.getY() > hoopPoint1.getY() - 20
					&& ball.getY() <= ((hoopPoint1.getY() - 20) + 25)) {

				// The net frame follows the ball's depth in 25 px bands that start 20 above the
				// rim. With the rim at y 400, a ball at y 460 falls in (455,480] and shows frame
				// 4.
				hoopNet.stopAnimation(1);

			}

			if (ball.getY() > ((hoopPoint1.getY() - 20) + 25)
					&& ball.getY() <= ((hoopPoint1.getY() - 20) + 50)) {

				hoopNet.stopAnimation(2);

			}
			if (ball.getY() > ((hoopPoint1.getY() - 20) + 50)
					&& ball.getY() <= ((hoopPoint1.getY() - 20) + 75)) {

				hoopNet.stopAnimation(3);

			}
			if (ball.getY() > ((hoopPoint1.getY() - 20) + 75)
					&& ball.getY() <= ((hoopPoint1.getY() - 20) + 100)) {

				hoopNet.stopAnimation(4);

			}
			if (ball.getY() > ((hoopPoint1.getY() - 20) + 100)
					&& ball.getY() <= ((hoopPoint1.getY() - 20) + 125)) {

				hoopNet.stopAnimation(5);

			}
			if (ball.getY() > ((hoopPoint1.getY() - 20) + 125)
					&& ball.getY() <= ((hoopPoint1.getY() - 20) + 150)) {

				hoopNet.stopAnimation(6);

			}
			if (ball.getY() > ((hoopPoint1.getY() - 20) + 150)
					&& ball.getY() <= ((hoopPoint1.getY() - 20) + 175)) {

				hoopNet.stopAnimation(7);

			}

		}
		// Hoop Net Animation Logic

		if (ball.getY() <= hoopPoint1.getY() - 20) {
			// Above the net, the net shows its resting frame 0.
			hoopNet.stopAnimation(0);
		}

		if (ball.getY() > ((hoopPoint1.getY() - 20) + 175)
				&& ball.getY() < ((hoopPoint1.getY() - 20) + 275)) {

			// Between 175 and 275 below the band start, the ball has cleared the net. Its bounce
			// and bounce count are restored for the floor.
			ballRB.getFixtureList().get(0)
					.setRestitution(0.8f);
			bounceCount = 0;
			Debug.d("BOUNCE COUNT " + bounceCount);
			hoopNet.stopAnimation(0);
		}

		if (ballIsGoingDown()
				&& ball.getY() + ball.getHeight() <= hoopPoint1.getY()) {
			// Once the ball is falling with its bottom above the rim, it is past its rise. This
			// switches the draw order and enables the net effects.
			ballBeforeHoop = false;

		}

		// Before the hoop, the ball is drawn in front of the net and rim. After it, the ball is
		// drawn behind them, so it appears to drop through. The opponent always stays on top.
		if (ballBeforeHoop) {
			// z-order of ball, net and rim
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

		if (didi.collidesWith(ball) && didiFollowBall) {
			// A sleeping ball is woken when the chasing opponent overlaps it, so the steering in
			// endContact takes effect.
			ballRB.setAwake(true);
		}
		// Didi picks up the ball
		if (didiFollowBall) {
			ballDidiDistance = Math.abs((ball.getX() + ball.getWidth() / 2)
					- (didi.getX() + didi.getWidth() / 2));

			// A pickup needs the ball within 50 px horizontally, no earlier pickup since the last
			// throw, a bounce after descending, and the ball top more than 100 below the
			// opponent's top.
			if (ballDidiDistance <= 50 && !didiBallCollision && !ballIsOut
					&& bouncedOnce && ball.getY() > didi.getY() + 100) {

				didiBallCollision = true;
				didiHoldsBall = true;
				// Plays frames 11-21 once and then holds frame 21. The throw timer fires 0.4 s
				// after this.
				didi.animate(new long[] { 4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1 },
						11, 21, false, didiAnimationListener2); // DIDI HOLDS/PICKS UP THE BALL
				this.getEngine().registerUpdateHandler(didiThrowTimer);
			}

		}

		// keep the ball in Didi's hands
		if (didiHoldsBall) {
			// While the ball is held, its body is inactive, so it neither falls nor collides. It
			// is moved each frame to 50 px above the opponent's centre, converted to metres by
			// dividing by 32.
			ballRB.setActive(false);

			ballRB.setTransform(((didi.getX() + didi.getWidth() / 2) / 32),
					((didi.getY() + didi.getHeight() / 2 - 50) / 32),
					ballRB.getAngle());

		}

		// Didi follows the ball
		if (didiFollowBall && !didiHoldsBall && !didiThrows) {
			// The target is clamped to -50-700. The opponent's left edge aims at 79 px left of the
			// ball. Example: ball x 400 and opponent x 200 give a gap c = 71+400-350 = 121.
			float ballX = ball.getX();
			if (ball.getX() < -50) {
				ballX = -50;
			}
			if (ball.getX() > 700) {
				ballX = 700;
			}

			didi.setX(easeInQuadX(easeTimeElapsed, didi.getX(), (71
					+ ballX - (didi.getX() + 150)), 2));

			// The run animation starts only for a gap of 5 or more, and is not restarted while it
			// is already running.
			if (!didiRunAnimRuns && didiRunLimit >= 5) {
				didiRun1();

			}

			// With d = 2, the ease reaches full speed after 200 chase frames.
			easeTimeElapsed += 0.01;

		}

		// ball damping
		if (ballIsGoingDown()) {

			// A falling ball has no damping. A rising ball is damped more the higher it gets: y
			// 880 gives (1280-880)/400 = 1.0, and above y 200 the divisor drops to 300.
			ballRB.setLinearDamping(0f);

		} else {

			if (ball.getY() >= 200) {

				ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 400);

			} else {

				ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 300);

			}

		}

	}

	/**
	 * Plays frames 1 to 10 and back to 1 once, at 20 ms per frame. didiAnimationListener then
	 * returns to frame 0 and allows the next run.
	 */
	public void didiRun1() {

		Debug.d("didiRunLimit " + didiRunLimit);
		didiRunAnimRuns = true;
		didi.animate(new long[] { 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
				20, 20, 20, 20, 20, 20, 20, 20 }, new int[] { 1, 2, 3, 4, 5, 6,
				7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 }, 0, didiAnimationListener);

	}

	int randomNumX = 0;
	int randomNumY = 0;
	/**
	 * Selects the horizontal spread of the next opponent throw. It cycles from 1 to 12.
	 */
	int didiThrowCount = 1;

	public void didiThrowBall() {
		// Resets the shot state as for a player throw, releases the held ball and marks the shot
		// as the opponent's so that updateScore credits the opponent.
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
		// Unregistering and resetting the throw timer makes the next pickup count a full 0.4 s
		// again.
		this.mEngine.unregisterUpdateHandler(didiThrowTimer);
		didiThrowTimer.reset();
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		pulseLevel = 0;
		youPlayTime1 = 8;
		youPlayTimer.reset();
		// The player's 8-second turn starts with this throw. The animation below plays frames
		// 22-32 once, then didiAnimationListener3 plays them back down to 11.
		this.mEngine.registerUpdateHandler(youPlayTimer);

		// DIDI ANIMATION
		didi.animate(new long[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500 },
				22, 32, false, didiAnimationListener3);

		randomNumX = MathUtils.random(200, 900);

		// didiThrowCount selects the horizontal spread. At 12 it is set to 0 and then incremented,
		// so the cycle runs 1..12 again.
		if (didiThrowCount == 1) {
			randomNumX = MathUtils.random(300, 500);
		}
		if (didiThrowCount == 2) {
			randomNumX = MathUtils.random(1300, 1301);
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
			randomNumX = MathUtils.random(1300, 1301);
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
			randomNumX = MathUtils.random(1300, 1301);
		}
		if (didiThrowCount == 12) {
			randomNumX = MathUtils.random(1300, 1301);
			// Set to 0 here so that the increment below starts the cycle again at 1.
			didiThrowCount = 0;
		}
		didiThrowCount++;

		// Throws from right of centre get a negated spread.
		if (didi.getX() + didi.getWidth() / 2 > 400) {
			randomNumX *= -1;
		}

		// The pull toward x 400 is six times the centre offset, plus the spread. Example: a centre
		// of 250 and randomNumX 400 give 150·6 + 400 = 1300.
		float xPos = (400f - (didi.getX() + didi.getWidth() / 2)) * 6
				+ randomNumX;

		// A random upward impulse of 11000-13000, negative because +y points down.
		randomNumY = -(MathUtils.random(11000, 13000));

		// The body was made inactive while the ball was held, so it has to be switched back on
		// before the impulse can move it.
		ballRB.setActive(true);

		ballRB.setAngularVelocity(0);

		ballRB.setLinearVelocity(0, 0);
		ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);

		Debug.d("V ------------ DIDI THROWS THE BALL -------------");
		Debug.d("VY " + ballRB.getLinearVelocity().y);
		Debug.d("VX " + ballRB.getLinearVelocity().x);

		float angVel = 5f;

		// Spin of ±5 with an even chance for each direction.
		if (MathUtils.random(1, 2) == 2) {
			angVel = -5;
		}

		ballRB.setAngularVelocity(angVel);

		// The opponent is still chasing here, so 0.3 s later this timer sets didiFollowBall false,
		// which gives the turn back to the player.
		this.getEngine().registerUpdateHandler(didiFollowTimer);

	}

	/**
	 * Scores a falling ball whose centre is between the rim edges and below the rim top while the
	 * hoop is active. setPoint allows one score per throw. didiThrows decides who is credited, and
	 * is2PointHit decides between 2 and 1 points.
	 */
	public void updateScore() {
		ballCenterX = ball.getX() + ball.getWidth() / 2;
		ballCenterY = ball.getY() + ball.getHeight() / 2;

		if (ballIsGoingDown()) {
			if (hoopPoint1RB.isActive() && hoopPoint2RB.isActive()) {
				if (ballCenterX > hoopPoint1.getX()
						&& ballCenterX < hoopPoint2.getX()
						&& ballCenterY > hoopPoint1.getY() && !setPoint) {

					setPoint = true;

					if (didiThrows) {
						if (is2PointHit) {
							didiScore += 2;
							if (!showing2PointHit) {
								show2PointHit();
							}
						} else {
							didiScore++;
						}
						// Scores below 10 are padded to two digits, so 7 shows as "07".
						if (didiScore < 10) {
							txtScore1.setText("0" + didiScore);
						} else {
							txtScore1.setText("" + didiScore);
						}
					} else {
						if (is2PointHit) {
							yourScore += 2;
							if (!showing2PointHit) {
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

	}

	private Boolean setPoint = false;
	/**
	 * Set once the game-over screen is shown. It enables the touch region that returns to the
	 * menu.
	 */
	private Boolean backToMenu = false;

	// ----------------ANIMATION----------------

	final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {

		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			// Shared by the run animation and the end of the throw. It returns the opponent to
			// frame 0 and allows the next run to start.
			Debug.d("ANIMATION FINISHED!!!");
			didi.stopAnimation(0);
			didiRunAnimRuns = false;
			didiRunLimit = 0;

		}
	};

	final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {

		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			// Holds frame 21, the holding pose, until didiThrowBall starts the throw.
			didi.stopAnimation(21); // DIDI HOLDS/PICKS UP THE BALL
		}
	};

	final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {

		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {

		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

			// Plays frames 32 down to 11 once at 10 ms each. didiAnimationListener then resets to
			// frame 0.
			didi.animate(new long[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
					10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 }, new int[] {
					32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18,
					17, 16, 15, 14, 13, 12, 11 }, false, didiAnimationListener);

		}
	};

	/**
	 * Called once, when the clock hits zero. It stops play, sounds the buzzer, restores the idle
	 * ball bounce, recentres the camera and shows GAME OVER. It stores a win flag if the player
	 * leads, and after 3 s it calls showGameOverScreen.
	 */
	public void gameOver() {
		swipeUpPulse = false;
		swipeUp.setAlpha(0);
		try {
			hoopRim.detachChild(swipeUp);
		} catch (Exception e) {
		}

		// These fonts are created at game over because only the end screens use them. font5 is
		// also used in showGameOverScreen.
		Font font3 = FontFactory.createFromAsset(getFontManager(),
				getTextureManager(), 512, 512, getAssets(),
				"fonts/freshman.ttf", 70, true, Color.rgb(228, 163, 20));
		font3.load();

		font5 = FontFactory.createFromAsset(getFontManager(),
				getTextureManager(), 512, 512, getAssets(),
				"fonts/freshman.ttf", 52, true, Color.rgb(240, 0, 0));
		font5.load();

		gameOn = false;
		buzzer.play();
		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0);
		// Puts the camera back to the centre, since moveCamera only runs while gameOn is true.
		camera.setCenter(400f, 640f);
		didi.stopAnimation(0);
		txtGameOver = new Text(0, 0, font3, "GAME\nOVER", new TextOptions(
				HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		mScene.attachChild(txtGameOver);
		txtGameOver.setPosition(400 - (txtGameOver.getWidth() / 2), 300);
		txtGameOver.setScale(2.5f);

		gameOverBg = new Rectangle(100f, 100f, 600f, 1080f,
				vertexBufferObjectManager);
		// The panel starts fully transparent. showGameOverScreen fades it to 0.7.
		gameOverBg.setColor(0.24f, 0f, 0.24f, 0f);
		mScene.attachChild(gameOverBg);



		// The win flag is written only for a strict win. A draw leaves it unchanged.
		if (yourScore > didiScore) {
			try {
				dataBaseEditor.putBoolean("l1_won", true);
				Boolean c = dataBaseEditor.commit();
				Debug.d("DATABASE UPDATED " + c);
			} catch (Exception e) {

			}
		}
		// A 3-second pause on the panel before the final score screen.
		DelayModifier d = new DelayModifier(3f, delayEntityListener);
		d.setAutoUnregisterWhenFinished(true);

		gameOverBg.registerEntityModifier(d);

	}

	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {

			// Runs when the 3-second delay from gameOver ends.
			showGameOverScreen();
		}

	};
	final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {

			// Starts the fade of the welcome panel.
			hideStartScreen();
		}

	};
	final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {

			// Runs when the welcome panel's fade ends, so play begins only after the panel is
			// gone.
			startGame();

		}

	};

	final IEntityModifier.IEntityModifierListener didiFallEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {

			// Clears didiJumps when the modifier finishes.
			didiJumps = false;

		}

	};

	/**
	 * Shows the final score "YY:DD" with YOU and DIDI labels, saves the best result through
	 * setScore and draws BACK TO MENU at y 1080. That text lies inside the region that
	 * onSceneTouchEvent accepts once backToMenu is true.
	 */
	public void showGameOverScreen() {
		backToMenu = true;
		swipeUpPulse = false;
		music.play();
		txtGameOver.setZIndex(50);
		gameOverBg.setZIndex(49);
		mScene.sortChildren();

		// Fades the panel from 0 to 0.7 over 1 s.
		AlphaModifier a = new AlphaModifier(1.0f, 0f, 0.7f);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);

		setScore();

		String strD;
		String strY;

		if (didiScore < 10) {
			strD = "0" + didiScore;
		} else {
			strD = "" + didiScore;
		}
		if (yourScore < 10) {
			strY = "0" + yourScore;
		} else {
			strY = "" + yourScore;
		}

		// font4 was created by showWelcomeScreen during onCreateScene, so it is already loaded
		// here.
		Text txtTotalScore = new Text(0, 0, font4, strY + ":" + strD, new TextOptions(
				HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		mScene.attachChild(txtTotalScore);
		// Centred on x 400 and placed 160 below the vertical centre 640.
		txtTotalScore.setPosition(
				400 - (txtTotalScore.getWidth() / 2),
				(640 - (txtTotalScore.getHeight() / 2))
						+ 160);
		txtTotalScore.setScale(2.5f);

		Text txtDidi = new Text(0, 0, font5, "DIDI", new TextOptions(
				HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		mScene.attachChild(txtDidi);
		txtDidi.setPosition(465,
				(640 - (txtTotalScore.getHeight() / 2)) + 30);
		txtDidi.setScale(1.2f);

		Text txtYou = new Text(0, 0, font5, "YOU", new TextOptions(
				HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		mScene.attachChild(txtYou);
		txtYou.setPosition(220,
				(640 - (txtTotalScore.getHeight() / 2)) + 30);
		txtYou.setScale(1.2f);

		Text txtGoToMenu = new Text(0, 0, font2, "BACK TO MENU",
				new TextOptions(HorizontalAlign.CENTER),
				getVertexBufferObjectManager());

		mScene.attachChild(txtGoToMenu);

		txtGoToMenu.setPosition(400 - (txtGoToMenu.getWidth() / 2), 1080);

		txtGoToMenu.setColor(1f, 0.5f, 1f);
		txtGoToMenu.setScale(1f);

		txtGoToMenu.setZIndex(51);

	}

	/**
	 * Moves pulseLevel by 0.05 per frame, bouncing between 0.5 and 1, so the hint's scale swings
	 * between 1.125 and 1.25. After a reset to 0, it climbs to 0.5 first.
	 */
	private void pulse() {
		if (pulseLevel >= 1f) {
			pulseIncreasing = false;
		}
		if (pulseLevel <= 0.5f) {
			pulseIncreasing = true;
		}

		if (pulseIncreasing) {
			pulseLevel += 0.05f;
		}
		if (!pulseIncreasing) {
			pulseLevel -= 0.05f;
		}

		if (pulseLevel < 0f) {
			pulseLevel = 0f;
		}
		if (pulseLevel > 1f) {
			pulseLevel = 1f;
		}

		swipeUp.setAlpha(1f);
		float s = 1f;
		s += pulseLevel / 4;

		swipeUp.setScale(s);

	}

	private Boolean swipeUpPulse = false, pulseIncreasing = true;
	private Boolean showing2PointHit = false;
	private float pulseLevel = 0f;
	/**
	 * The horizontal camera centre last picked by moveCamera.
	 */
	private float camCenter = 0;
	/**
	 * Builds the welcome panel: the title, two instruction texts and a Play button. The panel is
	 * the gameOverBg field, which startGame later detaches and gameOver replaces.
	 */
	private void showWelcomeScreen() {

		font4 = FontFactory.createFromAsset(getFontManager(),
				getTextureManager(), 512, 512, getAssets(),
				"fonts/freshman.ttf", 55, true, Color.rgb(230, 230, 230));
		font4.load();

		gameOverBg = new Rectangle(100f, 100f, 600f, 1080f,
				vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0f, 0.24f, 0.7f);
		mScene.attachChild(gameOverBg);

		final Text _txt1 = new Text(0, 0, this.font, "ROOKIE", new TextOptions(
				HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt1);
		_txt1.setPosition(
				gameOverBg.getWidth() / 2 - (_txt1.getWidth() / 2), 80);
		_txt1.setScale(1.3f);

		final Text _txt2 = new Text(0, 0, font4, "PLAY\n IN TURNS\nWITH DIDI.", new TextOptions(
				HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt2);
		_txt2.setPosition(
				gameOverBg.getWidth() / 2 - (_txt2.getWidth() / 2), 250);
		_txt2.setScale(1.1f);

		final Text _txt3 = new Text(0, 0, font4, "TO THROW\nTHE BALL\nSWIPE UP\nANYWHERE\nON THE SCREEN", new TextOptions(
				HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt3);
		_txt3.setPosition(
				gameOverBg.getWidth() / 2 - (_txt3.getWidth() / 2),
				(gameOverBg.getHeight() / 2 - (_txt3.getHeight() / 2) + 100));
		_txt3.setScale(1.1f);

		btnPlay = new Sprite(150, 900, this.btnPlayBmp,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// On release, the texts are hidden at once while the panel fades. Unregistering
				// the touch area stops a second press from starting another fade.
				if (pSceneTouchEvent.isActionUp()) {
					_txt1.setAlpha(0f);
					_txt2.setAlpha(0f);
					_txt3.setAlpha(0f);

					mScene.unregisterTouchArea(btnPlay);
					hideStartScreen();

				}
				return false;
			}
		};

		gameOverBg.attachChild(btnPlay);
		// onAreaTouched fires only for areas registered on the scene.
		this.mScene.registerTouchArea(btnPlay);
		btnPlay.setScale(1.2f);
	}

	/**
	 * Fades the panel from 0.7 to 0 in 0.4 s. The listener then calls startGame.
	 */
	private void hideStartScreen() {
		AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0f,
				hideStartEntityListener);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
	}

	/**
	 * Turns on the hint pulse and gameOn, so the ball's update now runs onUpdateScene. It also
	 * removes the panel and starts the clock.
	 */
	private void startGame() {
		swipeUpPulse = true;
		gameOn = true;
		mScene.detachChild(gameOverBg);
		this.mEngine.registerUpdateHandler(gameTimer);
	}

	/**
	 * Pops nbn from 0.2 to 1.2 over 0.7 s. A 1.5 s delay that starts at the same moment then
	 * shrinks it, and hideNbnEntityListener hides it and clears showing2PointHit, so the next
	 * two-pointer can show it again.
	 */
	private void show2PointHit() {
		showing2PointHit = true;

		ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1.2f,
				EaseElasticOut.getInstance());
		sc.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(sc);
		nbn.setAlpha(1f);
		DelayModifier de = new DelayModifier(1.5f, nbnEntityListener);
		de.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(de);
	}

	final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {

			ScaleModifier sc = new ScaleModifier(0.7f, 1.2f, 0.2f,
					hideNbnEntityListener, EaseElasticIn.getInstance());
			sc.setAutoUnregisterWhenFinished(true);
			nbn.registerEntityModifier(sc);

		}

	};

	final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			nbn.setAlpha(0f);
			showing2PointHit = false;
		}

	};

	/**
	 * Pans horizontally by one eighth of the ball's offset from 400. A ball centre at 800 gives
	 * 400 - (400-800)/8 = 450. Beyond -50 or 850, the centre is fixed at 350 or 450. The vertical
	 * centre is always 640.
	 */
	public void moveCamera() {

		if (ball.getX() + ball.getWidth() / 2 >= -50
				&& ball.getX() + ball.getWidth() / 2 <= 850) {

			camCenter = 400f - ((400f - (ball.getX() + ball.getWidth() / 2)) / 8f);
			Debug.d("camCenter " + camCenter);

		}

		if (ball.getX() + ball.getWidth() / 2 < -50) {
			camCenter = 350f;
		}

		if (ball.getX() + ball.getWidth() / 2 > 850) {
			camCenter = 450f;
		}

		camera.setCenter(camCenter, 640f);


	}
}
