/*
 * Builds Android intents for outside actions: calendar insert, SMS, messaging, email, dialing,
 * sharing and viewing files, URIs, app settings and file pickers. Each intent is wrapped in an
 * IntentRequest along with an analytics Destination. A caller gets a request from a factory class,
 * then calls launch or launchForResult with a LaunchHost that supplies the Activity and an
 * ActionLauncher. Launching reports launched or noAppFound to that launcher, then starts the
 * intent or shows a toast. Picker replies come back through the resolve methods, which report
 * picked or failed and turn returned URIs into Files through a FileManager.
 */
package app.share;

import app.core.ActionLauncher;
import app.core.FileManager;

import analytics.Analytics.Destinations;
import analytics.AnalyticsEvent;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class IntentHelper {

  /**
   * Package-level entry used by IntentRequest and the picker resolvers to send an analytics event
   * to the host's launcher.
   */
  static void deliverResult(ActionLauncher launcher, AnalyticsEvent destination) {
    notifyListener(launcher, destination);
  }

  private static void notifyListener(ActionLauncher launcher, AnalyticsEvent destination) {
    // A null launcher drops the event silently, so a host without callbacks can still launch
    // intents.
    if (launcher == null) {
      return;
    }
    launcher.launchAction(destination);
  }

  public static class IntentRequest {
    private final Intent intent;
    /**
     * Source of the launched and noAppFound events; when null, reporting is skipped but the launch
     * still goes ahead.
     */
    private final Destinations.Destination callbacks;

    public IntentRequest(Intent intent, Destinations.Destination callbacks) {
      this.intent = intent;
      this.callbacks = callbacks;
    }

    /**
     * Starts the intent directly from the host activity; with no activity it returns without
     * reporting anything.
     */
    public void launch(LaunchHost host) {
      Activity activity = host.getActivity2();
      // The local callbacks is the host's ActionLauncher, while this.callbacks is the Destination;
      // the two names are easy to mix up.
      ActionLauncher callbacks = host.getCallbacks();
      if (activity == null) {

        return;
      }

      // resolveActivity returns null when no installed app handles the intent; starting it anyway
      // would throw ActivityNotFoundException, so that case shows a toast instead.
      if (intent.resolveActivity(activity.getPackageManager()) != null) {
        if (this.callbacks != null) {
          deliverResult(callbacks, this.callbacks.launched());
        }
        activity.startActivity(intent);
      } else {
        if (this.callbacks != null) {
          deliverResult(callbacks, this.callbacks.noAppFound());
        }
        Toast.makeText(activity, "No apps for this action", Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Same resolution and reporting as launch, but hands the intent to the given
     * ActivityResultLauncher, whose callback can pass the result code and data to a resolve method
     * below.
     */
    public void launchForResult(LaunchHost host, ActivityResultLauncher<Intent> intentLauncher) {
      Activity activity = host.getActivity2();
      ActionLauncher callbacks = host.getCallbacks();
      if (activity == null) {

        return;
      }

      if (intent.resolveActivity(activity.getPackageManager()) != null) {
        if (this.callbacks != null) {
          deliverResult(callbacks, this.callbacks.launched());
        }
        intentLauncher.launch(intent);
      } else {
        if (this.callbacks != null) {
          deliverResult(callbacks, this.callbacks.noAppFound());
        }
        Toast.makeText(activity, "No apps for this action", Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Supplies the activity to launch from and the ActionLauncher that receives analytics events;
     * a null activity stops a launch, a null launcher only stops reporting.
     */
    public interface LaunchHost {
      Activity getActivity2();

      ActionLauncher getCallbacks();
    }
  }

  public abstract static class CalendarIntents {

    /**
     * Each factory class builds its Destination once at class load and shares it across every
     * request it creates.
     */
    private static final Destinations.Destination destination = Destinations.calendar();

    public static IntentRequest insertEvent(String title, String description, Date dateBegin, Date dateEnd, boolean allDay) {
      Intent intent = new Intent(Intent.ACTION_INSERT);
      intent.setType("vnd.android.cursor.item/event");
      intent.putExtra(CalendarContract.Events.TITLE, title);
      intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
      // Begin and end go in as epoch milliseconds; a null Date throws NullPointerException here.
      intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dateBegin.getTime());
      intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateEnd.getTime());
      intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class SmsIntents {

    private static final Destinations.Destination destination = Destinations.sms();

    public static IntentRequest sendSms(String number) {
      // Uri.fromParts encodes the number as the scheme-specific part, so 5551234 becomes
      // sms:5551234.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));

      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class MessagingIntents {

    private static final Destinations.Destination destination = Destinations.messaging();

    public static IntentRequest openMessagingApp() {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      // ACTION_MAIN with CATEGORY_APP_MESSAGING opens the messaging app's main screen rather than
      // a compose screen.
      intent.addCategory(Intent.CATEGORY_APP_MESSAGING);

      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class EmailIntents {

    private static final Destinations.Destination destination = Destinations.email();

    public static IntentRequest composeEmail(String to) {
      // Delegates with an empty subject and body.
      return composeEmailWithBody(to, "", "");
    }

    public static IntentRequest composeEmailWithBody(String to, String subject, String body) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      // EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped in a
      // one-element array.
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, body);
      // The message/rfc822 type limits matching apps to ones that accept email messages.
      intent.setType("message/rfc822");

      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class EmailAppIntents {

    private static final Destinations.Destination destination = Destinations.emailApp();

    public static IntentRequest openEmailApp() {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_APP_EMAIL);
      // NEW_TASK together with CLEAR_TASK starts the email app in a fresh task, clearing whatever
      // task it already had.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class DialIntents {

    private static final Destinations.Destination destination = Destinations.dial();

    public static IntentRequest dial(String number) {
      // Use this if you want to dial the number
      Uri uri = Uri.parse("tel:" + Uri.encode(number));
      // ACTION_DIAL only fills in the dialer and the user still presses call; Uri.encode above
      // escapes characters such as # or spaces so they survive in the tel: URI.
      Intent intent = new Intent(Intent.ACTION_DIAL, uri);

      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class ShareIntents {
    private static final Destinations.Destination destination = Destinations.shareFile();

    public static IntentRequest shareFile(
            Context context, String authority, String mimeType, File file, String title) {
      // FileProvider turns the file into a content URI under the given authority, which must match
      // a provider declared in the manifest; the call throws IllegalArgumentException for a file
      // outside the provider's configured paths.
      Uri uri = FileProvider.getUriForFile(context, authority, file);
      Intent share = new Intent();
      share.setAction(Intent.ACTION_SEND);
      share.putExtra(Intent.EXTRA_STREAM, uri);
      share.setType(mimeType);
      // The chooser, titled with the given title, is the intent that is resolved and launched, so
      // the app list is shown each time.
      Intent intent = Intent.createChooser(share, title);

      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class UriIntents {

    private static final Destinations.Destination destination = Destinations.viewUri();

    public static IntentRequest viewUri(String url) {
      // Uri.parse does not validate the string; whether any app can handle it is only known at
      // launch.
      Uri uri = Uri.parse(url);

      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class ViewFileIntents {

    private static final Destinations.Destination destination = Destinations.viewFile();

    public static IntentRequest viewFile(
            Context context, String authority, String mimeType, File file, String title) {
      Uri uri = FileProvider.getUriForFile(context, authority, file);

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(uri, mimeType);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Grants the receiving app read access to the content URI, which it could not otherwise
      // open.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Intent chooser = Intent.createChooser(intent, title);
      return new IntentRequest(chooser, destination);
    }
  }

  public abstract static class SettingsIntents {

    private static final Destinations.Destination destination = Destinations.appSettings();

    public static IntentRequest openAppSettings(Context context) {
      Intent intent = new Intent(
              android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.fromParts("package", context.getPackageName(), null));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return new IntentRequest(intent, destination);
    }
  }

  public abstract static class PickerIntents {
    /**
     * Default list for the any-file picker; ImagePickerIntents passes its own list through
     * createPicker instead.
     */
    private static final Destinations.DestinationList destinations = Destinations.filePicker();

    /**
     * Package-private so sibling factories can build pickers that report under their own
     * DestinationList.
     */
    static IntentRequest createPicker(
            String type, Destinations.DestinationList destinations, String[] mimeTypes) {
      return buildPicker(type, destinations, mimeTypes);
    }

    static File resolvePickResult(
            Destinations.DestinationList destinations,
            IntentRequest.LaunchHost context,
            FileManager fileManager,
            int resultCode,
            Intent data) {
      return resolveSingleResult(destinations, context, fileManager, resultCode, data);
    }

    private static IntentRequest buildPicker(
            String type,
            Destinations.DestinationList destinations,
            String[] mimeTypes) {
      // ACTION_GET_CONTENT asks another app to return a content URI for an item the user picks.
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType(type);

      // EXTRA_MIME_TYPES narrows the broad type to several types at once; a null or empty array
      // leaves only the setType filter.
      if (mimeTypes != null && mimeTypes.length > 0) {
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
      }

      // A DestinationList is passed where IntentRequest expects a Destination, so launch reports
      // through the same launched and noAppFound calls.
      return new IntentRequest(intent, destinations);
    }

    private static File resolveSingleResult(
            Destinations.DestinationList destinations,
            IntentRequest.LaunchHost context,
            FileManager fileManager,
            int resultCode,
            Intent data) {
      ActionLauncher callbacks = context.getCallbacks();
      // Without a launcher the reply is dropped and null is returned, even after a successful
      // pick.
      if (callbacks == null) {

        return null;
      }

      // Cancelled or failed picks report failed with the raw code, for example RESULT_CANCELED,
      // which is 0.
      if (resultCode != Activity.RESULT_OK) {
        deliverResult(callbacks, destinations.failed(resultCode));
        return null;
      }

      // An OK reply with no data URI still counts as a failure and is reported with the OK code.
      Uri uri = data.getData();
      if (uri == null) {
        deliverResult(callbacks, destinations.failed(resultCode));
        return null;
      }

      deliverResult(callbacks, destinations.picked());
      // The file is built from the URI's string form; if the FileManager returns null, that null
      // is passed on after picked has been reported.
      return fileManager.createFileFromUri(uri.toString());
    }

    public static IntentRequest createAnyPicker(String[] mimeTypes) {
      return buildPicker("*/*", destinations, mimeTypes);
    }

    /**
     * Pairs with createAnyPicker: pass it the code and data from that picker's result callback.
     */
    public static File resolveAnyResult(
            IntentRequest.LaunchHost context,
            FileManager fileManager,
            int resultCode,
            Intent data) {
      return resolveSingleResult(destinations, context, fileManager, resultCode, data);
    }
  }

  public abstract static class MultiPickerIntents {
    private static final Destinations.DestinationList destinations = Destinations.multiFilePicker();

    public static IntentRequest createMultiPicker(String[] mimeTypes) {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("*/*");
      // EXTRA_ALLOW_MULTIPLE lets the picker return several items through ClipData.
      intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

      if (mimeTypes != null && mimeTypes.length > 0) {
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
      }

      return new IntentRequest(intent, destinations);
    }

    public static List<File> resolveMultiResult(
            IntentRequest.LaunchHost context,
            FileManager fileManager,
            int resultCode,
            Intent data) {
      ActionLauncher callbacks = context.getCallbacks();
      if (callbacks == null) {

        return null;
      }

      if (resultCode != Activity.RESULT_OK) {
        deliverResult(callbacks, destinations.failed(resultCode));
        return null;
      }

      ClipData clipData = data.getClipData();

      // Several selections arrive in ClipData. Items with no URI, or that the FileManager cannot
      // turn into a File, are skipped, so the list may be shorter than the selection or empty yet
      // still reports picked.
      if (clipData != null) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
          Uri uri = data.getClipData().getItemAt(i).getUri();
          if (uri == null) {
            continue;
          }
          File file = fileManager.createFileFromUri(uri.toString());
          if (file != null) {
            files.add(file);
          }
        }
        deliverResult(callbacks, destinations.picked());
        return files;
      }

      // A single selection can arrive as plain data instead of ClipData; it is returned as a
      // one-element list.
      if (data.getData() != null) {
        Uri uri = data.getData();
        if (uri == null) {
          deliverResult(callbacks, destinations.failed(resultCode));
          return null;
        }
        deliverResult(callbacks, destinations.picked());
        File file = fileManager.createFileFromUri(uri.toString());
        if (file != null) {
          return Collections.singletonList(file);
        }
      }

      // Reached when there is neither ClipData nor a single URI that yields a File.
      deliverResult(callbacks, destinations.failed(resultCode));
      return null;
    }
  }

  public abstract static class ImagePickerIntents {
    private static final Destinations.DestinationList destinations = Destinations.imagePicker();

    public static IntentRequest createImagePicker() {
      return PickerIntents.createPicker("image/*", destinations, null);
    }

    public static File resolveImageResult(
            IntentRequest.LaunchHost context,
            FileManager fileManager,
            int resultCode,
            Intent data) {

      // Same single-result handling as the any-file picker, but events go to the image
      // DestinationList.
      return PickerIntents.resolvePickResult(destinations, context, fileManager, resultCode, data);
    }
  }
}
