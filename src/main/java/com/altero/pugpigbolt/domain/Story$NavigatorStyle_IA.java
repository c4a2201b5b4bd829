/*
 * An empty final class that holds no fields, methods or behaviour.
 */
package com.altero.pugpigbolt.domain;

public final class Story$NavigatorStyle_IA {
}
