/*
 * Shows a network's page. It lays out the header, adds the network's rows fragment once, and
 * fetches the network models off the main thread so NetworkLogoLoader can set the logo on the main
 * thread. The logo subscription lives from onCreate until onDestroy.
 */
package com.symerex.client.connect.mobile.details;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;

import app.details.network.NetworkLogoLoader;
import app.home.HomeFragment;
import app.network.NetworkModuleSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The page of a network (provider), opened from a network item of a row: its logo, its name until
 * the logo shows, and its rows. The intent names the network with {@link HomeFragment#ARG_NETWORK_ID}
 * and {@link #EXTRA_NETWORK_NAME}.
 */
public class NetworkDetailsActivity extends FragmentActivity {
    public static final String EXTRA_NETWORK_NAME = "network_name";

    public SimpleDraweeView networkIcon;
    public TextView networkName;
    public Subscription logoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_details);
        networkIcon = findViewById(R.id.network_icon);
        networkName = findViewById(R.id.network_name);
        String networkId = getIntent().getStringExtra(HomeFragment.ARG_NETWORK_ID);
        networkName.setText(getIntent().getStringExtra(EXTRA_NETWORK_NAME));
        // After a recreation the fragment manager restores the rows fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.network_rows, HomeFragment.forNetwork(networkId))
                    .commit();
        }
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the loader touches the views.
        logoSubscription = new NetworkModuleSource(AppManager.component.getTileRepositoryApi(), this, networkId, "")
                .getNetworkModels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkLogoLoader(this));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late result from reaching the views of a destroyed activity.
        logoSubscription.unsubscribe();
        super.onDestroy();
    }
}
