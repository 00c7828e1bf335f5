/*
 * A text screen that shows R.string.text_morals through TextActivity.
 */
package ict.twenty.jharmwat.activity;

import ict.twenty.jharmwat.R;

public class MoralsActivity extends TextActivity {

    public MoralsActivity() {
        super(R.string.text_morals);
    }
}
