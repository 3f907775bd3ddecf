package com.elsaren.backend;

/** A request the backend stand-in refuses: answered with HTTP 200 and this code/msg, as the app expects. */
final class Fail extends RuntimeException {
    final String code;

    Fail(String code, String msg) {
        super(msg);
        this.code = code;
    }

    /** A refused business action (wrong code, too little balance, ...). */
    static Fail of(String msg) {
        return new Fail("500", msg);
    }

    static Fail notFound(String what) {
        return new Fail("404", what + "不存在");
    }

    static Fail login() {
        return new Fail("100", "请先登录");
    }
}
