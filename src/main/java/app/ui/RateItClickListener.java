package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ru.melsano.medicationregimen.R;

public class RateItClickListener implements DialogInterface.OnClickListener {
    public final DialogMaker maker;

    public RateItClickListener(DialogMaker maker) {
        this.maker = maker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(maker.context.getString(R.string.app_url)));
        // If no activity handles the link, startActivity throws before markAsShown, so the flag
        // stays unset and the dialog only closes.
        try {
            maker.context.startActivity(it);
            DialogMaker.markAsShown(maker);
        } catch (ActivityNotFoundException e) {
            // nothing opens the link, so there is nothing more to do
        }
        dialogInterface.dismiss();
    }
}
