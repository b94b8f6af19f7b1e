/*
 * Drives the game end to end under Robolectric, first opened from the main screen's start button
 * and then as a live wallpaper. startGame() saves two installed apps, two emojis and one picture,
 * presses start and builds GameActivity from the intent that start sent. run() stands in for the
 * device's GL thread to step libGDX frames. screen() and icons() reach into GameScreen's stage and
 * physics world so the tests can compare each falling body with the actor drawn for it. The icon
 * count of five is the two apps, the two emojis and the picture.
 */
package com.solvalin.scrollicon;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.solvalin.scrollicon.actor.BackgroundActor;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import device.DeviceGl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 8: the game, from the start button and as the live wallpaper. */
public class GameTest extends AppTestBase {

    private static final int WIDTH = 320;
    private static final int HEIGHT = 480;

    /** Two apps, two emojis and a picture chosen, then the start button pressed; returns the game. */
    private ActivityController<GameActivity> startGame() throws Exception {
        installApp("com.example.alpha", "Alpha", Color.RED);
        installApp("com.example.beta", "Beta", Color.GREEN);
        PrefsHelper.putString(app, "ICONS", "{\"icons\":[{\"pkg\":\"com.example.alpha\"},{\"pkg\":\"com.example.beta\"}]}");
        PrefsHelper.putString(app, "EMOJIS", "{\"emojis\":[{\"pkg\":\"a701\"},{\"pkg\":\"a702\"}]}");
        IconManager.getInstance().addImage(ChooseTest.imageEntry(pictureFile("p.png", 90, 60, Color.BLUE).getPath()));
        MainActivity main = (MainActivity) launch().get();
        // startedBy() is called here only to use up the activity that launching main started, so
        // the next started activity read below is the one the start button sent.
        startedBy(main);
        main.findViewById(R.id.btn_start).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // Two frames give libGDX its create() and first render before any test looks at the stage.
        run(graphics(game), 2);
        return game;
    }

    private static AndroidGraphics graphics(ActivityController<GameActivity> game) {
        return (AndroidGraphics) game.get().getGraphics();
    }

    private static void run(AndroidGraphics graphics, int frames) {
        // The GL surface is created only on the first call for a given graphics: once setGL20 has
        // installed DeviceGl.GL20, later calls just draw frames. This keeps the world from being
        // rebuilt between calls.
        if (graphics.getGL20() != DeviceGl.GL20) {
            DeviceGl.create(graphics, WIDTH, HEIGHT);
        }
        for (int i = 0; i < frames; i++) {
            DeviceGl.frame(graphics);
        }
    }

    private static GameScreen screen(ActivityController<GameActivity> game) {
        return (GameScreen) game.get().getApplicationListener();
    }

    private static Group icons(GameScreen screen) {
        // The stage's first actor must be the background, so the second one is taken as the group
        // that holds one actor per icon.
        assertTrue(screen.mStage.getActors().get(0) instanceof BackgroundActor);
        return (Group) screen.mStage.getActors().get(1);
    }

    /**
     * After 240 frames the 5 icons, which start in the upper half at random, lie in the lower half
     * (stacked up to five high), each drawn where its body is.
     */
    private static void assertIconsRestAtTheBottom(ActivityController<GameActivity> game) {
        GameScreen screen = screen(game);
        Group icons = icons(screen);
        assertEquals(5, icons.getChildren().size);
        run(graphics(game), 240);

        // The physics world is centred on the origin, so a body inside the screen has |x| <
        // halfWidth, and the lower half is -halfHeight < y < 0.
        float halfWidth = screen.mCamera.viewportWidth / 2;
        float halfHeight = screen.mCamera.viewportHeight / 2;
        Array<Body> bodies = new Array<>();
        screen.mWorld.getBodies(bodies);
        int dynamic = 0;
        for (Body body : bodies) {
            // Only dynamic bodies are icons, and the walls are skipped. Exactly five must exist,
            // one per icon.
            if (body.getType() == com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody) {
                dynamic++;
                Vector2 at = body.getPosition();
                assertTrue(at.toString(), Math.abs(at.x) < halfWidth && at.y > -halfHeight && at.y < 0);
            }
        }
        assertEquals(5, dynamic);
        for (Actor actor : icons.getChildren()) {
            boolean placed = false;
            for (Body body : bodies) {
                // Going from a body to its actor, the world origin moves to the bottom-left, the
                // scale is 5 stage units per world unit and radians become degrees (57.29578 =
                // 180/π). For example, with halfWidth 32, a body at x = -2 must be drawn centred
                // at (−2+32)*5 = 150. Because |= is used, an actor passes when any one body
                // matches it, in any order.
                placed |= Math.abs((body.getPosition().x + halfWidth) * 5 - actor.getX(Align.center)) < 0.5f
                        && Math.abs((body.getPosition().y + halfHeight) * 5 - actor.getY(Align.center)) < 0.5f
                        && Math.abs(body.getAngle() * 57.29578f - actor.getRotation()) < 0.5f;
            }
            assertTrue(placed);
        }
    }

