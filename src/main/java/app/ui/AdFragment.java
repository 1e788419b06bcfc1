package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ru.melsano.medicationregimen.R;

/**
 * Fragment whose layout holds a banner, R.id.ad_view, filled by loadAd.
 */
public class AdFragment extends Fragment {

    public void loadAd(View root) {
        AdView adView = root.findViewById(R.id.ad_view);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
