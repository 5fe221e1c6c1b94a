package com.umeng.fb;

import android.content.Context;

/** Stand-in for the feedback SDK's agent (called under this obfuscated name): a no-op. */
public class a_2 {
    public a_2(Context context) {
    }

    public void b(String welcomeInfo) {
    }

    public void c() {
    }

    public void f() {
    }

    public void g() {
    }

    public void h() {
    }
}
