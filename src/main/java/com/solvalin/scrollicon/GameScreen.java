package com.solvalin.scrollicon;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvalin.scrollicon.actor.BackgroundActor;
import com.solvalin.scrollicon.actor.IconActor;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.IconItem;
import com.solvalin.scrollicon.util.GameUtil;

public final class GameScreen extends com.badlogic.gdx.ApplicationAdapter {

    public OrthographicCamera mCamera;
    public Stage mStage;
    public World mWorld;
    public GravitySensor mSenser;

    private boolean firstFrame = true;
    private com.badlogic.gdx.scenes.scene2d.Group iconGroup = new com.badlogic.gdx.scenes.scene2d.Group();
    private com.badlogic.gdx.physics.box2d.ContactListener contactListener;
    private com.badlogic.gdx.utils.Array<Texture> textures = new com.badlogic.gdx.utils.Array<Texture>();

    /**
     * Builds one dynamic body per icon at a random spot, with a box shape sized from the icon's
     * pixel width and height.
     */
    private Body createIconBody(IconItem info) {

        BodyDef iconBodyDef = new BodyDef();
        iconBodyDef.type = BodyDef.BodyType.DynamicBody;
        //具有旋转方向
        iconBodyDef.angularVelocity = 3.14f;
        //随机出现位置
        float x_pos = (float) Math.random() * 10 + 2;
        float y_pos = (float) Math.random() * 20 + 3;
        iconBodyDef.position.set(new com.badlogic.gdx.math.Vector2(x_pos - mCamera.viewportWidth / 2.f, mCamera.viewportHeight / 2.f - y_pos));
        iconBodyDef.linearVelocity.set(x_pos , y_pos );
        iconBodyDef.gravityScale = 4.2f;
        Body airBlockBody = mWorld.createBody(iconBodyDef);

        //创建形状
        PolygonShape airBlockShape = new PolygonShape();
        // Halves are taken because the shape is sized by half-extents, e.g. a 96 px icon gives 48
        // px before conversion.
        float texture_x = GameUtil.helper.pixelsToWorld((float) info.width / 2);
        float texture_y = GameUtil.helper.pixelsToWorld((float) info.height / 2);
        airBlockShape.setAsBox(texture_x, texture_y);

        //设置宽度
        airBlockBody.setUserData(Float.valueOf(texture_x - 0));
        com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        fixtureDef.shape = airBlockShape;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.4f;
        fixtureDef.restitution = 0.0f;
        airBlockBody.createFixture(fixtureDef);
        airBlockShape.dispose();
        return airBlockBody;
    }

