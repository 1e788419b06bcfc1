package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.UUID;

import ru.melsano.medicationregimen.R;

/**
 * Activity that shows one fragment at a time in R.id.fragment_container. A reminder's tap opens a
 * subclass with action "SingleFragmentActivity.launch_regimen" and the regimen's UUID as extra.
 */
public class SingleFragmentActivity extends AppCompatActivity {

    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    public void replaceFragmentWithTitle(Fragment fragment, int containerId, int titleRes) {
        setTitle(titleRes);
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    /**
     * Returns null unless the intent was built by AlarmService for a regimen.
     */
    public UUID getRegimenUuid(Intent intent) {
        if (intent == null || !"SingleFragmentActivity.launch_regimen".equals(intent.getAction())) {
            return null;
        }
        return (UUID) intent.getSerializableExtra("SingleFragmentActivity.regimen_uuid");
    }
}
