/*
 * Shows the activity_search layout and does nothing more.
 */
package com.ixrirel.myhabit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrirel.myhabit.R;

public class SearchActivity extends AppCompatActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
	}
}
