/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.input.sensor.acceleration;

/** A reading of the acceleration sensor, which the game never turns on. */
public class AccelerationData {
}
