/*
 * Trampoline activity that forwards its launch to EntranceActivity and closes itself at once. The
 * forwarded intent carries the incoming extras and data URI and, when one is found, the referrer
 * as EXTRA_REFERRER. A static counter follows instances from construction until onDestroy.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.evdavex.app.util.ApkInstaller;

public class LauncherUI extends Activity {

    /**
     * Goes up in the constructor and down in onDestroy, so it counts instances created but not yet
     * destroyed.
     */
    public static int activeCount = 0;

    public LauncherUI() {
        activeCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showAndHide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 跳转到启动入口
     */
    private void showAndHide() {
        Intent intent = new Intent(this, EntranceActivity.class);
        Intent data = getIntent();

        if (null != data) {
            Bundle extras = data.getExtras();
            if (null != extras) {
                intent.putExtras(extras);
            }

            Uri datas = data.getData();
            if (datas != null) {
                intent.setData(datas);
            }
            // referrer 获取
            String referrer = ApkInstaller.getReferrer(this);
            // The referrer is looked up only when a launch intent exists, and a null result leaves
            // the extra unset.
            if(referrer != null){
                intent.putExtra(Intent.EXTRA_REFERRER, referrer);
            }
        }
        startActivity(intent);
        // Finishing right after starting the entrance keeps this activity from staying on the back
        // stack.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeCount--;
    }

}
