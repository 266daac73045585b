/*
 * Integer keys numbered 1 to 13 with no gaps; callers turn one into its decimal text with
 * String.valueOf before asking, and a number outside this set, such as 99, gets an empty answer.
 */
package quavania.rb777;

/**
 * Keys of the game's device info queries; DeviceInfo.getInfo compares them as decimal strings.
 */
public final class DeviceInfoKey {
	public static final int CONSTANT_ONE = 1;
	public static final int SIGNATURE_HASH = 2;
	public static final int FIXED_ONE = 3;
	public static final int NETWORK_COUNTRY = 4;
	public static final int PACKAGE_NAME = 5;
	public static final int DEVICE_ID = 6;
	public static final int TIMESTAMP = 7;
	public static final int OPERATOR_NAME = 8;
	public static final int SIGNATURE_SHA1 = 9;
	public static final int SIGNATURE_MD5 = 10;
	public static final int EMPTY_VALUE = 11;
	public static final int PHONE_NUMBER = 12;
	public static final int APPLICATION_ID = 13;
}
