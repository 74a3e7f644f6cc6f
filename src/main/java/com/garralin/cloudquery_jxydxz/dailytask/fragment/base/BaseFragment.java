/*
 * Abstract contract for detail fragments: the host passes in the original Gallery and a keyboard
 * listener, asks checkChange, and calls save with a Gallery, each check returning a boolean.
 */
package com.garralin.cloudquery_jxydxz.dailytask.fragment.base;

import android.app.Fragment;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;

/**
 * 图斑详情页的基类：保存、修改检查、软键盘监听
 */
public abstract class BaseFragment extends Fragment {
    public interface OnKeyBoardLister {
        void showBaord(boolean show);
    }

    public abstract boolean save(Gallery gallery);

    public abstract boolean checkChange();

    public abstract void setOrginGallery(Gallery gallery);

    public abstract void setOnKeyBoardLister(OnKeyBoardLister keyBoardLister);
}
