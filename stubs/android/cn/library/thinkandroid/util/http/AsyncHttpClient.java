// Stand-in for the thinkandroid http library: asynchronous form POST over HttpURLConnection.
// onStart runs on the main thread, then the request goes out on a pool thread, then
// onSuccess/onFailure and onFinish run on the main thread.
package cn.library.thinkandroid.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

public class AsyncHttpClient {

	private static final int TIMEOUT = 10 * 1000;
	private static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

	private final ExecutorService threadPool;
	private final Handler mainHandler;

	public AsyncHttpClient() {
		threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AsyncHttpClient");
				t.setDaemon(true);
				return t;
			}
		});
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void post(final String url, final RequestParams params,
			final AsyncHttpResponseHandler responseHandler) {
		final String body = params == null ? "" : params.getParamString();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				responseHandler.onStart();
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						send(url, body, responseHandler);
					}
				});
			}
		});
	}

	private void send(String url, String body, final AsyncHttpResponseHandler responseHandler) {
		String content = null;
		Throwable error = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", CONTENT_TYPE);
			byte[] bytes = body.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status >= 200 && status < 300) {
				content = readAll(conn.getInputStream());
			} else {
				error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
			}
		} catch (Throwable t) {
			error = t;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final String result = content;
		final Throwable failure = error;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (failure == null) {
					responseHandler.onSuccess(result);
				} else {
					responseHandler.onFailure(failure);
				}
				responseHandler.onFinish();
			}
		});
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
