/*
 * Builds the clock settings screen. onCreate reads each stored value from the shared "rensarix"
 * preferences and shows it on a toggle, list button, seek bar or colour button, and each click
 * handler commits the changed value straight back. Single-choice settings go through ListData,
 * which binds one button to one list dialog and one integer key; onList finds the right ListData
 * by view id. The four custom colour buttons put their part's key prefix in the static SelectPart
 * before starting ColorPicker, and onResume reads the stored colour for that part to repaint its
 * button. One fixed package name marks the free build, which loads two banner ads, hides the
 * custom colour rows and refuses the editable colour schemes.
 */
package com.rensarix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

//基本設定画面

public class Preference extends Activity implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * Opened in onCreate and used by ListData and the colour scheme dialog; the toggle handlers
	 * reopen the same file from their view's context instead.
	 */
	SharedPreferences sp;
	/**
	 * The position in this array is the stored color_scheme value. Positions 0 to 9 are fixed
	 * schemes and 10 to 14 are the five editable ones, whose colours are stored under keys
	 * suffixed with the index minus 10, so scheme 13 uses keys such as "label_color3".
	 */
	int[] color_scheme_ids=new int[]{R.string.STR_LCD,R.string.STR_BLUE_BACK,R.string.STR_ORANGE_BACK,
						R.string.STR_BLUE_LED,R.string.STR_RED_LED,R.string.STR_GREEN_LED,R.string.STR_WHITE_LED,R.string.STR_CHOCOLATE,R.string.STR_SAKURA,R.string.STR_DANDELION,
						R.string.STR_EDIT_COLOR1,R.string.STR_EDIT_COLOR2,R.string.STR_EDIT_COLOR3,R.string.STR_EDIT_COLOR4,R.string.STR_EDIT_COLOR5};
	/**
	 * Refilled each time onColorScheme runs, and read by that dialog's listener to label the
	 * button with the chosen entry.
	 */
	String[] color_scheme_text;
	
	/**
	 * Keys are view ids converted to strings, so onList can find the ListData for the tapped
	 * button; an id never put here gives null on lookup.
	 */
	HashMap<String,ListData> list_hashmap;
	int width,height;

	/**
	 * Two banners, one for each ad container in the layout, created only when IsFree is set.
	 */
	AdView adView,adView3;

	/**
	 * Static so that the part chosen before ColorPicker starts is still there when this activity
	 * resumes. It holds one of four key prefixes, such as "positive_color", and stays empty until
	 * a colour button is pressed.
	 */
	static String SelectPart="";
	static String GetSelectPart(){return SelectPart;}

	/**
	 * Controls the ads, the hidden colour rows and the refusal of editable schemes; it is set only
	 * from the package name in onCreate.
	 */
	boolean IsFree=false;
	
	/**
	 * Order matters here: the layout must be set before any findViewById, and sp must be opened
	 * before the ListData entries and toggles read from it.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		// Must come before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_configuration);

		
		Display display = ((WindowManager)  getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		IsFree=false;
		
		//無料版はFree’を名前につけてます
        if(getPackageName().compareTo("com.evtedor")==0){//無料版の場合のみ
			IsFree=true;
			
			{
				adView = new AdView(this);
				adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				adView.setAdSize(AdSize.BANNER);

				LinearLayout layout = (LinearLayout) findViewById(R.id.ID_ADMOB_ALARM_CONFIG);
				layout.addView(adView);
				
				//広告設定
				AdRequest adRequest = new AdRequest.Builder().build();
				// Each banner gets its own request, and the view stays empty until an ad has
				// loaded.
				adView.loadAd(adRequest);
			}
			{
				adView3 = new AdView(this);
				adView3.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				adView3.setAdSize(AdSize.BANNER);

				LinearLayout layout = (LinearLayout) findViewById(R.id.ID_ADMOB_ALARM_CONFIG3);
				layout.addView(adView3);
				
				//広告設定
				AdRequest adRequest = new AdRequest.Builder().build();
				adView3.loadAd(adRequest);
			}				
        }
		else
		{
			((LinearLayout) findViewById(R.id.ID_ADMOB_ALARM_CONFIG)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ID_ADMOB_ALARM_CONFIG3)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.AD_TEXT_IN_SETTING)).setVisibility(View.GONE);
			findViewById(R.id.ID_TO_DIGITAL_CLOCK_MAKER).setVisibility(View.GONE);
		}


		// Every setting on this screen shares the "rensarix" preferences file, which is also
		// reopened by name in the handlers below.
		sp = getSharedPreferences("rensarix", MODE_PRIVATE);

		//リストビューのボタンとダイアログ設定
		list_hashmap=new HashMap<String,ListData>();

		//表示内容
		list_hashmap.put(String.valueOf(R.id.ID_DISPLAY_ITEM),new ListData(this,R.id.ID_DISPLAY_ITEM,R.string.STR_CONTENTS,"display_item",0,
						R.string.STR_CLOCK_DATE,R.string.STR_CLOCK,R.string.STR_DATE));

		//日付表示順序
		list_hashmap.put(String.valueOf(R.id.ID_DATE_FORMAT),new ListData(this,R.id.ID_DATE_FORMAT,R.string.STR_DATE_FORMAT,"date_format",0,
						R.string.STR_DAY_MONTH_YEAR,R.string.STR_MONTH_DAY_YEAR,R.string.STR_YEAR_MONTH_DAY));

		// Unlike the other lists, its default index is 1. The stored int is a position in the item
		// list that follows, so these seven entries give values 0 to 6.
		list_hashmap.put(String.valueOf(R.id.ID_SCREEN_SAVER),new ListData(this,R.id.ID_SCREEN_SAVER,R.string.STR_SCREEN_SAVER,"screen_saver",1,
						R.string.STR_SCREEN_SAVER_OFF,R.string.STR_SCREEN_SAVER_CYCLE1,R.string.STR_SCREEN_SAVER_CYCLE2,R.string.STR_SCREEN_SAVER_CYCLE3,R.string.STR_SCREEN_SAVER_MIN,R.string.STR_SCREEN_SAVER_HOUR,R.string.STR_SCREEN_SAVER_TAP));

		list_hashmap.put(String.valueOf(R.id.ID_SCREEN_SAVER_MIC),new ListData(this,R.id.ID_SCREEN_SAVER_MIC,R.string.STR_SCREEN_SAVER_CLAP,"screen_saver_clap",0,
						R.string.STR_SCREEN_SAVER_OFF,R.string.STR_SCREEN_SAVER_CLAP_INS,R.string.STR_SCREEN_SAVER_CLAP_MID,R.string.STR_SCREEN_SAVER_CLAP_SENS));


		//枠の種類
		list_hashmap.put(String.valueOf(R.id.ID_FRAME_CORNER),new ListData(this,R.id.ID_FRAME_CORNER,R.string.STR_FRAME_CORNER,"flame_type",0,R.string.STR_FRAME_CORNER_RECTANGLE,R.string.STR_FRAME_CORNER_ROUND_CORNER));

		//反転角度 0:no reverse 1:flip horizontal 2: flip upside down 3:flip upside down and horizontal (180'rotate)
		list_hashmap.put(String.valueOf(R.id.ID_REVERSE),new ListData(this,R.id.ID_REVERSE,R.string.STR_REVERSE,"reverse",0,
	R.string.STR_NO_REVERSE,R.string.STR_FLIP_HORIZONTAL,R.string.STR_FLIP_UPSIDE_DOWN,R.string.STR_FLIP_UPSIDE_DOWN_AND_HORIZONTAL));

		//自動回転方向 0:Automatic rotation preferences 1:landscape 2:portrait
		list_hashmap.put(String.valueOf(R.id.ID_ORIENTATION),new ListData(this,R.id.ID_ORIENTATION,R.string.STR_ORIENTATION,"orientation_type",0,
	R.string.STR_ORIENTATION_AUTO,R.string.STR_ORIENTATION_LANDSCAPE,R.string.STR_ORIENTATION_PORTRAIT));

		//時計の色 10以上は編集可能な色
		int color_scheme=sp.getInt("color_scheme",3);
		((Button)findViewById(R.id.ID_COLOR_SCHEME)).setText(getString(color_scheme_ids[color_scheme]));

		((ToggleButton)findViewById(R.id.ID_HOUR_FORMAT)).setChecked(sp.getBoolean("hour_format",true));
		((ToggleButton)findViewById(R.id.ID_BLINK_COLON)).setChecked(sp.getBoolean("blink_colon",false));
		((ToggleButton)findViewById(R.id.ID_DISPLAY_SECOND)).setChecked(sp.getBoolean("display_second",true));
		((ToggleButton)findViewById(R.id.ID_DISPLAY_LABELS)).setChecked(sp.getBoolean("display_labels",true));

		((ToggleButton)findViewById(R.id.ID_DISPLAY_BATTERY_LEVEL)).setChecked(sp.getBoolean("display_status",true));
		((ToggleButton)findViewById(R.id.ID_DISPLAY_BATTERY_CHARGING)).setChecked(sp.getBoolean("display_charging",false));

		((ToggleButton)findViewById(R.id.ID_STARTUP_BY_BATTERY_CHARGE)).setChecked(sp.getBoolean("startup_charging",false));
		((ToggleButton)findViewById(R.id.ID_CLOSE_BY_END_CHARGE)).setChecked(sp.getBoolean("close_charging",false));

		((ToggleButton)findViewById(R.id.ID_DISPLAY_ALARM_ON)).setChecked(sp.getBoolean("display_alarm_on",false));
		
		// Below API 23 the alarm icon toggle is shown and loaded. From API 23 on, the whole row is
		// hidden and alarm_icon is forced to false each time the screen opens.
		LinearLayout alarmset=(LinearLayout) findViewById(R.id.ID_ALARM_ICON_SETTING);
		ToggleButton alarmicon=(ToggleButton) findViewById(R.id.ID_ALARM_ICON);
		if(Build.VERSION.SDK_INT>=23){
			alarmset.setVisibility(View.GONE);
			sp.edit().putBoolean("alarm_icon", false).commit();
		}
		else{
			alarmicon.setChecked(sp.getBoolean("alarm_icon",true));

		}

		
		// Positions 0 to 4 are fixed levels and 5 means automatic. When brightness_auto is set,
		// the bar shows 5 whatever level is stored, which mirrors how onStopTrackingTouch saves
		// it.
		SeekBar brightnessBar=(SeekBar) findViewById(R.id.ID_BRIGHTNESS);
		brightnessBar.setOnSeekBarChangeListener(this);
		brightnessBar.setMax(5);
		int brightness=sp.getInt("brightness",0);
		if(sp.getBoolean("brightness_auto",true))brightness=5;
		brightnessBar.setProgress(brightness);
		setBrightnessText(brightness);

//カラー設定
		sp=getSharedPreferences("rensarix", MODE_PRIVATE);
		// 背景色
		int my_background_color = sp.getInt("background_color"+(color_scheme-10),0xff000000);
		// Each of the four colour rows follows the same pattern. For a fixed scheme (below 10),
		// the button turns grey with black text, its label is dimmed and the button is made
		// unclickable. For an editable scheme, the button shows the stored colour, with the
		// RGB-inverted colour as its text.
		Button btn_bcolor=(Button)findViewById(R.id.ID_SET_BACKGROUND_COLOR);
		TextView m_txtColonA=(TextView)findViewById(R.id.ID_C0);
		if(color_scheme<10)
		{
		btn_bcolor.setTextColor(0xff000000);
		btn_bcolor.setBackgroundColor(0xff333333);
		m_txtColonA.setTextColor(0xff333333);
		
		btn_bcolor.setClickable(false);
		}
		else
		{
		// XOR with 0xffffff flips the red, green and blue bytes but keeps alpha, so the text stays
		// readable on the background. For example, 0xff000000 becomes 0xffffffff and 0xff336699
		// becomes 0xffcc9966.
		btn_bcolor.setTextColor(0xffffff^my_background_color);
		btn_bcolor.setBackgroundColor(my_background_color);
		m_txtColonA.setTextColor(0xffffffff);
		btn_bcolor.setClickable(true);
		}
		// In the free build each colour row is hidden after being set up, so the colour picker can
		// be reached from here only in the paid build.
		if(IsFree){m_txtColonA.setVisibility(View.GONE);btn_bcolor.setVisibility(View.GONE);}

		// 時刻の色
		int my_positive_color = sp.getInt("positive_color"+(color_scheme-10),0xffffffff);
		// The default used when nothing is stored differs by part: black for the background above,
		// white for the time, mid grey 0xff888888 for the other parts and white for labels.
		Button btn_pcolor=(Button)findViewById(R.id.ID_SET_POSITIVE_COLOR);
		TextView m_txtColonP=(TextView)findViewById(R.id.ID_C1);
		if(color_scheme<10)
		{
		btn_pcolor.setTextColor(0xff000000);
		btn_pcolor.setBackgroundColor(0xff333333);
		m_txtColonP.setTextColor(0xff333333);
		
		btn_pcolor.setClickable(false);
		}
		else
		{
		btn_pcolor.setTextColor(0xffffff^my_positive_color);
		btn_pcolor.setBackgroundColor(my_positive_color);
		m_txtColonP.setTextColor(0xffffffff);
		btn_pcolor.setClickable(true);
		}
		if(IsFree){m_txtColonP.setVisibility(View.GONE);btn_pcolor.setVisibility(View.GONE);}

		// 時刻以外の色を表示させる
		int my_negative_color = sp.getInt("negative_color"+(color_scheme-10),0xff888888);
		Button btn_ncolor=(Button)findViewById(R.id.ID_SET_NEGATIVE_COLOR);
		TextView m_txtColonN=(TextView)findViewById(R.id.ID_C2);
		if(color_scheme<10)
		{
		btn_ncolor.setTextColor(0xff000000);
		btn_ncolor.setBackgroundColor(0xff333333);
		m_txtColonN.setTextColor(0xff333333);
		
		btn_ncolor.setClickable(false);
		}
		else
		{
		btn_ncolor.setTextColor(0xffffff^my_negative_color);
		btn_ncolor.setBackgroundColor(my_negative_color);
		m_txtColonN.setTextColor(0xffffffff);
		btn_ncolor.setClickable(true);
		}
		if(IsFree){m_txtColonN.setVisibility(View.GONE);btn_ncolor.setVisibility(View.GONE);}

		// ラベルの色を表示させる
		int my_label_color = sp.getInt("label_color"+(color_scheme-10),0xffffffff);
		Button btn_lcolor=(Button)findViewById(R.id.ID_SET_LABEL_COLOR);
		TextView m_txtColonL=(TextView)findViewById(R.id.ID_C3);
		if(color_scheme<10)
		{
		btn_lcolor.setTextColor(0xff000000);
		btn_lcolor.setBackgroundColor(0xff333333);
		m_txtColonL.setTextColor(0xff333333);
		
		btn_lcolor.setClickable(false);
		}
		else
		{
		btn_lcolor.setTextColor(0xffffff^my_label_color);
		btn_lcolor.setBackgroundColor(my_label_color);
		m_txtColonL.setTextColor(0xffffffff);
		btn_lcolor.setClickable(true);
		}
		if(IsFree){m_txtColonL.setVisibility(View.GONE);btn_lcolor.setVisibility(View.GONE);}
    }
	
	/**
	 * Runs when the screen first opens and again when ColorPicker closes; the second case is where
	 * a just-picked colour reaches its button.
	 */
	protected void onResume()
	{
		super.onResume();
		// adView and adView3 are null in the paid build, hence the null checks here and in onPause
		// and onDestroy.
		if (adView != null)adView.resume();
		if (adView3 != null)adView3.resume();
		
		SharedPreferences sp =getSharedPreferences("rensarix", MODE_PRIVATE);
		// A missing scheme reads as 0 here, which is a fixed scheme, so nothing is repainted until
		// a scheme of 10 or more has been saved.
		int ci=sp.getInt("color_scheme",0);

        if(ci>=10)
		{
			// The key is SelectPart plus the scheme slot, e.g. "label_color" with scheme 12 gives
			// "label_color2". If SelectPart is still empty because no colour button was pressed,
			// nothing below matches and no button is repainted.
			String part=Preference.GetSelectPart()+(ci-10);
			// The colour of whichever part was just picked, with black as the default.
			int picked_color = sp.getInt(part,0xff000000);
			// At most one button is repainted per resume: the one whose key matches SelectPart for
			// the current slot.
			Button btn_set=null;
			if(part.compareTo("background_color"+(ci-10))==0)
			{
				btn_set=(Button)findViewById(R.id.ID_SET_BACKGROUND_COLOR);
			}
			else if(part.compareTo("positive_color"+(ci-10))==0)
			{
				btn_set=(Button)findViewById(R.id.ID_SET_POSITIVE_COLOR);
			}
			else if(part.compareTo("negative_color"+(ci-10))==0)
			{
				btn_set=(Button)findViewById(R.id.ID_SET_NEGATIVE_COLOR);
			}
			else if(part.compareTo("label_color"+(ci-10))==0)
			{
				btn_set=(Button)findViewById(R.id.ID_SET_LABEL_COLOR);
			}
			if(btn_set!=null){
			btn_set.setBackgroundColor(picked_color);
			btn_set.setTextColor(0xffffff^picked_color);
			}
		}

		// The screen-saver warning appears on every resume, including returns from ColorPicker,
		// until its second button stores dont_show_again_sc.
		if(sp.getBoolean("dont_show_again_sc",false))return;
		showAlertMessage();
	}
	
	//カラースキーム
	public void onColorScheme(View v)
	{
		// Resolves every id in color_scheme_ids to text each time the dialog opens; the listener
		// reads this array to set the button label.
		color_scheme_text=new String[color_scheme_ids.length];
		for(int i=0;i<color_scheme_text.length;i++)
		{
			color_scheme_text[i]=getString(color_scheme_ids[i]);
		}
        // Kept for the upgrade notice that is shown when the free build picks an editable scheme.
        final Context context = v.getContext();

		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setItems(color_scheme_text,new   DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) 
				{
					// Paid builds accept any entry. The free build saves only the fixed schemes 0
					// to 9; for 10 to 14 it shows the upgrade notice and returns before saving or
					// repainting anything.
					if(!IsFree||which<10)
					{
						sp.edit().putInt("color_scheme",which).commit();
						((Button)findViewById(R.id.ID_COLOR_SCHEME)).setText(color_scheme_text[which]);
					}
					else
					{
						openMessage(context, R.string.STR_NOTIFY_COLORSCHEME);
						return;
					}
					
					// Repeats the colour-row logic from onCreate for the newly chosen scheme, so
					// the four buttons follow the choice without reopening the screen. For
					// example, which = 4 turns all four rows grey and unclickable, while which =
					// 12 loads the colours stored with suffix 2.
					int my_background_color = sp.getInt("background_color"+(which-10),0xff000000);
					Button btn_bcolor=(Button)findViewById(R.id.ID_SET_BACKGROUND_COLOR);
					TextView m_txtColonA=(TextView)findViewById(R.id.ID_C0);
					if(which<10)
					{
					btn_bcolor.setTextColor(0xff000000);
					btn_bcolor.setBackgroundColor(0xff333333);
					m_txtColonA.setTextColor(0xff333333);
					
					btn_bcolor.setClickable(false);
					}
					else
					{
					btn_bcolor.setTextColor(0xffffff^my_background_color);
					btn_bcolor.setBackgroundColor(my_background_color);
					m_txtColonA.setTextColor(0xffffffff);
					btn_bcolor.setClickable(true);
					}

					// 時刻の色
					int my_positive_color = sp.getInt("positive_color"+(which-10),0xffffffff);
					Button btn_pcolor=(Button)findViewById(R.id.ID_SET_POSITIVE_COLOR);
					TextView m_txtColonP=(TextView)findViewById(R.id.ID_C1);
					if(which<10)
					{
					btn_pcolor.setTextColor(0xff000000);
					btn_pcolor.setBackgroundColor(0xff333333);
					m_txtColonP.setTextColor(0xff333333);
					
					btn_pcolor.setClickable(false);
					}
					else
					{
					btn_pcolor.setTextColor(0xffffff^my_positive_color);
					btn_pcolor.setBackgroundColor(my_positive_color);
					m_txtColonP.setTextColor(0xffffffff);
					btn_pcolor.setClickable(true);
					}

					// 時刻以外の色を表示させる
					int my_negative_color = sp.getInt("negative_color"+(which-10),0xff888888);
					Button btn_ncolor=(Button)findViewById(R.id.ID_SET_NEGATIVE_COLOR);
					TextView m_txtColonN=(TextView)findViewById(R.id.ID_C2);
					if(which<10)
					{
					btn_ncolor.setTextColor(0xff000000);
					btn_ncolor.setBackgroundColor(0xff333333);
					m_txtColonN.setTextColor(0xff333333);
					
					btn_ncolor.setClickable(false);
					}
					else
					{
					btn_ncolor.setTextColor(0xffffff^my_negative_color);
					btn_ncolor.setBackgroundColor(my_negative_color);
					m_txtColonN.setTextColor(0xffffffff);
					btn_ncolor.setClickable(true);
					}

					// ラベルの色を表示させる
					int my_label_color = sp.getInt("label_color"+(which-10),0xffffffff);
					Button btn_lcolor=(Button)findViewById(R.id.ID_SET_LABEL_COLOR);
					TextView m_txtColonL=(TextView)findViewById(R.id.ID_C3);
					if(which<10)
					{
					btn_lcolor.setTextColor(0xff000000);
					btn_lcolor.setBackgroundColor(0xff333333);
					m_txtColonL.setTextColor(0xff333333);
					
					btn_lcolor.setClickable(false);
					}
					else
					{
					btn_lcolor.setTextColor(0xffffff^my_label_color);
					btn_lcolor.setBackgroundColor(my_label_color);
					m_txtColonL.setTextColor(0xffffffff);
					btn_lcolor.setClickable(true);
					}
				}
			
			});
			
			Utility.openList(this,builder,R.string.STR_COLOR_SCHEME);
			
		Utility.animateButton(v);
	}

