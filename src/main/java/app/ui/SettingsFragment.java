/*
 * Builds the settings screen around a SettingsViewModel made on attach: date and time format radio
 * groups, sound and vibration checkboxes, a ringtone picker, a takes-count seek bar and a
 * repeat-interval button. onCreateView wires the controls, then launches coroutines that read
 * stored settings and the repeat interval, and their LiveData observers copy the loaded values
 * into the controls. On pause the values are saved, and on API 26 and up the notification channel
 * is rebuilt when sound or vibration changed. Choosing a ringtone passes through a storage
 * permission request and the system picker before landing in defaultRingtone.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.notifications.NotificationHelper;
import app.regimen.di.DaggerRegimenComponent;
import app.repository.SettingsContainer;
import app.settings.ReadSettingsCoroutineKt;
import app.settings.RepeatIntervalCoroutineKt;
import app.settings.SettingsViewModel;
import ru.melsano.medicationregimen.MedicationApp;
import ru.melsano.medicationregimen.R;

/**
 * Settings screen. Controls write into view model fields immediately; nothing is persisted until
 * onPause() runs.
 */
public class SettingsFragment extends AdFragment {

    /**
     * Set in onAttach and cleared in onDetach; used for the permission check, ringtone titles and
     * the repeat preference written in onPause.
     */
    public Context context;
    public SettingsViewModel viewModel;
    /**
     * Control references are kept as fields so the settings observer and onPause can reach them;
     * they are valid only after onCreateView.
     */
    public CheckBox vibrationCheckBox;
    public CheckBox soundCheckBox;
    public RadioGroup dateFormatGroup;
    public RadioGroup timeFormatGroup;
    /**
     * Its text is the current ringtone title, refreshed when settings load and after a pick.
     */
    public Button ringtoneButton;

    public SettingsFragment() {}

    /**
     * The same request code serves both the storage permission request and the ringtone picker;
     * they are told apart by which callback receives them.
     */
    public static final int REQUEST_RINGTONE = 0;

