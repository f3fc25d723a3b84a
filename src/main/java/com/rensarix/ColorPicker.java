/*
 * Lets the user edit one stored colour of the current theme through three linked inputs: the
 * ColorPickerView, three R/G/B text fields and three seek bars. SetColor holds the working colour.
 * Each input's callback rewrites SetColor, repaints the OK button with it and pushes the new
 * channels into the other inputs. onCreate loads the colour from the "rensarix" preferences, using
 * a key built from Preference.GetSelectPart() and the color_scheme value minus 10. onSetColor
 * writes SetColor back under the same key and closes the activity.
 */
package com.rensarix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPicker extends Activity implements TextWatcher, SeekBar.OnSeekBarChangeListener{
	
	Button set_btn;
	/**
	 * Working ARGB colour shown on the OK button and saved by onSetColor; updates from the text
	 * fields and seek bars rebuild it with alpha forced to 0xFF.
	 */
	int SetColor;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// ウインドにタイトルを表示しない
        super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.color_picker);
		// 縦向き
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // OKボタンを取得
        set_btn = (Button) findViewById(R.id.ID_COLOR_SET_BTN);
		
		SharedPreferences prefs = getSharedPreferences("rensarix", MODE_PRIVATE);
        // テーマ種類取得
        int color_scheme = prefs.getInt("color_scheme", 0);
        
        // 選択された色を取得
        int nowColor = prefs.getInt(
        					 Preference.GetSelectPart() + (color_scheme - 10),
        					 0xFF000000);
        // The default 0xFF000000 gives opaque black when nothing is stored yet for this part and
        // theme.
        SetColor = nowColor;
        
        // 選択された色をEditTextにセット
        SetColorEditText(SetColor);
        
        // 選択された色を背景にセット
        set_btn.setBackgroundColor(SetColor);
        // XOR with 0xFFFFFF inverts the RGB bits and keeps alpha, so the label contrasts with the
        // background; e.g. a 0xFF000000 background gives 0xFFFFFFFF text.
        set_btn.setTextColor(nowColor ^ 0xFFFFFF);

		ColorPickerView colorPickerView = (ColorPickerView) findViewById(R.id.ID_COLOR_PICKER);
		colorPickerView.setSelectColor(nowColor);

        // call back
        colorPickerView.setListener(new ColorPickerView.OnColorChangedListener()
        {
            @Override
            public void colorChanged(int color)
            {
            	// Picker colours carry the view's selected alpha, which stays in SetColor until a
            	// seek bar or text edit rebuilds it.
            	SetColor = color;
            	// 選択された色を背景にセット
                set_btn.setBackgroundColor(color);
                set_btn.setTextColor(color ^ 0xFFFFFF);
                // Each setText fires afterTextChanged, so the seek bars follow as well; while the
                // fields are written one by one the later ones still hold old values, and the
                // colour is consistent only once all three are written.
                SetColorEditText(color);
            }
        });
        
        EditText edi;
        edi = (EditText)findViewById(R.id.ID_R);
        // Watchers are attached after the initial SetColorEditText, so filling the fields above
        // does not re-enter afterTextChanged.
        edi.addTextChangedListener(this);
        edi = (EditText)findViewById(R.id.ID_G);
        edi.addTextChangedListener(this);
        edi = (EditText)findViewById(R.id.ID_B);
        edi.addTextChangedListener(this);
        
        // The masks isolate each 8-bit channel; e.g. 0xFF3366CC gives 0x33=51, 0x66=102 and
        // 0xCC=204.
        initSeekBar(R.id.ID_COLOR_RED,   255, (nowColor & 0xFF0000)>>16);
        initSeekBar(R.id.ID_COLOR_GREEN, 255, (nowColor & 0xFF00  )>>8);
        initSeekBar(R.id.ID_COLOR_BLUE,  255, (nowColor & 0xFF   ));
        
        // ソフトキーボードを常に隠す
        this.getWindow().setSoftInputMode(
        				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                 );
    }
    
    /**
     * Writes the channels as decimal text; once the watchers are attached, each write triggers
     * afterTextChanged.
     */
    void SetColorEditText(int color)
    {
    	((TextView)findViewById(R.id.ID_R)).setText(""+((color & 0xFF0000)>>16));
        ((TextView)findViewById(R.id.ID_G)).setText(""+((color & 0xFF00  )>>8));
        ((TextView)findViewById(R.id.ID_B)).setText(""+((color & 0xFF   )));
        
    }
    
    /**
     * カラーピッカーのOKボタンが押された時
     * @param  view OKボタン
     */
    public void onSetColor(View view)
    {
    	// Reads color_scheme again so that the key matches the one onCreate used to load the
    	// colour.
    	SharedPreferences prefs = view.getContext().getSharedPreferences("rensarix", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	int nowTheme = prefs.getInt("color_scheme", 0);
    	
        // 選択された色を保存
        editor.putInt(Preference.GetSelectPart() + (nowTheme - 10), SetColor);
        // commit writes synchronously, so the value is stored before the activity finishes.
        editor.commit();
    	
    	finish();
    	return;
    }

    @Override
	public void afterTextChanged(Editable s) {
    	EditText edi;
    	int r;
    	
    	// R
    	edi = (EditText)findViewById(R.id.ID_R);
    	// Empty text counts as 0, and values above 255 are clamped to 255; e.g. "300" becomes 255.
    	if ((r = Integer.parseInt(
    			(0 != edi.getText().toString().compareTo("")) ?
    					edi.getText().toString() : "0")) > 0xFF)
				r = 0xFF;
    	// G
        edi = (EditText)findViewById(R.id.ID_G);
        int g;
    	if ((g = Integer.parseInt(
    			(0 != edi.getText().toString().compareTo("")) ?
    					edi.getText().toString() : "0")) > 0xFF)
    		g = 0xFF;
        // B
        edi = (EditText)findViewById(R.id.ID_B);
        int b;
    	if ((b = Integer.parseInt(
    			(0 != edi.getText().toString().compareTo("")) ?
    					edi.getText().toString() : "0")) > 0xFF)
    		b = 0xFF;
    	// Moving the bars fires onProgressChanged, whose setColorValueText writes a field only
    	// when its text differs; e.g. clamped "300" becomes "255" once, and the next pass finds
    	// the texts equal and stops.
    	setSetBtnColor(r, g, b);
    	setSeekBarPosition(R.id.ID_COLOR_RED, r);
    	setSeekBarPosition(R.id.ID_COLOR_GREEN, g);
    	setSeekBarPosition(R.id.ID_COLOR_BLUE, b);

	}

    void setSeekBarPosition(int id, int pos){
		SeekBar sb = (SeekBar) findViewById(id);
		sb.setProgress(pos);
	}

    // -1 の成分は現在の色の値を維持する
    void setSetBtnColor(int r, int g, int b){
		// -1 keeps that channel from SetColor, so one seek bar changes only one channel; e.g.
		// SetColor 0xFF102030 with (-1, 0x80, -1) gives 0xFF108030.
		if ( r == -1 )
			r = ((SetColor & 0xFF0000)>>16);
		if ( g == -1 )
			g = ((SetColor & 0xFF00)>>8);
		if ( b == -1 )
			b = (SetColor & 0xFF);

		SetColor = 0xff000000 | (r<<16) | (g<<8) | b;
        set_btn.setBackgroundColor(SetColor);
        set_btn.setTextColor(SetColor ^ 0xFFFFFF);
    }

    void initSeekBar(int id, int max, int pos){
		SeekBar sb = (SeekBar) findViewById(id);
		// The listener is set before setProgress, so an initial position that differs from the
		// bar's current progress also runs through onProgressChanged and rebuilds SetColor with
		// alpha 0xFF.
		sb.setOnSeekBarChangeListener(this);
		sb.setMax( max );
		sb.setProgress( pos );
	}
	
	void setColorValueText(int id, int value){
		EditText et = (EditText)findViewById(id);
		// Writing only when the text differs keeps afterTextChanged from running again on
		// identical text.
		if (!et.getText().toString().equals(String.valueOf( value )))
			et.setText(String.valueOf( value ));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Each bar updates only its own channel and field; other ids are ignored.
		switch(seekBar.getId()){
		case R.id.ID_COLOR_RED:
			setSetBtnColor(progress, -1, -1);
			setColorValueText(R.id.ID_R, progress);
			break;
		case R.id.ID_COLOR_GREEN:
			setSetBtnColor(-1, progress, -1);
			setColorValueText(R.id.ID_G, progress);
			break;
		case R.id.ID_COLOR_BLUE:
			setSetBtnColor(-1, -1, progress);
			setColorValueText(R.id.ID_B, progress);
			break;
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
