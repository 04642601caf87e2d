package com.symerex.client.connect.mobile.details;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.R;

/**
 * The details screen of a network: its logo, and its name until the logo shows.
 */
public class NetworkDetailsActivity extends FragmentActivity {
    public SimpleDraweeView networkIcon;
    public TextView networkName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_details);
        networkIcon = findViewById(R.id.network_icon);
        networkName = findViewById(R.id.network_name);
    }
}
