/*
 * Empty base activity that adds nothing to AppCompatActivity.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.support.v7.app.AppCompatActivity;

public class ParentActivity extends AppCompatActivity {
}
