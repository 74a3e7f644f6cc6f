/*
 * Extends BaseFragment with adding an audio Media and a change check that excludes audio.
 */
package com.garralin.cloudquery_jxydxz.dailytask.fragment.base;

import com.garralin.cloudquery_jxydxz.gallery.bean.Media;

/**
 * 带语音记录的详情页
 */
public abstract class BaseWithAudioFragment extends BaseFragment {
    public abstract void addAudio(Media media);

    public abstract boolean checkChangeWithoutAudio();
}
