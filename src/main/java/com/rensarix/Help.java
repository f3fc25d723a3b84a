/*
 * About screen that shows the app name, installed version and maker line, with buttons that open a
 * tutorial playlist, store pages, a social page and the rating screen. onCreate picks the variant
 * by package name. The package matched on the next check gets a banner ad in the ad container; any
 * other package hides the ad container and the buy and compare views. adView2 exists only in the
 * ad variant, so every lifecycle hook null-checks it before forwarding pause, resume or destroy.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Help extends Activity{
	AdView adView2;
	boolean free = false;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// タイトルを非表示
		setContentView(R.layout.help);
		// compareTo returns 0 only on an exact match, so every other package name takes the else
		// branch and shows no ad.
		if(getPackageName().compareTo("com.evtedor") == 0){
			free = true;
			adView2 = new AdView(this);
	        adView2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        adView2.setAdSize(AdSize.BANNER);
	        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ID_ADMOB_ALARM_HELP2);
	        linearLayout.addView(adView2);
			AdRequest adRequest = new AdRequest.Builder().build();
	        adView2.loadAd(adRequest);
		}else{
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ID_ADMOB_ALARM_HELP2);
			linearLayout.setVisibility(View.GONE);
			free = false;
			View view = findViewById(R.id.HELP_BUY);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.HELP_COMPARE);
			view.setVisibility(View.GONE);
		}

		DisplayText();
	}
	/**
	 * If the version lookup fails, versionName stays empty and the line reads "Version : " with
	 * nothing after it.
	 */
	void DisplayText(){
		String versionName = "";
		PackageManager pm = getPackageManager();
		try {
		    PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		    versionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}

		TextView textView = (TextView) findViewById(R.id.HELP_VERSION_ID);
		// Only the exact package com.rensarix gets the plain app name; every other package gets
		// the free name and the free icon.
		if(getPackageName().compareTo("com.rensarix") == 0){
			textView.setText(R.string.APP_NAME);
		}else{
			textView.setText(R.string.APP_NAME_FREE);
			ImageView imgView = (ImageView) findViewById(R.id.ICON_ID);
			imgView.setImageResource(R.drawable.ic_launcher_free);
			getString(R.string.STR_FOR_CHARGE);
		}
		// textView is used to resolve string resources: the app name is read back, then the maker
		// name is set and read back. The final text then replaces both: the name, a "Version : x"
		// line, "(C) " plus the maker name, and a blank line.
		String str = (String)textView.getText();
		textView.setText(R.string.STR_MAKER_NAME);
		str += "\nVersion : " + versionName + "\n(C) " + (String)textView.getText() + "\n\n";
		textView.setText(str);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
        if (adView2 != null) {
          adView2.resume();
        }
	}
	@Override
	public void onPause() {
		if(adView2 != null){
			adView2.pause();
		}
	    super.onPause();
	}	
	/**
	 * Frees the ad view before the activity's own teardown, just as onPause pauses it before
	 * calling super.
	 */
	@Override
	public void onDestroy() {
		if(adView2 != null){
			adView2.destroy();
		}
	    super.onDestroy();
	}
	public void onHelp(View v){
        //チュートリアルのurlを指定
        openYoutubePlaylist("https://www.youtube.com/playlist?list=PLACEHOLDER_PLAYLIST");
		Utility.animateButton(v);
	}
	public void onBuy(View v){
		//購入先へ飛ぶ
		Utility.openWeb(v.getContext(), "https://play.google.com/store/apps/details?id=com.rensarix");
		Utility.animateButton(v);
	}
	public void onSns(View v){
		//SNSを見る
		Utility.openWeb(v.getContext(), "https://twitter.com/example_account");
		Utility.animateButton(v);
	}
	public void onRate(View v){
		// Uses the market: scheme with whichever package is running, so each variant opens its own
		// rating page.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// No store app handles market: links on this device; the tap does nothing.
		}
	}
    void openYoutubePlaylist(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent is limited to the YouTube app. If that app is absent, no activity matches and
        // the tap does nothing.
        intent.setPackage("com.google.android.youtube");
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
	/**
	 * Builds a two-button dialog whose Open button goes to the store page chosen by free; Close
	 * does nothing beyond closing. The builder, the title resource and the message strid are
	 * passed to Utility.openConfirm.
	 */
	void openMessage(final Context context, int strid){
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);

		//「開く」ボタンが押された時の処理
		dlgBuilder.setPositiveButton(getString(R.string.STR_OPEN), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url;
				if(free){
					url = "https://play.google.com/store/apps/details?id=com.evtedor";
				}else{
					url = "https://play.google.com/store/apps/details?id=com.rensarix";
				}
				Utility.openWeb(context, url);
			}
		});

		//「閉じる」ボタンが押された時の処理
		dlgBuilder.setNegativeButton(R.string.STR_NOYIFY_CLOSE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Utility.openConfirm(context, dlgBuilder, R.string.STR_NOTIFY, strid);
	}
}
