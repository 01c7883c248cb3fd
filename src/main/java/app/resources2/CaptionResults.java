package app.resources2;

import com.almedor.resident.R;

/**
 * Header captions of the request screens, under the names the code reads them by.
 */
public abstract class CaptionResults {
    public static int taskEditCaption = R.string.taskEditCaption;
}
