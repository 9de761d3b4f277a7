/*
 * Hosts a web view that loads an activity's H5 page when setData2View supplies a response carrying
 * a URL.
 */
package com.galnonex.galnonex.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Rsp.PerActivitiesResponse;
import com.galnonex.galnonex.ui.view.WebView;
import com.galnonex.galnonex.utility.StringUtils;

public class ActivityWebFragment extends BaseFragment {
	private WebView webView;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_activity_web, container, false);
	}

	public void setData2View(PerActivitiesResponse perActivitiesResponse){
		// The URL loads only when StringUtils.isValid accepts it. The web view must already have
		// been found in onFindViews.
		if (StringUtils.isValid(perActivitiesResponse.getH5Url())) {
			webView.loadUrl(perActivitiesResponse.getH5Url());
        }
	}
	@Override
	protected void onFindViews() {
		super.onFindViews();
		webView = (WebView)findViewById(R.id.web_view);
		// A plain WebViewClient keeps link navigation inside this web view instead of handing it
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
	}
	
}
