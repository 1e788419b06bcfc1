package ru.melsano.medicationregimen;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.regimen.core.data.repository.SettingsRepository;
import app.regimen.core.data.repository.impl.RegimenRepository;
import app.regimen.core.data.repository.impl.SettingsRepositoryImpl;
import app.regimen.di.AppComponent;
import app.regimen.di.DaggerRegimenComponent;
import app.notifications.NotificationHelper;

import f.q.e_2;
import f.q.f_2;

import j.c_2;
import j.n.b.a;
import j.n.c.g_2;

public final class MedicationApp extends f_2 {
    /**
     * Other components reach these fields by casting the application context to MedicationApp, as
     * AlarmPreparationWorker does.
     */
    public final c_2 appComponent = e_2.a.b(new a<AppComponent>() {
        @Override
        public final AppComponent a() {
            AppComponent.Factory factory = DaggerRegimenComponent.factory();
            Context applicationContext = MedicationApp.this.getApplicationContext();
            g_2.d(applicationContext, "applicationContext");
            return ((DaggerRegimenComponent.Factory) factory).create(applicationContext);
        }
    });
    public final c_2 regimenRepository = e_2.a.b(new a<RegimenRepository>() {
        @Override
        public final RegimenRepository a() {
            return new RegimenRepository(MedicationApp.this);
        }
    });

    public final c_2 settingsRepository = e_2.a.b(new a<SettingsRepositoryImpl>() {
        @Override
        public final SettingsRepositoryImpl a() {
            return new SettingsRepositoryImpl(MedicationApp.this);
        }
    });

    public final AppComponent getAppComponent() {
        return (AppComponent) appComponent.getValue();
    }

    public final SettingsRepository getSettingsRepository() {
        return (SettingsRepository) settingsRepository.getValue();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26. Android fixes a channel's sound once the
        // channel is created, so the saved ringtone applies only when the channel is first made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !NotificationHelper.isChannelCreated(this)) {
            Uri uri = Uri.parse(getSettingsRepository().getRingtoneUriString());
            g_2.d(uri, "Uri.parse(settingsReposi\u2026y.getRingtoneUriString())");
            NotificationHelper.createChannel(this, true, true, uri);
        }
    }
}
