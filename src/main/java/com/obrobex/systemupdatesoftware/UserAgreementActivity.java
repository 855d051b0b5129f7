/*
 * Shows a user agreement page in a WebView, loaded from the uag_policy_link string resource with
 * JavaScript enabled, and loads an AdMob interstitial in onCreate. The ad request uses the same
 * child-directed setup as the details screen. Leaving by the back button or the back key finishes
 * the activity, shows the interstitial and slides out to the right.
 */
package com.obrobex.systemupdatesoftware;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserAgreementActivity extends Activity {
	//For Admob Ads
	private InterstitialAd intAd;
	private AdRequest adRequest;

	WebView userAgreementWebView;

	String date;
	ImageButton ib_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_agreement);

		// Init WebView for loading the user agreement page
		userAgreementWebView = (WebView) findViewById(R.id.user_agreement_webview);

		//Admob Initialize
		MobileAds.initialize(this, getResources().getString(R.string.id_ads_mobile));

		date = new SimpleDateFormat("yyyy").format(new Date());

		// The birthday is February 1, fourteen years before the current year (GregorianCalendar
		// months start at 0), and the request is tagged child-directed; the interstitial load
		// below uses it.
		adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime()).tagForChildDirectedTreatment(true).build();

		//Load Interstitial Ads
		intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);

		//Back Button
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				intAd.show();
				overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
			}
		});

		initUserAgreementWebView();
	}

	private void initUserAgreementWebView() {
		// JavaScript is enabled before loadUrl, so scripts on the page can run from its first
		// load.
		userAgreementWebView.getSettings().setJavaScriptEnabled(true);

		String pageUrl = getString(R.string.uag_policy_link);

		// Load the user agreement page
		userAgreementWebView.loadUrl(pageUrl);
}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		intAd.show();
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
}
