/*
 * Sets up a libGDX scene in which icon images fall as Box2D bodies inside a box that matches the
 * screen. create builds the camera, world, walls, stage, background and gravity sensor in that
 * order, because each later step reads what an earlier one made. render steps the physics and
 * draws the stage, and after the first frame it queues loadIcons so icon bodies and textures are
 * made on the render thread. Every texture goes into one list that dispose frees, and a null world
 * marks the screen as torn down for both render and a repeated dispose.
 */
package com.solvalin.scrollicon;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.solvalin.scrollicon.actor.BackgroundActor;
import com.solvalin.scrollicon.actor.IconActor;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.IconItem;
import com.solvalin.scrollicon.util.GameUtil;

public final class GameScreen extends ApplicationAdapter {

    public OrthographicCamera mCamera;
    public Stage mStage;
    public World mWorld;
    public GravitySensor mSensor;

    private boolean firstFrame = true;
    private Group iconGroup = new Group();
    private ContactListener contactListener;
    /**
     * Owns every texture this screen creates, so dispose can free them all in one loop.
     */
    private Array<Texture> textures = new Array<Texture>();

    /**
     * Makes a dynamic box body sized to the icon's pixel size converted to world units. The body
     * is placed at a random spot near the top-left and launched with a velocity equal to that
     * offset.
     */
    private Body createIconBody(IconItem info) {

        BodyDef iconBodyDef = new BodyDef();
        iconBodyDef.type = BodyDef.BodyType.DynamicBody;
        //具有旋转方向
        iconBodyDef.angularVelocity = 3.14f;
        //随机出现位置
        float x_pos = (float) Math.random() * 10 + 2;
        float y_pos = (float) Math.random() * 20 + 3;
        // x_pos counts in from the left edge (2 to 12 units) and y_pos counts down from the top
        // edge (3 to 23 units). With a 40 by 80 viewport, x_pos 5 and y_pos 10, the body starts at
        // (-15, 30) and moves at (5, 10), to the right and up.
        iconBodyDef.position.set(new Vector2(x_pos - mCamera.viewportWidth / 2.f, mCamera.viewportHeight / 2.f - y_pos));
        iconBodyDef.linearVelocity.set(x_pos , y_pos );
        iconBodyDef.gravityScale = 4.2f;
        Body iconBody = mWorld.createBody(iconBodyDef);

        //创建形状
        PolygonShape iconShape = new PolygonShape();
        // setAsBox takes half extents, so the icon's pixel width and height are halved before
        // converting to world units.
        float halfWidth = GameUtil.helper.pixelsToWorld((float) info.width / 2);
        float halfHeight = GameUtil.helper.pixelsToWorld((float) info.height / 2);
        iconShape.setAsBox(halfWidth, halfHeight);

        //设置宽度
        iconBody.setUserData(halfWidth);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = iconShape;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.4f;
        fixtureDef.restitution = 0.0f;
        iconBody.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the native shape can be freed right away.
        iconShape.dispose();
        return iconBody;
    }

