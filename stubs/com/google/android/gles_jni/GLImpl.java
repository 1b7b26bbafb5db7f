/*
 * Stand-in for the GL device under Robolectric: android-all's GLImpl loads native code that the
 * host does not have. This one is compiled ahead of android-all and holds nothing.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Implements no GL10 methods, unlike Android's GLImpl, which implements GL10 and GL11.
 */
public class GLImpl implements GL {
}
