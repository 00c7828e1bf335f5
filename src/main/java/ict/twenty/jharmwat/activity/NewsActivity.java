/*
 * A text screen that shows R.string.text_meditation through TextActivity.
 */
package ict.twenty.jharmwat.activity;

import ict.twenty.jharmwat.R;

public class NewsActivity extends TextActivity {

    public NewsActivity() {
        super(R.string.text_meditation);
    }
}
