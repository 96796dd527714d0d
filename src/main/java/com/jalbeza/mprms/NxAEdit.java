/*
 * Edits one saved device record in a form and writes it back to the local database. onCreate reads
 * the device from the launching intent and builds a model spinner whose positions map to model ids
 * through mModelList, depending on the vendor setting. It then wires the listeners and calls
 * binding to fill the fields. Changing the model, the DDNS checkbox or the web-code text goes
 * through setAutoPort, which rewrites the DDNS host and port, both in the fields and on idev. Save
 * runs validate, which copies every field into idev and checks it, then updateSetting stores the
 * row and finishes with result code 20; QR and speech results return through onActivityResult,
 * keyed by request code.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.mprms.lib.NxDef;
import com.jalbeza.mprms.lib.NxDevice;
import com.jalbeza.mprms.lib.NxLog;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Form screen for one device; it is also the click listener for the speech-input label, which is
 * why it implements View.OnClickListener.
 */
public class NxAEdit extends Activity implements View.OnClickListener {
	/**
	 * Read only by the vendor 10 branch of onCreate; while false, that vendor gets the two-item
	 * DVR/FHS list instead of the four-item one.
	 */
	public boolean ALLOW_ADTCAPS_MODEL = false;
	
	/**
	 * Device being edited. It is taken from the intent in onCreate, changed in place by the
	 * listeners, setAutoPort and validate, and handed back as the activity result.
	 */
	public NxDevice idev;
	
	private Spinner i_model;	
	private EditText i_name;
	private EditText i_user;
	private EditText i_pw;
	private AutoCompleteTextView i_ip;
	private EditText i_port;
	private CheckBox i_duse;
	private CheckBox i_puse;
	private AutoCompleteTextView i_dip;
	private EditText i_dport;
	private EditText i_ddnsid;	
	public ProgressBar i_pb;
	private Button t_btn;
	
	private TextView t_name;
	private TextView t_user;
	private TextView t_ip;
	private TextView t_port;
	private TextView t_ddnsip;
	private TextView t_ddnsport;
	private TextView t_ddnsid;
	
	public static AlertDialog dlg; 
	/**
	 * Set in onCreate so the OK button built in alertMessage can finish this screen.
	 */
	public static NxAEdit mEdit;
	
	/**
	 * Spinner position to model id: entry i is the id for the label at position i. It is filled
	 * once in onCreate, in the same order as the label array.
	 */
	private List<Integer> mModelList = new ArrayList<Integer>();
	
	/**
	 * Suggestions for the DDNS host drop-down, bound in setAutoComplete.
	 */
	static final String[] DDNSIPS = 
	{
		"ddns-a.example",
		"203.0.113.11",
		"www.vendor-b.example",
		"203.0.113.14"
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.m_edit);
		
		mEdit = this;
		
		// The caller must put a Bundle under NxAList.TAG that holds the serialized device under
		// that same key; updateSetting sends it back in the same shape.
		idev = (NxDevice) this.getIntent().getBundleExtra(NxAList.TAG).getSerializable(NxAList.TAG);
		
		i_model = (Spinner) findViewById(R.id.imodel);
		i_name = (EditText) findViewById(R.id.iname);
		i_user = (EditText) findViewById(R.id.iuser);
		i_pw = (EditText) findViewById(R.id.ipw);

		i_ip = (AutoCompleteTextView) findViewById(R.id.iip);
		i_port = (EditText) findViewById(R.id.iport);
		i_duse = (CheckBox) findViewById(R.id.iddnsuse);
		i_puse = (CheckBox) findViewById(R.id.ipushuse);
		i_dip = (AutoCompleteTextView) findViewById(R.id.iddnsip);
		i_dport = (EditText) findViewById(R.id.iddnsport);
		i_ddnsid = (EditText) findViewById(R.id.iddnsid);
		
		i_pb = (ProgressBar) findViewById(R.id.vpb);
		
		t_name = (TextView) findViewById(R.id.txtname);
		t_user = (TextView) findViewById(R.id.txtuser);
		t_ip = (TextView) findViewById(R.id.txtip);
		t_port = (TextView) findViewById(R.id.txtport);
		t_ddnsip = (TextView) findViewById(R.id.txtddnsip);
		t_ddnsport = (TextView) findViewById(R.id.txtddnsport);
		t_ddnsid = (TextView) findViewById(R.id.txtddnsid);
		
