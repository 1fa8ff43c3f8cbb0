// Stand-in for the exception of the old libVLC API that the tree's org.videolan classes catch.
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
