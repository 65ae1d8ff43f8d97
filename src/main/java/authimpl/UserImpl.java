/*
 * Empty user type held by SignInResultImpl.
 */
package authimpl;

public class UserImpl {}