/**
 * Returns true only when the permission is already granted. Otherwise it starts a request and
 * returns false, so the caller has to stop and let the user tap again after answering.
 */
boolean checkPermission(String permission, int req_code) {
		// 既に許可しているか?
        if(PermissionChecker.checkSelfPermission(this,permission)
			== PackageManager.PERMISSION_GRANTED) {
			// 許可済み
            Log.d("permission", "checkSelfPermission: GRANTED");
            return true;
        } else {
			// 未許可
			requestPermission(permission, req_code);
			return false;
		}
	}
	
	/**
	 * Either requests at once or first shows an explanation dialog. In the dialog case, the system
	 * request starts only when OK is pressed; dismissing the dialog any other way requests
	 * nothing.
	 */
	private void requestPermission(final String permission, final int req_code) {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
															 permission)) {
			// permission was previously denied, so show the reason before requesting it again.
            Log.d("permission", "shouldShowRequestPermissionRationale:追加説明");
            new AlertDialog.Builder(this)
				.setTitle(getString(R.string.permission_enable))
				.setMessage(getString(R.string.permission_retry_text))
				.setPositiveButton(android.R.string.ok
								   , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						ActivityCompat.requestPermissions(
														  Preference.this
														  , new String[]{permission}
														  , req_code);
					}
				})
				.create()
				.show();
		} else {
			// permission was previously either denied permanently or not requested yet.
            ActivityCompat.requestPermissions(
											  this
											  , new String[]{permission}
											  , req_code);
            return;
		}
	}
	
	/**
	 * Request code sent with the RECORD_AUDIO request so that its result can be told apart from
	 * other requests.
	 */
	private final int REQUEST_CODE_RECORD_AUDIO_PERMISSION=2;		
	public void onList(View v)
	{
		// The clap option needs RECORD_AUDIO, so its list opens only once that permission is
		// granted. On a tap without it, the request starts and this call returns without showing
		// the list.
		if(v.getId()==R.id.ID_SCREEN_SAVER_MIC)
		{
			if(!checkPermission(Manifest.permission.RECORD_AUDIO,
									 REQUEST_CODE_RECORD_AUDIO_PERMISSION))return;
		}
		
		// The lookup assumes every button wired to onList was registered in onCreate.
		list_hashmap.get(String.valueOf(v.getId())).showList();

		Utility.animateButton(v);
	}
	
	/**
	 * Inner (non-static) class, so it uses the activity's sp, findViewById and getString. Create
	 * it only after setContentView and after sp is opened, as onCreate does.
	 */
	class ListData
	{
		private Button button;
		private AlertDialog.Builder builder;
		private String[] items;
		private String title;
		private String key;
		/**
		 * def is the index used when key is missing, and titles are string ids in list order. The
		 * stored int indexes into them, so it must lie between 0 and titles.length - 1 for the
		 * setText below.
		 */
		public ListData(Context fcontext,int butt_id,int title_id,String key,int def,int ... titles)
		{
			button=(Button)findViewById(butt_id);//ボタン
			title=getString(title_id);//リストタイトル
			items=new String[titles.length];
			this.key=key;
			for(int i=0;i<titles.length;i++)
			{
				items[i]=getString(titles[i]);
			}
		//ボタンにデフォルトのテキストを設定
			button.setText(items[sp.getInt(key,def)]);
				
			// Built once and reused: each showList call makes a new dialog from the same builder
			// with the same items.
			builder=new AlertDialog.Builder(fcontext);//リストビルダー
			builder.setTitle(title);
			builder.setCancelable(true);

			final String[] f_items=items;
			final String f_key=this.key;
			builder.setItems(f_items,new   DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					//ボタンにリストのテキストを設定
					sp.edit().putInt(f_key,which).commit();
					button.setText(f_items[which]);
						}
			});
		}
		public void showList()
		{
			builder.show();
		}
	}
	
	/**
	 * Commits first and then calls AlarmList.showIcon, so the new value is already stored when
	 * that call runs.
	 */
	public void onAlarmIconOn(View v)
	{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton alarm_notify=(ToggleButton)findViewById(R.id.ID_ALARM_ICON);
		editor.putBoolean("alarm_icon",alarm_notify.isChecked());
		editor.commit();
		
		AlarmList.showIcon(v.getContext());
	}
    
	/**
	 * The positive button only closes the dialog; the negative button also stores
	 * dont_show_again_sc, which makes onResume stop showing it.
	 */
	void showAlertMessage(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.warning));
		builder.setMessage(getString(R.string.screen_saver_warning_text));

		builder.setPositiveButton(getString(R.string.yes),new  DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
		final Context context=this;
		builder.setNegativeButton(getString(R.string.alarm_alart_dont_show_again),new   DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						SharedPreferences sp = context.getSharedPreferences("rensarix", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("dont_show_again_sc",true);
						editor.commit();
					}
				});

		builder.create().show();
	}
	/**
	 * Only the OK button stores startup_batt_info. Closing the dialog any other way leaves the
	 * flag unset, so the help appears again the next time charging startup is switched on.
	 */
	void showInfoMessage(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.STR_HELP));
		builder.setMessage(getString(R.string.STR_BATTERY_STARTUP_INFO));

		final Context context=this;
		builder.setPositiveButton(getString(R.string.STR_OK),new  DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						SharedPreferences sp = context.getSharedPreferences("rensarix", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("startup_batt_info",true);
						editor.commit();
					}
				});

		builder.create().show();
	}

    /**
     * Each of the four colour handlers sets its key prefix in SelectPart before starting
     * ColorPicker; onResume adds the scheme slot to that prefix to find which button to repaint.
     */
    public void onSetBackgroundColor(View v)
	{
		SelectPart="background_color";
		startActivity(new Intent(v.getContext(), ColorPicker.class));

		AnimationBtn(v);
	}
    public void onSetPositiveColor(View v)
	{
		SelectPart="positive_color";
		startActivity(new Intent(v.getContext(), ColorPicker.class));
		AnimationBtn(v);
	}
    public void onSetNegativeColor(View v)
	{
		SelectPart="negative_color";
		startActivity(new Intent(v.getContext(), ColorPicker.class));
		AnimationBtn(v);
	}
    public void onSetLabelColor(View v)
	{
		SelectPart="label_color";
		startActivity(new Intent(v.getContext(), ColorPicker.class));
		AnimationBtn(v);
	}
		
	/**
	 * Offers to open the app's store listing or to close. fcontext is captured by the positive
	 * listener and is also passed to Utility.openConfirm with the notice title and the message id.
	 */
	void openMessage(Context fcontext,int message_id){
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		
		builder.setPositiveButton(R.string.STR_NOYIFY_OPEN_GOOGLEPLAY,new  DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					final String App_URL="https://play.google.com/store/apps/details?id=com.rensarix";
					Utility.openWeb(fcontext,App_URL);
				}
			});
		builder.setNegativeButton(R.string.STR_NOYIFY_CLOSE,new  DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {}
			});

		Utility.openConfirm(fcontext,builder,R.string.STR_NOTIFY,message_id);
	}


