/*
 * Settings screen for how the app reacts when the battery reaches 100%: a normal alarm sound, a
 * sound picked from a list, or speech through text-to-speech. onCreate loads three ints from the
 * "rensarix" preferences in restoreData, then setText labels the buttons from them. Button
 * handlers open dialogs that write the choice back at once and show or hide the sound-list panel
 * (type 1) and the TTS panel (type 2). Bit 2 of "time_signal" is set for any choice other than
 * item 0. The Tts engine is created lazily by initTTS, and its onInit callback flags any failure
 * so restoreData can drop speech mode and the labels can be redrawn.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/* ------------------------------------------------
 *   100% 充電時 設定画面
 * ------------------------------------------------ */
public class Battery100Edit extends Activity implements TextToSpeech.OnInitListener {
    /**
     * SelectSignalType holds the flags saved as "time_signal", of which only bit 2 is read or
     * changed here. SelectBattery100Type is the index picked in the sound-type dialog and is used
     * to index SOUND_TYPE. SelectSound_Battery100 indexes both SOUND_ITEM and IdList.SOUND_SRC_ID.
     */
    int SelectSignalType, SelectBattery100Type, SelectSound_Battery100;
    /**
     * Stays null until initTTS runs, which is why onTest and onDestroy check it first.
     */
    Tts tts;
    /**
     * Set by onInit on any failure; restoreData consumes it and resets it to false.
     */
    boolean tts_error=false;
    AudioPlayer play;
    /**
     * Filled by setText from IdList resource ids; the dialogs use them as item lists, so setText
     * must have run before any dialog opens.
     */
    String[] SOUND_TYPE, SOUND_ITEM;

    /* ----------------------------------------
     *  言語設定に合わせたロケール
     * ---------------------------------------- */
    private Locale getLocale() {
        // The LANGUAGE resource differs per resource locale; any value other than exactly
        // "JAPANESE" yields English.
        String lang=getString(R.string.LANGUAGE);
        if(lang.compareTo("JAPANESE")==0) return Locale.JAPANESE;
        return Locale.ENGLISH;
    }


    AdView adView;

