/*
 * Stand-in for the Amazon Appstore SDK (in-app purchasing), which is not on Maven Central and has
 * no store to talk to here. It has only the members AmazonAuthorisation calls, and it answers
 * "unpaid": a signed-in user with no purchases, no product details, and every purchase failing.
 * Answers arrive on the main thread, as the real SDK delivers them.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult { FULFILLED, UNAVAILABLE }
