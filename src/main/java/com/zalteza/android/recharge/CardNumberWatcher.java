/*
 * Formats the card number field of a KcRechargeAll screen after every edit. It first shows the
 * count of digits, without spaces, against a fixed limit chosen by the screen's pay type. Then,
 * when the text has grown, it appends a space if the length matches one of four separator
 * positions. The lastLength field carries the previous length between calls so that deletions are
 * told apart from additions.
 */
package com.zalteza.android.recharge;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;

// Shows the digit count for the selected card type and inserts a space at each separator position
class CardNumberWatcher implements TextWatcher {
    final KcRechargeAll activity;
    private int lastLength;

    CardNumberWatcher(KcRechargeAll activity) {
        this.activity = activity;
        this.lastLength = 0;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Spaces are stripped so the counter counts digits only; "1234 5678" counts as 8.
        String digits = this.activity.serialInput.getText().toString().replaceAll(" ", "");
        // The pay type is matched by identity against the first three codeSequence entries, giving
        // limits of 17, 15 and 19; any other pay type leaves the counter text unchanged.
        if (this.activity.payType == AppConfig.codeSequence[0]) {
            this.activity.cardNumView.setText(Html.fromHtml("(只支持全国卡 <font color=#DDDAAA>" + digits.length() + "</font>/17)"));
        }
        if (this.activity.payType == AppConfig.codeSequence[1])
            this.activity.cardNumView.setText(Html.fromHtml(new StringBuilder("(<font color=#DDDAAA>").append(digits.length()).append("</font>/15)").toString()));
        if (this.activity.payType == AppConfig.codeSequence[2])
            this.activity.cardNumView.setText("(" + digits.length() + "/19)");

        // When the text has shrunk, only the remembered length is updated, so deleting a trailing
        // space is not undone straight away.
        if (this.lastLength > this.activity.serialInput.getText().length()) {
            this.lastLength = this.activity.serialInput.getText().length();
        } else {
            Logger.logInfo(this.activity.logTag, "dxCharSequence.length()=" + this.activity.separatorPositions.length + editable);
            // The watcher detaches itself here because the setText calls below would otherwise
            // call afterTextChanged again from inside itself.
            this.activity.serialInput.removeTextChangedListener(this);

            // The four checks run in order on the current length, so a space appended here is
            // counted by the next check. If the first position is 4, typing the fourth character
            // makes the text five long, ending in a space, with the cursor at the end.
            // separatorPositions must hold at least four entries.
            if (this.activity.serialInput.getText().length() == this.activity.separatorPositions[0]) {
                this.activity.serialInput.setText(editable + " ");
                this.activity.serialInput.setSelection(this.activity.serialInput.length());
                Logger.logInfo(this.activity.logTag, "mCardNumberEditText()=" + this.activity.serialInput.length());
            }
            if (this.activity.serialInput.getText().length() == this.activity.separatorPositions[1]) {
                this.activity.serialInput.setText(editable + " ");
                this.activity.serialInput.setSelection(this.activity.serialInput.length());
                Logger.logInfo(this.activity.logTag, "mCardNumberEditText()=" + this.activity.serialInput.length());
            }
            if (this.activity.serialInput.getText().length() == this.activity.separatorPositions[2]) {
                this.activity.serialInput.setText(editable + " ");
                this.activity.serialInput.setSelection(this.activity.serialInput.length());
                Logger.logInfo(this.activity.logTag, "mCardNumberEditText()=" + this.activity.serialInput.length());
            }
            if (this.activity.serialInput.getText().length() == this.activity.separatorPositions[3]) {
                this.activity.serialInput.setText(editable + " ");
                this.activity.serialInput.setSelection(this.activity.serialInput.length());
                Logger.logInfo(this.activity.logTag, "mCardNumberEditText()=" + this.activity.serialInput.length());
            }

            // The length is recorded after any inserted space, so the next edit is compared
            // against a length that includes it.
            this.lastLength = this.activity.serialInput.getText().length();
            this.activity.serialInput.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
