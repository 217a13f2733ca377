package br.dratatix.secretariaonlineunip.services;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Binds the browser's custom-tabs service and, once connected, warms the browser up and tells it
 * that url may be opened next.
 */
public class CustomTabService extends CustomTabsServiceConnection {

    private final String url;

    public CustomTabService(String url) {
        this.url = url;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        client.warmup(0);
        CustomTabsSession session = client.newSession(null);
        if (session != null)
            session.mayLaunchUrl(Uri.parse(url), null, null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * False when no installed browser offers custom tabs; the tab then opens as a plain page.
     */
    public boolean bindService(Context context) {
        String navegador = CustomTabsClient.getPackageName(context, null);
        return navegador != null && CustomTabsClient.bindCustomTabsService(context, navegador, this);
    }

    public void unbindService(Context context) {
        context.unbindService(this);
    }
}
