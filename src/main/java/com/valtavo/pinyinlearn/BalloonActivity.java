/*
 * Runs an AndEngine balloon game in which up to 20 balloons drift around an 800x480 landscape
 * scene and bounce off its edges, each labelled with a random pinyin syllable from Global. The
 * engine calls onCreateEngineOptions, onCreateResources and onCreateScene in that order, so the
 * camera, font and texture regions exist before AddBall builds the first Ball. Tapping the corner
 * button adds a balloon, and dragging one moves it. Releasing a balloon restarts MusicService with
 * its syllable index through PlayPyMp3 and removes it. SpriteNum is the shared live-balloon count:
 * AddBall raises it and a release lowers it, and a new balloon appears whenever it reaches zero.
 */
package com.valtavo.pinyinlearn;

import android.content.Intent;
import android.util.Log;

import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class BalloonActivity extends SimpleBaseGameActivity {

	private static String TAG = "BalloonActivity";
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	private static final int NUM_BALL = 5;
	/**
	 * Speed in pixels per second on each axis; Ball only ever flips its sign, so every balloon
	 * moves diagonally at this speed.
	 */
	private static final float BALL_VELOCITY = 100.0f;
	private EngineOptions engineOptions;
	private Camera mCamera;
	private RepeatingSpriteBackground background;
	private BitmapTextureAtlas mTexture;
	private TiledTextureRegion mBall[] = new TiledTextureRegion[NUM_BALL];
	private BitmapTextureAtlas mTextureAdd;
	private TiledTextureRegion mAdd;
	private Scene mScene;
	private Font mFont;
	/**
	 * Count of balloons on the scene; AddBall stops adding once it reaches 20.
	 */
	private int SpriteNum = 0;
	private MyPinyin mypinyin;
	private Global global;
	@Override
	public EngineOptions onCreateEngineOptions() {
		Log.e(TAG, "onCreateEngineOptions()");
		//创建摄像机
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		//设置引擎选项
		engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
		// SCREEN_ON keeps the display from dimming while the scene animates.
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		Log.e(TAG, "onCreateResources()");
		background = new RepeatingSpriteBackground(
				CAMERA_WIDTH, CAMERA_HEIGHT,
				getTextureManager(),
				AssetBitmapTextureAtlasSource.create(this.getAssets(),
						"balloon_bk.png"),
				this.getVertexBufferObjectManager());
		FontFactory.setAssetBasePath("font/");
		// 字体颜色为白色 (ARGB 0xFFFFFFFF)
		this.mFont = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR,
				this.getAssets(), "pinyin.ttf", 48, true, -1);
		this.mFont.load();
		// 初始化texture
		mTexture = new BitmapTextureAtlas(getTextureManager(), 500, 154,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Loads balloon_1_1.png to balloon_5_1.png into side-by-side 100-pixel slots: ii = 2 gives
		// balloon_3_1.png at x = 200, and the five slots span the atlas's full 500-pixel width.
		for (int ii = 0; ii < NUM_BALL; ii++) {
			mBall[ii] = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mTexture, this, "balloon_"
							+ (ii + 1) + "_1.png", 100 * ii, 0, 1, 1);
		}
		mTexture.load();

		// 初始化button的backgroundTexture
		mTextureAdd = new BitmapTextureAtlas(getTextureManager(), 128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// add.png is split into 2 columns and 1 row, giving the ButtonSprite separate tiles for
		// its normal and pressed states inside the 128x64 atlas.
		mAdd = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				mTextureAdd, this, "add.png", 0, 0, 2, 1);
		mTextureAdd.load();
	}

	@Override
	protected Scene onCreateScene() {
		Log.e(TAG, "onCreateScene()");
		mScene = new Scene();
		mScene.setBackground(new Background(0, 0, 0));
		// The repeating sprite background replaces the plain black one set just above.
		mScene.setBackground(background);

		// 增加一个按钮
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		// At 74 pixels in from each edge, the button sits at (726, 406) in the bottom-right
		// corner.
		ButtonSprite btnAddSprite = new ButtonSprite(CAMERA_WIDTH - 74,
				CAMERA_HEIGHT - 74, mAdd, this.getVertexBufferObjectManager());
		mScene.attachChild(btnAddSprite);
		mScene.registerTouchArea(btnAddSprite);
		btnAddSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				AddBall();
			}
		});
		// 随机添加一个精灵
		AddBall();
		return mScene;
	}

	private final class Ball extends AnimatedSprite {
		Text mText;
		float mVelocityX = BALL_VELOCITY;
		float mVelocityY = BALL_VELOCITY;

		public Ball(final float pX, final float pY, final float pWidth,
				final float pHeight,
				final ITiledTextureRegion pTiledTextureRegion,
				final VertexBufferObjectManager pVertexBufferObjectManager) {

			super(pX, pY, pWidth, pHeight, pTiledTextureRegion,
					pVertexBufferObjectManager);
			mX = pX;
			mY = pY;
			global = (Global) getApplication();
			mypinyin = global.GetMyPinyin();
			Random r = new Random();
			// Picks an index in 0..46; setTag stores it below so the release handler can play the
			// matching sound without looking up the text.
			int currpy = r.nextInt(Global.MAX_PY_NUM);
			String pyname = global.GetPinyinName(currpy);			
			mText = new Text(0, 0, mFont, pyname, new TextOptions(
					HorizontalAlign.CENTER),
					this.getVertexBufferObjectManager());

			// 随机设置文字颜色
			int num = r.nextInt(2);
			if (num == 1)
				mText.setColor(Color.RED);
			else
				mText.setColor(Color.BLUE);

			// Centres the label in the 100-pixel-wide balloon: a 40-pixel-wide label lands at x =
			// 30, 12 pixels below the balloon's top.
			mText.setPosition((100 - mText.getWidth()) * 0.5f, 12);
			mText.setScale(0.0f);
			// Starting from scale 0, the label grows to full size over 2 seconds.
			mText.registerEntityModifier(new ScaleModifier(2.0f, 0.0f, 1.0f));
			this.attachChild(mText);
			setTag(currpy);
		}

		// 位置更新
		protected void onManagedUpdate(float pSecondsElapsed) {
			// 当球到屏边时反弹
			if (mX < 0) {
				setVelocityX(BALL_VELOCITY);
			} else if (mX + this.getWidth() > CAMERA_WIDTH) {
				setVelocityX(-BALL_VELOCITY);
			}

			if (mY < 0) {
				setVelocityY(BALL_VELOCITY);
			} else if (mY + this.getHeight() > CAMERA_HEIGHT) {
				setVelocityY(-BALL_VELOCITY);
			}

			// Velocity is corrected at the edges first, then applied: a balloon added at x = 750
			// is 100 wide, so 850 > 800 sets the x velocity to -100 and it moves left 100 pixels
			// per second; only the sign changes, so a balloon past an edge keeps heading back in.
			mX += mVelocityX * pSecondsElapsed;
			mY += mVelocityY * pSecondsElapsed;
			setPosition(mX, mY);
			// Calling super still runs the engine's own update for this sprite and its children,
			// which is what drives the label's ScaleModifier.
			super.onManagedUpdate(pSecondsElapsed);
		}

		void setVelocityX(float ff) {
			mVelocityX = ff;
		}

		void setVelocityY(float ff) {
			mVelocityY = ff;
		}

		// 检测球点击情况
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
			case TouchEvent.ACTION_MOVE:
				// Centres the balloon under the finger; returning true reports the event as
				// handled.
				setPosition(pSceneTouchEvent.getX() - this.getWidth() / 2,
						pSceneTouchEvent.getY() - this.getHeight() / 2);
				return true;
			case TouchEvent.ACTION_UP:
				// The touch area is unregistered on the next update, as the scene is still walking its
				// touch areas now. This check stops that same release from playing audio or
				// decrementing SpriteNum a second time.
				if (!mDisposed) {
					// 播放发音并销毁精灵
					int currpy = this.getTag();
					// The tag holds the index set in the constructor, in the same 0..46 numbering
					// that GetPinyinName uses.
					PlayPyMp3(currpy);
					this.stopAnimation();
					mScene.detachChild(this);
					// Removing the touch area here would change the list the scene is walking, so
					// the removal is posted to run on the next update.
					BalloonActivity.this.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mScene.unregisterTouchArea(Ball.this);
						}
					});
					this.dispose();
					// When this release removes the last balloon, AddBall puts one back, so the
					// scene is never left empty.
					SpriteNum--;
					// 当小球全部消失时重新添加一个
					if (SpriteNum <= 0)
						AddBall();
				}
				break;
			}
			return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
					pTouchAreaLocalY);
		}

	}

	// 随机添加一个精灵
	private void AddBall() {
		Log.e(TAG, "AddBall()");
		// Caps the scene at 20 balloons; further button taps then do nothing.
		if (SpriteNum < 20) {
			Random r = new Random();
			// Positions are drawn over the whole camera, so a balloon can start partly past the
			// right or bottom edge; onManagedUpdate turns it back inside.
			int x = r.nextInt(CAMERA_WIDTH);
			int y = r.nextInt(CAMERA_HEIGHT);
			int currBall = r.nextInt(NUM_BALL);
			TiledTextureRegion mCurrBall = mBall[currBall];
			Ball ball = new Ball(x, y, 100, 154, mCurrBall,
					this.getVertexBufferObjectManager());
			mScene.attachChild(ball);
			mScene.registerTouchArea(ball);
			SpriteNum++;
		}
	}
	private void PlayPyMp3(int position){
		Log.e(TAG, "PlayPyMp3()");
		global = (Global) getApplication();
		mypinyin = global.GetMyPinyin();
		// These fields sit on the MyPinyin instance held by Global, the one MainActivity creates,
		// and are written before MusicService is started.
		mypinyin.CurrMp3ListItem = position;
		mypinyin.CurrMp3ReadMode = 0;
		// When mp3playmode is 1, the previous MusicService is stopped first through the intent
		// kept in Global, and then a fresh one is started.
		if (mypinyin.mp3playmode == 1) {
			this.stopService(global.MusicIntent);
		}
		global.MusicIntent = new Intent();
		global.MusicIntent.setClass(this, MusicService.class);
		startService(global.MusicIntent);
	}

}
