/*
 * Holds the custom permission name string used for push messaging.
 */
package com.evsatro.waimaibang;

public final class Manifest {
    public static final class permission {
        public static final String push="cn.bmob.permission.push";
    }
}
