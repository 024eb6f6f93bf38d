/*
 * Click handler on the register screen that opens KcWelcomeNewLoginActivity with the origin marked
 * ManualReg and phoneRegFlag 0, then finishes the register screen.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

class ManualLoginListener implements View.OnClickListener {
    final KcWelcomeNewRegisterActivity activity;

    ManualLoginListener(KcWelcomeNewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.context, KcWelcomeNewLoginActivity.class);
        intent.putExtra("old_goin", "ManualReg");
        intent.putExtra("phoneRegFlag", 0);

        activity.startActivity(intent);
        activity.finish();

    }
}
