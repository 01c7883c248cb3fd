/*
 * Abstract screen that lets the user edit a caption and hands it back to the caller as an activity
 * result. Subclasses supply the layout id and the done, back, input and animated views. Every text
 * change is pushed into a NamePresenter, and the done button asks that presenter to confirm. The
 * presenter is given this activity as its NameView, and returnName ends the screen with RESULT_OK.
 * createIntent and parseResult let callers build the launch intent and read the result under the
 * same "caption" key.
 */
package app.preview;

import app.photo.NamePresenter;

import app.ui.helpers.TextWatcherFactory;

import app.util3.UiEventTracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CaptionEditActivity extends AppCompatActivity implements NamePresenter.NameView {

    /**
     * May be null, in which case onCreate does not call setContentView and the subclass must
     * provide its views another way.
     */
    private final Integer layoutRes;
    private final NamePresenter presenter;

    protected CaptionEditActivity(Integer layoutResId) {
        this.layoutRes = layoutResId;
        presenter = new NamePresenter();
    }

    protected abstract View getDoneView();

    private void onPrimaryClicked(View v) {
        UiEventTracker.onViewClick(v);
        submitCaption();
    }

    /**
     * Leaves the result unset, so the caller gets Android's default cancelled result and
     * parseResult returns null.
     */
    private void onSecondaryClicked(View v) {
        UiEventTracker.onViewClick(v);
        getOnBackPressedDispatcher().onBackPressed();
    }

    protected abstract View getBackView();

    protected abstract EditText getCaptionInput();

    protected abstract View getAnimatedView();

    /**
     * Mutates and returns the caller's intent. An animation id of 0 means focusField plays
     * nothing.
     */
    public static Intent createIntent(Intent base, String caption, int animation) {
        base.putExtra("caption", caption);
        base.putExtra("animation", animation);
        return base;
    }

    /**
     * Any result code other than RESULT_OK, cancel included, gives null. On RESULT_OK, result must
     * be non-null.
     */
    public static String parseResult(int resultCode, Intent result) {
        String caption = null;
        if (resultCode == AppCompatActivity.RESULT_OK) {
            caption = result.getStringExtra("caption");
        }
        return caption;
    }

    @Override
    public void focusField() {
        int resId = getIntent().getIntExtra("animation", 0);
        // 0 is the default when the extra is missing, so no animation is loaded.
        if (resId == 0) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(this, resId);
        getAnimatedView().startAnimation(anim);
    }

    @Override
    public String getInputName() {
        return getCaptionInput().getText().toString();
    }

    @Override
    public void returnName(String caption) {
        Intent result = new Intent();
        result.putExtra("caption", caption);
        // The caption goes under the same key that parseResult reads.
        setResult(AppCompatActivity.RESULT_OK, result);
        this.finish();
    }

    @Override
    public void setInputName(String caption) {
        UiEventTracker.setTextSafely(getCaptionInput(), caption);
    }

    public void submitCaption() {
        this.presenter.confirmName();
    }

    /**
     * Keeps the presenter's name in step with the field, so onSaveInstanceState saves what the
     * user typed.
     */
    public void onCaptionChanged(CharSequence text) {
        this.presenter.setName(text.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (layoutRes != null) {
            this.setContentView(layoutRes);
        }

        getDoneView().setOnClickListener((view) -> onPrimaryClicked(view));

        UiEventTracker.addTextChangedListenerSafely(getCaptionInput(), TextWatcherFactory.create((text) -> {
            onCaptionChanged(text);
            return kotlin.Unit.INSTANCE;
        }));

        getBackView().setOnClickListener((view) -> onSecondaryClicked(view));

        // attachView runs first with the launch caption. On recreation the saved caption then
        // replaces it through showName.
        String caption = this.getIntent().getStringExtra("caption");
        this.presenter.attachView(this, caption);
        if (savedInstanceState != null) {
            this.presenter.showName(savedInstanceState.getString("caption"));
        }

        getCaptionInput().requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The restore branch in onCreate reads this back under the same key.
        outState.putString("caption", this.presenter.getName());
    }

    @Override
    public void setConfirmEnabled(boolean selected) {
        // Uses the selected state rather than enabled, so the done view stays clickable either
        // way.
        getDoneView().setSelected(selected);
    }


}
