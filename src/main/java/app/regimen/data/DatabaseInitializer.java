/*
 * Creates the shared RegimenDatabase on demand for RegimenRepository's lazy holder. Each
 * repository's lazy calls invoke once, and the static check keeps one database across all
 * repositories in the process.
 */
package app.regimen.data;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public
final class DatabaseInitializer extends Lambda implements Function0 {
    @Override
    public @NotNull Object invoke() {
        // Repositories on different threads may ask at once; only the first creates it.
        synchronized (RegimenDatabase.class) {
            if (RegimenDatabase.instance == null) {
                RegimenDatabase.instance = new RegimenDatabase(context.getApplicationContext());
            }
            return RegimenDatabase.instance;
        }
    }

    public DatabaseInitializer(Context context) {
        super(0);
        this.context = context;
    }

    /**
     * Read only inside invoke, so it must still be usable when a repository first touches the
     * database.
     */
    public final Context context;
}
