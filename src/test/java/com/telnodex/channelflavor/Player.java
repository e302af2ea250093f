package com.telnodex.channelflavor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.shadows.ShadowDialog;

// The player's part on screen, for the tests and the example: waits for a dialog and answers it.
final class Player {
    // Runs the main looper until a dialog other than previous is the latest one, for up to 5 s.
    static AlertDialog awaitDialog(Dialog previous) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != previous) {
                return (AlertDialog) latest;
            }
            Thread.sleep(100);
        }
        fail("no dialog opened");
        return null;
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void fillRealName(AlertDialog form, String name, String idNumber) {
        LinearLayout fields = (LinearLayout) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        EditText idField = (EditText) fields.getChildAt(1);
        // Typed key by key, as on a keyboard, so that the field's input type applies.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(idNumber.toCharArray())) {
            idField.dispatchKeyEvent(key);
        }
        confirm(form);
    }
}
