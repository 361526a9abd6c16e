/*
 * Plays the host once by hand rather than asserting anything. It broadcasts a trigger, prints
 * whatever access request the plugin sends back, then broadcasts a grant and prints the token the
 * plugin stored. Host and token come from system properties, and the looper is drained after each
 * broadcast so that any reply and store happen first.
 */
package obvolin.plugin.qr;

import static obvolin.pluginsdk.PluginAccessBroadcastReceiver.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

/**
 * Plays the host: asks the plugin to request access, prints the request, grants access and
 * prints the token the plugin then holds. Run: mvn -q test -Dtest=HostExample -Dhost=PACKAGE -Dtoken=TOKEN
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // If no host property is given this is null, and the receiver ignores both broadcasts, so
        // both "no ..." messages print.
        String host = System.getProperty("host");
        // A one-slot array lets the anonymous receiver hand the intent back, since a local
        // variable captured there cannot be reassigned.
        Intent[] request = new Intent[1];
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                request[0] = intent;
            }
        }, new IntentFilter(ACTION_REQUEST_ACCESS));

        Intent trigger = new Intent(ACTION_TRIGGER_REQUEST_ACCESS);
        trigger.putExtra(EXTRA_SENDER, host);
        context.sendBroadcast(trigger);
        shadowOf(Looper.getMainLooper()).idle();
        if (request[0] == null)
            System.out.println("no access request came back");
        else
            System.out.println("access request to " + request[0].getPackage() + " from "
                    + request[0].getStringExtra(EXTRA_SENDER) + " for scopes "
                    + request[0].getStringArrayListExtra(EXTRA_SCOPES));

        Intent grant = new Intent(ACTION_RECEIVE_ACCESS);
        grant.putExtra(EXTRA_SENDER, host);
        // A missing token property means no token is stored, and the last line then reports no
        // access held.
        grant.putExtra(EXTRA_ACCESS_TOKEN, System.getProperty("token"));
        context.sendBroadcast(grant);
        shadowOf(Looper.getMainLooper()).idle();
        String token = context.getSharedPreferences(PREFERENCES_ACCESS_TOKENS, Context.MODE_PRIVATE)
                .getString(host, null);
        System.out.println(token == null ? "no access held for " + host : "access token held for " + host + ": " + token);
    }

}
