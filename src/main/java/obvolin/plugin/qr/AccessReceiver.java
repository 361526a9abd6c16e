/*
 * Declares, through getScopes, the two access scopes this plugin's receiver asks for: current
 * entry and credential queries.
 */
package obvolin.plugin.qr;

import java.util.ArrayList;

import obvolin.pluginsdk.PluginAccessBroadcastReceiver;

public class AccessReceiver extends PluginAccessBroadcastReceiver {

    @Override
    public ArrayList<String> getScopes() {
        // Each call builds a fresh list, so a caller that changes it leaves later results
        // unchanged.
        ArrayList<String> scopes = new ArrayList<String>();
        scopes.add("obvolin.SCOPE_CURRENT_ENTRY");
        scopes.add("obvolin.SCOPE_QUERY_CREDENTIALS");

        return scopes;
    }

}
