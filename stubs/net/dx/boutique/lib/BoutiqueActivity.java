/*
 * Stand-in for the recommended-apps screen, which a promotion server fills. It is a plain screen
 * that shows the class_code and sd_path it was given.
 */
package net.dx.boutique.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BoutiqueActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("精品推荐\n" + getIntent().getStringExtra("class_code") + "\n"
				+ getIntent().getStringExtra("sd_path"));
		setContentView(text);
	}
}
