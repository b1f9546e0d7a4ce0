/*
 * Opens a title-less screen, delegates its setup to Ss.b and overrides the back key.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

public class UhrActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before Ss.b runs, because Android rejects window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Ss.b(this);
    }

    @Override
    //点击返回键，停留在自己的页面不跳转
    public void onBackPressed() {

    }
}
