/*
 * Stretches one texture over the whole stage on each frame, ignoring the actor's own position and
 * size.
 */
package com.solvalin.scrollicon.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** The wallpaper, drawn over the whole stage. */
public class BackgroundActor extends Actor {

    private final Texture texture;

    public BackgroundActor(Texture texture) {
        this.texture = texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage's size is read on every draw, so the picture follows the stage when it
        // changes.
        batch.draw(texture, 0, 0, getStage().getWidth(), getStage().getHeight());
    }
}
