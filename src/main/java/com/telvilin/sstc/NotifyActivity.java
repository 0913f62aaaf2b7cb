/*
 * Settings screen for parking reminders, saved in the "sstc_notify" SharedPreferences. The radio
 * group picks a reminder interval and stores its delay in milliseconds ("time"), its option index
 * ("no") and its message text ("info"). Three checkboxes store 0/1 flags: a master reminder switch
 * ("tixing"), plus sound ("shenyin") and vibration ("zhendong"), which the master switch turns on,
 * off and disables together. onCreate restores the stored choices before it attaches the checkbox
 * listeners.
 */
package com.telvilin.sstc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.telvilin.sstc.common.BaseActivity;

public class NotifyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    private RadioGroup group;
    private ImageView back;
    private CheckBox tixing;
    private CheckBox shenyin;
    private CheckBox zhendong;
    private SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        preferences = getSharedPreferences("sstc_notify",
                Context.MODE_PRIVATE);
        group=(RadioGroup) findViewById(R.id.radiogroup);
        // The listener is set before the stored option is checked below, so restoring it fires
        // onCheckedChanged and rewrites the same values.
        group.setOnCheckedChangeListener(this);
        // Maps the stored index back to its radio button; the default 0 leaves no option selected.
        switch (preferences.getInt("no", 0)) {
        case 1:
            group.check(R.id.one);
            break;
        case 2:
            group.check(R.id.onehalf);
            break;
        case 3:
            group.check(R.id.two);
            break;
        case 4:
            group.check(R.id.twohalf);
            break;
        case 5:
            group.check(R.id.three);
            break;
        case 6:
            group.check(R.id.four);
            break;

        default:
            break;
        }
        back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tixing=(CheckBox) findViewById(R.id.tixing);
        shenyin=(CheckBox) findViewById(R.id.shenyin);
        zhendong=(CheckBox) findViewById(R.id.zhendong);
        // With the master switch off, both sub-options are cleared and greyed out; with it on,
        // each one reflects its own stored flag.
        if(preferences.getInt("tixing", 0)==0){
            tixing.setChecked(false);
            shenyin.setChecked(false);
            zhendong.setChecked(false);
            shenyin.setEnabled(false);
            zhendong.setEnabled(false);
        }else{
            if(preferences.getInt("shenyin", 0)==0){
                shenyin.setChecked(false);
            }else{
                shenyin.setChecked(true);
            }
            if(preferences.getInt("zhendong", 0)==0){
                zhendong.setChecked(false);
            }else{
                zhendong.setChecked(true);
            }
        }
        // Attached only after restoring, so setting the initial states writes nothing.
        tixing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Switching the master off clears and disables both sub-options and writes 0 to
                // all three keys; switching it on sets all three to 1. The setChecked calls also
                // fire the sub-option listeners, which write the same values again.
                if(!isChecked){
                    shenyin.setChecked(false);
                    zhendong.setChecked(false);
                    shenyin.setEnabled(false);
                    zhendong.setEnabled(false);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("tixing", 0);
                    editor.putInt("shenyin", 0);
                    editor.putInt("zhendong", 0);
                    editor.commit();
                }else{
                    shenyin.setChecked(true);
                    zhendong.setChecked(true);
                    shenyin.setEnabled(true);
                    zhendong.setEnabled(true);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("tixing", 1);
                    editor.putInt("shenyin", 1);
                    editor.putInt("zhendong", 1);
                    editor.commit();
                }
            }
        });
        // Mirrors the sound checkbox into "shenyin" as 1 or 0.
        shenyin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if(isChecked){
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("shenyin", 1);
                    editor.commit();
                }else{
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("shenyin", 0);
                    editor.commit();
                }
            }
        });
        // Mirrors the vibration checkbox into "zhendong" as 1 or 0.
        zhendong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if(isChecked){
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("zhendong", 1);
                    editor.commit();
                }else{
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("zhendong", 0);
                    editor.commit();
                }
            }
        });
    }


    /**
     * Each option stores a delay 15 minutes shorter than the time its message names. For example,
     * "one" stores 60000 * 45 = 2,700,000 ms (45 minutes) with the text "almost 1 hour", and
     * "four" stores 225 minutes for 4 hours. It also stores the index 1 to 6 that onCreate uses to
     * restore the selection.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        SharedPreferences.Editor e = preferences.edit();

        switch (checkedId) {
        case R.id.one:
            e.putLong("time", 60000 * 45);
            e.putInt("no", 1);
            e.putString("info", getResources().getString(R.string.app_name)
                    + "提醒您，您已停车快1小时");
            e.commit();
            break;
        case R.id.onehalf:// 1小时30分
            e.putLong("time", 60000 * 75);
            e.putInt("no", 2);
            e.putString("info", getResources().getString(R.string.app_name)
                    + "提醒您，您已停车快1小时30分");
            e.commit();
            break;
        case R.id.two:// 2
            e.putLong("time", 60000 * 105);
            e.putInt("no", 3);
            e.putString("info", getResources().getString(R.string.app_name)
                    + "提醒您，您已停车快2小时");
            e.commit();
            break;
        case R.id.twohalf:
            e.putLong("time", 60000 * 135);
            e.putInt("no", 4);
            e.putString("info", getResources().getString(R.string.app_name)
                    + "提醒您，您已停车快2小时30分");
            e.commit();
            break;
        case R.id.three:
            e.putLong("time", 60000 * 165);
            e.putInt("no", 5);
            e.putString("info", getResources().getString(R.string.app_name)
                    + "提醒您，您已停车快3小时");
            e.commit();
            break;
        case R.id.four:
            e.putLong("time", 60000 * 225);
            e.putInt("no", 6);
            e.putString("info", getResources().getString(R.string.app_name)
                    + "提醒您，您已停车快4小时");
            e.commit();
            break;
        }
    }


    /**
     * Only the back image is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.back:
            this.finish();
            break;
        }
    }
}
