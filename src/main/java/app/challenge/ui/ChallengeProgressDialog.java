package app.challenge.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of a challenge; its public fields are applied when it is shown.
 */
public class ChallengeProgressDialog extends ProgressDialog {
    public boolean indeterminate = true;
    public boolean cancelable = false;
    public boolean spinnerShown = true;
    public String message;

    public ChallengeProgressDialog(Context context) {
        super(context);
    }

    public void setStyle(int style) {
        setProgressStyle(style);
    }

    @Override
    public void show() {
        setIndeterminate(indeterminate);
        setCancelable(cancelable);
        setMessage(message);
        if (spinnerShown) {
            super.show();
        }
    }
}
