/*
 * Runs one timed level of a basketball shooting game in which the player, by swiping up, and didi,
 * a computer-controlled opponent, take turns shooting a Box2D ball at a hoop. onCreateResources
 * loads textures, fonts and sounds, and onCreateScene builds the physics world, the invisible hoop
 * bodies, the timers and a welcome panel whose play button starts a 4:30 match clock. During play
 * the ball's per-frame update calls onUpdateScene, which moves the camera, scores shots, animates
 * the net and lets didi chase, catch and throw the ball, while a contact listener plays sounds and
 * changes the ball's bounce. The touch handler, timers, contact listener and frame update all
 * coordinate through many shared Boolean flags. When the clock reaches zero, gameOver shows the
 * result and saves the best score in SharedPreferences, and a tap on the menu area returns to the
 * menu activity.
 */
package com.quatadex.basketball;

import android.content.Context;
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
 * The acceleration callbacks are empty. Scene touches arrive through onSceneTouchEvent because
 * onCreateScene registers this activity as the scene's touch listener.
 */
public class Level6Activity extends LayoutGameActivity  implements IAccelerationListener, IOnSceneTouchListener {
	/**
	 * The world is laid out in a fixed 800 x 1280 portrait space that RatioResolutionPolicy scales
	 * to the screen at this ratio, so every pixel constant below is in these units.
	 */
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	/**
	 * DATA_BASE names the SharedPreferences file. L6 is the key for this level's best result,
	 * stored as "YY:DD": the player's score, then didi's.
	 */
	private static final String DATA_BASE = "data_base";
	private static final String L6 = "l6";
	
