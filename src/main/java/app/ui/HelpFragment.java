/*
 * Shows the static help screen by inflating its layout. It holds no state or listeners, and the
 * empty public constructor lets the framework recreate it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.melsano.medicationregimen.R;

public class HelpFragment extends Fragment {

    public HelpFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