/**
 * Each toggle handler below reads its own ToggleButton by id, then commits the boolean under the
 * same key that onCreate loads it from.
 */
public void onHourFormat(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton hour_format=(ToggleButton)findViewById(R.id.ID_HOUR_FORMAT);
		editor.putBoolean("hour_format",hour_format.isChecked());
		editor.commit();
}

public void onBlinkColon(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton blink_colon=(ToggleButton)findViewById(R.id.ID_BLINK_COLON);
		editor.putBoolean("blink_colon",blink_colon.isChecked());
		editor.commit();
}
	
public void onDisplaySecond(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton display_second=(ToggleButton)findViewById(R.id.ID_DISPLAY_SECOND);
		editor.putBoolean("display_second",display_second.isChecked());
		editor.commit();
}
	
public void onDisplayLabels(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton display_labels=(ToggleButton)findViewById(R.id.ID_DISPLAY_LABELS);
		editor.putBoolean("display_labels",display_labels.isChecked());
		editor.commit();
}

public void onDisplayBatteryLevel(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton display_battery_level=(ToggleButton)findViewById(R.id.ID_DISPLAY_BATTERY_LEVEL);
		// The key differs from the method name: this toggle is stored as display_status.
		editor.putBoolean("display_status",display_battery_level.isChecked());
		editor.commit();
	}

