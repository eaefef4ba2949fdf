package com.zalveno.szyxh.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalveno.szyxh.R;

public class StartActivity extends Activity implements Handler.Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The splash layout stays up for 1500 ms. Finishing then removes the splash from the back
        // stack, so back does not return to it; after back during the wait nothing opens.
        new Handler(this).sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (isFinishing()) return true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return false;
    }
}
