package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of AppListAdapter: the views of one list_appstore_splash row.
 */
public class AppSplashViews {
    ImageView imgLogo;
    TextView txtName;
}
