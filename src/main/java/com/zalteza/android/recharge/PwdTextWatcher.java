package com.zalteza.android.recharge;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalteza.android.base.AppConfig;

// Shows the password digit count for the selected card type and inserts a space at each of its separator positions
class PwdTextWatcher implements TextWatcher {
    final KcRechargeAll activity;
    private int lastLength;

    PwdTextWatcher(KcRechargeAll activity) {
        this.activity = activity;
        this.lastLength = 0;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String digits = this.activity.pwdInput.getText().toString().replaceAll(" ", "");
        // Each pay type shows its own password length: 18, 19, 18 or 12.
        if (this.activity.payType == AppConfig.codeSequence[0])
            this.activity.pwdNumView.setText("(只支持全国卡 " + digits.length() + "/18)");
        if (this.activity.payType == AppConfig.codeSequence[1])
            this.activity.pwdNumView.setText("(" + digits.length() + "/19)");
        if (this.activity.payType == AppConfig.codeSequence[2])
            this.activity.pwdNumView.setText("(" + digits.length() + "/18)");
        if (this.activity.payType == AppConfig.codeSequence[5])
            this.activity.pwdNumView.setText("(" + digits.length() + "/12)");

        // On a deletion only the length is recorded, so deleting back past a space does not add it again.
        if (this.lastLength > this.activity.pwdInput.getText().length()) {
            this.lastLength = this.activity.pwdInput.getText().length();
        } else {
            // Detached while the text is set, which would otherwise call afterTextChanged again.
            this.activity.pwdInput.removeTextChangedListener(this);
            for (int position : this.activity.serialSeparatorPositions) {
                if (this.activity.pwdInput.getText().length() == position) {
                    this.activity.pwdInput.setText(this.activity.pwdInput.getText() + " ");
                    this.activity.pwdInput.setSelection(this.activity.pwdInput.length());
                }
            }
            this.lastLength = this.activity.pwdInput.getText().length();
            this.activity.pwdInput.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
