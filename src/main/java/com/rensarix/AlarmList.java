/*
 * Shows seven alarm slots, numbered 0 to 6. Each slot has an on/off toggle stored in the
 * "rensarix" SharedPreferences under "alarm_on_N", and a button showing the time that
 * AlarmFileManager returns for that slot. Tapping a time button stores the slot in the static
 * AlarmID and opens AlarmPref1, which can read it through GetAlarmId. The time buttons are
 * refreshed in onResume, so edits show on return. When the package name is exactly "com.evtedor",
 * a banner ad is added and slots 1 to 6 are hidden; otherwise the ad area is removed. showIcon is
 * static and reads the same keys to show or clear a notification.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AlarmList extends Activity {
    /**
     * Slot last chosen for editing. It is static, so it is one value for the whole process: the
     * last tap wins, and it starts at 0.
     */
    static int AlarmID = 0;
    /**
     * Stays null unless the ad branch in onCreate runs, which is why each lifecycle method checks
     * for null first.
     */
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alarm_list);

        boolean IsFree = false;
        // compareTo returns 0 only for an exact string match, so any other package name takes the
        // else branch.
        if(getPackageName().compareTo("com.evtedor") == 0) {
            IsFree = true;
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.BANNER);

            // meter la publicidad
            LinearLayout layout_ad = (LinearLayout) findViewById(R.id.ID_ADMOB_ALARM_LIST);
            // The view is attached to the layout before loadAd is called on it.
            layout_ad.addView(adView);        // Initiate a generic request to load it with an ad
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
        else {
            //有料版ではAD非表示
            LinearLayout layout_ad = (LinearLayout) findViewById(R.id.ID_ADMOB_ALARM_LIST);
            // GONE, unlike INVISIBLE, also frees the space, so neither the ad container nor its
            // label takes room.
            layout_ad.setVisibility(View.GONE);
            TextView adTextView = (TextView) findViewById(R.id.AD_TEXT_IN_LIST);
            adTextView.setVisibility(View.GONE);
        }

        ToggleButton tb = (ToggleButton)this.findViewById(R.id.ID_ENABLE0);
        // Toggle states are read only here, in onCreate, not on resume. A missing key counts as
        // off.
        boolean check = this.getSharedPreferences("rensarix",Activity.MODE_PRIVATE).getBoolean("alarm_on_0", false);
        tb.setChecked(check);

        tb = (ToggleButton)this.findViewById(R.id.ID_ENABLE1);
        check = this.getSharedPreferences("rensarix", Activity.MODE_PRIVATE).getBoolean("alarm_on_1", false);
        tb.setChecked(check);
        if(IsFree){
            // INVISIBLE keeps the view's space in the layout, so the rows stay where they are and
            // only slot 0 stays usable.
            tb.setVisibility(View.INVISIBLE);
        }

        tb = (ToggleButton)this.findViewById(R.id.ID_ENABLE2);
        check = this.getSharedPreferences("rensarix", Activity.MODE_PRIVATE).getBoolean("alarm_on_2", false);
        tb.setChecked(check);
        if(IsFree){
            tb.setVisibility(View.INVISIBLE);
        }

        tb = (ToggleButton)this.findViewById(R.id.ID_ENABLE3);
        check = this.getSharedPreferences("rensarix", Activity.MODE_PRIVATE).getBoolean("alarm_on_3", false);
        tb.setChecked(check);
        if(IsFree){
            tb.setVisibility(View.INVISIBLE);
        }

        tb = (ToggleButton)this.findViewById(R.id.ID_ENABLE4);
        check = this.getSharedPreferences("rensarix", Activity.MODE_PRIVATE).getBoolean("alarm_on_4", false);
        tb.setChecked(check);
        if(IsFree){
            tb.setVisibility(View.INVISIBLE);
        }

        tb = (ToggleButton)this.findViewById(R.id.ID_ENABLE5);
        check = this.getSharedPreferences("rensarix", Activity.MODE_PRIVATE).getBoolean("alarm_on_5", false);
        tb.setChecked(check);
        if(IsFree){
            tb.setVisibility(View.INVISIBLE);
        }

        tb = (ToggleButton)this.findViewById(R.id.ID_ENABLE6);
        check = this.getSharedPreferences("rensarix", Activity.MODE_PRIVATE).getBoolean("alarm_on_6", false);
        tb.setChecked(check);
        if(IsFree){
            tb.setVisibility(View.INVISIBLE);
        }

        // Time button 0 is left visible, matching toggle 0 above.
        if(IsFree){
            Button btn = (Button)this.findViewById(R.id.ID_SET_ALARM1);
            btn.setVisibility(View.INVISIBLE);
            btn = (Button)this.findViewById(R.id.ID_SET_ALARM2);
            btn.setVisibility(View.INVISIBLE);
            btn = (Button)this.findViewById(R.id.ID_SET_ALARM3);
            btn.setVisibility(View.INVISIBLE);
            btn = (Button)this.findViewById(R.id.ID_SET_ALARM4);
            btn.setVisibility(View.INVISIBLE);
            btn = (Button)this.findViewById(R.id.ID_SET_ALARM5);
            btn.setVisibility(View.INVISIBLE);
            btn = (Button)this.findViewById(R.id.ID_SET_ALARM6);
            btn.setVisibility(View.INVISIBLE);
        }
    }

    // When pausing your Activity, pause the AdView.
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        // Runs on first show and on every return from AlarmPref1, so a time just saved there is
        // shown at once. Hidden buttons still get their text set.
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // Either getter returning -1 makes SetTimeText show the blank "-- : --" placeholder for
        // that slot.
        AlarmFileManager afm = new AlarmFileManager();

        int alarm_hour = afm.GetAlarmHour(this,0);
        int alarm_minute = afm.GetAlarmMinute(this,0);
        SetTimeText(alarm_hour, alarm_minute, R.id.ID_SET_ALARM0);

        alarm_hour = afm.GetAlarmHour(this,1);
        alarm_minute = afm.GetAlarmMinute(this,1);
        SetTimeText(alarm_hour, alarm_minute, R.id.ID_SET_ALARM1);

        alarm_hour = afm.GetAlarmHour(this,2);
        alarm_minute = afm.GetAlarmMinute(this,2);
        SetTimeText(alarm_hour, alarm_minute, R.id.ID_SET_ALARM2);

        alarm_hour = afm.GetAlarmHour(this,3);
        alarm_minute = afm.GetAlarmMinute(this,3);
        SetTimeText(alarm_hour, alarm_minute, R.id.ID_SET_ALARM3);

        alarm_hour = afm.GetAlarmHour(this,4);
        alarm_minute = afm.GetAlarmMinute(this,4);
        SetTimeText(alarm_hour, alarm_minute, R.id.ID_SET_ALARM4);

        alarm_hour = afm.GetAlarmHour(this,5);
        alarm_minute = afm.GetAlarmMinute(this,5);
        SetTimeText(alarm_hour, alarm_minute, R.id.ID_SET_ALARM5);

        alarm_hour = afm.GetAlarmHour(this,6);
        alarm_minute = afm.GetAlarmMinute(this,6);
        SetTimeText(alarm_hour, alarm_minute, R.id.ID_SET_ALARM6);
    }

    /**
     * Writes the time into the button with the given id. The hour is expected in 0 to 23, as the
     * 12-hour branch assumes.
     */
    void SetTimeText(int hour, int minute, int id)
    {
        Button btn = (Button)findViewById(id);

        if(hour == -1 || minute == -1) {
            btn.setText("-- : --");
        }
        else {
            // The "hour_format" key defaults to true, so the 12-hour style is used until that
            // setting is turned off.
            boolean checkbox_preference = getSharedPreferences("rensarix", Activity.MODE_PRIVATE).getBoolean("hour_format", true);


            String minute_s;

            // Pads single-digit minutes, so 5 becomes "05" while 30 stays "30".
            if(minute < 10) {//00～09分表示調整用
                minute_s = "0" + minute;
            }
            else {
                minute_s = "" + minute;
            }

            if(checkbox_preference == true) { //12時間表記
                // Hours 12 to 23 become PM with 12 taken off, and 0 is shown as 12. For example,
                // 13:05 shows "PM 1 : 05", 12:00 shows "PM 12 : 00" and 0:07 shows "AM 12 : 07".
                if(hour > 11) {
                    hour -= 12;
                    btn.setText("PM " + ((hour == 0)? 12: hour) + " : " + minute_s);
                }
                else {
                    btn.setText("AM " + ((hour == 0)? 12: hour) + " : " + minute_s);
                }
            }
            else {          //24時間表記
                // The hour is not padded, so 7:05 shows as "7 : 05".
                btn.setText(hour + " : " + minute_s);
            }
        }
    }

    /**
     * Returns the slot stored by the last onAlarmSettingN call, or 0 if none has run in this
     * process.
     */
    public static int GetAlarmId()
    {
        return AlarmID;
    }

    /**
     * The same id is used to set and to clear the notification, so a later call replaces or
     * removes the earlier one.
     */
    static final int ALARM_ICON_ID = 2;

    /**
     * Shows the ongoing alarm notification while "alarm_icon" is on and any alarm is enabled, and
     * clears it otherwise.
     */
    static void showIcon(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
        boolean alarmOn = false;
        // ORs all seven "alarm_on_0" to "alarm_on_6" flags, so one enabled slot is enough for
        // alarmOn to be true.
        for(int i = 0; i < 7; i++) {
            alarmOn |= sp.getBoolean("alarm_on_" + i, false);
        }
        // A missing "alarm_icon" key counts as on.
        if(sp.getBoolean("alarm_icon", true) && alarmOn) {
            Utility.setNotificationIcon(context, ALARM_ICON_ID, true, R.drawable.alarm, true,
                    context.getString(R.string.STR_ALARM), null, null, AlarmList.class);
        }
        else {
            Utility.clearNotificationIcon(context, ALARM_ICON_ID);
        }
    }

    public void onAlarmSetting0(View v){
        // The slot is stored before startActivity, so it is in place when AlarmPref1 is created
        // and calls GetAlarmId.
        AlarmID = 0;
        // Alarm Set
        Intent intent =
                new Intent(v.getContext(), AlarmPref1.class);
        startActivity(intent);
        // The press animation runs on the tapped view while the new activity is being launched.
        AnimationBtn(v);
    }

    /**
     * Same steps as slot 0, for slot 1. The handlers for slots 2 to 6 below follow the same
     * pattern.
     */
    public void onAlarmSetting1(View v){
        AlarmID = 1;
        // Alarm Set
        Intent intent =
                new Intent(v.getContext(),AlarmPref1.class);
        startActivity(intent);
        AnimationBtn(v);
    }

    public void onAlarmSetting2(View v){
        AlarmID = 2;
        // Alarm Set
        Intent intent =
                new Intent(v.getContext(),AlarmPref1.class);
        startActivity(intent);
        AnimationBtn(v);
    }

    public void onAlarmSetting3(View v){
        AlarmID = 3;
        // Alarm Set
        Intent intent =
                new Intent(v.getContext(),AlarmPref1.class);
        startActivity(intent);
        AnimationBtn(v);
    }

    public void onAlarmSetting4(View v){
        AlarmID = 4;
        // Alarm Set
        Intent intent =
                new Intent(v.getContext(),AlarmPref1.class);
        startActivity(intent);
        AnimationBtn(v);
    }

    public void onAlarmSetting5(View v){
        AlarmID = 5;
        // Alarm Set
        Intent intent =
                new Intent(v.getContext(),AlarmPref1.class);
        startActivity(intent);
        AnimationBtn(v);
    }

    public void onAlarmSetting6(View v){
        AlarmID = 6;
        // Alarm Set
        Intent intent =
                new Intent(v.getContext(),AlarmPref1.class);
        startActivity(intent);
        AnimationBtn(v);
    }

    /**
     * Called by each onEnableAlarmN after its value is committed. Turning an alarm off, or running
     * below API 23, shows nothing.
     */
    private void dispMessage(View v, boolean checked){
        // Android 6.0以降ではアラーム有効時にヒントを表示
        if(checked && Build.VERSION.SDK_INT >= 23){
            Toast.makeText(v.getContext(), getString(R.string.STR_ALARM_HINT_FOR_M),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onEnableAlarm0(View v){
        // Reads the toggle by id rather than casting v. A ToggleButton has already flipped its
        // state by the time its click handler runs, so isChecked is the new value.
        ToggleButton tb = (ToggleButton) findViewById(R.id.ID_ENABLE0);
        SharedPreferences sp =
                v.getContext().getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("alarm_on_0",tb.isChecked());
        // commit writes the change before returning, so any later read of "alarm_on_0", such as in
        // showIcon, sees the new value.
        editor.commit();
        dispMessage(v, tb.isChecked());
    }

    public void onEnableAlarm1(View v){
        // Same as onEnableAlarm0, for key "alarm_on_1". The handlers for slots 2 to 6 below repeat
        // this with their own toggle id and key.
        ToggleButton tb = (ToggleButton) findViewById(R.id.ID_ENABLE1);
        SharedPreferences sp =
                v.getContext().getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("alarm_on_1",tb.isChecked());
        editor.commit();
        dispMessage(v, tb.isChecked());
    }

    public void onEnableAlarm2(View v){
        ToggleButton tb = (ToggleButton) findViewById(R.id.ID_ENABLE2);
        SharedPreferences sp =
                v.getContext().getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("alarm_on_2",tb.isChecked());
        editor.commit();
        dispMessage(v, tb.isChecked());
    }

    public void onEnableAlarm3(View v){
        ToggleButton tb = (ToggleButton) findViewById(R.id.ID_ENABLE3);
        SharedPreferences sp =
                v.getContext().getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("alarm_on_3",tb.isChecked());
        editor.commit();
        dispMessage(v, tb.isChecked());
    }

    public void onEnableAlarm4(View v){
        ToggleButton tb = (ToggleButton) findViewById(R.id.ID_ENABLE4);
        SharedPreferences sp =
                v.getContext().getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("alarm_on_4",tb.isChecked());
        editor.commit();
        dispMessage(v, tb.isChecked());
    }

    public void onEnableAlarm5(View v){
        ToggleButton tb = (ToggleButton) findViewById(R.id.ID_ENABLE5);
        SharedPreferences sp =
                v.getContext().getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("alarm_on_5",tb.isChecked());
        editor.commit();
        dispMessage(v, tb.isChecked());
    }

    public void onEnableAlarm6(View v){
        ToggleButton tb = (ToggleButton) findViewById(R.id.ID_ENABLE6);
        SharedPreferences sp =
                v.getContext().getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("alarm_on_6",tb.isChecked());
        editor.commit();
        dispMessage(v, tb.isChecked());
    }

    void AnimationBtn(View v)
    {
        // Scales from 90% to 100% of size about the view's centre; the pivot is in pixels, and
        // integer division turns a width of 201 into 100.
        ScaleAnimation _scale = new ScaleAnimation(0.9f, 1.0f, 0.9f,
                1.0f, v.getWidth()/2, v.getHeight()/2);
        _scale.setDuration(500);
        // CycleInterpolator(0.5f) follows half a sine wave, so the scale goes 0.9, then 1.0 at 250
        // ms, then back to 0.9 at 500 ms. The view returns to normal size afterwards, because
        // fillAfter is not set.
        _scale.setInterpolator(new CycleInterpolator(0.5f));
        v.startAnimation(_scale);
    }
}