    @Test
    public void gameDropsEachChosenIconToTheBottomAndBackReturnsToTheMainScreen() throws Exception {
        ActivityController<GameActivity> game = startGame();
        GameScreen screen = screen(game);
        assertIconsRestAtTheBottom(game);

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // libGDX's pause waits for a frame to be drawn, so frames keep being drawn on another
        // thread while the UI thread pauses. Without that the call would block.
        DeviceGl.whileDrawing(graphics(game), () -> game.pause());
        // Pausing must unregister the accelerometer listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        game.resume();
        run(graphics(game), 1);
        // The accelerometer reading (2, 9.8) must become gravity (-4, -29.4): x is negated and
        // doubled, and y is negated and tripled.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[]{2f, 9.8f, 0f}).build());
        assertEquals(-4f, screen.mWorld.getGravity().x, 0.001f);
        assertEquals(-29.4f, screen.mWorld.getGravity().y, 0.001f);

        game.get().onBackPressed();
        assertTrue(game.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        // The activity is torn down with frames still being drawn. Afterwards no sensor listener
        // may remain, and the screen must have dropped its world.
        DeviceGl.whileDrawing(graphics(game), () -> game.pause().stop().destroy());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertNull(screen.mWorld);
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void onALowDensityScreenTheWallsStillHoldTheIcons() throws Exception {
        assertIconsRestAtTheBottom(startGame());
    }

    @Test
    public void tapOpensTheAppOrShowsThePictureAndAnEmojiDoesNothing() throws Exception {
        ActivityController<GameActivity> game = startGame();
        GameScreen screen = screen(game);
        Group icons = icons(screen);
        run(graphics(game), 240);
        // Children are in the order apps, emojis, picture. The two emoji entries expect no
        // activity at all.
        String[] expected = {"com.example.alpha", "com.example.beta", null, null, ShowImageActivity.class.getName()};
        for (int i = 0; i < 5; i++) {
            Actor actor = icons.getChildren().get(i);
            Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            // The centre must hit this actor itself, so no other icon covering it could take the
            // tap.
            assertSame(actor, screen.mStage.hit(at.x, at.y, true));
            // touchDown and touchUp take screen coordinates, whose y axis runs downward, so the
            // stage point is converted first.
            screen.mStage.stageToScreenCoordinates(at);
            screen.mStage.touchDown((int) at.x, (int) at.y, 0, 0);
            screen.mStage.touchUp((int) at.x, (int) at.y, 0, 0);
            // getNextStartedActivity consumes the intent, so each pass sees only what its own tap
            // started.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (expected[i] == null) {
                assertNull(started);
            } else if (i < 2) {
                assertEquals(expected[i], started.getComponent().getPackageName());
                assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
            } else {
                assertEquals(expected[i], started.getComponent().getClassName());
                assertEquals(IconManager.getInstance().getImages().get(0).path, started.getStringExtra("image"));
            }
        }
    }

    @Test
    public void liveWallpaperIsChosenFromSettingsAndItsEngineRunsTheGame() throws Exception {
        SettingActivity settings = (SettingActivity) Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        // The "setwallpaper" preference must open the system's live wallpaper chooser, already
        // pointing at SetWallpaper.
        preference(settings, "setwallpaper");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        ComponentName service = chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(new ComponentName(app, SetWallpaper.class), service);
        ServiceInfo info = app.getPackageManager().getServiceInfo(service, PackageManager.GET_META_DATA);
        // The service can only be bound by the wallpaper system if it requires BIND_WALLPAPER and
        // carries the wallpaper meta-data.
        assertEquals("android.permission.BIND_WALLPAPER", info.permission);
        assertEquals(R.xml.wallpaper, info.metaData.getInt("android.service.wallpaper"));

        IconManager.getInstance().addEmoji("a701");
        IconManager.getInstance().loadWallpaper();
        SetWallpaper wallpaper = Robolectric.buildService(SetWallpaper.class).create().get();
        WallpaperService.Engine engine = wallpaper.onCreateEngine();
        SurfaceView surface = new SurfaceView(app);
        // The engine is given a surface by hand, in the order the system uses: onCreate and then
        // onSurfaceCreated, which starts libGDX.
        engine.onCreate(surface.getHolder());
        engine.onSurfaceCreated(surface.getHolder());
        AndroidGraphics graphics = (AndroidGraphics) wallpaper.getLiveWallpaper().getGraphics();
        run(graphics, 60);
        GameScreen screen = (GameScreen) wallpaper.getLiveWallpaper().getApplicationListener();
        // Only the single saved emoji becomes an icon in the wallpaper's world.
        assertEquals(1, icons(screen).getChildren().size);

        // Set as the system's wallpaper, it gives no picture to capture; the app still starts.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(service);
        // Statics are cleared so the relaunch runs the start path again, this time with a live
        // wallpaper set.
        emptyStatics();
        assertEquals(MainActivity.class, launch().get().getClass());
    }
}
