package com.altero.pugpigbolt.ui.fragment

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.databinding.FragmentLogBinding
import com.altero.pugpigbolt.domain.BoltTheme
import com.altero.pugpigbolt.ui.BaseDialogFragment
import com.altero.pugpigbolt.ui.views.setTint
import com.altero.pugpigbolt.ui.views.setTitle
import com.altero.pugpigbolt.ui.views.setUpWithNavController
import com.altero.pugpigbolt.util.StringUtils
import com.altero.pugpigbolt.util.ThemeUtils

class LogFragment : BaseDialogFragment()
{

    private var _binding: FragmentLogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; access outside that throws.
     */
    private val binding get() = _binding!!

    companion object {
        /**
         * Only on Amazon devices are read grants given to every matching handler package, and the
         * file is added to clipData.
         */
        private fun addAmazonExtraRequirements(context: Context, fileUri: Uri, intent: Intent) {
            if (Build.MANUFACTURER == "Amazon") {
                val handlers = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in handlers) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, FLAG_GRANT_READ_URI_PERMISSION)
                }

                // Appends to clipData rather than replacing it, so earlier attachments keep their
                // entries.
                when (intent.clipData) {
                    null -> intent.clipData = ClipData.newRawUri(null, fileUri)
                    else -> intent.clipData!!.addItem(ClipData.Item(fileUri))
                }
            }
        }

        /**
         * Compose an email with the given information.
         * @param context: The caller context
         * @param directToSendEmailIfPossible: This param tells this function to route directly to a "send email" intent. If the address list is
         * empty, or if there are several candidate apps to handle sendTo, the calling function is still left to route through
         * either "Intent.ACTION_SENDTO" or "Intent.ACTION_SEND" with a wrapper intent for user selection
         * @param addresses: The list of email addresses to send the email to
         * @param subject: The email subject
         * @param text: The text of the email body
         * @param attachments: Any attached file Uris to be sent with the message
         */
        private fun composeEmail(context: Context?, directToSendEmailIfPossible: Boolean, addresses: Array<String>, subject: String, text: String, attachments: ArrayList<Uri>?) {

            // With a null context nothing is sent.
            context?.let { ctx ->
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND_MULTIPLE

                    putExtra(Intent.EXTRA_EMAIL, addresses)
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, text)

                    addFlags(FLAG_GRANT_READ_URI_PERMISSION)

                    // The mailto selector needs at least one address, and only the first is used;
                    // otherwise the intent is typed text/plain.
                    if (directToSendEmailIfPossible && addresses.isNotEmpty()) {
                        // Use an ACTION_SENDTO selector addressed to the first recipient
                        val sendTo = Intent(Intent.ACTION_SENDTO).also {
                            it.data = "mailto:${addresses[0]}".toUri()
                        }
                        this.selector = sendTo
                    } else {
                        // Without a selector, offer the email as plain text
                        type = "text/plain"
                    }
                    attachments?.let {attachedFiles ->
                        putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachedFiles)
                        for (attached in attachedFiles) {
                            addAmazonExtraRequirements(ctx, attached, this)
                        }
                    }
                }
                // Always wrapped in a chooser, even when a selector is set.
                ctx.startActivity(Intent.createChooser(intent, null))
            }
        }

        /**
         * Send an email providing the logs and purchase receipts
         * @param context The caller context
         * @param directToSendEmailIfPossible: This param tells this function to route directly to a "send email" intent. If the address list is
         * empty, or if there are several candidate apps to handle sendTo, the calling function is still left to route through
         * either "Intent.ACTION_SENDTO" or "Intent.ACTION_SEND" with a wrapper intent for user selection
         */
        fun sendLogsInfo(context: Context, directToSendEmailIfPossible: Boolean) {

            // Each export is attached only when its Uri is non-null, so the list may be empty.
            val attachments = ArrayList<Uri>()

            App.getLog().getExportUri()?.let { logUri ->
                attachments.add(logUri)
            }

            App.getAuth().getReceiptsExportUri()?.let { receiptsUri ->
                attachments.add(receiptsUri)
            }

            val subject = "${context.getString(R.string.app_name)}: ${context.getString(R.string.app_version_name)}"
            val emailAddresses = App.getConfig().supportEmails.toTypedArray()
            val text = StringUtils.getLocalisableString(R.string.logs_email_intro)

            composeEmail(context, directToSendEmailIfPossible, emailAddresses, subject, text, attachments)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme_Slide)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentLogBinding.inflate(layoutInflater)
        binding.theme = App.getTheme()

        val toolbar = binding.toolbar
        toolbar.setUpWithNavController(findNavController(), false, true)

        toolbar.setTitle(StringUtils.getLocalisableString(R.string.screen_title_logs), App.getTheme().settings_toolbar_titleFont)
        val tintColour = App.getTheme().settings_toolbar_tintColour
        toolbar.setTint(tintColour)

        requireDialog().window?.let {
            ThemeUtils.themeStatusBar(it, App.getTheme().settings_toolbar_backgroundColour)
        }

        // Item ids 0 and 1 tell the two menu entries apart.
        binding.toolbar.menu.add(0, 0, 0, "Scroll to bottom").also {
            it.setOnMenuItemClickListener { _ ->
                val scrollHeight = (App.getDevice().density() * binding.logText.contentHeight).toInt()
                binding.logText.scrollTo(0, scrollHeight)
                true
            }

            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            it.icon = BoltTheme.getTintedDrawable(android.R.drawable.arrow_down_float, tintColour, false)
        }

        binding.toolbar.menu.add(0, 1, 0, "Email logs").also {
            it.setOnMenuItemClickListener { _ ->
                context?.let { ctx ->
                    sendLogsInfo(ctx, true)
                }
                true
            }

            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            it.icon = BoltTheme.getTintedDrawable(android.R.drawable.ic_menu_send, tintColour, false)
        }

        // If getExportUri returns null this loads the string "null".
        binding.logText.loadUrl(App.getLog().getExportUri().toString())

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

}
