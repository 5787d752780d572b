/*
 * Adds nothing to BaseActivity; list screens get the same analytics, toolbar, loading and keyboard
 * helpers.
 */
package com.ixrirel.myhabit.core;

public class ListBaseActivity extends BaseActivity {
}
