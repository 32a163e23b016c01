package com.teltario.zenboControl.Server;

import android.content.Intent;
import android.os.Bundle;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.FullScreenActivity;

/**
 * The controller's first screen: the first-use guide until it was seen, then ControllerActivity.
 */
public class LoginActivity extends FullScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = BaseMethod.isBeUsed(this) ? ControllerActivity.class : FirstUseActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
