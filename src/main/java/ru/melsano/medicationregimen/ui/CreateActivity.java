/*
 * Single-fragment screen that shows the regimen builder or the regimen list, chosen by the view
 * model's fragmentType at creation. A regimen UUID in the launch intent, as put there by a tapped
 * reminder from AlarmService, switches the screen to the builder loaded with that regimen. It also
 * broadcasts DISMISS, which DismissReceiver routes back to AlarmService to clear the repeat flag.
 * CreateActivityObserver handles the view model's button actions, and Back resets the view model's
 * page and selection.
 */
package ru.melsano.medicationregimen.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.core.ActionType;
import app.core.AppFlags;
import app.regimen.di.RegimenRepository;
import app.ui.CreateActivityObserver;
import app.ui.CreateRegimenFragment;
import app.ui.PageType;
import app.ui.RegimenListFragment;
import app.ui.SingleFragmentActivity;
import app.settings.RegimenViewModel;

import java.util.UUID;

import ru.melsano.medicationregimen.MedicationApp;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.notifications.DismissReceiver;

public class CreateActivity extends SingleFragmentActivity {

    public RegimenViewModel viewModel;
    public static final int launchFlag = 0;

    /**
     * Sets up regimen builder fragment on the screen.
     */
    public final void showCreateFragment() {
        Fragment create = new CreateRegimenFragment();
        Bundle bundle = new Bundle();
        // The "regimen_id" argument is present but null, so the builder opens without a regimen
        // id.
        bundle.putSerializable("regimen_id", null);
        create.setArguments(bundle);
        replaceFragmentWithTitle(create, R.id.fragment_container, R.string.name_create);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The view model is fetched before super.onCreate, so it exists during the base class's
        // setup and for the fragment choice below.
        RegimenRepository appComponent = ((MedicationApp) getApplication())
                .getAppComponent()
                .getRegimenRepository();
        viewModel = appComponent.regimenComponent.viewModelProvider.get();

        super.onCreate(savedInstanceState);

        // CREATE_FRAGMENT shows the builder and LIST_FRAGMENT the list; other values add no
        // fragment here.
        PageType currentFragment = viewModel.fragmentType;
        if (currentFragment == PageType.CREATE_FRAGMENT) {
            showCreateFragment();
        } else if (currentFragment == PageType.LIST_FRAGMENT) {
            Fragment listFragment = new RegimenListFragment();
            replaceFragmentWithTitle(listFragment, R.id.fragment_container, R.string.name_list);
        }
        CreateActivityObserver activityObserver = new CreateActivityObserver(this);
        viewModel.buttonAction.observe(this, activityObserver);

        UUID regimenUuid = getRegimenUuid(getIntent());
        if (regimenUuid != null) {
            AppFlags.enabled = true;
            viewModel.setFragmentType(PageType.CREATE_FRAGMENT);
            // Loads the regimen into the view model, then posts CREATE, which
            // CreateActivityObserver receives.
            viewModel.loadRegimen(regimenUuid);
            viewModel.postButtonAction(ActionType.CREATE);
            // If fragmentType was already CREATE_FRAGMENT, the builder fragment is replaced a second
            // time.
            showCreateFragment();

            Context context = getApplicationContext();
            Intent dismissIntent = new Intent(context, DismissReceiver.class);
            dismissIntent.setAction("ru.melsano.medicationregimen.DISMISS");
            // DISMISS goes to DismissReceiver, which passes it to AlarmService as a repeat-dismiss
            // start, so opening a reminder also stops its repeats from being flagged.
            context.sendBroadcast(dismissIntent);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Help, settings and home open screens of this app; rate opens app_url in whichever app
        // handles ACTION_VIEW; any other item goes to the base class.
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
            case R.id.item_home:
                intent = new Intent(this, MainActivity.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app opens the rate link, and that must not close this one
        }
        // Returns true for all four handled items, even when no activity could be started.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Resetting to NONE means a later onCreate with this state adds no fragment, and the
        // selection no longer points at the regimen just left.
        viewModel.fragmentType = PageType.NONE;
        viewModel.selectedRegimen = null;
        super.onBackPressed();
    }
}
