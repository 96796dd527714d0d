/*
 * Gates the app behind a master password. An undismissable dialog compares the input with
 * Main.mCfg.MPW: it closes on a match and finishes Main.mMain on cancel or back. When the stored
 * or entered password is the literal "11111111", a Handler message raises an information alert
 * whose OK opens the change form in init mode, which skips the old-password field. The change form
 * checks the new password with validMasterPassword, which relies on validAscDesc, and saves it
 * through Main.mMain.SaveMasterPassword. Every field shares filterAlphaNum plus a 10-character
 * limit, and results are reported through showAlert.
 */
package com.jalbeza.mprms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbeza.mprms.lib.NxLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NxDlgPassword extends AlertDialog {

    /**
     * Positive button taken from the built dialog after super.onCreate; it is never configured
     * through setButton.
     */
    private Button mOkBtn;

    private Context mCtx;

    /**
     * Created in onCreate on the thread running it; the only message it acts on uses
     * R.string.init_password as its what code.
     */
    private Handler mHandler;

    public NxDlgPassword(Context context) {

        super(context);

        mCtx = context;
    }

    protected void onCreate(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(mCtx);

        View view = inflater.inflate(R.layout.dlg_password, null);

        final EditText etPass = (EditText) view.findViewById(R.id.et_pw1);

        Button btnC = (Button) view.findViewById(R.id.btn_cp);

        // Rejects any insertion containing a character outside filterAlphaNum's set, and caps the
        // field at 10 characters.
        InputFilter[] filter = new InputFilter[2];
        filter[0] = filterAlphaNum;
        filter[1] = new InputFilter.LengthFilter(10);

        etPass.setFilters(filter);

        // All dialog configuration must come before super.onCreate, because AlertDialog lays out
        // its title, view and buttons there.
        setInverseBackgroundForced(true);
        setView(view);
        setTitle(R.string.input_mpassword);
        // Not cancelable, so neither touches outside nor the default back handling can close it;
        // back is handled in onKeyDown instead.
        setCancelable(false);
        setButton(AlertDialog.BUTTON_NEGATIVE, mCtx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                // Cancelling the prompt ends Main.mMain too, so nothing behind it is reachable
                // without the password.
                Main.mMain.finish();
            }
        });

        super.onCreate(savedInstanceState);

        // The positive button view exists in the dialog layout even with no positive button
        // configured, so it is shown and labelled by hand. Its own click listener replaces the
        // dialog's default one, so a click closes the dialog only where dismiss() is called.
        mOkBtn = getButton(AlertDialog.BUTTON_POSITIVE);
        mOkBtn.setText(mCtx.getString(R.string.ok));
        mOkBtn.setVisibility(View.VISIBLE);
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Exact, case-sensitive comparison with the stored master password.
                if (etPass.getText().toString().equals(Main.mCfg.MPW))
                {
                    // A correct entry of the literal "11111111" forces a change: the field is
                    // cleared and the init notice is posted, leaving this dialog open behind the
                    // change form.
                    if (etPass.getText().toString().equals("11111111"))
                    {
                        etPass.setText("");
                        etPass.invalidate();

                        mHandler.sendEmptyMessage(R.string.init_password);
                    }
                    else
                    {
                        dismiss();
                    }
                }
                else
                {
                    // Wrong password: the field is cleared and an alert is shown, while the dialog
                    // stays up for another try.
                    etPass.setText("");

                    showAlert(R.string.wrong_mpassword);
                }
            }
        });

        // A voluntary change requires the current password in the form.
        btnC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeMaster(false);
            }
        });

        // Must be assigned before the stored-password check below posts to it; clicks only come
        // later, so the OK listener above reads the field in time.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == R.string.init_password)
                {
                    // msg.what is a string resource id, so it serves as both the message code and
                    // the text shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mCtx)
                            .setTitle(R.string.infomation)
                            .setMessage(msg.what)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Init mode, so the form omits the old-password field.
                                    changeMaster(true);
                                }
                            });
                    builder.show();
                }
            }
        };

        // If the stored master password is still "11111111", the change is forced at once instead
        // of asking for the password.
        if (Main.mCfg.MPW.equals("11111111"))
        {
            mHandler.sendEmptyMessage(R.string.init_password);
        }
        else
        {
            showKeyboard(etPass);
        }
    }

    /**
     * Asks the input method to show the keyboard for v after a 100 ms delay, from a TimerTask on a
     * new Timer's background thread rather than immediately.
     */
    private void showKeyboard(final View v)
    {
        TimerTask task = new TimerTask()
        {
            public void run() {
                InputMethodManager imm = (InputMethodManager) Main.mMain.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(v, 0);
            }
        };

        new Timer().schedule(task, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defaults to consumed, so menu and search keys leave the switch doing nothing and are
        // swallowed.
        boolean handled = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_SEARCH:
            break;
        case KeyEvent.KEYCODE_BACK:   
            // Back on key-down closes both this dialog and Main.mMain, the same as the Cancel
            // button.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dismiss();
                Main.mMain.finish();
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }

        return handled;
    }

    /**
     * Shows the change-password form. With init true, the current-password label and field are
     * hidden and the old value is not checked.
     */
    private void changeMaster(final boolean init)
    {
        LayoutInflater factory = LayoutInflater.from(mCtx);

        final View textEntryView = factory.inflate(R.layout.dlg_new_password, null);

        final EditText etPw0 = (EditText) textEntryView.findViewById(R.id.et_cpw0);
        final EditText etPw1 = (EditText) textEntryView.findViewById(R.id.et_cpw1);
        final EditText etPw2 = (EditText) textEntryView.findViewById(R.id.et_cpw2);

        TextView txt = (TextView) textEntryView.findViewById(R.id.txt_cpw0);

        // Same character filter and 10-character cap as the login field; one array is shared by
        // all three fields.
        InputFilter[] filter = new InputFilter[2];
        filter[0] = filterAlphaNum;
        filter[1] = new InputFilter.LengthFilter(10);

        etPw0.setFilters(filter);
        etPw1.setFilters(filter);
        etPw2.setFilters(filter);

        etPw0.setText("");
        etPw1.setText("");
        etPw2.setText("");

        if (init)
        {
            txt.setVisibility(View.GONE);
            etPw0.setVisibility(View.GONE);
        }

        new AlertDialog.Builder(mCtx)
                .setIcon(R.drawable.ic_menu_info).setTitle(R.string.change_mpassword)
                .setView(textEntryView)
                .setPositiveButton(mCtx.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String org = etPw0.getText().toString();
                        String new1 = etPw1.getText().toString();
                        String new2 = etPw2.getText().toString();

                        // Stays invalid_mpassword unless every check passes, so a mismatch, a
                        // wrong old password and a weak new one all produce the same message.
                        int res = R.string.invalid_mpassword;

                        if (init)
                        {
                            if (new1.equals(new2))
                            {
                                if (validMasterPassword(new1))
                                {
                                    res = R.string.saved_password;
                                    Main.mMain.SaveMasterPassword(new1);
                                }
                            }
                        }
                        else
                        {
                            // Outside init mode, the old password must match before the new pair
                            // is considered.
                            if (org.equals(Main.mCfg.MPW))
                            {
                                if (new1.equals(new2))
                                {
                                    if (validMasterPassword(new1))
                                    {
                                        res = R.string.saved_password;
                                        Main.mMain.SaveMasterPassword(new1);
                                    }
                                }
                            }
                        }

                        // The builder's OK button closes the form whatever the outcome, so after a
                        // failure the user must open it again.
                        showAlert(res);
                    }
                })
                .setNegativeButton(mCtx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create()
                .show();

        // Puts the keyboard on the first visible field: the new-password field in init mode,
        // otherwise the old one.
        if (init)
        {
            showKeyboard(etPw1);
        }
        else
        {
            showKeyboard(etPw0);
        }
    }

    /**
     * Information alert showing a string resource; its OK does nothing beyond the default
     * dismissal.
     */
    void showAlert(int msg) {
        new AlertDialog.Builder(mCtx)
                .setTitle(R.string.infomation)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    // 허용 : 영문, 숫자, !-/ 및 :-@ 범위의 특수문자만 허용
    public static InputFilter filterAlphaNum = new InputFilter() {
        // Checks only the inserted source text, not the resulting field content. If any character
        // is outside letters, digits and the ranges !-/ and :-@, the whole insertion is replaced
        // by an empty string; returning null keeps it as typed. Pasting "ab_c" therefore inserts
        // nothing.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z0-9!-/:-@]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Accepts a master password only if every check passes, breaking out of the one-pass do-while
     * at the first failure. The checks are: length at least 4; no run of four equal characters; at
     * least two of lowercase, uppercase, digit and non-word character; no character more than
     * three times anywhere; and no four-step rising or falling run. For example, "aB3x" passes,
     * "abcd" fails the mix check, and "a1a2a3a" fails because 'a' occurs four times.
     */
    static boolean validMasterPassword(String pw)
    {
        boolean bRet = false;

        do
        {
            if (pw.length() < 4)
                break;

            boolean valid = false;

            // Matches a character followed by three copies of itself. The class covers only
            // letters, digits and !-/, so repeats of other symbols are left to the count loop
            // below.
            Pattern pt = Pattern.compile("([a-zA-Z0-9!-/])\\1{3}");
            Matcher mt = pt.matcher(pw);

            if (mt.find())
            {
                NxLog.d("invaild : same character 4");
                break;
            }

            // 문자열이 a-z, A-Z, 0-9, 특수문자 2가지 종류이상 포함하는지
            int cnt = 0;

            if (Pattern.compile("[a-z]").matcher(pw).find()) cnt++;
            if (Pattern.compile("[A-Z]").matcher(pw).find()) cnt++;
            if (Pattern.compile("[0-9]").matcher(pw).find()) cnt++;
            // \W matches any non-word character, which for filtered input means the allowed
            // symbols.
            if (Pattern.compile("\\W").matcher(pw).find()) cnt++;

            if (cnt < 2)
            {
                NxLog.d("invaild : not mixed");
                break;
            }

            // Quadratic count of each character's occurrences; valid is set here when a count
            // exceeds three, and that ends validation with failure.
            for (int i = 0; i < pw.length(); i++)
            {
                char ch = pw.charAt(i);
                cnt = 0;

                for (int k = 0; k < pw.length(); k++)
                {
                    if (ch == pw.charAt(k))
                        cnt++;
                }

                if (cnt > 3)
                {
                    valid = true;

                    NxLog.d("invaild : over character 4");
                    break;
                }
            }

            if (valid)
                break;

            if (validAscDesc(pw) == false)
            {
                NxLog.d("invaild : asc, desc");
                break;
            }

            bRet = true;

        } while (false);

        return bRet;
    }

    /**
     * Runs the same checks as validMasterPassword, except that the minimum length is 8, there is
     * no character-mix rule, and the exact strings "caps" and "admin" are refused.
     */
    static boolean validDvrPassword(String pw)
    {
        boolean bRet = false;

        do
        {
            if (pw.length() < 8 || pw.compareTo("caps") == 0 || pw.compareTo("admin") == 0)
                break;

            boolean valid = false;

            Pattern pt = Pattern.compile("([a-zA-Z0-9!-/])\\1{3}");
            Matcher mt = pt.matcher(pw);

            if (mt.find())
            {
                NxLog.d("invaild : same character 4");
                break;
            }

            for (int i = 0; i < pw.length(); i++)
            {
                char ch = pw.charAt(i);
                int cnt = 0;

                for (int k = 0; k < pw.length(); k++)
                {
                    if (ch == pw.charAt(k))
                        cnt++;
                }

                if (cnt > 3)
                {
                    valid = true;

                    NxLog.d("invaild : over character 4");
                    break;
                }
            }

            if (valid)
                break;

            if (validAscDesc(pw) == false)
            {
                NxLog.d("invaild : asc, desc");
                break;
            }

            bRet = true;

        } while (false);

        return bRet;
    }

    /**
     * Returns false if any four consecutive characters have char codes rising or falling by
     * exactly one at each step, such as "1234" or "dcba"; strings shorter than four always pass.
     * For "x4567", the window starting at '4' gives 4+1=5, 4+2=6 and 4+3=7, so the string fails.
     */
    static boolean validAscDesc(String pw)
    {
        for (int i = 0; i < pw.length(); i++)
        {
            // Stops once fewer than four characters remain from i, so charAt never runs past the
            // end.
            if ((i + 4) > pw.length())
                break;

            char c0 = pw.charAt(i);
            char c1 = pw.charAt(i + 1);
            char c2 = pw.charAt(i + 2);
            char c3 = pw.charAt(i + 3);

            if ((c0 + 1) == c1 && (c0 + 2) == c2 && (c0 + 3) == c3)
            {
                return false;
            }
        }

        for (int i = 0; i < pw.length(); i++)
        {
            if ((i + 4) > pw.length())
                break;

            char c0 = pw.charAt(i);
            char c1 = pw.charAt(i + 1);
            char c2 = pw.charAt(i + 2);
            char c3 = pw.charAt(i + 3);

            if ((c0 - 1) == c1 && (c0 - 2) == c2 && (c0 - 3) == c3)
            {
                return false;
            }
        }

        return true;
    }
}
