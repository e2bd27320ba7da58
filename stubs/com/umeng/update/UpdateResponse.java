/* Stand-in for the Umeng update SDK's UpdateResponse: the fields the game's update listener reads. */
package com.umeng.update;

public class UpdateResponse {
	public String	version;
	public String	updateLog;
	public String	path;
	public String	origin;
	public String	new_md5;
	public String	patch_md5;
	public String	size;
	public String	target_size;
	public String	proto_ver;
}
