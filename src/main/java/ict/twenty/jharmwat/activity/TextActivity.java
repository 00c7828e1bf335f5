package ict.twenty.jharmwat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import ict.twenty.jharmwat.R;

/**
 * TextActivity: a screen of the home menu that shows its title (the activity's label) and one text
 */
public class TextActivity extends AppCompatActivity {

    private final int textId;

    /**
     * textId must be a string resource id, because setText(int) throws for an unknown one.
     * Subclasses supply a public no-argument constructor so the system can create them.
     */
    TextActivity(int textId) {
        this.textId = textId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.tvText)).setText(textId);
    }
}
