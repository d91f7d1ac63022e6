/*
 * Abstract TextWatcher that also holds an EditText, set through set_et, which returns the watcher
 * itself for chaining.
 */
package com.example.desarrollo2.aspconsultas.lo;

import android.text.TextWatcher;
import android.widget.EditText;

public abstract class MyTextWatcher implements TextWatcher {

    public EditText et;

    public MyTextWatcher set_et(EditText etx) {
        et = etx;
        return this;
    }
}
