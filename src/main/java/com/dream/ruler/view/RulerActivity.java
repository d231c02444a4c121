/*
 * Shows the ruler_activity layout and adds no behaviour beyond BaseActivity.
 */
package com.dream.ruler.view;

import android.os.Bundle;

import com.dream.ruler.R;

import common.core.app.ui.BaseActivity;

public class RulerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruler_activity);
    }
}
