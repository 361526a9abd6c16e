/*
 * Tests the plugin's access handshake by playing the host in Robolectric: broadcasts go out
 * through the application context, and the main looper is drained so the plugin's receiver and any
 * reply run before the checks. One test catches the outgoing access request with its own receiver.
 * Two tests read the token store the receiver writes into.
 */
package obvolin.plugin.qr;

import static obvolin.pluginsdk.PluginAccessBroadcastReceiver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class AccessReceiverTest {

    private static final String HOST = "com.example.host";

    private final Context context = RuntimeEnvironment.getApplication();

    private void send(String action, String host, String token) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_SENDER, host);
        intent.putExtra(EXTRA_ACCESS_TOKEN, token);
        context.sendBroadcast(intent);
        // Receivers run on the main looper, so without idling here no broadcast would yet be
        // handled. The plugin's reply broadcast is also delivered during this same drain.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences tokens() {
        return context.getSharedPreferences(PREFERENCES_ACCESS_TOKENS, Context.MODE_PRIVATE);
    }

    @Test
    public void requestNamesPluginAndItsScopesToTheHost() {
        List<Intent> requests = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requests.add(intent);
            }
        }, new IntentFilter(ACTION_REQUEST_ACCESS));

        // Only the sender extra matters for a trigger, so the token is left null.
        send(ACTION_TRIGGER_REQUEST_ACCESS, HOST, null);
        assertEquals(1, requests.size());
        Intent request = requests.get(0);
        // The request is addressed to the host by package, not broadcast to every app.
        assertEquals(HOST, request.getPackage());
        assertEquals(context.getPackageName(), request.getStringExtra(EXTRA_SENDER));
        List<String> expected = Arrays.asList("obvolin.SCOPE_CURRENT_ENTRY", "obvolin.SCOPE_QUERY_CREDENTIALS");
        assertEquals(expected, request.getStringArrayListExtra(EXTRA_SCOPES));

        // Clearing the delivered list must not shrink the next request's scopes, so each request
        // has to carry its own list.
        request.getStringArrayListExtra(EXTRA_SCOPES).clear();
        send(ACTION_TRIGGER_REQUEST_ACCESS, HOST, null);
        assertEquals(expected, requests.get(1).getStringArrayListExtra(EXTRA_SCOPES));
    }

    @Test
    public void grantKeepsTheTokenForTheHost() {
        send(ACTION_RECEIVE_ACCESS, HOST, "token-1");
        assertEquals("token-1", tokens().getString(HOST, null));
    }

    /**
     * A grant with no token returns early, so the token stored by the first grant stays in place.
     */
    @Test
    public void grantWithoutTokenChangesNothing() {
        send(ACTION_RECEIVE_ACCESS, HOST, "token-1");
        send(ACTION_RECEIVE_ACCESS, HOST, null);
        assertEquals("token-1", tokens().getString(HOST, null));
    }

}
