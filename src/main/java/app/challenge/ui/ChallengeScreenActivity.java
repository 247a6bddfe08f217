package app.challenge.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alrovan.ipworks3ds.sdk.R;
import com.alrovan.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.alrovan.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.alrovan.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;

/**
 * The challenge screen that the SDK starts: renders the current challenge and submits the answer
 * built from the views of its type.
 */
public class ChallengeScreenActivity extends ChallengeActivity
        implements ClientSingleSelectorChallengeListener, ClientMultiSelectChallengeListener, ClientOutOfBandChallengeListener
{
    public ChallengeResponse.SelectionItem selection;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        renderChallenge(this, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChallenge(buildAnswer(), ChallengeScreenActivity.this);
            }
        });
    }

    @Override
    public void బ(ChallengeResponse.SelectionItem selection)
    {
        this.selection = selection;
    }

    @Override
    public String[] ᕑ()
    {
        return selection == null ? null : selection.labels;
    }

    /**
     * The session's out-of-band text, when it has one, replaces the info text.
     */
    @Override
    public boolean బ()
    {
        return true;
    }

    /**
     * The typed text, the key of the checked item, or the keys of the checked boxes joined by
     * commas. An out-of-band screen sends no data.
     */
    public String buildAnswer()
    {
        LinearLayout data = findViewById(R.id.challengeDataLayout);
        UiType uiType = ChallengeTransaction.getUiType();
        if (uiType == UiType.TEXT) {
            return ((EditText) data.getChildAt(0)).getText().toString();
        } else if (uiType == UiType.SINGLE_SELECT) {
            int i = ((RadioGroup) data.getChildAt(0)).getCheckedRadioButtonId() - radioIdBase;
            return i >= 0 ? selection.keys[i] : "";
        } else if (uiType == UiType.MULTI_SELECT) {
            StringBuilder keys = new StringBuilder();
            for (int i = 0; i < data.getChildCount(); i++) {
                if (((CheckBox) data.getChildAt(i)).isChecked()) {
                    keys.append(keys.length() > 0 ? "," : "").append(selection.keys[i]);
                }
            }
            return keys.toString();
        }
        return "";
    }
}