    /**
     * Copies the view model's fields into the controls whenever viewModel.settings changes,
     * reading from the view model rather than from the posted container. Checking a different
     * radio button or checkbox here fires the control listeners, which write the same value back
     * into the view model.
     */
    public final Observer settingsObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object container) {
            SettingsContainer settings = (SettingsContainer) container;
            int checkedId = R.id.date_format_3;
            // selectedDateFormat selects the date format: 0, 1 and 2 map to date_format_1 through
            // date_format_3, and any other value falls back to date_format_3. Keep this in step
            // with the radio listener in onCreateView.
            switch (viewModel.selectedDateFormat) {
                case 0:
                    checkedId = R.id.date_format_1;
                    break;
                case 1:
                    checkedId = R.id.date_format_2;
                    break;
                case 2:
                    checkedId = R.id.date_format_3;
                    break;
            }
            dateFormatGroup.check(checkedId);
            checkedId = R.id.hours_12;
            // selectedTimeFormat selects the time format: 0 is system, 1 is 24-hour, and 2 or any
            // other value is 12-hour.
            switch (viewModel.selectedTimeFormat) {
                case 0:
                    checkedId = R.id.system_time;
                    break;
                case 1:
                    checkedId = R.id.hours_24;
                    break;
                case 2:
                    checkedId = R.id.hours_12;
                    break;
            }
            timeFormatGroup.check(checkedId);
            soundCheckBox.setChecked(viewModel.ringtoneChecked);
            vibrationCheckBox.setChecked(viewModel.vibroChecked);
            // getRingtoneTitle uses the context field, so this observer must only run while the
            // fragment is attached.
            ringtoneButton.setText(getRingtoneTitle());
            View view = getView();
            // getView() is null once the view is gone, so the takes labels and seek bar are
            // skipped then, while the radio groups and checkboxes above are still set through
            // their fields.
            if (view != null) {
                int minTakes = viewModel.minTakes;
                int maxTakes = viewModel.maxTakes;
                TextView minTextView = view.findViewById(R.id.min_takes);
                TextView maxTextView = view.findViewById(R.id.max_takes);
                minTextView.setText(String.valueOf(minTakes));
                maxTextView.setText(String.valueOf(maxTakes));

                TextView progressTextView = view.findViewById(R.id.days_count);
                progressTextView.setText(String.valueOf(viewModel.defaultTakesCount));

                // Worked example: minTakes 1, maxTakes 10 and defaultTakesCount 4 give a position
                // of 9 × 3 = 27.
                int differenceBetweenMinAndCurrent = viewModel.defaultTakesCount - minTakes;
                int differenceBetweenMinAndMax = maxTakes - minTakes;
                final int defaultPosition = differenceBetweenMinAndMax * differenceBetweenMinAndCurrent;

                SeekBar seekBar = view.findViewById(R.id.seek_bar);

                seekBar.setProgress(defaultPosition);

                // A new ProgressLabelListener is attached on each settings change, replacing the
                // previous one; it gets the min and max bounds and the label to update.
                ProgressLabelListener listener = new ProgressLabelListener(
                        SettingsFragment.this,
                        minTakes,
                        maxTakes,
                        progressTextView
                );
                seekBar.setOnSeekBarChangeListener(listener);
            }
        }
    };

    /**
     * Returns the default_uri_title string when defaultRingtone holds the
     * "SettingsFragment.not_specified" marker or the ringtone has no title; otherwise it asks
     * RingtoneManager for the stored URI's title. It uses the context field, so the fragment must
     * be attached.
     */
    public final String getRingtoneTitle() {
        String title = getString(R.string.default_uri_title);
        if (!"SettingsFragment.not_specified".equals(viewModel.defaultRingtone)
                && Uri.parse(viewModel.defaultRingtone) != null) {
            String ringtoneTitle = RingtoneManager
                    .getRingtone(context, Uri.parse(viewModel.defaultRingtone))
                    .getTitle(context);
            if (ringtoneTitle != null) {
                title = ringtoneTitle;
            }
        }
        return title;
    }

    /**
     * Observes the LiveData filled by repeatIntervalCoroutine and installs the
     * RepeatClickListener, so the repeat button only cycles after this has run.
     */
    public final Observer repeatObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object repeatInterval) {
            View view = getView();
            if (view != null) {
                // When the default locale's ISO 639-2 language code is "kaz", the repeat button is
                // left untouched. The posted value is not read; repeatInterval must index into
                // repeat_each, or the lookup throws.
                if (!Locale.getDefault().getISO3Language().equals("kaz")) {
                    String[] options = getResources().getStringArray(R.array.repeat_each);
                    Button repeatEachButton = view.findViewById(R.id.repeat_button);
                    repeatEachButton.setText(options[viewModel.repeatInterval]);
                    repeatEachButton.setOnClickListener(new RepeatClickListener(SettingsFragment.this, options, repeatEachButton));
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is stored first, because onCreateView, both observers and onPause all read
        // this field.
        this.context = context;
        // the settings component keeps a reference to the application component that created it
        DaggerRegimenComponent component = ((MedicationApp) ((Activity) context)
                .getApplication())
                .getAppComponent()
                .createFragmentComponent()
                .parent;
        // A new view model is built on each attach, so only values persisted in onPause() carry over
        // between attaches.
        viewModel = new SettingsViewModel(component.localDataSourceProvider.get());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        dateFormatGroup = root.findViewById(R.id.date_format_group);
        // Maps the checked radio id back to a stored index, the inverse of the settings observer's
        // switch: date_format_1 gives 0, date_format_2 gives 1, and date_format_3 or an unknown id
        // gives 2.
        dateFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                int format = 2;

                switch (i) {
                    case R.id.date_format_1:
                        format = 0;
                        break;
                    case R.id.date_format_2:
                        format = 1;
                        break;
                    case R.id.date_format_3:
                        format = 2;
                        break;
                }

                viewModel.selectedDateFormat = format;
            }
        });
        timeFormatGroup = root.findViewById(R.id.time_format);
        // Time format uses the same mapping: system_time gives 0, hours_24 gives 1, and hours_12
        // or any other id gives 2.
        timeFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                int format = 2;

                switch (i) {
                    case R.id.system_time:
                        format = 0;
                        break;
                    case R.id.hours_24:
                        format = 1;
                        break;
                    case R.id.hours_12:
                        format = 2;
                        break;
                }

                viewModel.selectedTimeFormat = format;
            }
        });
        vibrationCheckBox = root.findViewById(R.id.is_vibration);
        // The checkbox listeners change only the view model flags, which onPause puts into the
        // saved container.
        vibrationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                viewModel.vibroChecked = b;
            }
        });
        soundCheckBox = root.findViewById(R.id.is_sound);
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                viewModel.ringtoneChecked = b;
            }
        });
        ringtoneButton = root.findViewById(R.id.ringtone_button);
        // On API 23 and up without READ_EXTERNAL_STORAGE, the permission is requested instead of
        // opening the picker, and onRequestPermissionsResult opens the picker if it is granted.
        // Below API 23 permissions are granted at install, so the picker opens directly.
        ringtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean permissionGranted = true;
                if (Build.VERSION.SDK_INT > 22) {
                    if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        SettingsFragment.this.requestPermissions(permissions, REQUEST_RINGTONE);
                        permissionGranted = false;
                    }
                }

                if (permissionGranted) {
                    pickRingtone();
                }
            }
        });


        // With the fragment as lifecycle owner, updates reach the controls only while the fragment
        // is at least started, and the observer is removed when the fragment is destroyed.
        viewModel.settings.observe(this, settingsObserver);
        // Stored settings are read in a coroutine on the view model's scope; onCreateView returns
        // without waiting for it.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ReadSettingsCoroutineKt.readSettingsCoroutine(viewModel, continuation));

        // A local LiveData made for each view links repeatIntervalCoroutine to repeatObserver. It
        // is observed after the launch, and LiveData still hands its latest value to a newly added
        // observer.
        MutableLiveData<Integer> repeatInterval = new MutableLiveData<>();
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> RepeatIntervalCoroutineKt.repeatIntervalCoroutine(viewModel, context, repeatInterval, continuation));
        repeatInterval.observe(this, repeatObserver);

        loadAd(root);

        return root;
    }

    /**
     * Opens the system picker for notification sounds inside a chooser titled sound_selection. It
     * preselects the device's default notification URI rather than the stored defaultRingtone, and
     * the result comes back to onActivityResult under REQUEST_RINGTONE.
     */
    public final void pickRingtone() {
        Uri existingRingtoneUri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION
        );

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingRingtoneUri);
        Intent chooser = Intent.createChooser(intent,
                getString(R.string.sound_selection));

        startActivityForResult(chooser, REQUEST_RINGTONE);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Opens the picker only for the ringtone request with a first result of granted; an empty
        // grantResults array, which the platform delivers when the request is interrupted, leaves
        // it closed.
        if ((requestCode == REQUEST_RINGTONE) && grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            pickRingtone();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored, so defaultRingtone keeps its value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_RINGTONE) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI, which the picker returns for its silent choice, falls back to the
            // default notification sound.
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            String uriString = uri.toString();
            // On API 26 and up, the channel is recreated at once with the new sound and the
            // current view model flags, because an existing channel's sound cannot be changed
            // afterwards.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationHelper.createChannel(
                        getContext(),
                        viewModel.ringtoneChecked,
                        viewModel.vibroChecked,
                        uri
                );
            }
            // The new URI is kept only in the view model until onPause saves it.
            viewModel.defaultRingtone = uriString;
            ringtoneButton.setText(getRingtoneTitle());
        }
    }

    @Override
    public void onDetach() {
        // context is cleared before super.onDetach(); any code that uses context must run before this.
        context = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 26) {
            if (getContext() != null) {
                // The channel is rebuilt only when the sound checkbox differs from
                // savedSoundEnabled or the vibration checkbox differs from savedVibroEnabled.
                boolean soundChanged = viewModel.savedSoundEnabled != soundCheckBox.isChecked();
                boolean vibroChanged = viewModel.savedVibroEnabled != vibrationCheckBox.isChecked();
                if (soundChanged || vibroChanged) {
                    // The rebuilt channel takes the checkbox states directly and the stored
                    // ringtone parsed from defaultRingtone.
                    NotificationHelper.createChannel(
                            getContext(),
                            soundCheckBox.isChecked(),
                            vibrationCheckBox.isChecked(),
                            Uri.parse(viewModel.defaultRingtone)
                    );
                }
            }
        }
        // Every setting except repeatInterval goes into SettingsContainer. repeatInterval is stored
        // separately under "repeat_interval" in "repeat_pref".
        SettingsContainer settings = new SettingsContainer(
                viewModel.defaultRingtone,
                viewModel.selectedTimeFormat,
                viewModel.selectedDateFormat,
                viewModel.defaultTakesCount,
                viewModel.ringtoneChecked,
                viewModel.vibroChecked
        );
        viewModel.settingsRepository.saveSettings(settings);
        // This uses the context field, which onDetach clears; onPause runs before detach, so the
        // field is still set here.
        context.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE)
                .edit()
                .putInt("repeat_interval", viewModel.repeatInterval)
                .apply();
    }
}
