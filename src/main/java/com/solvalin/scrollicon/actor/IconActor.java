/*
 * Binds a scene2d actor to a Box2D body. act copies the body's position, converted from world
 * units through GameUtil.helper, and its angle into the actor. draw then paints the texture at
 * that place and turn. A click runs open, which picks an intent from the icon's type.
 */
package com.solvalin.scrollicon.actor;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.solvalin.scrollicon.ShowImageActivity;
import com.solvalin.scrollicon.data.IconItem;
import com.solvalin.scrollicon.util.GameUtil;

/**
 * One app icon, emoji or picture: drawn each frame where its Box2D body is, turned by the body's
 * angle. A tap opens the app, or shows the picture; an emoji does nothing more.
 */
public class IconActor extends Actor {

    private final Texture texture;
    private final Body body;
    private final String packageName;
    private final String imagePath;
    private final int type;

    public IconActor(Texture texture, Body body, String packageName, String imagePath, int type) {
        this.texture = texture;
        this.body = body;
        this.packageName = packageName;
        this.imagePath = imagePath;
        this.type = type;
        // The actor's size is the texture's pixel size; nothing scales it.
        setSize(texture.getWidth(), texture.getHeight());
        // The origin is at the centre, so the actor turns about its middle, as the body turns
        // about its position.
        setOrigin(Align.center);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                open();
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Vector2 position = body.getPosition();
        // The body's position is the icon's centre, so Align.center places the actor's centre
        // there; with halfWorldWidth 5 and scale 100, world x 0 lands at stage x 500.
        setPosition(GameUtil.helper.worldToStageX(position.x), GameUtil.helper.worldToStageY(position.y), Align.center);
        // Box2D gives the angle in radians, while scene2d rotation is in degrees.
        setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Passing the origin and rotation makes the batch turn the quad; the scale is 1 and the
        // source region is the whole texture.
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1,
                getRotation(), 0, 0, texture.getWidth(), texture.getHeight(), false, false);
    }

    private void open() {
        Context context = GameUtil.helper.getContext();
        Intent intent = null;
        // Emojis match neither branch, so their intent stays null and nothing starts.
        if (type == IconItem.ICON_TYPE_APP) {
            // The package manager returns null for a package with no launch intent, and then
            // nothing is started.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else if (type == IconItem.ICON_TYPE_SHOW) {
            intent = new Intent(context, ShowImageActivity.class).putExtra("image", imagePath);
        }
        if (intent != null) {
            // The context comes from GameUtil and need not be an activity; starting an activity
            // from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
