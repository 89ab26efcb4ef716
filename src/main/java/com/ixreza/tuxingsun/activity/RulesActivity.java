/*
 * Shows the city's rules and FAQ pages in a WebView whose address is built from the stored city
 * address. A small page state lets back navigation run the page's own goback() script instead of
 * leaving the screen. The WebViewClient updates pageState and preurl as links are followed. The
 * title-bar icon and the hardware back key both check pageState to decide between finishing and
 * going back inside the page. A load error swaps the WebView for a placeholder view.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;

public class RulesActivity extends Activity {
	private Activity activity;
	private String url;
	private WebView webView;
	private TextView linear_white;

	enum PageState {
		FirstPage, SecondePage, threePage
	}

	/**
	 * FirstPage means the FAQ root is showing; any other state makes back run the page script
	 * instead.
	 */
	private PageState pageState = PageState.FirstPage;
	/**
	 * preurl is the last URL this client loaded itself, and it is reloaded when an "Index" link is
	 * followed.
	 */
	private String preurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		activity = this;
		setTitle();
		inint();
	}

	private void inint() {
		String address = SharedPreferencesHelper.GetCityAddress(activity);
		webView = (WebView) findViewById(R.id.webview_rules);

		linear_white = (TextView) findViewById(R.id.linear_white);
		url = address + "Home/index/faq";
		webView.loadUrl(url);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The "faq" test comes first, so the start URL, whose path has "index" in lower
				// case, stays FirstPage; contains is case-sensitive, so only a capitalised "Index"
				// reaches the next branch.
				if (url.contains("faq")) {
					pageState = PageState.FirstPage;
				} else if (url.contains("Index")) {
					pageState = PageState.SecondePage;
					// An "Index" link is not opened; the previous URL is reloaded and the state
					// marks a sub-page.
					view.loadUrl(preurl);

					return true;
				}
				view.loadUrl(url);
				preurl = url;
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				LogUtil.d("wh", "errorCode=" + errorCode);
				// Hides the WebView and shows linear_white in its place after a failed load.
				webView.setVisibility(View.GONE);
				linear_white.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	public void setTitle() {
		ImageView mLeftView = (ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(R.drawable.iamge_left);
		TextView mTitleView = (TextView) findViewById(R.id.title_bar_title);
		mTitleView.setText("乘车信息与规则");
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageState == PageState.FirstPage) {
					finish();
				} else {
					webView.loadUrl("javascript:goback()");
					pageState = PageState.FirstPage;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageState == PageState.FirstPage) {
				finish();
			} else {
				webView.loadUrl("javascript:goback()");
				pageState = PageState.FirstPage;
			}
		}
		// KEYCODE_SOFT_LEFT is passed to super instead of the real code, so Activity's default
		// back handling does not also run for a key already handled above.
		return super.onKeyDown(KeyEvent.KEYCODE_SOFT_LEFT, event);
	}
}