public void onDisplayBatteryCharging(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton display_battery_charging=(ToggleButton)findViewById(R.id.ID_DISPLAY_BATTERY_CHARGING);
		editor.putBoolean("display_charging",display_battery_charging.isChecked());
		editor.commit();
}

public void onBatteryCharge(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		ToggleButton battery_charge=(ToggleButton)findViewById(R.id.ID_STARTUP_BY_BATTERY_CHARGE);
		editor.putBoolean("startup_charging",battery_charge.isChecked());
		editor.commit();
					// Switching on starts the charging check and shows the help once. Switching
					// off cancels the check and also stops the ChargingChecker service.
					AlarmFileManager alarmFileManager=new AlarmFileManager();
				if(battery_charge.isChecked())
				{
					alarmFileManager.StartChargingCheck(getBaseContext());
					// startup_batt_info is set only by the OK button of the help dialog.
					if(!sp.getBoolean("startup_batt_info",false))
					{
						showInfoMessage();
						return;
					}
				}
				else
				{
					alarmFileManager.CancelChargingCheck(getBaseContext());
					v.getContext().stopService(new Intent(v.getContext(), ChargingChecker.class));
				}
}

public void onCloseCharge(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton display_close_charging=(ToggleButton)findViewById(R.id.ID_CLOSE_BY_END_CHARGE);
		editor.putBoolean("close_charging",display_close_charging.isChecked());
		editor.commit();
	}

