/*
 * Runs one timed basketball round: the player swipes to shoot at a hoop, and a computer-driven
 * sprite, didi, chases the rebound, catches it and shoots back. AndEngine supplies the scene,
 * sprites, timers and camera. Its Box2D extension simulates the ball against an invisible floor
 * and six small static circles that make up the rim and net. The welcome panel's play button leads
 * to startGame, which starts the clock and sets gameOn; from then on the ball sprite calls
 * onUpdateScene every frame, while touches, contact callbacks and timer handlers flip shared
 * boolean flags that decide whose turn it is. When the clock runs out, gameOver stops play, and
 * showGameOverScreen shows the final score and stores the best result in shared preferences.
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
 * Activity that hosts the round and acts as its own scene touch listener; its acceleration
 * callbacks are empty.
 */
public class Level9Activity extends LayoutGameActivity implements IAccelerationListener, IOnSceneTouchListener {

	/**
	 * Shared-preferences key for the best result, stored by setScore as player score, colon, didi
	 * score, each side zero-padded to two digits.
	 */
	private static final String L9 = "l9";
	/**
	 * Name of the private preferences file opened in onCreateScene.
	 */
	private static final String DATA_BASE = "data_base";
		
	// ===========================================================
	// Constants
	// ===========================================================
	protected static final int CAMERA_WIDTH = 720 + 80;
	/**
	 * Together with the 800-pixel width this fixes the world in scene pixels. Half the width, 400,
	 * serves as the court's centre line in the throw, camera and idle-bounce code.
	 */
	protected static final int CAMERA_HEIGHT = 1280; 
	/**
	 * Seconds on the clock; onCreateScene sets it to 360 before gameTimer first runs.
	 */
	public int timeRemaining = 180;
	/**
	 * Seconds the player gets to shoot after each didi throw; didiThrowBall resets it to 8 and
	 * youPlayTimer counts it down.
	 */
	public int youPlayTime1 = 8; 
	/**
	 * Horizontal gap between the ball and didi centres, refreshed each frame while she follows; a
	 * catch needs 50 or less.
	 */
	private float ballDidiDistance = 0f;
	private DelayModifier delay;
	private Boolean screenTouched = false;
	/**
	 * Panned horizontally by moveCamera each frame and re-centred in gameOver.
	 */
	private SmoothCamera camera;
	/**
	 * Activity started when the player taps the menu area on the result screen.
	 */
	private static final Class<MainMenuActivity> MENU = MainMenuActivity.class;
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private Scene mScene;
	
	/**
	 * Created in onCreateScene; onSceneTouchEvent ignores touches until it exists.
	 */
	protected PhysicsWorld mPhysicsWorld;
	private VertexBufferObjectManager vertexBufferObjectManager;
	
	/**
	 * Swipe start point (oldX, oldY) and the impulse derived from it (vx, vy), all set in
	 * onSceneTouchEvent.
	 */
	private float oldX = 0f, oldY = 0f, vx = 0f, vy = 0f;
	private float linearVelocityXY = 0f;
	
	/* --- TEXTURES --- */
	private BitmapTextureAtlas mBitmapTextureAtlas;
	
	protected ITiledTextureRegion flyBmp;	
	protected ITextureRegion bckgndBmp;
	protected ITextureRegion ballBmp; 
	protected ITextureRegion hoopRimBmp;
	protected ITextureRegion hoopPointBmp;
	protected ITiledTextureRegion hoopNetBmp;
	protected ITiledTextureRegion  didiBmp;
	protected ITextureRegion btnExitBmp;
	protected ITextureRegion swipeUpBmp;
	protected ITextureRegion btnPlayBmp;
	protected ITextureRegion nbnBmp;
	
	/* FONT */
	private Font font;
	private Font font2;
	Font font4;
	Font font5;
	
	private FixtureDef flyFixtureDef, dummyFixtureDef;	
	private PhysicsConnector flyPhysicsConnector, dummyPhysicsConnector;				
	private Body flyRB, dummyRB;		
	
	/**
	 * Opponent sprite with 33 tiled frames (11 by 3): didiRun1 plays frames 1–10, a catch plays
	 * 11–21 and a throw plays 22–32.
	 */
	private AnimatedSprite didi;
	private float didiCenterX, didiCenterY;
	/**
	 * Net drawn in eight frames; onUpdateScene picks frames 1–7 by how deep the ball is in the
	 * hoop and holds frame 0 otherwise.
	 */
	private AnimatedSprite hoopNet;
	/**
	 * Hint graphic that pulses while the player should shoot, and a badge shown after a two-point
	 * basket.
	 */
	private Sprite swipeUp, nbn;
	
	private Sprite bckgnd;
	private Sprite hoopRim;
	/**
	 * Ball sprite whose onManagedUpdate override drives the per-frame game logic.
	 */
	private Ball ball;	
	/**
	 * Invisible circles in pairs down the hoop: 1 and 2 at the rim (y 400), 3 and 4 at 450, 5 and
	 * 6 at 500. The pairs narrow from 180 to 170 to 150 pixels apart.
	 */
	private Ball hoopPoint1, hoopPoint2, hoopPoint3, hoopPoint4, hoopPoint5, hoopPoint6;
	private Sprite btnExit;
	/**
	 * As updateScore writes them, txtScore1 shows didi's score and txtScore2 shows the player's.
	 */
	private Text txtGameOver, txtTime, txtScore1, txtScore2;
	private Sprite btnPlay;
	/**
	 * Panel used twice: showWelcomeScreen builds it for the start screen, then gameOver creates a
	 * new one for the result screen.
	 */
	private Rectangle gameOverBg;
	private Rectangle ground;
	private int displayWidth, displayHeight;
	private IEntityModifier fadeIn, fadeOut, fadeOut2;
		
	private FixtureDef ballFixtureDef;
	private PhysicsConnector ballPhysicsConnector;
	private PhysicsConnector hoop1PhysicsConnector, hoop2PhysicsConnector, hoop3PhysicsConnector, hoop4PhysicsConnector, hoop5PhysicsConnector, hoop6PhysicsConnector;
	private Body ballRB;
	private Body hoopPoint1RB, hoopPoint2RB, hoopPoint3RB, hoopPoint4RB, hoopPoint5RB, hoopPoint6RB;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected int getLayoutID() {
		// Layout that LayoutGameActivity inflates; it must contain the render surface view whose
		// id is returned below.
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		// Id of the view AndEngine renders into, looked up inside the layout above.
		return R.id.xml_rendersurfaceview;
	}
	
	/**
	 * Has the signature of a view click handler; it opens a market details URI through an
	 * ACTION_VIEW intent.
	 */
	public void gotoUrl(View v) {
	     Intent intent = new Intent(Intent.ACTION_VIEW);
		 intent.setData(Uri.parse("market://details?id=com.example.cheergame"));
		 startActivity(intent);
		}
	
	/**
	 * Finishes the activity when the user leaves it, for example with Home, so the round ends
	 * instead of pausing.
	 */
	@Override
	public void onUserLeaveHint()
	{
	    finish();
	    return;
	}
	
	
	
	/**
	 * Keeps the stored result only if this round beats it: a higher player score wins, and at an
	 * equal player score a lower didi score wins. Example: a stored "07:12" gives c2 = 7 and d2 =
	 * 12. A round ending 7 to 10 takes the second branch and writes "07:10", while 6 to 0 writes
	 * nothing. The two conditions exclude each other, so at most one write happens.
	 */
	public void setScore() {
   		getScore();
   		
   		Debug.d("VV1 yourScore " + yourScore);
   		Debug.d("VV1 college_2 " + "" + str_L9);
   		// Stored player score (c2) and didi score (d2); each stays 0 when its part of the stored
   		// text cannot be parsed.
   		int d2 = 0;
   		int c2 = 0;
   		
   		try {
   			// The first two characters hold the player score; a short or non-numeric string ends
   			// in the empty catch and leaves c2 at 0.
   			String you_score = str_L9.substring(0,2); 
   			Debug.d("VV1 college_2 sub " + "" + you_score);
   			c2 = Integer.parseInt(you_score);
   			Debug.d("VV1 int c2 " + c2);
   		} catch(Exception e) {
   			
   		}
   		try {
   			// Everything after the colon at index 2 is didi's score.
   			String didi_score = str_L9.substring(3);
   			Debug.d("VV1 didi_score sub " + "" + didi_score);
   			d2 = Integer.parseInt(didi_score);
   			Debug.d("VV1 int d2 " + d2);
   		} catch(Exception e) {
   			
   		}
   		
   		String str, yStr = "", dStr = "";
   		if(yourScore > c2) {
   			// Zero-pads single digits so the stored text keeps the two-digit layout that the
   			// parsing above expects.
   			if(yourScore < 10) {
   				yStr = "0" + yourScore; 
   			} else {
   				yStr = "" + yourScore; 
   			}
   			if(this.didiScore < 10) {
   				dStr = "0" + this.didiScore; 
   			} else {
   				dStr = "" + this.didiScore; 
   			}
   			str = yStr + ":" + dStr;
 
   			Debug.d("VV STR " + str);
   			dataBaseEditor.putString(L9,str);
   			// commit writes the change synchronously before returning.
   			dataBaseEditor.commit();
   		}
   		// On a tie in the player's score, a lower didi score counts as the better result.
   		if((yourScore == c2) && (didiScore < d2)) {
   			if(yourScore < 10) {
   				yStr = "0" + yourScore; 
   			} else {
   				yStr = "" + yourScore; 
   			}
   			if(this.didiScore < 10) {
   				dStr = "0" + this.didiScore; 
   			} else {
   				dStr = "" + this.didiScore; 
   			}
   			str = yStr + ":" + dStr;
 
   			Debug.d("VV STR " + str);
   			dataBaseEditor.putString(L9,str);
   			dataBaseEditor.commit();
   		}
   	}
	
