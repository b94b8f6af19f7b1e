/*
 * Turns accelerometer readings into the gravity vector of a Box2D World. The constructor only
 * looks up the sensor and builds the listener; nothing is delivered until start registers it, and
 * stop unregisters it.
 */
package com.solvalin.scrollicon;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class GravitySensor {

    private SensorManager sensorManager;
    private Sensor sensor;
    private World world;
    private SensorEventListener listener;

    public GravitySensor(final World world, Context context) {
        this.world = world;
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Both axes are scaled and negated: a reading of (1.0, 9.8) gives gravity (-2.0,
                // -29.4).
                float sensorX = event.values[0] * 2;
                float sensorY = event.values[1] * 3;
                Vector2 gravity = new Vector2(-sensorX, -sensorY);
                // Each event replaces the world's gravity outright, with no smoothing between
                // readings.
                if (world != null) {
                    world.setGravity(gravity);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    public void start() {
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(listener);
    }
}
