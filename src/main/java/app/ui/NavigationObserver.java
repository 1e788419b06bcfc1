/*
 * Reacts to posted button actions for MainActivity, either showing the list fragment or opening
 * the regimen create screen. Opening first records CREATE_FRAGMENT as the page type. It then
 * places a fresh CreateRegimenFragment in the detail container when the activity has one, or
 * starts CreateActivity otherwise.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.core.ActionType;
import app.core.AppFlags;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.ui.CreateActivity;
import ru.melsano.medicationregimen.ui.MainActivity;

public class NavigationObserver implements Observer {

    public final MainActivity activity;

    public NavigationObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Object actionType) {
        // LIST, SAVE and DELETE refresh the screen state, CREATE and ADD open the create screen;
        // NONE is ignored.
        ActionType action = (ActionType) actionType;
        if (action != ActionType.CREATE) {
            if (action == ActionType.LIST || action == ActionType.SAVE || action == ActionType.DELETE) {
                MainActivity.showListFragment(activity);
                return;
            }
            if (action != ActionType.ADD) {
                return;
            }
        }
        // AppFlags.enabled swallows exactly one create request and is reset here.
        if (AppFlags.enabled) {
            AppFlags.enabled = false;
        } else {
            activity.viewModel.setFragmentType(PageType.CREATE_FRAGMENT);
            if (activity.detailContainer != null) {
                Bundle args = new Bundle();
                // "regimen_id" is put as null, so the new fragment receives no existing regimen
                // id.
                args.putSerializable("regimen_id", null);
                Fragment fragment = new CreateRegimenFragment();
                fragment.setArguments(args);
                activity.replaceFragmentWithTitle(fragment, R.id.detail_container, R.string.name_create);
            } else {
                activity.startActivity(new Intent(activity, CreateActivity.class));
            }
        }
    }
}
