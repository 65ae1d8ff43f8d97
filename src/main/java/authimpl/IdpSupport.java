package authimpl;

public class IdpSupport {}