    private BitmapTextureAtlas mBitmapTextureAtlas;
    protected PhysicsWorld mPhysicsWorld;
    private Scene mScene;
    private SmoothCamera camera; 
    protected ITextureRegion bckgndBmp;
    private Sprite bckgnd;
    protected ITextureRegion ballBmp;
    private Ball ball;
    private Body ballRB;
    private PhysicsConnector ballPhysicsConnector;
    private FixtureDef ballFixtureDef;
    private PhysicsConnector dummyPhysicsConnector;
    private FixtureDef dummyFixtureDef;
    private Body dummyRB;
    private Rectangle ground;
    protected ITextureRegion hoopPointBmp;
    private Ball hoopPoint1;
    private Ball hoopPoint2;
    private Ball hoopPoint3;
    private Ball hoopPoint4;
    private Ball hoopPoint5;
    private Ball hoopPoint6;
	private Body hoopPoint1RB;
	private Body hoopPoint2RB;
	private Body hoopPoint3RB;
	private Body hoopPoint4RB;
	private Body hoopPoint5RB;
	private Body hoopPoint6RB;
	private PhysicsConnector hoop1PhysicsConnector;
	private PhysicsConnector hoop2PhysicsConnector;
	private PhysicsConnector hoop3PhysicsConnector;
	private PhysicsConnector hoop4PhysicsConnector;
	private PhysicsConnector hoop5PhysicsConnector;
	private PhysicsConnector hoop6PhysicsConnector;
    protected ITextureRegion hoopRimBmp;
    private Sprite hoopRim;
    protected ITiledTextureRegion hoopNetBmp;
    private AnimatedSprite hoopNet;
    protected ITiledTextureRegion didiBmp;
    private AnimatedSprite didi;
    private MoveModifier didiJump;
    private MoveModifier didiDrop;
    protected ITextureRegion btnExitBmp;
    private Sprite btnExit;
    protected ITextureRegion swipeUpBmp;
    private Sprite swipeUp;
    protected ITextureRegion btnPlayBmp;
    private Sprite btnPlay;
    protected ITextureRegion nbnBmp;
    private Sprite nbn;
    protected ITiledTextureRegion flyBmp;
    private PhysicsConnector flyPhysicsConnector;
    private FixtureDef flyFixtureDef;
    private Body flyRB;
    private Font font,font2;
    Font font4,font5;
    private Text txtTime;
    private Text txtScore1;
    private Text txtScore2;
    private Text txtGameOver;
	/**
	 * Counts down one per second of match time. onCreateScene sets it to 270 before the clock
	 * starts.
	 */
	public int timeRemaining = 30 * 6;
    /**
     * Seconds left in the player's turn after a didi throw. didiThrowBall puts it back to 8 each
     * time.
     */
    public int youPlayTime1 = 8;
	private TimerHandler gameTimer;
	private TimerHandler youPlayTimer;
	private float didiCenterX, didiCenterY;
    private float ballCenterX, ballCenterY;
	/**
	 * Horizontal gap between the centres of the ball and didi, recomputed each frame while she
	 * chases. A catch needs 50 px or less.
	 */
	private float ballDidiDistance = 0.0f;
	/**
	 * Touch-down point of the current swipe, in scene coordinates.
	 */
	private float oldX = 0, oldY = 0;
	/**
	 * Impulse built from the swipe: each scene pixel of swipe gives 100/3 units of impulse.
	 */
	private float vx = 0, vy = 0;
	private float linearVelocityXY = 0;
	/**
	 * Time value fed to easeInQuadX while didi chases. It grows by 0.01 per frame and is reset to
	 * 0 whenever a new chase phase begins.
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
	 * True while didi chases the ball. A swipe can only start while this is false.
	 */
	private Boolean didiFollowBall = false;
	private Boolean ballGoingDown = false;
	private Boolean speedTimerIntervalPassed = false;
	private Boolean didiJumps = false;
	private Boolean flyFallingDown = false;
	private Boolean countFrames = false;
	/**
	 * Set by didiThrowBall and cleared by the player's throw or the end of the player's turn.
	 * updateScore uses it to decide who gets the points, and while it is set, ground hits do not
	 * send didi after her own shot.
	 */
	private Boolean didiThrows = false;
	/**
	 * Latch that blocks a second catch. It is set on a catch and cleared by didiFollowTimer, or by
	 * a ground hit after the player's throw.
	 */
	private Boolean didiBallCollision = true;
	/**
	 * While true, onUpdateScene pins the inactive ball body to didi each frame. didiThrowBall
	 * clears it.
	 */
	private Boolean didiHoldsBall = false;
	private int didiScore = 0;
	private int yourScore = 0;
    /**
     * Best result in the "YY:DD" form that setScore parses. It stays "00:00" when nothing is
     * stored.
     */
    public String str_L6 = ("00:00");
	private TimerHandler didiFollowTimer;
	private TimerHandler didiThrowTimer;
    public int score = 0;
	/**
	 * Set by the player's first throw. Before that, ground bounces do not start didi's chase.
	 */
	private Boolean firstThrow = false;
	/**
	 * Gates the per-frame game logic and swipe handling. It is false on the welcome and game-over
	 * screens, where the ball only hops idly.
	 */
	private Boolean gameOn = true;
	private VertexBufferObjectManager vertexBufferObjectManager;
	private DelayModifier delay;
	private Music music;
	private Rectangle gameOverBg;
	private IEntityModifier fadeOut2;
	private IEntityModifier fadeOut;
	private IEntityModifier fadeIn;
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	/**
	 * framesNum counts ball updates while a finger is down, and a valid swipe needs fewer than 30.
	 * framesNum2 counts updates the ball spends off screen before it is sent back.
	 */
	private int framesNum, framesNum2;
    private Sound dribble1, dribble2, dribble3, dribble4;
    private Sound buzzer;
    private Sound rim1,rim2,rim3;
    private Sound net;
	private int displayWidth, displayHeight;
	private int randomXY;
	private int randomXplus;
	private int randomYplus;
	private int randomXminus;
	private int randomYminus;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}

	/**
	 * Hands a market: URI to an activity that handles ACTION_VIEW. startActivity throws
	 * ActivityNotFoundException if no activity handles it.
	 */
	public void gotoUrl(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.otherapp"));
		startActivity(intent);  
	}

	/**
	 * When the user leaves the app, for example with Home, this level ends instead of pausing.
	 */
	@Override
	public void onUserLeaveHint() { finish(); }

	/**
	 * Saves this match under L6 when it beats the stored result: more player points, or equal
	 * player points with fewer for didi. Example: stored "06:10" and a 6 to 8 match give c2 6 and
	 * d2 10, so the second test passes and "06:08" is written.
	 */
	public void setScore(){
		// Refreshes str_L6 from preferences before it is parsed.
		getScore();

		Debug.d("VV1 yourScore "+yourScore);
		Debug.d("VV1 college_2 "+str_L6);

		String didi_score ;
		String you_score ;
		int c2 = 0;
		int d2 = 0;

		// Characters 0–1 hold the player's score and index 3 onward holds didi's. If parsing
		// fails, the value stays 0.
		try {
			you_score = str_L6.substring(0, 2);
			Debug.d("VV1 college_2 sub "+you_score );
			c2 = Integer.parseInt(you_score);
			Debug.d("VV1 int c2 "+c2 );
		} catch (Exception e) {
		}

		try {
			didi_score = str_L6.substring(3);
			
			Debug.d("VV1 didi_score sub "+didi_score );
			d2 = Integer.parseInt(didi_score);
			Debug.d("VV1 int d2 "+d2 );
		} catch (Exception e) {
		}

		// A strictly higher player score replaces the record whatever didi's score was.
		if(yourScore>c2 ){

			// Scores below 10 get a leading zero, so the fixed substring positions above stay
			// valid when the result is read back.
			if(yourScore<10){you_score=("0"+yourScore);
			}else{you_score=(""+yourScore);
			}
			if(didiScore<10){didi_score=("0"+didiScore);
			}else{didi_score=(""+didiScore);
			}

			String STR = you_score+":"+didi_score;
			Debug.d("VV STR " +STR);

			dataBaseEditor.putString(L6, STR);
			dataBaseEditor.commit();
		}

		// A tie on the player's score is broken in favour of the lower didi score.
		if(yourScore==c2 && didiScore<d2){
			
			if(yourScore<10){you_score=("0"+yourScore);
			}else{you_score=(""+yourScore);
			}
			if(didiScore<10){didi_score=("0"+didiScore);
			}else{didi_score=(""+didiScore);
			}

			String STR = you_score+":"+didi_score;
			Debug.d("VV STR " +STR);

			dataBaseEditor.putString(L6, STR);
			dataBaseEditor.commit();
		}

	}
	
	/**
	 * Copies the stored L6 string into str_L6 when the key exists. Otherwise str_L6 keeps its
	 * current value.
	 */
	public void getScore(){
		
		try{
		if (dataBase.contains(L6)) {
			str_L6 = dataBase.getString(L6, "");	
		}	
		
		}catch (Exception e) {
		}
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// SmoothCamera moves its centre toward the target set in moveCamera at up to 60 units per
		// second on each axis. This softens the per-frame camera jumps.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1.0f);
		EngineOptions  eo =  new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
        // Sound and music must be enabled here before SoundFactory and MusicFactory can create
        // assets in onCreateResources.
        eo.getAudioOptions().setNeedsSound(true);
        eo.getAudioOptions().setNeedsMusic(true);
		return eo;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

		// BITMAPS: ---------------------------------------
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// One 4096 x 4096 atlas holds every bitmap. Each region below sits at its own x,y offset,
		// and images must not overlap or cross the atlas edge.
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);

        bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,"bg6.png", 0, 0);
        ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,"ball.png", 1300, 0);
        hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,"hoop_point.png", 1500, 0);
        hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,"hoop_rim.png", 1520, 0);
        // The net sheet has 8 frames in one row, chosen one by one with stopAnimation. didi's
        // sheet has 11 x 3 = 33 frames, indices 0 to 32.
        hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this,"net.png", 1800, 0,8, 1);
        didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this,"didi3.png", 0, 1430,11, 3);

        btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,"btn_exit.png", 3800, 1430);
        swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,"swipe_up.png",0,3000);
        btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,"btn_play.png",351,3000);
        nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,"nbn.png",682,3000);

		// The atlas is uploaded once, after every region has been added.
		this.mBitmapTextureAtlas.load();

	    font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(228, 163, 20));
		font.load();
	    font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 55, true, Color.rgb(210, 210, 210));
		font2.load();

        SoundFactory.setAssetBasePath("sfx/");
        // Each Sound is loaded into the engine's SoundManager. The four dribble sounds are picked
        // at random on ground bounces.
        this.dribble1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"dribble3.ogg");
        this.dribble1.setVolume(1f);
        this.dribble2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"dribble4.ogg");
        this.dribble2.setVolume(1f);
        this.dribble3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"dribble5.ogg");
        this.dribble3.setVolume(1f);
        this.dribble4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"dribble6.ogg");
        this.dribble4.setVolume(1f);

        this.net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"net.ogg");
        this.net.setVolume(0.7f);

        this.rim2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"rim2.mp3");
        this.rim2.setVolume(0.9f);
        this.rim3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"rim3.mp3");
        this.rim3.setVolume(0.9f);


        this.buzzer = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"buzzer.mp3");
        this.buzzer.setVolume(1f);



        MusicFactory.setAssetBasePath("sfx/");
        // The music loops and is only started on the game-over screen.
        music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this,"music.ogg");
		music.setLooping(true);
		music.setVolume(0.7f);


		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		//================================================================
		// SCENE: ---------------------------------------------------------
		mScene = new Scene();
        // The background starts at x -50, so it reaches left of the 0–800 view that moveCamera may
        // shift.
        bckgnd = new Sprite(-50, 0, this.bckgndBmp, getVertexBufferObjectManager()){
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }
        };
        mScene.attachChild(bckgnd);
        mScene.setOnSceneTouchListener(this);

		// PHYSICS WORLD : ---------------------------------------------------------------------------------------
		this.mPhysicsWorld = new FixedStepPhysicsWorld(60,1, new Vector2(0, 100), false, 8, 4);


		vertexBufferObjectManager = getVertexBufferObjectManager();
        // The world created above steps 60 times a second, with gravity of 100 along +y, which
        // points down. An invisible 10000 px floor at y 1240 and walls at x ±4500 enclose it. The
        // walls lie far outside the 800 px view, so the ball can leave the screen and
        // onUpdateScene brings it back.
        ground = new Rectangle(-5000, 1240, 10000, 2, vertexBufferObjectManager);
        ground.setAlpha(0);
        Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
        Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);

		// The arguments are density, elasticity and friction, so the static bounds have no bounce
		// and 0.5 friction.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.5f);
		Body groundBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
		Body leftBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
		Body rightBD = PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyType.StaticBody, wallFixtureDef);
		// Every body gets a String tag. The contact listener calls equals on both tags of every
		// contact, so any new body must also get one.
		groundBD.setUserData("ground");
		leftBD.setUserData("left");
		rightBD.setUserData("right");
        mScene.attachChild(ground);
        mScene.attachChild(left);
        mScene.attachChild(right);
		// Registering the world on the scene makes it step with each scene update.
		mScene.registerUpdateHandler(this.mPhysicsWorld);

		// Preferences are opened here so that getScore, setScore and gameOver have an editor to
		// work with.
		dataBase = getSharedPreferences(DATA_BASE, Context.MODE_PRIVATE);
		dataBaseEditor = dataBase.edit();


		//================================================================

		txtTime = new Text(0, 0,font, "04:30", getVertexBufferObjectManager());
        mScene.attachChild(txtTime);
        txtTime.setPosition(1070 / 2, 1128 / 2);

		txtScore1= new Text(0, 0,font2, "00", getVertexBufferObjectManager());
        mScene.attachChild(txtScore1);
        txtScore1.setPosition(642, 697);

		txtScore2= new Text(0, 0,font2, "00", getVertexBufferObjectManager());
        mScene.attachChild(txtScore2);
        txtScore2.setPosition(534, 697);

	    // 270 ticks of one second: 270 / 60 gives 4 minutes and 270 % 60 gives 30 seconds,
	    // matching the "04:30" shown at start.
	    timeRemaining = 270; 

		// Fires every second once startGame registers it. It re-arms itself only while time
		// remains, so at 0 it stops and calls gameOver once.
		gameTimer = new TimerHandler(1f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					timeRemaining--;

					if(timeRemaining==0){
						txtTime.setText("00:00");
						mEngine.unregisterUpdateHandler(gameTimer);
						gameOver();
					}
					
					if (timeRemaining > 0) {
						gameTimer.reset();
						String minuteZero = "0";
						// Example: 125 s gives 125 % 3600 / 60 = 2 minutes and 125 % 60 = 5
						// seconds, shown as "02:05". The minutes always get a single leading zero.
						int minutes = (timeRemaining % 3600 / 60);
						int seconds = (timeRemaining % 60);
						String s;
						if (seconds >= 10) {
							s = "" + seconds;
						} else {
							s = "0" + seconds;
						}
						s = minuteZero + minutes + ":" + s;
						txtTime.setText(s);
					}
				}
		});

		// Counts down the player's turn, which starts at 8 ticks of 1 s. At 3 to 1 the swipe
		// hint pulses. At 0 didi chases the ball and the throw state is reset.
		youPlayTimer = new TimerHandler(1f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					youPlayTime1--;

					if(youPlayTime1<=0){
						didiFollowBall = true;
						//unregister youPlayTimer
						mEngine.unregisterUpdateHandler(youPlayTimer);

                        // The turn has expired, so the shot state is reset as a throw would reset
                        // it, and the 0.8 bounce that net contacts may have set to 0 is restored.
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
					
					if(youPlayTime1>0 && youPlayTime1<=3){
					   swipeUpPulse = true;
					}
					
					// Re-arms only while time remains, so at 0 the timer stays idle until
					// didiThrowBall registers it again.
					if (youPlayTime1 > 0) youPlayTimer.reset();
				}
		});

		// Fires 0.3 s after a throw, reopens catching and flips didiFollowBall. After the player's
		// throw the flag is false, so didi starts chasing; after her own throw it was true, so she
		// stops. It unregisters itself each time and the next throw registers it again.
		didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					didiBallCollision = false;
					if(didiFollowBall == true){
						didiFollowBall = false;
						mEngine.unregisterUpdateHandler(didiFollowTimer);
					}else{
						easeTimeElapsed = 0;
						didiFollowBall = true;
						mEngine.unregisterUpdateHandler(didiFollowTimer);
					}
				}
		});
		// Auto-reset restarts the elapsed time after each firing, so the next registration waits
		// the full 0.3 s again.
		didiFollowTimer.setAutoReset(true);

		// Gives the catch animation 0.4 s before didiThrowBall launches the ball. didiThrowBall
		// unregisters and resets this timer, so it fires once per catch.
		didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					Debug.d("DIDI TIMER STARTED didiThrowBall()");
					didiThrowBall();
				}
		});
		didiThrowTimer.setAutoReset(true);


		randomXY = 2;

        // Attach order sets the initial draw order. onUpdateScene then rewrites the z-indices
        // every frame.
        addSwipeUpNbn();
        addBall();
        addHoop();
        addDidi();

        // The listener is installed after the ball and hoop bodies exist, because it reads ballRB
        // directly.
        ballGroundContactListener();


        // Play waits on the welcome screen. With gameOn false, the ball's update skips
        // onUpdateScene and the contact listener only keeps the ball hopping.
        didiFollowBall = false;
		didiThrows = false;
		gameOn = false;
		showWelcomeScreen();
		
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Touch-down stores the start of a swipe, and touch-up turns the swipe into an impulse on the
	 * ball. After game over, a tap inside x 100–700, y 1000–1230 opens the menu. The method
	 * returns true for every event.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent e) {
		Debug.d("TAP!!!!");
		if (this.mPhysicsWorld != null) {
			if(e.isActionDown()) {
                // Any touch during play hides the swipe hint. A swipe is only recorded while didi
                // is not chasing.
                if(gameOn) {
					swipeUp.setAlpha(0);
                	if (!didiFollowBall){
                		oldX = e.getX();
                		oldY = e.getY();
                		countFrames = true;
                	}
                }else{
                	if(backToMenu==true){
                		if(e.getX()<700 && e.getX()>100 && e.getY()<1230 && e.getY()>1000){

							startActivity(new Intent(this, MENU));
							Level6Activity.this.finish();
                		}
                	}
				}
			}

			if(e.isActionMove()) {

            }

			if(e.isActionUp()){
				if(gameOn){
					Debug.d("framesNum "+framesNum);
					// A throw needs a recorded touch-down, the ball's top edge below y 640, and
					// fewer than 30 frames between touch-down and touch-up.
					if (!didiFollowBall && countFrames && ball.getY()>640 && framesNum<30){
						countFrames=false;
						endX = e.getX();
						endY = e.getY();
						// Example: a swipe from y 1100 to y 800 gives vy = (-300 / 3) * 100 =
						// -10000, an upward impulse. Horizontal drift scales the same way.
						vx = ((endX - oldX)/3)*100;
						vy = ((endY - oldY)/3)*100;
				        double deltaX = endX - oldX;
				        double deltaY = endY - oldY;
				        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
						Debug.d("DISTANCE: "+distance);

						// Only upward swipes throw, because y grows downward, so the end point
						// must be above the start.
						if (oldY>endY){

							// Each new shot starts as a 2-pointer, and a rim contact lowers it to
							// 1. The remaining lines clear the previous shot's state.
							is2PointHit=true;
							swipeUp.setAlpha(0);
							swipeUpPulse = false;
							netSoundOn = false;
							dribbleVol = 1f;
							ballBeforeHoop = true;
							didiRunAnimRuns = false;
							didiThrows = false;
							setPoint = false;
							easeTimeElapsed = 0;
							bounceCount=0;
							ballRestitution = 0.8f;
							ballRB.getFixtureList().get(0).setRestitution(ballRestitution);

							// Velocity is zeroed first so that the impulse alone decides the
							// throw, whatever the ball was doing.
							ballRB.setLinearVelocity(0, 0);
							ballRB.applyLinearImpulse(new Vector2(vx, vy), ballRB.getWorldCenter(), true);

							// Spin is 5–10 rad/s, made negative when the ball's centre is right of
							// x 400, so the spin direction depends on the side the ball is thrown
							// from.
							float angVel = MathUtils.random(5,10);
							if(ball.getX()+ball.getWidth()/2f>400){ angVel*=-1; }
							ballRB.setAngularVelocity(angVel);
							firstThrow = true;
			                
							//register didiFollowTimer
							mEngine.registerUpdateHandler(didiFollowTimer);

							//unregister youPlayTimer
							try {
								mEngine.unregisterUpdateHandler(youPlayTimer);
							} catch (Exception e1) {
						}
						}
					}
					// Any touch-up during play ends the current swipe, whether it threw or not.
					countFrames=false;
				}
			
			}
		}
		return true;
	}

	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {}
	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {}
	@Override
	public void onResumeGame() { super.onResumeGame(); }
	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}

	/**
	 * The ball's own per-frame update drives the game loop: each update calls onUpdateScene while
	 * gameOn is true.
	 */
	private void addBall(){
        ball = new Ball(400,CAMERA_HEIGHT-ballBmp.getHeight()-500, this.ballBmp, getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				if(gameOn) {
					onUpdateScene();
				}
			}
		};
        mScene.attachChild(ball);

		ballRestitution = 0.8f;
		// Density 6, restitution 0.8 and friction 20. Restitution changes during play and is set
		// back to 0.8 at each new shot.
		ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20f);
        ballRB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, ball, BodyType.DynamicBody, ballFixtureDef);
        // Damping is recomputed at the end of each onUpdateScene, so 0.8 only holds before play
        // starts.
        ballRB.setLinearDamping(0.8f);
		ballRB.setUserData("ball");
		// The connector copies the body's position and rotation to the sprite after each step.
		ballPhysicsConnector = new PhysicsConnector(ball, ballRB, true, true);
		this.mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);
		ballRB.setSleepingAllowed(true);
	}
	
	private void addDidi(){
        // didi is placed at x 2, y 775. Her x changes each frame while she chases, and her y is
        // not changed in this class.
        didi = new AnimatedSprite(2, 775, this.didiBmp, getVertexBufferObjectManager());
        mScene.attachChild(didi);		
	}
	
    /**
     * Builds the hoop from six invisible static circles in three rows. Points 1 and 2 at y 400 are
     * the rim edges, 200 px apart. Points 3/4 at y 450 and 5/6 at y 500 close in to 170 and 150
     * px, giving the net its shape. The rim and net sprites are only drawn; the circles do the
     * colliding.
     */
    private void addHoop(){
		hoopPoint1= new Ball(295,400, this.hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint2= new Ball(495,400, this.hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint3= new Ball(310,450, this.hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint4= new Ball(480,450, this.hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint5= new Ball(320,500, this.hoopPointBmp, getVertexBufferObjectManager());
		hoopPoint6= new Ball(470,500, this.hoopPointBmp, getVertexBufferObjectManager());
		
		hoopNet = new AnimatedSprite(294, 390, this.hoopNetBmp, getVertexBufferObjectManager());
		hoopRim = new Sprite(297, 378, this.hoopRimBmp, getVertexBufferObjectManager()){
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }
        };
		
		// The hoop fixtures have no restitution. Box2D uses the larger restitution of the two
		// touching fixtures, so the ball's own value decides the bounce.
		FixtureDef hoopFixtureDef= PhysicsFactory.createFixtureDef(0, 0, 0);
		
		hoopPoint1RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint1, BodyType.StaticBody, hoopFixtureDef);
        hoop1PhysicsConnector= new PhysicsConnector(hoopPoint1, hoopPoint1RB, true, true); 
		hoopPoint1RB.setUserData("hoopPoint1");		
		hoopPoint2RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint2, BodyType.StaticBody, hoopFixtureDef);
        hoop2PhysicsConnector= new PhysicsConnector(hoopPoint2, hoopPoint2RB, true, true); 
		hoopPoint2RB.setUserData("hoopPoint2");		
		hoopPoint3RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint3, BodyType.StaticBody, hoopFixtureDef);
        hoop3PhysicsConnector= new PhysicsConnector(hoopPoint3, hoopPoint3RB, true, true); 
		hoopPoint3RB.setUserData("hoopPoint3");		
		hoopPoint4RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint4, BodyType.StaticBody, hoopFixtureDef);
        hoop4PhysicsConnector= new PhysicsConnector(hoopPoint4, hoopPoint4RB, true, true); 
		hoopPoint4RB.setUserData("hoopPoint4");		
		hoopPoint5RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint5, BodyType.StaticBody, hoopFixtureDef);
        hoop5PhysicsConnector= new PhysicsConnector(hoopPoint5, hoopPoint5RB, true, true); 
		hoopPoint5RB.setUserData("hoopPoint5");		
		hoopPoint6RB = PhysicsFactory.createCircleBody(this.mPhysicsWorld, hoopPoint6, BodyType.StaticBody, hoopFixtureDef);
        hoop6PhysicsConnector= new PhysicsConnector(hoopPoint6, hoopPoint6RB, true, true); 
		hoopPoint6RB.setUserData("hoopPoint6");		

		this.mPhysicsWorld.registerPhysicsConnector(hoop1PhysicsConnector);		
		this.mPhysicsWorld.registerPhysicsConnector(hoop2PhysicsConnector);		
		this.mPhysicsWorld.registerPhysicsConnector(hoop3PhysicsConnector);		
		this.mPhysicsWorld.registerPhysicsConnector(hoop4PhysicsConnector);		
		this.mPhysicsWorld.registerPhysicsConnector(hoop5PhysicsConnector);		
		this.mPhysicsWorld.registerPhysicsConnector(hoop6PhysicsConnector);		
		// All hoop bodies start inactive. onUpdateScene turns them on only once the ball is
		// entirely above the rim, so a ball rising from below passes through.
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
		hoopPoint1.setAlpha(0f);
		hoopPoint2.setAlpha(0f);
		hoopPoint3.setAlpha(0f);
		hoopPoint4.setAlpha(0f);
		hoopPoint5.setAlpha(0f);
		hoopPoint6.setAlpha(0f);
	}

    /**
     * Both overlays sit at (40, 40), scaled 1.2 and hidden. pulse shows swipeUp, and show2PointHit
     * shows nbn.
     */
    private void addSwipeUpNbn(){
        swipeUp = new Ball(40,40, this.swipeUpBmp, getVertexBufferObjectManager());
        swipeUp.setScale(1.2f);
        swipeUp.setAlpha(0);
        mScene.attachChild(swipeUp);

		nbn = new Ball(40,40, this.nbnBmp, getVertexBufferObjectManager());
		nbn.setScale(1.2f);
		nbn.setAlpha(0);
		mScene.attachChild(nbn);
    }

	private void addBtnExit(){
        btnExit = new Sprite(600-16,0, this.btnExitBmp, getVertexBufferObjectManager());
        mScene.attachChild(btnExit);	
	}

	private void hideNbn(){
		
	}
	
	private Boolean ballIsOut = false;
	/**
	 * True from each throw until the ball falls with its bottom above the rim. It selects the draw
	 * order and keeps the net from animating while the ball is still rising.
	 */
	private Boolean ballBeforeHoop = true;
	/**
	 * Limits the net sound to one play per shot.
	 */
	private Boolean netSoundOn=false;

    /**
     * Prevents didi's run animation from restarting while it plays.
     */
    private Boolean didiRunAnimRuns = false;


	/**
	 * Installs one listener for all contacts. beginContact plays bounce and rim sounds and removes
	 * bounce on net contacts. During play, endContact nudges the ball toward didi or back toward
	 * the screen and counts bounces; outside play it makes the ball hop on the floor.
	 */
	private void ballGroundContactListener() {
		ContactListener contactListener = new ContactListener() {
			@Override
			public void beginContact(final Contact contact) {
				Fixture f1 = contact.getFixtureA();
				Fixture f2 = contact.getFixtureB();
				
				// Tags are checked in both orders because Box2D does not fix which body is fixture
				// A.
				if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")||
				   f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball")){

					// A ground hit after the player's shot sends didi after the ball and allows a
					// catch. After didi's own throw nothing changes here.
					if(!didiThrows){
						if(firstThrow) {
							didiFollowBall = true;
							didiBallCollision = false;
						}
					}

                    // MathUtils.random(int,int) includes both ends, so any of the four dribble
                    // sounds can play.
                    int sNum = MathUtils.random(1,4);

                    // The first 8 counted contacts play at full volume. Later ones lose 0.15 each,
                    // for example 0.85 and then 0.7, and each throw resets dribbleVol to 1.
                    if (bounceCount < 8) {
                    	dribble1.setVolume(1);
                    	dribble2.setVolume(1);
                    	dribble3.setVolume(1);
                    	dribble4.setVolume(1);

                        if (sNum==1){dribble1.play();}
                        if (sNum==2){dribble2.play();}
                        if (sNum==3){dribble3.play();}
                        if (sNum==4){dribble4.play();}
                    }else{
                    	dribbleVol -= 0.15f;
                    	dribble1.setVolume(dribbleVol);
                    	dribble2.setVolume(dribbleVol);
                    	dribble3.setVolume(dribbleVol);
                    	dribble4.setVolume(dribbleVol);
                        if (sNum==1){dribble1.play();}
                        if (sNum==2){dribble2.play();}
                        if (sNum==3){dribble3.play();}
                        if (sNum==4){dribble4.play();}
                    }
				}

				// Touching either rim edge plays a rim sound and turns the shot into a 1-pointer
				// if it goes in.
				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint1")||
					f1.getBody().getUserData().equals("hoopPoint1") && f2.getBody().getUserData().equals("ball")){
                    rim2.play();
                    is2PointHit=false;
				}

				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint2")||
					f1.getBody().getUserData().equals("hoopPoint2") && f2.getBody().getUserData().equals("ball")){
                    rim3.play();
                    is2PointHit=false;
				}
	
				// Contact with an inner net point removes the ball's bounce so it drops through.
				// onUpdateScene restores 0.8 once the ball's top passes y 555.
				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint3")||
					f1.getBody().getUserData().equals("hoopPoint3") && f2.getBody().getUserData().equals("ball")){
					ballRB.getFixtureList().get(0).setRestitution(0f);
				}				
				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint4")||
					f1.getBody().getUserData().equals("hoopPoint4") && f2.getBody().getUserData().equals("ball")){
					ballRB.getFixtureList().get(0).setRestitution(0f);
				}				
				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint5")||
					f1.getBody().getUserData().equals("hoopPoint5") && f2.getBody().getUserData().equals("ball")){
					ballRB.getFixtureList().get(0).setRestitution(0f);
				}				
				if (f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint6")||
					f1.getBody().getUserData().equals("hoopPoint6") && f2.getBody().getUserData().equals("ball")){
					ballRB.getFixtureList().get(0).setRestitution(0f);
				}	
				
			}
			@Override
			public void endContact(final Contact contact) {

				if(gameOn){

					if(didi.collidesWith(ball)) {
						// This is the vector from the ball's centre to didi's, and divided by 4 it
						// becomes the ball's velocity. Example: didi's centre 40 px right of the
						// ball's and 120 px below it gives (10, 30).
						float xPos = (didi.getX()+didi.getWidth()/2)-(ball.getX()+ball.getWidth()/2);
						float yPos = (didi.getY()+didi.getHeight()/2)-(ball.getY()+ball.getHeight()/2);

						if (didiFollowBall){


							// This pull applies only while didi chases and the two centres are
							// within 70 px horizontally.
							if(Math.abs((didi.getX()+didi.getWidth()/2)-(ball.getX()+ball.getWidth()/2))<70){
								ballRB.setLinearVelocity(xPos/4,yPos/4);
								
							}
						}

					}

					// While the ball is past a screen edge, each ending contact takes 10 off its
					// horizontal speed in the direction that leads back inside.
					if(ball.getX()+ball.getWidth()>CAMERA_WIDTH){
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x-10f,ballRB.getLinearVelocity().y);
					}
					if(ball.getX()<0){
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x+10f,ballRB.getLinearVelocity().y);
					}

					// A contact that ends while didi chases counts as the bounce that a catch
					// requires.
					if(didiFollowBall){
						bouncedOnce = true;
					}
					
					// After 8 counted contacts on a shot didi is not chasing, each further contact
					// lowers restitution by 0.05. Starting from 0.8, the bounce fades out after
					// about 16 more contacts.
					if(!didiFollowBall &&  bounceCount>8){
						if(ballRestitution>0){
							ballRestitution-=0.05f;
						}
						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
					}
					
					
					// Every ending contact is counted, ground and hoop alike. Throws and the zone
					// below the net reset the count to 0.
					bounceCount = bounceCount+1;
				}else{
                    // Outside play the ball gets half volume and full bounce. Each lift-off from
                    // the floor gives it a random 10–15 horizontal speed toward the centre and
                    // 30–60 upward, which keeps it hopping on screen.
                    dribble1.setVolume(0.5f);
                    dribble2.setVolume(0.5f);
                    dribble3.setVolume(0.5f);
                    dribble4.setVolume(0.5f);

					ballRB.getFixtureList().get(0).setRestitution(0.8f);
	
					Fixture f1 = contact.getFixtureA();
					Fixture f2 = contact.getFixtureB();
					if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")||
					   f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball")){
						float _vX = MathUtils.random(10,15);
						float _vY = MathUtils.random(30,60);
						
						if(ball.getX()+ball.getWidth()/2f <=400){
							ballRB.setLinearVelocity(_vX,-_vY);
					    }else{
							ballRB.setLinearVelocity(-_vX,-_vY);
					    }
					}
				}
			}
	
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {}
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {}
		};
		
		this.mPhysicsWorld.setContactListener(contactListener);
	}

	/**
	 * Quadratic ease-in: b + c * (t/d)², with t capped at d. Because b is didi's current x each
	 * frame, the step grows as t rises; with t 0.5, d 2 and c 200 she moves 200 * 0.0625 = 12.5
	 * px. It also stores |c|, the remaining distance, in didiRunLimit.
	 */
	private float easeInQuadX(float t,float b , float c, float d) {
        didiRunLimit = Math.abs(c);
        t = Math.min(t, d);
		return c * (t/=d) * t + b;
	}	
	
	private float didiRunLimit = 0;

	/**
	 * Y grows downward and gravity is +100 on y, so a positive vertical velocity means the ball is
	 * falling. The result is also left in ballFalling.
	 */
	public boolean ballIsGoingDown(){
        ballFalling = false;
        if(ballRB.getLinearVelocity().y>0){
            ballFalling = true;
        }
		return ballFalling;
	}

    private boolean ballFalling = false;

	private Boolean bouncedOnce = false;
    private Boolean is2PointHit = true;

	private int bounceCount = 0;
	private float ballRestitution = 0.8f;
    private float dribbleVol = 1f;

	/**
	 * Compares the distance between the two sprites' centres with dist. Example: centres 30 px
	 * apart on x and 40 px apart on y are 50 apart, which passes for a dist of 50.
	 */
	private boolean checkCollision(Sprite s1, Sprite s2, double dist) {
        float x1 = (s1.getX()+s1.getWidth()/2f);
        float y1 = (s1.getY()+s1.getHeight()/2f);
        float x2 = (s2.getX()+s2.getWidth()/2f);
        float y2 = (s2.getY()+s2.getHeight()/2f);
        double deltaX = x1 - x2;
        double deltaY = y1 - y2;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		Debug.d("DISTANCE: "+distance);
        if (distance <= dist) {
        	return true;
        }else{
        	return false;
        }
    }

    private Boolean countFrames2 = false;

	/**
	 * Runs once per ball update while gameOn is true. The steps run in this order: camera and
	 * score, hint pulse, swipe timing, off-screen return, chase trigger, hoop activation, net
	 * frames, draw order, catch, hold, chase and damping.
	 */
	public void onUpdateScene(){

		moveCamera();

		updateScore();

        if ( swipeUpPulse) {
        	pulse();
        }

    	// framesNum counts frames while a swipe is held, and onSceneTouchEvent rejects a swipe
    	// once the count reaches 30.
    	if ( countFrames) {
    		framesNum++;
        }else{
			framesNum=0;
		}

        // Once the ball has been past the right edge for more than 60 frames, it is put back at x
        // 28 m (896 px at 32 px per metre) and pushed left with an impulse of -2000 and a downward
        // part of ballYpos + 100.
        if (ball.getX()>CAMERA_WIDTH){
        	bounceCount=0;
        	didiRunAnimRuns = false;
			easeTimeElapsed = 0;
    		countFrames2=true;

            if ( countFrames2) {
            	framesNum2++;
            } else {
				framesNum2 = 0;
			}

			if (framesNum2>60) {

				ballRB.setLinearVelocity(0,0);
				ballRB.setAngularVelocity(0);

				int ballYpos =  MathUtils.random(400,640);
				// setTransform takes metres. ballYpos / 32 is integer division, so a ballYpos of
				// 500 gives 15 m, which is 480 px.
				ballRB.setTransform(28f,((ballYpos))/32, 0f);

				ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos+100), ballRB.getWorldCenter(), true);

				ballRB.setAngularVelocity(10f);

				framesNum2=0;
				countFrames2=false;
            }

        }
        
        // Mirror of the right-edge case: the ball re-enters from x -3 m (-96 px) with an impulse
        // of +2000 and the opposite spin.
        if (ball.getX()+ball.getWidth()<0){
        	bounceCount=0;
        	didiRunAnimRuns = false;
        	easeTimeElapsed = 0;
    		countFrames2=true;

            if ( countFrames2) {
            	framesNum2++;
            } else {
				framesNum2 = 0;
			}
            
            if (framesNum2>60) {
                
                ballRB.setLinearVelocity(0,0);
				ballRB.setAngularVelocity(0);
                
                int ballYpos =  MathUtils.random(400,640);
				ballRB.setTransform(-3f,((ballYpos))/32, 0f);

                ballRB.applyLinearImpulse(new Vector2(2000, ballYpos+100), ballRB.getWorldCenter(), true);

				ballRB.setAngularVelocity(-10f);

                framesNum2=0;
                countFrames2=false;
            }

        }
        
		// When the ball's bottom rises above didi's top edge, the bounce needed for a catch is
		// cleared, and unless the shot is didi's, she starts chasing.
		if(ball.getY()+ball.getHeight()<didi.getY()){
            bouncedOnce=false;
            if(!didiThrows) {
				didiFollowBall = true;
			}
            
		}

		 // The hoop bodies become solid once the ball is entirely above the rim top and inactive
		 // again once the ball's top passes below hoopPoint6, so a ball rising from below passes
		 // through.
		 if (ball.getY()+ball.getHeight()<hoopPoint1.getY()){
            hoopPoint1RB.setActive(true);
            hoopPoint2RB.setActive(true);
            hoopPoint3RB.setActive(true);
            hoopPoint4RB.setActive(true);
            hoopPoint5RB.setActive(true);
            hoopPoint6RB.setActive(true);
            
		 }

		 if (ball.getY()>hoopPoint6.getY()) {
             hoopPoint1RB.setActive(false);
             hoopPoint2RB.setActive(false);
             hoopPoint3RB.setActive(false);
             hoopPoint4RB.setActive(false);
             hoopPoint5RB.setActive(false);
             hoopPoint6RB.setActive(false);
            
		 }
		
		 
		// The net animates only for a ball that came down from above between the rim edges. 25 px
		// bands starting 20 px above the rim pick frames 1–7; for example, with the rim at y 400 a
		// ball top at 450 lies in (430, 455], which gives frame 3.
		if(ball.getX()>hoopPoint1.getX() && ball.getX()<hoopPoint2.getX() && !ballBeforeHoop){
                // The net sound plays once, when the ball's top is between rows 3 and 6.
                if(ball.getY()>hoopPoint3.getY() && ball.getY()<hoopPoint6.getY() && !netSoundOn){
                	netSoundOn = true;
                	net.play();
                	}
                
				if(ball.getY()>hoopPoint1.getY()-20 && ball.getY()<=hoopPoint1.getY()-20+25)  { hoopNet.stopAnimation(1); }
				if(ball.getY()>hoopPoint1.getY()-20+25  && ball.getY()<=hoopPoint1.getY()-20+50)  { hoopNet.stopAnimation(2); }
				if(ball.getY()>hoopPoint1.getY()-20+50  && ball.getY()<=hoopPoint1.getY()-20+75)  { hoopNet.stopAnimation(3); }
				if(ball.getY()>hoopPoint1.getY()-20+75  && ball.getY()<=hoopPoint1.getY()-20+100) { hoopNet.stopAnimation(4); }
				if(ball.getY()>hoopPoint1.getY()-20+100 && ball.getY()<=hoopPoint1.getY()-20+125) { hoopNet.stopAnimation(5); }
				if(ball.getY()>hoopPoint1.getY()-20+125 && ball.getY()<=hoopPoint1.getY()-20+150) { hoopNet.stopAnimation(6); }
				if(ball.getY()>hoopPoint1.getY()-20+150 && ball.getY()<=hoopPoint1.getY()-20+175) { hoopNet.stopAnimation(7); }
		}
		
		if(ball.getY()<=hoopPoint1.getY()-20)                              { hoopNet.stopAnimation(0); }
		// Once the ball's top is 175 to 275 px below the band start, the ball has left the net, so
		// full bounce, a zero bounce count and the resting net frame are restored.
		if(ball.getY()>hoopPoint1.getY()-20+175 && ball.getY()<hoopPoint1.getY()-20+275) { 
																							
			                                                                                ballRB.getFixtureList().get(0).setRestitution(0.8f);
			                                                                                bounceCount = 0;
			                                                                                Debug.d("BOUNCE COUNT "+bounceCount);
																							hoopNet.stopAnimation(0); 
																							}
		
		// From the moment the ball falls with its bottom at or above the rim top, it counts as
		// coming down from above. This stays set until the next throw.
		if (ballIsGoingDown() && ball.getY()+ball.getHeight()<=hoopPoint1.getY()){
			ballBeforeHoop = false;			
		}

		// Before that moment the ball is drawn over the net and rim; afterwards it is drawn behind
		// them, so it appears to drop through the hoop. didi is drawn in front either way.
		if (ballBeforeHoop){
            swipeUp.setZIndex(0);
            nbn.setZIndex(1);
			hoopNet.setZIndex(2);
			hoopRim.setZIndex(3);
			ball.setZIndex(4);
            didi.setZIndex(5);
			mScene.sortChildren();
		}else{
            swipeUp.setZIndex(0);
            nbn.setZIndex(1);
			ball.setZIndex(2);
			hoopNet.setZIndex(3);
			hoopRim.setZIndex(4);
            didi.setZIndex(5);
			mScene.sortChildren();
		}
		
		
		// Keeps the ball body awake while didi touches it during a chase.
		if(didi.collidesWith(ball) && didiFollowBall) {
			ballRB.setAwake(true);
		}	    
			 
			
		if(didiFollowBall) {			
			
			 ballDidiDistance = Math.abs(((ball.getX() + ball.getWidth() / 2f) - ((didi.getX() + didi.getWidth() / 2f))));

             // A catch needs the centres within 50 px horizontally, the catch latch clear, a
             // bounce since the ball was last above didi, and the ball's top more than 100 px
             // below didi's. The catch plays frames 11–21 once and starts the 0.4 s throw timer.
             if (ballDidiDistance <= 50 && !didiBallCollision && !ballIsOut &&  bouncedOnce && ball.getY() > didi.getY()+100) {
                 didiBallCollision = true;
                 didiHoldsBall = true;
                 didi.animate(new long[]{4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1}, 11, 21, false, didiAnimationListener2);
                 getEngine().registerUpdateHandler(didiThrowTimer);
             }
		}

		// While didi holds the ball, the body is inactive and moved each frame to her centre, 50
		// px higher, converted to metres by dividing by 32.
		if (didiHoldsBall){
			ballRB.setActive(false);
			ballRB.setTransform((didi.getX()+didi.getWidth()/2f)/32f, (didi.getY()+didi.getHeight()/2f-50f)/32f, ballRB.getAngle());
		}
		
		// During the chase, didi's x eases until her x + 150 lines up with the ball's x + 71. The
		// ball's x is clamped to -50..700 first. The run animation starts when the remaining
		// distance is 5 px or more.
		if(didiFollowBall && !didiHoldsBall && !didiThrows){
					float ballX = ball.getX();
                    if(ball.getX()<-50){ ballX = -50; }
                    if(ball.getX()>700){ ballX = 700; }
            		didi.setX(easeInQuadX(easeTimeElapsed, didi.getX(), (ballX+71)-(didi.getX()+150), 2f));		

					if(!didiRunAnimRuns){
						if(didiRunLimit>=5){
							didiRun1();
						}
					}

            // At 0.01 per frame the ease reaches t = d = 2 after 200 frames; from then on, each
            // frame covers the whole remaining distance.
            easeTimeElapsed = (float) (easeTimeElapsed + 0.01);
		}

        // There is no damping while the ball falls. While it rises, damping is (1280 - y) / 400
        // for y ≥ 200 and / 300 above that, so it grows as the ball climbs. Example: y 880 gives
        // 1, and y 100 gives about 3.9.
        if(ballIsGoingDown()){
        	ballRB.setLinearDamping(0);
        }else{
            if (ball.getY() >= 200){
                ballRB.setLinearDamping((CAMERA_HEIGHT - ball.getY()) / 400f);
            }else{
                ballRB.setLinearDamping((CAMERA_HEIGHT-ball.getY())/300f);
            }
        }
	}
	
	
	/**
	 * Plays frames 1–10 and back down to 1 at 20 ms each, 380 ms in total, once.
	 * didiAnimationListener then puts her on frame 0 and clears the flags so the run can start
	 * again.
	 */
	public void didiRun1(){

		Debug.d("didiRunLimit " +didiRunLimit);
		didiRunAnimRuns = true;

        didi.animate(new long[]{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}, 0, didiAnimationListener);

	}
	
	/**
	 * Shared end handler for the run and the reversed throw animation. It returns didi to frame 0,
	 * clears the run flag and zeroes didiRunLimit until the next easeInQuadX call.
	 */
	final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {
		
		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			Debug.d("ANIMATION FINISHED!!!");

            didi.stopAnimation(0);
            didiRunAnimRuns = false;
			didiRunLimit = 0;
				
		}
	};	

    /**
     * After the catch animation, holds frame 21 until the throw begins.
     */
    final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {
		
		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

            didi.stopAnimation(21);
		}
	};	
	/**
	 * didiThrowCount selects the throw range in didiThrowBall and cycles through 1 to 12.
	 */
	int randomNumX = 0;
	int randomNumY = 0;
	int didiThrowCount = 1;
    /**
     * When the throw frames 22–32 end, plays 32 back down to 11 at 10 ms each;
     * didiAnimationListener then resets her.
     */
    final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {
		
		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

            didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10}, new int[]{32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11}, false, didiAnimationListener);

		}
	};
	/**
	 * Runs from didiThrowTimer after a catch. It resets the shot state as a player throw does,
	 * marks the shot as didi's, starts the player's 8-tick turn, plays the throw animation and
	 * launches the ball with an impulse aimed from didi's side toward the hoop.
	 */
	public void didiThrowBall(){
        is2PointHit = true;
        netSoundOn = false;
        dribbleVol = 1f;
		ballBeforeHoop = true;
		didiHoldsBall = false;
		didiThrows = true;
		setPoint = false;
        bounceCount=0;
        ballRestitution = 0.8f;
        ballRB.getFixtureList().get(0).setRestitution(ballRestitution);

        // Unregistering and resetting the timer makes it fire once per catch and start from 0 the
        // next time.
        getEngine().unregisterUpdateHandler(didiThrowTimer);
        didiThrowTimer.reset();

        swipeUpPulse = false;
        swipeUp.setAlpha(0);
        pulseLevel = 0;
		// The player's turn restarts on every didi throw. The timer is reset before it is
		// registered, so a full second passes before the first tick.
		youPlayTime1=8;
		youPlayTimer.reset();
		mEngine.registerUpdateHandler(youPlayTimer);

		// Frames 22–32 at 10 ms each, with 500 ms on the last frame, played once.
		didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500}, 22, 32, false, didiAnimationListener3);
		
        randomNumX = (MathUtils.random(200,900));


	
        // Each throw uses a horizontal range chosen by didiThrowCount. At 12 the counter is set to
        // 0 and then incremented, so the next throw uses the count-1 range.
        if(didiThrowCount==1) { randomNumX = MathUtils.random(300,500);}
		if(didiThrowCount==2) { randomNumX = MathUtils.random(500,1000);}
		if(didiThrowCount==3) { randomNumX = MathUtils.random(500,1000);}
        if(didiThrowCount==4) { randomNumX = MathUtils.random(1300,1300); }
		if(didiThrowCount==5) { randomNumX = MathUtils.random(500,1000);}
		if(didiThrowCount==6) { randomNumX = MathUtils.random(500,1000);}
        if(didiThrowCount==7) { randomNumX = MathUtils.random(1300,1300); }
        if(didiThrowCount==8) { randomNumX = MathUtils.random(500,700); }
        if(didiThrowCount==9) { randomNumX = MathUtils.random(500,1000); }
        if(didiThrowCount==10) { randomNumX = MathUtils.random(1300,1300); }
        if(didiThrowCount==11) { randomNumX = MathUtils.random(500,1000); }
        if(didiThrowCount==12) { randomNumX = MathUtils.random(500,1000); didiThrowCount=0;}

        didiThrowCount++;

        // The horizontal impulse points toward the middle: if didi stands right of x 400, the
        // range is negated, and her offset from 400 times 6 is added. Example: centre 250 with
        // randomNumX 700 gives 700 + 150 * 6 = 1600, and centre 550 gives -700 - 900 = -1600.
        if(didi.getX()+didi.getWidth()/2f>400){ randomNumX*=-1;}
        float xPos = randomNumX+((400f-(didi.getX()+didi.getWidth()/2f))*6f);

        // The vertical impulse is upward, 11000 to 13000.
        randomNumY = (MathUtils.random(11000,13000)*-1);
		
		// The held ball is reactivated and stilled before the impulse, so earlier motion does not
		// add to the throw.
		ballRB.setActive(true);
		ballRB.setAngularVelocity(0);
		ballRB.setLinearVelocity(0, 0);
		ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);

        Debug.d("V ------------ DIDI THROWS THE BALL -------------");
        Debug.d("VY "+ballRB.getLinearVelocity().y);
        Debug.d("VX "+ballRB.getLinearVelocity().x);
		float angVel = 5f;
		if(MathUtils.random(1,2)==2){angVel*=-1; }
		ballRB.setAngularVelocity(angVel);
		
		// 0.3 s later didiFollowTimer ends the chase and leaves the ball to the player.
		getEngine().registerUpdateHandler(didiFollowTimer);

	}


	/**
	 * Latch that lets a shot score only once. It is cleared at each throw and when the player's
	 * turn runs out.
	 */
	private Boolean setPoint = false;

	/**
	 * A shot scores on the first frame that a falling ball has its centre between the two rim
	 * edges and below the rim top while the hoop bodies are active. didiThrows decides who scores.
	 * A clean shot is worth 2 and shows the nbn pop-up; a shot that touched the rim is worth 1.
	 */
	public void updateScore(){

        ballCenterX = ball.getX() +ball.getWidth()/2f;
        ballCenterY = ball.getY() +ball.getHeight()/2f;


         if(ballIsGoingDown() && hoopPoint1RB.isActive() && hoopPoint2RB.isActive()
         && ballCenterX > hoopPoint1.getX() && ballCenterX < hoopPoint2.getX() && ballCenterY>hoopPoint1.getY()
         && setPoint==false){
             setPoint = true;
		
			if(didiThrows){
                if (is2PointHit) {
					didiScore+=2;
					if(showing2PointHit==false){show2PointHit();}
				}else{
                	didiScore+=1;
				}
                // txtScore1 at x 642 shows didi's score and txtScore2 at x 534 shows the player's,
                // each padded to two digits.
                if(didiScore<10){ txtScore1.setText("0"+didiScore); }else{ txtScore1.setText(""+didiScore); }
			}else{
                if (is2PointHit) {
					yourScore+=2;
					if(showing2PointHit==false){show2PointHit();}
				}else{
					yourScore+=1;
				}
                if(yourScore<10){ txtScore2.setText("0"+yourScore); }else{ txtScore2.setText(""+yourScore); }
			}
		}
	}

	/**
	 * Called once, when the match clock reaches 0. It stops play, plays the buzzer, re-centres the
	 * camera, shows GAME OVER, records a win flag if the player leads, and after 3 s shows the
	 * result screen.
	 */
	public void gameOver(){

        swipeUpPulse = false;
        swipeUp.setAlpha(0);

        try {
         hoopRim.detachChild(swipeUp);
        }catch (Exception e){
        }

        Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 70, true, Color.rgb(228, 163, 20));
        font3.load();

        font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 52, true, Color.rgb(240, 0, 0));
        font5.load();

        // With gameOn false, the per-frame logic stops and the contact listener switches to idle
        // hopping.
        gameOn = false;
		buzzer.play();
		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0f);
		camera.setCenter(CAMERA_WIDTH/2f, CAMERA_HEIGHT/2f);
        didi.stopAnimation(0);

        txtGameOver = new Text(0, 0,font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
        mScene.attachChild(txtGameOver);
        txtGameOver.setPosition((CAMERA_WIDTH-txtGameOver.getWidth())/2f, 300f);
        txtGameOver.setScale(2.5f);
		// A new panel is created here with alpha 0, and showGameOverScreen fades it in.
		gameOverBg = new Rectangle(100,100, 600, 1080, vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0.00f, 0.24f, 0f);
		mScene.attachChild(gameOverBg);

				// A tie does not set the win flag, and a loss leaves any earlier stored value in
				// place.
				if(yourScore>didiScore) {
					try {
						dataBaseEditor.putBoolean("l6_won", true);
						Boolean committed = dataBaseEditor.commit();
                        Debug.d("DATABASE UPDATED "+committed);
					} catch (Exception e) {
					}
				}

        // The delay runs on the panel, and delayEntityListener calls showGameOverScreen when it
        // ends.
        DelayModifier endDelay = new DelayModifier(3f, delayEntityListener);
        endDelay.setAutoUnregisterWhenFinished(true);
        gameOverBg.registerEntityModifier(endDelay);
	}

    /**
     * Enables the menu tap area in onSceneTouchEvent once the result screen is up.
     */
    private Boolean backToMenu = false;

	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			showGameOverScreen();
		}
	};

	/**
	 * Builds the result screen: starts the music, fades the panel to 0.7 alpha over 1 s, saves the
	 * record and shows the score as player:didi. It uses font4, which showWelcomeScreen creates
	 * earlier in onCreateScene.
	 */
	public void showGameOverScreen(){
		backToMenu = true;
		swipeUpPulse = false;
		music.play();
        // These high z-indices keep the panel and its text above the court sprites, whose indices
        // go up to 5.
        txtGameOver.setZIndex(50);
        gameOverBg.setZIndex(49);
		mScene.sortChildren();

		AlphaModifier fadeModifier = new AlphaModifier(1, 0, 0.7f);

		fadeModifier.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(fadeModifier);

		// The best result is saved before this match's score is displayed.
		setScore();

		String strD;
		String strY;

		if(didiScore<10) { strD = "0" + didiScore;} else { strD = ""+didiScore; }
		if(yourScore<10) { strY = "0" + yourScore;} else { strY = ""+yourScore; }
				
				Text txtTotalScore = new Text(0, 0,font4, strY+":"+strD, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
				mScene.attachChild(txtTotalScore);
				txtTotalScore.setPosition((CAMERA_WIDTH-txtTotalScore.getWidth())/2f, (CAMERA_HEIGHT-txtTotalScore.getHeight())/2f + 160);
				txtTotalScore.setScale(2.5f);

				Text txtDidi = new Text(0, 0,font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
				mScene.attachChild(txtDidi);
		        txtDidi.setPosition(465f, (CAMERA_HEIGHT-txtTotalScore.getHeight())/2f + 30);
				txtDidi.setScale(1.2f);
				
				Text txtYou = new Text(0, 0,font5, "YOU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
				mScene.attachChild(txtYou);
		        txtYou.setPosition(220f, (CAMERA_HEIGHT-txtTotalScore.getHeight())/2f + 30);
				txtYou.setScale(1.2f);

                Text txtGoToMenu = new Text(0, 0,font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
                mScene.attachChild(txtGoToMenu);
                // The BACK TO MENU label at y 1080 lies inside the tap area, y 1000–1230, that
                // onSceneTouchEvent checks.
                txtGoToMenu.setPosition((CAMERA_WIDTH)/2f-txtGoToMenu.getWidth()/2f, 1080f);
		        txtGoToMenu.setColor(1,0.5f,1);
                txtGoToMenu.setScale(1f);
				    txtGoToMenu.setZIndex(51);
			}
    /**
     * Set at game start and when the player's turn has 3 or fewer seconds left. While it is set,
     * onUpdateScene calls pulse each frame.
     */
    private Boolean swipeUpPulse = false;
    private float pulseLevel = 0;
    private Boolean pulseRising = true;

    /**
     * Moves pulseLevel by 0.05 per frame between 0.5 and 1, rising from 0 on the first pulse. The
     * hint is scaled between 1.125 and 1.25 and kept fully opaque; for example, level 0.6 gives a
     * scale of 1 + 0.6 / 4 = 1.15.
     */
    private void pulse(){

        if (pulseLevel>=1){ pulseRising = false; }
        if (pulseLevel<=0.5f){ pulseRising = true; }

        if (pulseRising) { pulseLevel+=0.05f; }
        if (!pulseRising ) { pulseLevel-=0.05f; }
        if (pulseLevel < 0){ pulseLevel = 0; }
        if (pulseLevel > 1){ pulseLevel = 1; }
        swipeUp.setAlpha(1f);
        float scale = 1f;

        scale += pulseLevel/4;
        swipeUp.setScale(scale);

    }

    /**
     * Shows the start panel on gameOverBg with instructions and a play button. The button is the
     * only registered touch area. Releasing a touch on it hides the text and starts the fade in
     * hideStartScreen. The font4 made here is reused by the result screen.
     */
    private void showWelcomeScreen(){

        font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(230, 230, 230));
        font4.load();

        gameOverBg = new Rectangle(100,100, 600, 1080, vertexBufferObjectManager);
        gameOverBg.setColor(0.24f, 0.00f, 0.24f, 0.7f);
        mScene.attachChild(gameOverBg);

        final Text _txt1 = new Text(0, 0,font, "PRO", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
        gameOverBg.attachChild(_txt1);

        _txt1.setPosition(((gameOverBg.getWidth()- _txt1.getWidth())/2f), 80);
        _txt1.setScale(1.3f);

        final Text _txt2 = new Text(0, 0,font4, "BE PRECISE,\nCHOOSE THE\nRIGHT SPEED\nAND ANGLE\nWHEN YOU\nSWIPE UP", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
        gameOverBg.attachChild(_txt2);

        _txt2.setPosition(((gameOverBg.getWidth()- _txt2.getWidth())/2f), ((gameOverBg.getHeight()- _txt2.getHeight())/2f));
        _txt2.setScale(1.1f);

        final Text _txt3 = new Text(0, 0,font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());

        _txt3.setPosition(((gameOverBg.getWidth()- _txt3.getWidth())/2f), ((gameOverBg.getHeight()- _txt3.getHeight())/2f)+100);
        _txt3.setScale(1.1f);

        btnPlay = new Sprite(150,900, this.btnPlayBmp, getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {
                if(pSceneTouchEvent.isActionUp()){

                    _txt1.setAlpha(0);
                    _txt2.setAlpha(0);
                    _txt3.setAlpha(0);

                    // The button is unregistered at once, so further taps cannot start the fade
                    // again.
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

    final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            startGame();
        }
    };

    /**
     * Fades the panel from 0.7 to 0 alpha in 0.4 s, after which hideStartEntityListener calls
     * startGame.
     */
    private void hideStartScreen(){
        AlphaModifier fadeModifier = new AlphaModifier(0.4f, 0.7f, 0f, hideStartEntityListener);

        fadeModifier.setAutoUnregisterWhenFinished(true);
        gameOverBg.registerEntityModifier(fadeModifier);
    }

    /**
     * Removes the panel and starts the match clock and the per-frame logic. The player's turn
     * countdown is not started here; didiThrowBall registers it for the first time.
     */
    private void startGame(){
        swipeUpPulse = true;
        gameOn=true;
        mScene.detachChild(gameOverBg);
        mEngine.registerUpdateHandler(gameTimer);
    }

    private Boolean showing2PointHit=false;
    /**
     * Pops up the nbn sprite, scaling it from 0.2 to 1.2 with an elastic ease over 0.7 s. A 1.5 s
     * delay started at the same moment then triggers the shrink. showing2PointHit blocks a new
     * pop-up until hideNbnEntityListener clears it.
     */
    private void show2PointHit(){

        showing2PointHit=true;

        ScaleModifier scaleModifier = new ScaleModifier(0.7f, 0.2f, 1.2f, EaseElasticOut.getInstance());
        scaleModifier.setAutoUnregisterWhenFinished(true);
        nbn.registerEntityModifier(scaleModifier);
        nbn.setAlpha(1f);

        DelayModifier nbnDelay = new DelayModifier(1.5f, nbnEntityListener);
        nbnDelay.setAutoUnregisterWhenFinished(true);
        nbn.registerEntityModifier(nbnDelay);
    }

    /**
     * Shrinks nbn back to 0.2 in 0.7 s, and hideNbnEntityListener then hides it.
     */
    final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

            ScaleModifier sc = new ScaleModifier(0.7f, 1.2f, 0.2f, hideNbnEntityListener, EaseElasticIn.getInstance());
            sc.setAutoUnregisterWhenFinished(true);
            nbn.registerEntityModifier(sc);
        }
    };

    final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

            nbn.setAlpha(0f);
            showing2PointHit=false;
        }
    };

    private float camCenter = 0;

    /**
     * Follows the ball at one eighth of its offset from x 400: a ball centre at 720 gives 400 -
     * (400 - 720) / 8 = 440. For ball centres within -50..850 the camera stays between about 344
     * and 456; beyond that it is fixed at 350 or 450. The camera's y stays at 640.
     */
    public void moveCamera(){

        if (ball.getX()+ball.getWidth()/2f>= -50 && ball.getX()+ball.getWidth()/2f<= 850) {
            camCenter = 400-(((400f-(ball.getX()+ball.getWidth()/2f))/8));
            Debug.d("camCenter "+camCenter);
        }

        if (ball.getX()+ball.getWidth()/2f< -50){
            camCenter = 350f;
        }
        if (ball.getX()+ball.getWidth()/2f> 850){
            camCenter = 450f;
        }

        camera.setCenter(camCenter,640);
    }

}
