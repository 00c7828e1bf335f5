/*
 * A text screen that shows R.string.text_history through TextActivity.
 */
package ict.twenty.jharmwat.activity;

import ict.twenty.jharmwat.R;

public class HistoryActivity extends TextActivity {

    public HistoryActivity() {
        super(R.string.text_history);
    }
}
