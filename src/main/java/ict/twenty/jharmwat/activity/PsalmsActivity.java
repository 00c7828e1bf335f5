/*
 * A text screen that shows R.string.text_psalms through TextActivity.
 */
package ict.twenty.jharmwat.activity;

import ict.twenty.jharmwat.R;

public class PsalmsActivity extends TextActivity {

    public PsalmsActivity() {
        super(R.string.text_psalms);
    }
}
