package org.andengine.input.sensor.acceleration;

/** A reading of the acceleration sensor, which the game never turns on. */
public class AccelerationData {
}
