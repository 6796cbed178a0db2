/*
 * Password field that holds either plain text or an RSA cipher. In RSA mode it shows one '*' per
 * plain character and getString returns the cipher instead of the text. The first text change in
 * RSA mode drops RSA mode through clearPassword and keeps only the newly entered characters.
 * passwordVisible is false only while in RSA mode, which the activity uses to block the show/hide
 * toggle.
 */
package com.huawei.it.w3m.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码控件
 * 
 */
public class PwdEdit extends EditText {
    private String rsaCipher;
    private TextWatcher rsaChangeTW;
    private boolean isRSAPassword = false;
    private int passwordLength = 0;
    private boolean passwordVisible = true;


    public static final String PASSWORD_MARK = "*";

    public PwdEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flags are set before fillPasswordMark, which checks them. The watcher is attached after
     * the mask so that writing the mask does not clear it, and any earlier watcher is removed so
     * only one is active.
     */
    public void setRSAPassword(String cipher, int pwdLength) {
        this.rsaCipher = cipher;
        this.isRSAPassword = true;
        this.passwordLength = pwdLength;
        this.passwordVisible = false;
        if (rsaChangeTW != null) {
            removeTextChangedListener(rsaChangeTW);
        }
        fillPasswordMark();
        rsaChangeTW = new TextWatcher() {

            // Example: with the mask "****", typing "a" at the end gives start 4 and count 1.
            // clearPassword removes this watcher and empties the field, then "a" is set with the
            // cursor at 1. A deletion (count 0) leaves the field empty.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearPassword();

                if (count >= 1) {
                    setText(s.subSequence(start, start + count));
                    setSelection(count);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {
            }
        };
        addTextChangedListener(rsaChangeTW);
    }

    public void fillPassword(String pwd) {
        passwordVisible = true;
        setText(pwd);
    }

    public boolean isRSAPassword() {
        return isRSAPassword;
    }

    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    private void clearPassword() {
        // The watcher is removed before setText(""), so clearing does not fire it again.
        if (rsaChangeTW != null) {
            removeTextChangedListener(rsaChangeTW);
        }
        isRSAPassword = false;
        setText("");
        rsaCipher = "";
        passwordVisible = true;
    }

    private void fillPasswordMark() {
        // A length of 0 leaves the current text as it is.
        if (isRSAPassword && passwordLength > 0) {
            StringBuilder sb = new StringBuilder(passwordLength);
            int remaining = passwordLength;
            while (remaining-- > 0) {
                sb.append(PASSWORD_MARK);
            }
            setText(sb.toString());
        }
    }

    public String getString() {
        // Both modes trim; in RSA mode the visible mask is never returned.
        return isRSAPassword ? rsaCipher.trim() : super.getText().toString().trim();
    }
}
