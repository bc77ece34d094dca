// Stand-in for the Hyphenate chat SDK's text message body (the real SDK needs Android native
// libraries, so an in-memory stand-in is used).
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
