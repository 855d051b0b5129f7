/*
 * Shows the package names passed in the intent extra "PkListUpdate" as a list and opens
 * AppUpdateActivity for a tapped row. onCreate first empties the SQLite store and then writes one
 * SQLiteData per name from the extra, so after opening the store holds only this screen's names.
 * The adapter and the click handler both index updateListPK by row position. Leaving through the
 * back button or the system back key starts MainActivity and finishes this activity.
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
import com.obrobex.systemupdatesoftware.db.SQLite;
import com.obrobex.systemupdatesoftware.db.SQLiteData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class ListUpdateActivity extends Activity implements
		AdapterView.OnItemClickListener {

	ListView lv;
	/**
	 * Shared by every getView call and overwritten for each row.
	 */
	PackageInfo info;
	PackageManager manager;
	ImageButton ib_back;
	TextView textTitle;
	ArrayList<String> updateListPK;
	private InterstitialAd intAd;
	/**
	 * listTitle is set to "Update List" in onCreate and passed on to AppUpdateActivity with every
	 * click.
	 */
	String date, listTitle;
	private AdView adView;
	private AdRequest adRequest;
	SQLite dbUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_list);

		dbUpdate = new SQLite(ListUpdateActivity.this);
		// Clearing before adding means the rows written below replace whatever an earlier visit
		// stored.
		dbUpdate.clearDatabase();

		MobileAds.initialize(this,
				getResources().getString(R.string.id_ads_mobile));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		date = sdf.format(new Date());
		// Same settings as the system list: the birthday is the current year minus 14 with month
		// index 1, and the request is tagged child-directed.
		adRequest = new AdRequest.Builder()
				.setBirthday(
						new GregorianCalendar(Integer.parseInt(date) - 14, 1,
								1).getTime()).tagForChildDirectedTreatment(true)
				.build();

		adView = (AdView) findViewById(R.id.adsView);
		adView.loadAd(adRequest);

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
		textTitle.setText("Update List");
		listTitle = "Update List";

		lv = (ListView) findViewById(R.id.placelist);
		// The intent must carry this extra, because the loop below and getCount both call size on
		// it directly.
		updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

		// Duplicate names in the extra are each passed to addItem, one call apiece.
		for (int j = 0; j < updateListPK.size(); j++) {
			dbUpdate.addItem(new SQLiteData(updateListPK.get(j)));
		}

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back button opens MainActivity and then finishes this activity, which
				// matches onBackPressed below.
				Intent intent = new Intent(ListUpdateActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.anim_slide_in_right,
						R.anim.anim_slide_out_right);
			}
		});

		manager = getPackageManager();
		// manager is assigned before the adapter is attached because every getView call uses it.
		ImageAdapter imageAdapter = new ImageAdapter(ListUpdateActivity.this);
		lv.setAdapter(imageAdapter);
		lv.setOnItemClickListener(ListUpdateActivity.this);

	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public ImageAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One row per entry in the extra, duplicates included.
			return updateListPK.size();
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
				// When the lookup fails, the row shows the package name and no version.
				info = manager.getPackageInfo(updateListPK.get(position), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
				info = new PackageInfo();
				info.applicationInfo = new ApplicationInfo();
				// The fallback keeps the package name so that loadLabel below still has something
				// to show.
				info.applicationInfo.packageName = updateListPK.get(position);
				info.versionName = "";
			}

			try {
				drawable = getPackageManager().getApplicationIcon(
						updateListPK.get(position));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			holder.imgIcon.setImageDrawable(drawable);
			holder.txtName.setText("" + info.applicationInfo.loadLabel(
					getPackageManager()).toString());
			holder.txtPackage.setText("" + updateListPK.get(position));
			// The prefix is always added, so a failed lookup shows "Version " followed by nothing.
			holder.txtVersion.setText("Version " + info.versionName);

			return view;
		}

		class ViewHolder {
			ImageView imgIcon;
			TextView txtName, txtPackage, txtVersion;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(ListUpdateActivity.this,
				AppUpdateActivity.class);
		// Row position maps straight into updateListPK because the adapter lists the names in that
		// order.
		intent.putExtra("DetailAPK", updateListPK.get(position));
		intent.putExtra("listTitle", listTitle);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; MainActivity is then started and
		// finish is called again, with the same right-slide animation as the back button.
		super.onBackPressed();
		startActivity(new Intent(ListUpdateActivity.this,
				MainActivity.class));
		finish();
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}
}
