/*
 * Fixed keys and flags shared across the app: a debug switch, the settings store name, a
 * resource-ready key, two tag strings and metadata key names.
 */
package com.quamevo.constants;

/**
 * 
 * Detail Describe: 基本常量
 */
public final class BaseConstant {
	/** 调试模式 */
	public static final boolean DEBUG = false;

	/**
	 * Name of the preferences file that holds app settings.
	 */
	public static final String SHAREDPREFERENCES_SETTING_FILE_NAME = "setting";

	/** 资源拷贝成功标识 */
	public static final String KEY_RESOURCE_DOANLOADED = "resource_downloaded";

	public static final String SERVER_TAG = "SERVER";
	public static final String TOKEN_TAG = "TOKEN";

	/** 游戏简写 */
	public static final String GAME_NAME_SIMPLE = ".hjsg";
	/** 友盟:appkey */
	public static final String UMENG_APPKEY = "UMENG_APPKEY";
	/** 友盟: channel */
	public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
}
