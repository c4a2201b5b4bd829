/*
 * Declares an empty final class with no fields or methods.
 */
package com.altero.pugpigbolt;

public final class NavGraphDirections$ActionGlobalSavedTimeline_IA {
}
