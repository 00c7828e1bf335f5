package ict.twenty.jharmwat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ict.twenty.jharmwat.R;
import ict.twenty.jharmwat.fragment.LuckFragment;

public class LuckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentContainer, LuckFragment.newInstance())
                    .commit();
        }
    }
}
