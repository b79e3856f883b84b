package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * A popup menu anchored to a view, built on AppCompat's menu classes. A chosen item goes to
 * menuItemClickListener.
 */
public class AnchoredPopupMenu {
    public interface MenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public final Context context;
    public final MenuBuilder menu;
    public final MenuPopupHelper popupHelper;
    public MenuItemClickListener menuItemClickListener;

    public AnchoredPopupMenu(Context context, View anchor) {
        this.context = context;
        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
                return menuItemClickListener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) { }
        });
        popupHelper = new MenuPopupHelper(context, menu, anchor);
    }
}
