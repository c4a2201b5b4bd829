package com.altero.pugpigbolt.navigation

import android.net.Uri
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.altero.pugpigbolt.App

/**
 * Whether [directions] can be followed from where this controller is now. A tap or a callback that
 * arrives after the screen has already moved on (or before a graph is set) would otherwise make
 * navigate() throw for an action the current destination does not know.
 */
fun NavController.canNavigate(directions: NavDirections): Boolean =
    currentDestination?.getAction(directions.actionId) != null

/**
 * Whether [uri] is the command deep link [command]: a link on the live or an alias domain with the
 * path /c/<command> (for example /c/signin), which asks the app to do something, such as opening
 * the sign-in, rather than to show a page.
 */
fun isCommandDeepLink(uri: Uri, command: String): Boolean =
    App.getConfig().shouldOpenInternally(uri) && uri.pathSegments == listOf("c", command)
