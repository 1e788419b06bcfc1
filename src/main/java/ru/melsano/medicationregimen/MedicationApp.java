/*
 * Application class that holds app-wide objects and sets up the notification channel at startup.
 * The dependency component and both repositories are built only on first access, through Kotlin
 * lazy holders, and each receives this application as its context. onCreate reads the ringtone
 * setting, which creates the settings repository, only when a channel still has to be made.
 */
package ru.melsano.medicationregimen;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.repository.SettingsRepository;
import app.regimen.data.RegimenRepository;
import app.regimen.di.AppComponent;
import app.regimen.di.DaggerRegimenComponent;
import app.notifications.NotificationHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class MedicationApp extends Application {
    /**
     * Built from the application context on the first getValue call; later calls return the same
     * component.
     */
    public final Lazy appComponent = LazyKt.lazy(new Function0<AppComponent>() {
        @Override
        public final AppComponent invoke() {
            AppComponent.Factory factory = DaggerRegimenComponent.factory();
            Context applicationContext = MedicationApp.this.getApplicationContext();
            return factory.create(applicationContext);
        }
    });
    /**
     * There is no getter for this repository, so callers such as the alarm worker read this field
     * and cast the value themselves.
     */
    public final Lazy regimenRepository = LazyKt.lazy(new Function0<RegimenRepository>() {
        @Override
        public final RegimenRepository invoke() {
            return new RegimenRepository(MedicationApp.this);
        }
    });

    public final Lazy settingsRepository = LazyKt.lazy(new Function0<app.regimen.data.SettingsRepository>() {
        @Override
        public final app.regimen.data.SettingsRepository invoke() {
            return new app.regimen.data.SettingsRepository(MedicationApp.this);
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
        // Notification channels exist only from API 26 (O). One is created only when hasChannel
        // reports none yet, using the saved ringtone URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !NotificationHelper.hasChannel(this)) {
            Uri uri = Uri.parse(getSettingsRepository().getRingtoneUri());
            NotificationHelper.createChannel(this, true, true, uri);
        }
    }
}
