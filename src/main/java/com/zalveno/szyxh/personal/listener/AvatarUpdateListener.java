/*
 * Callback that AvatarPicker invokes after a successful avatar upload so its host can redraw the
 * avatar.
 */
package com.zalveno.szyxh.personal.listener;

public interface AvatarUpdateListener {

    /**刷新数据*/
    void refreshAvatar();
}
