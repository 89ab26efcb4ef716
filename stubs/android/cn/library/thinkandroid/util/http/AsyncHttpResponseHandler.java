// Stand-in for the thinkandroid http library: response callbacks, all run on the main thread.
package cn.library.thinkandroid.util.http;

public class AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
	}

	/** Runs before the request is sent. */
	public void onStart() {
	}

	/** The body of a 2xx response. */
	public void onSuccess(String content) {
	}

	/** A connection error or a non-2xx status. */
	public void onFailure(Throwable error) {
	}

	/** Runs last, after onSuccess or onFailure. */
	public void onFinish() {
	}
}
