// Stand-in for the Easemob IM SDK, written from the app's calls; not the vendor's code.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
