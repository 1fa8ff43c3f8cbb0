package com.evlatra.cvr.media.listener;

/**
 *  Updating UI icon
 */
public interface OnPlaybackUiListener {

    void setPauseIcon();
    void setPlayIcon();

}