    private void loadAtlas() {
        try {

            Pixmap background = new Pixmap(IconManager.getInstance().getWallpaperBytes(),
                    0, IconManager.getInstance().getWallpaperBytes().length);
            Texture txtBackground = new Texture(background);
            textures.add(txtBackground);
            mStage.addActor((com.badlogic.gdx.scenes.scene2d.Actor) new BackgroundActor(txtBackground));
            background.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each icon has its own try, so one bad image is skipped while the rest still load. The group
     * is added to the stage even if none load.
     */
    private void loadIcons() {
        try {
            //load icon images
            for (IconItem info : IconManager.getInstance().getIconItems()) {
                try {
                    Body body = createIconBody(info);
                    Pixmap pixmap = new Pixmap(info.data,
                            0, info.data.length);
                    Texture txtIcon = new Texture(pixmap);
                    textures.add(txtIcon);
                    IconActor iconActor = new IconActor(txtIcon, body, info.key,
                            info.path, info.type);
                    pixmap.dispose();
                    iconGroup.addActor((com.badlogic.gdx.scenes.scene2d.Actor) iconActor);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //add icons to stage
        mStage.addActor((com.badlogic.gdx.scenes.scene2d.Actor) iconGroup);
    }

    private void setupCamera() {
        // screen pixels per world unit, derived from the display density; below 160 dpi it stays 5
        int density = Math.max(5, (GameUtil.helper.getMContext().getResources().getDisplayMetrics().densityDpi / 80 - 1) * 5);
        float ratio = (float) Gdx.graphics.getWidth() / (float) density;
        float ratiY = (float) Gdx.graphics.getHeight() / (float) density;
        mCamera = new OrthographicCamera(ratio, ratiY);
        mCamera.update();
        // Must run before createBounds, whose wall thickness goes through GameUtil.helper.scale.
        GameUtil.helper.setScale(density);
        GameUtil.helper.setHalfWorldWidth(ratio / 2);
        GameUtil.helper.setHalfWorldHeight(ratiY / 2);
    }

    private void createBounds() {
        createBottomWall();
        createTopWall();
        createLeftWall();
        createRightWall();
    }

    private void createBottomWall() {
        // Create Walls
        BodyDef bottomWallBodyDef = new BodyDef();
        bottomWallBodyDef.position.set(new com.badlogic.gdx.math.Vector2(0, -mCamera.viewportHeight / 2));
        Body bottomWallBody = mWorld.createBody(bottomWallBodyDef);
        PolygonShape bottomWallShape = new PolygonShape();
        bottomWallShape.setAsBox(mCamera.viewportWidth, GameUtil.helper.scale(1.0f));
        bottomWallBody.createFixture(bottomWallShape, 0.5f);
        bottomWallShape.dispose();

    }

    private void createTopWall() {
        // top
        BodyDef topWallBodyDef = new BodyDef();
        topWallBodyDef.type= BodyDef.BodyType.StaticBody;
        topWallBodyDef.position.set(new com.badlogic.gdx.math.Vector2(0, mCamera.viewportHeight / 2));
        Body topWallBody = mWorld.createBody(topWallBodyDef);
        PolygonShape topWallShape = new PolygonShape();
        topWallShape.setAsBox(mCamera.viewportWidth, GameUtil.helper.scale(1));
        topWallBody.createFixture(topWallShape, 0.f);
        topWallShape.dispose();
    }

    private void createLeftWall() {
        // Create Walls
        BodyDef leftWallBodyDef = new BodyDef();

        leftWallBodyDef.position.set(new com.badlogic.gdx.math.Vector2(-mCamera.viewportWidth / 2, 0));
        Body leftWallBody = mWorld.createBody(leftWallBodyDef);

        PolygonShape leftWallShape = new PolygonShape();

        leftWallShape.setAsBox(GameUtil.helper.scale(1), mCamera.viewportHeight);
        leftWallBody.createFixture(leftWallShape, 0.5f);

        leftWallShape.dispose();
    }

    private void createRightWall() {
        // Create Walls
        BodyDef rightWallBodyDef = new BodyDef();
        rightWallBodyDef.position.set(new com.badlogic.gdx.math.Vector2(mCamera.viewportWidth / 2, 0));
        Body rightWallBody = mWorld.createBody(rightWallBodyDef);
        PolygonShape rightWallShape = new PolygonShape();
        rightWallShape.setAsBox(GameUtil.helper.scale(1), mCamera.viewportHeight);
        rightWallBody.createFixture(rightWallShape, 0.5f);
        rightWallShape.dispose();
    }

    @Override
    public void create() {
        super.create();
        // The camera comes first because the walls and icon positions read its j and k.
        setupCamera();
        mWorld = new World(new com.badlogic.gdx.math.Vector2(0, -120), false);
        createBounds();
        mStage = new Stage();
        // The stage must exist before loadAtlas adds the background to it.
        Gdx.input.setInputProcessor((InputProcessor)mStage);
        loadAtlas();
        mSenser = new GravitySensor(mWorld, GameUtil.helper.getMContext());
        mSenser.start();
        contactListener = new com.badlogic.gdx.physics.box2d.ContactListener() {
            public void beginContact(com.badlogic.gdx.physics.box2d.Contact contact) {}
            public void endContact(com.badlogic.gdx.physics.box2d.Contact contact) {}
            public void preSolve(com.badlogic.gdx.physics.box2d.Contact contact, com.badlogic.gdx.physics.box2d.Manifold oldManifold) {}
            public void postSolve(com.badlogic.gdx.physics.box2d.Contact contact, com.badlogic.gdx.physics.box2d.ContactImpulse impulse) {}
        };
    }

    @Override
    public synchronized void render() {
        // The back key disposes on the UI thread while the GL thread may still draw; after that
        // there is nothing to draw.
        if (mWorld == null) {
            return;
        }
        super.render();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // 16384 is GL_COLOR_BUFFER_BIT, so only the color buffer is cleared.
        Gdx.gl.glClear(16384);
        mCamera.update();
        // Fixed arguments are used regardless of real frame time.
        mWorld.step(1 / 60.0f, 6, 2);
        mStage.act();
        mStage.draw();
        // The flag makes sure icon loading is queued once, after the first frame has been drawn.
        if( this.firstFrame == true ) {
            this.firstFrame = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadIcons();
                }
            });
        }
    }

    @Override
    public void pause() {
        mSenser.stop();
    }

    @Override
    public void resume() {
        mSenser.start();
    }

    /**
     * Runs twice when the back key leaves the game: from GameActivity, then from libGDX as the
     * activity is destroyed. The second call finds nothing left to free.
     */
    @Override
    public synchronized void dispose() {
        super.dispose();
        if (mWorld == null) {
            return;
        }
        mSenser.stop();
        for (Texture texture : textures) {
            texture.dispose();
        }
        mStage.dispose();
        mWorld.dispose();
        mWorld = null;
    }
}
