/*
 * Shows a bundled HTML help page in a WebView, choosing the Chinese or English asset by the
 * current app language. onCreate sets the layout, lets initView configure the WebView, then runs
 * initData to load the page; initData depends on question_wv set by initView. readAsset is a
 * separate static helper that reads a text asset from the app's assets into one String.
 */
package huawei.w3.ecard.parking.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.it.w3m.core.utility.LanguageUtils;

import huawei.w3.ecard.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressLint("SetJavaScriptEnabled")
public class QuestionAndHelpActivity extends MyBaseActivity {

    private WebView question_wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bocar_question);

        initView();
        initData();
    }

    private void initData() {
        // Any language other than "zh" gets the English page.
        if (!LanguageUtils.getLanguage().equals("zh")) {
            String url = "file:///android_asset/ecard/parking_help_en.html";
            question_wv.loadUrl(url);
        } else {
            String url = "file:///android_asset/ecard/parking_help_zh.html";
            question_wv.loadUrl(url);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        question_wv = (WebView) findViewById(R.id.question_wv);
        //api level 24 以上 手动设置应用语言
        if (Build.VERSION.SDK_INT > 23) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getLanguage());
        }

        WebSettings settings = question_wv.getSettings();
        // UTF-8 is used for page text that does not declare its own charset.
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(false);
        // 启用javascript
        settings.setJavaScriptEnabled(true);
        // 设置应用缓存 若设置为false则WebView自动关闭应用缓存
        settings.setAppCacheEnabled(true);
        //禁止保存表单数据
        settings.setSaveFormData(false);

        // Removes these named JavaScript interfaces from the WebView, since JavaScript is enabled
        // for the loaded page.
        question_wv.removeJavascriptInterface("searchBoxJavaBridge_");
        question_wv.removeJavascriptInterface("accessibility");
        question_wv.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 读取assets下的文件，返回 String；读取失败时返回 null
     *
     */
    public static String readAsset(Context context, String assetName) {
        InputStream is = null;
        String text = null;
        try {
            is = context.getResources().getAssets().open(assetName);
            // The asset is decoded as UTF-8 whatever the device default charset is.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF8"));
            StringBuilder sb = new StringBuilder();
            String str = null;
            // The first line is appended without a separator, so lines are joined by '\n' and no
            // trailing newline is added; an empty asset yields "".
            str = br.readLine();
            if (str != null) {
                sb.append(str);
                while ((str = br.readLine()) != null) {
                    sb.append('\n').append(str);
                }
            }
            text = sb.toString();
        } catch (IOException e) {
            // text is only assigned after the whole read, so on IOException this returns null and
            // never a partial result; the finally block still closes the stream.
            return text;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }
}
