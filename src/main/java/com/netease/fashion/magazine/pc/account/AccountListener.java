/*
 * Callbacks that AccountManager sends after the account changes, on logout, and when the nickname
 * or head image changes.
 */
package com.netease.fashion.magazine.pc.account;

public interface AccountListener {
    public void onAccountChanged(String username);
    public void onLogout();
    public void onNicknameChanged(String nickname);
    public void onHeadImageChanged(String image);
}
