/*
 * Edits five settings kept in the default SharedPreferences: four on/off toggles and a
 * PREROLL_TIME value picked from a spinner of minute counts. onCreate reads the stored values into
 * the controls. onClickHeaderSaveSettings writes them all back, confirms with a dialog and closes
 * the screen when OK is pressed.
 */
package kr.co.telviren.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class Act_Setting extends ParentActivity {
		
	private ArrayList<String> arraylist;
	
	private boolean bPause = false;
	private boolean useAudio = false;
	private boolean usePOSDisplay = false;
	private boolean usePush = false;
	private boolean useWideScr = false;
	/**
	 * Default of 5 matches the first spinner entry.
	 */
	private int prerollTime = 5;
	private boolean isStartOtherActivity = false;
	
	private ToggleButton btWideScr;
	private ToggleButton btPush;
	private ToggleButton btPOSDisplay;
	private ToggleButton btAudio;
	private Spinner spinner;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
    	// Each label is a minute count, a space and "min"; onCreate and the save handler both
    	// parse the number back out, so new entries must keep that form.
    	arraylist = new ArrayList<String>();
		arraylist.add("5 min");
		arraylist.add("10 min");
		arraylist.add("15 min");
		arraylist.add("30 min");
		arraylist.add("60 min");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actx_settings);
              
        // Missing keys give false for the toggles and 5 for PREROLL_TIME.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        useAudio = pref.getBoolean("USE_AUDIO", false);
        usePOSDisplay = pref.getBoolean("USE_POS_DISPLAY", false);
        prerollTime = pref.getInt("PREROLL_TIME", 5);
        usePush = pref.getBoolean("USE_PUSH", false);
        useWideScr = pref.getBoolean("USE_WIDESCR", false);
        
        btWideScr = (ToggleButton)findViewById(R.id.toggleButton5);
        btPush = (ToggleButton)findViewById(R.id.toggleButton4);
        btPOSDisplay = (ToggleButton)findViewById(R.id.toggleButton3);
        btAudio = (ToggleButton)findViewById(R.id.toggleButton2);
        
        btWideScr.setChecked(useWideScr);
        btPush.setChecked(usePush);
        btAudio.setChecked(useAudio);
        btPOSDisplay.setChecked(usePOSDisplay);
        
        int i = 0;
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraylist);
    	
        spinner = (Spinner)findViewById(R.id.spinner1);
        
        adapter.setDropDownViewResource(R.drawable.spin_dropdown_checked_style);
        
        spinner.setAdapter(adapter);
        
         
        int selIndex = 0;
        
		// Selects the entry whose number equals the stored value; if none matches, index 0 ("5
		// min") stays selected. Example: a stored 15 gives index 2.
		for (i=0; i<arraylist.size(); i++) {
			String[] array = arraylist.get(i).split(" ");
			
			if (Integer.valueOf(array[0]) == prerollTime) {
				selIndex = i;
			}
		}
		
		spinner.setSelection(selIndex);

		adapter.notifyDataSetChanged();
	
       
    }

    /**
     * Header back button: closes without saving.
     */
    public void onClickHeaderList(View v)
    {
    	finish();

    }


	@Override
	protected void onPause() {

    	bPause = true;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	
    	bPause = false;
    	isStartOtherActivity = false;
    	
	}
	
	
	public void onClickHeaderSaveSettings(View v)
    {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
	
		editor.putBoolean("USE_AUDIO", btAudio.isChecked());
		editor.putBoolean("USE_POS_DISPLAY",  btPOSDisplay.isChecked());
		editor.putBoolean("USE_PUSH", btPush.isChecked());
		editor.putBoolean("USE_WIDESCR", btWideScr.isChecked());
		
		// If reading the spinner fails, PREROLL_TIME is left as stored, while the toggle values
		// are still committed.
		try {
			int position = spinner.getSelectedItemPosition();
			
			prerollTime = Integer.valueOf(arraylist.get(position).split(" ")[0]);
			
			editor.putInt("PREROLL_TIME", prerollTime);
			
		} catch (Exception e) {}
		
		// commit writes synchronously, so the values are stored before the confirmation appears.
		editor.commit();
		
		// The screen closes only when the dialog's OK button is pressed.
		new AlertDialog.Builder(this)
		.setMessage(getResources().getString(R.string.alert_setup_save))
		.setPositiveButton(	getResources().getString(R.string.act_search_time_ok),	new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).show();
		
    }
	
	

  
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
