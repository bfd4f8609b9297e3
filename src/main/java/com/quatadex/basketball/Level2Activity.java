/*
 * Runs one timed level of a swipe-to-shoot basketball game against a computer-controlled sprite
 * called didi, using AndEngine with Box2D physics. onCreateResources loads textures, fonts and
 * sounds. onCreateScene builds the physics world, the HUD, the timers and a welcome overlay, and
 * play starts when the overlay's fade-out ends in startGame. While gameOn is true, the ball's own
 * per-frame update drives onUpdateScene, which pans the camera, scores baskets, switches the
 * invisible hoop bodies, animates the net and moves didi. The contact listener handles bounce
 * sounds, rim hits and restitution, and turns pass between player and didi through flags shared by
 * the touch handler, the timers, the listener and the update. When the round clock runs out,
 * gameOver stops play, and three seconds later showGameOverScreen saves the best result to shared
 * preferences and enables the tap back to the menu.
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
 * Acceleration callbacks are empty; all input arrives through onSceneTouchEvent, which
 * onCreateScene registers as the scene's touch listener.
 */
public class Level2Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {
	/**
	 * Scene size in pixels at a 5:8 ratio; the resolution policy letterboxes the surface to it,
	 * and many hard-coded positions below treat 400 as the horizontal middle and 640 as the
	 * vertical middle.
	 */
	protected static final int CAMERA_WIDTH = 800;
    protected static final int CAMERA_HEIGHT = 1280;
    Font font4,font5; 
    private Font font,font2;
    private SmoothCamera camera;
	private VertexBufferObjectManager vertexBufferObjectManager;
	private Sprite btnPlay,btnExit;	
	
	private Sprite bckgnd;	
	private int displayWidth, displayHeight;
	private BitmapTextureAtlas mBitmapTextureAtlas;	
	private Scene mScene;	
	private Sprite nbn;
	
    protected ITextureRegion bckgndBmp;
    protected ITextureRegion ballBmp;
    protected ITextureRegion swipeUpBmp,nbnBmp;
    protected ITextureRegion btnPlayBmp,btnExitBmp;
	protected ITextureRegion hoopPointBmp;
    protected PhysicsWorld mPhysicsWorld;
    protected ITextureRegion hoopRimBmp;
    protected ITiledTextureRegion hoopNetBmp;
    protected ITiledTextureRegion didiBmp;
    protected ITiledTextureRegion flyBmp;
    
    private float ballCenterX,ballCenterY;
    private Text txtTime,txtScore1,txtScore2,txtGameOver;
    private Rectangle gameOverBg;
    /**
     * onCreateScene sets this to 150 before the game timer starts, so a round lasts 150 one-second
     * ticks.
     */
    public int timeRemaining=180;
    /**
     * Seconds left in the player's window; didiThrowBall resets it to 8 each time didi throws, and
     * youPlayTimer counts it down.
     */
    public int youPlayTime1=8;
    
	private TimerHandler gameTimer,youPlayTimer,didiFollowTimer,didiThrowTimer;
	/**
	 * gameOn gates onUpdateScene, swipe throws and the play branch of the contact listener;
	 * backToMenu enables the menu tap area once the results are shown.
	 */
	private Boolean firstThrow=false,swipeUpPulse=false,gameOn=true,backToMenu=false,pulseRising=true,netSoundOn=false;
	/**
	 * Current size of the swipe hint's pulse, moved by pulse() in steps of 0.05 and reset to 0 by
	 * didiThrowBall.
	 */
	private float pulseLevel=0;
	private float ballDidiDistance=0;
	
	/**
	 * oldX and oldY hold the touch-down point; vx and vy hold the impulse derived from the swipe
	 * on lift.
	 */
	private float oldX=0,oldY=0,vx=0,vy=0;
	private float linearVelocityXY=0,endX=0,endY=0;
	
	private FixtureDef dummyFixtureDef,ballFixtureDef,flyFixtureDef;
	
	private Body dummyRB,ballRB,flyRB;
	
