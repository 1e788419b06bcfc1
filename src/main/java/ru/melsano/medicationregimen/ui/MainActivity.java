/*
 * Main screen that starts on FaceFragment and, in the layout with a detail container, hosts the
 * regimen list beside it; without that container, list requests open CreateActivity instead. When
 * launched from a tapped reminder with a regimen UUID, it loads the regimen, posts CREATE for
 * NavigationObserver and broadcasts DISMISS so AlarmService clears the repeat flag. Back resets
 * the view model's page and selection and may show a rate dialog; while the dialog is up, the back
 * navigation waits for onDismissed.
 */
package ru.melsano.medicationregimen.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.core.ActionType;
import app.regimen.di.RegimenRepository;
import app.ui.DialogMaker;
import app.ui.FaceFragment;
import app.ui.FeedbackCancelListener;
import app.ui.NavigationObserver;
import app.ui.NeverShowCheckListener;
import app.ui.PageType;
import app.ui.RateDialogClickListener;
import app.ui.RegimenListFragment;
import app.ui.SingleFragmentActivity;
import app.ui.SuggestionsClickListener;
import app.settings.RegimenViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.MobileAds;

import java.util.Locale;
import java.util.UUID;

import ru.melsano.medicationregimen.MedicationApp;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.notifications.DismissReceiver;

public class MainActivity extends SingleFragmentActivity implements DialogMaker.DialogCallback {

    /**
     * Non-null only when the layout contains R.id.detail_container; showListFragment uses it to
     * choose between showing the list in place and starting CreateActivity.
     */
    public View detailContainer;
    public static final int launchFlag = 0;
    public RegimenViewModel viewModel;
    public RegimenRepository appComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the view model exists during the base class's setup.
        appComponent = ((MedicationApp)getApplication()).getAppComponent().getRegimenRepository();
        viewModel = appComponent.regimenComponent.viewModelProvider.get();

        super.onCreate(savedInstanceState);

        Fragment startFragment = new FaceFragment();
        // A new FaceFragment is passed to replaceFragment at every create, including when
        // savedInstanceState is non-null.
        replaceFragment(startFragment);

        detailContainer = findViewById(R.id.detail_container);

        // Getting the FirebaseAnalytics instance starts analytics; the returned object is not
        // kept.
        FirebaseAnalytics.getInstance(this);

        // Mobile Ads initialization
        MobileAds.initialize(this);

        NavigationObserver navObserver = new NavigationObserver(this);
        viewModel.buttonAction.observe(this, navObserver);

        // When the layout has R.id.detail_container, the two-panel flag is set at every create.
        if (detailContainer != null) {
            // AlarmService reads this setting to send notification taps to MainActivity rather
            // than CreateActivity; this class only ever sets it to true.
            viewModel.settingsRepository.setTwoPanelScreen(true);
        }
        UUID regimenUuid = getRegimenUuid(getIntent());
        if (regimenUuid != null) {
            viewModel.loadRegimen(regimenUuid);
            viewModel.postButtonAction(ActionType.CREATE);

            Context context = getApplicationContext();
            Intent dismissIntent = new Intent(context, DismissReceiver.class);
            dismissIntent.setAction("ru.melsano.medicationregimen.DISMISS");
            // Routed through DismissReceiver to AlarmService, which clears the saved repeat flag
            // once the reminder has been opened.
            context.sendBroadcast(dismissIntent);
        }
    }

    @Override
    public int getLayoutId() {
        // The master layout, the only one here whose presence of R.id.detail_container decides
        // two-panel mode.
        return R.layout.activity_master;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Same handling as CreateActivity's menu, without the home item.
        switch (item.getItemId()) {
            case R.id.item_help:
                intent = new Intent(this, HelpActivity.class);
                break;
            case R.id.item_rate:
                Uri uri = Uri.parse(getString(R.string.app_url));
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                break;
            case R.id.item_settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app opens the rate link, and that must not close this one
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        viewModel.fragmentType = PageType.NONE;
        viewModel.selectedRegimen = null;
        boolean isDialogShown = false;
        // Under a default locale whose ISO3 language is "kaz", both the rate dialog and its
        // counter are skipped.
        boolean availableCustomLanguage = Locale.getDefault().getISO3Language().equals("kaz");
        if (!availableCustomLanguage) {
            DialogMaker dialogMaker = new DialogMaker(this);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(dialogMaker.context);
            Log.i("DialogMaker", "Do Show ? " + preferences.getBoolean("not_show_dialog", false));
            // the rate dialog comes up once in every 15 back presses unless the user opted out
            if (!PreferenceManager.getDefaultSharedPreferences(dialogMaker.context).getBoolean("not_show_dialog", false)) {
                SharedPreferences countPreferences = PreferenceManager.getDefaultSharedPreferences(dialogMaker.context);
                // The counter runs 0 to 14 and wraps: a stored 13 becomes 14 and shows the dialog,
                // and a stored 14 becomes 0. From a fresh install, the first dialog comes on the
                // 14th back press.
                int repeatCount = (countPreferences.getInt("in_count", 0) + 1) % 15;
                countPreferences.edit().putInt("in_count", repeatCount).apply();
                Log.i("DialogMaker", "Repeat count - " + repeatCount);
                if (repeatCount == 14) {
                    View view = LayoutInflater.from(dialogMaker.context).inflate(R.layout.rate_dialog, null);
                    ((CheckBox) view.findViewById(R.id.do_not_box)).setOnCheckedChangeListener(new NeverShowCheckListener(dialogMaker));
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialogMaker.context);
                    dialogBuilder.setTitle(R.string.do_you_like);
                    dialogBuilder.setView(view);
                    dialogBuilder.setPositiveButton(R.string.yes, new RateDialogClickListener(dialogMaker));
                    FeedbackCancelListener notNowListener = new FeedbackCancelListener(dialogMaker);
                    dialogBuilder.setNeutralButton(R.string.not_now, notNowListener);
                    dialogBuilder.setNegativeButton(R.string._no, new SuggestionsClickListener(dialogMaker));
                    dialogBuilder.create().show();
                    isDialogShown = true;
                }
            }
        }
        // When the dialog is shown the activity stays open; onDismissed later performs the back
        // navigation skipped here.
        if (!isDialogShown) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks LIST_FRAGMENT in the view model, then shows the list in the detail container in
     * two-panel mode. In single-panel mode it starts CreateActivity instead, whose onCreate shows
     * the list when its view model's fragmentType is LIST_FRAGMENT.
     */
    public static void showListFragment(MainActivity activity) {
        activity.viewModel.setFragmentType(PageType.LIST_FRAGMENT);

        Fragment listFragment = new RegimenListFragment();
        if (activity.detailContainer != null) {
            activity.replaceFragmentWithTitle(listFragment, R.id.detail_container, R.string.name_list);
        } else {
            Intent intent = new Intent(activity, CreateActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDismissed() {
        // Calls the base back handling directly, bypassing this class's onBackPressed, so the
        // counter and dialog are not triggered again.
        super.onBackPressed();
    }
}