    private void loadBackground() {
        try {

            // Decodes the encoded image bytes into a Pixmap; any failure here is printed and the
            // screen then runs with no background.
            Pixmap background = new Pixmap(IconManager.getInstance().getWallpaperBytes(),
                    0, IconManager.getInstance().getWallpaperBytes().length);
            Texture txtBackground = new Texture(background);
            textures.add(txtBackground);
            mStage.addActor(new BackgroundActor(txtBackground));
            // The texture has already taken the pixels, so the Pixmap's native memory can be
            // freed; the texture stays in textures until dispose.
            background.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once, posted from the first render, so the background has already been drawn. The group
     * is added to the stage after the background actor, and the stage draws actors in the order
     * they were added, so icons appear over the background.
     */
    private void loadIcons() {
        try {
            //load icon images
            for (IconItem info : IconManager.getInstance().getIconItems()) {
                // Each icon has its own try, so one image that fails to decode skips only that
                // icon and the loop goes on.
                try {
                    Body body = createIconBody(info);
                    Pixmap pixmap = new Pixmap(info.data,
                            0, info.data.length);
                    Texture txtIcon = new Texture(pixmap);
                    textures.add(txtIcon);
                    IconActor iconActor = new IconActor(txtIcon, body, info.key,
                            info.path, info.type);
                    pixmap.dispose();
                    iconGroup.addActor(iconActor);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //add icons to stage
        mStage.addActor(iconGroup);
    }

    private void setupCamera() {
        // screen pixels per world unit, derived from the display density; below 160 dpi it stays 5
        int scale = Math.max(5, (GameUtil.helper.getContext().getResources().getDisplayMetrics().densityDpi / 80 - 1) * 5);
        // At 480 dpi, scale is (6 - 1) * 5 = 25, so a 1080 by 1920 screen becomes a 43.2 by 76.8
        // world centred on the origin.
        float worldWidth = (float) Gdx.graphics.getWidth() / (float) scale;
        float worldHeight = (float) Gdx.graphics.getHeight() / (float) scale;
        mCamera = new OrthographicCamera(worldWidth, worldHeight);
        mCamera.update();
        // Publishes the scale and half world sizes on the shared helper so other code reads the
        // same values this camera uses.
        GameUtil.helper.setScale(scale);
        GameUtil.helper.setHalfWorldWidth(worldWidth / 2);
        GameUtil.helper.setHalfWorldHeight(worldHeight / 2);
    }

    /**
     * Encloses the viewport in four static boxes at its edges. Each box is centred on an edge, and
     * its half length equals the full viewport size, so the walls overlap at the corners and reach
     * past the screen.
     */
    private void createBounds() {
        createBottomWall();
        createTopWall();
        createLeftWall();
        createRightWall();
    }

    private void createBottomWall() {
        // Create Walls
        BodyDef bottomWallBodyDef = new BodyDef();
        // No type is set and BodyDef defaults to a static body, so this wall does not move; half
        // of its thickness lies off screen.
        bottomWallBodyDef.position.set(new Vector2(0, -mCamera.viewportHeight / 2));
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
        topWallBodyDef.position.set(new Vector2(0, mCamera.viewportHeight / 2));
        Body topWallBody = mWorld.createBody(topWallBodyDef);
        PolygonShape topWallShape = new PolygonShape();
        topWallShape.setAsBox(mCamera.viewportWidth, GameUtil.helper.scale(1));
        topWallBody.createFixture(topWallShape, 0.f);
        topWallShape.dispose();
    }

    private void createLeftWall() {
        // Create Walls
        BodyDef leftWallBodyDef = new BodyDef();

        leftWallBodyDef.position.set(new Vector2(-mCamera.viewportWidth / 2, 0));
        Body leftWallBody = mWorld.createBody(leftWallBodyDef);

        PolygonShape leftWallShape = new PolygonShape();

        leftWallShape.setAsBox(GameUtil.helper.scale(1), mCamera.viewportHeight);
        leftWallBody.createFixture(leftWallShape, 0.5f);

        leftWallShape.dispose();
    }

    private void createRightWall() {
        // Create Walls
        BodyDef rightWallBodyDef = new BodyDef();
        rightWallBodyDef.position.set(new Vector2(mCamera.viewportWidth / 2, 0));
        Body rightWallBody = mWorld.createBody(rightWallBodyDef);
        PolygonShape rightWallShape = new PolygonShape();
        rightWallShape.setAsBox(GameUtil.helper.scale(1), mCamera.viewportHeight);
        rightWallBody.createFixture(rightWallShape, 0.5f);
        rightWallShape.dispose();
    }

    @Override
    public void create() {
        super.create();
        // The camera comes first because the walls and icon positions read its viewport size.
        setupCamera();
        // The world must exist before createBounds adds walls to it. Sleeping is off, the false
        // argument, so icons at rest keep being simulated.
        mWorld = new World(new Vector2(0, -120), false);
        createBounds();
        mStage = new Stage();
        // The stage must exist before loadBackground adds the background to it.
        Gdx.input.setInputProcessor(mStage);
        loadBackground();
        // The sensor is started here and then follows pause, resume and dispose.
        mSensor = new GravitySensor(mWorld, GameUtil.helper.getContext());
        mSensor.start();
        contactListener = new ContactListener() {
            public void beginContact(Contact contact) {}
            public void endContact(Contact contact) {}
            public void preSolve(Contact contact, Manifold oldManifold) {}
            public void postSolve(Contact contact, ContactImpulse impulse) {}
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
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        mCamera.update();
        // Advances physics by a fixed 1/60 second each frame, with 6 velocity and 2 position
        // iterations, whatever the real frame time is.
        mWorld.step(1 / 60.0f, 6, 2);
        mStage.act();
        mStage.draw();
        // firstFrame is cleared before posting, so loadIcons is queued only once. postRunnable
        // runs it on the render thread before a later frame, after this frame has drawn just the
        // background.
        if (firstFrame) {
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
        // Stops the sensor while the app is paused; resume starts it again.
        mSensor.stop();
    }

    @Override
    public void resume() {
        mSensor.start();
    }

    /**
     * Runs twice when the back key leaves the game: from GameActivity, then from libGDX as the
     * activity is destroyed. The second call finds nothing left to free.
     */
    @Override
    public synchronized void dispose() {
        super.dispose();
        // This method is synchronized with render and nulls mWorld last, so render never sees a
        // half-freed scene.
        if (mWorld == null) {
            return;
        }
        mSensor.stop();
        // Frees every background and icon texture collected while loading.
        for (Texture texture : textures) {
            texture.dispose();
        }
        mStage.dispose();
        mWorld.dispose();
        mWorld = null;
    }
}
