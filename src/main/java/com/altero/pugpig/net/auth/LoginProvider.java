package com.altero.pugpig.net.auth;

/**
 * How a reader signs in to an auth provider when it is not the app's own form: the config's
 * AuthConfig.getLoginProvider() returns one for web sign-in types and null for the form, and
 * PugpigAuthorisation routes its login through it.
 */
public abstract class LoginProvider {
}