	/**
	 * Last loaded best result. "00:00" stays when nothing is stored, so any positive player score
	 * becomes a new best.
	 */
	public String str_L9 = "00:00";

	/**
	 * Copies the stored best into str_L9 only when the key exists, so the default survives a first
	 * run.
	 */
	public void getScore(){
	    try {
			if (dataBase.contains(L9)) {
	    	    str_L9 = dataBase.getString(L9,"");
			}
	    } catch(Exception e) {
	    	
	    }
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// SmoothCamera limits how fast the view centre moves (60 units per second on each axis),
		// so moveCamera's targets are approached gradually instead of being jumped to.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 60, 60, 1.0f);

		// RatioResolutionPolicy keeps the 800 by 1280 aspect ratio on any screen. The first
		// argument requests full screen.
		final EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		
		// AndEngine creates its sound and music managers only when they are requested here, and
		// the factories in onCreateResources use those managers.
		eo.getAudioOptions().setNeedsSound(true);
		eo.getAudioOptions().setNeedsMusic(true);
		return eo;
	}

	private Sound dribble1, dribble2, dribble3, dribble4, rim1, rim2, rim3, net, buzzer;
	
	private Music music;
	
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/"); // atlas size 4096x4096
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 4096, 4096, TextureOptions.BILINEAR);
				
		// loads images, sprites, etc.
		this.bckgndBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "bg9.png", 0, 0);
		// Regions are placed by hand at fixed pixel offsets inside the 4096 by 4096 atlas and must
		// not overlap, so enlarging one image means moving its neighbours.
		this.ballBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "ball.png", 1300, 0);
		this.hoopPointBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_point.png", 1500, 0);
		this.hoopRimBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "hoop_rim.png", 1520, 0);
		// Tiled region split into 8 columns by 1 row, one tile per net frame.
		this.hoopNetBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "net.png", 1800, 0, 8,1);
		// 11 columns by 3 rows gives didi's 33 frames, indexed row by row.
		this.didiBmp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "didi3.png", 0, 1430, 11,3);
		this.btnExitBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_exit.png", 3800, 1430);		
		this.swipeUpBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "swipe_up.png", 0,3000);		
		this.btnPlayBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "btn_play.png", 351,3000);		
		this.nbnBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "nbn.png", 682,3000);			
		
		// Uploads the atlas to the GPU; no region can be drawn before this runs.
		this.mBitmapTextureAtlas.load();
		
		// 256 by 256 glyph atlas at size 60, anti-aliased, in orange; used for the clock and the
		// welcome title.
		this.font = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(228, 163, 20));
		this.font.load();
		
		// Slightly smaller grey font for the two score counters and the menu label.
		this.font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 55, true, Color.rgb(210, 210, 210));
		this.font2.load();
		
		SoundFactory.setAssetBasePath("sfx/");
		
		// Field numbers do not match file names (dribble1 plays dribble3.ogg, and so on); the
		// contact listener picks one of the four at random for each floor hit.
		this.dribble1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble3.ogg");
		this.dribble1.setVolume(1f);
		
		this.dribble2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble4.ogg");
		this.dribble2.setVolume(1f);
		
		this.dribble3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble5.ogg");
		this.dribble3.setVolume(1f);
		
		this.dribble4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "dribble6.ogg");
		this.dribble4.setVolume(1f);
		
		// Played once per throw as the ball falls through the net band.
		this.net = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "net.ogg");
		this.net.setVolume(0.7f);
		
		// rim2 and rim3 sound on contact with the left and right top rim circles.
		this.rim2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim2.mp3");
		this.rim2.setVolume(0.9f);		
		
		this.rim3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rim3.mp3");
		this.rim3.setVolume(0.9f);		

		// Played once when the clock reaches zero.
		this.buzzer = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "buzzer.mp3");
		this.buzzer.setVolume(1f);		
		
		MusicFactory.setAssetBasePath("sfx/");
		// Loops once started; only showGameOverScreen starts it.
		this.music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(),this,"music.ogg");
		this.music.setLooping(true);
		this.music.setVolume(0.7f);

		// Signals AndEngine that resources are ready, so it can go on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	/**
	 * Time fed to easeInQuadX; reset to 0 whenever didi starts a new chase.
	 */
	private float easeTimeElapsed = 0f;
	private float endX = 0f, endY = 0f;
	private int randomXY;
	private int randomXminus, randomXplus, randomYminus, randomYplus;
	private Boolean isThrown = false;
	private Boolean flyHit = false;
	private Boolean flyIsDeparting = false;
	
	/**
	 * Installs the world's single contact listener, so every collision reaction lives here. Bodies
	 * are told apart by the string user data set when they were created. Each pair is tested in
	 * both orders because Box2D does not fix which body is fixture A.
	 */
	private void ballGroundContactListener() {
		ContactListener contactListener = new ContactListener() {
			@Override
			public void beginContact(Contact contact) {				
				final Fixture f1 = contact.getFixtureA();
				final Fixture f2 = contact.getFixtureB();
				
				// Ball against the invisible floor.
				if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground") || 
						f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball")) {
				
						// After the first throw, a floor hit during the player's turn hands the
						// ball to didi: she starts chasing, and the catch latch is cleared.
						if( didiThrows == false && firstThrow == true) {
							didiFollowBall = true;
							didiBallCollision = false;
						}
					
						// MathUtils.random(int, int) includes both ends, so each of the four clips
						// is equally likely.
						int sNum = MathUtils.random(1, 4);
						
						// Once bounceCount reaches 8, each floor hit lowers dribbleVol by 0.15
						// before playing, so the settling bounces sound at 0.85, 0.70, 0.55 and so
						// on.
						if(bounceCount < 8) {
							dribble1.setVolume(1f); 
							dribble2.setVolume(1f);
							dribble3.setVolume(1f);
							dribble4.setVolume(1f);
							if(sNum == 1) { dribble1.play(); }
							if(sNum == 2) { dribble2.play(); }
							if(sNum == 3) { dribble3.play(); }
							if(sNum == 4) { dribble4.play(); }
						} else {
							dribbleVol = dribbleVol - 0.15f;
							dribble1.setVolume(dribbleVol);
							dribble2.setVolume(dribbleVol);
							dribble3.setVolume(dribbleVol);
							dribble4.setVolume(dribbleVol);
							if(sNum == 1) { dribble1.play(); }
							if(sNum == 2) { dribble2.play(); }
							if(sNum == 3) { dribble3.play(); }
							if(sNum == 4) { dribble4.play(); }
						}
				}
				
				// Touching either top rim circle plays a rim sound and marks the shot as not
				// clean, so a basket after it scores 1 instead of 2.
				if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint1") || 
						f1.getBody().getUserData().equals("hoopPoint1") && f2.getBody().getUserData().equals("ball")) {
					rim2.play();
					is2PointHit = false;
				}
				if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint2") || 
						f1.getBody().getUserData().equals("hoopPoint2") && f2.getBody().getUserData().equals("ball")) {
					rim3.play();
					is2PointHit = false;
				}
				
				// Contact with the lower circles removes the ball's bounce so it drops through the
				// net instead of springing back out; onUpdateScene restores 0.8 once the ball is
				// below the net.
				if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint3") || 
						f1.getBody().getUserData().equals("hoopPoint3") && f2.getBody().getUserData().equals("ball")) {
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}
				if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint4") || 
						f1.getBody().getUserData().equals("hoopPoint4") && f2.getBody().getUserData().equals("ball")) {
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}
				if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint5") || 
						f1.getBody().getUserData().equals("hoopPoint5") && f2.getBody().getUserData().equals("ball")) {
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}
				if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("hoopPoint6") ||
						f1.getBody().getUserData().equals("hoopPoint6") && f2.getBody().getUserData().equals("ball")) {
					ballRB.getFixtureList().get(0).setRestitution(0.0f);
				}
			}

			// Runs whenever any pair of fixtures separates, not only ball and floor, so
			// bounceCount counts every contact end, rim touches included.
			@Override
			public void endContact(Contact contact) {
				if(gameOn) {
					// While didi chases and overlaps the ball, with centres within 70 pixels
					// horizontally, the ball's velocity is set toward her centre at a quarter of
					// the pixel offset. A ball 40 pixels left of her and 100 above gets (10, 25).
					if(didi.collidesWith(ball)) {
						float xPos = didi.getX() + didi.getWidth()/2 - (ball.getX() + ball.getWidth()/2);
						float yPos = didi.getY() + didi.getHeight()/2 - (ball.getY() + ball.getHeight()/2);
						if(didiFollowBall && Math.abs(didi.getX()+didi.getWidth()/2 - (ball.getX() + ball.getWidth()/2)) < 70) {ballRB.setLinearVelocity(xPos/4, yPos/4); }
					}
					// Nudges a ball that has crossed a screen edge back inward by 10 units of x
					// velocity on each contact end.
					if(ball.getX() + ball.getWidth() > CAMERA_WIDTH) {ballRB.setLinearVelocity(ballRB.getLinearVelocity().x - 10, ballRB.getLinearVelocity().y);}
					if(ball.getX() < 0) {ballRB.setLinearVelocity(ballRB.getLinearVelocity().x + 10, ballRB.getLinearVelocity().y); }
					
					// Records that the ball has touched something since it rose above didi; a
					// catch requires this.
					if(didiFollowBall) { bouncedOnce = true; }
					
					// When didi is not chasing and more than eight contacts have ended, each
					// further one lowers restitution by 0.05 until it is no longer positive,
					// damping the ball to rest.
					if(!didiFollowBall && bounceCount > 8) {
						if(ballRestitution > 0) { ballRestitution = ballRestitution - 0.05f; }						
						ballRB.getFixtureList().get(0).setRestitution(ballRestitution);
					} 
					
					bounceCount++;
				} else {
					// Outside play (welcome and result screens) the ball keeps bouncing by itself:
					// each time it leaves the floor it is kicked upward by 30–60 and sideways by
					// 10–15 toward the court centre.
					dribble1.setVolume(0.5f); 
					dribble2.setVolume(0.5f);
					dribble3.setVolume(0.5f);
					dribble4.setVolume(0.5f);
					ballRB.getFixtureList().get(0).setRestitution(0.8f);
					final Fixture f1 = contact.getFixtureA();
					final Fixture f2 = contact.getFixtureB();
					
					if(f1.getBody().getUserData().equals("ball") && f2.getBody().getUserData().equals("ground") || 
							f1.getBody().getUserData().equals("ground") && f2.getBody().getUserData().equals("ball")) {
						float _vX = MathUtils.random(10, 15);
						float _vY = MathUtils.random(30, 60);
						
						// A ball whose centre is at or left of 400 is sent right, otherwise left,
						// which keeps the idle bounce on screen.
						if(ball.getX() + ball.getWidth()/2 <= CAMERA_WIDTH/2) { 
							ballRB.setLinearVelocity(_vX, -_vY);
						} else {
							ballRB.setLinearVelocity(-_vX, -_vY);
						}
					}
				}
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {}
		};
		mPhysicsWorld.setContactListener(contactListener);
	}
	/**
	 * Private preferences holding the best result and the win flag; the editor is opened once and
	 * reused for every write.
	 */
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
		 
	/**
	 * Builds the scene in a fixed order: background, physics world and boundary bodies,
	 * preferences, score texts, timers, then the sprites with their bodies, the contact listener
	 * and finally the welcome panel. The world must exist before addBall and addHoop create bodies
	 * in it, and the timers must exist before anything registers them.
	 */
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		// Logs the frame rate to the debug output.
		mEngine.registerUpdateHandler(new FPSLogger());
		mScene = new Scene();
		
		// Dithering is switched on while the background draws, which reduces colour banding.
		this.bckgnd =  new Sprite(-50, 0, this.bckgndBmp, getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		mScene.attachChild(this.bckgnd);		
		// The activity receives raw scene touches for swipes and for the menu tap.
		mScene.setOnSceneTouchListener(this);
		
		/* PHYSICS: GRAVITY */
		mPhysicsWorld = new FixedStepPhysicsWorld(60, 1, new Vector2(0, 100), false, 8, 4);
				
		/* GROUND */
		vertexBufferObjectManager = this.getVertexBufferObjectManager();
		// The world created just above runs 60 steps a second, at most one per update, with
		// gravity 100 along +y (down the screen) and sleeping off. The floor is a 2-pixel strip 40
		// pixels above the bottom, 10000 wide and hidden by alpha 0.
		ground = new Rectangle(-5000, CAMERA_HEIGHT-40, 10000, 2, vertexBufferObjectManager);
		ground.setAlpha(0f);
		
		// Side walls sit 4500 pixels out, far beyond the view; onUpdateScene brings a ball that
		// leaves the screen back in.
		Rectangle left = new Rectangle(-4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
		Rectangle right = new Rectangle(4500, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
				
		// Density 0, restitution 0 and friction 0.5; Box2D mixes restitution by taking the larger
		// value, so the ball's own 0.8 supplies the bounce.
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0f, 0.5f);		
		
		Body groundBD = PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef);
		Body leftBD = PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody, wallFixtureDef);
		Body rightBD = PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef);
				
		// The contact listener compares against these strings and calls equals on each body's user
		// data, so every body in the world needs it set.
		groundBD.setUserData("ground");
		leftBD.setUserData("left");
		rightBD.setUserData("right");
		
		mScene.attachChild(ground);
		mScene.attachChild(left);
		mScene.attachChild(right);
		
		// Registering the world on the scene makes it step as part of each scene update.
		mScene.registerUpdateHandler(mPhysicsWorld);
		
		// MODE_PRIVATE keeps the file readable only by this app.
		dataBase = getSharedPreferences(DATA_BASE, Context.MODE_PRIVATE);
        dataBaseEditor = dataBase.edit();
        
        /* SCORE */
        txtTime = new Text (0.0f, 0.0f, font, "06:00", this.getVertexBufferObjectManager()); 
        mScene.attachChild(txtTime); 
        // The clock text starts as "06:00", matching the 360 seconds set below, and gameTimer
        // rewrites it every second.
        txtTime.setPosition(535, 564);        
        
        // Both counters start at "00" and are rewritten by updateScore.
        txtScore1 = new Text (0.0f, 0.0f, font2, "00", this.getVertexBufferObjectManager()); 
        mScene.attachChild(txtScore1); 
        txtScore1.setPosition(642, 697);
        
        txtScore2 = new Text (0.0f, 0.0f, font2, "00", this.getVertexBufferObjectManager()); 
        mScene.attachChild(txtScore2); 
        txtScore2.setPosition(534, 697);
        
         
        /* TIMER */
		timeRemaining = 360;
		// Fires once per second while registered, and startGame registers it. Each tick takes a
		// second off; at zero it shows "00:00", unregisters itself and calls gameOver, otherwise
		// it re-arms and formats the time. Example: 125 seconds gives minutes 2 and seconds 5,
		// shown as "02:05".
		gameTimer = new TimerHandler(1f, new ITimerCallback() {
			@Override 
			public void onTimePassed(TimerHandler pTimerHandler) { 
				timeRemaining--;
				if(timeRemaining == 0) { 
					txtTime.setText("00:00");
					mEngine.unregisterUpdateHandler(gameTimer);
					gameOver();
				}
				if(timeRemaining > 0)  {
					gameTimer.reset();
					// The leading "0" is written literally, which fits single-digit minutes.
					int minutes = (timeRemaining % 3600) / 60;
					int seconds = timeRemaining % 60;
					String secStr = "0";
					if(seconds>=10) {secStr = "" + seconds;} else { secStr = "0"+seconds; }
					txtTime.setText("0" + minutes + ":" + secStr);
				}
			}
		});
		
		// Counts the player's shooting time after each didi throw. At zero the turn passes: didi
		// starts chasing, the hint is hidden and the per-throw flags are cleared as for a new
		// shot. It re-arms only while time is left.
		youPlayTimer = new TimerHandler(1f, new ITimerCallback() {
			@Override 
			public void onTimePassed(TimerHandler pTimerHandler) { 
				youPlayTime1--;
				if(youPlayTime1 <= 0) { 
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
				
				// The hint pulses during the last three seconds.
				if(youPlayTime1 > 0 && youPlayTime1 <= 3) {
					swipeUpPulse = true;
				}
				
				if(youPlayTime1 > 0) { youPlayTimer.reset(); }
			}
		});
		
		// Fires 0.3 s after each throw, flips didiFollowBall once and unregisters itself, so
		// auto-reset never makes it fire twice per registration. After the player's throw it turns
		// the chase on and restarts the ease. After didi's throw, when she was still marked as
		// following, it turns the chase off. Either way it clears didiBallCollision so the next
		// catch can happen.
		didiFollowTimer = new TimerHandler(0.3f, new ITimerCallback() {
			@Override 
			public void onTimePassed(TimerHandler pTimerHandler) { 				
				didiBallCollision = false;
				if(didiFollowBall) {
					didiFollowBall = false;					
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				} else {
					easeTimeElapsed = 0f;
					didiFollowBall = true;										
					mEngine.unregisterUpdateHandler(didiFollowTimer);
				}
			}
		});
		didiFollowTimer.setAutoReset(true);
		
		// Lets the catch animation run for 0.4 s before the throw; didiThrowBall unregisters and
		// resets it.
		didiThrowTimer = new TimerHandler(0.4f, new ITimerCallback() {
			@Override 
			public void onTimePassed(TimerHandler pTimerHandler) {
				Debug.d("DIDI TIMER STARTED didiThrowBall()");
				didiThrowBall();
			}
		});
		didiThrowTimer.setAutoReset(true);
		
		randomXY = 2;
		
		// Sprites are attached in this order, but onUpdateScene fixes their drawing order every
		// frame with z-indices.
		addSwipeUpNbn();
		addBall();		
		addHoop();		
		addDidi();

		// Installed after the ball and hoop bodies exist, since its callbacks use ballRB and the
		// sprites.
		ballGroundContactListener();	
		
		didiFollowBall = false;
		didiThrows = false;
		// With gameOn false, onUpdateScene stays idle and the contact listener uses its
		// idle-bounce branch until the play button is released.
		gameOn = false;
		showWelcomeScreen();	
		
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}
	 
	
	private TimerHandler gameTimer, youPlayTimer;
	private TimerHandler didiFollowTimer, didiThrowTimer;
	
	
	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception {
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
		
	/**
	 * A throw is a press and release less than 30 updates apart, while the ball is in the lower
	 * half (y > 640) and didi is not chasing; only upward swipes launch it. Each axis of the
	 * impulse is a third of the swipe distance times 100: a swipe from (400, 1000) to (430, 700)
	 * gives (1000, -10000). Outside play, a tap inside x 100–700, y 1000–1230 on the result screen
	 * returns to the menu.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent e) {
		Debug.d("TAP!!!!");
		// Touches arriving before the world exists do nothing.
		if (mPhysicsWorld != null) {
			if (e.isActionDown()) {
				if(gameOn) {	
					swipeUp.setAlpha(0f);
					// While didi chases, the player cannot start a swipe.
					if(!didiFollowBall) {
					 oldX = e.getX(); 
					 oldY = e.getY();
					 countFrames = true;
					}
				}
				else {
					// backToMenu becomes true only on the result screen, so the welcome screen
					// ignores this area.
					if(backToMenu && e.getX() < 700 && e.getX() > 100 && e.getY() < 1230 && e.getY() > 1000) {
						startActivity(new Intent(this, MENU));
						finish(); 
					}
					
				}
			}
			
			if(e.isActionMove()) {}
			
			if (e.isActionUp()) {
				if(gameOn) {
					Debug.d("framesNum " + framesNum);
					// framesNum counts onUpdateScene calls since the press, so a drag of 30 or
					// more frames is not a throw.
					if(!didiFollowBall && countFrames && ball.getY() > 640 && framesNum < 30) {
						countFrames = false;
						endX = e.getX(); 
						endY = e.getY();	
						
						vx = ((endX - oldX)/3)*100; 
						vy = ((endY - oldY)/3)*100;	
						
						// The swipe length d is computed only for the log.
						double a = endX - oldX;
						double b = endY - oldY;
						double d = Math.sqrt(a*a + b*b);				
					
						Debug.d("DISTANCE: " + d);
						
						// Screen y grows downward, so oldY > endY means an upward swipe; sideways
						// or downward swipes do nothing.
						if(oldY > endY) {
							is2PointHit = true;
							swipeUp.setAlpha(0f);
							swipeUpPulse = false;
							
							// Per-throw state is reset as in didiThrowBall: clean-shot flag, net
							// sound, ball in front of the hoop, bounce count, dribble volume and
							// restitution.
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
							
							// Zeroing the velocity first means the impulse alone sets the launch,
							// whatever the ball was doing before.
							ballRB.setLinearVelocity(0, 0);
							ballRB.applyLinearImpulse(new Vector2(vx, vy), ballRB.getWorldCenter(), true);
							// Spin of 5 to 10, negated when the ball is right of centre.
							float angVel = MathUtils.random(5, 10);
							if(ball.getX() + ball.getWidth()/2 > CAMERA_WIDTH/2) {
								angVel = angVel * -1;
							}
						    ballRB.setAngularVelocity(angVel);
							// firstThrow lets later floor hits during the player's turn hand the
							// ball to didi.
							firstThrow = true;
							
							// Arms didi's chase for 0.3 s later and stops the shot clock; any
							// exception from the unregister is swallowed.
							mEngine.registerUpdateHandler(didiFollowTimer);
							try {
								mEngine.unregisterUpdateHandler(youPlayTimer);
							} catch (Exception e2) {}
								 
						}
					}
					// Any release ends the frame count, whether or not it threw the ball.
					countFrames = false;
				}
			}
		}
		// Returning true marks every scene touch as handled.
		return true;
	}	
	
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {}
	
	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {}
	
	/**
	 * The ball starts at the horizontal centre, its height plus 500 pixels above the bottom, as a
	 * dynamic circle with density 6, restitution 0.8 and friction 20. Its onManagedUpdate override
	 * calls onUpdateScene after every update while gameOn is set, which makes the ball's update
	 * the game loop.
	 */
	private void addBall() {
		this.ball = new Ball(CAMERA_WIDTH/2, CAMERA_HEIGHT - ballBmp.getHeight() - 500, this.ballBmp, getVertexBufferObjectManager()) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				if (gameOn) { onUpdateScene(); }
			}
		};
		
		mScene.attachChild(ball);
		ballRestitution = 0.8f;		
		this.ballFixtureDef = PhysicsFactory.createFixtureDef(6, ballRestitution, 20f);
		this.ballRB = PhysicsFactory.createCircleBody(mPhysicsWorld, ball, BodyDef.BodyType.DynamicBody, ballFixtureDef);					
		// In play, onUpdateScene overwrites this base damping every frame with a height-based
		// value.
		this.ballRB.setLinearDamping(0.8f);		
		this.ballRB.setUserData("ball");
    	// The connector copies body position and rotation back to the sprite on each step.
    	this.ballPhysicsConnector = new PhysicsConnector(ball, ballRB, true, true);
		mPhysicsWorld.registerPhysicsConnector(ballPhysicsConnector);
		this.ballRB.setSleepingAllowed(true);
	}
	
	private void addDidi() {
		// Didi starts near the left edge, 505 pixels above the bottom.
		this.didi = new AnimatedSprite(2f, CAMERA_HEIGHT - 505, this.didiBmp, getVertexBufferObjectManager());
		mScene.attachChild(didi);
	}
	
	/**
	 * Creates six static circles that start inactive, so the ball can pass through them on the way
	 * up. onUpdateScene activates them only when the ball is above the rim and deactivates them
	 * once it is below the lowest pair. They are invisible (alpha 0); the visible rim and net are
	 * separate sprites.
	 */
	private void addHoop() {
		this.hoopPoint1 = new Ball(305,400, this.hoopPointBmp, getVertexBufferObjectManager());
		this.hoopPoint2 = new Ball(485,400, this.hoopPointBmp, getVertexBufferObjectManager());
		this.hoopPoint3 = new Ball(310,450, this.hoopPointBmp, getVertexBufferObjectManager());
		this.hoopPoint4 = new Ball(480,450, this.hoopPointBmp, getVertexBufferObjectManager());
		this.hoopPoint5 = new Ball(320,500, this.hoopPointBmp, getVertexBufferObjectManager());
		this.hoopPoint6 = new Ball(470,500, this.hoopPointBmp, getVertexBufferObjectManager());
		this.hoopNet = new AnimatedSprite(294, 390, this.hoopNetBmp, getVertexBufferObjectManager());
		this.hoopRim = new Sprite(297, 378, this.hoopRimBmp, getVertexBufferObjectManager()) {		
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		
		// All-zero fixture: the rim adds no density, bounce or friction, so bounces off it come
		// from the ball's restitution.
		FixtureDef hoopFixtureDef = PhysicsFactory.createFixtureDef(0, 0f, 0f);
		
		this.hoopPoint1RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint1, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop1PhysicsConnector = new PhysicsConnector(hoopPoint1, hoopPoint1RB, true, true);
		hoopPoint1RB.setUserData("hoopPoint1");
		
		this.hoopPoint2RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint2, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop2PhysicsConnector = new PhysicsConnector(hoopPoint2, hoopPoint2RB, true, true);
		hoopPoint2RB.setUserData("hoopPoint2");
		
		this.hoopPoint3RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint3, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop3PhysicsConnector = new PhysicsConnector(hoopPoint3, hoopPoint3RB, true, true);
		hoopPoint3RB.setUserData("hoopPoint3");
		
		this.hoopPoint4RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint4, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop4PhysicsConnector = new PhysicsConnector(hoopPoint4, hoopPoint4RB, true, true);
		hoopPoint4RB.setUserData("hoopPoint4");
		
		this.hoopPoint5RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint5, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop5PhysicsConnector = new PhysicsConnector(hoopPoint5, hoopPoint5RB, true, true);
		hoopPoint5RB.setUserData("hoopPoint5");
		
		this.hoopPoint6RB = PhysicsFactory.createCircleBody(mPhysicsWorld, hoopPoint6, BodyDef.BodyType.StaticBody, hoopFixtureDef);
		this.hoop6PhysicsConnector = new PhysicsConnector(hoopPoint6, hoopPoint6RB, true, true);
		hoopPoint6RB.setUserData("hoopPoint6");
		
		mPhysicsWorld.registerPhysicsConnector(hoop1PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop2PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop3PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop4PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop5PhysicsConnector);
		mPhysicsWorld.registerPhysicsConnector(hoop6PhysicsConnector);
		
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
	 * Both overlays share one position and start hidden; pulse and show2PointHit make them
	 * visible.
	 */
	private void addSwipeUpNbn() {
		this.swipeUp = new Ball(40, 40, this.swipeUpBmp, getVertexBufferObjectManager());
		swipeUp.setScale(1.2f);
		swipeUp.setAlpha(0f);
		mScene.attachChild(swipeUp);
		
		this.nbn = new Ball(40, 40, this.nbnBmp, getVertexBufferObjectManager());
		nbn.setScale(1.2f);
		nbn.setAlpha(0f);
		mScene.attachChild(nbn);
	}
	
	private void addBtnExit() {
		this.btnExit = new Sprite(584, 0, this.btnExitBmp, getVertexBufferObjectManager());		
		mScene.attachChild(btnExit);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	private float easeInQuadX(float t, float b, float c, float d) {
		// Despite the name this is a quadratic ease-in, c·(t/d)² + b. It also stores |c| in
		// didiRunLimit, which decides whether the run animation starts. It is called each update
		// with b set to Didi's current x, so each call moves her c·(t/2)² further; t reaches d = 2
		// after 200 updates and is held there, so from then on each step is the whole remaining gap.
		didiRunLimit = Math.abs(c);
		t = Math.min(t, d);
		float f = t / d;
		// Example: b = 100, c = 121 and t = 0.5 give f = 0.25 and 121 × 0.0625 + 100 ≈ 107.6.
		return c * f * f + b;
   	}
	
	/**
	 * Contact ends since the last throw or basket; above 8 the listener fades the dribble sound
	 * and lowers the bounce.
	 */
	private int bounceCount = 0;
	private float ballRestitution = .8f;
	private float dribbleVol = 1f;
	private Boolean bouncedOnce = false;
	/**
	 * True for a shot until a rim contact; updateScore uses it to award 2 points or 1.
	 */
	private Boolean is2PointHit = true;
	/**
	 * Last distance passed to easeInQuadX; didi's run animation starts only when it is 5 or more,
	 * and it is zeroed when her animation finishes.
	 */
	private float didiRunLimit = 0f;
	/**
	 * ballBeforeHoop is true from a throw until the ball first falls while at or above the rim; it
	 * sets the draw order and gates the net animation. didiRunAnimRuns stops the run animation
	 * from restarting every frame.
	 */
	private Boolean ballBeforeHoop = true, didiRunAnimRuns = false;
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}
	
	private boolean ballFalling = false;
	/**
	 * countFrames and framesNum time the swipe; countFrames2 and framesNum2 time how long the ball
	 * has been off screen.
	 */
	private Boolean countFrames = false, countFrames2 = false, ballGoingDown = false;
	private int framesNum, framesNum2;
	private float dh_time = 0f,
	dh_dur = .6f;
	private Boolean speedTimerIntervalPassed = false, didiJumps = false, flyFallingDown = false;
		
	private Boolean flyWakeyFlag = false;
	private Boolean didiMouthOpen = false, didi2MouthOpen = false;
	/**
	 * didiFollowBall means didi chases the ball and the player cannot swipe; didiThrows means the
	 * ball in flight is didi's, so a basket scores for her.
	 */
	private Boolean didiFollowBall = false, didiThrows = false;
    /**
     * Running totals for this round; setScore and gameOver compare them with the stored best.
     */
    private int yourScore = 0, didiScore = 0;
    public int score = 0;
    /**
     * Ends each run or post-throw sequence: puts didi back on frame 0 and clears the run state so
     * the next chase can start the run again.
     */
    final AnimatedSprite.IAnimationListener didiAnimationListener = new AnimatedSprite.IAnimationListener() {
		
		@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
		
		@Override public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {}
		
		@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
		
		@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			Debug.d("ANIMATION FINISHED!!!");
			didi.stopAnimation(0); 
			didiRunAnimRuns = false;
			didiRunLimit = 0f;
			}
			
		};
		
		/**
		 * After the catch frames she stops on frame 21, holding the ball until didiThrowTimer
		 * fires.
		 */
		final AnimatedSprite.IAnimationListener didiAnimationListener2 = new AnimatedSprite.IAnimationListener() {
			
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			
			@Override public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {}
			
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				didi.stopAnimation(21); }
			};
			
		private float ballCenterX, ballCenterY;
		private Boolean setPoint = false;
						
		/**
		 * After the throw frames, plays frames 32 down to 11 at 10 ms each, then hands over to
		 * didiAnimationListener, which rests her on frame 0.
		 */
		final AnimatedSprite.IAnimationListener didiAnimationListener3 = new AnimatedSprite.IAnimationListener() {
			
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			
			@Override public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {}
			
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10},	
						new int[]{32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11}, false, didiAnimationListener); }
			};
			
	/**
	 * Gravity points along +y, so a positive y velocity means the ball is falling; the answer is
	 * also kept in ballFalling.
	 */
	public boolean ballIsGoingDown() {
		ballFalling = false;
		if(ballRB.getLinearVelocity().y > 0) { ballFalling = true; }
		return ballFalling;
	}
	
	private Boolean didiHoldsBall = false;
	/**
	 * Catch latch: blocks a second catch until didiFollowTimer clears it.
	 */
	private Boolean didiBallCollision = true;
	private Boolean ballIsOut = false;
	private Boolean netSoundOn = false;
	
	/**
	 * Compares the distance between the two sprites' centres with dist. Centres at (0,0) and
	 * (30,40) are 50 apart, so dist 50 counts as a hit.
	 */
	private boolean checkCollision(Sprite s1, Sprite s2, double dist) {
		boolean iscol = false;
		
		float x1 = s1.getX() + s1.getWidth()/2; 
		float y1 = s1.getY() + s1.getHeight()/2; 
		
		float x2 = s2.getX() + s2.getWidth()/2; 
		float y2 = s2.getY() + s2.getHeight()/2; 
		
		double a = x1 - x2;
		double b = y1 - y2;
		double d = Math.sqrt(a*a + b*b);				
	
		Debug.d("DISTANCE: " + d);
		if(d <= dist) { iscol = true; }
		
		return iscol;
	}
	int randomNumX = 0, randomNumY = 0;
	/**
	 * Position in a 12-throw cycle that selects the range for didi's horizontal throw strength.
	 */
	int didiThrowCount = 1;
	private Boolean pulseGrowing = true;
	
		/**
		 * Each call, in order: camera and scoring, hint pulse and swipe timing, bringing back a
		 * ball that left the screen, hoop activation, net animation and draw order, then catching,
		 * holding, didi's chase and finally damping for the next physics step.
		 */
		public void onUpdateScene() {
		moveCamera();
		updateScore();
		
		if(swipeUpPulse) { pulse(); }
		
		/* INCREMENT FRAMES */
		if(countFrames) {
			// Swipe timer in frames; any frame without a pending swipe sets it back to 0.
			framesNum++;
		} else {
			framesNum = 0;
		}
		// Once the ball has been past the right edge for more than 60 counted updates, it is
		// stopped and placed at 28 m (896 px) across at a random height, then pushed back left
		// with impulse 2000 and spin. Body positions are in metres, pixels divided by 32, so
		// ballYpos 500 becomes 15 m, which is 480 px.
		if(ball.getX() > CAMERA_WIDTH) {
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0f;
			countFrames2 = true;
		
			if(countFrames2) {
				framesNum2++;
			} else {
				framesNum2 = 0;
			}
			if(framesNum2 > 60) {
				ballRB.setLinearVelocity(0, 0);
				ballRB.setAngularVelocity(0f);		
				int ballYpos = MathUtils.random(400, 640);
				ballRB.setTransform(0 + 28, ballYpos/32, 0);
				
		        ballRB.applyLinearImpulse(new Vector2(-2000, ballYpos+100), ballRB.getWorldCenter(), true);							
		        ballRB.setAngularVelocity(10f);
				framesNum2 = 0;
				countFrames2 = false;
			}
		}
		// Mirror of the block above: the ball re-enters from −3 m (−96 px) with a rightward push
		// and opposite spin.
		if(ball.getX() + ball.getWidth() < 0) {
			bounceCount = 0;
			didiRunAnimRuns = false;
			easeTimeElapsed = 0f;
			countFrames2 = true;
		
			if(countFrames2) {
				framesNum2++;
			} else {
				framesNum2 = 0;
			}
			if(framesNum2 > 60) {
				ballRB.setLinearVelocity(0, 0);
				ballRB.setAngularVelocity(0f);		
				int ballYpos = MathUtils.random(400, 640);
				ballRB.setTransform(0 - 3, ballYpos/32, 0);
				
		        ballRB.applyLinearImpulse(new Vector2(2000, ballYpos+100), ballRB.getWorldCenter(), true);							
		        ballRB.setAngularVelocity(-10f);
				framesNum2 = 0;
				countFrames2 = false;
			}
		}
		
		/* BALL ABOVE DIDI */
		if(ball.getY() + ball.getHeight() < didi.getY()) {
			// Once the whole ball is above didi's top edge, the bounce flag is cleared, and if the
			// ball in flight is not didi's she starts to chase.
			bouncedOnce = false;
			if(!didiThrows) { didiFollowBall = true;}
		}
		
		// Rim circles become solid only when the ball's bottom is above the rim top (y 400), so a
		// shot from below passes upward through them and collides on the way down.
		if(ball.getY() + ball.getHeight() < hoopPoint1.getY()) {
			hoopPoint1RB.setActive(true);
			hoopPoint2RB.setActive(true);
			hoopPoint3RB.setActive(true);
			hoopPoint4RB.setActive(true);
			hoopPoint5RB.setActive(true);
			hoopPoint6RB.setActive(true);
		}
		
		// They become inactive again once the ball's top is below the lowest pair at y 500.
		if(ball.getY() > hoopPoint6.getY()) {
			hoopPoint1RB.setActive(false);
			hoopPoint2RB.setActive(false);
			hoopPoint3RB.setActive(false);
			hoopPoint4RB.setActive(false);
			hoopPoint5RB.setActive(false);
			hoopPoint6RB.setActive(false);
		}
		 
		// While the ball is between the two rim circles and has already been above the hoop, the
		// net frame follows its depth in 25-pixel bands starting 20 pixels above the rim. A ball
		// top at y 430 lies in the 405–430 band, which is frame 2.
		if(ball.getX() > hoopPoint1.getX() && ball.getX() < hoopPoint2.getX()) {
			if(!ballBeforeHoop) {
				if(ball.getY() > hoopPoint3.getY() && ball.getY() < hoopPoint6.getY()) {
					// netSoundOn limits the swish to one play per throw.
					if(!netSoundOn) { 
					netSoundOn = true;
					net.play(); }
				}
				
				if(ball.getY() > hoopPoint1.getY()-20 && ball.getY() <= hoopPoint1.getY()-20+25) {
					hoopNet.stopAnimation(1);
				}
				
				if(ball.getY() > hoopPoint1.getY()-20+25 && ball.getY() <= hoopPoint1.getY()-20+50) {
					hoopNet.stopAnimation(2);
				}
				
				if(ball.getY() > hoopPoint1.getY()-20+50 && ball.getY() <= hoopPoint1.getY()-20+75) {
					hoopNet.stopAnimation(3);
				}
				
				if(ball.getY() > hoopPoint1.getY()-20+75 && ball.getY() <= hoopPoint1.getY()-20+100) {
					hoopNet.stopAnimation(4);
				}
				
				if(ball.getY() > hoopPoint1.getY()-20+100 && ball.getY() <= hoopPoint1.getY()-20+125) {
					hoopNet.stopAnimation(5);
				}
				
				if(ball.getY() > hoopPoint1.getY()-20+125 && ball.getY() <= hoopPoint1.getY()-20+150) {
					hoopNet.stopAnimation(6);
				}
				
				if(ball.getY() > hoopPoint1.getY()-20+150 && ball.getY() <= hoopPoint1.getY()-20+175) {
					hoopNet.stopAnimation(7);
				}
			}
		}
		
		// Above the bands the net rests on frame 0.
		if(ball.getY() <= hoopPoint1.getY()-20) { hoopNet.stopAnimation(0); }
		
		// Just below the net (ball top between 555 and 655), bounce and the bounce count are
		// restored so the ball bounces normally again after a basket.
		if(ball.getY() > hoopPoint1.getY()-20+175) {
			if(ball.getY() < hoopPoint1.getY()-20+275) {
				ballRB.getFixtureList().get(0).setRestitution(0.8f);
				bounceCount = 0;
				Debug.d("BOUNCE COUNT " + bounceCount);
				hoopNet.stopAnimation(0);
			}
		}
		
		

		// The flag flips once the ball is falling with its bottom at or above the rim top; from
		// then on the ball is drawn behind the net and rim.
		if(ballIsGoingDown()) {
			if(ball.getY() + ball.getHeight() <= hoopPoint1.getY()) {
				ballBeforeHoop = false;
			}
		}
		
		// Draw order is rebuilt every frame. Before the hoop the ball is drawn over net and rim,
		// after it the ball is drawn beneath them, and didi is always on top.
		if(ballBeforeHoop) {
			swipeUp.setZIndex(0); nbn.setZIndex(1); hoopNet.setZIndex(2); hoopRim.setZIndex(3); ball.setZIndex(4); didi.setZIndex(5); mScene.sortChildren();
		} else {
			swipeUp.setZIndex(0); nbn.setZIndex(1); ball.setZIndex(2); hoopNet.setZIndex(3); hoopRim.setZIndex(4); didi.setZIndex(5); mScene.sortChildren();
		}
	
		/* DIDI CATCHES BALL */
		
		if(didi.collidesWith(ball)) {
			// While didi chases, an overlapping ball's body is woken so it is simulated again.
			if(didiFollowBall) { ballRB.setAwake(true);}
		}
			
		// Didi catches when she is chasing, her centre is within 50 pixels of the ball's
		// horizontally, no catch is latched, the ball has touched something since rising above
		// her, and the ball's top is more than 100 pixels below her top edge. The catch animation
		// plays and didiThrowTimer starts.
		if(didiFollowBall) {
			ballDidiDistance = Math.abs((ball.getX() + ball.getWidth()/2 ) - (didi.getX() + didi.getWidth()/2));
			if(ballDidiDistance <= 50 && !didiBallCollision && !ballIsOut && bouncedOnce) { 
				if(ball.getY() > didi.getY()+100) { 
					didiBallCollision = true;
					didiHoldsBall = true;		
					didi.animate(new long[]{4, 6, 8, 10, 12, 12, 12, 12, 12, 12, 1},
							11, 21, false, didiAnimationListener2);
					getEngine().registerUpdateHandler(didiThrowTimer);
				}
			}	
		}

		
		// While held, the body is inactive and pinned each frame at didi's centre, 50 pixels up,
		// converted to metres by dividing by 32.
		if(didiHoldsBall) {
			ballRB.setActive(false);
			ballRB.setTransform((didi.getX() + didi.getWidth() /2)/32 , (didi.getY() + didi.getHeight()/2  -50)/32, ballRB.getAngle());
		}
		
		// Didi eases toward x = ballX − 79 (the 71 − 150 offset), with the ball's x clamped to
		// −50..700, so her target stays within −129..621. Example: didi at 100 and the ball at 300
		// give c = 121.
		if(didiFollowBall && !didiHoldsBall && !didiThrows) {
			float posX = didi.getX();
			
			float ballX = ball.getX();
			
			if(ball.getX() < -50) { ballX = -50; }
			if(ball.getX() > 700) { ballX = 700; }
			
			posX = easeInQuadX(easeTimeElapsed, posX, 71+ballX - (posX + 150),  2);						
			didi.setX(posX);
			
			// Starts the run cycle once she is 5 or more pixels from her target.
			if(!didiRunAnimRuns && didiRunLimit >= 5) { didiRun1(); }
			
			// Advances the ease clock by 0.01 per frame, regardless of real frame time.
			easeTimeElapsed += 0.01;			
		}
	    
	    // A falling ball gets no damping, and a rising one more the higher it is: (1280 − y)/400,
	    // or /300 above y 200. So y 880 gives 1.0 and y 100 gives about 3.9.
	    if(ballIsGoingDown()) {
	    	ballRB.setLinearDamping(0.0f);
	    } else {
	    	if(ball.getY() >= 200 ) {
	    	ballRB.setLinearDamping((CAMERA_HEIGHT-ball.getY())/400 );
	    	} else { ballRB.setLinearDamping((CAMERA_HEIGHT-ball.getY())/300 ); }
	    }
	}
			 
	/**
	 * Plays run frames 1 to 10 and back at 20 ms each; didiAnimationListener clears the flags when
	 * it ends.
	 */
	public void didiRun1() {
		Debug.d("didiRunLimit " + didiRunLimit);
		didiRunAnimRuns = true;
		didi.animate(new long[]{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20},	
				new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}, 0, didiAnimationListener);
	}
	
	
	private Boolean firstThrow = false;
	private Boolean gameOn = true;
	/**
	 * Called by didiThrowTimer after a catch. It resets the per-throw state, releases the ball and
	 * restarts the player's 8-second shot clock. It then launches the ball with an impulse whose x
	 * part combines a random strength with a pull toward the court centre.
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
		
		// Unregistering here stops the auto-reset timer from firing a second throw.
		mEngine.unregisterUpdateHandler(didiThrowTimer);
		didiThrowTimer.reset();
		
		swipeUpPulse = false;
		swipeUp.setAlpha(0f);
		
		// With the level at 0, the next hint starts from its smallest scale.
		pulseLevel = 0f;
		
		youPlayTime1 = 8;
		youPlayTimer.reset();
		mEngine.registerUpdateHandler(youPlayTimer);
		
		
		didi.animate(new long[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 500},	
				22, 32, false, didiAnimationListener3);
		
			// Every count from 1 to 12 overwrites this first value, and count 12 wraps back to 1,
			// so the range always comes from the table below: 500–600 or 500–1000.
			randomNumX = MathUtils.random(200, 900);
			if(didiThrowCount == 1) { randomNumX = MathUtils.random(500, 600); }
			if(didiThrowCount == 2) { randomNumX = MathUtils.random(500, 1000); }
			if(didiThrowCount == 3) { randomNumX = MathUtils.random(500,1000); }
			if(didiThrowCount == 4) { randomNumX = MathUtils.random(500,1000); }
			if(didiThrowCount == 5) { randomNumX = MathUtils.random(500,600); }
			if(didiThrowCount == 6) { randomNumX = MathUtils.random(500,1000); }
			if(didiThrowCount == 7) { randomNumX = MathUtils.random(500,600); }
			if(didiThrowCount == 8) { randomNumX = MathUtils.random(500,1000); }
			if(didiThrowCount == 9) { randomNumX = MathUtils.random(500,600); }
			if(didiThrowCount == 10){ randomNumX = MathUtils.random(500,1000); }
			if(didiThrowCount == 11){ randomNumX = MathUtils.random(500,1000); }
			if(didiThrowCount == 12){ randomNumX = MathUtils.random(500,1000); didiThrowCount = 0; }
			didiThrowCount++;
			
			// When didi is on the right half, the random part points left.
			if(didi.getX() + didi.getWidth()/2 > CAMERA_WIDTH/2)  {
				randomNumX = randomNumX * -1; }
		
		// x impulse = random part + 6 × (400 − didi centre). With centre 250 and random part 550
		// this gives 550 + 900 = 1450; with centre 500 it gives −550 − 600 = −1150. The y part is
		// −11000 to −13000, always upward.
		float xPos = randomNumX + (400 - (didi.getX() + didi.getWidth()/2))*6;
		randomNumY = MathUtils.random(11000, 13000) * -1;
		
		// The body was inactive while held; it must be active again before the impulse can move
		// it.
		ballRB.setActive(true); 
		
		ballRB.setAngularVelocity(0f);
		
		ballRB.setLinearVelocity(0, 0);
		ballRB.applyLinearImpulse(new Vector2(xPos, randomNumY), ballRB.getWorldCenter(), true);
		
		Debug.d("V ------------ DIDI THROWS THE BALL -------------");
		Debug.d("VY " + ballRB.getLinearVelocity().y);
		Debug.d("VX " + ballRB.getLinearVelocity().x);
		
		float angVel = 5f;
		
		// Spin of ±5, with the sign chosen by a coin flip.
		if(MathUtils.random(1, 2) == 2) { angVel = angVel * -1;}
		
		ballRB.setAngularVelocity(angVel);	
		// She was following when she caught, so after 0.3 s didiFollowTimer switches her chase
		// off.
		getEngine().registerUpdateHandler(didiFollowTimer);
	}
	
	private MoveModifier didiJump, didiDrop;
	
	/**
	 * Clears didiJumps when a jump modifier ends.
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
	 * Awards at most one basket per throw. The ball must be falling, the rim active, its centre
	 * between the left edges of the two rim circles (305..485) and below the rim top, and setPoint
	 * not yet set. A clean shot scores 2 and shows the badge, a rim shot 1, and the points go to
	 * didi if the ball in flight is hers.
	 */
	public void updateScore() {
		
		ballCenterX = ball.getX() + ball.getWidth()/2;
		ballCenterY = ball.getY() + ball.getHeight()/2;
		
		if(ballIsGoingDown() && hoopPoint1RB.isActive() && hoopPoint2RB.isActive() && ballCenterX > hoopPoint1.getX() && ballCenterX < hoopPoint2.getX() && ballCenterY > hoopPoint1.getY() && !setPoint) {
			setPoint = true;
			if(didiThrows) {
				if(is2PointHit) { 
					didiScore = didiScore + 2; 
					if(!showing2PointHit) { show2PointHit(); }
				} else {
					didiScore++;
				}
				// Scores below 10 are zero-padded: 9 shows "09", 11 shows "11".
				if(didiScore < 10) { txtScore1.setText("0"+didiScore); } else {txtScore1.setText("" + didiScore);}
			} else {
				if(is2PointHit) { 
					yourScore = yourScore + 2; 
					if(!showing2PointHit) { show2PointHit(); }
				} else {
					yourScore++;
				}
				
				if(yourScore < 10) { txtScore2.setText("0"+yourScore); } else {txtScore2.setText("" + yourScore);}
			}
		}
	}
	
	/* SHOW GAME OVER SCREEN */
	final IEntityModifier.IEntityModifierListener delayEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			// The result screen follows the 3-second delay started in gameOver.
			showGameOverScreen();
		}
	};
	
	/**
	 * Called when the clock reaches zero. It stops play, plays the buzzer, re-centres the camera
	 * and shows GAME OVER over a fully transparent panel. A strict win stores l9_won, and the
	 * score screen follows after 3 seconds.
	 */
	public void gameOver() {
		
		swipeUpPulse = false;
		swipeUp.setAlpha(0f);
		
		try { hoopRim.detachChild(swipeUp); } catch(Exception e) {}
		
		// Fonts for the result screen are created here; font5 is kept in a field for
		// showGameOverScreen.
		Font font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 70, true, Color.rgb(228, 163, 20));
		font3.load();
		font5 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf",  52, true, Color.rgb(240, 0, 0));
		font5.load();
		
		// From here onUpdateScene stops and the contact listener runs its idle-bounce branch.
		gameOn = false;	
		buzzer.play();
		
		ballRB.getFixtureList().get(0).setRestitution(0.8f);
		ballRB.setLinearDamping(0f);
		
		camera.setCenter(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
		
		didi.stopAnimation(0);
		
		txtGameOver = new Text (0, 0, font3,  "GAME\nOVER", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager()); 		
		mScene.attachChild(txtGameOver);
		txtGameOver.setPosition(CAMERA_WIDTH/2 - txtGameOver.getWidth()/2, CAMERA_HEIGHT/2-340);
		txtGameOver.setScale(2.5f);		
		
		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		// Alpha 0 keeps the panel invisible until showGameOverScreen fades it to 0.7.
		gameOverBg.setColor(0.24f, 0f, 0.24f, 0f);		
		mScene.attachChild(gameOverBg);
		
		// Only a strict win sets the flag; a draw or a loss leaves any earlier value unchanged.
		if(yourScore > didiScore) {
			try {
				dataBaseEditor.putBoolean("l9_won", true);
				Boolean c = dataBaseEditor.commit();
				Debug.d("DATABASE UPDATED " + c);
			} catch(Exception e) {
				
			}
		}
		
		// The delay runs on the panel and unregisters itself when done.
		DelayModifier d = new DelayModifier(3, delayEntityListener);
		d.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(d);
	}
	
	private Boolean backToMenu = false;
	
	
	
	/**
	 * Enables the menu tap, starts the music, raises the text and panel above the court, saves a
	 * new best through setScore and lays out the final score as player:didi with labels.
	 */
	public void showGameOverScreen() {
			
		backToMenu = true;
		swipeUpPulse = false;
		music.play();
		txtGameOver.setZIndex(50);
		gameOverBg.setZIndex(49);
		mScene.sortChildren();
		
		AlphaModifier a = new AlphaModifier(1, 0, 0.7f);		
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);		
		
		setScore();
		
		String strY = "", strD = "";
		
		if(didiScore < 10) { strD = "0" + didiScore; } else { strD = ""+didiScore; }
		if(yourScore < 10) { strY = "0" + yourScore; } else { strY = ""+yourScore; }
		
		// font4 was created by showWelcomeScreen.
		Text txtTotalScore = new Text(0, 0, font4, strY + ":" + strD, new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtTotalScore);
		txtTotalScore.setPosition(CAMERA_WIDTH/2 - txtTotalScore.getWidth()/2, CAMERA_HEIGHT/2-txtTotalScore.getHeight()/2 + 160);
		txtTotalScore.setScale(2.5f);
		
		Text txtDidi = new Text(0, 0, font5, "DIDI", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtDidi);
		txtDidi.setPosition(465, CAMERA_HEIGHT/2-txtTotalScore.getHeight()/2 + 30);
		txtDidi.setScale(1.2f);
		
		Text txtYou = new Text(0, 0, font5, "YOU", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtYou);
		txtYou.setPosition(220, CAMERA_HEIGHT/2-txtTotalScore.getHeight()/2 + 30);
		txtYou.setScale(1.2f);
		
		Text txtGoToMenu = new Text(0, 0, font2, "BACK TO MENU", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		mScene.attachChild(txtGoToMenu);
		// The label sits at y 1080, inside the 1000–1230 band that onSceneTouchEvent treats as the
		// menu tap.
		txtGoToMenu.setPosition(CAMERA_WIDTH/2 - txtGoToMenu.getWidth()/2, CAMERA_HEIGHT-200); 
		txtGoToMenu.setColor(1f, 0.5f, 1f);
		txtGoToMenu.setScale(1f);
		txtGoToMenu.setZIndex(51);
	}
	
	private Boolean swipeUpPulse = false;
	private float pulseLevel = 0f;
	
	/**
	 * Swings pulseLevel between 0.5 and 1 in steps of 0.05 per frame and scales the hint to 1 +
	 * level/4, from 1.125 to 1.25. From a reset level of 0 it first climbs to 0.5 before the swing
	 * begins.
	 */
	private void pulse() {		
		if(pulseLevel >= 1) { pulseGrowing = false; } 
		if(pulseLevel <= 0.5f) { pulseGrowing = true;}
		if(pulseGrowing) { pulseLevel+=0.05f;}
		if(!pulseGrowing) { pulseLevel-=0.05f;}
		if(pulseLevel < 0) { pulseLevel = 0f; }
		if(pulseLevel > 1) { pulseLevel = 1f; }
		swipeUp.setAlpha(1f);
		float s =  1f; 
		s += pulseLevel/4;
		swipeUp.setScale(s);
	}
	
	/**
	 * Builds the start panel at alpha 0.7, with the texts and the play button as its children.
	 * Releasing the button hides the texts, unregisters the button and fades the panel out.
	 */
	private void showWelcomeScreen() {
		
		font4 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(230, 230, 230));
		font4.load();
		
		gameOverBg = new Rectangle(100, 100, 600, 1080, vertexBufferObjectManager);
		gameOverBg.setColor(0.24f, 0f, 0.24f, 0.7f);		
		mScene.attachChild(gameOverBg);
		
		final Text _txt1 = new Text(0, 0, font, "ALL-STAR", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt1);
		_txt1.setPosition(gameOverBg.getWidth()/2 - _txt1.getWidth()/2, 80);
		_txt1.setScale(1.3f);
		
		final Text _txt2 = new Text(0, 0, font4, "THE FASTER\nYOU PLAY\nTHE MORE\nPOINTS\nYOU CAN\nSCORE", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		gameOverBg.attachChild(_txt2);
		// Centres the text on the panel using its unscaled size.
		_txt2.setPosition(gameOverBg.getWidth()/2 - _txt2.getWidth()/2, gameOverBg.getHeight()/2 - _txt2.getHeight()/2);
		_txt2.setScale(1.1f);
		
		final Text _txt3 = new Text(0, 0, font4, "YOU HAVE\n5 SECONDS\nTO THROW\nTHE BALL!", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		_txt3.setPosition(gameOverBg.getWidth()/2 - _txt3.getWidth()/2, gameOverBg.getHeight()/2 - _txt3.getHeight()/2 + 100);
		_txt3.setScale(1.1f);
		
		btnPlay = new Sprite(150, 900, this.btnPlayBmp, getVertexBufferObjectManager()) {
			 @Override
			        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				 	 	// Acts only on release, so a press alone does nothing.
				 	 	if(pSceneTouchEvent.isActionUp()) {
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
		mScene.registerTouchArea(btnPlay);
		btnPlay.setScale(1.2f);
	}
	
	final IEntityModifier.IEntityModifierListener delayStartEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			hideStartScreen();
		}
	};
	
	final IEntityModifier.IEntityModifierListener hideStartEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			startGame();				
		}
	};
	
	/**
	 * Fades the panel from 0.7 to 0 over 0.4 s; its listener then calls startGame.
	 */
	private void hideStartScreen() {
		AlphaModifier a = new AlphaModifier(0.4f, 0.7f, 0f, hideStartEntityListener);
		a.setAutoUnregisterWhenFinished(true);
		gameOverBg.registerEntityModifier(a);
	}
	
	/**
	 * Turns play on: onUpdateScene starts running, the hint pulses for the first shot and the
	 * clock starts. The first shot has no shot clock, since only didiThrowBall registers
	 * youPlayTimer.
	 */
	private void startGame() {
			swipeUpPulse = true;
			gameOn = true;
			mScene.detachChild(gameOverBg);
			mEngine.registerUpdateHandler(gameTimer);
	}
	
	
	/**
	 * Prevents the badge from restarting while it is on screen.
	 */
	private Boolean showing2PointHit = false;
	
	/**
	 * Pops the badge from scale 0.2 to 1.2 with an elastic ease over 0.7 s. The delay registered
	 * with it runs at the same time, so the shrink begins 1.5 s after the pop starts.
	 */
	private void show2PointHit() {
		showing2PointHit = true;
		ScaleModifier sc = new ScaleModifier(0.7f, 0.2f, 1.2f, EaseElasticOut.getInstance());
		sc.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(sc);
		nbn.setAlpha(1f);
		
		DelayModifier de = new DelayModifier(1.5f, nbnEntityListener);
		de.setAutoUnregisterWhenFinished(true);
		nbn.registerEntityModifier(de);
	}
	
	/**
	 * Shrinks the badge back to 0.2 with an elastic ease; hideNbnEntityListener then hides it and
	 * clears the guard.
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
	
	private void hideNbn() {
	}
	
	final IEntityModifier.IEntityModifierListener hideNbnEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {}

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			nbn.setAlpha(0f);
			showing2PointHit = false;
			}
		};
		
	
	/**
	 * Last computed camera x centre; kept when no branch of moveCamera updates it.
	 */
	private float camCenter = 0f;
	
	/**
	 * Pans the view by one eighth of the ball's offset from the court centre: a ball centre at 720
	 * gives 400 − (400 − 720)/8 = 440. Once the ball is more than 50 pixels outside the screen,
	 * the target is fixed at 350 or 450, and SmoothCamera moves toward it at its limited speed.
	 */
	public void moveCamera() {	 
		
		if(ball.getX()+ball.getWidth()/2 >= -50 && ball.getX() + ball.getWidth()/2 <= CAMERA_WIDTH + 50) {
			camCenter = (CAMERA_WIDTH/2) - (((CAMERA_WIDTH/2) - (ball.getX() + ball.getWidth()/2))/8);
			Debug.d("camCenter " + camCenter);
		}
		
		if(ball.getX()+ball.getWidth()/2 < -50 ) { camCenter = CAMERA_WIDTH/2 - 50; }
		if(ball.getX()+ball.getWidth()/2 > CAMERA_WIDTH + 50 ) { camCenter = CAMERA_WIDTH/2 + 50; }
		
		camera.setCenter(camCenter, CAMERA_HEIGHT/2);
	}
}
