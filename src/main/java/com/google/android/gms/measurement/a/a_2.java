/*
 * Holds one service object and forwards each call, with its arguments unchanged, to one of its
 * methods, returning whatever that method returns.
 */
package com.google.android.gms.measurement.a;

import android.os.Bundle;

import c.a.a.a.d.c.g;

import java.util.List;
import java.util.Map;

public class a_2 {

    /**
     * Set once in the constructor and never replaced.
     */
    private final g service;

    public a_2(g service) {
        this.service = service;
    }

    public void a(String first, String second, Bundle bundle) {
        service.z(first, second, bundle);
    }

    public List<Bundle> b(String first, String second) {
        return service.w(first, second);
    }

    public int c(String value) {
        return service.G(value);
    }

    public Map<String, Object> d(String first, String second, boolean flag) {
        return service.f(first, second, flag);
    }

    public void e(Bundle bundle) {
        service.j(bundle);
    }

    public final void f(boolean flag) {
        service.r(flag);
    }
}