		t_btn = (Button) findViewById(R.id.btn_ch);
		// The channel button opens the 16-entry multi-choice dialog that edits the idev.ch bit
		// mask.
		t_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showSelectCh();
            }
		});
		
		// For vendor 1 the web-code field accepts at most 16 characters.
		if(Main.mCfg.vendor==1) i_ddnsid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		
		String[] items;
		
		// Label for model id 1: vendors 1 and 9 show the ADT110 text, all others the FDS110 text.
		String sADTCAPSI110 = "IP CAMERA (ADT110)";
		if(Main.mCfg.vendor==1 || Main.mCfg.vendor==9)
		{
			sADTCAPSI110 = "IP CAMERA (ADT110)";
		}
		else
		{
			sADTCAPSI110 = "IP CAMERA (FDS110)";
		}
			
		String sTRUE = "IP CAMERA (TR-X200R)";		
		
		// Each branch builds the labels and, in the same order, the model ids. For vendor 1,
		// position 2 ("IP CAMERA (ADT110)") maps to model 1. Any vendor not listed falls to the
		// last branch: DVR/FHS with models 0 and 11.
		if(Main.mCfg.vendor==1)
		{
			items = new String[] {"DVR","ADT 820SDI",sADTCAPSI110};		
			mModelList.add(0);
			mModelList.add(5);
			mModelList.add(1);
		}
		else if(Main.mCfg.vendor==9)
		{
			items = new String[] {"ADT 460SDI","ADT 820SDI"};
			mModelList.add(0);
			mModelList.add(5);			
		}
		else if(Main.mCfg.vendor==3)
		{
			items = new String[] {"MYCAM","MYCOP","FHS"};
			mModelList.add(0);
			mModelList.add(6);
			mModelList.add(11);
		}
		else if(Main.mCfg.vendor==15)
		{
			items = new String[] {"DVR","FHS"};
			mModelList.add(0);
			mModelList.add(11);
		}
		else if(Main.mCfg.vendor==20)
		{
			// Both labels are devices of model 11.
			items = new String[] {"DVR","NVR"};
			// Because both entries are 11, getModelIdx returns 0 for any saved model-11 device, so
			// it always reopens showing the first label.
			mModelList.add(11);
			mModelList.add(11);
		}
		else if(Main.mCfg.vendor==10)
		{
			if(ALLOW_ADTCAPS_MODEL)
			{
				items = new String[] {"DVR","XDS",sADTCAPSI110,"SATURN"};
				mModelList.add(0);
				mModelList.add(5);
				mModelList.add(1);
				mModelList.add(9);
			}
			else
			{
				items = new String[] {"DVR","FHS"};
				mModelList.add(0);
				mModelList.add(11);
			}
		}
		else if(Main.mCfg.vendor==11)
		{
			items = new String[] {"DVR"};
			mModelList.add(0);
		}
		else if(Main.mCfg.vendor==13)
		{			
			items = new String[] {sTRUE};
			mModelList.add(7);
		}
		else if(Main.mCfg.vendor==17)
		{
			items = new String[] {"DVR"};
			mModelList.add(0);
		}
		else
		{
			items = new String[] {"DVR","FHS"};
			mModelList.add(0);
			mModelList.add(11);
		}
		
		ArrayAdapter<CharSequence> model_adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, items);
		model_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		i_model.setAdapter(model_adapter);
		// When the callback reports the position binding selected, idx equals position and nothing
		// changes; only a real change of model resets the port, the DDNS fields and the row
		// visibility.
		i_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int idx = getModelIdx(idev.model);
				if(idx != position)
				{
					idev.model = getModelId(position);
					findViewById(R.id.btn_qrcode).setVisibility(View.GONE);
					
					int port = 80;
					// Model 1: push row hidden, local port 80 and DDNS port 3000. For the listed
					// vendors the DDNS host is also replaced with a fixed address; other vendors
					// keep the stored host.
					if(idev.model == 1)
					{
						((RelativeLayout) findViewById(R.id.rl_pushuse)).setVisibility(View.GONE);
						port = 80;
						i_port.setText(Integer.toString(port));
						idev.ddnsport = 3000;						
						if(Main.mCfg.vendor==8 || Main.mCfg.vendor==4 || Main.mCfg.vendor==11 || Main.mCfg.vendor==6 || Main.mCfg.vendor==2 || Main.mCfg.vendor==3) idev.ddnsip = "203.0.113.14";
						i_dip.setText(idev.ddnsip);
						i_dport.setText("3000");
						show_ch(false);
					}
					else if(idev.model == 7)
					{
						// Model 7 shows the push row only while DDNS is checked, uses local port
						// 554, and always gets the fixed DDNS host with port 3000.
						if(i_duse.isChecked())
						{
							((RelativeLayout) findViewById(R.id.rl_pushuse)).setVisibility(View.VISIBLE);
						}
						else
						{
							((RelativeLayout) findViewById(R.id.rl_pushuse)).setVisibility(View.GONE);
						}
						
						port = 554;
						i_port.setText(Integer.toString(port));
						idev.ddnsip = "203.0.113.14";
						idev.ddnsport = 3000;
						i_dip.setText(idev.ddnsip);
						i_dport.setText("3000");
						show_ch(false);
					}
					else if(idev.model == 11)
					{
						// performClick on a checked box unchecks it and runs its listener, so
						// show_ddns(false) switches the form back to the IP/port rows and
						// recalculates the DDNS values from the stored code.
						if(i_duse.isChecked()) i_duse.performClick();
						findViewById(R.id.btn_qrcode).setVisibility(View.VISIBLE);
						port = 9010;
						i_port.setText(Integer.toString(port));
						i_ip.setHint(R.string.iphint);
						
						// Vendor 10 offers neither DDNS nor push for model 11, so both rows are
						// hidden.
						if(Main.mCfg.vendor==10)	
						{
							((RelativeLayout) findViewById(R.id.rl_ddnsuse)).setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.rl_pushuse)).setVisibility(View.GONE);
						}
						show_ch(false);
					}
					else
					{
						((RelativeLayout) findViewById(R.id.rl_pushuse)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.rl_ddnsuse)).setVisibility(View.VISIBLE);
						// All other models take the vendor's default local port and make the DDNS
						// checkbox row visible again.
						port = NxDevice.getDefaultPort(Main.mCfg.vendor);
							
						i_port.setText(Integer.toString(port));
						if(Main.mCfg.appid == 2) show_ch(false);
						else show_ch(true);
							
						// Re-derives the DDNS host and port for the new model from the current web
						// code; once is false, so an empty code is processed too.
						String wc = i_ddnsid.getText().toString().toUpperCase();			
						setAutoPort(wc,false);
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		setAutoComplete();
		
		// Toggling the checkbox switches between the DDNS rows and the IP/port rows.
		i_duse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				show_ddns(checked);
			}
		});
		
		i_puse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				updateSetting();
			}
		});

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		});
		
		// The scanner is started by its intent action. The request code is the button id, which
		// lets onActivityResult tell scans apart from speech results. If no app handles the
		// action, the exception is swallowed and nothing happens.
		findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				try{
				      String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
				      
				      Intent intent = new Intent(ACTION_SCAN);
				      intent.putExtra("SCAN_MODE", "QR_CODE_MODE"); 
				      startActivityForResult(intent, R.id.btn_qrcode);
				    } catch (ActivityNotFoundException e) {
				      
				    }			
			}
		});
		
		i_dport.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// A long press shows a hint mapping web-code prefixes to DDNS ports.
				Toast.makeText(NxAEdit.this, "G : 2000, GP : 2200\nH : 2400, HD : 2500\nHL : 2600\n110 : 3000", Toast.LENGTH_SHORT).show();	
				return true;
			}
		});
		
		// Speech input is wired only if some activity handles the recognize-speech intent. The
		// label's tag holds the name field, so onClick can use that field's id as the request
		// code.
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0)
		{
			t_name.setOnClickListener(this);
			t_name.setTag(i_name);
		}
		
		if(Main.mCfg.vendor==1)
		{
			i_ip.setOnFocusChangeListener(new View.OnFocusChangeListener() {				
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) 
					{						
						String ip = i_ip.getText().toString();						
						checkIp(ip);	
						i_ip.setText(idev.ip);
					}						
				};
			});
			
			i_port.setOnFocusChangeListener(new View.OnFocusChangeListener() {				
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus)
					{
						String sport = i_port.getText().toString();						
						checkPort(sport);	
						i_port.setText(Integer.toString(idev.port));						
					};
				};
			});
		}		

		// setChecked in binding does not fire the checkbox's click listener, so binding calls
		// show_ddns itself to set the row visibility.
		binding(idev);
		
		if(Main.mCfg==null) return;
		// Vendors 1 and 9 enter only a web code: the DDNS host and port fields are locked and
		// hidden, and their values come from setAutoPort.
		if(Main.mCfg.vendor==1 || Main.mCfg.vendor==9)
		{						
			i_dip.setEnabled(false);
			i_dport.setEnabled(false);
			i_dip.setFocusable(false);
			i_dport.setFocusable(false);
			((LinearLayout)findViewById(R.id.ll_ddnsip)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_ddnsport)).setVisibility(View.GONE);
			t_ddnsid.setText(R.string.webcode);
			
			InputFilter aFilter = new InputFilter()
			{
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
				{
					Pattern ps = Pattern.compile("[a-zA-Z0-9]");
					if (!ps.matcher(source).matches())
					{
						return "";
					}
					return null;
				}
			};
			
			show_model(true);
		}
		else
		{
			show_model(true);
		}
		
		if(Main.mCfg.appid == 2 || idev.model == 1)
		{
		    show_ch(false); 
		}
		else
		{
		    show_ch(true); 
		}
		// Added after binding, so loading the saved web code does not trigger setAutoPort. From
		// here on, every edit of the code recalculates the DDNS host and port.
		i_ddnsid.addTextChangedListener(mWatcher);
	}
	
	/**
	 * Linear search that returns the first position whose id equals model, or 0 when none does.
	 * With list [0, 11], model 11 gives 1 and an unlisted model 5 gives 0.
	 */
	int getModelIdx(int model)
	{
		int item = 0;
		try
		{
			for(int i=0; i < mModelList.size(); i++)
			{
				if(model == mModelList.get(i))
				{
					item = i;
					break;
				}
			}
		}
		catch(Exception e)
		{
		}
		return item;
	}
	
	/**
	 * Position to model id. A position outside the list, such as -1 from getSelectedItemPosition
	 * when nothing is selected, makes get throw; the exception is caught and the result is 0.
	 */
	int getModelId(int idx)
	{
		int item = 0;
		try
		{
			item = mModelList.get(idx);
		}
		catch(Exception e)
		{
		}
		return item;
	}
	
	// Picks the DDNS server and port from the vendor, the model and the first letter of the web code
	void setAutoPort(String wc,boolean once)
	{
		// With once set (the text watcher), an empty code leaves the fields alone; callers passing
		// false are processed even when the code is empty. The tests run in order: model 7 first,
		// then the vendor 10 model rules, then whole-vendor rules, then the web-code letter table.
		if(once && wc.length()== 0) return;
			{					
				int port;
				
				if(idev.model == 1)
				{
				}
				if(idev.model == 7)
				{
					port = 3000;
				}
				else if(Main.mCfg.vendor==10 && idev.model == 5)
				{
					idev.ddnsip = "203.0.113.14";
					i_dip.setText(idev.ddnsip);
					port = 3000;
				}
				else if(Main.mCfg.vendor==10 && idev.model == 11)
				{
					// Vendor 10 model 11 keeps whatever host idev already holds and uses port
					// 9010.
					i_dip.setText(idev.ddnsip);
					port = 9010;
				}
				else if(Main.mCfg.vendor==9)
				{
					idev.ddnsip = "ddns-c.example";
					i_dip.setText(idev.ddnsip);
					
					// Vendor 9 always gets its fixed host; model 0 uses port 17000 and every other
					// model uses 3000.
					if(idev.model == 0) port = 17000;
					else port = 3000;						
				}
				else if(Main.mCfg.vendor==3)
				{
					// For vendor 3, codes starting with F, A, Z, S, E, N or B get a fixed host and
					// port 17000. Any other code keeps the stored host and uses 2400.
					if(wc.startsWith("F") || wc.startsWith("A") || wc.startsWith("Z") || wc.startsWith("S") || wc.startsWith("E")
						|| wc.startsWith("N") || wc.startsWith("B"))
					{
						idev.ddnsip = "ddns-d.example";
						i_dip.setText(idev.ddnsip);
						port = 17000;
					}
					else
					{
						i_dip.setText(idev.ddnsip);						
						port = 2400;
					}					
				}
				else if(Main.mCfg.vendor==6)
				{
					// For vendor 6, codes starting with F, A or S get one fixed host and port
					// 17000; any other code gets a different fixed address and port 2400.
					if(wc.startsWith("F") || wc.startsWith("A") || wc.startsWith("S"))
					{						
						idev.ddnsip = "ddns-e.example";
						i_dip.setText(idev.ddnsip);
						port = 17000;
					}
					else
					{
						idev.ddnsip = "203.0.113.22";
						i_dip.setText(idev.ddnsip);
						port = 2400;
					}					
				}
				else if(Main.mCfg.vendor==15)
				{
					idev.ddnsip = "ddns-f.example";
					i_dip.setText(idev.ddnsip);	
					port = 17000;
				}
				else
				{								
					// Remaining vendors: the host is first reset per vendor and may then be
					// overridden by the first letter. Callers upper-case the code, except
					// show_ddns, which passes idev.ddnsid as stored.
					if(Main.mCfg.vendor==1)
					{
						idev.ddnsip = "ddns-c.example";
						i_dip.setText(idev.ddnsip);	
					}
					else
					{
						idev.ddnsip = "203.0.113.14";
						i_dip.setText(idev.ddnsip);	
					}
					// Worked example: vendor 2 with code "G7K" keeps the fixed address and port
					// 3100; vendor 4 with code "L12" switches to its own host and port 2600.
					if(wc.startsWith("G"))
					{
						port = 3100;
					}
					else if(wc.startsWith("P"))
					{
						port = 2200;
					}
					else if(wc.startsWith("D"))
					{
						port = 2500;
					}
					else if(wc.startsWith("L"))
					{
						if(Main.mCfg.vendor==4)
						{
							idev.ddnsip = "ddns-g.example";
							i_dip.setText(idev.ddnsip);
						}
						port = 2600;
					}
					else if(wc.startsWith("0"))
					{
						port = 3000;
					}
					else if(wc.startsWith("E"))
					{
						// For E, model 5 keeps the host just set with port 3000; other models
						// switch to a fixed host and 17000.
						if(idev.model == 5)
						{
							port = 3000;
						}
						else {
							idev.ddnsip = "ddns-e.example";
							i_dip.setText(idev.ddnsip);
							port = 17000;
						}
					}
					else if(wc.startsWith("F"))
					{
						if(Main.mCfg.vendor == 1)
						{
							idev.ddnsip = "ddns-c.example";
							i_dip.setText(idev.ddnsip);
						}
						else
						{
							if(Main.mCfg.vendor==4)
							{
								idev.ddnsip = "ddns-g.example";
								i_dip.setText(idev.ddnsip);
							}
							else
							{
								idev.ddnsip = "ddns-e.example";
								i_dip.setText(idev.ddnsip);
							}
						}
						port = 17000;
					}
					else if(wc.startsWith("A"))
					{
						if(Main.mCfg.vendor == 1)
						{
							idev.ddnsip = "ddns-c.example";
							i_dip.setText(idev.ddnsip);
						}
						else
						{
							if(Main.mCfg.vendor==4)
							{
								idev.ddnsip = "ddns-g.example";
								i_dip.setText(idev.ddnsip);
							}
							else
							{
								idev.ddnsip = "ddns-e.example";
								i_dip.setText(idev.ddnsip);
							}
						}
						port = 17000;
					}
					else if(wc.startsWith("S") || wc.startsWith("B") || wc.startsWith("N"))
					{
						if(Main.mCfg.vendor == 1)
						{
							idev.ddnsip = "ddns-c.example";
							i_dip.setText(idev.ddnsip);
						}
						else
						{
							if(Main.mCfg.vendor==4)
							{
								idev.ddnsip = "ddns-g.example";
								i_dip.setText(idev.ddnsip);
							}
							else
							{
								idev.ddnsip = "ddns-e.example";
								i_dip.setText(idev.ddnsip);
							}
						}
						port = 17000;
					}
					else if(wc.startsWith("H"))
					{
						if(Main.mCfg.vendor == 8)
						{
							idev.ddnsip = "ddns-h.example";
							i_dip.setText(idev.ddnsip);
						}		
						port = 2400;
					}					
					else if(wc.startsWith(""))
					{
						if(Main.mCfg.vendor == 8)
						{
							idev.ddnsip = "ddns-h.example";
							i_dip.setText(idev.ddnsip);
						}		
						port = 2400;
					}
					else
					{
						port = 2400;
					}					
				}
				// The chosen port is stored on the device and shown, so validate later reads it
				// back from the field.
				idev.ddnsport = port;
				i_dport.setText(String.valueOf(idev.ddnsport));
			}		
	}

	/**
	 * Runs on every change to the web code. setAutoPort writes only the DDNS host and port fields,
	 * never the code field, so the watcher does not re-trigger itself.
	 */
	private TextWatcher mWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s)
		{
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String wc = i_ddnsid.getText().toString().toUpperCase();
			setAutoPort(wc,true);
		}
	};

	/**
	 * Only the name label registers this listener; its tag is the EditText that should receive the
	 * recognized text.
	 */
	public void onClick(View v) {
        startVoiceRecognitionActivity(v.getTag());
    }
	
	/**
	 * The request code is the target view's id, which onActivityResult uses to find the field to
	 * fill.
	 */
	private void startVoiceRecognitionActivity(Object obj) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech Recognition");
        startActivityForResult(intent, ((TextView)obj).getId());
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely; only the super call runs.
		if (resultCode == RESULT_OK)
		{
	        if(requestCode==R.id.btn_qrcode)
	        {
	        	String strQRCode = data.getStringExtra("SCAN_RESULT"); 
	        	String format = data.getStringExtra("SCAN_RESULT_FORMAT");
	        	Toast toast = Toast.makeText(this, "Content:" + strQRCode + " Format:" + format, Toast.LENGTH_LONG);       
	        	toast.show();
	        	
	        	strQRCode = strQRCode.toUpperCase();
	        	if(strQRCode.contains("HTTP"))
	        	{
	        		int nFound = strQRCode.indexOf("UID=");	                    
	                strQRCode = strQRCode.substring(nFound+4);
	        	}
	        	
	        	// The scanned identifier goes into the IP field, which is where model-11 devices
	        	// take their address.
	        	EditText t_ip = (EditText) findViewById(R.id.iip);
				t_ip.setText(strQRCode);
	        	
	        } else {
	        	
	            // Any other request code is the id of a view to fill with the first speech match.
	            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	            
				TextView tv = (TextView) findViewById(requestCode);
	            if(tv!=null && (matches!=null && matches.size()>0))
	            {            	
	            	String str = matches.get(0);
	            	str = str.trim();
	            	// Spaces are removed everywhere except in the name, because addresses, ports
	            	// and codes cannot contain them.
	            	if(requestCode!=R.id.iname) str = str.replaceAll(" ", "");
	            	
	            	// Port fields keep only a parsable number, so "80" stays "80". Anything else
	            	// becomes 2400 when DDNS is checked and 2000 otherwise.
	            	if(requestCode==R.id.iport || requestCode==R.id.iddnsport)
	            	{
	            		try
	            		{
	            			str = Integer.toString(Integer.parseInt(str));
	            		}
	            		catch(NumberFormatException e)
	            		{
	            			if(i_duse.isChecked()) str = "2400";
	            			else str = "2000";
	            			NxLog.d("SPEECH Error(port converting)");
	            		}
	            	}
	            	else if(requestCode==R.id.iddnsid)
	            	{
	            		str = str.toUpperCase();
	            		// The spoken web code updates the DDNS host and port right away. Setting
	            		// the field text afterwards also fires the text watcher, which repeats the
	            		// same calculation.
	            		setAutoPort(str,false);
	            	}
	            	
	            	tv.setText(str);
	            }
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    protected void onResume() {
        super.onResume();
     
    }

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Enter moves focus from IP to port, from DDNS host to DDNS port, and from password to web
		// code while DDNS is on. All other cases use the default handling.
		boolean ret=true;
		if(keyCode==KeyEvent.KEYCODE_ENTER)
		{
			if(i_ip.hasFocus()) i_port.requestFocus();
			else if(i_dip.hasFocus()) i_dport.requestFocus();
			else if(i_pw.hasFocus() && i_duse.isChecked()) i_ddnsid.requestFocus();
			else ret = super.onKeyUp(keyCode, event);
		}
		else ret = super.onKeyUp(keyCode, event);		
		return ret;
	}
	
	/**
	 * IP suggestions come from addresses stored in the database, if any; DDNS host suggestions
	 * always come from the fixed list.
	 */
	private void setAutoComplete() {		
		NxDbHelper dbh = NxDbHelper.getHelperInstance(this);
		ArrayList<String> arr = dbh.getAutoCompleteIP();		
		if(arr != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, arr);
			i_ip.setAdapter(adapter);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, NxAEdit.DDNSIPS);
		i_dip.setAdapter(adapter);
		
	}
	
	protected void show_model(boolean show) {
		if (show) {
			((LinearLayout) findViewById(R.id.ll_model)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.ll_model)).setVisibility(View.GONE);
		}
	}
	
	protected void show_ch(boolean show) {
		if (false)
		{
			((RelativeLayout) findViewById(R.id.rl_ch)).setVisibility(View.VISIBLE);
		} 
		else 
		{
			((RelativeLayout) findViewById(R.id.rl_ch)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * true hides the IP/port rows and shows the web-code row, plus the DDNS host and port rows
	 * except for vendors 1 and 9; it also points the password's next focus at the DDNS host. false
	 * restores the IP/port rows.
	 */
	protected void show_ddns(boolean show) {
		if (show) {
			if(Main.mCfg.vendor==1 || Main.mCfg.vendor==9)
			{
			}
			else
			{
				((LinearLayout) findViewById(R.id.ll_ddnsip)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.ll_ddnsport)).setVisibility(View.VISIBLE);
			}
			((LinearLayout) findViewById(R.id.ll_ddnsid)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_ip)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_port)).setVisibility(View.GONE);
			i_pw.setNextFocusDownId(R.id.iddnsip);
			// The push row is offered only for model 7, and only while DDNS is on.
			if(idev.model == 7) ((RelativeLayout) findViewById(R.id.rl_pushuse)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.ll_ddnsip)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_ddnsport)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_ddnsid)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_ip)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_port)).setVisibility(View.VISIBLE);
			i_pw.setNextFocusDownId(R.id.iip);
			// Even with DDNS off, the host and port are recalculated from the stored code,
			// overwriting idev.ddnsip and idev.ddnsport.
			setAutoPort(idev.ddnsid,false);
			((RelativeLayout) findViewById(R.id.rl_pushuse)).setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the device into the form. A null device shows an error toast and leaves the fields
	 * empty. The spinner is positioned first, so the model-change listener sees a matching index.
	 */
	protected void binding(NxDevice dev) {
		if (dev == null) {
			Toast.makeText(this, getString(R.string.err), Toast.LENGTH_SHORT)
					.show();
		} else {
			int idx = getModelIdx(dev.model);
			i_model.setSelection(idx);
			i_name.setText(dev.name);
			i_user.setText(dev.user);
			i_pw.setText(dev.pw);
			i_ip.setText(dev.ip);
			i_port.setText(Integer.toString(dev.port));
			// Any nonzero flag counts as checked.
			i_duse.setChecked((dev.ddnsuse == 0) ? false : true);
			i_puse.setChecked((dev.pushuse == 0) ? false : true);
			i_dip.setText(dev.ddnsip);
			i_dport.setText(Integer.toString(dev.ddnsport));
			i_ddnsid.setText(dev.ddnsid);			
				
			if(Main.mCfg.vendor==10 && dev.model==11)	
			{
				((RelativeLayout) findViewById(R.id.rl_ddnsuse)).setVisibility(View.GONE);
			}
			
			if(dev.model==11) findViewById(R.id.btn_qrcode).setVisibility(View.VISIBLE);
			else findViewById(R.id.btn_qrcode).setVisibility(View.GONE);
				
			// The final row visibility follows the checkbox just loaded from the device.
			show_ddns(i_duse.isChecked());			
		}
	}

	/**
	 * Copies every field into idev before checking, so idev holds the form values even when the
	 * result is false. Checks run in order and only the first failure is reported: name, user,
	 * password, then either IP and port (DDNS off) or DDNS host, port and web code (DDNS on).
	 */
	protected boolean validate() {
		boolean validate = false;
		int idx = i_model.getSelectedItemPosition();
		idev.model = getModelId(idx);
		idev.name = i_name.getText().toString();
		idev.user = i_user.getText().toString();
		idev.pw = i_pw.getText().toString();

		// Vendor 1 normalizes the IP, and its port ends up between 1 and 65535: empty text gives
		// 1, anything else is clamped by checkPort. Other vendors store an empty port as 0.
		if(Main.mCfg.vendor==1)
		{
			idev.ip = i_ip.getText().toString();
			checkIp(idev.ip);				
			
			if(i_port.getText().toString().length()==0)
			{
				idev.port = 1;
			}
			else
			{
				String port = i_port.getText().toString();
				checkPort(port);	
			}
		}
		else
		{
			idev.ip = i_ip.getText().toString();

			if (i_port.getText().toString().length() == 0) {
				idev.port = 0;
			} else {
				// Text that is not a number is stored as port 0, so the range check below rejects it.
				idev.port = NxDef.toInteger(i_port.getText().toString());
			}
		}
		idev.ddnsuse = (i_duse.isChecked()) ? 1 : 0;
		idev.pushuse = (i_puse.isChecked()) ? 1 : 0;
		idev.ddnsip = i_dip.getText().toString();

		if (i_dport.getText().toString().length() == 0) {
			idev.ddnsport = 0;
		} else {
			// Text that is not a number is stored as port 0, so the range check below rejects it.
			idev.ddnsport = NxDef.toInteger(i_dport.getText().toString());
		}
		idev.ddnsid = i_ddnsid.getText().toString().toUpperCase();
	
		View obj = null;
		String invalid = "";
		
		if (idev.name.length() < 1) {
			obj = i_name;
			invalid = getString(R.string.name);
		} else if (!checkUser(idev.user)) {
			obj = i_user;
			invalid = getString(R.string.user);
		} else if (!checkPassword(idev.user, idev.pw)) {
			obj = i_pw;
			invalid = getString(R.string.password);
		} else if (idev.ddnsuse == 0) {
			
			if (idev.ip.length() < 1) {
				obj = i_ip;
				invalid = getString(R.string.ip);
			} else if ((idev.port < 1 || idev.port > 65535) && (idev.ip.contains(".") || (idev.ip.length()!=20 && idev.ip.length()!=22)) && Main.mCfg.vendor!=1) {
				obj = i_port;
				invalid = getString(R.string.port);
			}
		} else if (idev.ddnsip.length() < 1) {
			obj = i_dip;
			invalid = getString(R.string.ddnsip);
		} else if (idev.ddnsport < 1 || idev.ddnsport > 65535) {
			obj = i_dport;
			invalid = getString(R.string.ddnsport);
		} else if (idev.ddnsid.length() < 1) {
			obj = i_ddnsid;
			invalid = getString(R.string.webcode);
		}

		// On failure: an alert, focus on the offending field, and a queued message 0 that makes
		// m_Handler show the soft keyboard once the current event finishes.
		if (obj != null) {
			Main.alertMessage(
					getString(R.string.infomation),
					getString(R.string.err_input) + "\n[ "
							+ invalid + " ]", this);
			obj.requestFocus();
			Message msg = new Message();
			msg.what = 0;
			m_Handler.sendMessage(msg);
			validate = false;
		} else {
			validate = true;			
		}
		
		return validate;
	}
	
	protected void checkIp(String ip)
    {
		StringTokenizer stIp = new StringTokenizer(ip, ".");

		if(stIp.countTokens() == 4)
		{		
			String ip_0 = stIp.nextToken();
			String ip_1 = stIp.nextToken();
			String ip_2 = stIp.nextToken();
			String ip_3 = stIp.nextToken();
	    	
			ip_0 = ip_0.replaceAll("\\p{Alpha}|\\p{Space}|\\p{Punct}", "");
			ip_1 = ip_1.replaceAll("\\p{Alpha}|\\p{Space}|\\p{Punct}", "");
			ip_2 = ip_2.replaceAll("\\p{Alpha}|\\p{Space}|\\p{Punct}", "");
			ip_3 = ip_3.replaceAll("\\p{Alpha}|\\p{Space}|\\p{Punct}", "");
	    	
			if(!ip_0.equals("") && !ip_1.equals("") && !ip_2.equals("") && !ip_3.equals(""))
			{
				// Stripping leaves digits and any other characters, so a non-ASCII leftover or a
				// very long digit run can still make parseInt throw here. The text is then kept as is.
				try {
				int iip_0 = Integer.parseInt(ip_0);
				int iip_1 = Integer.parseInt(ip_1);
				int iip_2 = Integer.parseInt(ip_2);
				int iip_3 = Integer.parseInt(ip_3);
			
				String sip_0 = Integer.toString(iip_0);
				String sip_1 = Integer.toString(iip_1);
				String sip_2 = Integer.toString(iip_2);
				String sip_3 = Integer.toString(iip_3);
			
				idev.ip = sip_0 + "." + sip_1 + "." + sip_2 + "." + sip_3;
				} catch (NumberFormatException e) {
					idev.ip = ip;
				}
			} 
			else 
			{		    	
				idev.ip = ip;
			}
		} 
		else 
		{		    	
			// Any other shape, such as a host name with two parts, is stored unchanged.
			idev.ip = ip;
		}
    }
	
	/**
	 * Clamps the port into 1..65535: empty text or a value below 1 gives 1, and anything above
	 * 65534 gives 65535.
	 */
	protected void checkPort(String port)
	{		
		if(!port.equals(""))
		{
			int iport = NxDef.toInteger(port);		
			if(iport < 1)
			{
				idev.port = 1;
			} else if(iport > 65534) {
				idev.port = 65535;
			} else {
	    		idev.port = iport;
			}
    	} 
		else
    	{
    		idev.port = 1;
    	}
	}
		
	/**
	 * Any non-null, non-empty user name passes.
	 */
	public boolean checkUser(String str) {
		if (str != null && str.length() >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * Model 11 accepts an empty password; other models need at least one character. Null always
	 * fails.
	 */
	public boolean checkPassword(String user, String str) {
		if (str != null && (idev.model == 11 || str.length()>=1)) {
			if(Main.mCfg.admin_mode)
				return true;
			else
				return true;
		}
		return false;
	}

	/**
	 * The keyboard is hidden only when the input method is active for the focused view.
	 */
	public void HideSoftkey() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (mgr.isActive(getCurrentFocus())) {
			mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void ShowSoftkey() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mgr.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the keyboard, validates, and then stores the device. For vendor 1 with DDNS on, the
	 * code's first letter must match the model. For example, model 1 with code "E12" shows the
	 * model-check alert and the screen stays open.
	 */
	protected void updateSetting() {
		HideSoftkey();		
		if (!validate()) return;
		if(Main.mCfg.vendor==1 && i_duse.isChecked())
		{
			if( (idev.model == 5 && !idev.ddnsid.startsWith("E")) ||
				(idev.model == 0 && (idev.ddnsid.startsWith("E") || idev.ddnsid.startsWith("0"))) ||
				(idev.model == 1 && !idev.ddnsid.startsWith("0")))
			{
				Main.alertMessage(getString(R.string.infomation),
						getString(R.string.modelcheck), this);			
			}
			else
			{
				NxDbHelper dbh = NxDbHelper.getHelperInstance(this);
				int cnt = dbh.updateRow(idev);				
				if (cnt <= 0) {
					// No row was updated: result 20 with no data, so the caller receives no
					// device.
					setResult(20, null);	
				} else {
					try
					{
						Intent intent = getIntent();
						Bundle bundle = new Bundle();
						
						// Sends the edited device back in the same Bundle-under-TAG shape it
						// arrived in, reusing the launching intent.
						if(intent!=null && idev!=null && bundle!=null)
						{		
							bundle.putSerializable(NxAList.TAG, idev);
							intent.putExtra(NxAList.TAG, bundle);
							setResult(20, intent);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				finish();
			}
		}
		else
		{		
			NxDbHelper dbh = NxDbHelper.getHelperInstance(this);
			int cnt = dbh.updateRow(idev);				
			if (cnt <= 0) 
			{				
				setResult(20, null);	
			} 
			else 
			{			
				// Same reply as the vendor 1 branch, but without the null checks and the exception
				// guard.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				
				bundle.putSerializable(NxAList.TAG, idev);
				intent.putExtra(NxAList.TAG, bundle);
				setResult(20, intent);
			}
			finish();
		}
	}

	/**
	 * Handles message 0, posted by validate, by showing the soft keyboard for the newly focused
	 * field.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ShowSoftkey();
				break;
			}
		}
	};

	/**
	 * Generic alert whose OK button finishes this screen when state is 0; any other state just
	 * closes the dialog.
	 */
	public void alertMessage(String _title, String _msg, Context ctx,
			final int state) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
		dlg.setTitle(_title);
		dlg.setMessage(_msg);
		dlg.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (state == 0) {
							mEdit.finish();
						}
					}
				});
		dlg.show();
	}
	
	private void showSelectCh() {
		// idev.ch is treated as a 16-bit mask in which bit i stands for channel i+1. For example,
		// ch = 5 pre-checks channels 1 and 3.
		final boolean[] ch = new boolean[16];
		String[] str = new String[16];
				
		for(int i=0;i<16;i++)
		{
			str[i] = getString(R.string.ch) + " " + (i + 1);
			if ((idev.ch & (1 << i)) != 0) {
				ch[i] = true;
			}
		}
		
		new AlertDialog.Builder(this).setIcon(R.drawable.ic_menu_info)
					  .setTitle(R.string.init_ch)
					  .setMultiChoiceItems(str, ch, new DialogInterface.OnMultiChoiceClickListener() {
					   public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
							int cnt = 0;					
							for(int i=0;i<16;i++) if(ch[i]) cnt ++;
							// When more than four entries are counted, the clicked entry is
							// unchecked both in the list and in the array; otherwise the array
							// takes the new state.
							if(cnt>4)
							{
								((AlertDialog) dialog).getListView().setItemChecked(whichButton, false);
								ch[whichButton] = false;
							}
							else ch[whichButton] = isChecked;

							// The mask is rebuilt from all 16 entries on every click, so idev.ch
							// changes immediately and the Close button has nothing left to apply.
							for(int i=0;i<16;i++)
							{
				    			if (ch[i]) {
				    				idev.ch |= (1 << i);
				    			} else {
				    				idev.ch &= ~(1 << i);
				    			}
				    		}
					   }
					   })
					   .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {

					    }
					   })
					   .create().show();
	}

	@Override
	protected void onUserLeaveHint()
	{
		// Leaving the screen ends the whole process unless Main.checkHomekey returns true for this
		// activity.
		if(!Main.checkHomekey(this)) Main.killProcessMPRMS();
	}
}