public void onDisplayAlarmOn(View v)
{
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ToggleButton display_alarm_on=(ToggleButton)findViewById(R.id.ID_DISPLAY_ALARM_ON);
		editor.putBoolean("display_alarm_on",display_alarm_on.isChecked());
		editor.commit();
	}

	
/**
 * Ads are paused before the superclass call; onResume resumes them after its own superclass call.
 */
@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		if (adView3 != null) {
			adView3.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		if (adView3 != null) {
			adView3.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Opens a store listing through Utility.openWeb. Its button is hidden in the paid build, so
	 * only the free build reaches this handler.
	 */
	public void onOpenMaker(View v)
	{
			Utility.openWeb(v.getContext(),"https://play.google.com/store/apps/details?id=com.example.clockmaker");
			Utility.animateButton(v);
	}

	/**
	 * Only updates the label while the thumb moves; the value is saved when tracking stops.
	 */
	public void onProgressChanged(SeekBar seekBar, int p, boolean b) 
	{
		setBrightnessText(p);
	}

	/**
	 * Positions 0 to 4 get fixed labels. Position 5, or any other value, shows the localised
	 * automatic text.
	 */
	void setBrightnessText(int p)
	{
		TextView textBright=(TextView) findViewById(R.id.ID_TEXT_BRIGHTNESS);
		switch(p)
		{
			case 0:
				textBright.setText("Min");
				break;
			case 1:
				textBright.setText("25%");
				break;
			case 2:
				textBright.setText("50%");
				break;
			case 3:
				textBright.setText("75%");
				break;
			case 4:
				textBright.setText("Max");
				break;
			default:
				textBright.setText(getString(R.string.STR_BRIGHTNESS_AUTO));
				break;
		}
	}
	/**
	 * Scales around the view's centre from 90% to full size. CycleInterpolator(0.5) follows
	 * sin(πt), so within 500 ms the scale rises to full size at the midpoint and falls back to 90%
	 * before the view returns to its normal drawing.
	 */
	void AnimationBtn(View v)
	{
			ScaleAnimation animation=new ScaleAnimation(0.9f,1.0f,0.9f,1.0f,v.getWidth()/2,v.getHeight()/2);
			animation.setDuration(500);
			animation.setInterpolator(new CycleInterpolator(0.5f));
			v.startAnimation(animation);}
	/**
	 * Nothing is needed when a drag starts, but the listener interface requires the method.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// 5は自動調整として保存する
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		SharedPreferences sp = seekBar.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Progress 5 saves brightness_auto as true with brightness 1. Positions 0 to 4 save auto
		// as false with the level itself, so progress 3 stores 3. onCreate turns a true auto flag
		// back into position 5.
		int p=seekBar.getProgress()==5?1:seekBar.getProgress();
		editor.putBoolean("brightness_auto",seekBar.getProgress()==5);
		editor.putInt("brightness",p);
		editor.commit();
		Log.d("Brightness",""+p);
	}
	
	}
