/* Stand-in for cocos2d-x plugin-x's InterfaceIAP: the payment plug-in's members. */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {
	void configDeveloperInfo(Hashtable<String, String> devInfo);

	void payForProduct(Hashtable<String, String> info);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();
}
