/*
 * Callbacks that LoginManager fires after a successful login and after logout.
 */
package com.sellevo.mocon.core.login;

public interface OnLoginListener {
    public void onLogin();

    public void onLogout();
}
