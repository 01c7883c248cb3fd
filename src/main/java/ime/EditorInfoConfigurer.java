/*
 * Fills an Android EditorInfo from an s_2 options object and the current text, selection and
 * suggestions. It first picks a raw imeOptions value by matching the r_2 constants, then picks
 * inputType by matching the y_2 constants. Further flags build on those two base values, so the
 * order of steps matters. Unmatched values throw IllegalStateException. Password-type keyboards
 * are kept out of the extra features at the end.
 */
package ime;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import T0.r_2;
import T0.s_2;
import T0.x_2;
import T0.y_2;

import N0.P_2;

public abstract class EditorInfoConfigurer {

    /**
     * True only when every bit of flag is set: flags 0x21 with flag 0x01 gives true, and with flag
     * 0x03 gives false.
     */
    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static final void applyToEditorInfo(android.view.inputmethod.EditorInfo editorInfo, CharSequence text, long selection, s_2 imeOptions, String[] suggestions) {
        int imeAction = imeOptions.e();
        r_2.a_2 actions = r_2.b;
        // Plain assignment that resets imeOptions; each later step ORs its flags onto this value.
        if (r_2.m(imeAction, actions.a())) {
            editorInfo.imeOptions = imeOptions.h() ? 6 : 0;
        } else if (r_2.m(imeAction, actions.e())) {
            editorInfo.imeOptions = 1;
        } else if (r_2.m(imeAction, actions.c())) {
            editorInfo.imeOptions = 2;
        } else if (r_2.m(imeAction, actions.d())) {
            editorInfo.imeOptions = 5;
        } else if (r_2.m(imeAction, actions.f())) {
            editorInfo.imeOptions = 7;
        } else if (r_2.m(imeAction, actions.g())) {
            editorInfo.imeOptions = 3;
        } else if (r_2.m(imeAction, actions.h())) {
            editorInfo.imeOptions = 4;
        } else if (r_2.m(imeAction, actions.b())) {
            editorInfo.imeOptions = 6;
        } else {
            throw new IllegalStateException("invalid ImeAction");
        }

        imeOptions.g();
        FeatureFlagManager.INSTANCE.applyTo(editorInfo, imeOptions.d());

        int keyboardType = imeOptions.f();
        y_2.a_2 types = y_2.b;
        // Each branch assigns inputType outright. Only the a() branch also adds a flag, and it ORs
        // onto the imeOptions already chosen above.
        if (y_2.n(keyboardType, types.h())) {
            editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        } else if (y_2.n(keyboardType, types.a())) {
            editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
            editorInfo.imeOptions |= EditorInfo.IME_FLAG_FORCE_ASCII;
        } else if (y_2.n(keyboardType, types.d())) {
            editorInfo.inputType = InputType.TYPE_CLASS_NUMBER;
        } else if (y_2.n(keyboardType, types.g())) {
            editorInfo.inputType = InputType.TYPE_CLASS_PHONE;
        } else if (y_2.n(keyboardType, types.j())) {
            editorInfo.inputType = InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;
        } else if (y_2.n(keyboardType, types.c())) {
            editorInfo.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
        } else if (y_2.n(keyboardType, types.f())) {
            editorInfo.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
        } else if (y_2.n(keyboardType, types.e())) {
            editorInfo.inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER;
        } else if (y_2.n(keyboardType, types.b())) {
            editorInfo.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
        } else {
            throw new IllegalStateException("Invalid Keyboard Type");
        }

        // When h() is false, text fields become multi-line. If the action also matched a(),
        // IME_FLAG_NO_ENTER_ACTION lets the enter key insert a newline instead of firing an
        // action.
        if (!imeOptions.h() && hasFlag(editorInfo.inputType, InputType.TYPE_CLASS_TEXT)) {
            editorInfo.inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            if (r_2.m(imeOptions.e(), actions.a())) {
                editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
        }
        
        // Capitalization and auto-correct apply only to text classes; a capitalization value
        // matching none of the three constants adds no flag.
        if (hasFlag(editorInfo.inputType, InputType.TYPE_CLASS_TEXT)) {
            int capitalization = imeOptions.c();
            x_2.a_2 capitalizations = x_2.b;
            if (x_2.i(capitalization, capitalizations.a())) {
                editorInfo.inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            } else if (x_2.i(capitalization, capitalizations.e())) {
                editorInfo.inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            } else if (x_2.i(capitalization, capitalizations.c())) {
                editorInfo.inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            }
            if (imeOptions.b()) {
                editorInfo.inputType |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
            }
        }

        editorInfo.initialSelStart = P_2.n(selection);
        editorInfo.initialSelEnd = P_2.i(selection);

        A1.a_2.b(editorInfo, text);

        // Null suggestions are skipped; applyToEditorInfoDefaults passes null to drop them.
        if (suggestions != null) {
            A1.a_2.a(editorInfo, suggestions);
        }
        // Set on every call, after all other imeOptions changes.
        editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_FULLSCREEN;

        // Password keyboards never get the extra features
        if (K.c_2.a() && !y_2.n(imeOptions.f(), types.f()) && !y_2.n(imeOptions.f(), types.e())) {
            // The opposite call with false, in the else branch, covers the password types and the
            // case where K.c_2.a() is false.
            A1.a_2.c(editorInfo, true);
            ExtraEditorFeatures.INSTANCE.enable(editorInfo);
        } else {
            A1.a_2.c(editorInfo, false);
        }
    }

    // Bit 8 of the mask drops the suggestions
    public static void applyToEditorInfoDefaults(android.view.inputmethod.EditorInfo editorInfo, CharSequence text, long selection, s_2 imeOptions, String[] suggestions, int mask, Object flags) {
        // Mask 12 has bit 8 set, so suggestions become null; mask 4 keeps them.
        applyToEditorInfo(editorInfo, text, selection, imeOptions, (mask & 8) != 0 ? null : suggestions);
    }
}
