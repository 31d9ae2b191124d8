/*
 * Page that shows a generic list of items through a UserDetailListController; cell content comes
 * from the delegate set on it.
 */
package com.zalvivo.commandapp.users;

import android.content.Context;
import android.widget.ListView;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.util.UserDetailListController;

import java.util.List;

public class UserDetailListView<T> extends GCView
{
    private UserDetailListController<T> controller;

    public UserDetailListView(Context context, int layoutId)
    {
        super(context, layoutId);
        // Passes this view so the delegate can tell which list a cell belongs to, as
        // UserDetailView does by reference.
        controller = new UserDetailListController<>(context, (ListView)findViewById(R.id.user_detail_listview), this);
    }

    public void setItems(List<T> items)
    {
        controller.setItems(items);
    }

    public void setDelegate(UserDetailListController.Delegate delegate)
    {
        controller.setDelegate(delegate);
    }
}
