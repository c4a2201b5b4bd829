/*
 * Exposes selected files from the app's files directory to other apps as content URIs on the given
 * authority, and starts system choosers for adding a calendar event and for sharing a story.
 * externalUriForURL turns a file URL into a content URI and records it. openFile later serves only
 * recorded files, read-only, so it works only after that call. For shares, the chooser reports the
 * picked app through a PendingIntent broadcast, and the receiver registered in the constructor
 * turns that broadcast into an analytics event.
 */
package com.altero.pugpigbolt.android;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.util.FileUtils;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

public class Share {
	private final Context context;
	private final String authority;
	private final String basePath;
	private final Set<String> whiteList = new HashSet<>();
	/**
	 * These strings pair the pending broadcast built in sendShareIntent with the receiver
	 * registered in the constructor: the first is the action and the second is the key of the
	 * story extra.
	 */
	private final String ACTION_SHARED_STORY =  Share.class.getName()+".ACTION_SHARED_STORY";
	private final String SHARED_STORY = Share.class.getName()+".SHARE_STORY";

	public Share(Context context, String authority) {
		this.context = context;
		this.authority = authority;
		this.basePath = context.getFilesDir().getAbsolutePath();

		// RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app, such as the
		// chooser callback from sendShareIntent.
		ContextCompat.registerReceiver(
				context, new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String storyJSON = intent != null ? intent.getStringExtra(SHARED_STORY) : null;
						String receiver = null;

						if (intent != null) {
							// The chooser adds the picked target as EXTRA_CHOSEN_COMPONENT; only
							// its package name is kept, and tracking falls back to "unknown" when
							// it is absent.
							Object componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
							if (componentName instanceof ComponentName) {
								receiver =  ((ComponentName)componentName).getPackageName();
							}
						}
						// No event is tracked when the story extra is missing or empty, even if a
						// target was chosen.
						if ( !TextUtils.isEmpty(storyJSON)) {
							Story story = new Story(storyJSON);
							App.getAnalytics().trackShare(null, story, story.indexInTimeline, receiver == null ? "unknown" : receiver);
						}
					}
				},
				new IntentFilter(ACTION_SHARED_STORY),
				Context.RECEIVER_NOT_EXPORTED
		);
	}

	private String authority() {
		return authority;
	}

	private boolean canShareURL(URL url) {
		return whiteList.contains(url.toExternalForm());
	}

	private URL internalURLForUri(Uri uri) {
		if (	basePath != null &&
				ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) &&
				this.authority().equals(uri.getHost()) )
		{
			return FileUtils.fileURLWithPath(basePath + uri.getPath());
		}

		return null;
	}

	public Uri externalUriForURL(URL url) {
		if (basePath == null) {
			return null;
		}

		final String path = url.getPath();
		if (!path.startsWith(basePath)) {
			return null;
		}
		final String relativePath = path.substring(basePath.length());
		final Uri uri = Uri.parse(ContentResolver.SCHEME_CONTENT+"://"+authority()+relativePath);

		if (UriUtils.canLaunchUri(uri)) {
			whiteList.add(url.toExternalForm());
			return uri;
		}

		return null;
	}

	/**
	 * Guesses the type from the file extension in the URI string; URLConnection returns null for
	 * an unknown extension.
	 */
	public String getType(Uri uri) {
		return URLConnection.guessContentTypeFromName(uri.toString());
	}

	public ParcelFileDescriptor openFile(Uri uri) {
		// Only files that were previously handed out via externalUriForURL may be opened
		final URL url = internalURLForUri(uri);
		ParcelFileDescriptor ret = null;

		// The URL rebuilt from the URI must match the external form of a URL recorded in
		// externalUriForURL. A missing file is logged and also yields null.
		if (url != null && canShareURL(url)) {
			final String filename = url.getPath();
			final File file = new File(filename);

			try {
				int openMode = ParcelFileDescriptor.MODE_READ_ONLY;
				ret = ParcelFileDescriptor.open(file, openMode);
			} catch (FileNotFoundException e) {
				App.getLog().w("openFile error: %s", e.getLocalizedMessage());
			}
		}

		return ret;
	}

    @SuppressLint("InlinedApi")
    public void sendCalendarIntent(String title, String location, String description, String eventUrl, boolean allDay, long startDate, long endDate){
        // Begin and end times pass through unchanged as CalendarContract extras, in epoch
        // milliseconds. The other fields are added only when non-null, and the all-day flag only
        // when true.
        Intent calendarEvent = new Intent(Intent.ACTION_EDIT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate);
        if(title != null) calendarEvent.putExtra(CalendarContract.Events.TITLE, title);
        if(location != null) calendarEvent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        if(description != null) calendarEvent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        if(eventUrl != null) calendarEvent.putExtra("url", eventUrl);
        if(allDay) calendarEvent.putExtra(CalendarContract.Events.ALL_DAY, true);
        String calendarChooserTitle = StringUtils.getLocalisableString(R.string.add_to_calendar);
        Intent chooser = Intent.createChooser(calendarEvent, calendarChooserTitle);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public void sendShareIntent(Story story) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, story.getTitle());
        intent.putExtra(Intent.EXTRA_TITLE, story.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, story.getShareUrl()) ;
        intent.setType("text/plain");

        // The user can choose the receiver - we want to know what they chose for analytics reasons
        // So we need to set up a chooser receiver. This will be a PENDING Intent because the system will broadcast
        // to it on our behalf when the user picks something

        Intent receiver = new Intent(ACTION_SHARED_STORY);
        receiver.setPackage(App.getAppId()); // Only deliver the broadcast to this app
        // The story travels as its string form, which the receiver parses back with new
        // Story(...). Because the PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, a
        // later share replaces these extras, and FLAG_ONE_SHOT lets the broadcast fire only once.
        receiver.putExtra(SHARED_STORY, story.toString());

        // Mutable so the system can add the chosen component to the broadcast
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, receiver, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The IntentSender is passed explicitly so the chooser reports the picked target back to us

        Intent chooser =  Intent.createChooser(intent, StringUtils.getLocalisableString(R.string.sharing_send_to), pi.getIntentSender());
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(chooser);
    }
}