	private Rectangle ground;
	
	
	private Ball ball;
	private AnimatedSprite didi;
	
	
	private PhysicsConnector dummyPhysicsConnector,ballPhysicsConnector,flyPhysicsConnector;
	
						
	/**
	 * Runs when the three-second delay that gameOver puts on the results overlay ends, which is
	 * what shows the results.
	 */
	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){ 			
			showGameOverScreen();			
        }
    };
	
	
	
	private Music music;
    private Sound dribble1,dribble2,dribble3,dribble4,rim1,rim2,rim3,net,buzzer;

    private Boolean is2PointHit=true;
	private float easeTimeElapsed=0;
	
	final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener() {
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){ 
			hideStartScreen();
        }
    };
	/**
	 * Links the end of the start overlay's fade-out to startGame, so play begins only once the
	 * overlay is fully transparent.
	 */
	final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){ 
			startGame();
        }
    };
	
	final IEntityModifier.IEntityModifierListener didiFallEntityListener = new IEntityModifier.IEntityModifierListener() {
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){ 
			didiJumps=false;
        }
    };
	private MoveModifier didiJump,didiDrop;
	private Body hoopPoint1RB,hoopPoint2RB,hoopPoint3RB,hoopPoint4RB,hoopPoint5RB,hoopPoint6RB;
	private Ball hoopPoint1,hoopPoint2,hoopPoint3,hoopPoint4,hoopPoint5,hoopPoint6;
	private PhysicsConnector hoop1PhysicsConnector,hoop2PhysicsConnector,hoop3PhysicsConnector,hoop4PhysicsConnector,hoop5PhysicsConnector,hoop6PhysicsConnector;
	private AnimatedSprite hoopNet;
	private Sprite hoopRim,swipeUp;
	private Boolean ballGoingDown=false;
	private DelayModifier delay;
	private float didiCenterX,didiCenterY;
	private IEntityModifier fadeIn,fadeOut,fadeOut2;
	private Boolean isThrown=false,flyHit=false,screenTouched=false,flyIsDeparting=false,flyWakeyFlag=false;
	private Boolean didiMouthOpen=false,didi2MouthOpen=false,speedTimerIntervalPassed=false,flyFallingDown=false;
	private float dh_time=0,dh_dur=0.6f;
	
	
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}	

	@Override
	protected int getLayoutID() {
		return R.layout.activity_level_01;
	}
	/**
	 * Opens an app store details page through an ACTION_VIEW intent; the View parameter gives it
	 * the signature of a layout onClick handler.
	 */
	public void gotoUrl(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.happypompons"));
		startActivity(intent);
	}

	
	@Override
	public void onUserLeaveHint(){
		finish();
	}


	
	/** scores **/
	
	private static final String L2 = "l2";
	/**
	 * Best result kept as "YY:DD": the player's two digits, a colon, then didi's digits; the
	 * default parses as 0 and 0.
	 */
	public String str_L2="00:00";
	private static final String DATA_BASE = "data_base";
	private int yourScore=0,didiScore=0;
	public int score=0;
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	

	
	/**
	 * Merges the finished round into the stored best. It reloads the stored string, parses both
	 * halves, and writes the new "YY:DD" only if the player scored more, or scored the same with
	 * didi scoring less. A half that fails to parse counts as 0, so with nothing stored any player
	 * score above 0 is saved.
	 */
	public void setScore(){
		getScore();
		Debug.d("VV1 yourScore "+yourScore);
	    Debug.d("VV1 college_2 "+str_L2);
		int c2=0,d2=0;
	    
	    try{
	    	// The first two characters are the player's stored score; an exception leaves c2 at 0.
	    	String you_score=str_L2.substring(0,2);
	    	Debug.d("VV1 college_2 sub "+you_score);
	    	c2=Integer.parseInt(you_score);
	    	Debug.d("VV1 int c2 "+c2);
	    }catch(Exception e){}
	    try{
	    	// Everything after index 2, the colon, is didi's stored score.
	    	String didi_score=str_L2.substring(3);
	    	Debug.d("VV1 didi_score sub "+didi_score);
	    	d2=Integer.parseInt(didi_score);
	    	Debug.d("VV1 int d2 "+d2);
	    }catch(Exception e){}
	    
	    // A higher player score always replaces the stored result: stored "10:12" and a new 12 to
	    // 15 become "12:15".
	    if (yourScore>c2){	    	    
	    	String yStr,dStr;
	    	if (yourScore<10) yStr="0"+yourScore;
	    	else yStr=""+yourScore;
	    	if (didiScore<10) dStr="0"+didiScore;
	    	else dStr=""+didiScore;
	    	String str= yStr+":"+dStr;
	    	Debug.d("VV STR "+str);
	    	dataBaseEditor.putString(L2, str);
	    	dataBaseEditor.commit();
	    }
	    // On an equal player score the new result wins only if didi scored less: stored "12:08"
	    // and a new 12 to 6 become "12:06".
	    if (yourScore==c2){
	    	if (didiScore<d2){	    	    
		    	String yStr,dStr;
		    	if (yourScore<10) yStr="0"+yourScore;
		    	else yStr=""+yourScore;
		    	if (didiScore<10) dStr="0"+didiScore;
		    	else dStr=""+didiScore;
		    	String str= yStr+":"+dStr;
		    	Debug.d("VV STR "+str);
		    	dataBaseEditor.putString(L2, str);
		    	dataBaseEditor.commit();
		    }
	    }	    
	}
	/**
	 * Loads the stored best into str_L2 only when the key exists; otherwise str_L2 keeps its
	 * current value, "00:00" on a first run.
	 */
	public void getScore(){
		try{
			if(dataBase.contains(L2))
				 str_L2 = dataBase.getString(L2, "");			
		}catch(Exception e){}		   
	}
	
	
	@Override
	    public EngineOptions onCreateEngineOptions() {
			// Smooth camera capped at 60 pixels per second on each axis with zoom 1, so the
			// setCenter calls in moveCamera glide toward the target instead of jumping.
			this.camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1.0f);
			final EngineOptions engineOptions=new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
			engineOptions.getAudioOptions().setNeedsSound(true);
			engineOptions.getAudioOptions().setNeedsMusic(true);
			return engineOptions;
		}
	
	@Override
	    public void onCreateResources(final OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

	    	/** GRAPHICS **/
	    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");   	    		    	
	    	// One 4096 by 4096 atlas holds every bitmap; each region below sits at a fixed offset,
	    	// so moving or enlarging an image means checking that it does not overlap its
	    	// neighbours.
	    	mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);	    
	    	this.bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "bg2.png", 0, 0);
	    	this.ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "ball.png", 1300, 0);
	    	this.hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_point.png", 1500, 0);
	    	this.hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);
	    	// Net strip of 8 columns by 1 row, giving frames 0 to 7, which onUpdateScene picks
	    	// with stopAnimation.
	    	this.hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "net.png", 1800, 0,8,1);
	    	// Sheet of 11 columns by 3 rows, giving frames 0 to 32; the run, catch and throw
	    	// animations use indices within that range.
	    	this.didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "didi2.png", 0, 1430,11,3);
	    	this.btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_exit.png", 3800,1430);
	    	
	    	
	    	this.swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "swipe_up.png", 0,3000);
	    	this.btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_play.png", 351,3000);
	    	this.nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "nbn.png", 682,3000);
	    	
	    	
	    	
	    	mBitmapTextureAtlas.load();

	    	
	    	// Gold font for the clock and the start title, grey font for the two scores and the
	    	// menu text; both are 256 by 256 atlases.
	    	font =FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager() , 256, 256, this.getAssets(), "fonts/freshman.ttf", 60,true, Color.rgb(228, 163, 20));
	    	font.load();
	    	font2=FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager() , 256, 256, this.getAssets(), "fonts/freshman.ttf", 55,true, Color.rgb(210, 210, 210));
	    	font2.load();
	    	
	    	
	    	/** SFX **/
	    	SoundFactory.setAssetBasePath("sfx/");	    	
	    	// Four dribble samples; the contact listener plays one at random on each ground
	    	// contact and changes their volumes at runtime.
	    	this.dribble1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble3.ogg");
	    	dribble1.setVolume(1.0f);
	    	this.dribble2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble4.ogg");
	    	dribble2.setVolume(1.0f);
	    	this.dribble3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble5.ogg");
	    	dribble3.setVolume(1.0f);
	    	this.dribble4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble6.ogg");
	    	dribble4.setVolume(1.0f);
	    	this.net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "net.ogg");
	    	net.setVolume(0.7f);
	    	this.rim2= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim2.mp3");
	    	rim2.setVolume(0.9f);
	    	this.rim3= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim3.mp3");
	    	rim3.setVolume(0.9f);
	    	this.buzzer= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "buzzer.mp3");
	    	buzzer.setVolume(1f);
	    	MusicFactory.setAssetBasePath("sfx/");
	    	// Looping music, started only when the results screen appears.
	    	this.music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "music.ogg");
	    	this.music.setLooping(true);
	    	music.setVolume(0.7f);
	    
	    			
			pOnCreateResourcesCallback.onCreateResourcesFinished();
		}

	@Override
    public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		
		this.mEngine.registerUpdateHandler(new FPSLogger());	
		
		
		this.mScene = new Scene();
		// Starts at x -50 because moveCamera can pan the left edge of the view to about -56, and
		// the background has to cover that margin.
		this.bckgnd = new Sprite(-50, 0, this.bckgndBmp, this.getVertexBufferObjectManager()){
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		this.mScene.attachChild(bckgnd);				
		this.mScene.setOnSceneTouchListener(this);
		
		// Fixed 60 steps per second with at most one step per update, gravity of 100 toward larger
		// screen y, allowSleep off, and 8 velocity and 4 position iterations.
		this.mPhysicsWorld = new FixedStepPhysicsWorld(60,1,new Vector2(0, 100),false,8,4);
		vertexBufferObjectManager=this.getVertexBufferObjectManager();
		// Invisible ground line at y 1240, 10000 pixels wide. With walls at x -4500 and 4500 the
		// ball can leave the 800 pixel view sideways, and onUpdateScene brings it back.
		ground= new Rectangle(-5000,1240,10000,2,vertexBufferObjectManager);
	    ground.setAlpha(0);
	    Rectangle left = new Rectangle(-4500,0,2,CAMERA_HEIGHT,vertexBufferObjectManager);
		Rectangle right= new Rectangle(4500,0,2,CAMERA_HEIGHT,vertexBufferObjectManager);
	    	    
	    // Density 0, elasticity 0, friction 0.5; how the ball bounces then depends on the ball's
	    // own restitution.
	    final FixtureDef wallFixtureDef=PhysicsFactory.createFixtureDef(0, 0, 0.5f);		
		Body groundBD= PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
		Body leftBD= PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
		Body rightBD= PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyType.StaticBody, wallFixtureDef);
		// The contact listener tells bodies apart by these strings and calls equals on each body's
		// user data, so every body added to this world needs non-null user data.
		groundBD.setUserData("ground");
		leftBD.setUserData("left");
		rightBD.setUserData("right");		
							
	    this.mScene.attachChild(ground);
		this.mScene.attachChild(left);
		this.mScene.attachChild(right);		
	    // Registering the world on the scene steps it on every scene update.
	    this.mScene.registerUpdateHandler(mPhysicsWorld);
	    
	    
	    
	    /** DATABASE **/
		dataBase =  getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		// One editor shared by setScore and gameOver; each of them commits right after writing.
		dataBaseEditor = dataBase.edit();

	    
	    /** scores **/
	    txtTime= new Text(0, 0, this.font, "02:30", this.getVertexBufferObjectManager());
		mScene.attachChild(txtTime);
		
		// Clock placed over the scoreboard drawn in the background image; the same applies to the
		// two score texts below.
		txtTime.setPosition(535,564);
		
		// txtScore1 shows didi's score and txtScore2 the player's, as updateScore writes them.
		txtScore1= new Text(0, 0, this.font2, "00", this.getVertexBufferObjectManager());
		mScene.attachChild(txtScore1);		
		txtScore1.setPosition(642,697);
		
		txtScore2=new Text(0, 0, this.font2, "00", this.getVertexBufferObjectManager());
		mScene.attachChild(txtScore2);		
		txtScore2.setPosition(534,697);
	    
		
		timeRemaining=150;
		// One-second round clock. Each tick decrements the remaining time and either ends the
		// round or re-arms itself by hand and redraws the clock.
		gameTimer=new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				timeRemaining--;
				// At zero the handler unregisters itself and calls gameOver; the reset below is
				// skipped, so it does not fire again.
				if (timeRemaining==0){
					txtTime.setText("00:00");
					/** working with timers - stop **/
					mEngine.unregisterUpdateHandler(gameTimer);
					gameOver();
				}
				/** working with timers - reset **/
				if (timeRemaining>0){
					gameTimer.reset();
					// Example: 149 left gives 149 % 3600 / 60 = 2 minutes and 149 % 60 = 29
					// seconds, shown as "02:29"; a single "0" pads the minutes, which fits rounds
					// shorter than 10 minutes.
					int minutes=timeRemaining%3600/60;
					int seconds=timeRemaining%60;
					String secStr;
					if (seconds>=10) secStr=""+seconds;
					else secStr="0"+seconds;					
					txtTime.setText("0"+minutes+":"+secStr);
				}
			}
		});
		
		
		// This is the player's window, counting youPlayTime1 down once a second. At 3 to 1 the
		// swipe hint pulses. At 0 Didi takes over the ball and per-throw state is reset as for a
		// throw. The timer is re-armed by hand while time remains.
		youPlayTimer=new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				youPlayTime1--;
				if (youPlayTime1<=0){
					didiFollowBall=true;
					/** working with timers - stop **/
					mEngine.unregisterUpdateHandler(youPlayTimer);
					swipeUp.setAlpha(0);
					swipeUpPulse=false;
					netSoundOn=false;
					
					
					ballBeforeHoop=true;
					
					didiRunAnimRuns=false;
					didiThrows=false;
					setPoint=false;
					easeTimeElapsed=0;
					ballRestitution=0.8f;
					ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
					
				}
				
				if (youPlayTime1>0 && youPlayTime1<=3) swipeUpPulse=true;
				
				
				/** working with timers - reset **/
				if (youPlayTime1>0){
					youPlayTimer.reset();
				}
			}
		});
		
		
		// Registered after each throw by the player or by didi; 0.3 seconds later it flips whether
		// didi follows the ball.
		didiFollowTimer=new TimerHandler(0.3f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
					// Clearing the catch latch lets the catch test in onUpdateScene fire again.
					didiBallCollision=false;
					
					// Both branches unregister the handler, so despite auto-reset it fires once
					// per registration. When it turns following on, it restarts didi's easing from
					// time 0.
					if (didiFollowBall){
											didiFollowBall=false;
											/** working with timers - stop **/
											mEngine.unregisterUpdateHandler(didiFollowTimer);
						
					} else {
						easeTimeElapsed=0;
						didiFollowBall=true;
						/** working with timers - stop **/
						mEngine.unregisterUpdateHandler(didiFollowTimer);
					}
			}
		});
		didiFollowTimer.setAutoReset(true);
		
		
		// Registered when didi catches the ball, so didi holds it for 0.4 seconds before
		// didiThrowBall; didiThrowBall then unregisters and resets it, giving one throw per catch.
		didiThrowTimer=new TimerHandler(0.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
					Debug.d("DIDI TIMER STARTED didiThrowBall()");
					didiThrowBall();
			}
		});
		didiThrowTimer.setAutoReset(true);
		
		
		randomXY=2;
		
		// Children are attached in this order: hints, ball, hoop parts, then didi on top.
		// onUpdateScene later sets z-indices and re-sorts them every frame.
		addSwipeUpNbn();
		
		addBall();
		addHoop();
		addDidi();
		
		
		// Installs the contact listener that drives sounds, rim penalties, restitution changes and
		// idle bouncing.
		ballGroundContactListener();
		
		
		// Starts idle: with gameOn false, the contact listener's idle branch keeps the ball
		// bouncing behind the welcome overlay.
		didiFollowBall=false;
		didiThrows=false;
		gameOn=false;
		
		
		/** show welcome screen **/		
		showWelcomeScreen();
		
		
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}
	
	
	@Override
	    public void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
			pOnPopulateSceneCallback.onPopulateSceneFinished();
		}
	

	  
	  @Override
	    public boolean onSceneTouchEvent(Scene scene, final TouchEvent e) {	  
		  Debug.d("TAP!!!!");
		  
			if(mPhysicsWorld != null) {

				// During play a touch-down hides the swipe hint and, unless didi is following the
				// ball, records the start point and starts the frame count used for the speed
				// check.
				if(e.isActionDown()==true){					
					if (gameOn) {
						swipeUp.setAlpha(0);
						if (!didiFollowBall){
							oldX=e.getX();
							oldY=e.getY();
							countFrames=true;
						}
						
					}			
					else   if (backToMenu && e.getX()<700f && e.getX()>100f  && e.getY()<1230f && e.getY()>1000f) {
						startActivity(new Intent(this,MENU));
						finish();
						
					}						
				}
				
				
			   if (e.isActionMove()==true){
			   } 
			   
			   if (e.isActionUp()==true && gameOn) {
				   Debug.d("framesNum "+framesNum);
				   // A lift throws only if didi is not following the ball, the ball's top edge is
				   // below y 640, and fewer than 30 ball updates have passed since touch-down, as
				   // counted in onUpdateScene.
				   if (!didiFollowBall && countFrames && ball.getY()>640 && framesNum<30){
					   countFrames=false;
					   endX=e.getX();
					   endY=e.getY();
					   
			         	 // The impulse is the swipe vector divided by 3 and times 100: a swipe
			         	 // from (400, 1000) to (430, 700) gives vx 1000 and vy -10000.
			         	 vx=(endX-oldX)/3f*100f;
			         	 vy=(endY-oldY)/3f*100f;
					   
			        	
					        final double a = endX-oldX;
					    	 final double b = endY-oldY;
					    	 double dist = Math.sqrt((a * a + b * b));
					    	 Debug.d("DISTANCE: "+dist);
			        	 
					    	 // Only upward swipes throw: touch y grows downward, so oldY > endY
					    	 // means the finger moved up.
					    	 if (oldY>endY){    
					    		 is2PointHit=true;
					    		 swipeUp.setAlpha(0);
					    		 swipeUpPulse=false;
					    		 netSoundOn=false;
					    		 dribbleVol=1f;
								  
					    		 // These resets start a fresh shot: the ball must again rise above
					    		 // the rim before it can score or pass behind the net, and
					    		 // setPoint allows one score for the shot.
					    		 ballBeforeHoop=true;
								  
					    		 didiRunAnimRuns=false;					    		 
					    		 didiThrows=false;
								  setPoint=false;
								  easeTimeElapsed=0;
								  bounceCount=0;
								  ballRestitution=0.8f;
								  ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
					    		 // Zeroing the velocity first means the throw does not depend on
					    		 // how the ball was already moving.
					    		 ballRB.setLinearVelocity(0f, 0f);
					    		 ballRB.applyLinearImpulse(new Vector2(vx, vy), ballRB.getWorldCenter(), true);
					    		 // Spin of 5 to 10, reversed when the ball's center is right of x
					    		 // 400.
					    		 float angVel=MathUtils.random(5, 10);
								  if (ball.getX()+ball.getWidth()/2f>400) angVel=-angVel;
								  ballRB.setAngularVelocity(angVel);							  
								  firstThrow=true;
								  // didi begins following the ball 0.3 seconds after the throw,
								  // and the player's countdown stops; the try ignores any
								  // exception from unregistering.
								  mEngine.registerUpdateHandler(didiFollowTimer);
								  try{
									  mEngine.unregisterUpdateHandler(youPlayTimer);
								  } catch(Exception ee){}
					    	 }
					}
					// Any lift ends the swipe measurement, whether or not a throw happened.
					countFrames=false;
			   }
			} 
			
	    // Every scene touch is reported as handled.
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
	
	
	
	/** Add Ball **/
	private void addBall(){		
		
		
		// Starts at x 400, with its bottom edge 500 pixels above the bottom of the camera.
		ball= new Ball(400, CAMERA_HEIGHT-(ballBmp.getHeight())-500,ballBmp,this.getVertexBufferObjectManager()){
			@Override
            protected void onManagedUpdate(float pSecondsElapsed) {
                super.onManagedUpdate(pSecondsElapsed);
                if (gameOn) onUpdateScene();
                
            }  
		};
		this.mScene.attachChild(ball);		
		
		ballRestitution=0.8f;
		// Density 6, elasticity 0.8, friction 20. Restitution is later changed on fixture 0, the
		// single fixture of this circle body.
		ballFixtureDef=PhysicsFactory.createFixtureDef(6.0f, ballRestitution, 20f);
		ballRB=PhysicsFactory.createCircleBody(mPhysicsWorld, ball, BodyType.DynamicBody, ballFixtureDef);
		// Starting damping only; onUpdateScene sets the linear damping again on every frame of
		// play.
		ballRB.setLinearDamping(0.8f);		
		ballRB.setUserData("ball");		
		
		// Copies the body's position and rotation onto the sprite after each step.
		ballPhysicsConnector=new PhysicsConnector(ball,ballRB,true,true);
		mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);	
		
		// onUpdateScene also calls setAwake on this body when didi touches the ball while
		// following it.
		ballRB.setSleepingAllowed(true);		
	}
	
	
	
	/** Add Didi **/
	private void addDidi(){		
		// didi stands at the lower left; onUpdateScene moves it only along x.
		didi= new AnimatedSprite(2, 775, didiBmp, this.getVertexBufferObjectManager());
		this.mScene.attachChild(didi);
	}
	
	/** Add Hoop **/
	private void addHoop(){	
		
		// Six hidden circle bodies form the rim and the funnel below it. Points 1 and 2 at y 400
		// are the rim ends, 210 pixels apart; 3 and 4 at y 450 and 5 and 6 at y 500 step 10 to 20
		// pixels inward on each side.
		hoopPoint1=new Ball(290,400,hoopPointBmp,this.getVertexBufferObjectManager());
		hoopPoint2=new Ball(500,400,hoopPointBmp,this.getVertexBufferObjectManager());
		hoopPoint3=new Ball(310,450,hoopPointBmp,this.getVertexBufferObjectManager());
		hoopPoint4=new Ball(480,450,hoopPointBmp,this.getVertexBufferObjectManager());
		hoopPoint5=new Ball(320,500,hoopPointBmp,this.getVertexBufferObjectManager());
		hoopPoint6=new Ball(470,500,hoopPointBmp,this.getVertexBufferObjectManager());
		
		
		hoopNet= new AnimatedSprite(294, 390, hoopNetBmp, this.getVertexBufferObjectManager());
		
		
		hoopRim = new Sprite(297, 378, hoopRimBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};		

		
		// Zero density, restitution and friction; the static hoop points only block the ball.
		FixtureDef hoopFixtureDef=PhysicsFactory.createFixtureDef(0f, 0.0f, 0f);	
		hoopPoint1RB=PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint1, BodyType.StaticBody, hoopFixtureDef);
		hoop1PhysicsConnector=new PhysicsConnector(hoopPoint1,hoopPoint1RB,true,true);
		hoopPoint1RB.setUserData("hoopPoint1");
		
		hoopPoint2RB=PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint2, BodyType.StaticBody, hoopFixtureDef);
		hoop2PhysicsConnector=new PhysicsConnector(hoopPoint2,hoopPoint2RB,true,true);
		hoopPoint2RB.setUserData("hoopPoint2");
		
		hoopPoint3RB=PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint3, BodyType.StaticBody, hoopFixtureDef);
		hoop3PhysicsConnector=new PhysicsConnector(hoopPoint3,hoopPoint3RB,true,true);
		hoopPoint3RB.setUserData("hoopPoint3");
		
		hoopPoint4RB=PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint4, BodyType.StaticBody, hoopFixtureDef);
		hoop4PhysicsConnector=new PhysicsConnector(hoopPoint4,hoopPoint4RB,true,true);
		hoopPoint4RB.setUserData("hoopPoint4");
		
		hoopPoint5RB=PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint5, BodyType.StaticBody, hoopFixtureDef);
		hoop5PhysicsConnector=new PhysicsConnector(hoopPoint5,hoopPoint5RB,true,true);
		hoopPoint5RB.setUserData("hoopPoint5");
		
		hoopPoint6RB=PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint6, BodyType.StaticBody, hoopFixtureDef);
		hoop6PhysicsConnector=new PhysicsConnector(hoopPoint6,hoopPoint6RB,true,true);
		hoopPoint6RB.setUserData("hoopPoint6");
		
		
		mPhysicsWorld.registerPhysicsConnector(hoop1PhysicsConnector);	
		mPhysicsWorld.registerPhysicsConnector(hoop2PhysicsConnector);	
		mPhysicsWorld.registerPhysicsConnector(hoop3PhysicsConnector);	
		mPhysicsWorld.registerPhysicsConnector(hoop4PhysicsConnector);	
		mPhysicsWorld.registerPhysicsConnector(hoop5PhysicsConnector);	
		mPhysicsWorld.registerPhysicsConnector(hoop6PhysicsConnector);	
		
		// The hoop bodies start inactive so the ball can rise through the hoop from below;
		// onUpdateScene turns them on once the ball is fully above the rim and off once it is
		// below the funnel.
		hoopPoint1RB.setActive(false);
		hoopPoint2RB.setActive(false);
		hoopPoint3RB.setActive(false);
		hoopPoint4RB.setActive(false);
		hoopPoint5RB.setActive(false);
		hoopPoint6RB.setActive(false);		
		
		
		// Net attached before the rim so the rim draws over it until the first z-index sort.
		mScene.attachChild(hoopNet);
		mScene.attachChild(hoopRim);
		mScene.attachChild(hoopPoint1);
		mScene.attachChild(hoopPoint2);
		mScene.attachChild(hoopPoint3);
		mScene.attachChild(hoopPoint4);
		mScene.attachChild(hoopPoint5);
		mScene.attachChild(hoopPoint6);
		// The hoop points are collision shapes only and are never visible.
		hoopPoint1.setAlpha(0);
		hoopPoint2.setAlpha(0);
		hoopPoint3.setAlpha(0);
		hoopPoint4.setAlpha(0);
		hoopPoint5.setAlpha(0);
		hoopPoint6.setAlpha(0);
	}
	
	
	
	private void addSwipeUpNbn(){
		// The swipe hint and the two-point badge nbn share position (40, 40) and stay transparent
		// until pulse or show2PointHit shows them.
		swipeUp=new Ball(40, 40, swipeUpBmp, this.getVertexBufferObjectManager());
		swipeUp.setScale(1.2f);
		swipeUp.setAlpha(0);
		this.mScene.attachChild(swipeUp);
		
		nbn=new Ball(40, 40, nbnBmp, this.getVertexBufferObjectManager());
		nbn.setScale(1.2f);
		nbn.setAlpha(0);
		this.mScene.attachChild(nbn);
	}
	private void addBtnExit(){		
		// Exit button placed at the top right, at x 584.
		btnExit =new Sprite(584, 0, btnExitBmp,this.getVertexBufferObjectManager());
		this.mScene.attachChild(btnExit);
	}
	private void hideNbn(){
		
	}
	
	
	
	/**
	 * Builds the world's single contact listener. beginContact reacts to which pair touched:
	 * ground sounds and following, rim-end penalties, and no bounce inside the funnel. endContact
	 * runs the play-mode steering and bounce decay, or in idle mode keeps the ball bouncing.
	 */
	private void ballGroundContactListener(){
		
		ContactListener contactListener = new ContactListener() {
			@Override
			public void beginContact(Contact contact) {				
				Fixture f1=contact.getFixtureA();
				Fixture f2=contact.getFixtureB();
				 
				// The pair is tested in both orders because Box2D does not fix which fixture is A
				// and which is B.
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")) || ((f1.getBody().getUserData().equals("ground")) && f2.getBody().getUserData().equals("ball"))){
					// After the player's first throw, a ground bounce of a ball that didi did not
					// throw makes didi follow it and re-arms the catch.
					if (!didiThrows && firstThrow){
						didiFollowBall=true;						
						didiBallCollision=false;
					}
					int sNum= MathUtils.random(1, 4);
					// Full volume until bounceCount reaches 8. After that each ground hit lowers
					// the shared dribbleVol by 0.15, so hits play at 0.85, 0.7, 0.55 and so on,
					// until a throw resets it to 1.
					if (bounceCount<8){
						dribble1.setVolume(1f);
						dribble2.setVolume(1f);
						dribble3.setVolume(1f);
						dribble4.setVolume(1f);
						if (sNum==1) dribble1.play();
						if (sNum==2 ) dribble2.play();
						if (sNum==3) dribble3.play();
						if (sNum==4) dribble4.play();
					} else {
						dribbleVol=dribbleVol-0.15f;
						dribble1.setVolume(dribbleVol);
						dribble2.setVolume(dribbleVol);
						dribble3.setVolume(dribbleVol);
						dribble4.setVolume(dribbleVol);
						if (sNum==1) dribble1.play();
						if (sNum==2 ) dribble2.play();
						if (sNum==3) dribble3.play();
						if (sNum==4) dribble4.play();
					}
				}
				
				
				
				// Touching either rim end plays a rim sound and turns the shot into a one-point
				// shot in updateScore.
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint1")) || ((f1.getBody().getUserData().equals("hoopPoint1")) && f2.getBody().getUserData().equals("ball"))){
					rim2.play();					
					is2PointHit=false;
				}
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint2")) || ((f1.getBody().getUserData().equals("hoopPoint2")) && f2.getBody().getUserData().equals("ball"))){
					rim3.play();	
					is2PointHit=false;
				}
				// Touching any funnel point removes the ball's bounce so it drops through the net
				// rather than bouncing out; onUpdateScene restores 0.8 once the ball is below the
				// net.
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint3")) || ((f1.getBody().getUserData().equals("hoopPoint3")) && f2.getBody().getUserData().equals("ball"))){					
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint4")) || ((f1.getBody().getUserData().equals("hoopPoint4")) && f2.getBody().getUserData().equals("ball"))){					
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint5")) || ((f1.getBody().getUserData().equals("hoopPoint5")) && f2.getBody().getUserData().equals("ball"))){					
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}
				if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint6")) || ((f1.getBody().getUserData().equals("hoopPoint6")) && f2.getBody().getUserData().equals("ball"))){					
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}
				
				
			}
			@Override
			public void endContact(Contact contact) {
				
				// endContact fires for every contact that ends, not only the ground, so rim and
				// funnel touches also count in bounceCount.
				if (gameOn){
				
				// While didi follows the ball, if they overlap and their centers are less than 70
				// pixels apart horizontally, the ball's velocity becomes a quarter of the offset
				// toward didi's center, pulling it into didi.
				if (didi.collidesWith(ball)){
		            	  float xPos=(didi.getX()+didi.getWidth()/2)-(ball.getX()+ball.getWidth()/2);
		            	  float yPos=(didi.getY()+didi.getHeight()/2)-(ball.getY()+ball.getHeight()/2);
		            	
		            	  if (didiFollowBall && Math.abs((didi.getX()+didi.getWidth()/2)-(ball.getX()+ball.getWidth()/2))<70) {
		            		  ballRB.setLinearVelocity(xPos/4f, yPos/4f);
		            	 }
		              }
					// A ball past either side of the view has its horizontal velocity pushed back
					// toward the court by 10 at each contact end.
					if (ball.getX()+ball.getWidth()>CAMERA_WIDTH) {
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x-10f, ballRB.getLinearVelocity().y);
					}
					if (ball.getX()<0) {
						ballRB.setLinearVelocity(ballRB.getLinearVelocity().x+10f, ballRB.getLinearVelocity().y);
					}
	            	// Marks that the ball has touched something since onUpdateScene last saw it
	            	// above didi; the catch test needs this.
	            	if (didiFollowBall) bouncedOnce=true;
					  
					// After more than 8 contacts with didi not following, restitution drops by
					// 0.05 per contact while it is above 0, so a loose ball comes to rest.
					if (!didiFollowBall && bounceCount>8){
						 if (ballRestitution>0f) ballRestitution=ballRestitution-0.05f;
						 ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
					}
	            	
					bounceCount=bounceCount+1;
					
					}
				else {
					
					// Idle mode, active before the start and after game over: half-volume
					// dribbles, full bounce, and a random kick each time the ball leaves the
					// ground.
					dribble1.setVolume(0.5f);
					dribble2.setVolume(0.5f);
					dribble3.setVolume(0.5f);
					dribble4.setVolume(0.5f);
					
					ballRB.getFixtureList().get(0).setRestitution(0.8f);
					Fixture f1=contact.getFixtureA();
					Fixture f2=contact.getFixtureB();
					float _vX,_vY;
					 
					if ((f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground")) || ((f1.getBody().getUserData().equals("ground")) && f2.getBody().getUserData().equals("ball"))){
						
						// Kick of 10 to 15 toward the middle at x 400 and 30 to 60 upward, which
						// keeps the idle ball bouncing near the center.
						_vX=MathUtils.random(10, 15);
						_vY=MathUtils.random(30, 60);
						if (ball.getX() + ball.getWidth() / 2f > 400f){
							ballRB.setLinearVelocity(-_vX, -_vY);
						}
						else {
							ballRB.setLinearVelocity(_vX, -_vY);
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
		

		// The world holds one contact listener; setting it replaces any earlier one.
		mPhysicsWorld.setContactListener(contactListener);

	}
	
	
	
	/**
	 * Quadratic ease-in c·(t/d)² + b with t clamped to d. As a side effect it stores |c|, the
	 * distance still to cover, in didiRunLimit. onUpdateScene passes didi's current x as b on
	 * every frame, so each frame covers that fraction of the remaining distance.
	 */
	private float easeInQuadX(float t,float b , float c, float d) {
		didiRunLimit=Math.abs(c);
		t=Math.min(t, d);
		// Example: t 0.5, d 2 and c 200 give 200 × 0.0625 = 12.5 pixels of movement this frame; at
		// t 2 or more the factor is 1 and didi reaches the target.
		return 	c*(t/=d)*t + b;
	}
	
	
	
	/**
	 * Reports whether the ball is falling, meaning its y velocity is positive because y grows
	 * downward; the result is also stored in ballFalling.
	 */
	public boolean ballIsGoingDown(){
		ballFalling=false;
		if (ballRB.getLinearVelocity().y>0) ballFalling=true;
		return 	ballFalling;
	}
	
	
	

	/**
	 * Circle test on sprite centers: true when the centers are at most dist pixels apart.
	 */
	private boolean checkCollision(Sprite s1,Sprite s2,double dist){
		final float x1 = s1.getX()+s1.getWidth()/2;
		final float y1 = s1.getY()+s1.getHeight()/2;
		final float x2 = s2.getX()+s2.getWidth()/2;
		final float y2 = s2.getY()+s2.getHeight()/2;
    	final double a = x1-x2;
    	final double b = y1-y2;
    	double distance = Math.sqrt((a * a + b * b));
    	Debug.d("DISTANCE: "+distance);
		return distance<=dist;
	}
	
	
	/**
	 * ballRestitution is the value that the bounce decay lowers step by step; dribbleVol is the
	 * shared dribble volume after 8 bounces.
	 */
	private float ballRestitution=0.8f,dribbleVol=1f;
	/**
	 * framesNum counts ball updates during a swipe; framesNum2 counts updates while the ball is
	 * outside the view.
	 */
	private int framesNum,framesNum2;
	private boolean ballFalling=false;
	/**
	 * ballBeforeHoop stays true from a throw until the ball falls with its bottom above the rim.
	 * didiThrows marks didi's shot. didiBallCollision latches a catch until didiFollowTimer clears
	 * it.
	 */
	private Boolean ballIsOut=false,ballBeforeHoop=true,didiFollowBall=false,didiThrows=false,didiBallCollision=true;
	private Boolean didiRunAnimRuns=false;
	private float didiRunLimit=0;
	/**
	 * While true, the ball body is inactive and pinned to didi on every frame.
	 */
	private Boolean didiHoldsBall=false;
	private int randomXY,randomXminus,randomXplus,randomYminus,randomYplus;
	/**
	 * Contact ends since the last throw or basket; it drives the dribble volume and the
	 * restitution decay.
	 */
	private int bounceCount=0;
	private Boolean bouncedOnce=false,didiJumps=false;
	/**
	 * setPoint allows one score per shot and is cleared on each throw; countFrames and
	 * countFrames2 enable the two frame counters.
	 */
	private Boolean setPoint=false,countFrames=false,countFrames2=false;
	
	
	/**
	 * Per-frame game logic, run from the ball's update while gameOn. It pans the camera, checks
	 * for a score, brings back a ball lost off screen, switches the hoop bodies, animates the net
	 * and draw order, moves didi toward the ball or pins the ball to it, and sets linear damping
	 * by height.
	 */
	public void onUpdateScene(){
		
			moveCamera();		
			updateScore();
		
		
			if (swipeUpPulse) pulse();
		
			// Counts ball updates between touch-down and lift; onSceneTouchEvent allows a throw
			// only under 30.
			if (countFrames) framesNum++;
	    	else framesNum=0;
	    	
	    	// Ball fully past the right edge: the shot state is cleared, and once it has been out
	    	// for more than 60 updates it is thrown back in.
	    	if(ball.getX()>CAMERA_WIDTH){
	    		bounceCount=0;
	    		didiRunAnimRuns=false;
	    		easeTimeElapsed=0;
	    		countFrames2=true;
	    		if (countFrames2) framesNum2++;
	        	else framesNum2=0;
	        	
	        	if (framesNum2>60){
	        		ballRB.setLinearVelocity(0f, 0f);
	    			ballRB.setAngularVelocity(0f);
	            	  int ballYpos=MathUtils.random(400, 640);
	            	  
	            	  // Box2D positions are in meters of 32 pixels, so x 28 is 896 pixels, just
	            	  // right of the view. ballYpos / 32 is integer division: 500 gives 15 meters,
	            	  // which is 480 pixels.
	            	  ballRB.setTransform(28f, ballYpos/32, 0f);
	            	  // Thrown back leftward with 2000 and downward with ballYpos + 100, since
	            	  // positive y points down.
	            	  ballRB.applyLinearImpulse(new Vector2(-2000f, ballYpos+100), ballRB.getWorldCenter(), true);
	            	  ballRB.setAngularVelocity(10f);
	            	  framesNum2=0;
	            	  countFrames2=false;
	        	}
	    		
	    	}
	    	// Mirror case for the left edge: the ball re-enters from x -3 meters, which is -96
	    	// pixels, with a rightward impulse and the opposite spin.
	    	if(ball.getX()+ball.getWidth()<0){
	    		bounceCount=0;
	    		didiRunAnimRuns=false;
	    		easeTimeElapsed=0;
	    		countFrames2=true;
	    		if (countFrames2) framesNum2++;
	        	else framesNum2=0;
	        	
	        	if (framesNum2>60){
	        		ballRB.setLinearVelocity(0f, 0f);
	    			ballRB.setAngularVelocity(0f);
	            	  int ballYpos=MathUtils.random(400, 640);
	            	  
	            	  ballRB.setTransform(-3f, ballYpos/32, 0f);
	            	  ballRB.applyLinearImpulse(new Vector2(2000f, ballYpos+100), ballRB.getWorldCenter(), true);
	            	  ballRB.setAngularVelocity(-10f);
	            	  framesNum2=0;
	            	  countFrames2=false;
	        	}
	    		
	    	}
		
			
			// Once the ball's bottom is above didi's top, bouncedOnce is cleared so a catch needs
			// a new contact; unless didi is throwing, didi starts following the ball.
			if (ball.getY()+ball.getHeight()<didi.getY()){
				bouncedOnce=false;            		 
       		 if (didiThrows==false) didiFollowBall=true;	 
			}	
			
			
			 
			 // The hoop bodies switch on once the ball's bottom is above hoopPoint1 and off once
			 // its top is below hoopPoint6; between those heights they keep their last state.
			 if (ball.getY()+ball.getHeight()<hoopPoint1.getY()){
        		 hoopPoint1RB.setActive(true);
        		 hoopPoint2RB.setActive(true);
        		 hoopPoint3RB.setActive(true);
        		 hoopPoint4RB.setActive(true);
        		 hoopPoint5RB.setActive(true);
        		 hoopPoint6RB.setActive(true);
        	 }            	 
        	 if (ball.getY()>hoopPoint6.getY()){
        		 hoopPoint1RB.setActive(false);
        		 hoopPoint2RB.setActive(false);
        		 hoopPoint3RB.setActive(false);
        		 hoopPoint4RB.setActive(false);
        		 hoopPoint5RB.setActive(false);
        		 hoopPoint6RB.setActive(false);
        	 }            	 
			 
			 
			 // Between the rim ends and after passing above the rim, the ball plays the net sound
			 // once per shot as it passes the funnel, and picks a net frame by height.
			 if (ball.getX()>hoopPoint1.getX() && ball.getX()<hoopPoint2.getX() && !ballBeforeHoop){	            		 
           		 if (ball.getY()>hoopPoint3.getY() && ball.getY()<hoopPoint6.getY() && netSoundOn==false){
           			 netSoundOn=true;
           			 net.play();
           		 }	            		
        		 
           		// Frames 1 to 7 cover 25-pixel bands starting 20 pixels above hoopPoint1: with
           		// hoopPoint1 at y 400, a ball at y 430 falls in the 405 to 430 band and shows
           		// frame 2.
           		if(ball.getY()>hoopPoint1.getY()-20 && ball.getY()<=hoopPoint1.getY()-20+25) hoopNet.stopAnimation(1);
            	if(ball.getY()>hoopPoint1.getY()-20+25 && ball.getY()<=hoopPoint1.getY()-20+50) hoopNet.stopAnimation(2);
            	if(ball.getY()>hoopPoint1.getY()-20+50 && ball.getY()<=hoopPoint1.getY()-20+75) hoopNet.stopAnimation(3);
            	if(ball.getY()>hoopPoint1.getY()-20+75 && ball.getY()<=hoopPoint1.getY()-20+100) hoopNet.stopAnimation(4);
            	if(ball.getY()>hoopPoint1.getY()-20+100 && ball.getY()<=hoopPoint1.getY()-20+125) hoopNet.stopAnimation(5);
            	if(ball.getY()>hoopPoint1.getY()-20+125 && ball.getY()<=hoopPoint1.getY()-20+150) hoopNet.stopAnimation(6);
            	if(ball.getY()>hoopPoint1.getY()-20+150 && ball.getY()<=hoopPoint1.getY()-20+175) hoopNet.stopAnimation(7);
             }
        	 // Above the net the net shows its resting frame 0.
        	 if (ball.getY()<=hoopPoint1.getY()-20){
       			hoopNet.stopAnimation(0);
       		}
        	 // 155 to 255 pixels below hoopPoint1's top, the ball is through the net: bounce is
        	 // restored, the bounce count cleared and the net reset.
        	 if (ball.getY()>hoopPoint1.getY()-20+175 && ball.getY()<hoopPoint1.getY()-20+275){
        		 ballRB.getFixtureList().get(0).setRestitution(0.8f);
        		 bounceCount=0;
        		 Debug.d("BOUNCE COUNT "+bounceCount);
        		 
        		 
        		 hoopNet.stopAnimation(0);
        	 }            	 
        	 
			 
			 
        	 // The ball counts as past the hoop only when it falls with its bottom above the rim;
        	 // this enables scoring effects and the behind-the-net draw order.
        	 if (ballIsGoingDown() && ball.getY()+ball.getHeight()<=hoopPoint1.getY()){
        		 ballBeforeHoop=false;        		 
        	 }
			 
			 
			 // Before the hoop the ball draws in front of the net and rim; after, it draws behind
			 // them so it appears to drop through. didi stays on top in both cases.
			 if (ballBeforeHoop){            		 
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
        	 
        	 
        	 
        	 // A ball that didi touches while following it is woken so the steering in endContact
        	 // takes effect.
        	 if (didi.collidesWith(ball) && didiFollowBall){
        		 ballRB.setAwake(true);        		
        	 }
        	 
        	 
        	/** DIDI IS FOLLOWING THE BALL IF SOMETHING MISHAPPED **/
        	if (didiFollowBall){
        		// Horizontal distance between the centers of the ball and didi, used by the catch
        		// test.
        		ballDidiDistance=Math.abs(((ball.getX()+ball.getWidth()/2f)-(didi.getX()+didi.getWidth()/2f)));            		
        		
        		// didi catches the ball once it has bounced and is low enough
        		if (ballDidiDistance<=50 && !didiBallCollision && !ballIsOut && bouncedOnce && ball.getY()> didi.getY()+100){
        			didiBallCollision=true;
        			didiHoldsBall=true;
        			didi.animate(new long[]{4,6,8,10,12,12,12,12,12,12,1}, 11, 21, false, didiAnimationListener2);
        			getEngine().registerUpdateHandler(didiThrowTimer);
        		}
        	}
            
           
        	// Moves didi toward the ball while following, unless it holds the ball or is throwing.
        	// The target x is clamped to -50 to 700 so didi stays on the court, and the easing
        	// aims didi's x at the ball's x minus 79.
        	if (didiFollowBall && !didiHoldsBall && !didiThrows){        		    
	       		
	   		    float ballX=ball.getX();
	   		    if (ball.getX()<-50) ballX=-50f;
	   		    if (ball.getX()>700) ballX=700f;
	       		// didi position
	       		 didi.setX(easeInQuadX(easeTimeElapsed, didi.getX(), (ballX+71f)-(didi.getX()+150f) ,2f));
	         		 
	         		 // didiRunLimit, set by easeInQuadX, is the distance left; the run animation
	         		 // starts only when at least 5 pixels remain and none is playing.
	         		 if (!didiRunAnimRuns && didiRunLimit>=5){
	         			didiRun1();
	         		 }
	        		 // Ease time grows by 0.01 per update and easeInQuadX caps it at 2, so after
	        		 // 200 updates didi lands on the target each frame.
	        		 easeTimeElapsed+=2*0.005;         	
	       		
	       	}
        	
        	
        	// The held ball's body is turned off and placed each frame at didi's center, raised 50
        	// pixels, converted to meters by dividing by 32.
        	if (didiHoldsBall){
       		 ballRB.setActive(false);
       		 float dX=(didi.getX()+didi.getWidth()/2f)/32f;
       		 float dY=(didi.getY()+didi.getHeight()/2f-50f)/32f;
       		 ballRB.setTransform(dX, dY, ballRB.getAngle());            		 
       		 
       	}
        	
        	 // No damping while falling. While rising, damping grows with height: y 600 gives
        	 // (1280 − 600) / 400 = 1.7, and above y 200 the divisor 300 makes it steeper, so y
        	 // 100 gives about 3.9, which caps how high the ball goes.
        	 if (ballIsGoingDown()){
         		ballRB.setLinearDamping(0f);            		
         	} else {
         		if (ball.getY()>=200) ballRB.setLinearDamping((CAMERA_HEIGHT-ball.getY())/400f);
         		else ballRB.setLinearDamping((CAMERA_HEIGHT-ball.getY())/300f);
         	}
	}
	
	


	/**
	 * Plays the run cycle once and sets didiRunAnimRuns so onUpdateScene does not restart it; the
	 * listener clears the flag at the end.
	 */
	public void didiRun1(){
		Debug.d("didiRunLimit "+didiRunLimit);
		didiRunAnimRuns=true;
		
		// 19 frames of 20 ms, 1 up to 10 and back to 1, with loop count 0.
		didi.animate(new long[]{20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20},new int[]{1,2,3,4,5,6,7,8,9,10,9,8,7,6,5,4,3,2,1}, 0, didiAnimationListener);
	}
	
	
	

/**
 * Ends the run animation and the throw follow-through: returns didi to frame 0 and clears the run
 * flag and distance so a new run can start.
 */
final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {

        public void onAnimationFinished(
                        final AnimatedSprite pAnimatedSprite) {
                Debug.d("ANIMATION FINISHED!!!");
                didi.stopAnimation(0);
                didiRunAnimRuns=false;
                didiRunLimit=0;
        };

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {
		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
		}

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
		};
};
/**
 * After the catch animation (frames 11 to 21, played once), didi holds frame 21 until it throws.
 */
final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {

    public void onAnimationFinished(
                    final AnimatedSprite pAnimatedSprite) {
            didi.stopAnimation(21);
    };

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
			int pOldFrameIndex, int pNewFrameIndex) {
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
			int pRemainingLoopCount, int pInitialLoopCount) {
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
	};
};
/**
 * After the throw animation (frames 22 to 32), plays frames 32 back down to 11 at 10 ms each, then
 * hands over to didiAnimationListener, which returns didi to frame 0.
 */
final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {

    public void onAnimationFinished(
                    final AnimatedSprite pAnimatedSprite) {
                    didi.animate(new long[]{10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10},new int[]{32,31,30,29,28,27,26,25,24,23,22,21,20,19,18,17,16,15,14,13,12,11}, false, didiAnimationListener);
    };

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
			int pOldFrameIndex, int pNewFrameIndex) {
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
			int pRemainingLoopCount, int pInitialLoopCount) {
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
	};
};



/**
 * randomNumX and randomNumY are didi's impulse offsets; didiThrowCount is the position, from 1 to
 * 12, in the cycle of throw strengths.
 */
int randomNumX=0,randomNumY=0,didiThrowCount=1;


/**
 * didi's shot. It clears the per-shot state like a player throw, restarts the player's 8-second
 * window, plays the throw animation, picks a horizontal impulse from a 12-step cycle, and throws
 * the ball from didi's hands toward the hoop.
 */
public void didiThrowBall(){
	
	is2PointHit=true;
	netSoundOn=false;
	dribbleVol=1f;
	ballBeforeHoop=true;
	didiHoldsBall=false;
	didiThrows=true;
	setPoint=false;
	bounceCount=0;
	ballRestitution=0.8f;
	ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
	// Stops the hold timer so the catch produces a single throw; the reset gives the next catch a
	// full 0.4 seconds.
	mEngine.unregisterUpdateHandler(didiThrowTimer);
	didiThrowTimer.reset();

	swipeUpPulse=false;
	swipeUp.setAlpha(0);
	pulseLevel=0;
	// The player's window starts fresh on every didi throw; this is the only place youPlayTimer is
	// registered.
	youPlayTime1=8;
	youPlayTimer.reset();
	mEngine.registerUpdateHandler(youPlayTimer);
	
		    // Throw frames 22 to 32, the last held for 500 ms, then didiAnimationListener3 plays
		    // the follow-through.
		    didi.animate(new long[]{10,10,10,10,10,10,10,10,10,10,500},22, 32, false, didiAnimationListener3);
	
	 // Offset by position in the cycle: steps 1, 3, 6, 9 and 12 use 300 to 1001, and the other
	 // seven steps use 1300 to 1301. Every step from 1 to 12 overrides the first draw.
	 randomNumX=MathUtils.random(200, 900);
	 if (didiThrowCount==1) randomNumX=MathUtils.random(300, 500);
	 if (didiThrowCount==2) randomNumX=MathUtils.random(1300, 1301);
	 if (didiThrowCount==3) randomNumX=MathUtils.random(500, 1001);
	 if (didiThrowCount==4) randomNumX=MathUtils.random(1300, 1301);
	 if (didiThrowCount==5) randomNumX=MathUtils.random(1300, 1301);
	 if (didiThrowCount==6) randomNumX=MathUtils.random(500, 1000);
	 if (didiThrowCount==7) randomNumX=MathUtils.random(1300, 1301);
	 if (didiThrowCount==8) randomNumX=MathUtils.random(1300, 1301);
	 if (didiThrowCount==9) randomNumX=MathUtils.random(500, 700);
	 if (didiThrowCount==10) randomNumX=MathUtils.random(1300, 1301);
	 if (didiThrowCount==11) randomNumX=MathUtils.random(1300, 1301);
	 // After step 12 the counter is set to 0, and the increment below brings it back to 1.
	 if (didiThrowCount==12) {randomNumX=MathUtils.random(500, 1001);
	 didiThrowCount=0;
	 }
	 didiThrowCount++;
	  
	
	  // When didi's center is right of x 400 the offset is negated, so it pushes the same way,
	  // toward or past the middle.
	  if(didi.getX()+didi.getWidth()/2f>400f) randomNumX=randomNumX*(-1);
	
	  // Aim scales didi's distance from the middle by 6 and adds the offset: a center at 200 with
	  // offset 400 gives 200 × 6 + 400 = 1600; a center at 600 with offset −400 gives −1600.
	  float xPos=(400f-(didi.getX()+didi.getWidth()/2f))*6f+randomNumX;
	  // Upward impulse of 11000 to 13000, negative because y grows downward.
	  randomNumY=MathUtils.random(11000, 13000)*(-1);
	  
	  // The held ball's body was inactive, so it is turned back on and its velocities are zeroed
	  // before the impulse.
	  ballRB.setActive(true);
	  ballRB.setAngularVelocity(0f);
	  ballRB.setLinearVelocity(0f, 0f);

	  ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);
	  Debug.d("V ------------ DIDI THROWS THE BALL -------------");
	  Debug.d("VY "+ballRB.getLinearVelocity().y);
	  Debug.d("VX "+ballRB.getLinearVelocity().x);
	  float angVel=5f;
	  if (MathUtils.random(1, 2)==2) angVel=-angVel;   
	  ballRB.setAngularVelocity(angVel);
	  // didi's following flips 0.3 seconds after the throw.
	  getEngine().registerUpdateHandler(didiFollowTimer);
		
}



