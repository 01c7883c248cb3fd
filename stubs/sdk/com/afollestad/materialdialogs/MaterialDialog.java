// Stand-in for com.afollestad.materialdialogs.MaterialDialog and its Builder (material-dialogs
// 0.9.x, built on the old com.android.support library that the registry does not serve). A plain
// androidx AppCompatDialog laid out in code: title, content, custom view, item list, progress bar
// and up to three buttons. Only the members the app calls, under the library's own names.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends AppCompatDialog implements View.OnClickListener {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    protected final Builder builder;
    private TextView titleView;
    private TextView contentView;
    private ProgressBar progressBar;
    private final Button[] buttons = new Button[DialogAction.values().length];

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.cancelListener != null) setOnCancelListener(builder.cancelListener);
        if (builder.dismissListener != null) setOnDismissListener(builder.dismissListener);
        if (builder.showListener != null) setOnShowListener(builder.showListener);
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(buildLayout());
    }

    private View buildLayout() {
        Context ctx = builder.context;
        int pad = (int) (24 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        // The icon gets a row of its own above the title, where the library sets it beside the
        // title.
        if (builder.icon != null) {
            ImageView iconView = new ImageView(ctx);
            iconView.setImageDrawable(builder.icon);
            root.addView(iconView);
        }
        titleView = new TextView(ctx);
        titleView.setTextSize(20);
        titleView.setText(builder.title);
        titleView.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        root.addView(titleView);
        contentView = new TextView(ctx);
        contentView.setText(builder.content);
        contentView.setVisibility(builder.content == null ? View.GONE : View.VISIBLE);
        root.addView(contentView);
        if (builder.customView != null) {
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (builder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(ctx);
                scroll.addView(builder.customView);
                root.addView(scroll, lp);
            } else {
                root.addView(builder.customView, lp);
            }
        }
        if (builder.items != null) {
            ListView list = new ListView(ctx);
            list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, builder.items));
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (builder.itemsCallback != null) {
                    builder.itemsCallback.onSelection(this, view, position, builder.items.get(position));
                }
                if (builder.autoDismiss) dismiss();
            });
            root.addView(list);
        }
        if (builder.progressShown) {
            progressBar = builder.progressIndeterminate
                    ? new ProgressBar(ctx)
                    : new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            if (!builder.progressIndeterminate) progressBar.setMax(builder.progressMax);
            root.addView(progressBar);
        }
        LinearLayout bar = new LinearLayout(ctx);
        bar.setGravity(Gravity.END);
        addButton(bar, DialogAction.NEUTRAL, builder.neutralText);
        addButton(bar, DialogAction.NEGATIVE, builder.negativeText);
        addButton(bar, DialogAction.POSITIVE, builder.positiveText);
        root.addView(bar);
        return root;
    }

    private void addButton(LinearLayout bar, DialogAction action, CharSequence text) {
        Button button = new Button(builder.context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTag(action);
        button.setOnClickListener(this);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (action == DialogAction.POSITIVE && builder.positiveColor != 0) {
            button.setTextColor(builder.positiveColor);
        }
        buttons[action.ordinal()] = button;
        bar.addView(button);
    }

    @Override
    public void onClick(View v) {
        DialogAction action = (DialogAction) v.getTag();
        SingleButtonCallback callback;
        switch (action) {
            case POSITIVE: callback = builder.onPositive; break;
            case NEGATIVE: callback = builder.onNegative; break;
            default: callback = builder.onNeutral; break;
        }
        if (callback != null) callback.onClick(this, action);
        if (builder.onAny != null) builder.onAny.onClick(this, action);
        if (builder.autoDismiss) dismiss();
    }

    public final Builder getBuilder() {
        return builder;
    }

    public final View getActionButton(DialogAction which) {
        return buttons[which.ordinal()];
    }

    public final View getCustomView() {
        return builder.customView;
    }

    public final TextView getContentView() {
        return contentView;
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    public final void setContent(CharSequence content) {
        contentView.setText(content);
        contentView.setVisibility(content == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public final void setProgress(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected SingleButtonCallback onNeutral;
        protected SingleButtonCallback onAny;
        protected List<CharSequence> items;
        protected ListCallback itemsCallback;
        protected View customView;
        protected boolean wrapCustomViewInScroll;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected boolean autoDismiss = true;
        protected DialogInterface.OnCancelListener cancelListener;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnShowListener showListener;
        protected Drawable icon;
        protected Theme theme = Theme.LIGHT;
        protected boolean progressShown;
        protected boolean progressIndeterminate;
        protected int progressMax;
        protected int positiveColor;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(int contentRes, Object... formatArgs) {
            return content(context.getString(contentRes, formatArgs));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(res == 0 ? null : context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int res) {
            return negativeText(res == 0 ? null : context.getText(res));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(int res) {
            return neutralText(res == 0 ? null : context.getText(res));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        public Builder items(Collection<?> collection) {
            List<CharSequence> list = new ArrayList<>();
            for (Object item : collection) list.add(String.valueOf(item));
            this.items = list;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = new ArrayList<>(Arrays.asList(items));
            return this;
        }

        public Builder items(int itemsRes) {
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder itemsCallback(ListCallback callback) {
            this.itemsCallback = callback;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            View view = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
            return customView(view, wrapInScrollView);
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder iconRes(int iconRes) {
            return icon(context.getDrawable(iconRes));
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * The theme is only stored here: nothing in this stub reads it, so the dialog keeps the
         * context's own look, unlike the library, which styles the dialog dark or light by it.
         */
        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progressShown = true;
            this.progressIndeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
