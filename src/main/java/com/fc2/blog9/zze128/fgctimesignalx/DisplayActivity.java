/*
 * Shows one of three static text pages, chosen by the DISPLAY_MODE string extra: HELP, ABOUT or,
 * for any other value, the icon request page. Each branch sets the title on both the activity and
 * the toolbar. It then builds an HTML string with <br /> line breaks, which Html.fromHtml renders
 * into the text view. Only the icon request page turns web and email addresses into clickable
 * links, and the toolbar's up button closes the page.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class DisplayActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d("FGCTimeSignalX", "onCreate");


        // ツールーバ周辺
        Intent intent = getIntent();
        String strDisplayMode = intent.getStringExtra("DISPLAY_MODE");

        boolean linkFlg = false;

        setContentView(R.layout.display);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        // setSupportActionBar on the line before is what makes an action bar available here, and
        // the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        String strVersion = null;
        PackageInfo packageInfo = null;
        try {
            // The version name is shown only on the ABOUT page; if the lookup throws, strVersion
            // stays null.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            strVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String strDetail = "";

        if (strDisplayMode.equals( "HELP" )) {
            setTitle(R.string.app_name_help);
            toolbar.setTitle(R.string.app_name_help);

            // The help page starts with the device's Android release string formatted into
            // app_ver_help.
            String strVersionHelp = String.format(getString(R.string.app_ver_help), android.os.Build.VERSION.RELEASE);

            strDetail += strVersionHelp + "<br />";
            strDetail += getString(R.string.app_detail_help);

        } else
            if (strDisplayMode.equals( "ABOUT" )) {
            setTitle(R.string.app_name_about);
            toolbar.setTitle(R.string.app_name_about);

            strDetail += getString(R.string.app_caption_about)+ "<br />";
            strDetail += getString(R.string.app_name);
            // A tab separates the app name and the version on the same line.
            strDetail += "\t" + strVersion + "<br />";
            strDetail += getString(R.string.caption_reprogrammed) + "<br />";
            strDetail += getString(R.string.caption_copyright)+ "<br />";

            strDetail += "<br />";
            strDetail += getString(R.string.app_detail_about);

        }
        else {
            setTitle(R.string.app_name_iconrequest);
            toolbar.setTitle(R.string.app_name_iconrequest);
            // Only this page gets clickable links.
            linkFlg = true;

            strDetail += getString(R.string.icon_request_discription);
        }

        TextView txvInfo = (TextView) findViewById(R.id.txvInfo);
        Spanned txvSpanned = Html.fromHtml( strDetail );
        if (linkFlg == true) {
            // The auto-link mask is set before setText, so links are detected when the text is
            // applied, and LinkMovementMethod makes them respond to taps.
            txvInfo.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            txvInfo.setMovementMethod(LinkMovementMethod.getInstance());

        }
        txvInfo.setText(txvSpanned);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:
                Log.d("FGCTimeSignalX", "menu ==> home");
                finish();
                break;


            default:
                Log.d("FGCTimeSignalX", "menu ==> default");
        }

        // Every item is reported as handled, including those that fall to default.
        return(true);
    }

}
