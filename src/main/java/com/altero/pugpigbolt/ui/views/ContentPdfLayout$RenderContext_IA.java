/*
 * Declares an empty final class with no declared members.
 */
package com.altero.pugpigbolt.ui.views;

public final class ContentPdfLayout$RenderContext_IA {}
