/*
 * Asks the launcher to add a home-screen shortcut that opens MainActivity, then reports success in
 * JedList's shared demo dialog. The broadcast is sent without waiting for a reply, so the dialog
 * appears whether or not any launcher acted on it.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veldalor.ejedalen.JedList;
import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

public final class CreateShortcutClickListener implements View.OnClickListener {

    public final JedList jedList;

    public CreateShortcutClickListener(JedList jedList) {
        this.jedList = jedList;
    }

    @Override
    public void onClick(View view) {
        Context context = jedList;
        Intent shortcutIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        // A "duplicate" extra of false asks launchers that honour it not to add a second copy of
        // an existing shortcut.
        addIntent.putExtra("duplicate", false);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Jedáleň");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_launcher));
        // Only launchers that listen for this install-shortcut action respond to it.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.getApplicationContext().sendBroadcast(addIntent);

        ((TextView) JedList.demoDialog.findViewById(R.id.info_text)).setText("Vytvorenie odkazu");
        ((TextView) JedList.demoDialog.findViewById(R.id.legal_text)).setText("Odkaz na plochu bol úspešne vytvorený");
        JedList.demoDialog.show();
    }
}
