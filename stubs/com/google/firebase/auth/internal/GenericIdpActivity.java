// Stand-in for Firebase Auth's GenericIdpActivity; only its static IdpSupport field is read.
package com.google.firebase.auth.internal;

import authimpl.IdpSupport;

public class GenericIdpActivity {
    public static IdpSupport Q;
}
