package com.evlatra.cvr.app;

import com.evlatra.Const;

/**
 * Application-wide constants shared by the network, file and display code.
 */
public class AppConst {

	// Whether the application writes log output
	public static final boolean LOGGABLE = false;

	public static final int TASK_EVENT = 12;

	public static final int TASK_COMMAND = 17;

	public static final int PINGS = 3;

	public static final int POOLS = 2;

	public static final int TABS = 1;

	// This is the field count of the file name.
	public static final int FIELD_COUNT = 5;

	// This represents empty strings in all the fields.
	public static final String FIELD_EMPTY = "-,-,-,-,-";

	/**
	 * SIZE_TEXT, SIZE_ITEM and SIZE_ICON have no unit stated here; keep them consistent with
	 * wherever they are scaled.
	 */
	public static final int SIZE_TEXT = 30;

	public static final int SIZE_ITEM = 155;

	public static final int SIZE_ICON = 48;

	// This is where we define the host address.
	public static final String IP_HOST = app.device.AppConst.ALTEK_IP;

	// This is where we define the MJPEG address.
	public static final String IP_MJPEG(String ip) { return "rtsp://" + ip + ":8554/MJPEG_unicast"; }

	// This is where we define the network ports.
	// The TX port is used to transmit the TCP packets.
	public static final int PORT_TCP_TX = 9000;

	// The RX port is used to receive the TCP packets.
	public static final int PORT_TCP_RX = 9001;

	public static final int PORT_TCP = 9002;

	public static final int PORT_UDP = 55777;

	/**
	 * RTC_CHECK and RTC_SETUP reuse the shared TRUE and FALSE strings so they compare equal to
	 * other flags that use Const.
	 */
	public static final String RTC_CHECK = Const.TRUE;

	public static final String RTC_SETUP = Const.FALSE;

	/**
	 * EMPTY_NAME is EMPTY_DATE followed by midnight, in the DATE_YMDHMS layout.
	 */
	public static final String EMPTY_DATE = "2001/01/01";

	public static final String EMPTY_NAME = "2001/01/01 00:00:00";

	public static final String START = Const.TRUE;

	public static final String STOP = Const.FALSE;

	// Date formats
	public static final String DATE_YMDHMS = "yyyy/MM/dd HH:mm:ss";

	public static final String FILE_YMDHMS = "yyyyMMdd_HHmmss";

	/**
	 * Array order is the index stored for a format choice; reordering changes which format a saved
	 * index selects.
	 */
	public static final String[] DATES_YMD = { "yyyy/MM/dd", "MM/dd/yyyy", "dd/MM/yyyy" };

	// Time formats
	public static final String[] TIMES_HMS = { "hh:mm:ss a", "HH:mm:ss" };

	public static final String[] TIMES_HM = { "hh:mm a", "HH:mm" };

	// Speed units
	public static final String[] UNITS_SPEED = { "KM/H", "MPH" };

	// Default firmware version
	public static final String DEF_FW_VERSION = "00.00";

	// Default IP address
	public static final String DEF_IP_ADDRESS = "0.0.0.0";

	// Default MAC address
	public static final String DEF_MAC_ADDRESS = "00.00.00.00.00.00";

	// Default distance unit
	public static final String DEF_KILOMETER = "KM";

	// Root folder of the normal videos.
	public static final String ROOT_NORMAL = "N-VIDEO\\";

	// Root folder of the protected videos.
	public static final String ROOT_PROTECT = "P-VIDEO\\";

	// Root folder of the system files.
	public static final String ROOT_SYSTEM = "SYSTEM\\";

	// Video file name prefixes.
	public static final String VIDEO_TRANSCEND = "TS_";
	/**
	 * Both prefixes start with VIDEO_TRANSCEND, so a check for "TS_" matches normal and protected
	 * videos alike.
	 */
	public static final String VIDEO_NORMAL = "TS_N";
	public static final String VIDEO_PROTECT = "TS_P";

	// Placeholder for empty data.
	public static final String EMPTY_DATA = "-";

	// This request code grants access to SD on the activity result
	public static final int REQ_OPEN_SD = 1;

	// This is a default application version !!
	public static final String DEF_AP_VERSION = "0.0.0";

}
