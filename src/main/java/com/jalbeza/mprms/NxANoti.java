/*
 * Shows the notice page in a WebView, with a checkbox that stores whether to hide it. The page URL
 * comes from NxAList.mList.mHttpNotice. If either of these is null, nothing is set up and mWebView
 * stays null, which onKeyDown checks for. Links open inside the same WebView, and Back steps
 * through its history before leaving the screen.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

public class NxANoti extends Activity {
	WebView mWebView; 
	CheckBox mHideNotice;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_noti);
		setTitle("공지사항");
		if (!Main.mMain.isTablet(this))
    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Both objects must exist; otherwise the layout shows with no page loaded.
		if (NxAList.mList!=null && NxAList.mList.mHttpNotice!=null) {
			mWebView = (WebView) findViewById(R.id.webview);
	        mWebView.getSettings().setJavaScriptEnabled(true);
	        // clearCache(true) also drops cached files from disk, so each visit loads the notice
	        // again.
	        mWebView.clearCache(true);
	        mWebView.loadUrl(NxAList.mList.mHttpNotice.strUrl);
	        mWebView.setWebViewClient(new HelloWebViewClient());
	        mWebView.setWebChromeClient(new HelloWebChromeViewClient());
	        mWebView.getSettings().setBuiltInZoomControls(false);
	        
	        mHideNotice = (CheckBox)findViewById(R.id.cbView);
	        mHideNotice.setChecked(Main.mCfg.hide_notice);
	        mHideNotice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox state is saved on every click, not when the screen closes.
					Main.mMain.SaveNoticeInfo(mHideNotice.isChecked());
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bxret = false;
		// While the WebView has history, Back goes to the previous page. On the first page, the
		// default key handling runs.
		if (( keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack() ) {
			mWebView.goBack();
			bxret = true;
		} else
			bxret = super.onKeyDown(keyCode, event);
		return bxret;
	}
	
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Loading the URL here and returning true keeps navigation inside this WebView instead
	        // of handing the link to another app.
	        view.loadUrl(url);
	        return true;
	    }

	    @Override
	    public void onPageFinished(WebView view,String url) {
	    }
	}
	private class HelloWebChromeViewClient extends WebChromeClient {
	    @Override
	    public void onProgressChanged(WebView view,int newProgress) {
	    }
	}

	
	@Override
	protected void onUserLeaveHint() {
		// When the user leaves the screen, Main.killProcessMPRMS is called unless
		// Main.checkHomekey returns true.
		if (!Main.checkHomekey(this) )
			Main.killProcessMPRMS();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Main.mMain.isTablet(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
}
