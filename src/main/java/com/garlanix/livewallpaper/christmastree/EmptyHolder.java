/*
 * Declares a package-private class with no members of its own.
 */
package com.garlanix.livewallpaper.christmastree;

class EmptyHolder {
}