    /* ----------------------------------------
     *   音声初期化完了
     * ---------------------------------------- */
    @Override
    public void onInit(int status) {
        try {
            Locale now=getLocale();
            // The value from tts.init is matched against TextToSpeech constants, and only SUCCESS
            // leaves tts_error false.
            int result=tts.init(status, now);
            switch(result) {
                case TextToSpeech.SUCCESS:
                    break;
                case TextToSpeech.LANG_NOT_SUPPORTED:
                    // For a locale without voice data, Yes opens the Google text-to-speech store
                    // page and No just closes the dialog.
                    DialogInterface.OnClickListener download_listener=new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Context context=Battery100Edit.this;
                            Utility.openWeb(context, "https://play.google.com/store/apps/details?id=com.google.android.tts");
                        }
                    };
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setPositiveButton(getString(R.string.STR_YES), download_listener);
                    builder.setNegativeButton(getString(R.string.STR_NO), null);
                    Utility.openConfirm(this, builder, R.string.STR_TTS_ERROR, R.string.STR_TTS_LOCALE_ERROR);
                    tts_error=true;
                    break;
                case TextToSpeech.ERROR:
                    Utility.showMessage(this, R.string.STR_TTS_ERROR,
                            R.string.STR_TTS_INIT_ERROR);
                    tts_error=true;
                    break;
                default:
                    // Unknown codes show the error title with the number appended, e.g. a result
                    // of 5 shows the title text followed by "5".
                    Utility.showMessage(this, getString(R.string.STR_TTS_ERROR),
                            getString(R.string.STR_TTS_ERROR) + result);
                    tts_error=true;
                    break;
            }
        } catch(Exception e) {
            // An exception thrown during init is reported the same way as an init error.
            Utility.showMessage(this, R.string.STR_TTS_ERROR, R.string.STR_TTS_INIT_ERROR);
            tts_error=true;
        }

        // restoreData runs before setText because it turns off speech mode and resets the type,
        // and setText reads those fields to pick the labels.
        if(tts_error==true) {
            restoreData();
            setText();
        }
    }

    // -------------------------------------------------
    //   AdMobを表示
    // -------------------------------------------------
    private AdView startAdMob(Context context, String key, int layout_id) {
        // Builds a banner, adds it to the given LinearLayout and starts loading; the caller keeps
        // the view so the lifecycle methods can pause, resume and destroy it.
        AdView ad_tmp=new AdView(context);
        ad_tmp.setAdUnitId(key);
        ad_tmp.setAdSize(AdSize.BANNER);

        LinearLayout l=(LinearLayout)findViewById(layout_id);
        l.addView(ad_tmp);

        AdRequest adReq=new AdRequest.Builder().build();
        ad_tmp.loadAd(adReq);

        return ad_tmp;
    }

    /* ----------------------------------------
     *  画面を開く
     * ---------------------------------------- */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.battery_100);

        // Only the "com.evtedor" package shows the banner. Otherwise adView stays null,
        // which is why every lifecycle method checks it.
        if(getPackageName().compareTo("com.evtedor")==0) {
            adView=startAdMob(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", R.id.ID_ADMOB_BATTERY_100_TOP);
        } else {
            LinearLayout l=(LinearLayout)findViewById(R.id.ID_ADMOB_BATTERY_100_TOP);
            l.setVisibility(View.GONE);
        }

        // The player must exist before any dialog can call PlaySound.
        play=new AudioPlayer();

        // restoreData must run before setText, since setText indexes SOUND_TYPE and SOUND_ITEM
        // with the values it loads.
        restoreData();
        setText();
    }

    /* ----------------------------------------
     *  画面を復帰
     * ---------------------------------------- */
    @Override
    protected void onResume() {
        super.onResume();

        if(adView!=null) {
            adView.resume();
        }
    }

    // -------------------------------------------------
    //    R.layout.battery_100 の onDestroy
    // -------------------------------------------------
    @Override
    public void onDestroy() {
        // AdMobの開放
        if(adView!=null) {
            // The banner is released before super.onDestroy, and the speech engine afterwards.
            adView.destroy();
        }
        super.onDestroy();

        // TTS の開放
        if(tts!=null) {
            // tts exists only if initTTS ran, from the speech choice or the test button.
            tts.destroy();
        }
    }

    /* ----------------------------------------
     *  画面を閉じる
     * ---------------------------------------- */
    @Override
    protected void onPause() {

        if(adView!=null) {
            adView.pause();
        }

        super.onPause();
        // Stops any preview sound when the screen leaves the foreground.
        StopSound();
    }

    void PlaySound(int sound_id) {
        // The player is rebuilt for each preview on the notification stream.
        play.Create(this, sound_id, AudioManager.STREAM_NOTIFICATION);
        play.Playback(false);
    }

    void StopSound() {
        play.Stop();
    }

    //***********************************************
    //   表示の変更
    //***********************************************
    // -------------------------------------------------
    //    TTS設定などの表示メニューを表示する
    // -------------------------------------------------
    void showSetting(boolean flag) {
        // The TTS panel is shown only when the speech type (2) is selected.
        LinearLayout item_setting=(LinearLayout)findViewById(R.id.LL_TTS_SETTING);

        if(flag==true) {
            item_setting.setVisibility(View.VISIBLE);
        } else {
            item_setting.setVisibility(View.GONE);
        }
    }

    /* ----------------------------------------
     *    画面の復帰
     * ---------------------------------------- */
    void restoreData() {
        // The "rensarix" file is shared with BootedReceiver and ChargingChecker, so key names
        // must match across them.
        SharedPreferences pref=getSharedPreferences("rensarix", Context.MODE_PRIVATE);

        // Keys that were never saved default to 0, 0 and 4.
        SelectSignalType=pref.getInt("time_signal", 0);
        SelectBattery100Type=pref.getInt("battery_100_type", 0);
        SelectSound_Battery100=pref.getInt("Sound_Battery100", 4);

        // ----- 音声でエラーが出た場合、音声お知らせを解除する -----
        if(tts_error==true) {
            // Only when the speech bit is set: the type drops to 0 and the bit is cleared in
            // memory, and the new type is saved under "battery_100_type".
            if((SelectSignalType&2)!=0) {
                SelectBattery100Type=0;
                SelectSignalType&=~2;

                SharedPreferences.Editor editor=pref.edit();
                editor.putInt("battery_100_type", SelectBattery100Type);
                editor.commit();
            }
            // Cleared so that later calls do not reset the type again.
            tts_error=false;
        }

        // Panel visibility follows the loaded type.
        showSoundSelector(SelectBattery100Type==1);
        showSetting(SelectBattery100Type==2);
    }

    /* ----------------------------------------
     *   表示をセット
     * ---------------------------------------- */
    void setText() {
        SOUND_TYPE=setStringArray(IdList.SOUND_TYPE_STR_ID);
        SOUND_ITEM=setStringArray(IdList.SOUND_ITEM_STR_ID);

        // Example: with time_signal 2 and type 1 the button shows SOUND_TYPE[1]; with time_signal
        // 0 it shows SOUND_TYPE[0] whatever type is saved.
        int check=SelectSignalType&2;
        if(check==2) {
            setButtonText(R.id.ID_SELECT_SOUND_TYPE, SOUND_TYPE[SelectBattery100Type]);
        } else {
            setButtonText(R.id.ID_SELECT_SOUND_TYPE, SOUND_TYPE[0]);
        }

        // Labels the sound button with the name at the saved sound index.
        setButtonText(R.id.ID_OPEN_SOUND_LIST, SOUND_ITEM[SelectSound_Battery100]);
    }

    /* ----------------------------------------
     *  項目をセット
     * ---------------------------------------- */
    void setButtonText(int id, String msg) {
        Button item=(Button)findViewById(id);
        item.setText(msg);
    }

    /* ----------------------------------------
     *  R.string と int配列 を String配列に変換
     * ---------------------------------------- */
    String[] setStringArray(int[] array) {
        // The result has the same length and order as the id array, so indexes line up with
        // IdList.
        String[] ret=new String[array.length];

        for(int i=0; i<ret.length; i++) {
            ret[i]=getString(array[i]);
        }

        return ret;
    }

    /* ----------------------------------------
     *    100% 充電したときにアラームを鳴らす方法を選択する
     * ---------------------------------------- */
    public void onSelectSoundType(View v) {
        // The press animation runs after the dialog has been requested.
        openSelectSoundOrSpeak();

        Utility.animateButton(v);
    }

    /* ----------------------------------------
     *    100%充電時の音声を選択する
     * ---------------------------------------- */
    public void onOpenSoundList(View v) {
        // Same package check as in onCreate: the ad-showing package gets a message pointing to the
        // store instead of the sound list.
        if(getPackageName().compareTo("com.evtedor")==0) {
            OpenMessage(v.getContext(), R.string.STR_SOUND_INFO);
        } else {
            openSoundSelect();
        }
        Utility.animateButton(v);
    }

    /* ----------------------------------------
     *  メッセージを表示する
     * ---------------------------------------- */
    void OpenMessage(final Context context, int msg) {
        // The positive button opens the app's store page; the negative listener is empty, so the
        // dialog simply closes.
        DialogInterface.OnClickListener open_listener=new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Utility.openWeb(context, "https://play.google.com/store/apps/details?id=com.rensarix");
            }
        };

        DialogInterface.OnClickListener close_listener=new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        };

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.STR_NOYIFY_OPEN_GOOGLEPLAY, open_listener);
        builder.setNegativeButton(R.string.STR_NOYIFY_CLOSE, close_listener);

        // The dialog is shown on the context of the pressed view.
        Utility.openConfirm(context, builder, R.string.STR_NOTIFY, msg);
    }

    /* ----------------------------------------
     *  100%充電時の音声を選択する
     * ---------------------------------------- */
    void openSelectSoundOrSpeak() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.STR_SOUND_TYPE));
        builder.setCancelable(true);

        DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 clears bit 2 and any other item sets it; e.g. time_signal 0 with item 2
                // chosen becomes 2.
                if(which==0) {
                    // 通常のアラーム音
                    SelectSignalType&=~2;
                } else {
                    // 音声お知らせでのアラーム音
                    SelectSignalType|=2;
                }

                // The item index is stored as the type, so the SOUND_TYPE order defines the
                // meaning of 0, 1 and 2.
                SelectBattery100Type=which;

                // Both keys are written together and commit saves them before the next line runs.
                SharedPreferences pref=getBaseContext().getSharedPreferences("rensarix", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=pref.edit();
                editor.putInt("time_signal", SelectSignalType);
                editor.putInt("battery_100_type", SelectBattery100Type);
                editor.commit();

                setButtonText(R.id.ID_SELECT_SOUND_TYPE, SOUND_TYPE[which]);

                showSoundSelector(which==1);
                // Choosing speech also calls initTTS next, so a failure returns through onInit and
                // reverts the choice.
                showSetting(which==2);

                // ----- 音声設定の場合はTTSの初期化 -----
                if(which==2) initTTS();
            }
        };

        // setItems closes the dialog as soon as an item is tapped.
        builder.setItems(SOUND_TYPE, listener);
        builder.show();
    }

    /* ----------------------------------------
     *    音声選択項目の表示
     * ---------------------------------------- */
    void showSoundSelector(boolean flag) {
        // The sound-list panel is shown only for type 1.
        LinearLayout item_setting=(LinearLayout)findViewById(R.id.LL_SOUND_SELECT_BATT100);

        if(flag==true) {
            item_setting.setVisibility(View.VISIBLE);
        } else {
            item_setting.setVisibility(View.GONE);
        }
    }

    /* ----------------------------------------
     *   音声の種類を選択する
     * ---------------------------------------- */
    void openSoundSelect() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.STR_TIME_SIGNAL_SOUND));

        DialogInterface.OnClickListener selct_listener=new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Each tap in the list is saved and previewed at once, before OK is pressed.
                SharedPreferences pref=getBaseContext().getSharedPreferences("rensarix", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=pref.edit();

                SelectSound_Battery100=which;
                editor.putInt("Sound_Battery100", which);
                editor.commit();

                PlaySound(IdList.SOUND_SRC_ID[which]);
            }
        };

        // OK stops the preview and refreshes the button from the last tapped index.
        DialogInterface.OnClickListener click_listener=new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StopSound();
                setButtonText(R.id.ID_OPEN_SOUND_LIST, SOUND_ITEM[SelectSound_Battery100]);
            }
        };

        // The saved index is pre-checked when the list opens.
        builder.setSingleChoiceItems(SOUND_ITEM, SelectSound_Battery100, selct_listener);
        builder.setPositiveButton("OK", click_listener);
        builder.show();
    }

    /* ----------------------------------------
     *   音声設定を開く
     * ---------------------------------------- */
    public void onOpenTtsSetting(View v) {
        openTtsSetting();

        Utility.animateButton(v);
    }

    void openTtsSetting() {
        Intent intent=new Intent();
        // Opens the system TTS settings by action string; if nothing handles it, the exception is
        // ignored and nothing happens.
        intent.setAction("com.android.settings.TTS_SETTINGS");

        try {
            startActivity(intent);
        } catch(Exception e) {
        }
    }

    /* ----------------------------------------
     *   Google Play から音声データをダウンロードする
     * ---------------------------------------- */
    public void onOpenTtsDownload(View v) {
        Utility.openWeb(v.getContext(), "https://play.google.com/store/apps/details?id=com.google.android.tts");

        Utility.animateButton(v);
    }

    /* ----------------------------------------
     *   TTSのテスト
     * ---------------------------------------- */
    public void onTest(View v) {
        // The first press only creates the engine, so speaking needs a later press after onInit
        // has run.
        if(tts==null) {
            initTTS();
            return;
        }

        String text="";
        Locale loc=tts.getLocale();

        // Uses the Japanese sentence when the engine locale is Locale.JAPANESE and the English one
        // otherwise.
        if(loc==Locale.JAPANESE) {
            text=getString(R.string.STR_SPEAK_TEXT_BATTERY_100J);
        } else {
            text=getString(R.string.STR_SPEAK_TEXT_BATTERY_100);
        }

        tts.speak(text);

        Utility.animateButton(v);
    }

    /* ----------------------------------------
     *    TTS の初期化
     * ---------------------------------------- */
    private void initTTS() {
        // Keeps at most one engine; this activity is both its context and its init listener.
        if(tts==null) {
            tts=new Tts(this, this);
        }
    }

    public void onEnableSpeak(View v) {
    }
}
