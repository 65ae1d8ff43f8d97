// Stand-in for Firebase Auth's FirebaseAuth (the sign-in backend's front); only used as a type here.
package com.google.firebase.auth;

public class FirebaseAuth {}
