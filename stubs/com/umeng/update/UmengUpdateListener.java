/* Stand-in for the Umeng update SDK's UmengUpdateListener: status 0 has an update, 1 has none. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
