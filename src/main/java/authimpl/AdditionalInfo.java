/*
 * Empty type stored as the additional-info part of SignInResultImpl.
 */
package authimpl;

public class AdditionalInfo {}
