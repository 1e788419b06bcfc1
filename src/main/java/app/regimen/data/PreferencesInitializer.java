/*
 * Opens the app-private "settings" SharedPreferences file for SettingsRepository. Behind its lazy
 * holder, this runs on the first getPreferences call, not when the repository is built.
 */
package app.regimen.data;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class PreferencesInitializer extends Lambda implements Function0 {
    public final SharedPreferences invoke() {
        return this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public PreferencesInitializer(Context context) {
        super(0);
        this.context = context;
    }
    @NotNull
    public final Context context;
}
