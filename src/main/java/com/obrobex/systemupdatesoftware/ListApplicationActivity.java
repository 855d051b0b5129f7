/*
 * Lists installed packages that are not flagged as system packages and have a non-empty label, and
 * opens AppUpdateActivity for the tapped one. onCreate loads a banner and an interstitial ad,
 * fills listPk from PackageManager, and only then attaches ImageAdapter, whose rows are built by
 * position from listPk. A row tap passes the package name and the "Application List" title, which
 * makes AppUpdateActivity show its launch and uninstall cards.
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

public class ListApplicationActivity extends Activity implements AdapterView.OnItemClickListener {
    ListView lv;
    PackageInfo info;
    PackageManager manager;
    List<ApplicationInfo> packages;
    List<PackageInfo> packs;
    /**
     * listPk drives both the adapter and the click handler: a row position is an index into this
     * list.
     */
    List<String> listPk = new ArrayList<>();
    ArrayList<String> updateListPK;
    TextView textTitle;
    ImageButton ib_back;
    String date;
    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd intAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);

        MobileAds.initialize(this, getResources().getString(R.string.id_ads_mobile));

        date = new SimpleDateFormat("yyyy").format(new Date());
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime())
                .tagForChildDirectedTreatment(true)
                .build();
        adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        // The banner is made visible only once an ad has loaded; until then it keeps the layout's
        // initial visibility.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // The interstitial is loaded up front with the same request so that it can be shown when
        // the back button closes this screen.
        intAd = new InterstitialAd(this);
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        intAd.loadAd(adRequest);

        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("Application List");

        lv = (ListView) findViewById(R.id.placelist);

        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                intAd.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
            manager = getPackageManager();
            packs = manager.getInstalledPackages(0);
            for (PackageInfo pi : packs){
                // only non-system packages with a visible label
                if (pi != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    CharSequence applicationLabel = pi.applicationInfo.loadLabel(manager);
                    Log.e("pkgMgr","" + applicationLabel.length());
                    // Packages whose label is empty are skipped, so they never reach the list.
                    if (applicationLabel != null && applicationLabel.toString().length() > 0) {
                        listPk.add(pi.packageName);
                        Log.e("pkgMgr",pi.packageName);
                    }
                }
            }

                // The adapter is attached only after listPk is complete, so getCount sees the
                // final size.
                ImageAdapter adapter = new ImageAdapter(this);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position comes straight from the ListView and indexes listPk, matching the row
        // ImageAdapter drew at that position.
        Intent myIntent = new Intent(ListApplicationActivity.this, AppUpdateActivity.class);
        myIntent.putExtra("DetailAPK", listPk.get(position));
        myIntent.putExtra("listTitle", "Application List");
        startActivity(myIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
    /**
     * Builds one row per entry of listPk, reading the icon, label and version from PackageManager
     * each time a row is drawn.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listPk.size();
        }


        /**
         * Rows are identified by position alone, so getItem and getItemId return fixed
         * placeholders and nothing here depends on them.
         */
        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return 0;
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs only
         * when a row is first inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.list_update, null);
                holder = new ViewHolder();
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtPackage = (TextView) convertView.findViewById(R.id.txtPackage);
                holder.txtVersion = (TextView) convertView.findViewById(R.id.txtVersion);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are filled live from PackageManager. A package removed after listing shows its
            // package name and no version.
            try {
                info = manager.getPackageInfo(listPk.get(position), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The placeholder sets just the fields the three setText calls below read, so a
                // missing package still yields a complete row.
                info = new PackageInfo();
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = listPk.get(position);
                info.versionName = "";
            }
            Drawable appIcon = null;
            try {
                appIcon = getPackageManager().getApplicationIcon(listPk.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            holder.imgIcon.setImageDrawable(appIcon);
            holder.txtName.setText("" + info.applicationInfo.loadLabel(getPackageManager()).toString());
            holder.txtPackage.setText("" + listPk.get(position));
            holder.txtVersion.setText("" + info.versionName);
            return convertView;
        }

        /**
         * Caches the four child views of one row layout so a recycled row can be refilled without
         * searching its views again.
         */
        class ViewHolder {
            TextView txtName, txtPackage, txtVersion;
            ImageView imgIcon;
        }
    }
}