public void updateScore(){
	
	ballCenterX=ball.getX()+ball.getWidth()/2f;
	ballCenterY=ball.getY()+ball.getHeight()/2f;
		// A basket needs a falling ball, active hoop bodies, a center between the rim ends and
		// below hoopPoint1's top, and no score yet for this shot.
		if (ballIsGoingDown() && hoopPoint1RB.isActive() && hoopPoint2RB.isActive() && ballCenterX>hoopPoint1.getX() && ballCenterX<hoopPoint2.getX() && ballCenterY> hoopPoint1.getY() && setPoint==false){
			setPoint=true;
			// The points go to whoever made the shot: didiThrows is set by didiThrowBall and
			// cleared by a player throw or by the end of the player's window.
			if (didiThrows) {
				// Two points if neither rim end was touched during the shot, otherwise one; the
				// badge animation is skipped while one is already showing.
				if (is2PointHit){
					didiScore=didiScore+2;
					if (!showing2PointHit) show2PointHit();
				} else didiScore=didiScore+1;
				
				if (didiScore<10) txtScore1.setText("0"+didiScore);
				else txtScore1.setText(""+didiScore);
			} else {
				if (is2PointHit){
					yourScore=yourScore+2;
					if (!showing2PointHit) show2PointHit();
				} else yourScore=yourScore+1;
				
				if (yourScore<10) txtScore2.setText("0"+yourScore);
				else txtScore2.setText(""+yourScore);
			}	
		}			 
}


