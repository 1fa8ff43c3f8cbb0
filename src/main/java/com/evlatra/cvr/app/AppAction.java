/*
 * Integer action codes laid out in blocks of 0x1000. Each private constant is a block base
 * (0x0A000 through 0x0E000), and the public codes in that block are the base plus a small offset,
 * so every code is distinct.
 */
package com.evlatra.cvr.app;

public class AppAction {

	private static final int HOME = 0x0A000;   // 40960
	public static final int LAUNCH = 0x0A001;  // 40961
	public static final int BROWSE = 0x0A002;  // 40962
	public static final int SETTINGS = 0x0A003;  // 40963

	private static final int ROAD = 0x0B000;   // 45056
	public static final int EXPAND = 0x0B002;  // 45058
	/**
	 * Offsets here are not in declaration order: THUMB is base + 1 and EXPAND is base + 2.
	 */
	public static final int THUMB = 0x0B001;   // 45057
	public static final int DOWNLOAD = 0x0B003;   // 45059
	public static final int DELETE = 0x0B004;   // 45060
	public static final int INFO = 0x0B005;   // 45061

	private static final int CLIP = 0x0C000;   // 49152
	public static final int PREVIOUS = 0x0C001;   // 49153
	/**
	 * NEXT is base + 3 and PLAYBACK is base + 2. A code's block is code >> 12; for example, MUTE
	 * 0x0C005 >> 12 = 0xC.
	 */
	public static final int NEXT = 0x0C003;   // 49155
	public static final int PLAYBACK = 0x0C002;   // 49154
	public static final int FULL_SCREEN = 0x0C004;  // 49156
	public static final int MUTE = 0x0C005;   // 49157
	public static final int SEEK_TO = 0x0C006;   // 49158
	public static final int WAKE_UP = 0x0C007;   // 49159

	private static final int VIEW = 0x0D000;   // 53248
	public static final int BACK = 0x0D001;   // 53249
	public static final int NORMAL = 0x0D002;  // 53250
	public static final int PROTECT = 0x0D003;  // 53251
	public static final int SNAPSHOT = 0x0D004;  // 53252

	private static final int FILE = 0x0E000;   // 57344
	public static final int LOCAL = 0x0E001;   // 57345
	public static final int REMOTE = 0x0E002;  // 57346

}
