// Stand-in for EaseUI's contact (the project's EaseUI module is not served by any registry).
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nickname;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The user name while no nickname is set. */
    public String getNickname() {
        return nickname == null ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The stand-in lists draw no avatars, so the address is not kept. */
    public void setAvatar(String avatar) {
    }
}
