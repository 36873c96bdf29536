/*
 * Parsed login response holding the token, UserData and Trumpet. It is saved whole, and later
 * login steps change it in place. BindPhoneStep calls setPhone and IdentifyStep calls
 * setIdentified, and each then saves the object again, so a later start skips the steps the server
 * has already accepted.
 */
package com.tordania.xtsdk.bean;

/**
 * The server's answer to a login, saved as the login data for the next start: the session token,
 * the account and the sub-account (trumpet) the game plays with.
 */
public class XtLoginResult {
    private String token;
    private UserData userData;
    private Trumpet trumpet;

    public String getToken() {
        return token;
    }

    public UserData getUserData() {
        return userData;
    }

    public Trumpet getTrumpet() {
        return trumpet;
    }

    public static class UserData {
        private String account;
        private String phone;
        /**
         * False until the identify step succeeds, unless the parsed response already set it.
         */
        private boolean identified;

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isIdentified() {
            return identified;
        }

        public void setIdentified(boolean identified) {
            this.identified = identified;
        }
    }

    public static class Trumpet {
        private String openId;

        public String getOpenId() {
            return openId;
        }
    }
}