/**
 * Ends the round. It stops play input and the update logic by clearing gameOn, which also sends
 * the contact listener into idle bouncing. It sounds the buzzer, adds a transparent overlay and
 * GAME OVER text, stores a win flag, and starts the three-second delay before the results.
 */
public void gameOver(){    	
	swipeUpPulse=false;
	swipeUp.setAlpha(0);
	try{
		hoopRim.detachChild(swipeUp);
	}catch(Exception e){}
	
	
	
	// font3 and font5 are created here; showGameOverScreen uses font5, so this has to run before
	// it.
	Font font3= FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager() , 512, 512, this.getAssets(), "fonts/freshman.ttf", 70,true, Color.rgb(228, 163, 20));
	font3.load();
	font5=FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager() , 512, 512, this.getAssets(), "fonts/freshman.ttf", 52,true, Color.rgb(240, 0, 0));
	font5.load();
	gameOn=false;
	
	buzzer.play();
	
	ballRB.getFixtureList().get(0).setRestitution(0.8f);
	ballRB.setLinearDamping(0f);
	
	// The camera returns to the court's center; gameOn is false, so moveCamera no longer runs.
	camera.setCenter(400, 640);
	didi.stopAnimation(0);
	
	txtGameOver=new Text(0, 0, font3, "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
	mScene.attachChild(txtGameOver);
	txtGameOver.setPosition(400f-txtGameOver.getWidth()/2f, 300);
	
	txtGameOver.setScale(2.5f);
	
	
	gameOverBg = new Rectangle(100f, 100f, 600f, 1080f, vertexBufferObjectManager);
	// The overlay starts at alpha 0; showGameOverScreen fades it in.
	gameOverBg.setColor(0.24f, 0f, 0.24f, 0f);
	mScene.attachChild(gameOverBg);
	
	
	
	/******************  write win flag to database when you won ************/
	if (yourScore>didiScore) {
		
		try{
			// The win flag is written only when the player ends ahead; a draw or a loss leaves any
			// earlier flag as it is.
			dataBaseEditor.putBoolean("l2_won", true);
			Boolean c = dataBaseEditor.commit();
			Debug.d("DATABASE UPDATED "+c);
		}catch(Exception e){}
	}
	
	// The delay is attached to the overlay, and its listener opens the results screen after 3
	// seconds.
	DelayModifier d=new DelayModifier(3f,delayEntityListener); 
	d.setAutoUnregisterWhenFinished(true);	
	gameOverBg.registerEntityModifier(d);
	
}


