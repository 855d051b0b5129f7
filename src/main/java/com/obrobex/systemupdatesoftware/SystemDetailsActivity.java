/*
 * Builds a screen that lists device and memory details as title/value rows and shows AdMob ads
 * around them. onCreate builds one child-directed AdRequest and uses it for both a native
 * app-install ad and an interstitial. It then fills two parallel string lists through loadDetail
 * and hands them to ImageAdapter, which reads them by position. The lists are filled once, before
 * the adapter is attached. Leaving by the back button or the system back key finishes the
 * activity, shows the interstitial and plays a slide-out transition.
 */
package com.obrobex.systemupdatesoftware;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.obrobex.systemupdatesoftware.info.HelperClass;
import com.obrobex.systemupdatesoftware.info.SysInfo;
import com.obrobex.systemupdatesoftware.info.SysInfoSingleTon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SystemDetailsActivity extends Activity {
	ListView listinfo;
	/**
	 * Row labels; listDetail holds the value at the same index, so every add to one list is paired
	 * with an add to the other.
	 */
	List<String> listTitle = new ArrayList<String>();
	List<String> listDetail = new ArrayList<String>();

	// For AdMob Ads
	private InterstitialAd intAd;
	/**
	 * Built once in onCreate and shared by the native and interstitial loads, so it must exist
	 * before loadNativeAds runs.
	 */
	AdRequest adRequest;
	private Context mContext; // For AdMob Ads
	String dateAds; // For AdMob Ads
	ImageButton ib_back;

	// For AdMob Ads
	FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_details);
		mContext = SystemDetailsActivity.this;

		//Admob Initialize
		MobileAds.initialize(this, getResources().getString(R.string.id_ads_mobile));

		// Ads Request AdMob
		dateAds = new SimpleDateFormat("yyyy").format(new Date());
		// Sets a birthday fourteen years before the current year on February 1 (GregorianCalendar
		// months start at 0, so 1 is February) and tags the request child-directed; it is built
		// before loadNativeAds because that method reads this field.
		adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(dateAds) - 14, 1, 1).getTime()).tagForChildDirectedTreatment(true).build();

		//Load Native Ads
		loadNativeAds();

		//Load Interstitial Ads
		intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);

		// Fills listTitle and listDetail before the adapter is created below, so getCount already
		// sees every row on first layout.
		loadDetail();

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

		//List View Item
		listinfo = (ListView) findViewById(R.id.listinfo);
		// Creating custom ImageAdapter showing the title/detail rows.
		ImageAdapter adapter = new ImageAdapter(this);

		listinfo.setAdapter(adapter);
	}

	/**
	 * Appends one label/value pair for each detail that has a usable value, so rows appear only
	 * for data that is present. Null or empty strings and values equal to SysInfo.build_Unknown()
	 * are skipped, and the row order follows the order of these checks.
	 */
	public void loadDetail()
	{
		SysInfoSingleTon infoSingleton = SysInfoSingleTon.getInstance();
		// The device model is cached on the shared singleton and fetched only while the cached
		// value is empty; if the lookup also returns empty, the model row is left out.
		if (infoSingleton.DB_Device_Model.length() == 0) {
			infoSingleton.DB_Device_Model = SysInfo.getDeviceModel();
		}

		String text;
		if (infoSingleton.DB_Device_Model.length() > 0) {
			listTitle.add(getText(R.string.system_page_device_model).toString());
			listDetail.add(infoSingleton.DB_Device_Model);
		}
		text = SysInfo.getDeviceCodename();
		if (text != null && text.length() > 0) {
			listTitle.add(getText(R.string.system_page_device_codename).toString());
			listDetail.add(text);
		}
		text = getDeviceType_Str();
		if (text != null && text.length() > 0) {
			listTitle.add(getText(R.string.system_page_device_type).toString());
			listDetail.add(text);
		}

		// Some rows are gated by SDK level: manufacturer from Donut, hardware from Froyo and
		// serial from Gingerbread. Lower levels simply omit those rows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
			if (!SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown())) {
				listTitle.add(getText(R.string.system_page_manufacturer).toString());
				listDetail.add(SysInfo.build_Manufacturer());
			}
		}
		if (!Build.MODEL.equals(SysInfo.build_Unknown())) {
			listTitle.add(getText(R.string.system_page_model).toString());
			listDetail.add(Build.MODEL);
		}
		if (!Build.BRAND.equals(SysInfo.build_Unknown())) {
			listTitle.add(getText(R.string.system_page_brand).toString());
			listDetail.add(Build.BRAND);
		}
		if (!Build.BOARD.equals(SysInfo.build_Unknown())) {
			listTitle.add(getText(R.string.system_page_board).toString());
			listDetail.add(Build.BOARD);
		}
		if (!Build.DEVICE.equals(SysInfo.build_Unknown())) {
			listTitle.add(getText(R.string.system_page_device).toString());
			listDetail.add(Build.DEVICE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (!SysInfo.build_Hardware().equals(SysInfo.build_Unknown())) {
				listTitle.add(getText(R.string.system_page_hardware).toString());
				listDetail.add(SysInfo.build_Hardware());
			}
		}

		text = SysInfo.getBuildPropPlatform();
		if (text != null && text.length() > 0) {
			listTitle.add(getText(R.string.system_page_platform).toString());
			listDetail.add(text);
		}

		if (!Build.PRODUCT.equals(SysInfo.build_Unknown())) {
			listTitle.add(getText(R.string.system_page_product).toString());
			listDetail.add(Build.PRODUCT);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Build.SERIAL is a platform field added in Gingerbread, which is why it sits behind
			// the SDK check above.
			if (!Build.SERIAL.equals(SysInfo.build_Unknown())) {
				listTitle.add(getText(R.string.system_page_serial).toString());
				listDetail.add(Build.SERIAL);
			}
		}
		text = SysInfo.getRILSerialNumber();
		if (text != null && text.length() > 0) {
			// A second serial from getRILSerialNumber gets its own row, labelled with the serial
			// title plus " (RIL)", so both serials can appear together.
			listTitle.add(getText(R.string.system_page_serial).toString() + " " + "(RIL)");
			listDetail.add(text);
		}

		// factMem feeds both the installed-RAM row and the total-memory row; the total row is
		// added only when factMem is above zero.
		long factMem = SysInfo.getTotalMemoryMB(this);
		text = getInstalledRAM_GBStr(factMem);
		if (text != null && text.length() > 0) {
			String text2;
			// When the decoded RAM type from the singleton's DB_RAM_Type is non-empty, it is
			// appended after a space, so a 4 GB label with a type becomes "4 GB" followed by that
			// type.
			text2 = SysInfo.decodeRAMType(infoSingleton.DB_RAM_Type);
			if (text2 != null && text2.length() > 0) {
				text += " " + text2;
			}

			listTitle.add(getText(R.string.system_page_installed_ram).toString());
			listDetail.add(text);
		}

		if (factMem > 0) {
			listTitle.add(getText(R.string.system_page_total_mem).toString());
			listDetail.add(HelperClass.formatMB(this, factMem));
		}

		// The value always goes through HelperClass.formatMB, so this row is skipped only when
		// that formatter returns null or an empty string.
		text = getAvailMemoryMB_Str();

		if (text != null && text.length() > 0) {
			listTitle.add(getText(R.string.system_page_avail_mem).toString());
			listDetail.add(text);
		}
	}

	// Create Adapter For List View ----------------------------------------------------------------------------------------------------------------
	/**
	 * Creating Adapter for the details ListView
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * The inflater comes from the context given here and is used for every newly created row.
		 */
		public ImageAdapter(Context c) {
			mInflater = LayoutInflater.from(c);

		}

		/**
		 * The row count comes from listTitle alone; getView reads both lists at the same position,
		 * so listDetail must be at least as long.
		 */
		public int getCount() {
			return listTitle.size();
		}

		/**
		 * getItem and getItemId return fixed values; rows are bound in getView straight from the
		 * outer lists by position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a title/value row for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				// Inflated with a null parent, so the row is not attached here; ListView attaches
				// the returned view itself.
				convertView = mInflater.inflate(R.layout.details_row, null);

				// Creates a ViewHolder and store references to the two children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.txtField = (TextView) convertView.findViewById(R.id.rowField);
				holder.txtValue = (TextView) convertView.findViewById(R.id.rowValue);

				// The holder rides on the row view's tag, which the else branch reads back when
				// ListView recycles the row.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.txtField.setText(listTitle.get(position) + "");
			// Both text views are set on every call, because a recycled row still shows the text
			// of its previous position.
			holder.txtValue.setText(listDetail.get(position) + "");

			return convertView;
		}
		class ViewHolder {
			TextView txtField;
			TextView txtValue;

		}
	}

	/**
	 * Maps the numeric code from SysInfo.getDeviceType to a label. Codes 1 to 11 use string
	 * resources and 12 and 13 return fixed text; for example, code 4 gives the tablet label. Any
	 * other code returns an empty string, which loadDetail treats as no row.
	 */
	private String getDeviceType_Str(){
		int deviceType = SysInfo.getDeviceType(this);

		switch (deviceType){
			case 1:
				return getString(R.string.system_page_devtype_phone);
			case 2:
				return getString(R.string.system_page_devtype_phone_tablet);
			case 3:
				return getString(R.string.system_page_devtype_phablet);
			case 4:
				return getString(R.string.system_page_devtype_tablet);
			case 5:
				return getString(R.string.system_page_devtype_watch);
			case 6:
				return getString(R.string.system_page_devtype_square_watch);
			case 7:
				return getString(R.string.system_page_devtype_round_watch);
			case 8:
				return getString(R.string.system_page_devtype_tv);
			case 9:
				return getString(R.string.system_page_devtype_tv_box);
			case 10:
				return getString(R.string.system_page_devtype_tv_stick);
			case 11:
				return getString(R.string.system_page_devtype_camera);

			case 12:
				return "SBC";
			case 13:
				return "PC";
		}
		return "";
	}

	/**
	 * Turns a memory size into a rounded installed-RAM label via SysInfo.getInstalledRAM_MB. Whole
	 * gigabytes print as integers (4096 gives 4), and sizes of 1024 or more on a 512 boundary
	 * print one decimal (1536 gives 1.5). Anything else, such as 768 or 512, falls back to
	 * HelperClass.formatMB.
	 */
	private String getInstalledRAM_GBStr(long factMiB){
		String resTxt = "";

		int factMBi = SysInfo.getInstalledRAM_MB(factMiB);
		// A zero or negative result gives an empty string, which makes loadDetail skip the
		// installed-RAM row.
		if (factMBi <= 0){
			return "";
		}

		if (factMBi % 1024 == 0){
			int factGBi = factMBi / 1024;
			resTxt = String.format("%d %s", factGBi, getString(R.string.unit_gb));
		}else if (factMBi >= 1024 && factMBi % 512 == 0){
			float factGBi = factMBi / 1024.0f;
			resTxt = String.format("%.1f %s", factGBi, getString(R.string.unit_gb));
		}else{
			resTxt = HelperClass.formatMB(this, (long) factMBi);
		}

		return resTxt;
	}

	/**
	 * Available memory is formatted without a zero check; loadDetail decides from the returned
	 * string whether to add the row.
	 */
	private String getAvailMemoryMB_Str(){
		long availMem = SysInfo.getAvailMemoryMB(this);
		return HelperClass.formatMB(this, availMem);
	}

	/**
	 * Follows the same exit path as the back button: finish, show the interstitial loaded in
	 * onCreate, then slide out to the right.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		intAd.show();
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}

	/**
	 * Requests a native app-install ad with adRequest, which onCreate builds first. When the ad
	 * arrives, the listener inflates ad_app_install_s, fills it through populateAppInstallAdView
	 * and puts it into the adsNativeView frame. The AdListener callbacks take no action, so a
	 * failed load leaves the frame as laid out.
	 */
	public void loadNativeAds() {

		AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.id_ads_native));
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				frameLayout = (FrameLayout) findViewById(R.id.adsNativeView);
				NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_s, null);
				populateAppInstallAdView(appInstallAd, adView);
				// Clears the frame first, so a later ad replaces the earlier one instead of
				// stacking on it.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		// Default video options are attached to the native request through NativeAdOptions.
		VideoOptions videoOptions = new VideoOptions.Builder().build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();

		adLoader.loadAd(adRequest);
	}

	/**
	 * Binds the assets of a loaded app-install ad onto the inflated ad view. Each asset view is
	 * registered before its content is set. Media goes to either the MediaView or the image view,
	 * depending on video content. setNativeAd comes last, after every view is registered.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		// Get the video controller for the ad.
		VideoController vc = nativeAppInstallAd.getVideoController();

		// The end-of-video callback only calls the superclass.
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		// Register the view used for each individual asset.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		// Some assets are guaranteed to be in every NativeAppInstallAd.
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
		ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

		// Apps can check the VideoController's hasVideoContent property to determine if the
		// NativeAppInstallAd has a video asset.
		if (vc.hasVideoContent()) {
			adView.setMediaView(mediaView);
			// Only one of the MediaView and the ImageView stays visible; the other is set to GONE
			// so it takes no space.
			mainImageView.setVisibility(View.GONE);
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);

			// At least one image is guaranteed.
			List<NativeAd.Image> images = nativeAppInstallAd.getImages();
			// Shows the first image only; any further images in the list are not displayed.
			mainImageView.setImageDrawable(images.get(0).getDrawable());
		}

		// These assets aren't guaranteed to be in every NativeAppInstallAd, so it's important to
		// check before trying to display them.
		if (nativeAppInstallAd.getPrice() == null) {
			// Missing optional assets are hidden with INVISIBLE rather than GONE, so they keep
			// their space. Price, store and star rating all follow this pattern.
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
		}

		if (nativeAppInstallAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
		}

		if (nativeAppInstallAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		// Assign native ad object to the native view.
		adView.setNativeAd(nativeAppInstallAd);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------
}
