/* Stand-in for cocos2d-x plugin-x's InterfaceUser: the user (login) plug-in's members. */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
	void configDeveloperInfo(Hashtable<String, String> devInfo);

	void login();

	void logout();

	boolean isLogined();

	String getSessionID();

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();
}
