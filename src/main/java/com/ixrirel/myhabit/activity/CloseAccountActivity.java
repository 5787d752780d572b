/*
 * Shows the close-account screen by setting its layout and toolbar, with no other behavior in this
 * class.
 */
package com.ixrirel.myhabit.activity;

import android.os.Bundle;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;

public class CloseAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);
        initToolbar();
    }
}
