/*
 * Shows the game's level-select menu on an AndEngine scene: twelve level buttons in a
 * three-column, four-row grid, plus buttons for a best-scores panel and for multiplayer.
 * onCreateResources builds textures, fonts and music; onCreateScene then lays out the sprites,
 * opens the "data_base" SharedPreferences, reads the per-level won flags through getMatches and
 * greys out each level button whose previous level is not won. Tapping an unlocked button starts
 * that level's activity and finishes this one, while a locked one flashes the win sprite through a
 * chain of three modifier listeners. The scores panel and the menu trade places by shifting x
 * coordinates, so every sprite stays attached and registered for touches the whole time.
 */
package com.quatadex.basketball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class MainMenuActivity extends SimpleLayoutGameActivity {
	/**
	 * Logical screen size in pixels for portrait play; every sprite coordinate in this class is in
	 * this 800×1280 space, so any x at or beyond 800 is off screen.
	 */
	protected static final int CAMERA_WIDTH = 800;
	protected static final int CAMERA_HEIGHT = 1280;

	private static final String DATA_BASE = "data_base";
	/**
	 * Activity classes in button order: button N starts LEVEL N, so the grid and this list must
	 * stay in the same order.
	 */
	private static final Class<Level1Activity> LEVEL1 = Level1Activity.class;
	private static final Class<Level2Activity> LEVEL2 = Level2Activity.class;
	private static final Class<Level3Activity> LEVEL3 = Level3Activity.class;
	private static final Class<Level4Activity> LEVEL4 = Level4Activity.class;
	private static final Class<Level5Activity> LEVEL5 = Level5Activity.class;
	private static final Class<Level6Activity> LEVEL6 = Level6Activity.class;
	private static final Class<Level7Activity> LEVEL7 = Level7Activity.class;
	private static final Class<Level8Activity> LEVEL8 = Level8Activity.class;
	private static final Class<Level9Activity> LEVEL9 = Level9Activity.class;
	private static final Class<Level10Activity> LEVEL10 =Level10Activity.class;
	private static final Class<Level11Activity> LEVEL11 = Level11Activity.class;
	private static final Class<Level12Activity> LEVEL12 = Level12Activity.class;
	private static final Class<MultiplayerActivity> MULTI = MultiplayerActivity.class;
		
	/**
	 * Button sprites, each built by its own addBtn method with an anonymous touch handler;
	 * btnBack, rp and the win sprite start out of sight.
	 */
	private Sprite btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12, btnScores, btnMulti, btnBack, bg, win;
	private ITextureRegion btn1Bmp, btn2Bmp, btn3Bmp, btn4Bmp, btn5Bmp, btn6Bmp, btn7Bmp, btn8Bmp, btn9Bmp, btn10Bmp, btn11Bmp, btn12Bmp, btnScoresBmp, btnMultiBmp, btnBackBmp, winBmp;
	protected ITextureRegion bgBmp;
	
	private Camera camera;
	private Scene mScene;
	private int levelToPlay=2;
	
	private Font font1, font2, font3;
	private Text txt1, txt2, txt3, txt4, txt5, txt6, txt7;
	/**
	 * Panel holding the four score texts as children. When hidden it is parked at x = 900
	 * (CAMERA_WIDTH + 100), and bestScores moves it to x = 50.
	 */
	private Rectangle rp;
	
	private Music music;

	protected MenuScene menuScene;
	private BitmapTextureAtlas mBitmapTextureAtlas;

	/**
	 * Opened in onCreateScene. If getScores or getMatches ran before that, each try block would
	 * catch the resulting NullPointerException and every field would keep its default.
	 */
	private SharedPreferences dataBase;
	private SharedPreferences.Editor dataBaseEditor;
	/**
	 * Keys in the preferences file: "lN" holds level N's score text and "lN_won" a boolean flag
	 * that unlocks level N + 1.
	 */
	private static final String L1 = "l1", L2 = "l2", L3 = "l3", L4 = "l4",L5 = "l5", L6 = "l6",
			L7 = "l7", L8 = "l8", L9 = "l9", L10 = "l10", L11 = "l11", L12 = "l12", 
			L1WON = "l1_won", L2WON = "l2_won", L3WON = "l3_won", L4WON = "l4_won", 
			L5WON = "l5_won", L6WON = "l6_won", L7WON = "l7_won", L8WON = "l8_won", 
			L9WON = "l9_won", L10WON = "l10_won", L11WON = "l11_won", L12WON = "l12_won";	
			
	/**
	 * Score text per level; it stays "00:00" until getScores finds a stored value under the
	 * matching key.
	 */
	public String str_L1 = "00:00", str_L2 = "00:00", str_L3 = "00:00", str_L4 = "00:00", str_L5 = "00:00", str_L6 = "00:00",
	str_L7 = "00:00", str_L8 = "00:00", str_L9 = "00:00", str_L10 = "00:00", str_L11 = "00:00", str_L12 = "00:00";
	
	/**
	 * Won flags start false, so with no stored data only level 1 is playable.
	 */
	private Boolean l1_won = false, l2_won = false, l3_won = false, l4_won = false,
			l5_won = false, l6_won = false, l7_won = false, l8_won = false,
			l9_won = false, l10_won = false, l11_won = false, l12_won = false;

	/**
	 * SimpleLayoutGameActivity inflates this layout and draws the engine into the view with the id
	 * returned below.
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.activity_level_01;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xml_rendersurfaceview;
	}
	
	/**
	 * The View parameter fits a layout onClick handler. It opens a store details page through an
	 * ACTION_VIEW intent.
	 */
	public void gotoUrl(View v){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.game"));
        startActivity(intent);
	}
	
	/**
	 * Android calls this when the user sends the activity to the background, for example with the
	 * Home key; finishing here means the menu is rebuilt from scratch next time.
	 */
	@Override
	 public void onUserLeaveHint()
	{
		finish();
	}
	
	/**
	 * Copies each level's stored score text into its str_L field. Every key has its own try block,
	 * so a failure on one key does not stop the others.
	 */
	public void getScores(){
		// GET THE STRING FROM DATA BASE
		try{
			// contains() guards the read, so the "" default is never what lands in the field; an
			// absent key leaves "00:00", and a value stored as a non-String type makes getString
			// throw, which is swallowed.
			if (dataBase.contains(L1)) {
				// We read the data base
				str_L1 = dataBase.getString(L1, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L2)) {
				// We read the data base
				str_L2 = dataBase.getString(L2, "");
			}
		}catch(Exception e){
			
		}
		try{
			if (dataBase.contains(L3)) {
				// We read the data base
				str_L3 = dataBase.getString(L3, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L4)) {
				// We read the data base
				str_L4 = dataBase.getString(L4, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L5)) {
				// We read the data base
				str_L5 = dataBase.getString(L5, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L6)) {
				// We read the data base
				str_L6 = dataBase.getString(L6, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L7)) {
				// We read the data base
				str_L7 = dataBase.getString(L7, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L8)) {
				// We read the data base
				str_L8 = dataBase.getString(L8, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L9)) {
				// We read the data base
				str_L9 = dataBase.getString(L9, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L10)) {
				// We read the data base
				str_L10 = dataBase.getString(L10, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L11)) {
				// We read the data base
				str_L11 = dataBase.getString(L11, "");
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L12)) {
				// We read the data base
				str_L12 = dataBase.getString(L12, "");
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Loads the twelve won flags. A missing key or a swallowed exception leaves that flag at its
	 * previous value, which is false on first load.
	 */
	public void getMatches(){
		try{
			// For level 1 the contains() check only writes a debug log. The read below runs
			// unconditionally, which gives the same result because getBoolean falls back to false.
			if (dataBase.contains(L1WON)) {
				// We read the data base
				Debug.d("L1WON "+ dataBase.contains(L1WON));
			}
			l1_won = dataBase.getBoolean(L1WON, false);
		}catch(Exception e){
		}
		// Levels 2 to 12 read the flag only when the key exists; otherwise the field keeps false.
		try{
			if (dataBase.contains(L2WON)) {
				// We read the data base
				l2_won = dataBase.getBoolean(L2WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L3WON)) {
				// We read the data base
				l3_won = dataBase.getBoolean(L3WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L4WON)) {
				// We read the data base
				l4_won = dataBase.getBoolean(L4WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L5WON)) {
				// We read the data base
				l5_won = dataBase.getBoolean(L5WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L6WON)) {
				// We read the data base
				l6_won = dataBase.getBoolean(L6WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L7WON)) {
				// We read the data base
				l7_won = dataBase.getBoolean(L7WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L8WON)) {
				// We read the data base
				l8_won = dataBase.getBoolean(L8WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L9WON)) {
				// We read the data base
				l9_won = dataBase.getBoolean(L9WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L10WON)) {
				// We read the data base
				l10_won = dataBase.getBoolean(L10WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L11WON)) {
				// We read the data base
				l11_won = dataBase.getBoolean(L11WON, false);
			}
		}catch(Exception e){
		}
		try{
			if (dataBase.contains(L12WON)) {
				// We read the data base
				l12_won = dataBase.getBoolean(L12WON, false);
			}
		}catch(Exception e){
		}
	}

	@Override
	public EngineOptions onCreateEngineOptions() {

		// Camera covering the whole 800×1280 logical area from the top-left corner.
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// Fullscreen, fixed portrait, and RatioResolutionPolicy keeps the 800:1280 aspect ratio on
		// any display, scaling the whole view instead of stretching it.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// Enables the engine's music manager, which MusicFactory needs before it can create the
		// Music object in onCreateResources.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		
		return engineOptions;
	}

	@Override
	public void onCreateResources() {
		
		// Every image name below is resolved relative to assets/gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// One 2048×2048 bilinear-filtered atlas holds all menu images. Each region gets a fixed
		// pixel origin, so a new or resized image must be placed where it neither overlaps another
		// region nor crosses the atlas edge.
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),2048, 2048, TextureOptions.BILINEAR);

		// The background sits at the atlas origin; the button images are packed in columns
		// starting at x = 801, and the win image starts below it at y = 1281.
		bgBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "background_menu.png", 0, 0);
		btn1Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn1.png", 801, 0);
		btn2Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn2.png", 1007, 0);
		btn3Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn3.png", 1214, 0);
		btn4Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn4.png", 801, 186);
		btn5Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn5.png", 1007, 186);
		btn6Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn6.png", 1214, 186);
		btn7Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn7.png", 801, 373);
		btn8Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn8.png", 1007, 373);
		btn9Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn9.png", 1214, 373);
		btn10Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn10.png", 801, 558);
		btn11Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn11.png", 1007, 558);
		btn12Bmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn12.png", 1214, 558);
		btnScoresBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn_scores.png", 1421, 0);
		btnMultiBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn_multi.png", 1421, 186);
		btnBackBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "btn_back.png", 1421, 487);
		winBmp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, this, "win.png", 0, 1281);
		
		// Uploads the atlas to the GPU only after all regions are defined; regions added after
		// this call would not be in the loaded texture.
		mBitmapTextureAtlas.load();
		
		// The same TTF is loaded three times with different sizes and colours: 60 px white for the
		// title, 50 px orange for the subtitle, 48 px light blue for the rank and score columns.
		// Each gets its own 256×256 font texture.
		font1 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 60, true, Color.rgb(255, 255, 255));
		font1.load();
		
		font2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 50, true, Color.rgb(255, 140, 0));
		font2.load();
		
		font3 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "fonts/freshman.ttf", 48, true, Color.rgb(68, 200, 245));
		font3.load();

		// Music file names below are resolved relative to assets/sfx/.
		MusicFactory.setAssetBasePath("sfx/");
		try {
			music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "music.ogg");
		} catch (final IOException e) {
			Debug.e(e);
		}
		// The track loops at 70% volume; playback starts at the end of onCreateScene.
		music.setLooping(true);
		music.setVolume(0.7f);
	}

	@Override
	public Scene onCreateScene() {
		// Kept in a field because the addBtn methods attach their sprites to it, so it must exist
		// before any of them is called.
		mScene = new Scene();

		// Dithering is switched on right before the background is drawn, which reduces colour
		// banding on gradients.
		bg = new Sprite(0, 0, bgBmp, this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		mScene.setBackground(new SpriteBackground(bg));
		
		// Buttons are created before the lock check below, which recolours them; addBtns also
		// creates the win sprite that showInfo animates.
		addBtn1();
		addBtn2();
		addBtn3();
		addBtn4();
		addBtn5();
		addBtn6();
		addBtn7();
		addBtn8();
		addBtn9();
		addBtn10();
		addBtn11();
		addBtn12();
		addBtns();
		
		// Private preferences file shared by name with any other code that opens "data_base".
		dataBase = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		dataBaseEditor = dataBase.edit();
		// Won flags must be loaded before the lock colours further down are chosen. Scores are not
		// read here; they are read when the scores button calls bestScores.
		getMatches();
				
		// The rank list has twelve lines to match the twelve score lines, so row N of txt3 sits
		// beside level N's score in txt4.
		String title = "BEST SCORES", subtitle = "YOU : DIDI", ranks = "Rookie\nJunior\nVarsity\nAdvanced\nSemi-Pro\nPro\nAll-Pro\nElite Eight\nAll-Star\nSuperstar\nHall of Fame\nLegend", scores = str_L1+"\n"+str_L2+"\n"+
				str_L3+"\n"+str_L4+"\n"+str_L5+"\n"+str_L6+"\n"+str_L7+"\n"+str_L8+"\n"+str_L9+"\n"+str_L10+"\n"+str_L11+"\n"+str_L12;
		
		txt1 = new Text(0, 0, font1, title, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		txt2 = new Text(0, 0, font2, subtitle, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		txt3 = new Text(0, 0, font3, ranks, new TextOptions(HorizontalAlign.LEFT), this.getVertexBufferObjectManager());
		txt4 = new Text(0, 0, font3, scores, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		
		// 700×830 panel at x = 50, y = 310. Its touch handler returns false, so a tap on it is not
		// consumed and can still reach whatever is behind it.
		rp = new Rectangle(50, 310, 700, 830, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				return false;
			}
		};
		// Fill alpha is 0, so the panel body is invisible until bestScores fades its alpha up to
		// 0.5.
		rp.setColor(0.34f, 0.0f, 0.31f, 0.0f);
		mScene.attachChild(rp);
		mScene.registerTouchArea(rp);
		
		// Center the text on the rect
		txt1.setPosition((rp.getWidth()/2) - (txt1.getWidth()/2), 50);
		// Same centring, then shifted 153 px right of centre.
		txt2.setPosition((rp.getWidth()/2) - (txt2.getWidth()/2)+153, 140);
		txt3.setPosition(80, 205);
		// Centres the score column on x = 510, to the right of the rank column that starts at x =
		// 80.
		txt4.setPosition(510 - (txt4.getWidth()/2), 205);
		
		// Attach text to the rectangle
		rp.attachChild(txt1);
		rp.attachChild(txt2);
		rp.attachChild(txt3);
		rp.attachChild(txt4);
		
		// Move outside the scope of view
		rp.setX(CAMERA_WIDTH+100);
		
		// Level N + 1 is locked while level N is not won; a 0.4 tint on red, green and blue
		// darkens a locked button. Level 1 has no check and always keeps its full colour.
		if(!l1_won) btn2.setColor(0.4f, 0.4f, 0.4f);
		if(!l2_won) btn3.setColor(0.4f, 0.4f, 0.4f);
		if(!l3_won) btn4.setColor(0.4f, 0.4f, 0.4f);
		if(!l4_won) btn5.setColor(0.4f, 0.4f, 0.4f);
		if(!l5_won) btn6.setColor(0.4f, 0.4f, 0.4f);
		if(!l6_won) btn7.setColor(0.4f, 0.4f, 0.4f);
		if(!l7_won) btn8.setColor(0.4f, 0.4f, 0.4f);
		if(!l8_won) btn9.setColor(0.4f, 0.4f, 0.4f);
		if(!l9_won) btn10.setColor(0.4f, 0.4f, 0.4f);
		if(!l10_won) btn11.setColor(0.4f, 0.4f, 0.4f);
		if(!l11_won) btn12.setColor(0.4f, 0.4f, 0.4f);
		
		// Starts the looping menu music as soon as the scene is built.
		music.play();	
		
		return mScene;
	}

	/**
	 * Level 1 is always unlocked. Unlike the other level buttons, it reacts on finger-up rather
	 * than finger-down.
	 */
	private void addBtn1() {
		btn1 = new Sprite(70, 280, btn1Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					// Starts the level and finishes the menu, so returning needs a new menu
					// activity.
					startActivity(new Intent(MainMenuActivity.this, LEVEL1));
					finish();
				}
				return false;
			}
		};
		mScene.attachChild(btn1);
		mScene.registerTouchArea(btn1);
	}

	/**
	 * Template for buttons 2 to 12: button N opens level N only when level N − 1 is won; otherwise
	 * it shows the win sprite flash.
	 */
	private void addBtn2() {
		btn2 = new Sprite(300, 280, btn2Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Reacts on finger-down; returning false leaves the event unconsumed.
				if (pSceneTouchEvent.isActionDown()) {
					if(l1_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL2));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn2);
		mScene.registerTouchArea(btn2);
	}

	private void addBtn3() {
		btn3 = new Sprite(530, 280, btn3Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l2_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL3));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn3);
		mScene.registerTouchArea(btn3);
	}

	private void addBtn4() {
		btn4 = new Sprite(85, 460, btn4Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l3_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL4));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn4);
		mScene.registerTouchArea(btn4);
	}

	private void addBtn5() {
		btn5 = new Sprite(315, 460, btn5Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l4_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL5));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn5);
		mScene.registerTouchArea(btn5);
	}

	private void addBtn6() {
		btn6 = new Sprite(545, 460, btn6Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l5_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL6));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn6);
		mScene.registerTouchArea(btn6);
	}

	private void addBtn7() {
		btn7 = new Sprite(55, 640, btn7Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l6_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL7));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn7);
		mScene.registerTouchArea(btn7);
	}

	private void addBtn8() {
		btn8 = new Sprite(285, 640, btn8Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l7_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL8));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn8);
		mScene.registerTouchArea(btn8);
	}

	private void addBtn9() {
		btn9 = new Sprite(515, 640, btn9Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l8_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL9));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn9);
		mScene.registerTouchArea(btn9);
	}

	private void addBtn10() {
		btn10 = new Sprite(90, 820, btn10Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l9_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL10));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn10);
		mScene.registerTouchArea(btn10);
	}

	private void addBtn11() {
		btn11 = new Sprite(320, 820, btn11Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l10_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL11));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn11);
		mScene.registerTouchArea(btn11);
	}

	private void addBtn12() {
		btn12 = new Sprite(550, 820, btn12Bmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if(l11_won){
						startActivity(new Intent(MainMenuActivity.this, LEVEL12));
						finish();
						}
					else
					{
						showInfo();
					}
				}
				return false;
			}
		};
		mScene.attachChild(btn12);
		mScene.registerTouchArea(btn12);
	}

	/**
	 * Creates the scores, multiplayer and back buttons and the hidden win sprite. The back button
	 * starts at x = 1000, beyond the 800-px-wide view.
	 */
	private void addBtns() {
		btnScores = new Sprite(60, 1050, btnScoresBmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Opens the scores panel. The menu stays alive, so no activity is started.
				if (pSceneTouchEvent.isActionDown()) {
					bestScores();
				}
				return false;
			}
		};
		mScene.attachChild(btnScores);
		mScene.registerTouchArea(btnScores);
		
		btnMulti = new Sprite(300, 1050, btnMultiBmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
				   // Multiplayer replaces the menu in the same way as a level button does.
				   startActivity(new Intent(MainMenuActivity.this, MULTI));
				   finish();
				}
				return false;
			}
		};
		mScene.attachChild(btnMulti);
		mScene.registerTouchArea(btnMulti);
		
		// Reverses bestScores: every menu button moves 1000 px left, back to its grid slot, the
		// back button moves 1000 px further right and the panel returns to x = 900.
		btnBack = new Sprite(1000, 1165, btnBackBmp, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Example: btn1 sits at 70 in the menu and at 1070 while scores are shown;
					// subtracting 1000 puts it back at 70. A second tap without bestScores in
					// between would push it to −930.
					btn1.setX(btn1.getX()-1000f);
					btn2.setX(btn2.getX()-1000f);
					btn3.setX(btn3.getX()-1000f);
					btn4.setX(btn4.getX()-1000f);
					btn5.setX(btn5.getX()-1000f);
					btn6.setX(btn6.getX()-1000f);
					btn7.setX(btn7.getX()-1000f);
					btn8.setX(btn8.getX()-1000f);
					btn9.setX(btn9.getX()-1000f);
					btn10.setX(btn10.getX()-1000f);
					btn11.setX(btn11.getX()-1000f);
					btn12.setX(btn12.getX()-1000f);
					btnScores.setX(btnScores.getX()-1000f);
					btnMulti.setX(btnMulti.getX()-1000f);
					// From 300 this gives 1300, off screen; bestScores sets it to 300 directly
					// rather than relative to its current value.
					btnBack.setX(btnBack.getX()+1000f);
					rp.setX(CAMERA_WIDTH + 100);
				}
				return false;
			}
		};
		mScene.attachChild(btnBack);
		mScene.registerTouchArea(btnBack);
		
		// Placed at (80, 200) and made fully transparent; showInfo uses alpha 0 to tell that no
		// flash is running.
		win = new Sprite(80, 200, winBmp,this.getVertexBufferObjectManager());
		mScene.attachChild(win);	
		win.setAlpha(0f);
	}
	
	/**
	 * Refreshes the scores from preferences, rewrites the panel texts, slides the panel in with a
	 * fade and pushes the menu buttons 1000 px right, off screen.
	 */
	public void bestScores(){
		// Reads preferences on every opening, so a score stored since the scene was built shows up
		// here.
		getScores();
		
		String title = "BEST SCORES", subtitle = "YOU : DIDI", scores = str_L1+"\n"+str_L2+"\n"+
				str_L3+"\n"+str_L4+"\n"+str_L5+"\n"+str_L6+"\n"+str_L7+"\n"+str_L8+"\n"+str_L9+"\n"+str_L10+"\n"+str_L11+"\n"+str_L12;
		
		txt1.setText(title);
		txt2.setText(subtitle);
		txt4.setText(scores);
		
		// Brings the panel from its parked x = 900 to x = 50 inside the view.
		rp.setX(50);
		
		// Fades the panel's alpha from 0 to 0.5 over half a second, leaving it semi-transparent.
		AlphaModifier fadeInRp = new AlphaModifier(0.5f, 0, 0.5f);
		rp.registerEntityModifier(fadeInRp);
		
		// Shifting by +1000 from positions between 55 and 550 puts every button between 1055 and
		// 1550, fully outside the 800-px-wide view; the matching −1000 in btnBack restores them.
		btn1.setX(btn1.getX()+1000f);
		btn2.setX(btn2.getX()+1000f);
		btn3.setX(btn3.getX()+1000f);
		btn4.setX(btn4.getX()+1000f);
		btn5.setX(btn5.getX()+1000f);
		btn6.setX(btn6.getX()+1000f);
		btn7.setX(btn7.getX()+1000f);
		btn8.setX(btn8.getX()+1000f);
		btn9.setX(btn9.getX()+1000f);
		btn10.setX(btn10.getX()+1000f);
		btn11.setX(btn11.getX()+1000f);
		btn12.setX(btn12.getX()+1000f);
		btnScores.setX(btnScores.getX()+1000f);
		btnMulti.setX(btnMulti.getX()+1000f);
		// Absolute value, so repeated openings always put the back button at x = 300.
		btnBack.setX(300f);
		
	}

	/**
	 * Runs when the panel fade-out started by detach() ends. It hides the panel and places btn1,
	 * btn2 and btn11 at new x positions at alpha 0.
	 */
	final IEntityModifier.IEntityModifierListener detachEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, 
				IEntity pItem) {
		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, 
				IEntity pItem) {
			btn1.setX(63);
			btn2.setX(250);
			btn11.setX(116);
			btn1.setAlpha(0);
			btn2.setAlpha(0);
			btn11.setAlpha(0);
			rp.setX(CAMERA_WIDTH+100);
			btn1.setX(63);
			btn2.setX(250);
			btn11.setX(116);
			// Each of the three buttons then fades from alpha 0 to 1 over 0.5 s.
			AlphaModifier fadeInBtn1 = new AlphaModifier(0.5f, 0, 1);
			btn1.registerEntityModifier(fadeInBtn1);
			AlphaModifier fadeInBtn2 = new AlphaModifier(0.5f, 0, 1);
			btn2.registerEntityModifier(fadeInBtn2);
			AlphaModifier fadeInBtn11 = new AlphaModifier(0.5f, 0, 1);
			btn11.registerEntityModifier(fadeInBtn11);
		}
	};

	/**
	 * Drops btn12 to y = 1281, one pixel below the view, then fades the panel from alpha 0.5 to 0
	 * over 0.5 s; detachEntityListener finishes the job when that fade ends.
	 */
	final void detach() {
		btn12.setY(CAMERA_HEIGHT + 1);
		AlphaModifier fadeOutRp = new AlphaModifier(0.5f, 0.5f, 0, detachEntityListener);
		rp.registerEntityModifier(fadeOutRp);
	}
	
	/**
	 * Flashes the win sprite: fade in over 0.2 s, hold 1.5 s, fade out over 0.5 s, about 2.2 s in
	 * all, with each stage started by the previous stage's listener.
	 */
	public void showInfo(){
		// Alpha is above 0 for the whole sequence, so taps during a running flash start nothing;
		// the final fade back to exactly 0 lets the next tap start a new flash.
		if(win.getAlpha() == 0f){
			AlphaModifier fadeInWin = new AlphaModifier(0.2f, 0, 1, delayInfoEntityListener);
			fadeInWin.setAutoUnregisterWhenFinished(true);
			win.registerEntityModifier(fadeInWin);
		}
	}
	
	/**
	 * Second stage: when the fade-in ends, holds the sprite at full alpha for 1.5 s before
	 * hideInfoEntityListener runs.
	 */
	final IEntityModifier.IEntityModifierListener delayInfoEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, 
				IEntity pItem) {
		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, 
				IEntity pItem) {
			DelayModifier delay = new DelayModifier(1.5f, hideInfoEntityListener);
			// Each stage removes its own modifier when it ends, so repeated flashes do not pile
			// finished modifiers onto the sprite.
			delay.setAutoUnregisterWhenFinished(true);
			win.registerEntityModifier(delay);
		}
	};
	
	/**
	 * Third stage: fades the sprite from 1 back to 0 over half a second, which brings it back to
	 * the idle state that showInfo checks for.
	 */
	final IEntityModifier.IEntityModifierListener hideInfoEntityListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, 
				IEntity pItem) {
		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, 
				IEntity pItem) {
			AlphaModifier fadeOutWin = new AlphaModifier(0.5f, 1, 0);
			fadeOutWin.setAutoUnregisterWhenFinished(true);
			win.registerEntityModifier(fadeOutWin);
		}
	};
	
	/**
	 * Both lifecycle overrides only hand control to the base class's handling of the engine.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();
	}
	
	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}
}
