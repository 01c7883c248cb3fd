package app.text.render;

import Ld.J_2;
import Ld.b0_2;

public abstract class AppScope {

    /**
     * Created once at class load. Every getScope call returns this same instance.
     */
    private static final J_2 scope = b0_2.c();

    public static final J_2 getScope() {
        return scope;
    }
}
