/*
 * Stand-in for the host maker's plug-in SDK, which no registry serves: only what this plug-in
 * uses, written from its caller. It ships inside the plug-in, joined to the build from stubs/.
 */
package obvolin.pluginsdk;

import java.util.ArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver through which the host asks a plugin to request access, and grants it.
 */
public abstract class PluginAccessBroadcastReceiver extends BroadcastReceiver {

    /** Sent by the host: the plugin is to request access from it. */
    public static final String ACTION_TRIGGER_REQUEST_ACCESS = "obvolin.ACTION_TRIGGER_REQUEST_ACCESS";
    /** Sent by the plugin to the host: asks for access to the scopes it lists. */
    public static final String ACTION_REQUEST_ACCESS = "obvolin.ACTION_REQUEST_ACCESS";
    /** Sent by the host: grants access with a token. */
    public static final String ACTION_RECEIVE_ACCESS = "obvolin.ACTION_RECEIVE_ACCESS";
    /** The package of the app that sends the broadcast. */
    public static final String EXTRA_SENDER = "obvolin.EXTRA_SENDER";
    public static final String EXTRA_SCOPES = "obvolin.EXTRA_SCOPES";
    public static final String EXTRA_ACCESS_TOKEN = "obvolin.EXTRA_ACCESS_TOKEN";
    /** The plugin's SharedPreferences holding each host's access token under the host's package. */
    public static final String PREFERENCES_ACCESS_TOKENS = "obvolin.AccessTokens";

    /** The scopes the plugin asks for. */
    public abstract ArrayList<String> getScopes();

    @Override
    public void onReceive(Context context, Intent intent) {
        String host = intent.getStringExtra(EXTRA_SENDER);
        if (host == null)
            return;
        if (ACTION_TRIGGER_REQUEST_ACCESS.equals(intent.getAction())) {
            Intent request = new Intent(ACTION_REQUEST_ACCESS);
            request.setPackage(host);
            request.putExtra(EXTRA_SENDER, context.getPackageName());
            request.putStringArrayListExtra(EXTRA_SCOPES, getScopes());
            context.sendBroadcast(request);
        } else if (ACTION_RECEIVE_ACCESS.equals(intent.getAction())) {
            String token = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (token == null)
                return;
            context.getSharedPreferences(PREFERENCES_ACCESS_TOKENS, Context.MODE_PRIVATE)
                    .edit().putString(host, token).apply();
        }
    }

}
