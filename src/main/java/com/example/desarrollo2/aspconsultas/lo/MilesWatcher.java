/*
 * TextWatcher that regroups an EditText's digits with comma thousands separators after every edit,
 * leaving text that contains a period ungrouped.
 */
package com.example.desarrollo2.aspconsultas.lo;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class MilesWatcher implements TextWatcher {
    /**
     * Weak reference so the watcher does not keep the EditText alive; once it is collected, edits
     * are ignored.
     */
    private final WeakReference<EditText> editTextWeakReference;

    public MilesWatcher(EditText editText) {
        editTextWeakReference = new WeakReference<EditText>(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = editTextWeakReference.get();
        if (editText == null) return;
        if(editable.toString().isEmpty()) return;
        // Detached while rewriting, since setText would otherwise call afterTextChanged again and
        // loop; it is re-added at the end.
        editText.removeTextChangedListener(this);


        String value = editable.toString();
        if (!editable.toString().contains(".")) {
            String stringresult = "";

            // Old commas are stripped first so each edit regroups from scratch: "1234567" becomes
            // "1,234,567", as j counts digits from the right and a comma is added each time it
            // reaches a multiple of three.
            String givenstring = value.replaceAll(",", "");

            // Inserta una coma cada tres dígitos, de derecha a izquierda
            for (int i = givenstring.length() - 1, j = 0; i >= 0; i--, j++) {

                if (j % 3 == 0 && j > 0) {
                    stringresult = "," + stringresult;
                }
                stringresult = givenstring.charAt(i) + stringresult;

            }

            value = stringresult;
        }


        Log.v("Log", editable.toString());
        Log.v("Log", value);
        editText.setText(value);
        // The cursor goes to the end, since the rewritten text can be longer than what was typed.
        editText.setSelection(value.length());

        editText.addTextChangedListener(this);
    }
}
