package com.solvalin.scrollicon;

import com.badlogic.gdx.f.a.h;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.i;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.l;
import com.badlogic.gdx.k;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.a_2;
import com.solvalin.scrollicon.actor.BackgroundActor;
import com.solvalin.scrollicon.actor.IconActor;
import com.solvalin.scrollicon.data.GameModel;
import com.solvalin.scrollicon.data.IconItem;
import com.solvalin.scrollicon.util.GameUtil;

public final class GameScreen extends com.badlogic.gdx.b_2 {

    public i mCamera;
    public h mStage;
    public World mWorld;
    public GravitySensor mSenser;

    private boolean firstFrame = true;
    private com.badlogic.gdx.f.a.e iconGroup = new com.badlogic.gdx.f.a.e();
    private com.badlogic.gdx.physics.box2d.b_2 contactListener;

    /**
     * Builds one dynamic body per icon at a random spot, with a box shape sized from the icon's
     * pixel width and height.
     */
    private Body createIconBody(IconItem info) {

        a_2 iconBodyDef = new a_2();
        iconBodyDef.a = a_2.a_3.DynamicBody;
        //具有旋转方向
        iconBodyDef.e = 3.14f;
        //随机出现位置
        float x_pos = (float) Math.random() * 10 + 2;
        float y_pos = (float) Math.random() * 20 + 3;
        iconBodyDef.b.a(new com.badlogic.gdx.math.h(x_pos - mCamera.j / 2.f, mCamera.k / 2.f - y_pos));
        iconBodyDef.d.a(x_pos , y_pos );
        iconBodyDef.m = 4.2f;
        Body airBlockBody = mWorld.a(iconBodyDef);

        //创建形状
        PolygonShape airBlockShape = new PolygonShape();
        // Halves are taken because the shape is sized by half-extents, e.g. a 96 px icon gives 48
        // px before conversion.
        float texture_x = GameUtil.helper.pixelsToWorld((float) info.width / 2);
        float texture_y = GameUtil.helper.pixelsToWorld((float) info.height / 2);
        airBlockShape.a(texture_x, texture_y);

        //设置宽度
        airBlockBody.a(Float.valueOf(texture_x - 0));
        com.badlogic.gdx.physics.box2d.h fixtureDef = new com.badlogic.gdx.physics.box2d.h();
        fixtureDef.a = airBlockShape;
        fixtureDef.d = 0.5f;
        fixtureDef.b = 0.4f;
        fixtureDef.c = 0.0f;
        airBlockBody.a(fixtureDef);
        airBlockShape.a();
        return airBlockBody;
    }

    private void loadAtlas() {
        try {

            j background = new j(GameModel.getIns().getWallpaperBytes(),
                    0, GameModel.getIns().getWallpaperBytes().length);
            mStage.b((com.badlogic.gdx.f.a.b_2) new BackgroundActor(new l(background)));
            background.c();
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
            for (IconItem info : GameModel.getIns().getIconItems()) {
                try {
                    Body body = createIconBody(info);
                    j pixmap = new j(info.iconBytes,
                            0, info.iconBytes.length);
                    l txtIcon = new l(pixmap);
                    IconActor iconActor = new IconActor(txtIcon, body, info.packageName,
                            info.imagepath, info.index);
                    pixmap.c();
                    iconGroup.b((com.badlogic.gdx.f.a.b_2) iconActor);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //add icons to stage
        mStage.b((com.badlogic.gdx.f.a.b_2) iconGroup);
    }

    private void setupCamera() {
        // screen pixels per world unit, derived from the display density
        int density = (GameUtil.helper.getMContext().getResources().getDisplayMetrics().densityDpi / 80 - 1) * 5;
        float ratio = (float) g.b.a() / (float) density;
        float ratiY = (float) g.b.b() / (float) density;
        mCamera = new i(ratio, ratiY);
        mCamera.a();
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
        a_2 bottomWallBodyDef = new a_2();
        bottomWallBodyDef.b.a(new com.badlogic.gdx.math.h(0, -mCamera.k / 2));
        Body bottomWallBody = mWorld.a(bottomWallBodyDef);
        PolygonShape bottomWallShape = new PolygonShape();
        bottomWallShape.a(mCamera.j, GameUtil.helper.scale(1.0f));
        bottomWallBody.a(bottomWallShape, 0.5f);
        bottomWallShape.a();

    }

    private void createTopWall() {
        // top
        a_2 topWallBodyDef = new a_2();
        topWallBodyDef.a= a_2.a_3.StaticBody;
        topWallBodyDef.b.a(new com.badlogic.gdx.math.h(0, mCamera.k / 2));
        Body topWallBody = mWorld.a(topWallBodyDef);
        PolygonShape topWallShape = new PolygonShape();
        topWallShape.a(mCamera.j, GameUtil.helper.scale(1));
        topWallBody.a(topWallShape, 0.f);
        topWallShape.a();
    }

    private void createLeftWall() {
        // Create Walls
        a_2 leftWallBodyDef = new a_2();

        leftWallBodyDef.b.a(new com.badlogic.gdx.math.h(-mCamera.j / 2, 0));
        Body leftWallBody = mWorld.a(leftWallBodyDef);

        PolygonShape leftWallShape = new PolygonShape();

        leftWallShape.a(GameUtil.helper.scale(1), mCamera.k);
        leftWallBody.a(leftWallShape, 0.5f);

        leftWallShape.a();
    }

    private void createRightWall() {
        // Create Walls
        a_2 rightWallBodyDef = new a_2();
        rightWallBodyDef.b.a(new com.badlogic.gdx.math.h(mCamera.j / 2, 0));
        Body rightWallBody = mWorld.a(rightWallBodyDef);
        PolygonShape rightWallShape = new PolygonShape();
        rightWallShape.a(GameUtil.helper.scale(1), mCamera.k);
        rightWallBody.a(rightWallShape, 0.5f);
        rightWallShape.a();
    }

    @Override
    public void a() {
        super.a();
        // The camera comes first because the walls and icon positions read its j and k.
        setupCamera();
        mWorld = new World(new com.badlogic.gdx.math.h(0, -120), false);
        createBounds();
        mStage = new h();
        // The stage must exist before loadAtlas adds the background to it.
        g.d.a((k)mStage);
        loadAtlas();
        mSenser = new GravitySensor(mWorld, GameUtil.helper.getMContext());
        mSenser.start();
        contactListener = new com.badlogic.gdx.physics.box2d.b_2();
    }

    @Override
    public void b() {
        super.b();
        g.g.glClearColor(0, 0, 0, 1);
        // 16384 is GL_COLOR_BUFFER_BIT, so only the color buffer is cleared.
        g.g.glClear(16384);
        mCamera.a();
        // Fixed arguments are used regardless of real frame time.
        mWorld.a(1 / 60.0f, 6, 2);
        mStage.b();
        mStage.a();
        // The flag makes sure icon loading is queued once, after the first frame has been drawn.
        if( this.firstFrame == true ) {
            this.firstFrame = false;
            g.a.a(new Runnable() {
                @Override
                public void run() {
                    loadIcons();
                }
            });
        }
    }

    @Override
    public void e() {
        super.e();
    }
}
