package unnamed;

import android.content.Context;

import androidx.appcompat.view.SupportMenuInflater;

/**
 * Inflates menu resources into the copy menu, as AppCompat's popup menu does.
 */
public class PopupMenuInflater extends SupportMenuInflater {
    public PopupMenuInflater(Context context) {
        super(context);
    }
}
