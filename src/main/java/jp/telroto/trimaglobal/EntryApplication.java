/*
 * Runs start-up calls in attachBaseContext, which comes before onCreate. It stores the application
 * in the static mContext, then calls load.entry, sets ErrUtil.optMode to 1 and starts ErrReport.
 * Last it runs MainApplication.xclinitx0_0_00 and the empty xinitx0_0_00.
 */
package jp.telroto.trimaglobal;

import android.app.Application;
import android.content.Context;

import util001.framework.load;
import util001.notification.ErrReport;
import util001.notification.ErrUtil;

public class EntryApplication extends Application {
    public static Context mContext;

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);

        mContext  = EntryApplication.this;

        load.entry();

        ErrUtil.optMode = 1;
        ErrReport.start(this);

        MainApplication.xclinitx0_0_00();

        this.xinitx0_0_00();
    }

    public void xinitx0_0_00() {
    }

    @Override public void onCreate() {
        super.onCreate();
    }
}
