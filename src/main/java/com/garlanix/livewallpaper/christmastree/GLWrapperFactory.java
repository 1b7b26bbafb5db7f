/*
 * Takes a GL object and returns the one to use in its place.
 */
package com.garlanix.livewallpaper.christmastree;

import javax.microedition.khronos.opengles.GL;

interface GLWrapperFactory {
	GL wrap(GL gl);
}
