/*
 * Declares an empty final class with no members.
 */
package com.altero.pugpigbolt.domain;

public final class StoriesFeed$Response_IA
{

}
