/*
 * Shows the static VIP layout with no other logic; it extends AppCompatActivity directly, so
 * BaseActivity's analytics pause and resume calls do not run here.
 */
package com.ixrirel.myhabit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrirel.myhabit.R;

public class VipActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
    }
}
