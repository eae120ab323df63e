package com.sdk.douyou;

/**
 * Implemented by the game: DouYouManage.homeBefore() calls home() after logging out.
 */
public interface GameHomeCallback {
    void home();
}
