/*
 * Handles the suggestions dialog's positive button. It starts a mail intent to the given address,
 * records the dialog as shown through DialogMaker, then dismisses it.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class SuggestionsOkClickListener implements DialogInterface.OnClickListener {
    public final DialogMaker maker;
    public final String address;

    public SuggestionsOkClickListener(DialogMaker maker, String address) {
        this.maker = maker;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens an e-mail to the suggestions address; like RateItClickListener, the dialog then
        // stops for good.
        Intent it = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
        it.setData(Uri.parse("mailto:" + address));
        maker.context.startActivity(it);
        DialogMaker.markAsShown(maker);
        dialogInterface.dismiss();
    }
}
