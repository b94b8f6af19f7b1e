/*
 * Stand-in for the device's GL bindings (the host's part), on the test class path only: it takes
 * the place of android-all's GLImpl, whose natives Robolectric doesn't have and which EGL10's
 * constants create. An empty GL; the game draws through device.DeviceGl instead.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
