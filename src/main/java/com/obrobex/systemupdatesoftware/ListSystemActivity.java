/*
 * Builds a list of package names from the package manager, removes packages that are not flagged
 * as system and have a non-empty label, and shows what remains in a ListView through an inner
 * adapter. onCreate fills listSystem and listInstall once, before the adapter is attached. Both
 * the adapter and the item click handler read listSystem by row position, so that list must not
 * change after it is attached. A banner and an interstitial ad share one request, and the back
 * button finishes the activity and then shows the interstitial.
 */
package com.obrobex.systemupdatesoftware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Shows every installed package that is not a user-installed app with a non-empty label; tapping a
 * row opens AppUpdateActivity for that package.
 */
public class ListSystemActivity extends Activity implements
		AdapterView.OnItemClickListener {

	ListView lv;
	/**
	 * Shared by every getView call and overwritten for each row, so it only holds the package info
	 * of the row bound last.
	 */
	PackageInfo info;
	PackageManager manager;
	List<ApplicationInfo> packages;
	List<PackageInfo> packs;
	ImageButton ib_back;
	TextView textTitle;
	ArrayList<String> updateListPK;
	private InterstitialAd intAd;
	String date;
	private AdView adView;
	private AdRequest adRequest;
	/**
	 * Names of non-system packages with a non-empty label, collected in onCreate and then
	 * subtracted from listSystem.
	 */
	List<String> listInstall = new ArrayList<String>();
	/**
	 * Package names shown in the list; a row position indexes it directly in getView and
	 * onItemClick.
	 */
	List<String> listSystem = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_list);

		MobileAds.initialize(this,
				getResources().getString(R.string.id_ads_mobile));

		// Only the four-digit year is formatted, so parseInt below gets a plain number.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		date = sdf.format(new Date());
		// The birthday is the current year minus 14, with month index 1, which GregorianCalendar
		// reads as February because months count from 0; the banner and the interstitial both use
		// this request.
		adRequest = new AdRequest.Builder()
				.setBirthday(
						new GregorianCalendar(Integer.parseInt(date) - 14, 1,
								1).getTime()).tagForChildDirectedTreatment(true)
				.build();

		adView = (AdView) findViewById(R.id.adsView);
		adView.loadAd(adRequest);

		// The banner is shown only once an ad has loaded; until then it keeps the visibility the
		// layout gives it.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});

		intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("System List");

		lv = (ListView) findViewById(R.id.placelist);
		updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish runs before show, so the interstitial appears over the activity that is
				// closing, and the slide animation applies to that close.
				finish();
				intAd.show();
				overridePendingTransition(R.anim.anim_slide_in_right,
						R.anim.anim_slide_out_right);
			}
		});

		manager = getPackageManager();
		// Every installed application's package name goes into listSystem first; the filter below
		// then takes names away rather than adding system ones.
		packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
		packs = manager.getInstalledPackages(0);
		for (ApplicationInfo applicationInfo : packages) {
			listSystem.add(applicationInfo.packageName);
		}
		for (PackageInfo packageInfo : packs) {
			if (packageInfo != null) {
				// Only packages without the system flag can be removed; a system package stays in
				// listSystem whatever its label.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					CharSequence appName = packageInfo.applicationInfo
							.loadLabel(manager);
					Log.e("pkgMgr", appName.length() + "");
					// A non-system package with an empty label is not added to listInstall, so it
					// stays in the list that is shown.
					if (appName != null && appName.toString().length() > 0) {
						listInstall.add(packageInfo.packageName);
						Log.e("pkgMgr", packageInfo.packageName);
					}
				}
			}
		}

		// Drop user-installed apps so only system packages remain
		for (int i = 0; i < listInstall.size(); i++) {
			// remove(Object) deletes the first matching name only; a name absent from listSystem
			// leaves it unchanged.
			listSystem.remove(listInstall.get(i));
		}
		Log.e("pkgSize", listSystem.size()+"");
		// The adapter is attached after listSystem is final, so getCount returns the filtered
		// size.
		ImageAdapter imageAdapter = new ImageAdapter(ListSystemActivity.this);
		lv.setAdapter(imageAdapter);
		lv.setOnItemClickListener(ListSystemActivity.this);
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public ImageAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listSystem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Drawable drawable = null;
			ViewHolder holder;
			// A row view is inflated once and then recycled; the holder stored as its tag saves
			// the findViewById calls on reuse.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.list_update, null);
				holder = new ViewHolder();

				holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				holder.txtName = (TextView) view.findViewById(R.id.txtName);
				holder.txtPackage = (TextView) view
						.findViewById(R.id.txtPackage);
				holder.txtVersion = (TextView) view
						.findViewById(R.id.txtVersion);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			try {
				// If the lookup fails, the row shows the package name and no version.
				info = manager.getPackageInfo(listSystem.get(position), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
				// A blank PackageInfo with only the package name set lets the label and version
				// lines below run without a null check.
				info = new PackageInfo();
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = listSystem.get(position);
				info.versionName = "";
			}

			// If the icon lookup fails, drawable stays null and the image view is cleared instead
			// of keeping a recycled row's icon.
			try {
				drawable = getPackageManager().getApplicationIcon(
						listSystem.get(position));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			holder.imgIcon.setImageDrawable(drawable);
			holder.txtName.setText("" + info.applicationInfo.loadLabel(
					getPackageManager()).toString());
			holder.txtPackage.setText("" + listSystem.get(position));
			holder.txtVersion.setText("" + info.versionName);

			return view;
		}

		/**
		 * Holds the four child views of one row layout, found once when the row is inflated.
		 */
		class ViewHolder {
			ImageView imgIcon;
			TextView txtName, txtPackage, txtVersion;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(ListSystemActivity.this,
				AppUpdateActivity.class);
		// The package name goes to AppUpdateActivity under the extra key "DetailAPK".
		intent.putExtra("DetailAPK", listSystem.get(position));
		// The title extra tells AppUpdateActivity which list the package was chosen from.
		intent.putExtra("listTitle", "System List");
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
	}
}
