package com.altero.pugpigbolt.util;

/**
 * A function of one value, e.g. the lookup that gives a substitution token its text.
 */
public interface ICallableWith<A, R> {
    /**
     * A null result is allowed: stringWithSubstitutions then keeps the token as written.
     */
    R call(A argument);
}