/**
 * Shows the results: enables the menu tap, starts the music, fades in the overlay, saves the best
 * result with setScore, and draws the final score, the two labels and the menu text.
 */
public void showGameOverScreen(){
	
	backToMenu=true;
	swipeUpPulse=false;
	
	music.play();	

	// These z-indices put the text and overlay above the court sprites, which use 0 to 5.
	txtGameOver.setZIndex(50);
	gameOverBg.setZIndex(49);	
	mScene.sortChildren();
	
	
	// Overlay fades from 0 to 0.7 over 1 second.
	AlphaModifier a=new AlphaModifier(1f,0f,0.7f);
	a.setAutoUnregisterWhenFinished(true);
	gameOverBg.registerEntityModifier(a);	
	
	
	setScore();
	String strD,strY;
	if (didiScore<10) strD="0"+didiScore;
	else strD=""+didiScore;
	if (yourScore<10) strY="0"+yourScore;
	else strY=""+yourScore;
	// Uses font4, which is created in showWelcomeScreen, so the welcome screen must have been
	// built first.
	Text txtTotalScore=new Text(0, 0, font4, strY+":"+strD, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
	mScene.attachChild(txtTotalScore);
	txtTotalScore.setPosition(400.0f-txtTotalScore.getWidth()/2f, 640-txtTotalScore.getHeight()/2f+160);
	txtTotalScore.setScale(2.5f);
	
	
	Text txtDidi=new Text(0, 0, font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
	mScene.attachChild(txtDidi);
	txtDidi.setPosition(465.0f, 640-txtTotalScore.getHeight()/2f+30);
	txtDidi.setScale(1.2f);
	
	
	Text txtYou=new Text(0, 0, font5, "YOU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
	mScene.attachChild(txtYou);
	txtYou.setPosition(220.0f, 640-txtTotalScore.getHeight()/2f+30);
	txtYou.setScale(1.2f);
	
	Text txtGoToMenu=new Text(0, 0, font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());	
	mScene.attachChild(txtGoToMenu);
	// Placed at y 1080, inside the tap area that onSceneTouchEvent checks when backToMenu is true.
	txtGoToMenu.setPosition(400.0f-txtGoToMenu.getWidth()/2f, 1080);
	txtGoToMenu.setColor(1f, 0.5f, 1f);
	txtGoToMenu.setScale(1.0f);
	txtGoToMenu.setZIndex(51);
	
}

/**
 * Makes the swipe hint throb. Each call moves pulseLevel by 0.05; the direction turns at 1.0 and
 * at 0.5, so after the first climb from 0 it swings between 0.5 and 1.0.
 */
private void pulse(){
	if (pulseLevel >=1.0f) pulseRising=false;
	if (pulseLevel <=0.5f) pulseRising=true;
	
	if (pulseRising){
		pulseLevel=pulseLevel+0.05f;
	}
	if (pulseRising==false){
		pulseLevel=pulseLevel-0.05f;
	}
	if (pulseLevel<0f) pulseLevel=0f;
	if (pulseLevel>1f) pulseLevel=1f;
	
	// Forced visible on every call, because touch handling and throws set it back to 0.
	swipeUp.setAlpha(1f);
	float s=1.0f;
	// Scale is 1 + pulseLevel / 4, so the swing from 0.5 to 1.0 gives sizes from 1.125 to 1.25.
	s=s+pulseLevel/4f;
	swipeUp.setScale(s);
}


/**
 * Builds the welcome overlay with the title, the instructions and a play button. It also creates
 * font4, which the results screen uses later.
 */
private void showWelcomeScreen(){
	
	font4=FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager() , 512, 512, this.getAssets(), "fonts/freshman.ttf", 60,true, Color.rgb(230, 230, 230));
	font4.load();
	
	// Reuses the gameOverBg field for the start overlay; startGame detaches it and gameOver later
	// assigns a new rectangle.
	gameOverBg = new Rectangle(100f, 100f, 600f, 1080f, vertexBufferObjectManager);
	gameOverBg.setColor(0.24f, 0f, 0.24f, 0.7f);
	mScene.attachChild(gameOverBg);
	
	
	final Text _txt1=new Text(0, 0, font, "JUNIOR", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
	gameOverBg.attachChild(_txt1);
	_txt1.setPosition(gameOverBg.getWidth()/2f-_txt1.getWidth()/2f, 80);
	_txt1.setScale(1.3f);
	
	
	/** INSTRUCTION **/
	final Text _txt2=new Text(0, 0, font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL.\nTHEN DIDI\nGRABS IT!", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
	gameOverBg.attachChild(_txt2);
	_txt2.setPosition(gameOverBg.getWidth()/2f-_txt2.getWidth()/2f, gameOverBg.getHeight()/2f-_txt2.getHeight()/2f);
	_txt2.setScale(1.1f);	
	
	
	final Text _txt3=new Text(0, 0, font4, "THEN DIDI GRABS IT!", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());	
	_txt3.setPosition(gameOverBg.getWidth()/2f-_txt3.getWidth()/2f, gameOverBg.getHeight()/2f-_txt3.getHeight()/2f+100);
	_txt3.setScale(1.1f);
	
	
	// On lift, the play button hides the texts and unregisters itself as a touch area so it cannot
	// fire twice, then starts the overlay fade.
	btnPlay =new Sprite(150, 900, btnPlayBmp,this.getVertexBufferObjectManager()){
		@Override
	      public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
	              float pTouchAreaLocalY){
			if (pSceneTouchEvent.isActionUp()==true){
			  _txt1.setAlpha(0);
			  _txt2.setAlpha(0);
			  _txt3.setAlpha(0);
			  mScene.unregisterTouchArea(btnPlay);
			  hideStartScreen();
			}
			// Returning false leaves the event unconsumed by the button.
			return false;
	      }
	};
	gameOverBg.attachChild(btnPlay);
	mScene.registerTouchArea(btnPlay);		
	btnPlay.setScale(1.2f);	
}



/**
 * Fades the overlay from 0.7 to 0 in 0.4 seconds; the listener then calls startGame.
 */
private void hideStartScreen(){
	AlphaModifier a=new AlphaModifier(0.4f,0.7f,0f,hideStartEntityListener);
	a.setAutoUnregisterWhenFinished(true);
	gameOverBg.registerEntityModifier(a);	
}
/**
 * Starts play: the swipe hint pulses, gameOn enables the update logic and throws, the overlay is
 * removed and the round clock starts. The player's countdown is not started here.
 */
private void startGame(){
	
	swipeUpPulse=true;
	gameOn=true;
	mScene.detachChild(gameOverBg);
	mEngine.registerUpdateHandler(gameTimer);
}



/**
 * Pops the two-point badge: it scales up from 0.2 to 1.2 with an elastic ease over 0.7 seconds and
 * becomes visible. showing2PointHit blocks a second badge until it is hidden again.
 */
private void show2PointHit(){
	showing2PointHit=true;
	ScaleModifier sc=new ScaleModifier(0.7f,0.2f,1.2f,EaseElasticOut.getInstance());
	sc.setAutoUnregisterWhenFinished(true);
	nbn.registerEntityModifier(sc);
	nbn.setAlpha(1);
	
	
	// The delay runs alongside the scale-up, so the shrink starts 1.5 seconds after the badge
	// first appears.
	DelayModifier de=new DelayModifier(1.5f,nbnEntityListener);
	de.setAutoUnregisterWhenFinished(true);
	nbn.registerEntityModifier(de);
}

/**
 * Shrinks the badge from 1.2 to 0.2 over 0.7 seconds, then hands over to hideNbnEntityListener.
 */
final IEntityModifier.IEntityModifierListener nbnEntityListener = new IEntityModifier.IEntityModifierListener() {
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    }
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){ 
    	ScaleModifier sc=new ScaleModifier(0.7f,1.2f,0.2f,hideNbnEntityListener,EaseElasticIn.getInstance());
    	sc.setAutoUnregisterWhenFinished(true);
    	nbn.registerEntityModifier(sc);
    }
};
/**
 * Hides the badge and allows the next one.
 */
final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    }
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){ 
    	nbn.setAlpha(0);
    	showing2PointHit=false;
    }
};
private Boolean showing2PointHit=false;
/**
 * Last horizontal camera target; it keeps its value between frames.
 */
private float camCenter=0;
/**
 * Pans the camera horizontally toward the ball at one eighth of the ball's offset from the middle,
 * with the height fixed at 640.
 */
public void moveCamera(){
	
	if (ball.getX()+ball.getWidth()/2f >=-50 && ball.getX()+ball.getWidth()/2f <=850) {
		// Example: a ball center at 800 gives 400 − (400 − 800) / 8 = 450; within -50 to 850 the
		// target ranges from 343.75 to 456.25.
		camCenter=(400f-(400f-(ball.getX()+ball.getWidth()/2f))/8f);
		Debug.d("camCenter "+camCenter);
	}
	
	// Outside that range the target is fixed at 350 or 450.
	if (ball.getX()+ball.getWidth()/2f<-50) camCenter=-50f+400f;
	if (ball.getX()+ball.getWidth()/2f>850) camCenter=850f-400f;
	
	camera.setCenter(camCenter, 640f);
}


}
