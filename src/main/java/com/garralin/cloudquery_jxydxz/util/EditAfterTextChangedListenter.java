/*
 * TextWatcher base class with empty before/on-change callbacks, so subclasses implement only
 * afterTextChanged.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.text.TextWatcher;

/**
 * 只需实现 afterTextChanged 的输入监听
 */
public abstract class EditAfterTextChangedListenter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
