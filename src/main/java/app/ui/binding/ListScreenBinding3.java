/*
 * Binds a list screen rooted in a ConstraintLayout with a title, a RecyclerView, an action Button
 * and a SwipyRefreshLayout. inflate builds StringIds.listScreenLayout without attaching it, adds
 * it with addView only on request, and passes the root to bind. bind looks up the four children in
 * order and throws on the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding3 implements ViewBinding {
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final Button action;

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView title;

    @NonNull
    public final SwipyRefreshLayout refresh;

    /**
     * Parameter order (root, title, list, action, refresh) differs from field declaration order;
     * bind passes its arguments in parameter order.
     */
    private ListScreenBinding3(
         @NonNull ConstraintLayout root, 
         @NonNull TextView title, 
         @NonNull RecyclerView list, 
         @NonNull Button action, 
         @NonNull SwipyRefreshLayout refresh) {
        this.root = root;
        this.title = title;
        this.list = list;
        this.action = action;
        this.refresh = refresh;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ListScreenBinding3 bind(@NonNull View view) {
        int id = IdRes.title;
        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = IdRes.list;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (list != null) {
                id = IdRes.action;
                Button action = (Button) ViewBindings.findChildViewById(view, id);
                if (action != null) {
                    // refresh is the last lookup: if title, list and action are present but
                    // refresh is not, id holds IdRes.refresh and the message names it.
                    id = IdRes.refresh;
                    SwipyRefreshLayout refresh = (SwipyRefreshLayout) ViewBindings.findChildViewById(view, id);
                    if (refresh != null) {
                        // The root is cast to ConstraintLayout only after all four children have
                        // been found.
                        return new ListScreenBinding3((ConstraintLayout) view, title, list, action, refresh);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ListScreenBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(StringIds.listScreenLayout, parent, false);
        // A true attachToParent needs a non-null parent, as parent.addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
