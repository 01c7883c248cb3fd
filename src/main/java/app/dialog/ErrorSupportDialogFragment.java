/*
 * Provides the same wrapper as the framework version, but built on the AndroidX DialogFragment.
 * newInstance stores a non-null Dialog and an optional cancel listener, onCreateDialog returns
 * that dialog, and onCancel passes cancel events on. With no stored dialog, the fragment stops
 * showing as a dialog and returns a single cached empty AlertDialog built from its context.
 */
package app.dialog;

import com.google.android.gms.common.internal.Preconditions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class ErrorSupportDialogFragment extends androidx.fragment.app.DialogFragment {
    private Dialog alertDialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog dialog;

    public static ErrorSupportDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        ErrorSupportDialogFragment errorSupportDialogFragment = new ErrorSupportDialogFragment();
        // checkNotNull throws with the given message when the dialog is null, so newInstance never
        // stores null.
        Dialog dialog2 = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        dialog2.setOnCancelListener(null);
        dialog2.setOnDismissListener(null);
        errorSupportDialogFragment.dialog = dialog2;
        if (onCancelListener != null) {
            errorSupportDialogFragment.cancelListener = onCancelListener;
        }
        return errorSupportDialogFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        // With no listener set, cancel events are dropped here.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            setShowsDialog(false);
            if (this.alertDialog == null) {
                // The AlertDialog is built at most once and reused on later calls; checkNotNull
                // throws if the fragment has no context yet.
                this.alertDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getContext())).create();
            }
            return this.alertDialog;
        }
        return dialog;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }
}
