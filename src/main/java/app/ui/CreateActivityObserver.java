package app.ui;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.ui.CreateActivity;

/**
 * CreateActivity's twin of NavigationObserver: CREATE and ADD show the create form, LIST, SAVE and
 * DELETE the list, in the activity's own container.
 */
public class CreateActivityObserver implements Observer {

    public final CreateActivity activity;

    public CreateActivityObserver(CreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Object actionType) {
        switch ((app.core.ActionType) actionType) {
            case CREATE:
            case ADD:
                activity.showCreateFragment();
                break;
            case LIST:
            case SAVE:
            case DELETE:
                activity.replaceFragmentWithTitle(new RegimenListFragment(), R.id.fragment_container, R.string.name_list);
                break;
            default:
                break;
        }
    }
}
